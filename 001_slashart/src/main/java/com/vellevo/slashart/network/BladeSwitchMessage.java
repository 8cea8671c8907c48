package com.vellevo.slashart.network;

import com.vellevo.slashart.bladeswitch.BladeSwitchHelper;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent when the switch-blade key is pressed. It carries nothing: the server reads the held blade
 * and the pair itself.
 */
public record BladeSwitchMessage() {
    public static void encode(BladeSwitchMessage message, FriendlyByteBuf buffer) {
    }

    public static BladeSwitchMessage decode(FriendlyByteBuf buffer) {
        return new BladeSwitchMessage();
    }

    public static void handle(BladeSwitchMessage message, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // Handled on the server thread; a missing sender drops the message.
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            if (player != null) {
                BladeSwitchHelper.trySwitch(player);
            }
        });
        context.setPacketHandled(true);
    }
}
