// Stand-in for SlashBlade's ConcentrationRank (mods.flammpfeil.slashblade.capability.concentrationrank.ConcentrationRank): the per-entity rank store.
package mods.flammpfeil.slashblade.capability.concentrationrank;

public class ConcentrationRank implements IConcentrationRank {
    private long rankPoint;
    private long lastUpdate;

    @Override public long getRawRankPoint() { return rankPoint; }
    @Override public void setRawRankPoint(long point) { this.rankPoint = point; }
    @Override public long getLastUpdate() { return lastUpdate; }
    @Override public void setLastUpdate(long time) { this.lastUpdate = time; }
}
