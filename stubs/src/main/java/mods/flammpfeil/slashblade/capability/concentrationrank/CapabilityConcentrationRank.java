// Stand-in for SlashBlade's CapabilityConcentrationRank (mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank), written from this add-on's callers.
package mods.flammpfeil.slashblade.capability.concentrationrank;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.capabilities.Capability;

public final class CapabilityConcentrationRank {
    /** One rank store per living entity. */
    public static final Capability<IConcentrationRank> RANK_POINT = new Capability<>("slashblade:concentration_rank",
            owner -> owner instanceof LivingEntity ? new ConcentrationRank() : null);

    private CapabilityConcentrationRank() {
    }
}
