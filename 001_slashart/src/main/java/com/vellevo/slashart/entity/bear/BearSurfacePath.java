/*
 * Builds the profile a horizontal line leaves on the terrain: it walks 100 blocks from the origin
 * along the yaw, cuts the walk at every block boundary, and for each piece scans its column
 * downward until collision boxes cover it. The highest box over each sub-interval becomes a floor
 * run; equal-height runs are merged, and where two touching runs differ in height appendWall adds
 * the block faces between them. Points are offsets from the origin, with x and z along the
 * direction and y relative to the origin's height. write and read move the list as a count plus
 * nine floats per segment, limited to MAX_SEGMENTS.
 */
package com.vellevo.slashart.entity.bear;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class BearSurfacePath {
    /**
     * from and to are offsets from the trace origin; normal points straight up for floors and
     * horizontally out of the face for walls.
     */
    public record Segment(Vec3 from, Vec3 to, Vec3 normal) {}
    /**
     * start and end are distances along the path, height is the box's top y, and entry and exit
     * are horizontal normals of the faces where the path enters and leaves the box.
     */
    private record Span(double start, double end, double height, Vec3 entry, Vec3 exit) {}
    /**
     * TRACE_HEIGHT serves both as the path length and as the cap above origin y for the downward
     * scans.
     */
    private static final double EPS = .000001, TRACE_HEIGHT = 100;
    private static final int MAX_SEGMENTS = 2048;
    private BearSurfacePath() {}

    // Follows the top surface along the yaw direction, returning floor and wall segments relative to the origin.
    public static List<Segment> trace(ServerLevel level, Vec3 origin, float yaw) {
        Vec3 forward = Vec3.m_82498_(0, yaw);
        double fx = forward.f_82479_, fz = forward.f_82481_; TreeSet<Double> cuts = new TreeSet<>();
        // Example: origin x 0.5 facing along +x gives cuts at 0, 0.5, 1.5, up to 99.5, and 100, so
        // each piece lies inside a single column.
        cuts.add(0.0); cuts.add(TRACE_HEIGHT); crossings(cuts, origin.f_82479_, fx); crossings(cuts, origin.f_82481_, fz);
        List<Double> distances = new ArrayList<>(cuts); List<Span> runs = new ArrayList<>();
        for (int i = 1; i < distances.size(); i++) {
            double start = distances.get(i - 1), end = distances.get(i);
            // Nearly equal cuts from the x and z crossings would give empty pieces, so those are
            // skipped.
            if (end - start < EPS) continue;
            // The piece's midpoint picks its column, since its ends lie on block edges.
            Vec3 mid = origin.m_82549_(forward.m_82490_((start + end) / 2));
            int x = (int) Math.floor(mid.f_82479_), z = (int) Math.floor(mid.f_82481_);
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, level.m_141937_(), z);
            // If the column fails this level check, the piece adds no run and leaves a gap in the
            // path.
            if (!level.m_46805_(pos)) continue;
            // The scan starts at the lowest of the heightmap value, the highest buildable y and
            // floor(origin y + 100).
            int top = Math.min(
                level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z),
                Math.min(level.m_151558_() - 1, (int) Math.floor(origin.f_82480_ + TRACE_HEIGHT)));
            List<Span> spans = new ArrayList<>();
            for (int y = top; y >= level.m_141937_(); y--) {
                pos.m_142448_(y); BlockState state = level.m_8055_(pos);
                // Air and blocks in tag BlockTags.f_13035_ are not treated as surface.
                if (state.m_60795_() || state.m_204336_(BlockTags.f_13035_)) continue;
                for (AABB shape : state.m_60812_(level, pos).m_83299_()) {
                    Span span = clip(origin, forward, shape.m_82386_(x, y, z), start, end);
                    if (span != null) spans.add(span);
                }
                // Once the clipped boxes leave no gap over [start, end], lower blocks cannot show
                // through, so the scan stops.
                if (covered(spans, start, end)) break;
            }
            TreeSet<Double> edges = new TreeSet<>(); edges.add(start); edges.add(end);
            for (Span span : spans) { edges.add(span.start); edges.add(span.end); }
            List<Double> points = new ArrayList<>(edges);
            for (int j = 1; j < points.size(); j++) {
                // Each sub-interval between span edges takes the highest span covering its
                // midpoint; one that no span covers adds no run.
                double left = points.get(j - 1), right = points.get(j), middle = (left + right) / 2;
                if (right - left < EPS) continue;
                Span chosen = spans.stream()
                    .filter(span -> middle >= span.start && middle <= span.end)
                    .max(Comparator.comparingDouble(Span::height)).orElse(null);
                if (chosen != null) runs.add(new Span(left, right, chosen.height, chosen.entry, chosen.exit));
            }
        }
        // Touching runs of equal height join, keeping the first entry and last exit normal, e.g.
        // two 1-long runs at height 64 become one 2-long run.
        List<Span> merged = new ArrayList<>();
        for (Span run : runs) {
            if (!merged.isEmpty()) {
                Span last = merged.get(merged.size() - 1);
                if (Math.abs(last.end - run.start) < EPS && Math.abs(last.height - run.height) < EPS) {
                    merged.set(merged.size() - 1, new Span(
                        last.start, run.end, run.height, last.entry, run.exit));
                    continue;
                }
            }
            merged.add(run);
        }
        List<Segment> result = new ArrayList<>(); Span previous = null;
        for (Span span : merged) {
            // A wall is added only between runs that touch and differ in height; a gap between
            // runs gets none.
            if (previous != null && Math.abs(previous.end - span.start) < EPS
                && Math.abs(previous.height - span.height) > EPS) {
                // Rising uses the higher run's entry face, facing back toward the origin; falling
                // uses the previous, higher run's exit face, facing forward. A near-zero normal
                // falls back to reversed forward when rising and forward when falling.
                boolean rising = span.height > previous.height; Vec3 normal = rising ? span.entry : previous.exit;
                if (normal.m_82556_() < EPS) normal = forward.m_82490_(rising ? -1 : 1);
                appendWall(level, origin, forward, span.start, previous.height, span.height, normal, result);
            }
            // The floor sits at the run's box top, offset by origin y, with an upward normal.
            result.add(new Segment(
                point(forward, span.start, span.height - origin.f_82480_),
                point(forward, span.end, span.height - origin.f_82480_), new Vec3(0, 1, 0)));
            previous = span;
        }
        // Capping at MAX_SEGMENTS keeps the list within the limit that read accepts.
        return result.size() > MAX_SEGMENTS ? List.copyOf(result.subList(0, MAX_SEGMENTS)) : List.copyOf(result);
    }

    // Adds vertical segments for the block faces that form the step between two surface heights.
    private static void appendWall(ServerLevel level, Vec3 origin, Vec3 forward, double distance,
        double from, double to, Vec3 normal, List<Segment> result) {
        // Stepping 0.001 against the normal moves the sample into the taller column, whose face
        // forms the step, for both rising and falling normals.
        Vec3 boundary = origin.m_82549_(forward.m_82490_(distance)), inside = boundary.m_82546_(normal.m_82490_(.001));
        int x = (int) Math.floor(inside.f_82479_), z = (int) Math.floor(inside.f_82481_);
        double low = Math.min(from, to), high = Math.max(from, to); List<double[]> intervals = new ArrayList<>();
        // No wall is added when this level check fails for the column.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(x, (int) Math.floor(low), z); if (!level.m_46805_(pos)) return;
        for (int y = Math.max(level.m_141937_(), (int) Math.floor(low));
             y < Math.min(level.m_151558_(), Math.ceil(high)); y++) {
            pos.m_142448_(y); BlockState state = level.m_8055_(pos);
            if (state.m_60795_() || state.m_204336_(BlockTags.f_13035_)) continue;
            for (AABB local : state.m_60812_(level, pos).m_83299_()) {
                // A box counts when its face on the normal's side lies within 0.002 of the
                // boundary and the boundary falls inside that face's other horizontal extent.
                AABB box = local.m_82386_(x, y, z); boolean face = Math.abs(normal.f_82479_) > .5
                    ? Math.abs(boundary.f_82479_ - (normal.f_82479_ < 0 ? box.f_82288_ : box.f_82291_)) < .002
                    && boundary.f_82481_ >= box.f_82290_ - EPS && boundary.f_82481_ <= box.f_82293_ + EPS
                    : Math.abs(boundary.f_82481_ - (normal.f_82481_ < 0 ? box.f_82290_ : box.f_82293_)) < .002
                    && boundary.f_82479_ >= box.f_82288_ - EPS && boundary.f_82479_ <= box.f_82291_ + EPS;
                // Each face is clipped to the step's height range.
                double clippedLow = Math.max(low, box.f_82289_), clippedHigh = Math.min(high, box.f_82292_);
                if (face && clippedHigh - clippedLow > EPS) intervals.add(new double[] { clippedLow, clippedHigh });
            }
        }
        // Intervals sorted by lower end are joined when they overlap or touch, so stacked blocks
        // give one segment.
        intervals.sort(Comparator.comparingDouble(value -> value[0])); List<double[]> merged = new ArrayList<>();
        for (double[] value : intervals) {
            if (!merged.isEmpty() && value[0] <= merged.get(merged.size() - 1)[1] + EPS) {
                merged.get(merged.size() - 1)[1] = Math.max(value[1], merged.get(merged.size() - 1)[1]);
            } else merged.add(value);
        }
        for (double[] value : merged) {
            // Rising walls run bottom to top and falling walls top to bottom, following the path's
            // direction.
            result.add(new Segment(
                point(forward, distance, (to > from ? value[0] : value[1]) - origin.f_82480_),
                point(forward, distance, (to > from ? value[1] : value[0]) - origin.f_82480_), normal));
        }
    }
    private static Vec3 point(Vec3 forward, double distance, double y) {
        return new Vec3(forward.f_82479_ * distance, y, forward.f_82481_ * distance);
    }
    // Distances along the path at which it crosses a block boundary on one axis.
    private static void crossings(TreeSet<Double> cuts, double origin, double direction) {
        // A direction component under EPS never crosses a boundary on that axis.
        if (Math.abs(direction) < EPS) return; double end = origin + direction * TRACE_HEIGHT;
        // 0 and 100 are already cuts, so only interior crossings are added.
        for (int boundary = (int) Math.floor(Math.min(origin, end)) + 1; boundary <= Math.ceil(Math.max(origin, end)); boundary++) {
            // Distance along the path at which this axis coordinate reaches the integer boundary.
            double distance = (boundary - origin) / direction;
            if (distance > EPS && distance < TRACE_HEIGHT - EPS) cuts.add(distance);
        }
    }
    // Horizontal slab clip of the path against a box, limited to [start, end].
    private static Span clip(Vec3 origin, Vec3 forward, AABB box, double start, double end) {
        // Slab method on x and z only; y is left out because the height comes from the box top.
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY; Vec3 entryNormal = Vec3.f_82478_, exitNormal = Vec3.f_82478_;
        for (int axis = 0; axis < 2; axis++) {
            double o = axis == 0 ? origin.f_82479_ : origin.f_82481_, d = axis == 0 ? forward.f_82479_ : forward.f_82481_;
            double lo = axis == 0 ? box.f_82288_ : box.f_82290_, hi = axis == 0 ? box.f_82291_ : box.f_82293_;
            // Moving parallel to an axis, the path is either outside the box on it everywhere or
            // not limited by it at all.
            if (Math.abs(d) < EPS) { if (o < lo || o > hi) return null; continue; }
            double nearT = (lo - o) / d, farT = (hi - o) / d;
            Vec3 n = axis == 0 ? new Vec3(-Math.signum(d), 0, 0) : new Vec3(0, 0, -Math.signum(d));
            // Entry is the latest near plane, with a normal against the motion; exit is the
            // earliest far plane, with a normal along it. Example: origin (0.5, y, 0.5) moving +z
            // into box x 0..1, z 3..4 gives 2.5 to 3.5, entry (0,0,-1), exit (0,0,1).
            if (Math.min(nearT, farT) > enter) { enter = Math.min(nearT, farT); entryNormal = n; }
            if (Math.max(nearT, farT) < exit) { exit = Math.max(nearT, farT); exitNormal = n.m_82490_(-1); }
        }
        // Clamped to the current piece; an overlap not over EPS gives null.
        enter = Math.max(start, enter); exit = Math.min(end, exit);
        return exit - enter > EPS ? new Span(enter, exit, box.f_82292_, entryNormal, exitNormal) : null;
    }
    private static boolean covered(List<Span> spans, double start, double end) {
        if (spans.isEmpty()) return false;
        // Sweeps spans in start order; a gap over EPS before the current reach fails, otherwise
        // the reach must get to end.
        double reach = start;
        for (Span span : spans.stream().sorted(Comparator.comparingDouble(Span::start)).toList()) {
            if (span.start > reach + EPS) return false;
            reach = Math.max(reach, span.end);
        }
        return reach >= end - EPS;
    }
    public static void write(FriendlyByteBuf buffer, List<Segment> segments) {
        // The count comes first, then from, to and normal as three floats each, narrowed from
        // double.
        buffer.m_130130_(segments.size());
        for (Segment segment : segments) {
            for (Vec3 vector : new Vec3[] { segment.from, segment.to, segment.normal }) {
                buffer.writeFloat((float) vector.f_82479_); buffer.writeFloat((float) vector.f_82480_);
                buffer.writeFloat((float) vector.f_82481_);
            }
        }
    }
    public static List<Segment> read(FriendlyByteBuf buffer) {
        // Counts outside 0 to MAX_SEGMENTS throw, matching the cap in trace.
        int count = buffer.m_130242_(); if (count < 0 || count > MAX_SEGMENTS) throw new IllegalArgumentException("Invalid surface path size");
        List<Segment> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            result.add(new Segment(vector(buffer), vector(buffer), vector(buffer)));
        }
        return List.copyOf(result);
    }
    private static Vec3 vector(FriendlyByteBuf buffer) {
        float x = buffer.readFloat(), y = buffer.readFloat(), z = buffer.readFloat();
        // NaN or infinite coordinates throw instead of becoming segments.
        if (!Float.isFinite(x) || !Float.isFinite(y) || !Float.isFinite(z)) throw new IllegalArgumentException("Invalid surface path coordinate");
        return new Vec3(x, y, z);
    }
}
