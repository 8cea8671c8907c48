/*
 * Starts a host, defines blades with and without the star_fantasy namespace, and checks that the
 * mod's tab has its name, icon blade and contents while SlashBlade's own tab keeps only its other
 * blades. Both tabs are read from ClientHost, and their items are compared by translation key.
 */
package com.vellevo.slashart.registry;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.vellevo.slashart.TestHost;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import standin.ClientHost;

/** The mod's creative tab gathers the star_fantasy blades, and SlashBlade's own tab drops them. */
class CreativeTabTest {
    @Test
    void starFantasyBladesMoveToTheModTab() {
        TestHost.start(true);
        ResourceLocation modTab = new ResourceLocation("star_fantasy", "slashblade");
        // Both star_fantasy blades ask for SlashBlade's group, and yamato is defined between them.
        TestHost.run("define star_fantasy:stella group=slashblade", "define yamato", "define star_fantasy:aurora group=slashblade");

        CreativeModeTab tab = CSACreativeTabRegistry.SLASHBLADE.get();
        assertEquals("itemGroup.star_fantasy.slashblade", tab.m_40786_().getString());
        ISlashBladeState icon = tab.m_40787_().getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        // The icon is built from a blade state whose key, model and colour are fixed by the tab,
        // whatever blades were defined.
        assertEquals("item.slashblade.everbright_polestar", icon.getTranslationKey());
        assertEquals(new ResourceLocation("slashblade", "model/everbright_polestar.obj"), icon.getModel());
        assertEquals(0xD090DA, icon.getColorCode());

        // Aurora comes before stella even though stella is defined first, so the tab's order is
        // not the definition order.
        assertEquals(List.of("item.star_fantasy.aurora", "item.star_fantasy.stella"), keys(ClientHost.creativeTab(modTab)));
        // Yamato is the only item left, even though both star_fantasy blades named this group.
        assertEquals(List.of("item.slashblade.yamato"), keys(ClientHost.creativeTab(SlashBlade.prefix("slashblade"))));
    }

    private static List<String> keys(List<ItemStack> stacks) {
        return stacks.stream().map(ItemStack::m_41778_).toList();
    }
}
