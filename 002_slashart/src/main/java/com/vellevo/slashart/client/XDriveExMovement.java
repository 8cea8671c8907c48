/*
 * Sets f_108572_ to false on each movement-input update while XDriveExArt reports the entity's
 * movement as limited.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.art.XDriveExArt;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class XDriveExMovement {
    private XDriveExMovement() {
    }

    @SubscribeEvent
    public static void onInput(MovementInputUpdateEvent event) {
        if (!XDriveExArt.isMovementLimited(event.getEntity())) {
            return;
        }

        event.getInput().f_108572_ = false;
    }
}
