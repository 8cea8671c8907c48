// Stand-in for PlayerAnimator's IAnimation (dev.kosmx.playerAnim.api.layered.IAnimation): one animation layer.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    boolean isActive();

    void tick();

    void setupAnim(float tickDelta);
}
