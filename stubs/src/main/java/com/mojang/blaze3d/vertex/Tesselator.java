// Stand-in for Blaze3D's Tesselator (com.mojang.blaze3d.vertex.Tesselator): one shared BufferBuilder; end() draws nothing.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private final BufferBuilder builder = new BufferBuilder(2097152);

    /** end(): finishes the builder's batch. */
    public void m_85914_() { builder.m_231175_(); }
}
