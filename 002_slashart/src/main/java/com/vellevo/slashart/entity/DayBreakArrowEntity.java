/*
 * Defines an entity that replays a precomputed list of points instead of simulating motion. A
 * server-side constructor takes the owning DayBreakWaveEntity, the path, a color and a birth
 * value; writeSpawnData and readSpawnData carry birth, color and path in the spawn packet built by
 * m_5654_. Each m_8119_ call takes age as m_46467_() minus birth, places the entity at the
 * interpolated point from at(), and removes it once the trail time has run out. The
 * VelleVoStarArrowVisual methods sample the same at() function behind the head to draw the trail.
 * turn, turningTrajectory and straightTrajectory are static helpers that build the paths.
 */
package com.vellevo.slashart.entity;

import com.vellevo.library.vfx.VelleVoStarArrowVisual;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;

/**
 * Implements IEntityAdditionalSpawnData so the whole trajectory is sent with the spawn packet.
 */
public final class DayBreakArrowEntity
        extends Entity
        implements VelleVoStarArrowVisual,
        IEntityAdditionalSpawnData {
    /**
     * A turning path has 1 + STRAIGHT_TICKS + TURN_TICKS = 11 points, the only count readSpawnData
     * accepts. After the last point the arrow stays TRAIL_TICKS longer before removal.
     */
    public static final int TURN_TICKS =
            5,
            STRAIGHT_TICKS =
            5,
            TRAIL_TICKS =
            10;
    /**
     * Upper limit on each step's length during the first phase of turningTrajectory.
     */
    public static final double TURN_SPEED = 2;
    /**
     * Subtracted from m_46467_() in age(); one unit of age advances one point along the path.
     */
    private long birth;
    private int color = 0xaaddff;
    /**
     * Set only by the server constructor, so the packet-built instance leaves it null. The null
     * check in m_8119_ is reached only when f_46443_ is false.
     */
    private DayBreakWaveEntity owner;
    /**
     * Empty until a constructor or readSpawnData fills it; while it is empty, at() returns the
     * current m_20182_().
     */
    private List<Vec3> path =
            List.of();

    public DayBreakArrowEntity(
            EntityType<? extends DayBreakArrowEntity> type,
            Level level) {
        super(type,
                level);
        f_19794_ =
                true;
        m_20242_(
                true);
    }

    public DayBreakArrowEntity(
            PlayMessages.SpawnEntity packet,
            Level level) {
        this(CSAEntityRegistry.DAY_BREAK_ARROW.get(),
                level);
    }

    /**
     * path must contain at least one point, because path.get(0) sets the start position. The
     * List.copyOf copy keeps later changes made by the caller out of this entity.
     */
    public DayBreakArrowEntity(
            ServerLevel level,
            DayBreakWaveEntity owner,
            List<Vec3> path,
            int color,
            long birth) {
        this(CSAEntityRegistry.DAY_BREAK_ARROW.get(), level);
        this.owner =
                owner;
        this.path =
                List.copyOf(path);
        this.color =
                color;
        this.birth =
                birth;
        m_146884_(
                path.get(0));
        f_19854_ =
                f_19790_ =
                        m_20185_(
                        );
        f_19855_ =
                f_19791_ =
                        m_20186_(
                        );
        f_19856_ =
                f_19792_ =
                        m_20189_(
                        );
    }

    // Rotates the unit direction from toward to by 1/remaining of the angle between them.
    public static Vec3 turn(
            Vec3 from,
            Vec3 to,
            int remaining) {
        from =
                from.m_82541_(
                );
        to =
                to.m_82541_(
                );
        // A target direction shorter than 1e-12 squared counts as zero, and the current direction
        // is returned unchanged.
        if (to.m_82556_(
        ) < .000000000001)
            return from;
        // With one step left, or no usable current direction, the result jumps straight to the
        // target.
        if (remaining <=
                1
                || from.m_82556_(
        ) < .000000000001)
            return to;
        double dot =
                Mth.m_14008_(
                        from.m_82526_(
                                to),
                        -1,
                        1);
        // Only 1/remaining of the gap is applied. For example, a 90° gap with remaining 5 turns
        // 18° on this call. turningTrajectory passes 5, 4, 3, 2, 1, so the last call returns the
        // target direction exactly.
        double angle =
                Math.acos(
                        dot) / remaining;
        // tangent is the part of to that lies perpendicular to from, so the rotation stays in the
        // plane of the two vectors.
        Vec3 tangent =
                to.m_82546_(
                        from.m_82490_(
                                dot));
        // When the vectors are parallel there is no tangent. If they point the same way, to is
        // returned. If they are opposite, a tangent is built from from with the Y axis, or with
        // the X axis when |from.y| is 0.9 or more.
        if (tangent.m_82556_(
        ) < .000000000001)
            if (dot >
                    0)
                return to;
            else
                tangent =
                        from.m_82537_(
                                Math.abs(
                                        from.f_82480_) <
                                        .9 ? new Vec3(
                                        0,
                                        1,
                                        0) : new Vec3(
                                        1,
                                        0,
                                        0));
        // Combines from weighted by cos(angle) with the normalized tangent weighted by sin(angle),
        // then normalizes the result.
        return from.m_82490_(
                        Math.cos(
                                angle))
                .m_82549_(
                        tangent.m_82541_(
                        ).m_82490_(
                                Math.sin(
                                        angle)))
                .m_82541_(
                );
    }

    /**
     * The first phase takes STRAIGHT_TICKS steps, each turning toward landing and advancing by
     * TURN_SPEED or the remaining distance, whichever is smaller. The second phase adds TURN_TICKS
     * evenly spaced points from where the first phase stopped to landing. For example, with
     * landing 20 blocks straight ahead: five steps of 2 reach 10, then points follow at 12, 14,
     * 16, 18 and 20.
     */
    public static List<Vec3> turningTrajectory(
            Vec3 origin,
            Vec3 landing,
            Vec3 direction) {
        ArrayList<Vec3> points = new ArrayList<>();
        points.add(
                origin);
        Vec3 at =
                origin;
        for (int i =
                1;
                i <=
                        STRAIGHT_TICKS;
                i++
        ) {
            // remaining counts down from 5 to 1, so the fifth step aims directly at landing.
            direction =
                    turn(
                            direction,
                            landing.m_82546_(
                                    at),
                            STRAIGHT_TICKS -
                                    i +
                                    1);
            at =
                    at.m_82549_(
                            direction.m_82490_(
                                    Math.min(
                                            TURN_SPEED,
                                            at.m_82554_(
                                                    landing))));
            points.add(
                    at);
        }
        for (int i =
                1;
                i <=
                        TURN_TICKS;
                i++
        )
            points.add(
                    at.m_165921_(
                            landing,
                            i / (double)
                                    TURN_TICKS));
        return List.copyOf(
                points);
    }

    /**
     * Returns ticks + 1 evenly spaced points, both ends included; for example, ticks 4 gives
     * fractions 0, 0.25, 0.5, 0.75 and 1. Because readSpawnData accepts only 11 points, this
     * entity needs ticks 10.
     */
    public static List<Vec3> straightTrajectory(
            Vec3 origin,
            Vec3 end,
            int ticks) {
        ArrayList<Vec3> points = new ArrayList<>();
        for (int i =
                0;
                i <=
                        ticks;
                i++
        ) points.add(origin.m_165921_(end, (double) i / ticks));
        return List.copyOf(points);
    }

    /**
     * Index of the last path point, never below 1; it is 10 for an 11-point path.
     */
    public int hitTick(
    ) {
        return Math.max(
                1,
                path.size(
                ) - 1);
    }

    /**
     * Clamped at 0, so a birth value ahead of m_46467_() reads as age 0.
     */
    public double age(
            float partial) {
        return Math.max(
                0,
                m_9236_().m_46467_(
                        ) -
                        birth +
                        partial);
    }

    /**
     * Clamps age to [0, hitTick] and interpolates between neighboring points. For example, age 3.4
     * gives the point 40% of the way from path[3] to path[4]. At hitTick or later it returns the
     * last point.
     */
    public Vec3 at(
            double age) {
        if (path.isEmpty(
        ))
            return m_20182_(
            );
        age =
                Mth.m_14008_(
                        age,
                        0,
                        hitTick(
                        ));
        int i =
                (int) age;
        return i >=
                hitTick(
                ) ? path.get(
                hitTick(
                )) : path.get(
                        i).m_165921_(
                        path.get(
                                i +
                                        1),
                        age -
                                i);
    }

    @Override
    public void m_8119_(
    ) {
        super.m_8119_(
        );
        // When f_46443_ is false, the arrow is removed if it has no owner, if the owner's
        // m_213877_() is true, or once age reaches hitTick + TRAIL_TICKS (20 for an 11-point
        // path).
        if (!m_9236_(
        ).f_46443_ &&
                (owner ==
                        null ||
                        owner.m_213877_(
                        ) ||
                        age(0) >=
                                hitTick(
                                ) +
                                        TRAIL_TICKS
                )
        ) {
            m_146870_(
            );
            return;
        }
        // When f_46443_ is true the lookup runs one unit ahead of age. Motion is set to the offset
        // from the current position before the move.
        Vec3 next =
                at(
                        age(
                                0) +
                                (m_9236_(
                                ).f_46443_ ? 1 : 0));
        m_20256_(
                next.m_82546_(
                        m_20182_(
                        )));
        m_146884_(
                next);
    }

    @Override
    public int velleVoStarArrowColor(
    ) {
        return color;
    }

    /**
     * Equal to the removal threshold in m_8119_.
     */
    @Override
    public int velleVoStarArrowLifetime(
    ) {
        return hitTick(
        ) +
                TRAIL_TICKS;
    }

    @Override
    public float velleVoStarArrowVisualScale(
    ) {
        return 1;
    }

    @Override
    public int velleVoStarArrowTrailCount(
    ) {
        return 24;
    }

    @Override
    public Vec3 velleVoStarArrowTrailPoint(
            int index) {
        return velleVoStarArrowTrailPoint(index, 0);
    }

    @Override
    public Vec3 velleVoStarArrowTrailPoint(
            int index,
            float partial) {
        // The head sits one unit behind age and never past hitTick, and each index steps 0.35
        // further back. Index 23 lands 8.05 units behind the head, and at() clamps anything before
        // 0 to the first point.
        return at(Math.min(
                hitTick(
                ), age(
                        partial) -
                        1) -
                index *
                        .35);
    }

    @Override
    public boolean velleVoStarArrowDepthTested(
    ) {
        return true;
    }

    /**
     * Empty override, so these calls never change the position; only at() in m_8119_ and the spawn
     * data place the arrow.
     */
    @Override
    public void m_6453_(
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            int steps,
            boolean teleport) {
    }

    @Override
    public boolean m_6783_(
            double distance) {
        return distance <
                262144;
    }

    @Override
    public AABB m_6921_(
    ) {
        // Joins the current box with a box reaching to the point nine units back along the path,
        // then passes 3 to m_82400_, so the bounds extend over the recent trail.
        return m_20191_(
        ).m_82367_(
                        new AABB(
                                at(
                                        age(
                                                0) -
                                                9),
                                m_20182_(
                                )))
                .m_82400_(
                        3);
    }

    @Override
    public boolean m_6087_(
    ) {
        return false;
    }

    /**
     * No synched data is defined and nothing is saved or loaded; all state comes from a
     * constructor or readSpawnData.
     */
    @Override
    protected void m_8097_(
    ) {
    }

    @Override
    protected void m_7378_(
            CompoundTag tag) {
    }

    @Override
    protected void m_7380_(
            CompoundTag tag) {
    }

    @Override
    public void writeSpawnData(
            FriendlyByteBuf buffer) {
        // The field order must match readSpawnData: birth, color, the point count via m_130130_,
        // then x, y and z doubles for each point.
        buffer.writeLong(
                birth);
        buffer.writeInt(
                color);
        buffer.m_130130_(
                path.size(
                ));
        for (Vec3 point : path) {
            buffer.writeDouble(
                    point.f_82479_);
            buffer.writeDouble(
                    point.f_82480_);
            buffer.writeDouble(
                    point.f_82481_);
        }
    }

    @Override
    public void readSpawnData(
            FriendlyByteBuf buffer) {
        birth =
                buffer.readLong(
                );
        color =
                buffer.readInt(
                );
        int count =
                buffer.m_130242_(
                );
        // Throws IllegalArgumentException for any count other than 11, before any point is read.
        if (count !=
                STRAIGHT_TICKS + TURN_TICKS + 1)
            throw new IllegalArgumentException(
                    "Invalid Daybreak trajectory length");
        ArrayList<Vec3> points =
                new ArrayList<>();
        for (int i =
                0;
                i <
                        count;
                i++
        ) points.add(new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()));
        path =
                List.copyOf(
                        points);
        // Uses the shared birth value and clock, so an arrow spawned late starts partway along its
        // path. The earlier-position fields are seeded from the point one unit before.
        m_146884_(
                at(
                        age(
                                0)));
        Vec3 previous =
                at(
                        age(
                                0) -
                                1);
        f_19854_ =
                f_19790_ =
                        previous.f_82479_;
        f_19855_ =
                f_19791_ =
                        previous.f_82480_;
        f_19856_ =
                f_19792_ =
                        previous.f_82481_;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_(
    ) {
        return NetworkHooks.getEntitySpawningPacket(
                this);
    }
}
