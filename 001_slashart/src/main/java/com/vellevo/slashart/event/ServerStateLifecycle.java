/*
 * Resets the static runtime state held by the addon's arts, motion mechanics, blade switching,
 * star arrows, special-effect event handler and special-effect helpers once the server has
 * stopped. State built up during one server session is dropped before another can start in the
 * same process.
 */
package com.vellevo.slashart.event;

import com.vellevo.slashart.art.DimensionalSlashArt;
import com.vellevo.slashart.art.HeavenfallArt;
import com.vellevo.slashart.art.JudgementCutArt;
import com.vellevo.slashart.art.SakuraEndArt;
import com.vellevo.slashart.art.SakuraEndSuperArt;
import com.vellevo.slashart.art.XDriveExArt;
import com.vellevo.slashart.art.XDriveFinalSuperArt;
import com.vellevo.slashart.bladeswitch.BladeSwitchHelper;
import com.vellevo.slashart.entity.StarArrowEntity;
import com.vellevo.slashart.mechanic.CinematicArtMotion;
import com.vellevo.slashart.mechanic.LightWingsFlight;
import com.vellevo.slashart.specialeffects.BanquetHelper;
import com.vellevo.slashart.specialeffects.DayBreakHelper;
import com.vellevo.slashart.specialeffects.ExplosionSwordHelper;
import com.vellevo.slashart.specialeffects.FireBladeHelper;

import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered on the Forge bus under the addon's mod id, so Forge calls the static handler below
 * directly, without an instance.
 */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerStateLifecycle {

    private ServerStateLifecycle() { }

    /**
     * Runs only after the server has fully stopped, so no player tick or art event is still using
     * this state while it is cleared.
     */
    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        LightWingsFlight.clearRuntimeState();
        CinematicArtMotion.clearRuntimeState();
        HeavenfallArt.clearRuntimeState();
        SakuraEndArt.clearRuntimeState();
        SakuraEndSuperArt.clearRuntimeState();
        DimensionalSlashArt.clearRuntimeState();
        JudgementCutArt.clearRuntimeState();
        XDriveFinalSuperArt.clearRuntimeState();
        XDriveExArt.clearRuntimeState();
        BladeSwitchHelper.clearRuntimeState();
        StarArrowEntity.clearRuntimeState();
        CSASpecialEffectEvents.clearRuntimeState();

        // 特效 runtime 状态清理
        DayBreakHelper.clearRuntimeState();
        BanquetHelper.clearRuntimeState();
        ExplosionSwordHelper.clearRuntimeState();
        FireBladeHelper.clearRuntimeState();
    }
}
