// Stand-in for SlashBlade's SlashArtsRegistry (mods.flammpfeil.slashblade.registry.SlashArtsRegistry), written from this add-on's callers.
package mods.flammpfeil.slashblade.registry;

import java.util.function.Supplier;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import net.minecraftforge.registries.RegistryObject;

/** SlashBlade's own slash arts (namespace slashblade). */
public final class SlashArtsRegistry {
    public static final DeferredRegister<SlashArts> SLASH_ARTS = DeferredRegister.create(SlashArts.REGISTRY_KEY, SlashBlade.MODID);
    public static final Supplier<IForgeRegistry<SlashArts>> REGISTRY = () -> RegistryManager.ACTIVE.getRegistry(SlashArts.REGISTRY_KEY);

    public static final RegistryObject<SlashArts> NONE = SLASH_ARTS.register("none",
            () -> new SlashArts(e -> ComboStateRegistry.NONE.getId()));
    public static final RegistryObject<SlashArts> JUDGEMENT_CUT = SLASH_ARTS.register("judgement_cut",
            () -> new SlashArts(e -> e.m_20096_() ? ComboStateRegistry.JUDGEMENT_CUT.getId() : ComboStateRegistry.JUDGEMENT_CUT_SLASH_AIR.getId())
                    .setComboStateJust(e -> ComboStateRegistry.JUDGEMENT_CUT_SLASH_JUST.getId()));
    public static final RegistryObject<SlashArts> CIRCLE_SLASH = SLASH_ARTS.register("circle_slash",
            () -> new SlashArts(e -> ComboStateRegistry.CIRCLE_SLASH.getId()));
    public static final RegistryObject<SlashArts> DRIVE_VERTICAL = SLASH_ARTS.register("drive_vertical",
            () -> new SlashArts(e -> ComboStateRegistry.DRIVE_VERTICAL.getId()));
    public static final RegistryObject<SlashArts> DRIVE_HORIZONTAL = SLASH_ARTS.register("drive_horizontal",
            () -> new SlashArts(e -> ComboStateRegistry.DRIVE_HORIZONTAL.getId()));
    public static final RegistryObject<SlashArts> RISING_STAR = SLASH_ARTS.register("rising_star",
            () -> new SlashArts(e -> ComboStateRegistry.RISING_STAR.getId()));

    private SlashArtsRegistry() {
    }

    /** The registered art for an id, or the NONE art. */
    public static SlashArts get(net.minecraft.resources.ResourceLocation id) {
        IForgeRegistry<SlashArts> registry = REGISTRY.get();
        SlashArts arts = registry == null || id == null ? null : registry.getValue(id);
        return arts != null ? arts : NONE.get();
    }

}
