// Stand-in for SlashBlade's ConcentrationRankCapabilityProvider (mods.flammpfeil.slashblade.capability.concentrationrank.ConcentrationRankCapabilityProvider), written from this add-on's callers.
package mods.flammpfeil.slashblade.capability.concentrationrank;

import net.minecraftforge.common.capabilities.Capability;

public final class ConcentrationRankCapabilityProvider {
    /** The same capability as CapabilityConcentrationRank.RANK_POINT. */
    public static final Capability<IConcentrationRank> RANK_POINT = CapabilityConcentrationRank.RANK_POINT;

    private ConcentrationRankCapabilityProvider() {
    }
}
