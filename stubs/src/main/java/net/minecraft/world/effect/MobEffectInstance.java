// Stand-in for Minecraft's MobEffectInstance (net.minecraft.world.effect.MobEffectInstance): one active effect with
// its remaining duration and amplifier; LivingEntity calls tick(...) each tick.
package net.minecraft.world.effect;

import net.minecraft.world.entity.LivingEntity;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;

    private final MobEffect effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect m_19544_() { return effect; }
    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }
    public boolean m_267633_() { return isInfiniteDuration(); }
    public String getDescriptionId() { return effect.getDescriptionId(); }

    /** Plain tick hook: runs the effect's per-tick work and counts down. Returns true while still active. */
    public boolean tick(LivingEntity entity) {
        if (isInfiniteDuration()) {
            // Infinite effects pass a fixed 0 to the tick check here, and 0 % k is 0, so
            // regeneration heals every tick; the game passes the entity's tick count instead.
            if (effect.m_6584_(0, amplifier)) effect.m_6742_(entity, amplifier);
            return true;
        }
        if (duration > 0) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            duration--;
        }
        return duration > 0;
    }

    /** tick(entity, onUpdate): as tick(entity); onUpdate is run when the effect's per-tick work ran. */
    public boolean m_19552_(LivingEntity entity, Runnable onUpdate) {
        // The game runs onUpdate when a stored hidden effect takes over; this stub keeps no hidden
        // effect and runs it whenever the per-tick work ran.
        boolean ran = effect.m_6584_(isInfiniteDuration() ? 0 : duration, amplifier) && (duration > 0 || isInfiniteDuration());
        boolean active = tick(entity);
        if (ran && onUpdate != null) onUpdate.run();
        return active;
    }

    @Override
    public int compareTo(MobEffectInstance o) {
        return Integer.compare(o.amplifier, amplifier);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobEffectInstance m && m.effect == effect && m.duration == duration && m.amplifier == amplifier
                && m.ambient == ambient && m.visible == visible && m.showIcon == showIcon;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(effect, duration, amplifier, ambient); }

    @Override
    public String toString() { return getDescriptionId() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
