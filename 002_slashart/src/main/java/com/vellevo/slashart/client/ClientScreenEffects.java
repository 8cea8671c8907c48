/*
 * Client-side gates between incoming screen-effect packets and the shared library handlers. Each
 * receiver checks ClientConfig and forwards the message only when the player's settings allow that
 * effect; otherwise the message is dropped.
 */
package com.vellevo.slashart.client;

import com.vellevo.library.network.ScreenEffectMessage;
import com.vellevo.library.network.ScreenShakeMessage;
import com.vellevo.library.network.TimeStopMessage;
import com.vellevo.library.vfx.client.ScreenEffectHandler;
import com.vellevo.library.vfx.client.ScreenShakeHandler;
import com.vellevo.slashart.config.ClientConfig;

/**
 * Configured client receivers for shared screen-effect packets.
 */
public final class ClientScreenEffects {
    public static void receive(ScreenEffectMessage message) {
        if (ClientConfig.allowsScreenEffect(message.kind())) {
            ScreenEffectHandler.receive(message);
        }
    }

    /**
     * The shake message is unpacked into the handler's five arguments. It is gated by the same
     * screenShake switch that DimensionalSlashScreenShakeHandler checks.
     */
    public static void receiveShake(ScreenShakeMessage message) {
        if (ClientConfig.screenShake()) {
            ScreenShakeHandler.trigger(
                    message.fadeInTicks(),
                    message.holdTicks(),
                    message.fadeOutTicks(),
                    message.intensity(),
                    message.screenTranslation()
            );
        }
    }

    public static void receiveRadial(TimeStopMessage message) {
        // Time-stop messages are gated by screen-effect kind 1, not by a kind carried in the
        // message.
        if (ClientConfig.allowsScreenEffect(1)) {
            ScreenEffectHandler.receiveTimeStop(message);
        }
    }

    private ClientScreenEffects() {
    }
}
