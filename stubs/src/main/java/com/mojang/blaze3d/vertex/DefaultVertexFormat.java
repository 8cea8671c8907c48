// Stand-in for Blaze3D's DefaultVertexFormat (com.mojang.blaze3d.vertex.DefaultVertexFormat): the formats this add-on names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /** position + color */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    public static final VertexFormat f_85818_ = new VertexFormat("position_color_tex");
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color");
    public static final VertexFormat f_85820_ = new VertexFormat("position_color_tex_lightmap");
    /** the entity format (position, color, uv, overlay, light, normal) */
    public static final VertexFormat f_85812_ = new VertexFormat("new_entity");
}
