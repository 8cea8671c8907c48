/*
 * Calls clearRuntimeState on each art, helper and entity class that keeps runtime state, once the
 * server has stopped. It clears each class in a single pass, so a stopped server's entries do not
 * remain in those classes. A class that gains runtime state needs its own call added here to take
 * part.
 */
package com.vellevo.slashart.event;

import com.vellevo.slashart.art.DimensionalSlashArt;
import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.art.JudgementCutArt;
import com.vellevo.slashart.art.SakuraEndSuperArt;
import com.vellevo.slashart.art.XDriveExArt;
import com.vellevo.slashart.art.XDriveSuperArt;
import com.vellevo.slashart.bladeswitch.BladeSwitchHelper;
import com.vellevo.slashart.entity.StarArrowEntity;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.specialeffects.DayBreakHelper;
import com.vellevo.slashart.specialeffects.ExplosionSwordHelper;
import com.vellevo.slashart.specialeffects.FireBladeHelper;

import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class ServerStateLifecycle {
    /**
     * Holds only a static event handler and is never instantiated.
     */
    private ServerStateLifecycle() {
    }

    /**
     * ServerStoppedEvent fires after shutdown has finished, so no art is still ticking while its
     * state is cleared.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        CinematicArtMotion.clearRuntimeState();
        HeavenfallArt.clearRuntimeState();
        SakuraEndSuperArt.clearRuntimeState();
        DimensionalSlashArt.clearRuntimeState();
        JudgementCutArt.clearRuntimeState();
        XDriveSuperArt.clearRuntimeState();
        XDriveExArt.clearRuntimeState();
        BladeSwitchHelper.clearRuntimeState();
        StarArrowEntity.clearRuntimeState();
        CSASpecialEffectEvents.clearRuntimeState();
        DayBreakHelper.clearRuntimeState();
        ExplosionSwordHelper.clearRuntimeState();
        FireBladeHelper.clearRuntimeState();
    }
}
