// Stand-in for Minecraft's AbstractClientPlayer (net.minecraft.client.player.AbstractClientPlayer): a client-side Player.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractClientPlayer extends Player {
    /** deltaMovementOnPreviousTick */
    public Vec3 f_271297_ = Vec3.f_82478_;

    /**
     * Takes a plain name string here, where Minecraft's own constructor takes the player's
     * GameProfile.
     */
    protected AbstractClientPlayer(ClientLevel level, String name) {
        super(level, name);
    }

    @Override
    public void m_8119_() {
        this.f_271297_ = this.m_20184_();
        super.m_8119_();
    }

    /** getDeltaMovementLerped(partialTick): motion between the last tick's and the current one. */
    public Vec3 m_272267_(float partialTick) {
        Vec3 prev = this.f_271297_;
        Vec3 cur = this.m_20184_();
        return new Vec3(prev.f_82479_ + (cur.f_82479_ - prev.f_82479_) * partialTick,
                prev.f_82480_ + (cur.f_82480_ - prev.f_82480_) * partialTick,
                prev.f_82481_ + (cur.f_82481_ - prev.f_82481_) * partialTick);
    }
}
