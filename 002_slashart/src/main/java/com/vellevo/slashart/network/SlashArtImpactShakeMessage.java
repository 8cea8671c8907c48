package com.vellevo.slashart.network;

import com.vellevo.library.network.ScreenShakeMessage;
import com.vellevo.slashart.client.ClientScreenEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries a library screen shake over this mod's channel, gated on the client by the
 * screen-shake setting. Not the same as this package's own ScreenShakeMessage, which the import
 * shadows here.
 */
public record SlashArtImpactShakeMessage(ScreenShakeMessage shake) {
    public static SlashArtImpactShakeMessage decode(FriendlyByteBuf buffer) {
        return new SlashArtImpactShakeMessage(ScreenShakeMessage.decode(buffer));
    }

    public static void encode(SlashArtImpactShakeMessage message, FriendlyByteBuf buffer) {
        ScreenShakeMessage.encode(message.shake(), buffer);
    }

    public static void handle(SlashArtImpactShakeMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        if (context.getDirection() == NetworkDirection.PLAY_TO_CLIENT) {
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientScreenEffects.receiveShake(message.shake())));
        }
        context.setPacketHandled(true);
    }
}
