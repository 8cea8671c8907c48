// Stand-in for SlashBlade's IConcentrationRank (mods.flammpfeil.slashblade.capability.concentrationrank.IConcentrationRank), written from this add-on's callers.
package mods.flammpfeil.slashblade.capability.concentrationrank;

import net.minecraft.world.entity.LivingEntity;

/**
 * Style rank of a living entity: raw points, one rank level per getUnitCapacity() points
 * (level 1.5 = 1.5 units). Points are capped just below SSS + 1.
 */
public interface IConcentrationRank {
    enum ConcentrationRanks {
        NONE(0), D(1), C(2), B(3), A(4), S(5), SS(6), SSS(7);

        public final int level;

        ConcentrationRanks(int level) {
            this.level = level;
        }

        public static ConcentrationRanks getRankFromLevel(float level) {
            int floor = (int) Math.floor(level);
            ConcentrationRanks result = NONE;
            for (ConcentrationRanks r : values()) {
                if (r.level <= floor) result = r;
            }
            return result;
        }
    }

    long getRawRankPoint();

    void setRawRankPoint(long point);

    long getLastUpdate();

    void setLastUpdate(long time);

    default long getUnitCapacity() {
        return 300L;
    }

    default long getMaxCapacity() {
        return getUnitCapacity() * (ConcentrationRanks.SSS.level + 1) - 1;
    }

    /** Points at the given game time (no decay in the stand-in). */
    default long getRankPoint(long time) {
        return getRawRankPoint();
    }

    default void setRankPoint(long point) {
        setRawRankPoint(Math.max(0L, Math.min(getMaxCapacity(), point)));
    }

    default void addRankPoint(LivingEntity user, long point) {
        long time = user == null ? getLastUpdate() : user.m_9236_().m_46467_();
        setRankPoint(getRankPoint(time) + point);
        setLastUpdate(time);
    }

    default float getRankLevel(long time) {
        return getRankPoint(time) / (float) getUnitCapacity();
    }

    default ConcentrationRanks getRank(long time) {
        return ConcentrationRanks.getRankFromLevel(getRankLevel(time));
    }
}
