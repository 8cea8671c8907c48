/*
 * Tells clients to put an entity's held blade into a given combo state as of a given start time.
 * The record is written as a var-int entity id, the combo's resource location and a long, and read
 * back in the same order. It is applied on the client main thread. When the combo is the
 * registry's NONE state, the client also clears the user's pose override and, if the animation
 * library is loaded, that player's first animation layer.
 */
package com.vellevo.slashart.network;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;

import java.util.function.Supplier;

import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkEvent;

public record CinematicMotionMessage(int entityId, ResourceLocation combo, long started) {
    public static void encode(CinematicMotionMessage message, FriendlyByteBuf buffer) {
        buffer.m_130130_(message.entityId);
        buffer.m_130085_(message.combo);
        buffer.writeLong(message.started);
    }

    public static CinematicMotionMessage decode(FriendlyByteBuf buffer) {
        return new CinematicMotionMessage(buffer.m_130242_(), buffer.m_130281_(), buffer.readLong());
    }

    public static void handle(CinematicMotionMessage message, Supplier<NetworkEvent.Context> supplier) {
        var context = supplier.get();
        // enqueueWork moves the update off the network thread, and DistExecutor makes it a no-op
        // on a dedicated server. Routing through the nested ClientHandler keeps client-only
        // classes out of the server's class loading.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.apply(message)));
        context.setPacketHandled(true);
    }

    private static final class ClientHandler {
        static void apply(CinematicMotionMessage message) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // The entity may be unknown or not living on this client, for example out of tracking
            // range. In that case the message is dropped.
            if (level == null || !(level.m_6815_(message.entityId) instanceof LivingEntity user)) {
                return;
            }

            // Only the main-hand item is updated, and a stack without the blade-state capability
            // is skipped silently.
            user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
                var registry = ComboStateRegistry.REGISTRY.get();
                // Unknown combo ids are ignored rather than written into the state.
                if (registry.getValue(message.combo) == null) {
                    return;
                }
                state.setComboSeq(message.combo);
                state.setLastActionTime(message.started);
                state.setOnClick(false);
                // The sequence, start time and cleared click flag are set before posting, so
                // BladeMotionEvent listeners see the new combo and its timing.
                MinecraftForge.EVENT_BUS.post(new BladeMotionEvent(user, message.combo));
                if (ComboStateRegistry.NONE.getId().equals(message.combo)) {
                    UserPoseOverrider.resetRot(user);
                    // The mod-loaded check keeps the animation library's classes from being
                    // touched when it is absent.
                    if (ModList.get().isLoaded("playeranimator") && user instanceof AbstractClientPlayer player) {
                        PlayerAnimationAccess.getPlayerAnimLayer(player).removeLayer(0);
                    }
                }
            });
        }
    }
}
