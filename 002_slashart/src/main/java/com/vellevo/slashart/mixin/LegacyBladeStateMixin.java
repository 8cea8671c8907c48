/*
 * Overrides combo progression, charge release and timeout resolution on the blade state so that
 * each step posts a LegacyBladeEvents event on the Forge bus. Listeners can redirect or cancel
 * these steps. The three overrides fall back to the interface defaults unless the blade's slash
 * arts key has a configured cooldown, while updateComboSeq is replaced for every blade. All combo
 * changes go through updateComboSeq, which posts a motion event, stores the combo, records the
 * action time and runs the new state's click action.
 */
package com.vellevo.slashart.mixin;

import com.vellevo.slashart.config.AddonConfig;
import com.vellevo.slashart.legacy.LegacyBladeEvents;

import java.util.AbstractMap;
import java.util.Map;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import mods.flammpfeil.slashblade.util.AdvancementHelper;
import mods.flammpfeil.slashblade.util.TimeValueHelper;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.IForgeRegistry;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = SlashBladeState.class, remap = false)
public abstract class LegacyBladeStateMixin implements ISlashBladeState {

    @Override
    public void updateComboSeq(LivingEntity playerIn, ResourceLocation combo) {
        LegacyBladeEvents.MotionEvent motionEvent = new LegacyBladeEvents.MotionEvent(playerIn, combo);
        // A canceled motion event leaves the sequence, action time and click action untouched.
        if (MinecraftForge.EVENT_BUS.post(motionEvent)) {
            return;
        }
        // The combo is read back from the event, so a listener can substitute another sequence;
        // the click action runs for that one and is skipped when it is unregistered.
        setComboSeq(motionEvent.getCombo());
        this.setLastActionTime(playerIn.m_9236_().m_46467_());
        IForgeRegistry<ComboState> registry = ComboStateRegistry.REGISTRY.get();
        ComboState nextState = registry.getValue(motionEvent.getCombo());
        if (nextState != null) nextState.clickAction(playerIn);
    }

    @Unique
    private boolean velleVoLegacy$managed() {
        // The lookup runs on every call, so a blade is managed exactly while a cooldown entry
        // exists for its current slash arts key.
        return AddonConfig.findSlashArtCooldownTicks(this.getSlashArtsKey()).isPresent();
    }

    @Override
    public ResourceLocation progressCombo(LivingEntity user, boolean justUpdate) {
        if (!this.velleVoLegacy$managed()) {
            return ISlashBladeState.super.progressCombo(user, justUpdate);
        }
        IForgeRegistry<ComboState> registry = ComboStateRegistry.REGISTRY.get();
        ResourceLocation currentLocation = this.resolvCurrentComboState(user);
        ComboState currentState = registry.getValue(currentLocation);
        // An unregistered current combo ends progression with NONE.
        if (currentState == null) return ComboStateRegistry.NONE.getId();

        // Listeners may replace the next combo that the current state proposes.
        LegacyBladeEvents.NextComboEvent nextEvent = new LegacyBladeEvents.NextComboEvent(user, this, currentState.getNext(user));
        MinecraftForge.EVENT_BUS.post(nextEvent);
        ResourceLocation next = nextEvent.getNextCombo();

        // A next combo equal to the current one, unless it is NONE, would repeat the same step, so
        // progression stops with NONE.
        if (!next.equals(ComboStateRegistry.NONE.getId()) && next.equals(currentLocation)) {
            return ComboStateRegistry.NONE.getId();
        }

        // The root's next combo is the competing candidate; a missing root state falls back to
        // NONE, whose own registry lookup then decides whether progression continues.
        ComboState rootState = registry.getValue(this.getComboRoot());
        ResourceLocation rootCombo = rootState == null ? ComboStateRegistry.NONE.getId() : rootState.getNext(user);
        ComboState nextState = registry.getValue(next);
        ComboState rootNextState = registry.getValue(rootCombo);
        if (nextState == null || rootNextState == null) return ComboStateRegistry.NONE.getId();
        // The lower or equal priority value wins, with ties kept by the event's combo; next at 3
        // against root 5 keeps next, while 6 against 5 takes the root's combo.
        next = nextState.getPriority() <= rootNextState.getPriority() ? next : rootCombo;
        // With justUpdate true the caller only learns the next combo and no state changes.
        if (!justUpdate) this.updateComboSeq(user, next);
        return next;
    }

    @Override
    public ResourceLocation doChargeAction(LivingEntity user, int charge) {
        if (!this.velleVoLegacy$managed()) {
            return ISlashBladeState.super.doChargeAction(user, charge);
        }
        ResourceLocation empty = ComboStateRegistry.NONE.getId();
        // Charges of 2 ticks or less, or a broken or sealed blade, perform nothing and return
        // NONE.
        if (charge <= 2 || this.isBroken() || this.isSealed()) return empty;

        IForgeRegistry<ComboState> registry = ComboStateRegistry.REGISTRY.get();
        Map.Entry<Integer, ResourceLocation> location = this.resolvCurrentComboStateTicks(user);
        ComboState currentState = registry.getValue(location.getValue());
        // A non-NONE state whose next combo is itself blocks the charge action.
        if (currentState == null || (!location.getValue().equals(empty) && currentState.getNext(user).equals(location.getValue()))) {
            return empty;
        }
        int full = this.getFullChargeTicks(user);
        // Below full charge is Fail, within the just-reception span after it is Jackpot, and later
        // is Success; with full 20 and span 3, charge 19 fails, 21 is Jackpot and 23 succeeds.
        SlashArts.ArtsType artsType = charge < full ? SlashArts.ArtsType.Fail :
                charge < full + SlashArts.getJustReceptionSpan(user) ? SlashArts.ArtsType.Jackpot : SlashArts.ArtsType.Success;
        // Except after a Jackpot, the current state's release action may override the type, but a
        // Fail from it keeps the charge-based type.
        if (artsType != SlashArts.ArtsType.Jackpot) {
            SlashArts.ArtsType result = currentState.releaseAction(user, location.getKey());
            if (result != SlashArts.ArtsType.Fail) artsType = result;
        }

        LegacyBladeEvents.PerformSlashArtEvent performEvent =
                new LegacyBladeEvents.PerformSlashArtEvent(user, this, this.getSlashArts().doArts(artsType, user));
        MinecraftForge.EVENT_BUS.post(performEvent);
        // Canceling the perform event, or clearing its combo, aborts the action with NONE.
        if (performEvent.isCanceled() || performEvent.getComboState() == null) return empty;

        ResourceLocation resultLocation = performEvent.getComboState();
        ComboState resultState = registry.getValue(resultLocation);
        // The sequence switches only to a different, registered, non-NONE combo whose priority
        // value is below the current state's; otherwise the result is still returned but the state
        // stays as it was.
        if (!resultLocation.equals(empty) && !location.getValue().equals(resultLocation)
                && resultState != null && currentState.getPriority() > resultState.getPriority()) {
            if (artsType == SlashArts.ArtsType.Jackpot) {
                // The advancement grant happens only when a Jackpot actually changed the sequence.
                AdvancementHelper.grantedIf(Enchantments.f_44976_, user);
            }
            this.updateComboSeq(user, resultLocation);
        }
        return resultLocation;
    }

    @Override
    public Map.Entry<Integer, ResourceLocation> resolvCurrentComboStateTicks(LivingEntity user) {
        if (!this.velleVoLegacy$managed()) {
            return ISlashBladeState.super.resolvCurrentComboStateTicks(user);
        }
        IForgeRegistry<ComboState> registry = ComboStateRegistry.REGISTRY.get();
        ResourceLocation currentRollComboRL = ComboStateRegistry.NONE.getId();
        // An unregistered stored sequence counts as NONE, which skips timeout stepping entirely.
        if (registry.containsKey(this.getComboSeq())) {
            currentRollComboRL = this.getComboSeq();
        }

        ComboState currentState = registry.getValue(currentRollComboRL);
        int currentTimeMSec = (int) TimeValueHelper.getMSecFromTicks(this.getElapsedTime(user));

        // Each pass consumes one expired state, and a timeout of 0 or less never expires; for
        // example, 700 ms elapsed against a 300 ms timeout leaves 400 ms and advances once, then
        // repeats against the next state's timeout.
        while (!currentRollComboRL.equals(ComboStateRegistry.NONE.getId()) &&
                currentState != null && currentState.getTimeoutMS() < currentTimeMSec && currentState.getTimeoutMS() > 0) {
            currentTimeMSec -= currentState.getTimeoutMS();
            LegacyBladeEvents.NextOfTimeOutComboEvent nextEvent =
                    new LegacyBladeEvents.NextOfTimeOutComboEvent(user, this, currentState.getNextOfTimeout(user));
            // Listeners can redirect each timeout successor. Every step is committed through
            // updateComboSeq, so motion events and click actions fire for each intermediate state.
            MinecraftForge.EVENT_BUS.post(nextEvent);
            currentRollComboRL = nextEvent.getNextCombo();
            this.updateComboSeq(user, currentRollComboRL);
            currentState = registry.getValue(currentRollComboRL);
        }

        // The tick value is the time spent in the final state, converted back from the leftover
        // milliseconds.
        return new AbstractMap.SimpleImmutableEntry<>((int) TimeValueHelper.getTicksFromMSec(currentTimeMSec), currentRollComboRL);
    }
}
