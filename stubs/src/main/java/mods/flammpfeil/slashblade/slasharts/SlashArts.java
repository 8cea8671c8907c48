// Stand-in for SlashBlade's SlashArts (mods.flammpfeil.slashblade.slasharts.SlashArts), written from this add-on's callers.
package mods.flammpfeil.slashblade.slasharts;

import java.util.function.Function;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

/**
 * A slash art: functions from the user to the combo state id to enter, one for a normal release
 * (Success), one for a just-timed release (Jackpot) and one for the super form (Super).
 */
public class SlashArts {
    public static final ResourceKey<Registry<SlashArts>> REGISTRY_KEY = ResourceKey.m_135788_(SlashBlade.prefix("slash_arts"));

    /** Ticks after full charge during which a release counts as just-timed. */
    public static final int JUST_RECEPTION_SPAN = 3;

    public enum ArtsType {
        Fail, Success, Jackpot, Super
    }

    private final Function<LivingEntity, ResourceLocation> comboState;
    private Function<LivingEntity, ResourceLocation> comboStateJust;
    private Function<LivingEntity, ResourceLocation> comboStateSuper;

    public SlashArts(Function<LivingEntity, ResourceLocation> state) {
        this.comboState = state;
        this.comboStateJust = state;
        this.comboStateSuper = state;
    }

    public SlashArts setComboStateJust(Function<LivingEntity, ResourceLocation> state) {
        this.comboStateJust = state;
        return this;
    }

    public SlashArts setComboStateSuper(Function<LivingEntity, ResourceLocation> state) {
        this.comboStateSuper = state;
        return this;
    }

    /** The combo id for this release type (NONE on Fail). */
    public ResourceLocation doArts(ArtsType type, LivingEntity user) {
        return switch (type) {
            case Success -> comboState.apply(user);
            case Jackpot -> comboStateJust.apply(user);
            case Super -> comboStateSuper.apply(user);
            default -> ComboStateRegistry.NONE.getId();
        };
    }

    public static int getJustReceptionSpan(LivingEntity user) {
        return JUST_RECEPTION_SPAN;
    }
}
