package com.vellevo.slashart.network;

import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.slashart.client.ClientScreenEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries a library screen effect over this mod's channel, so the client settings can filter it
 * before the library sees it. The wire layout is the library's own.
 */
public record SlashArtScreenEffectMessage(ScreenEffectMessage effect) {
    public static SlashArtScreenEffectMessage decode(FriendlyByteBuf buffer) {
        return new SlashArtScreenEffectMessage(ScreenEffectMessage.decode(buffer));
    }

    public static void encode(SlashArtScreenEffectMessage message, FriendlyByteBuf buffer) {
        ScreenEffectMessage.encode(message.effect(), buffer);
    }

    public static void handle(SlashArtScreenEffectMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientScreenEffects.receive(message.effect())));
        }
        context.setPacketHandled(true);
    }
}
