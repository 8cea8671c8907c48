// Stand-in for SlashBlade's MSAutoCloser (mods.flammpfeil.slashblade.client.renderer.util.MSAutoCloser): push on open, pop on close.
package mods.flammpfeil.slashblade.client.renderer.util;

import com.mojang.blaze3d.vertex.PoseStack;

public final class MSAutoCloser implements AutoCloseable {
    private final PoseStack poseStack;

    private MSAutoCloser(PoseStack poseStack) {
        this.poseStack = poseStack;
        poseStack.m_85836_();
    }

    public static MSAutoCloser pushMatrix(PoseStack poseStack) {
        return new MSAutoCloser(poseStack);
    }

    @Override
    public void close() {
        poseStack.m_85849_();
    }
}
