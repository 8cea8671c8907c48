// Stand-in for SlashBlade's ISlashBladeState (mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState), written from this add-on's callers.
package mods.flammpfeil.slashblade.capability.slashblade;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import mods.flammpfeil.slashblade.util.TimeValueHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * State of one blade stack: its combo machine position (combo id + the game time it started),
 * slash art, special effects, look, durability and counters. The combo logic lives in the default
 * methods so the add-on's mixins can wrap them.
 */
public interface ISlashBladeState {
    int FULL_CHARGE_TICKS = 9;

    // ---- combo position ----
    ResourceLocation getComboSeq();
    void setComboSeq(ResourceLocation combo);
    long getLastActionTime();
    void setLastActionTime(long time);
    ResourceLocation getComboRoot();
    boolean isOnClick();
    void setOnClick(boolean onClick);

    // ---- slash art and special effects ----
    ResourceLocation getSlashArtsKey();
    void setSlashArtsKey(ResourceLocation key);
    List<ResourceLocation> getSpecialEffects();
    void setSpecialEffects(List<ResourceLocation> effects);
    boolean hasSpecialEffect(ResourceLocation id);
    boolean addSpecialEffect(ResourceLocation id);

    // ---- identity and look ----
    String getTranslationKey();
    void setTranslationKey(String key);
    ResourceLocation getBladeId();
    void setBladeId(ResourceLocation id);
    int getColorCode();
    void setColorCode(int color);
    ResourceLocation getModel();
    void setModel(ResourceLocation model);
    ResourceLocation getTexture();
    void setTexture(ResourceLocation texture);

    // ---- stats ----
    float getBaseAttackModifier();
    void setBaseAttackModifier(float value);
    float getAttackAmplifier();
    void setAttackAmplifier(float value);
    int getDamage();
    void setDamage(int damage);
    int getMaxDamage();
    void setMaxDamage(int maxDamage);
    boolean isBroken();
    void setBroken(boolean broken);
    boolean isSealed();
    void setSealed(boolean sealed);
    int getRefine();
    void setRefine(int refine);
    int getKillCount();
    void setKillCount(int count);
    int getProudSoulCount();
    void setProudSoulCount(int count);
    int getTargetEntityId();

    CompoundTag serializeNBT();

    // ---- derived ----

    default Entity getTargetEntity(Level level) {
        int id = getTargetEntityId();
        return id < 0 ? null : level.m_6815_(id);
    }

    default long getElapsedTime(LivingEntity user) {
        return Math.max(0L, user.m_9236_().m_46467_() - getLastActionTime());
    }

    default int getFullChargeTicks(LivingEntity user) {
        return FULL_CHARGE_TICKS;
    }

    default SlashArts getSlashArts() {
        return SlashArtsRegistry.get(getSlashArtsKey());
    }

    default ItemStack getHeldBlade(LivingEntity user) {
        return user == null ? ItemStack.f_41583_ : user.m_21205_();
    }

    /** Current combo id after applying any timeouts that have run out. */
    default ResourceLocation resolvCurrentComboState(LivingEntity user) {
        return resolvCurrentComboStateTicks(user).getValue();
    }

    /**
     * Walks the timeout chain: while the current state's time (getTimeoutMS) has run out, moves to
     * its nextOfTimeout (listeners of NextOfTimeOutComboEvent may redirect or cancel that step).
     * Returns (ticks spent in the resulting state, its id).
     */
    default Map.Entry<Integer, ResourceLocation> resolvCurrentComboStateTicks(LivingEntity user) {
        IForgeRegistry<ComboState> registry = ComboStateRegistry.REGISTRY.get();
        ResourceLocation none = ComboStateRegistry.NONE.getId();
        ResourceLocation current = getComboSeq();
        if (current == null || registry == null || !registry.containsKey(current)) current = none;
        ComboState state = registry == null ? null : registry.getValue(current);
        int timeMSec = (int) TimeValueHelper.getMSecFromTicks(getElapsedTime(user));
        int guard = 0;
        while (!current.equals(none) && state != null && state.getTimeoutMS() > 0 && state.getTimeoutMS() < timeMSec && guard++ < 64) {
            timeMSec -= state.getTimeoutMS();
            SlashBladeEvent.NextOfTimeOutComboEvent event =
                    new SlashBladeEvent.NextOfTimeOutComboEvent(getHeldBlade(user), this, user, state.getNextOfTimeout(user));
            if (MinecraftForge.EVENT_BUS.post(event) || event.getNextCombo() == null) break;
            // Entering the next state restarts its time (updateComboSeq), so its tick-0 actions run on this tick.
            updateComboSeq(user, event.getNextCombo());
            current = getComboSeq();
            state = registry.getValue(current);
        }
        return new AbstractMap.SimpleImmutableEntry<>((int) TimeValueHelper.getTicksFromMSec(timeMSec), current);
    }

    /**
     * A click: moves to the current state's next (NextComboEvent may change it), or to the combo
     * root's next when that has the lower priority value. Returns the chosen id; with justUpdate
     * nothing is changed.
     */
    default ResourceLocation progressCombo(LivingEntity user, boolean justUpdate) {
        IForgeRegistry<ComboState> registry = ComboStateRegistry.REGISTRY.get();
        ResourceLocation none = ComboStateRegistry.NONE.getId();
        ResourceLocation currentId = resolvCurrentComboState(user);
        ComboState current = registry.getValue(currentId);
        if (current == null) return none;

        SlashBladeEvent.NextComboEvent event = new SlashBladeEvent.NextComboEvent(getHeldBlade(user), this, user, current.getNext(user));
        MinecraftForge.EVENT_BUS.post(event);
        ResourceLocation next = event.getNextCombo();
        if (next == null || (!next.equals(none) && next.equals(currentId))) return none;

        ComboState root = registry.getValue(getComboRoot());
        ResourceLocation rootNext = root == null ? none : root.getNext(user);
        ComboState nextState = registry.getValue(next);
        ComboState rootNextState = registry.getValue(rootNext);
        if (nextState == null || rootNextState == null) return none;
        next = nextState.getPriority() <= rootNextState.getPriority() ? next : rootNext;
        if (!justUpdate) updateComboSeq(user, next);
        return next;
    }

    default ResourceLocation progressCombo(LivingEntity user) {
        return progressCombo(user, false);
    }

    /**
     * Release after charging for `charge` ticks: below full charge fails, within the just span
     * after full charge is a Jackpot, later a Success. The slash art gives the combo id
     * (PerformSlashArtEvent may change or cancel it); the blade enters it when it outranks the
     * current state. Returns the slash art's combo id (NONE when nothing happened).
     */
    default ResourceLocation doChargeAction(LivingEntity user, int charge) {
        ResourceLocation none = ComboStateRegistry.NONE.getId();
        if (charge <= 2 || isBroken() || isSealed()) return none;
        ItemStack blade = getHeldBlade(user);
        if (MinecraftForge.EVENT_BUS.post(new SlashBladeEvent.ChargeActionEvent(blade, this, user, charge))) return none;

        IForgeRegistry<ComboState> registry = ComboStateRegistry.REGISTRY.get();
        Map.Entry<Integer, ResourceLocation> location = resolvCurrentComboStateTicks(user);
        ComboState current = registry.getValue(location.getValue());
        if (current == null || (!location.getValue().equals(none) && current.getNext(user).equals(location.getValue()))) {
            return none;
        }
        int full = getFullChargeTicks(user);
        SlashArts.ArtsType type = charge < full ? SlashArts.ArtsType.Fail
                : charge < full + SlashArts.getJustReceptionSpan(user) ? SlashArts.ArtsType.Jackpot
                : SlashArts.ArtsType.Success;
        if (type != SlashArts.ArtsType.Jackpot) {
            SlashArts.ArtsType result = current.releaseAction(user, location.getKey());
            if (result != SlashArts.ArtsType.Fail) type = result;
        }
        return performSlashArt(user, type, current, location.getValue());
    }

    /** Runs the slash art in the given form now (no charge check); see doChargeAction. */
    default ResourceLocation performSlashArt(LivingEntity user, SlashArts.ArtsType type, ComboState current, ResourceLocation currentId) {
        ResourceLocation none = ComboStateRegistry.NONE.getId();
        IForgeRegistry<ComboState> registry = ComboStateRegistry.REGISTRY.get();
        ResourceLocation combo = getSlashArts().doArts(type, user);
        SlashBladeEvent.PerformSlashArtEvent event = new SlashBladeEvent.PerformSlashArtEvent(getHeldBlade(user), this, user, combo, type);
        if (MinecraftForge.EVENT_BUS.post(event) || event.getComboState() == null) return none;
        ResourceLocation result = event.getComboState();
        ComboState resultState = registry.getValue(result);
        int currentPriority = current == null ? Integer.MAX_VALUE : current.getPriority();
        if (!result.equals(none) && !result.equals(currentId) && resultState != null && currentPriority > resultState.getPriority()) {
            updateComboSeq(user, result);
        }
        return result;
    }

    /** Enters a combo state: BladeMotionEvent (cancelled = stays in the current state), then the id and start time are stored, then its click action runs. */
    default void updateComboSeq(LivingEntity user, ResourceLocation next) {
        BladeMotionEvent motion = new BladeMotionEvent(user, next);
        if (MinecraftForge.EVENT_BUS.post(motion)) return;
        ResourceLocation combo = motion.getCombo();
        setComboSeq(combo);
        setLastActionTime(user.m_9236_().m_46467_());
        IForgeRegistry<ComboState> registry = ComboStateRegistry.REGISTRY.get();
        ComboState state = registry == null ? null : registry.getValue(combo);
        if (state != null) state.clickAction(user);
    }
}
