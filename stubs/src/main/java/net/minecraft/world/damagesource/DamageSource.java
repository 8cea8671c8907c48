// Stand-in for Minecraft's DamageSource (net.minecraft.world.damagesource.DamageSource), written from this add-on's callers.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity causingEntity;
    private final Entity directEntity;
    /**
     * This is never read here, while the real class returns it from a getter that falls back to
     * the direct entity's position.
     */
    private final Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type) {
        this(type, null, null, null);
    }

    /** getEntity(): the entity responsible (owner/shooter). */
    public Entity m_7639_() { return causingEntity; }

    /** getDirectEntity(): the entity that touched the victim (projectile or attacker). */
    public Entity m_7640_() { return directEntity; }

    public Holder<DamageType> m_269150_() { return type; }
    public DamageType type() { return type.m_203334_(); }
    public String getMsgId() { return type().msgId(); }

    public boolean is(ResourceKey<DamageType> key) { return type.m_203565_(key); }
    public boolean m_276093_(ResourceKey<DamageType> key) { return is(key); }

    @Override
    public String toString() {
        return "DamageSource (" + getMsgId() + ")";
    }
}
