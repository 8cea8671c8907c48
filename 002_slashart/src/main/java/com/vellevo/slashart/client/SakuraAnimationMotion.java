/*
 * Keeps, per entity on the client, the Sakura art motion that is playing. onMotion records a
 * Motion with the selected art, held slot and start time when an entry combo of the Sakura chain
 * begins. Any other combo except one whose m_135815_ is none clears it. current returns the motion
 * only while it stays valid and drops it otherwise, and finish removes it outright.
 */
package com.vellevo.slashart.client;

import com.vellevo.slashart.art.SakuraEndArt;
import com.vellevo.slashart.registry.CSAComboRegistry;

import java.util.Map;
import java.util.WeakHashMap;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", value = Dist.CLIENT)
public final class SakuraAnimationMotion {
    public static final String YSM_NAME = "slashblade:combo_a3";
    public static final int START_FRAME = 200;
    public static final int END_FRAME = 306;
    /**
     * Weak keys let a motion vanish with its entity.
     */
    private static final Map<LivingEntity, Motion> ACTIVE = new WeakHashMap<>();

    private SakuraAnimationMotion() {}

    public record Motion(ResourceLocation art, int slot, long started) {}

    /**
     * The combo's m_135827_ must be star_fantasy. Its m_135815_ must then start with one of the
     * four stage prefixes, or the whole id must equal SAKURA_END_FINAL.
     */
    public static boolean isPart(ResourceLocation combo) {
        if (!"star_fantasy".equals(combo.m_135827_())) {
            return false;
        }
        String path = combo.m_135815_();
        return path.startsWith("sakura_start_stage_")
                || path.startsWith("sakura_end_stage_")
                || path.startsWith("sakura_end_ex_stage_")
                || path.startsWith("sakura_end_super_stage_")
                || CSAComboRegistry.SAKURA_END_FINAL.getId().equals(combo);
    }

    /**
     * Only these combos start a new Motion; later stages of the chain keep the one already stored.
     */
    public static boolean isEntry(ResourceLocation combo) {
        return CSAComboRegistry.SAKURA_START_STAGE_1.getId().equals(combo)
                || CSAComboRegistry.SAKURA_END_STAGE_1.getId().equals(combo)
                || CSAComboRegistry.SAKURA_END_EX_STAGE_1.getId().equals(combo)
                || CSAComboRegistry.SAKURA_END_FINAL.getId().equals(combo);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMotion(BladeMotionEvent event) {
        LivingEntity user = event.getEntity();
        // Returns unless the level's m_5776_ is true.
        if (!user.m_9236_().m_5776_()) {
            return;
        }

        if (isPart(event.getCombo())) {
            if (isEntry(event.getCombo())) {
                ResourceLocation art = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                        .map(ISlashBladeState::getSlashArtsKey).orElse(null);
                ACTIVE.put(user, new Motion(art, selectedSlot(user), user.m_9236_().m_46467_()));
            }
        } else if (!"none".equals(event.getCombo().m_135815_())) {
            ACTIVE.remove(user);
        }
    }

    public static Motion current(LivingEntity user) {
        Motion motion = ACTIVE.get(user);
        ResourceLocation art = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE)
                .map(ISlashBladeState::getSlashArtsKey).orElse(null);
        // Drop the motion once the user, held slot or selected art changes, or it has run too long.
        if (motion == null || !user.m_6084_() || selectedSlot(user) != motion.slot()
                || !SakuraEndArt.isSakuraArt(art)
                || !art.equals(motion.art())
                || user.m_9236_().m_46467_() - motion.started() >= 200L) {
            ACTIVE.remove(user);
            return null;
        }
        return motion;
    }

    public static void finish(LivingEntity user) {
        ACTIVE.remove(user);
    }

    /**
     * Non-players get -1, so for them the stored slot and the current slot always match.
     */
    private static int selectedSlot(LivingEntity user) {
        return user instanceof Player player ? player.m_150109_().f_35977_ : -1;
    }
}
