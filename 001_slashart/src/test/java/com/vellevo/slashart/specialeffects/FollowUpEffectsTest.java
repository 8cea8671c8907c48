package com.vellevo.slashart.specialeffects;

import static com.vellevo.slashart.TestHost.all;
import static com.vellevo.slashart.TestHost.setConfig;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellevo.slashart.TestHost;
import com.vellevo.slashart.config.SpecialEffectConfig;

import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Double slash family: a follow-up slash interval_ticks after the swing at damage_scale x its damage.
 * The target stands behind the player, where only the follow-up (0.3 ahead) reaches, not the swing (1 ahead).
 */
class FollowUpEffectsTest {
    @BeforeAll
    static void start() {
        EffectsTestSupport.start();
        TestHost.recordDamage();
    }

    @BeforeEach
    void reset() {
        EffectsTestSupport.reset();
    }

    private static void swing(String effect, int xp) {
        TestHost.run("give x_drive " + effect, "xp " + xp, "summon 0 0 -2.5", "attack", "tick 14");
    }

    @Test
    void doubleSlashFollowsUpAtHalfDamage() {
        setConfig(SpecialEffectConfig.DOUBLE_SLASH_SPEC, "double_slash.trigger_chance", 1.0);
        swing("double_slash", 30);
        assertEquals(20.0F - 0.5F * 5.0F, TestHost.target().m_21223_(), 1e-4);
    }

    @Test
    void doubleSlashMagicExFollowsUpWithAMagicSlash() {
        TestHost.damage().clear();
        swing("double_slash_magic_ex", 30);
        assertTrue(all(EntitySlashEffect.class).stream().anyMatch(FollowUpSlashHelper::isMagic));
        assertEquals(20.0F - 0.4F * 5.0F, TestHost.target().m_21223_(), 1e-4);
        // The hit lands as indirect magic damage from the slash, credited to the player (FollowUpSlashDamageMixin).
        DamageSource source = TestHost.damage().get(0).getSource();
        assertTrue(source.m_7640_() instanceof EntitySlashEffect slash && FollowUpSlashHelper.isMagic(slash));
        assertEquals(TestHost.player(), source.m_7639_());
        assertTrue(source.m_269150_().m_203565_(DamageTypes.INDIRECT_MAGIC));
        assertEquals(java.util.List.of(), EffectsTestSupport.errors());
    }

    @Test
    void belowTheConfiguredLevelNoFollowUp() {
        // The required level is read from the config at each slash.
        setConfig(SpecialEffectConfig.DOUBLE_SLASH_SPEC, "double_slash_ex.required_level", 31);
        try {
            swing("double_slash_ex", 30);
            assertTrue(all(EntitySlashEffect.class).isEmpty());
            assertEquals(20.0F, TestHost.target().m_21223_(), 1e-4);
        } finally {
            setConfig(SpecialEffectConfig.DOUBLE_SLASH_SPEC, "double_slash_ex.required_level", 30);
        }
    }
}
