// Stand-in for Blaze3D's VertexFormat (com.mojang.blaze3d.vertex.VertexFormat): a named format and the draw modes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) { this.name = name; }

    @Override
    public String toString() { return name; }

    public enum Mode {
        LINES(2), LINE_STRIP(2), TRIANGLES(3), TRIANGLE_STRIP(3), TRIANGLE_FAN(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) { this.primitiveLength = primitiveLength; }
    }
}
