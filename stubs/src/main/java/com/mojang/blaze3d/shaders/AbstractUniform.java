// Stand-in for Blaze3D's AbstractUniform (com.mojang.blaze3d.shaders.AbstractUniform): keeps the last values set.
package com.mojang.blaze3d.shaders;

public class AbstractUniform {
    public final String name;
    /** The last values set (launcher can read them); nothing is sent to a GPU. */
    public float[] values = new float[0];

    public AbstractUniform(String name) { this.name = name; }

    public void m_5985_(float a) { values = new float[]{a}; }

    public void m_7971_(float a, float b) { values = new float[]{a, b}; }

    public void m_5889_(float a, float b, float c) { values = new float[]{a, b, c}; }
}
