// Stand-in for Minecraft's MobEffectInstance (net.minecraft.world.effect.MobEffectInstance): one active effect with
// its remaining duration and amplifier; LivingEntity calls tick(...) each tick.
package net.minecraft.world.effect;

import net.minecraft.nbt.CompoundTag;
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

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true, true);
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(MobEffect effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public MobEffect getEffect() { return effect; }
    public MobEffect m_19544_() { return effect; }
    public int getDuration() { return duration; }
    public int m_19557_() { return duration; }
    public int getAmplifier() { return amplifier; }
    public int m_19564_() { return amplifier; }
    public boolean isAmbient() { return ambient; }
    public boolean m_19571_() { return ambient; }
    public boolean isVisible() { return visible; }
    public boolean m_19572_() { return visible; }
    public boolean showIcon() { return showIcon; }
    public boolean m_19575_() { return showIcon; }
    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }
    public boolean m_267633_() { return isInfiniteDuration(); }
    public String getDescriptionId() { return effect.getDescriptionId(); }
    public String m_19576_() { return getDescriptionId(); }

    /**
     * update(other): merges a newly added instance of the same effect into this one (higher amplifier wins;
     * same amplifier keeps the longer duration). Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && (other.isInfiniteDuration() || !isInfiniteDuration() && other.duration > duration)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient) { ambient = other.ambient; changed = true; }
        if (other.visible != visible) { visible = other.visible; changed = true; }
        if (other.showIcon != showIcon) { showIcon = other.showIcon; changed = true; }
        return changed;
    }

    public boolean m_19558_(MobEffectInstance other) { return update(other); }

    /** Plain tick hook: runs the effect's per-tick work and counts down. Returns true while still active. */
    public boolean tick(LivingEntity entity) {
        if (isInfiniteDuration()) {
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
        boolean ran = effect.m_6584_(isInfiniteDuration() ? 0 : duration, amplifier) && (duration > 0 || isInfiniteDuration());
        boolean active = tick(entity);
        if (ran && onUpdate != null) onUpdate.run();
        return active;
    }

    public CompoundTag save(CompoundTag tag) {
        tag.putByte("Amplifier", (byte) amplifier);
        tag.putInt("Duration", duration);
        tag.putBoolean("Ambient", ambient);
        tag.putBoolean("ShowParticles", visible);
        tag.putBoolean("ShowIcon", showIcon);
        return tag;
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
