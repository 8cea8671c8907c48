/*
 * Event types posted on the Forge bus around slash-blade actions. The cancelable ones let
 * listeners stop a motion, a charge action or a slash art, and the combo events carry a mutable
 * next combo that listeners can replace. Each event keeps the acting entity alongside the blade
 * state it was built with.
 */
package com.vellevo.slashart.legacy;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public final class LegacyBladeEvents {
    private LegacyBladeEvents() {
    }

    /**
     * Adds cancelability to BladeMotionEvent and keeps its constructor unchanged.
     */
    @Cancelable
    public static class MotionEvent extends BladeMotionEvent {
        public MotionEvent(LivingEntity user, ResourceLocation combo) {
            super(user, combo);
        }
    }

    /**
     * Carries the user and blade state for a charge action; the event is cancelable, but a setter
     * is not provided for either field.
     */
    @Cancelable
    public static class ChargeActionEvent extends Event {
        private final LivingEntity user;
        private final ISlashBladeState state;

        public ChargeActionEvent(LivingEntity user, ISlashBladeState state) {
            this.user = user;
            this.state = state;
        }

        public LivingEntity getEntityLiving() {
            return this.user;
        }

        public ISlashBladeState getSlashBladeState() {
            return this.state;
        }
    }

    /**
     * The combo field is mutable: setComboState replaces the value that later getComboState calls
     * return.
     */
    @Cancelable
    public static class PerformSlashArtEvent extends Event {
        private final LivingEntity user;
        private final ISlashBladeState state;
        /**
         * Not final, so a listener may swap the slash art's combo.
         */
        private ResourceLocation combo;

        public PerformSlashArtEvent(LivingEntity user, ISlashBladeState state, ResourceLocation combo) {
            this.user = user;
            this.state = state;
            this.combo = combo;
        }

        public LivingEntity getEntityLiving() {
            return this.user;
        }

        public ISlashBladeState getSlashBladeState() {
            return this.state;
        }

        public ResourceLocation getComboState() {
            return this.combo;
        }

        public void setComboState(ResourceLocation combo) {
            this.combo = combo;
        }
    }

    /**
     * Passes the user's m_21205_ stack and the state to SlashBladeEvent; this class itself is not
     * marked cancelable.
     */
    public static class NextComboEvent extends SlashBladeEvent {
        private final LivingEntity user;
        private ResourceLocation next;

        public NextComboEvent(LivingEntity user, ISlashBladeState state, ResourceLocation next) {
            super(user.m_21205_(), state);
            this.user = user;
            this.next = next;
        }

        public LivingEntity getUser() {
            return this.user;
        }

        public ResourceLocation getNextCombo() {
            return this.next;
        }

        public void setNextCombo(ResourceLocation next) {
            this.next = next;
        }
    }

    /**
     * Same structure as NextComboEvent, kept as a separate type so listeners can subscribe to the
     * timeout case alone.
     */
    public static class NextOfTimeOutComboEvent extends SlashBladeEvent {
        private final LivingEntity user;
        private ResourceLocation next;

        public NextOfTimeOutComboEvent(LivingEntity user, ISlashBladeState state, ResourceLocation next) {
            super(user.m_21205_(), state);
            this.user = user;
            this.next = next;
        }

        public LivingEntity getUser() {
            return this.user;
        }

        public ResourceLocation getNextCombo() {
            return this.next;
        }

        public void setNextCombo(ResourceLocation next) {
            this.next = next;
        }
    }
}
