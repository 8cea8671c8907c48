/*
 * Carries a server-chosen combo state for one entity to clients, so the client copy of its blade
 * replays that motion. The message holds the entity's network id, the combo's registry id and the
 * start time. The client handler finds the living entity, writes these values into the main-hand
 * blade's state, and fires the library's motion event.
 */
package com.vellevo.slashart.network;

import java.util.function.Supplier;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.client.UserPoseOverrider;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record CinematicMotionMessage(int entityId, ResourceLocation combo, long started) {
    public static void encode(CinematicMotionMessage message, FriendlyByteBuf buffer) {
        // The write order must match the read order in decode: a variable-length int, then a
        // resource location, then a long.
        buffer.m_130130_(message.entityId);
        buffer.m_130085_(message.combo);
        buffer.writeLong(message.started);
    }

    public static CinematicMotionMessage decode(FriendlyByteBuf buffer) {
        return new CinematicMotionMessage(buffer.m_130242_(), buffer.m_130281_(), buffer.readLong());
    }

    public static void handle(CinematicMotionMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Work is queued for the main thread, and DistExecutor keeps ClientHandler, which uses
        // client-only classes, from loading on a server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHandler.apply(message)));
        context.setPacketHandled(true);
    }

    private static final class ClientHandler {
        static void apply(CinematicMotionMessage message) {
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            // Returns quietly when no world is loaded or the id is unknown or not a living entity.
            // A main-hand item without the blade capability is likewise ignored.
            if (level == null || !(level.m_6815_(message.entityId) instanceof LivingEntity user)) return;
            user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).ifPresent(capability -> {
                ISlashBladeState state = (ISlashBladeState) capability;
                // Unknown combo ids are dropped, so the state never points at an unregistered
                // combo.
                if (ComboStateRegistry.REGISTRY.get().getValue(message.combo) == null) return;
                state.setComboSeq(message.combo);
                state.setLastActionTime(message.started);
                state.setOnClick(false);
                MinecraftForge.EVENT_BUS.post(new BladeMotionEvent(user, message.combo));
                // Returning to the NONE combo also resets the user's rotation through
                // UserPoseOverrider.
                if (ComboStateRegistry.NONE.getId().equals(message.combo)) {
                    UserPoseOverrider.resetRot(user);
                }
            });
        }
    }
}
