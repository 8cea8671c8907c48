/*
 * Checks the blade-switch key, which sends a message from client to server. The key swaps the held
 * SlashBlade for its paired form and carries over proud souls, kills, refine, damage, custom tags
 * and enchantments. After a switch, a 20-tick cooldown ignores further presses. Logging out clears
 * that cooldown. Blades with no pair, or whose pair has no definition, stay as they are.
 */
package com.vellevo.slashart.bladeswitch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import com.vellevo.slashart.TestHost;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Launcher;

/** The switch key (its message C→S) swaps the held blade for its built-in pair. */
class BladeSwitchTest {
    private static final ResourceLocation DENIA = new ResourceLocation("slashblade", "denia_4");
    private static final ResourceLocation DENIA_EX = new ResourceLocation("slashblade", "denia_4_ex");
    private static Launcher host;

    @BeforeAll
    static void start() {
        host = TestHost.start(true);
        // Both forms are defined once for the class, so denia_4 can switch either way.
        TestHost.run("define denia_4", "define denia_4_ex");
    }

    private static ResourceLocation held() {
        ItemStack stack = host.player.m_21205_();
        // The held stack is cast to ItemSlashBlade, so this is only called while a SlashBlade is
        // held.
        return ((ItemSlashBlade) stack.m_41720_()).getBladeId(stack);
    }

    private static void pressSwitch() {
        TestHost.run("key switch_blade");
    }

    @Test
    void switchSwapsToThePairCarryingTheBladeOverAndWaitsItsCooldown() {
        TestHost.run("blade denia_4");
        ItemStack blade = host.player.m_21205_();
        ISlashBladeState state = blade.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        // These values and the custom tag and enchantment set below are all expected on the
        // switched blade.
        state.setProudSoulCount(500);
        state.setKillCount(7);
        state.setRefine(3);
        state.setDamage(10);
        blade.m_41784_().m_128359_("Custom", "kept");
        EnchantmentHelper.m_44865_(Map.of(Enchantments.f_44976_, 3), blade);

        pressSwitch();
        assertEquals(DENIA_EX, held());
        ISlashBladeState switched = ItemSlashBlade.heldState(host.player);
        assertEquals(500, switched.getProudSoulCount());
        assertEquals(7, switched.getKillCount());
        assertEquals(3, switched.getRefine());
        assertEquals(10, switched.getDamage());
        assertEquals("kept", host.player.m_21205_().m_41783_().m_128461_("Custom"));
        assertEquals(3, EnchantmentHelper.m_44843_(Enchantments.f_44976_, host.player.m_21205_()));

        // Within 20 ticks a second press does nothing; after them it switches back.
        pressSwitch();
        assertEquals(DENIA_EX, held());
        TestHost.run("tick 20");
        pressSwitch();
        assertEquals(DENIA, held());
        // The damage value survives the round trip back to denia_4 as well.
        assertEquals(10, ItemSlashBlade.heldState(host.player).getDamage());

        // Logging out clears the cooldown.
        TestHost.run("logout", "login");
        pressSwitch();
        assertEquals(DENIA_EX, held());
    }

    @Test
    void bladesWithoutAPairOrWithoutATargetDefinitionStay() {
        // Twenty ticks first let any switch cooldown from an earlier test on this host lapse.
        // Without that, an unchanged stack would not prove the blade had no pair.
        TestHost.run("tick 20", "give x_drive");
        ItemStack plain = host.player.m_21205_();
        pressSwitch();
        // assertSame checks that the exact same stack is still held, not a rebuilt copy.
        assertSame(plain, host.player.m_21205_());

        // march7th_4 is paired, but march7th_4_ex is not defined here.
        TestHost.run("define march7th_4", "blade march7th_4");
        ItemStack march = host.player.m_21205_();
        pressSwitch();
        assertSame(march, host.player.m_21205_());
    }
}
