// Stand-in for SlashBlade's SlashBladeCreativeGroup (mods.flammpfeil.slashblade.SlashBladeCreativeGroup), written from this add-on's callers.
package mods.flammpfeil.slashblade;

import mods.flammpfeil.slashblade.registry.SlashBladeItems;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SlashBladeCreativeGroup {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.f_279569_, SlashBlade.MODID);

    public static final RegistryObject<CreativeModeTab> SLASHBLADE_GROUP = CREATIVE_MODE_TABS.register("slashblade", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("itemGroup.slashblade"))
            .m_257737_(() -> new ItemStack(SlashBladeItems.SLASHBLADE.get()))
            // Every named blade, whatever its creative group.
            .m_257501_((parameters, output) -> SlashBlade.getSlashBladeDefinitionRegistry(parameters.f_268485_()).m_214062_()
                    .sorted(SlashBladeDefinition.COMPARATOR).forEach(definition -> output.m_246342_(definition.m_203334_().getBlade())))
            .m_257652_());

    private SlashBladeCreativeGroup() {
    }
}
