/*
 * Adds a creative tab of SlashBlade blades whose definitions name TAB_ID as their creative group,
 * and removes those same blades from SlashBlade's own tab so each appears once. The tab's content
 * callback and the event handler apply the same TAB_ID filter to the definition registry. If the
 * two filters drifted apart, a blade could appear in both tabs or in neither.
 */
package com.vellevo.slashart.registry;

import com.vellevo.slashart.VelleVoSlashArtMod;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.SlashBladeCreativeGroup;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.SlashBladeItems;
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
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class CSACreativeTabRegistry {
    /**
     * Compared with equals against each definition's creative group, so a definition with a null
     * group never matches.
     */
    public static final ResourceLocation TAB_ID = VelleVoSlashArtMod.id("slashblade");
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "star_fantasy");

    /**
     * withTabsBefore orders this tab after SlashBlade's group. The contents are queried from the
     * registry again on each build and sorted by SlashBladeDefinition.COMPARATOR.
     */
    public static final RegistryObject<CreativeModeTab> SLASHBLADE = TABS.register("slashblade", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.star_fantasy.slashblade"))
            .m_257737_(CSACreativeTabRegistry::polestarIcon)
            .withTabsBefore(SlashBladeCreativeGroup.SLASHBLADE_GROUP.getId())
            .m_257501_((parameters, output) -> SlashBlade.getSlashBladeDefinitionRegistry(parameters.f_268485_())
                    .m_214062_()
                    .filter(definition -> TAB_ID.equals(definition.m_203334_().getCreativeGroup()))
                    .sorted(SlashBladeDefinition.COMPARATOR)
                    .forEach(definition -> {
                        ItemStack blade = definition.m_203334_().getBlade();
                        if (!blade.m_41619_()) {
                            output.m_246342_(blade);
                        }
                    }))
            .m_257652_());

    private CSACreativeTabRegistry() {
    }

    /**
     * If the blade-state capability is absent, the unstyled SlashBlade stack is returned.
     * Otherwise the stack takes the everbright_polestar key, model and texture, and colour code
     * 0xD090DA.
     */
    private static ItemStack polestarIcon() {
        ItemStack icon = new ItemStack(SlashBladeItems.SLASHBLADE.get());
        icon.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            state.setTranslationKey("item.slashblade.everbright_polestar");
            state.setModel(new ResourceLocation("slashblade", "model/everbright_polestar.obj"));
            state.setTexture(new ResourceLocation("slashblade", "model/everbright_polestar.png"));
            state.setColorCode(0xD090DA);
        });
        return icon;
    }

    /**
     * LOWEST priority runs this after other listeners have filled the tab, so their entries are
     * checked too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void removeFromDefaultTab(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every tab; only SlashBlade's default group gets past this check.
        if (!event.getTabKey().m_135782_().equals(SlashBladeCreativeGroup.SLASHBLADE_GROUP.getId())) {
            return;
        }

        // A set gives constant-time lookups, and an empty set removes nothing.
        Set<String> names = SlashBlade.getSlashBladeDefinitionRegistry(event.getParameters().f_268485_())
                .m_214062_()
                .filter(definition -> TAB_ID.equals(definition.m_203334_().getCreativeGroup()))
                .map(definition -> definition.m_203334_().getTranslationKey())
                .collect(Collectors.toSet());

        Iterator<Map.Entry<ItemStack, CreativeModeTab.TabVisibility>> entries = event.getEntries().iterator();
        while (entries.hasNext()) {
            ItemStack stack = entries.next().getKey();
            // Matching is by key, so any ItemSlashBlade stack with a matching m_41778_ value is
            // dropped, whatever added it. Removing through the iterator avoids a
            // ConcurrentModificationException.
            if (stack.m_41720_() instanceof ItemSlashBlade && names.contains(stack.m_41778_())) {
                entries.remove();
            }
        }
    }
}
