// Stand-in for Minecraft's LivingEntity (net.minecraft.world.entity.LivingEntity), written from this add-on's callers.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Plain living entity: health from the MAX_HEALTH attribute, its type's attributes with modifiers, effects counted down
 * each tick, Forge's hurt flow (LivingAttackEvent, invulnerableTime, LivingHurtEvent, LivingDamageEvent,
 * LivingDeathEvent), knockback (LivingKnockBackEvent), hands, and simple physics (gravity + drag) for
 * entities the server controls (not players).
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private boolean fallFlying;
    private int fallFlyTicks;
    private boolean discardFriction;

    public float f_20883_; // yBodyRot
    public float f_20884_; // yBodyRotO
    public float f_20885_; // yHeadRot
    public float f_20886_; // yHeadRotO
    public int f_20916_;   // hurtTime
    public int f_20917_;   // hurtDuration
    public int f_20919_;   // deathTime
    public float f_20898_; // lastHurt
    public boolean f_20890_; // dead
    public Player f_20888_; // lastHurtByPlayer
    public int f_20889_;   // lastHurtByPlayerTime
    public boolean f_20911_; // swinging
    public InteractionHand f_20912_; // swingingArm
    public int f_20913_;   // swingTime

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = (float) m_21133_(Attributes.f_22276_);
        this.f_20885_ = this.f_20883_ = getYRot();
    }

    // ---- attributes ----
    public AttributeMap m_21204_() { return attributes; }
    public AttributeInstance m_21051_(Attribute attribute) { if (attribute == Attributes.f_22281_) syncHeldModifier(); return attributes.getInstance(attribute); }
    public double m_21133_(Attribute attribute) { if (attribute == Attributes.f_22281_) syncHeldModifier(); return attributes.getValue(attribute); }

    private static final java.util.UUID HELD_ATTACK = java.util.UUID.fromString("cb3f55d3-645c-4f38-a497-9c13a33db5cf");

    /** The main-hand item's attack modifier, as Minecraft applies a held item's attribute modifiers. */
    private void syncHeldModifier() {
        // Minecraft applies a held item's modifiers when it notices an equipment change while
        // ticking; this stub instead refreshes only the attack-damage modifier, and does so each
        // time that attribute is read.
        AttributeInstance attack = attributes.getInstance(Attributes.f_22281_);
        attack.removeModifier(HELD_ATTACK);
        ItemStack held = m_21205_();
        double bonus = held.m_41619_() ? 0.0D : held.m_41720_().attackDamageModifier(held);
        if (bonus != 0.0D) attack.addTransientModifier(new net.minecraft.world.entity.ai.attributes.AttributeModifier(HELD_ATTACK, "Held item", bonus, net.minecraft.world.entity.ai.attributes.AttributeModifier.Operation.ADDITION));
    }

    // ---- health ----
    public float m_21223_() { return health; }
    public void m_21153_(float health) { this.health = Math.max(0.0F, Math.min(health, m_21233_())); }
    public float m_21233_() { return (float) m_21133_(Attributes.f_22276_); }
    /**
     * Minecraft first posts Forge's LivingHealEvent, which can change or cancel the amount; this
     * stub heals directly.
     */
    public void m_5634_(float amount) { float h = m_21223_(); if (h > 0.0F) m_21153_(h + amount); }
    public boolean m_21224_() { return m_21223_() <= 0.0F; }
    @Override public boolean m_6084_() { return !m_213877_() && m_21223_() > 0.0F; }
    @Override public boolean m_6087_() { return !m_213877_(); }
    @Override public boolean m_6094_() { return m_6084_() && !m_5833_(); }

    // ---- effects ----
    public boolean m_7292_(MobEffectInstance effect) { return m_147207_(effect, null); }
    /**
     * Minecraft checks canBeAffected and posts Forge's effect events before adding; this stub does
     * neither, and it replaces a weaker instance outright instead of merging into it.
     */
    public boolean m_147207_(MobEffectInstance effect, Entity source) {
        MobEffect type = effect.m_19544_();
        MobEffectInstance old = activeEffects.get(type);
        if (old != null) {
            if (old.m_19564_() > effect.m_19564_() || (old.m_19564_() == effect.m_19564_() && !old.m_267633_() && old.m_19557_() >= effect.m_19557_() && !effect.m_267633_())) return false;
            type.m_6386_(this, attributes, old.m_19564_());
        }
        MobEffectInstance copy = new MobEffectInstance(effect);
        activeEffects.put(type, copy);
        type.m_6385_(this, attributes, copy.m_19564_());
        return true;
    }
    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance m_21124_(MobEffect effect) { return activeEffects.get(effect); }
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.m_6386_(this, attributes, removed.m_19564_());
        return true;
    }
    public Collection<MobEffectInstance> m_21220_() { return activeEffects.values(); }

    protected void m_21217_() {
        java.util.List<Map.Entry<MobEffect, MobEffectInstance>> expired = new java.util.ArrayList<>();
        for (Map.Entry<MobEffect, MobEffectInstance> e : new java.util.ArrayList<>(activeEffects.entrySet())) {
            if (!e.getValue().m_19552_(this, () -> {})) expired.add(e);
        }
        for (Map.Entry<MobEffect, MobEffectInstance> e : expired) {
            if (activeEffects.remove(e.getKey(), e.getValue())) e.getKey().m_6386_(this, attributes, e.getValue().m_19564_());
        }
    }

    // ---- damage ----
    public void m_6703_(LivingEntity mob) { this.lastHurtByMob = mob; this.lastHurtByMobTimestamp = f_19797_; }

    /**
     * hurt as Forge does it: LivingAttackEvent (cancel = no hurt), invulnerableTime (while above 10 only the
     * excess over the last hurt counts), LivingHurtEvent and LivingDamageEvent (amount replaceable), health,
     * attacker bookkeeping, knockback from the attacker, LivingDeathEvent and death.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        if (m_9236_() == null || m_9236_().m_5776_()) return false;
        if (m_21224_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        boolean fullHit = true;
        if (f_19802_ > 10) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fullHit = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living) m_6703_(living);
            if (attacker instanceof Player player) { f_20889_ = 100; f_20888_ = player; }
        }
        if (fullHit) {
            m_5834_();
            if (attacker != null) {
                double dx = attacker.getX() - getX();
                double dz = attacker.getZ() - getZ();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }
        if (m_21224_()) m_6667_(source);
        return true;
    }

    /** actuallyHurt: LivingHurtEvent, LivingDamageEvent, then health. */
    protected void m_6475_(DamageSource source, float amount) {
        // Unlike Minecraft, no armor, enchantment or absorption reduction happens between
        // LivingHurtEvent and LivingDamageEvent here.
        if (m_6673_(source)) return;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        amount = hurt.getAmount();
        if (amount <= 0.0F) return;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        amount = damage.getAmount();
        if (amount != 0.0F) m_21153_(m_21223_() - amount);
    }

    /** die: LivingDeathEvent (cancel = stays alive at its current health), then the dead flag. */
    public void m_6667_(DamageSource source) {
        // Minecraft's die also credits the killer, drops loot and experience and sets the dying
        // pose; here only the flag is set.
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        f_20890_ = true;
    }

    /** tickDeath: removed 20 ticks after dying (players stay). */
    protected void m_6153_() {
        f_20919_++;
        if (f_20919_ >= 20 && !m_213877_() && !(this instanceof Player)) m_142687_(RemovalReason.KILLED);
    }

    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength();
        x = event.getRatioX();
        z = event.getRatioZ();
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 motion = m_20184_();
        double len = Math.sqrt(x * x + z * z);
        double kx = len < 1.0E-4 ? 0.0 : x / len * strength;
        double kz = len < 1.0E-4 ? 0.0 : z / len * strength;
        m_20334_(motion.x / 2.0 - kx, m_20096_() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y, motion.z / 2.0 - kz);
    }

    public boolean m_6779_(LivingEntity target) { return target.m_142066_(); } // canAttack
    public boolean m_142066_() { return !m_20147_() && m_142065_(); } // canBeSeenAsEnemy
    public boolean m_142065_() { return !m_5833_() && m_6084_(); }   // canBeSeenByAnyone

    // ---- hands / items ----
    public ItemStack m_21120_(InteractionHand hand) { return hands.getOrDefault(hand, ItemStack.f_41583_); }
    public void m_21008_(InteractionHand hand, ItemStack stack) { hands.put(hand, stack == null ? ItemStack.f_41583_ : stack); }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public ItemStack getMainHandItem() { return m_21205_(); }
    public ItemStack m_21206_() { return m_21120_(InteractionHand.OFF_HAND); }

    public void m_21190_(InteractionHand hand) { m_21011_(hand, false); }
    /**
     * updateSelf is ignored and the swing always restarts; Minecraft restarts it only when not
     * already mid-swing, and sends the swing to watching clients.
     */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        f_20913_ = -1;
        f_20911_ = true;
        f_20912_ = hand;
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }
    public ItemStack m_21211_() { return useItem; }
    public void m_5810_() { useItem = ItemStack.f_41583_; useItemRemaining = 0; } // stopUsingItem

    protected void setFallFlying(boolean flying) { this.fallFlying = flying; if (!flying) fallFlyTicks = 0; }
    public int m_21256_() { return fallFlyTicks; } // getFallFlyingTicks
    public void m_267651_(boolean discard) { this.discardFriction = discard; } // setDiscardFriction

    // ---- rotation ----
    @Override
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        super.m_7678_(x, y, z, yRot, xRot);
        f_20885_ = f_20886_ = f_20883_ = f_20884_ = yRot;
    }

    // ---- ticking ----
    @Override
    public void m_6075_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_6075_();
        if (f_20916_ > 0) f_20916_--;
        if (f_19802_ > 0) f_19802_--;
        if (m_21224_()) m_6153_();
        if (f_20889_ > 0) f_20889_--; else f_20888_ = null;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        m_21217_();
    }

    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        // When the countdown ends the use just stops; Minecraft finishes the item at that point,
        // for example eating it.
        if (m_6117_() && --useItemRemaining <= 0) m_5810_();
        if (fallFlying) fallFlyTicks++;
        // Swing length is fixed at 6 ticks; Minecraft lengthens or shortens it with Haste and
        // Mining Fatigue.
        if (f_20911_ && ++f_20913_ >= 6) { f_20913_ = 0; f_20911_ = false; }
        m_8107_();
    }

    /** aiStep: ends fall flying where it can't go on, and moves the entities this side controls: gravity, move, drag. */
    public void m_8107_() {
        m_21323_();
        if (m_6109_() && !m_21224_()) m_7023_(Vec3.f_82478_);
    }

    /** updateFallFlying: no item of the stand-in lets an entity glide, so fall flying ends on the next update. */
    private void m_21323_() {
        if (fallFlying) setFallFlying(false);
    }

    /** travel: plain physics: move by the motion, then gravity 0.08 and drag (0.98 vertical, 0.91 air / 0.546 ground). */
    public void m_7023_(Vec3 input) {
        // The input vector is ignored; Minecraft moves by it at the entity's speed, and its ground
        // drag comes from the block below rather than a fixed 0.546.
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 v = m_20184_();
        double dy = v.y;
        if (!m_20068_()) dy -= 0.08;
        double f = discardFriction ? 1.0 : (m_20096_() ? 0.546 : 0.91);
        m_20334_(v.x * f, dy * 0.98, v.z * f);
    }

    /** jumpFromGround: upward motion 0.42 and Forge's LivingJumpEvent. */
    public void m_6135_() {
        Vec3 v = m_20184_();
        // Minecraft also adds Jump Boost and a forward push while sprinting; this stub does not.
        m_20334_(v.x, 0.42, v.z);
        f_19812_ = true;
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Only health is saved; Minecraft also writes effects, attributes, and hurt and death
        // times.
        tag.m_128350_("Health", m_21223_());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) m_21153_(tag.m_128457_("Health"));
    }
}
