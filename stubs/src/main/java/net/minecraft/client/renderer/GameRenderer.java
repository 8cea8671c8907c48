// Stand-in for Minecraft's GameRenderer (net.minecraft.client.renderer.GameRenderer): the main camera and the built-in shaders.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import net.minecraft.client.Camera;

public class GameRenderer {
    /**
     * Made at class load without a program; Minecraft loads these on resource reload, and they are
     * null until then.
     */
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color", DefaultVertexFormat.f_85815_);
    private static final ShaderInstance POSITION_COLOR_TEX = new ShaderInstance("position_color_tex", DefaultVertexFormat.f_85818_);
    private static final ShaderInstance POSITION_TEX_COLOR = new ShaderInstance("position_tex_color", DefaultVertexFormat.f_85819_);
    private final Camera mainCamera = new Camera();

    /** getMainCamera() */
    public Camera m_109153_() { return mainCamera; }

    /** getPositionColorShader() */
    public static ShaderInstance m_172811_() { return POSITION_COLOR; }

    /** getPositionColorTexShader() */
    public static ShaderInstance m_172685_() { return POSITION_COLOR_TEX; }

    /** getPositionTexColorShader() */
    public static ShaderInstance m_172820_() { return POSITION_TEX_COLOR; }
}
