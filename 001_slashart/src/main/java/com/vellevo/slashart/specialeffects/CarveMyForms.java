/*
 * Turns combo hits and successful slash arts into carved swords that are summoned around the
 * wielder, kept alive by the server tick, recalled to the wielder and spent as buffs or a plunge
 * attack. A combo slash is tagged with a Mark, and withSlash exposes that mark to the damage
 * handler, which queues a Pending summon. endArt queues a purple sword when the art attempt was
 * committed during the art. At the end of each server tick, tick drains the queued summons and
 * landings and then walks every per-user State to expire, move or sustain its swords. The begin
 * and end calls must pair up in nested order on one thread, because they push and pop thread-local
 * stacks.
 */
package com.vellevo.slashart.specialeffects;

import com.vellevo.slashart.art.BearTheirNames;
import com.vellevo.slashart.config.BearTheirNamesConfig;
import com.vellevo.slashart.config.CarveMyFormsConfig;
import com.vellevo.slashart.config.SwordBuffSetting;
import com.vellevo.slashart.entity.CarvePlungeEffectEntity;
import com.vellevo.slashart.entity.CarvedSwordEntity;
import com.vellevo.slashart.mechanic.CarvePlungePattern;
import com.vellevo.slashart.registry.CSAEntityRegistry;
import com.vellevo.slashart.registry.CSASoundRegistry;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.AttackManager;
import mods.flammpfeil.slashblade.util.TargetSelector;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.targeting.TargetingConditions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Server-side Carve My Forms runtime: slash marking, sword summons, recall and plunge landings. */
@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class CarveMyForms {
    /**
     * Kind indices double as slots in the State arrays and as keys for the config effect lookups.
     * spawnPosition turns GREEN by +60 degrees, BLUE by -60 degrees and leaves PURPLE straight
     * ahead.
     */
    public static final int BLUE = 0, PURPLE = 1, GREEN = 2;
    /**
     * sustain reapplies a buff only when 1 tick or less remains, so a buff is renewed about every
     * 50 ticks while its sword stays.
     */
    public static final int BUFF_TICKS = 51; // Duration of the buffs kept up by nearby swords.
    /**
     * The token is the combo id plus the last action time, so all slashes of one combo action
     * share a token and summon at most one sword.
     */
    private record Mark(LivingEntity user, ItemStack blade, int kind, String token) {}
    private record Pending(Mark mark, Vec3 target) {}
    /**
     * Snapshot of an aerial cleave landing, taken when the combo commits and resolved at the end
     * of the server tick.
     */
    private record Landing(LivingEntity user, ItemStack blade, ServerLevel level, Vec3 position,
                           float yaw, int color) {}
    /**
     * Records one begin call. blade is the main-hand stack at that moment. committed is set later,
     * when a combo or transition is written for the same state, and the matching end call counts
     * only if it is set.
     */
    private static final class ArtAttempt {
        final LivingEntity user; final ISlashBladeState state; final ItemStack blade; boolean committed;
        ArtAttempt(LivingEntity user, ISlashBladeState state) {
            this.user = user; this.state = state; this.blade = user.m_21205_();
        }
    }
    /**
     * Per-user sword bookkeeping, with one slot per kind. ground holds swords planted in the world
     * and carried holds recalled swords that follow the user. consumed keeps up to 32 recent mark
     * tokens. recalledBlade ties the carried swords to the stack held at recall, and plungeBlade
     * ties them to the stack that started an aerial cleave.
     */
    public static final class State {
        public final LivingEntity user; public final ServerLevel level;
        public final CarvedSwordEntity[] ground = new CarvedSwordEntity[3];
        public final CarvedSwordEntity[] carried = new CarvedSwordEntity[3];
        final LinkedHashSet<String> consumed = new LinkedHashSet<>();
        ItemStack recalledBlade = ItemStack.f_41583_, plungeBlade = ItemStack.f_41583_;
        State(LivingEntity user) { this.user = user; level = (ServerLevel) user.m_9236_(); }
    }

    /**
     * LANDINGS and PENDING are filled inside damage and combo callbacks and are emptied only in
     * tick, so entities are spawned outside those callbacks.
     */
    private static final List<Landing> LANDINGS = new ArrayList<>();
    /**
     * The stacks let nested begin and end calls pair up, and each thread sees its own stack. A
     * stack is removed once it is empty.
     */
    private static final ThreadLocal<Deque<ArtAttempt>> TRANSITIONS = ThreadLocal.withInitial(ArrayDeque::new);
    private static final ThreadLocal<Deque<ArtAttempt>> ARTS = ThreadLocal.withInitial(ArrayDeque::new);
    /**
     * Weak keys let a slash effect that is no longer referenced drop its mark without explicit
     * cleanup.
     */
    private static final Map<EntitySlashEffect, Mark> MARKS = new WeakHashMap<>();
    /**
     * Holds the mark of the slash that is currently dealing damage. It is set only while withSlash
     * runs.
     */
    private static final ThreadLocal<Mark> HIT = new ThreadLocal<>();
    private static final Map<UUID, State> STATES = new HashMap<>();
    private static final List<Pending> PENDING = new ArrayList<>();
    /**
     * Nesting counter that is above zero while this class deals its own damage, so tag and hit
     * ignore that damage.
     */
    private static int scriptedDamage;

    /**
     * Returns the cached State only if it belongs to this exact entity object in its current
     * level. A respawned entity, or one in a new level under the same UUID, has its old swords
     * discarded and gets a fresh State.
     */
    public static State state(LivingEntity user) {
        State value = STATES.get(user.m_20148_());
        if (value != null && value.user == user && value.level == user.m_9236_()) return value;
        if (value != null) clear(value);
        value = new State(user); STATES.put(user.m_20148_(), value); return value;
    }

    /**
     * combo_a4 and combo_a5ex mark a slash as BLUE and combo_c marks it as GREEN. Any other combo
     * maps to -1 and leaves the slash unmarked. Slashes from follow-ups flagged as magic are also
     * skipped.
     */
    public static void tag(EntitySlashEffect slash, LivingEntity user) {
        if (slash == null || user.m_9236_().m_5776_() || scriptedDamage > 0 || FollowUpSlashHelper.isMagic(slash)) {
            return;
        }
        ItemStack blade = user.m_21205_();
        blade.getCapability(ItemSlashBlade.BLADESTATE).ifPresent(state -> {
            if (!eligible(user, state)) return;
            ResourceLocation combo = state.getComboSeq();
            int kind = switch (combo.toString()) {
                case "slashblade:combo_a4", "slashblade:combo_a5ex" -> BLUE;
                case "slashblade:combo_c" -> GREEN;
                default -> -1;
            };
            if (kind >= 0) MARKS.put(slash, new Mark(user, blade, kind, combo + ":" + state.getLastActionTime()));
        });
    }

    /**
     * Saves and restores the previous mark so nested calls unwind correctly. A slash without a
     * mark sets null, which makes hit return at once.
     */
    public static <T> T withSlash(EntitySlashEffect slash, Supplier<T> action) {
        Mark previous = HIT.get(); HIT.set(MARKS.get(slash));
        try { return action.get(); }
        finally { if (previous == null) HIT.remove(); else HIT.set(previous); }
    }

    /**
     * With LOWEST priority this runs after the other handlers, so a hit they reduced to zero is
     * ignored. The damage must come from the marked player, who must still hold the same stack,
     * meet the level requirement and not be hitting themselves or an ally.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void hit(LivingDamageEvent event) {
        Mark mark = HIT.get(); if (mark == null || scriptedDamage > 0 || event.getAmount() <= 0.0f
                || event.getSource().m_7639_() != mark.user
                || !(mark.user instanceof Player player)
                || player.f_36078_ < CSASpecialEffectRegistry.CARVE_MY_FORMS.get().getRequestLevel()
                || mark.user.m_21205_() != mark.blade || !mark.user.m_6084_()
                || event.getEntity() == mark.user || mark.user.m_7307_(event.getEntity())) return;
        State state = state(mark.user);
        // add returns false for a token already seen, so a multi-hit action queues one summon.
        // Beyond 32 tokens the oldest are evicted in insertion order.
        if (!state.consumed.add(mark.token)) return;
        while (state.consumed.size() > 32) state.consumed.remove(state.consumed.iterator().next());
        PENDING.add(new Pending(mark, spawnPosition(mark.user, mark.kind)));
    }

    /**
     * The point is 5 blocks from the user along their yaw shifted by the kind's offset, at the
     * user's height. The ground level is found later, in summon.
     */
    public static Vec3 spawnPosition(LivingEntity user, int kind) {
        float offset = kind == GREEN ? 60.0f : kind == BLUE ? -60.0f : 0.0f;
        return user.m_20182_().m_82549_(Vec3.m_82498_(0.0f, user.m_146908_() + offset).m_82490_(5.0));
    }

    /**
     * The given state must be the capability of the stack currently in the main hand, so a state
     * belonging to another item fails.
     */
    private static boolean eligible(LivingEntity user, ISlashBladeState blade) {
        return user instanceof Player player
                && player.f_36078_ >= CSASpecialEffectRegistry.CARVE_MY_FORMS.get().getRequestLevel()
                && !user.m_9236_().m_5776_()
                && user.m_6084_() && !user.m_213877_()
                && user.m_21205_().getCapability(ItemSlashBlade.BLADESTATE).resolve().orElse(null) == blade
                && !blade.isBroken() && !blade.isSealed()
                && blade.hasSpecialEffect(CSASpecialEffectRegistry.CARVE_MY_FORMS.getId());
    }

    public static void beginArt(LivingEntity user, ISlashBladeState blade) {
        if (!user.m_9236_().m_5776_()) ARTS.get().push(new ArtAttempt(user, blade));
    }
    /**
     * Pops the top attempt and queues a purple sword only if the art succeeded and was committed.
     * The same user, state and stack must still be in place, and the BearTheirNames super must be
     * inactive.
     */
    public static void endArt(LivingEntity user, ISlashBladeState blade, boolean success) {
        if (user.m_9236_().m_5776_()) return;
        Deque<ArtAttempt> stack = ARTS.get(); if (stack.isEmpty()) return;
        ArtAttempt attempt = stack.pop(); if (stack.isEmpty()) ARTS.remove();
        if (!success || attempt.user != user || attempt.state != blade || !attempt.committed
                || user.m_21205_() != attempt.blade || !eligible(user, blade)
                || BearTheirNames.isSuperActive(user)) return;
        PENDING.add(new Pending(new Mark(user, attempt.blade, PURPLE, "sa:" + blade.getLastActionTime()),
                spawnPosition(user, PURPLE)));
    }

    public static void beginTransition(LivingEntity user, ISlashBladeState blade) {
        if (!user.m_9236_().m_5776_()) TRANSITIONS.get().push(new ArtAttempt(user, blade));
    }
    /**
     * Marks the top transition when its state matches. endTransition forwards to comboCommitted
     * only for a marked and successful transition.
     */
    public static void transitionWritten(ISlashBladeState blade) {
        Deque<ArtAttempt> stack = TRANSITIONS.get(); if (!stack.isEmpty() && stack.peek().state == blade) stack.peek().committed = true;
    }
    public static void endTransition(LivingEntity user, ISlashBladeState blade, boolean success) {
        if (user.m_9236_().m_5776_()) return;
        Deque<ArtAttempt> stack = TRANSITIONS.get(); if (stack.isEmpty()) return;
        ArtAttempt attempt = stack.pop(); if (stack.isEmpty()) TRANSITIONS.remove();
        if (success && attempt.committed) comboCommitted(user, blade);
    }

    /**
     * Marks the enclosing art attempt as committed unless the combo is slashblade:none. It then
     * tracks the plunge: aerial_cleave records the held stack and aerial_cleave_loop keeps it.
     * aerial_cleave_landing queues a Landing only for the same stack while the user is on the
     * ground, and any other combo clears it.
     */
    public static void comboCommitted(LivingEntity user, ISlashBladeState blade) {
        if (user.m_9236_().m_5776_()) return;
        Deque<ArtAttempt> stack = ARTS.get(); if (!stack.isEmpty() && stack.peek().user == user && stack.peek().state == blade
                && !blade.getComboSeq().equals(new ResourceLocation("slashblade", "none"))) {
            stack.peek().committed = true;
        }
        if (!eligible(user, blade)) return;
        State state = state(user);
        String seq = blade.getComboSeq().toString();
        if (seq.equals("slashblade:aerial_cleave")) {
            state.plungeBlade = user.m_21205_();
        } else if (seq.equals("slashblade:aerial_cleave_landing")) {
            boolean sameLive = state.plungeBlade == user.m_21205_();
            state.plungeBlade = ItemStack.f_41583_;
            if (sameLive && user.m_20096_()) {
                LANDINGS.add(new Landing(user, user.m_21205_(), state.level,
                        user.m_20182_(), user.m_146908_(), blade.getColorCode()));
            }
        } else if (!seq.equals("slashblade:aerial_cleave_loop")) {
            state.plungeBlade = ItemStack.f_41583_;
        }
    }

    /**
     * Applies BUFF_TICKS of each configured effect only if the effect is missing, weaker, or at
     * the same amplifier with 1 tick or less left. A stronger effect from elsewhere is left
     * untouched.
     */
    private static void sustain(LivingEntity user, int kind) {
        for (SwordBuffSetting.Effect effect : CarveMyFormsConfig.effects(kind)) {
            MobEffectInstance current = user.m_21124_(effect.type());
            if (current == null || current.m_19564_() < effect.amplifier()
                    || current.m_19564_() == effect.amplifier() && current.m_19557_() <= 1) {
                user.m_7292_(new MobEffectInstance(effect.type(), BUFF_TICKS,
                        effect.amplifier(), false, false, true));
            }
        }
    }

    /**
     * First discards the existing ground sword of this kind. A block ray then runs from 1 block
     * above the target down to 64 blocks below it, and a miss falls back to the target itself. The
     * sword is returned even if adding it to the level failed, but it is stored and the sound
     * played only on success.
     */
    public static CarvedSwordEntity summon(LivingEntity user, int kind, Vec3 target) {
        State state = state(user); discard(state.ground[kind]);
        Vec3 origin = target.m_82520_(0.0, 1.0, 0.0);
        BlockHitResult hit = state.level.m_45547_(new ClipContext(origin, target.m_82520_(0.0, -64.0, 0.0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, user));
        Vec3 ground = hit.m_6662_() == HitResult.Type.MISS ? target : hit.m_82450_();
        CarvedSwordEntity sword = CSAEntityRegistry.CARVED_SWORD.get().m_20615_(state.level);
        sword.configure(user, kind, ground);
        if (state.level.m_7967_(sword)) {
            state.ground[kind] = sword;
            state.level.m_6263_(null, ground.f_82479_, ground.f_82480_, ground.f_82481_,
                    CSASoundRegistry.DEFIER_THORN_SWORD_FALL.get(), SoundSource.PLAYERS, 1.0f, 1.5f);
        }
        return sword;
    }

    /**
     * Example: an attack damage attribute of 8 with a multiplier of 1.5 gives 12 before the global
     * multipliers.
     */
    public static float scaledDamage(LivingEntity user, double multiplier) {
        return (float) DamageScalingHelper.applyGlobalDamageMultipliers(user,
                user.m_21133_(Attributes.f_22281_) * multiplier);
    }

    /**
     * Candidates come from a cube that extends radius blocks each way. A candidate is hit only if
     * the nearest point of its bounding box lies within radius, so a large mob whose centre is
     * outside can still be hit. Example: with radius 3, a box 2.5 blocks away passes because 6.25
     * <= 9.
     */
    public static void areaDamage(LivingEntity user, Vec3 center, double radius, float damage) {
        if (!(user.m_9236_() instanceof ServerLevel level) || damage <= 0.0f) return;
        TargetingConditions predicate = TargetSelector.getAreaAttackPredicate(0.0);
        for (LivingEntity target : level.m_6443_(LivingEntity.class,
                new AABB(center, center).m_82400_(radius),
                candidate -> candidate != user && candidate.m_6084_()
                        && !user.m_7307_(candidate) && predicate.m_26885_(user, candidate))) {
            AABB box = target.m_20191_();
            Vec3 nearest = new Vec3(Mth.m_14008_(center.f_82479_, box.f_82288_, box.f_82291_),
                    Mth.m_14008_(center.f_82480_, box.f_82289_, box.f_82292_),
                    Mth.m_14008_(center.f_82481_, box.f_82290_, box.f_82293_));
            if (nearest.m_82557_(center) <= radius * radius) {
                // Raised around each attack so the resulting damage event creates no mark or
                // summon. finally restores the count even if the attack throws.
                scriptedDamage++;
                try {
                    AttackManager.doAttackWith(user instanceof Player player
                            ? level.m_269111_().m_269075_(player)
                            : level.m_269111_().m_269333_(user), damage, target, true, true);
                } finally {
                    scriptedDamage--;
                }
            }
        }
    }

    /**
     * Reads the state without creating one. It returns 0 once the user has switched stacks since
     * the recall.
     */
    public static int recalledCount(LivingEntity user) {
        State state = STATES.get(user.m_20148_());
        if (state == null || state.user != user || state.recalledBlade != user.m_21205_()) return 0;
        int count = 0;
        for (CarvedSwordEntity sword : state.carried) if (live(sword, state.level.m_46467_())) count++;
        return count;
    }

    /**
     * Moves each live ground sword within 24 blocks (squared distance 576) into its carried slot.
     * Any older carried sword in that slot is discarded, and the sword's buffs apply at once.
     * recalledBlade is updated even when nothing was recalled.
     */
    public static int recall(LivingEntity user) {
        State state = state(user); int count = 0; long now = state.level.m_46467_();
        for (int i = 0; i < 3; i++) {
            if (live(state.ground[i], now) && state.ground[i].m_20280_(user) <= 576.0) {
                discard(state.carried[i]); state.carried[i] = state.ground[i]; state.ground[i] = null;
                state.carried[i].recall(); count++; sustain(user, i);
            }
        }
        state.recalledBlade = user.m_21205_();
        return count;
    }

    /**
     * Each live carried sword gets 60 more ticks before it expires.
     */
    public static void extendRecalled(LivingEntity user) {
        State state = state(user); for (CarvedSwordEntity sword : state.carried)
            if (live(sword, state.level.m_46467_())) sword.expires += 60L;
    }

    /**
     * Spends the carried sword of this kind for the recalled buffs. A configured duration of zero
     * or less still uses up the sword but grants nothing.
     */
    public static boolean consume(LivingEntity user, int kind) {
        State state = state(user); CarvedSwordEntity sword = state.carried[kind];
        if (!live(sword, state.level.m_46467_())) return false;
        state.carried[kind] = null; discard(sword); int duration = BearTheirNamesConfig.RECALLED_BUFF_DURATION.get();
        if (duration > 0) for (SwordBuffSetting.Effect effect : BearTheirNamesConfig.effects(kind))
            user.m_7292_(new MobEffectInstance(effect.type(), duration, effect.amplifier(), false, false, true));
        return true;
    }

    /**
     * A sword whose expires equals the current game time already counts as dead.
     */
    public static boolean live(CarvedSwordEntity sword, long now) {
        return sword != null && !sword.m_213877_() && now < sword.expires;
    }

    /**
     * Runs in the END phase only. Each queue is copied and cleared before iterating, so work
     * queued by summons or hits during this pass waits for the next tick.
     */
    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        List<Pending> pendingCopy = List.copyOf(PENDING);
        PENDING.clear();
        for (Pending pending : pendingCopy) {
            if (pending.mark.user.m_6084_() && !pending.mark.user.m_213877_()
                    && pending.mark.user.m_21205_() == pending.mark.blade) {
                summon(pending.mark.user, pending.mark.kind, pending.target);
            }
        }
        List<Landing> landingCopy = List.copyOf(LANDINGS);
        LANDINGS.clear();
        for (Landing landing : landingCopy) {
            if (!landing.user.m_6084_() || landing.user.m_213877_()
                    || landing.user.m_9236_() != landing.level
                    || landing.user.m_21205_() != landing.blade) continue;
            float attack = scaledDamage(landing.user, 1.0);
            // The number of recalled swords sets both the square's size and its damage. A landing
            // with no sword in reach does nothing.
            int count = recall(landing.user); if (count <= 0) continue;
            double diagonal = CarveMyFormsConfig.recallSize(count);
            Vec3 center = CarvePlungePattern.center(landing.position, landing.yaw, diagonal);
            // The counter keeps the square hit's own damage events from marking slashes or queuing
            // summons.
            scriptedDamage++; try {
                BearTheirNames.squareHit(landing.user, center,
                        CarvePlungePattern.squareYaw(landing.yaw),
                        (float) (attack * CarveMyFormsConfig.recallDamage(count)),
                        CarvePlungePattern.squareSide(diagonal));
            } finally { scriptedDamage--; }
            CarvePlungeEffectEntity visual = CSAEntityRegistry.CARVE_PLUNGE.get().m_20615_(landing.level);
            visual.configure(center, landing.level.m_46467_(), landing.yaw,
                    (float) diagonal, landing.color); landing.level.m_7967_(visual);
            landing.level.m_6263_(null, center.f_82479_, center.f_82480_, center.f_82481_,
                    CSASoundRegistry.DEFIER_THORN_SWORD_FALL.get(), SoundSource.PLAYERS, 1.0f, 1.0f);
        }
        // Iterates a copy because stale states are removed inside the loop. remove with the value
        // removes the entry only if it still maps to this state.
        for (State state : List.copyOf(STATES.values())) {
            if (!state.user.m_6084_() || state.user.m_213877_() || state.user.m_9236_() != state.level) {
                clear(state); STATES.remove(state.user.m_20148_(), state); continue;
            }
            long now = state.level.m_46467_();
            for (int i = 0; i < 3; i++) {
                CarvedSwordEntity sword = state.ground[i];
                if (sword != null) {
                    // A ground sword that has expired or is over 24 blocks from the user is
                    // discarded; otherwise it keeps the user's buffs up.
                    if (!live(sword, now) || sword.m_20280_(state.user) > 576.0) { discard(sword); state.ground[i] = null; }
                    else sustain(state.user, i);
                }
                sword = state.carried[i];
                if (sword != null) {
                    // A carried sword follows the user's position each tick and is discarded once
                    // expired or once the held stack differs from the recalled one.
                    if (!live(sword, now) || state.recalledBlade != state.user.m_21205_()) {
                        discard(sword); state.carried[i] = null;
                    } else {
                        sword.m_146884_(state.user.m_20182_()); sustain(state.user, i);
                    }
                }
            }
        }
    }

    private static void discard(CarvedSwordEntity sword) {
        if (sword != null && !sword.m_213877_()) sword.m_146870_();
    }
    /**
     * Discards the sword entities only; the caller decides whether to drop the State from the map.
     */
    private static void clear(State state) {
        for (CarvedSwordEntity sword : state.ground) discard(sword);
        for (CarvedSwordEntity sword : state.carried) discard(sword);
    }
    /**
     * Unlike stopped, this discards every sword entity before dropping the maps. The ThreadLocal
     * removals affect only the calling thread.
     */
    public static void clearRuntimeState() {
        for (State state : List.copyOf(STATES.values())) clear(state);
        STATES.clear();
        MARKS.clear();
        PENDING.clear();
        LANDINGS.clear();
        HIT.remove();
        ARTS.remove();
        TRANSITIONS.remove();
    }
    @SubscribeEvent public static void stopped(ServerStoppedEvent event) {
        STATES.clear(); MARKS.clear(); PENDING.clear(); LANDINGS.clear(); HIT.remove(); ARTS.remove(); TRANSITIONS.remove();
    }
    private CarveMyForms() {}
}
