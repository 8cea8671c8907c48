package com.vellevo.slashart.art;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.mechanic.SlashArtRankHelper;
import com.vellevo.slashart.registry.CSAComboRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Drives the Sakura slash art family. Each entry returns the first combo state of its chain in
 * CSAComboRegistry, whose stage actions call back here to spawn the slashes. The super cage is
 * run by SakuraEndSuperArt.
 */
public final class SakuraEndArt {
    private static final ResourceLocation START_ART_ID = VelleVoSlashArtMod.id("sakura_start");
    private static final ResourceLocation END_ART_ID = VelleVoSlashArtMod.id("sakura_end");
    private static final ResourceLocation EX_ART_ID = VelleVoSlashArtMod.id("sakura_end_ex");
    private static final ResourceLocation FINAL_ART_ID = VelleVoSlashArtMod.id("sakura_end_final");
    private static final ResourceLocation SUPER_ART_ID = VelleVoSlashArtMod.id("sakura_end_super");
    private static final Vec3 CENTER_OFFSET = Vec3.f_82478_;
    /**
     * Left and right are mirrored swings, 180 degrees apart. The cross pair crosses at right
     * angles and the Alf pair on the diagonals.
     */
    private static final float LEFT_ROLL = -10.0F;
    private static final float RIGHT_ROLL = 170.0F;
    private static final float CROSS_HORIZONTAL_ROLL = 0.0F;
    private static final float CROSS_VERTICAL_ROLL = 90.0F;
    private static final float ALF_FIRST_ROLL = 45.0F;
    private static final float ALF_SECOND_ROLL = -45.0F;
    /**
     * The ten final slashes turn 36 degrees each, one full turn in all. Each extra slash crosses
     * its main slash at right angles.
     */
    private static final float FINAL_ROLL_STEP = 36.0F;
    private static final float FINAL_EXTRA_ROLL_SHIFT = 90.0F;
    private static final int FINAL_LAST_INDEX = 9;
    /**
     * Holds, per entity UUID, the art whose super rank was paid at its last activation. Each
     * activation overwrites or removes the entry, so the combo selectors and stage actions only
     * read it and never spend rank themselves.
     */
    private static final Map<UUID, ResourceLocation> SUPER_ARTS = new ConcurrentHashMap<>();

    private SakuraEndArt() {
    }

    public static ResourceLocation activateStart(LivingEntity user) {
        return enter(user, START_ART_ID, AddonConfig.sakuraStartSuperRequiredRank(), AddonConfig.sakuraStartSuperRankCost(),
                CSAComboRegistry.SAKURA_START_STAGE_1.getId());
    }

    public static ResourceLocation activate(LivingEntity user) {
        return enter(user, END_ART_ID, AddonConfig.sakuraEndSuperRequiredRank(), AddonConfig.sakuraEndSuperRankCost(),
                CSAComboRegistry.SAKURA_END_STAGE_1.getId());
    }

    public static ResourceLocation activateEx(LivingEntity user) {
        return enter(user, EX_ART_ID, AddonConfig.sakuraEndExSuperRequiredRank(), AddonConfig.sakuraEndExSuperRankCost(),
                CSAComboRegistry.SAKURA_END_EX_STAGE_1.getId());
    }

    public static ResourceLocation activateFinal(LivingEntity user) {
        return enter(user, FINAL_ART_ID, AddonConfig.sakuraEndFinalSuperRequiredRank(), AddonConfig.sakuraEndFinalSuperRankCost(),
                CSAComboRegistry.SAKURA_END_FINAL.getId());
    }

    /**
     * The cage cast checks ground and rank itself and only runs on the server, so the client
     * always gets NONE here.
     */
    public static ResourceLocation activateSuper(LivingEntity user) {
        return SakuraEndSuperArt.tryStart(user)
                ? CSAComboRegistry.SAKURA_END_SUPER.getId()
                : ComboStateRegistry.NONE.getId();
    }

    /**
     * Every Sakura art is refused in the air, the super cast included.
     */
    public static boolean shouldBlockAirborneCast(LivingEntity user, ResourceLocation slashArtId) {
        return isSakuraArt(slashArtId) && !hasGround(user);
    }

    /**
     * Grounded when the entity reports it, or when its box moved 0.05 down already collides, as in
     * DimensionalSlashArt's airborne check.
     */
    public static boolean hasGround(LivingEntity user) {
        return user.m_20096_() || !user.m_9236_().m_45756_(user, user.m_20191_().m_82386_(0.0D, -0.05D, 0.0D));
    }

    // A null id is not a Sakura art.
    public static boolean isSakuraArt(ResourceLocation slashArtId) {
        return START_ART_ID.equals(slashArtId)
                || END_ART_ID.equals(slashArtId)
                || EX_ART_ID.equals(slashArtId)
                || FINAL_ART_ID.equals(slashArtId)
                || SUPER_ART_ID.equals(slashArtId);
    }

    public static boolean isSakuraStartSuper(LivingEntity user) {
        return isSuper(user, START_ART_ID);
    }

    public static boolean isSakuraEndSuper(LivingEntity user) {
        return isSuper(user, END_ART_ID);
    }

    public static void clearActivation(LivingEntity user) {
        if (user != null) {
            SUPER_ARTS.remove(user.m_20148_());
        }
    }

    public static void clearRuntimeState() {
        SUPER_ARTS.clear();
    }

    public static void spawnSakuraStartLeft(LivingEntity user) {
        slash(user, LEFT_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraStartSlashDamage());
    }

    public static void spawnSakuraStartRight(LivingEntity user) {
        slash(user, RIGHT_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraStartSlashDamage());
    }

    // Stage 3 of the start chain is reached only in super mode.
    public static void spawnSakuraStartAlf(LivingEntity user) {
        spawnAlf(user, AddonConfig.sakuraStartSlashDamage());
    }

    public static void spawnSakuraEndLeft(LivingEntity user) {
        slash(user, LEFT_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraEndSlashDamage());
    }

    public static void spawnSakuraEndRight(LivingEntity user) {
        slash(user, RIGHT_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraEndSlashDamage());
    }

    public static void spawnSakuraEndSuperCrossHorizontal(LivingEntity user) {
        slash(user, CROSS_HORIZONTAL_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraEndSuperSlashDamage());
    }

    public static void spawnSakuraEndSuperCrossVertical(LivingEntity user) {
        slash(user, CROSS_VERTICAL_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraEndSuperSlashDamage());
    }

    public static void spawnSakuraEndAlf(LivingEntity user) {
        spawnAlf(user, AddonConfig.sakuraEndSlashDamage());
        playClosingSound(user);
    }

    public static void spawnSakuraEndExLeft(LivingEntity user) {
        slash(user, LEFT_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraEndExSlashDamage());
    }

    public static void spawnSakuraEndExRight(LivingEntity user) {
        slash(user, RIGHT_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraEndExSlashDamage());
    }

    /**
     * The Ex chain always plays the cross stages, but like the super branch of Sakura End their
     * slashes come only with a paid super.
     */
    public static void spawnSakuraEndExCrossHorizontal(LivingEntity user) {
        if (isSuper(user, EX_ART_ID)) {
            slash(user, CROSS_HORIZONTAL_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraEndExSlashDamage());
        }
    }

    public static void spawnSakuraEndExCrossVertical(LivingEntity user) {
        if (isSuper(user, EX_ART_ID)) {
            slash(user, CROSS_VERTICAL_ROLL, CENTER_OFFSET, false, AddonConfig.sakuraEndExSlashDamage());
        }
    }

    // The Ex chain splits the Alf pair over its last two stages.
    public static void spawnSakuraEndExAlfFirst(LivingEntity user) {
        slash(user, ALF_FIRST_ROLL, CENTER_OFFSET, true, AddonConfig.sakuraEndExSlashDamage());
    }

    public static void spawnSakuraEndExAlfSecond(LivingEntity user) {
        slash(user, ALF_SECOND_ROLL, CENTER_OFFSET, true, AddonConfig.sakuraEndExSlashDamage());
        playClosingSound(user);
    }

    /**
     * Index 0 to 9, one per pair of ticks. The last slash is critical and plays the closing sound.
     */
    public static void spawnSakuraEndFinal(LivingEntity user, int index) {
        boolean last = index >= FINAL_LAST_INDEX;
        slash(user, index * FINAL_ROLL_STEP, AttackManager.genRushOffset(user), last, AddonConfig.sakuraEndFinalSlashDamage());
        if (last) {
            playClosingSound(user);
        }
    }

    // Only a paid super adds the extra slash of each pair.
    public static void spawnSakuraEndFinalExtra(LivingEntity user, int index) {
        if (isSuper(user, FINAL_ART_ID)) {
            slash(user, index * FINAL_ROLL_STEP + FINAL_EXTRA_ROLL_SHIFT, AttackManager.genRushOffset(user), false,
                    AddonConfig.sakuraEndFinalSlashDamage());
        }
    }

    /**
     * Grounding is checked first, so an airborne cast spends no rank. The rank is spent on the
     * server only, where the flag is kept; a failed payment removes the flag left by an earlier
     * activation.
     */
    private static ResourceLocation enter(LivingEntity user, ResourceLocation artId, double requiredRank, double rankCost, ResourceLocation firstStage) {
        if (!hasGround(user)) {
            return ComboStateRegistry.NONE.getId();
        }
        if (!user.m_9236_().m_5776_()) {
            if (SlashArtRankHelper.tryConsumeDisplayedRankUnits(user, requiredRank, rankCost)) {
                SUPER_ARTS.put(user.m_20148_(), artId);
            } else {
                SUPER_ARTS.remove(user.m_20148_());
            }
        }
        return firstStage;
    }

    private static boolean isSuper(LivingEntity user, ResourceLocation artId) {
        return user != null && artId.equals(SUPER_ARTS.get(user.m_20148_()));
    }

    // Both Alf slashes are critical and land together.
    private static void spawnAlf(LivingEntity user, double damage) {
        slash(user, ALF_FIRST_ROLL, CENTER_OFFSET, true, damage);
        slash(user, ALF_SECOND_ROLL, CENTER_OFFSET, true, damage);
    }

    private static void slash(LivingEntity user, float roll, Vec3 offset, boolean critical, double damage) {
        // Slashes spawn on the server only, and a zero or negative damage spawns none.
        if (user.m_9236_().m_5776_() || damage <= 0.0D) {
            return;
        }
        AttackManager.doSlash(user, roll, offset, false, critical, damage);
    }

    private static void playClosingSound(LivingEntity user) {
        if (user.m_9236_() instanceof ServerLevel level) {
            level.m_6263_(null, user.m_20185_(), user.m_20186_(), user.m_20189_(), CSASoundRegistry.SAKURA_END_3.get(),
                    SoundSource.PLAYERS, 1.0F, 1.0F);
        }
    }
}
