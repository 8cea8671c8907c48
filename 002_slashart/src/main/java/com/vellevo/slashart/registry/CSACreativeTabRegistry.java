/*
 * Adds a star_fantasy creative tab listing each SlashBlade definition that
 * LegacyBladeCompat.isContentBlade accepts, sorted by SlashBladeDefinition.COMPARATOR. It also
 * removes those same blades from SlashBlade's own group so they are not listed twice. Both paths
 * apply the same filter to the definition registry, so the blades added here and the ones removed
 * there stay in step.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.VelleVoSlashArtMod;
import com.vellevo.slashart.legacy.LegacyBladeCompat;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.SlashBladeCreativeGroup;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CSACreativeTabRegistry {
    public static final ResourceLocation TAB_ID = VelleVoSlashArtMod.id("slashblade");

    /**
     * Entries exist only after TABS is registered on the mod event bus, and the tab is built
     * lazily by the supplier below when that registry fills.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(
            Registries.f_279569_,
            "star_fantasy"
    );

    public static final RegistryObject<CreativeModeTab> SLASHBLADE = TABS.register(
            "slashblade",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.star_fantasy.slashblade"))
                    .m_257737_(CSACreativeTabRegistry::polestarIcon)
                    .withTabsBefore(SlashBladeCreativeGroup.SLASHBLADE_GROUP.getId())
                    .m_257501_((parameters, output) -> SlashBlade.getSlashBladeDefinitionRegistry(parameters.f_268485_())
                            .m_214062_()
                            .filter(holder -> LegacyBladeCompat.isContentBlade(holder.m_203334_()))
                            .sorted(SlashBladeDefinition.COMPARATOR)
                            .forEach(holder -> {
                                final ItemStack blade = holder.m_203334_().getBlade();
                                // Stacks that fail the m_41619_ check are skipped, so a definition
                                // producing such a stack leaves no entry in the tab.
                                if (!blade.m_41619_()) {
                                    output.m_246342_(blade);
                                }
                            }))
                    .m_257652_()
    );

    private CSACreativeTabRegistry() {
    }

    /**
     * Builds the icon from the item registered as slashblade:slashblade and, when the stack
     * carries the blade-state capability, sets the everbright_polestar key, model, texture and
     * colour on it; without the capability the plain stack is returned.
     */
    private static ItemStack polestarIcon() {
        final ItemStack icon = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("slashblade", "slashblade")));
        icon.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(capability -> {
            final ISlashBladeState state = (ISlashBladeState) capability;
            state.setTranslationKey("item.slashblade.everbright_polestar");
            state.setModel(new ResourceLocation("slashblade", "model/everbright_polestar.obj"));
            state.setTexture(new ResourceLocation("slashblade", "model/everbright_polestar.png"));
            state.setColorCode(0xD090DA);
        });
        return icon;
    }

    /**
     * LOWEST priority lets other listeners fill SlashBlade's group first, so the removal below
     * sees their entries too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void removeFromDefaultTab(BuildCreativeModeTabContentsEvent event) {
        // Only SlashBlade's own group is trimmed; every other tab's event returns here untouched.
        if (!event.getTabKey().m_135782_().equals(SlashBladeCreativeGroup.SLASHBLADE_GROUP.getId())) {
            return;
        }

        // A set collapses duplicate keys, and an empty set leaves the group unchanged.
        final Set<String> names = SlashBlade.getSlashBladeDefinitionRegistry(event.getParameters().f_268485_())
                .m_214062_()
                .filter(holder -> LegacyBladeCompat.isContentBlade(holder.m_203334_()))
                .map(holder -> holder.m_203334_().getTranslationKey())
                .collect(Collectors.toSet());

        final Iterator<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>> entries = event.getEntries().iterator();
        while (entries.hasNext()) {
            final ItemStack stack = entries.next().getKey();
            // Both checks must pass: with one key in the set and entries of two blades using that
            // key plus a non-blade item, both blades go and the item stays.
            if (stack.m_41720_() instanceof ItemSlashBlade && names.contains(stack.m_41778_())) {
                entries.remove();
            }
        }
    }
}
