// Stand-in for SlashBlade's ComboState (mods.flammpfeil.slashblade.registry.combo.ComboState), written from this add-on's callers.
package mods.flammpfeil.slashblade.registry.combo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.init.DefaultResources;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import mods.flammpfeil.slashblade.util.TimeValueHelper;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * One state of the blade's combo machine: a motion frame range played at a speed, a priority
 * (lower wins), where a click leads (next) and where running out of time leads (nextOfTimeout),
 * plus actions run on entry (click), every tick, while held, on release, and on each hit.
 */
public class ComboState {
    public static final ResourceKey<Registry<ComboState>> REGISTRY_KEY = ResourceKey.m_135788_(SlashBlade.prefix("combo_state"));

    private final ResourceLocation motionLoc;
    private final int start;
    private final int end;
    private final float speed;
    private final boolean loop;
    private final int priority;
    private final int timeout;
    private final Function<LivingEntity, ResourceLocation> next;
    private final Function<LivingEntity, ResourceLocation> nextOfTimeout;
    private final Consumer<LivingEntity> clickAction;
    private final List<Consumer<LivingEntity>> tickActions;
    private final Consumer<LivingEntity> holdAction;
    private final BiFunction<LivingEntity, Integer, SlashArts.ArtsType> releaseAction;
    private final List<BiConsumer<LivingEntity, LivingEntity>> hitEffects;

    protected ComboState(Builder b) {
        this.motionLoc = b.motionLoc;
        this.start = b.start;
        this.end = b.end;
        this.speed = b.speed;
        this.loop = b.loop;
        this.priority = b.priority;
        this.timeout = b.timeout;
        this.next = b.next;
        this.nextOfTimeout = b.nextOfTimeout;
        this.clickAction = b.clickAction;
        this.tickActions = Collections.unmodifiableList(new ArrayList<>(b.tickActions));
        this.holdAction = b.holdAction;
        this.releaseAction = b.releaseAction;
        this.hitEffects = Collections.unmodifiableList(new ArrayList<>(b.hitEffects));
    }

    public int getStartFrame() { return start; }
    public int getEndFrame() { return end; }
    public float getSpeed() { return speed; }
    public int getPriority() { return priority; }

    /** Play time of the frame range at this speed, plus the extra timeout, in ms. */
    public int getTimeoutMS() {
        return (int) (TimeValueHelper.getMSecFromFrames(Math.abs(end - start)) / (speed == 0.0F ? 1.0F : speed)) + timeout;
    }

    public ResourceLocation getNext(LivingEntity user) { return next.apply(user); }
    public ResourceLocation getNextOfTimeout(LivingEntity user) { return nextOfTimeout.apply(user); }

    public void clickAction(LivingEntity user) { clickAction.accept(user); }

    /** Runs every tick action of this state for the user's current elapsed time. */
    public void tickAction(LivingEntity user) {
        for (Consumer<LivingEntity> action : tickActions) action.accept(user);
    }

    public void holdAction(LivingEntity user) { holdAction.accept(user); }

    public SlashArts.ArtsType releaseAction(LivingEntity user, Integer elapsed) {
        return releaseAction.apply(user, elapsed);
    }

    /** Applies the hit effects to a target the user just hit in this state. */
    public void hitEffect(LivingEntity target, LivingEntity attacker) {
        for (BiConsumer<LivingEntity, LivingEntity> effect : hitEffects) effect.accept(target, attacker);
    }

    /** Ticks since the held blade's last combo change (0 without a blade). */
    public static long getElapsed(LivingEntity user) {
        if (user == null) return 0L;
        ItemStack stack = user.m_21205_();
        ISlashBladeState state = stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        return state == null ? 0L : state.getElapsedTime(user);
    }

    public static ResourceLocation getRegistryKey(ComboState state) {
        return ComboStateRegistry.REGISTRY.get().getKey(state);
    }

    /** Frame-indexed tick actions: put(tick, action) runs action when the elapsed tick equals tick. */
    public static class TimeLineTickAction implements Consumer<LivingEntity> {
        private final Map<Integer, Consumer<LivingEntity>> timeline;

        protected TimeLineTickAction(Map<Integer, Consumer<LivingEntity>> timeline) {
            this.timeline = Collections.unmodifiableMap(new HashMap<>(timeline));
        }

        public static TimeLineTickActionBuilder getBuilder() {
            return new TimeLineTickActionBuilder();
        }

        @Override
        public void accept(LivingEntity user) {
            Consumer<LivingEntity> action = timeline.get((int) getElapsed(user));
            if (action != null) action.accept(user);
        }

        public static class TimeLineTickActionBuilder {
            private final Map<Integer, Consumer<LivingEntity>> timeline = new HashMap<>();

            public TimeLineTickActionBuilder put(int tick, Consumer<LivingEntity> action) {
                timeline.merge(tick, action, Consumer::andThen);
                return this;
            }

            public TimeLineTickAction build() {
                return new TimeLineTickAction(timeline);
            }
        }
    }

    /**
     * A next-function that only lets the combo move on after the given number of motion frames;
     * before that it answers the user's current combo (a click then changes nothing).
     */
    public static class TimeoutNext implements Function<LivingEntity, ResourceLocation> {
        private final long ticks;
        private final Function<LivingEntity, ResourceLocation> next;

        protected TimeoutNext(long ticks, Function<LivingEntity, ResourceLocation> next) {
            this.ticks = ticks;
            this.next = next;
        }

        public static TimeoutNext buildFromFrame(int frames, Function<LivingEntity, ResourceLocation> next) {
            return new TimeoutNext((long) TimeValueHelper.getTicksFromFrames(frames), next);
        }

        @Override
        public ResourceLocation apply(LivingEntity user) {
            if (getElapsed(user) < ticks) {
                ISlashBladeState state = user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
                if (state != null) return state.getComboSeq();
            }
            return next.apply(user);
        }
    }

    public static class Builder {
        private ResourceLocation motionLoc = DefaultResources.defaultMotionLocation;
        private int start = 0;
        private int end = 1;
        private float speed = 1.0F;
        private boolean loop = false;
        private int priority = 1000;
        private int timeout = 0;
        private Function<LivingEntity, ResourceLocation> next = e -> ComboStateRegistry.NONE.getId();
        private Function<LivingEntity, ResourceLocation> nextOfTimeout = e -> ComboStateRegistry.NONE.getId();
        private Consumer<LivingEntity> clickAction = e -> { };
        private final List<Consumer<LivingEntity>> tickActions = new ArrayList<>();
        private Consumer<LivingEntity> holdAction = e -> { };
        private BiFunction<LivingEntity, Integer, SlashArts.ArtsType> releaseAction = (e, t) -> SlashArts.ArtsType.Fail;
        private final List<BiConsumer<LivingEntity, LivingEntity>> hitEffects = new ArrayList<>();

        protected Builder() {
        }

        public static Builder newInstance() {
            return new Builder();
        }

        public Builder motionLoc(ResourceLocation loc) { this.motionLoc = loc; return this; }
        public Builder startAndEnd(int start, int end) { this.start = start; this.end = end; return this; }
        public Builder speed(float speed) { this.speed = speed; return this; }
        public Builder priority(int priority) { this.priority = priority; return this; }
        /** Extra time (ms) the state lasts after its motion. */
        public Builder timeout(int timeout) { this.timeout = timeout; return this; }
        public Builder next(Function<LivingEntity, ResourceLocation> next) { this.next = next; return this; }
        public Builder nextOfTimeout(Function<LivingEntity, ResourceLocation> next) { this.nextOfTimeout = next; return this; }
        public Builder clickAction(Consumer<LivingEntity> action) { this.clickAction = action; return this; }
        public Builder addTickAction(Consumer<LivingEntity> action) { this.tickActions.add(action); return this; }
        public Builder addHitEffect(BiConsumer<LivingEntity, LivingEntity> effect) { this.hitEffects.add(effect); return this; }

        public ComboState build() {
            return new ComboState(this);
        }
    }
}
