/*
 * While CinematicArtMotion or HeavenfallSuperArt reports the player as movement-locked, replaces
 * each incoming movement packet at the head of handleMovePlayer. The new PosRot is built from the
 * player's own m_20185_, m_20186_, m_20189_ and m_20096_ values. It keeps only the packet's two
 * rotation readings, which are passed the player's m_146908_ and m_146909_ as defaults.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.art.HeavenfallSuperArt;
import com.vellevo.slashart.mechanic.CinematicArtMotion;

import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(ServerGamePacketListenerImpl.class)
public abstract class CinematicMovementPacketMixin {
    @Shadow
    public ServerPlayer f_9743_;

    @ModifyVariable(method = "handleMovePlayer", at = @At("HEAD"), argsOnly = true)
    private ServerboundMovePlayerPacket velleVo$keepMotionAnchor(ServerboundMovePlayerPacket packet) {
        // The && binds tighter than ||, so either lock alone triggers the rewrite. The lock checks
        // run only when m_18695_() is true; otherwise the packet passes through unchanged.
        if (!(this.f_9743_.m_20194_().m_18695_())
                || !CinematicArtMotion.isMovementLocked(this.f_9743_)
                        && !HeavenfallSuperArt.isMovementLocked(this.f_9743_)) {
            return packet;
        }
        return new ServerboundMovePlayerPacket.PosRot(
                this.f_9743_.m_20185_(),
                this.f_9743_.m_20186_(),
                this.f_9743_.m_20189_(),
                packet.m_134131_(this.f_9743_.m_146908_()),
                packet.m_134142_(this.f_9743_.m_146909_()),
                this.f_9743_.m_20096_());
    }
}
