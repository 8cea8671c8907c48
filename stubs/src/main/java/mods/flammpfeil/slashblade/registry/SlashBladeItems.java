// Stand-in for SlashBlade's SlashBladeItems (mods.flammpfeil.slashblade.registry.SlashBladeItems), written from this add-on's callers.
package mods.flammpfeil.slashblade.registry;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SlashBladeItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, SlashBlade.MODID);

    public static final RegistryObject<Item> SLASHBLADE = ITEMS.register("slashblade", ItemSlashBlade::new);

    private SlashBladeItems() {
    }
}
