// Stand-in for SlashBlade's SlashBladeEvent (mods.flammpfeil.slashblade.event.SlashBladeEvent), written from this add-on's callers.
package mods.flammpfeil.slashblade.event;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import mods.flammpfeil.slashblade.util.KnockBacks;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Events about a blade stack and its state. */
public class SlashBladeEvent extends Event {
    private final ItemStack blade;
    private final ISlashBladeState state;

    public SlashBladeEvent(ItemStack blade, ISlashBladeState state) {
        this.blade = blade;
        this.state = state;
    }

    public ISlashBladeState getSlashBladeState() {
        return state;
    }

    /** A charged release is about to be turned into a slash art; cancel to block it. */
    @Cancelable
    public static class ChargeActionEvent extends SlashBladeEvent {
        private final LivingEntity entityLiving;
        private final int elapsed;

        public ChargeActionEvent(ItemStack blade, ISlashBladeState state, LivingEntity entityLiving, int elapsed) {
            super(blade, state);
            this.entityLiving = entityLiving;
            this.elapsed = elapsed;
        }

        public LivingEntity getEntityLiving() {
            return entityLiving;
        }
    }

    /** The slash art chose a combo state; listeners may replace it or cancel. */
    @Cancelable
    public static class PerformSlashArtEvent extends SlashBladeEvent {
        private final LivingEntity entityLiving;
        private final SlashArts.ArtsType type;
        private ResourceLocation comboState;

        public PerformSlashArtEvent(ItemStack blade, ISlashBladeState state, LivingEntity entityLiving, ResourceLocation comboState, SlashArts.ArtsType type) {
            super(blade, state);
            this.entityLiving = entityLiving;
            this.comboState = comboState;
            this.type = type;
        }

        public LivingEntity getEntityLiving() {
            return entityLiving;
        }

        public ResourceLocation getComboState() {
            return comboState;
        }
    }

    /** A click moves the combo on; listeners may replace the next combo. */
    public static class NextComboEvent extends ComboStepEvent {
        public NextComboEvent(ItemStack blade, ISlashBladeState state, LivingEntity user, ResourceLocation nextCombo) {
            super(blade, state, user, nextCombo);
        }
    }

    /** The current combo state timed out; listeners may replace its successor, or cancel the step. */
    @Cancelable
    public static class NextOfTimeOutComboEvent extends ComboStepEvent {
        public NextOfTimeOutComboEvent(ItemStack blade, ISlashBladeState state, LivingEntity user, ResourceLocation nextCombo) {
            super(blade, state, user, nextCombo);
        }
    }

    /** What the two combo-step events share: the user and the next combo, which listeners may replace. */
    public abstract static class ComboStepEvent extends SlashBladeEvent {
        private final LivingEntity user;
        private ResourceLocation nextCombo;

        protected ComboStepEvent(ItemStack blade, ISlashBladeState state, LivingEntity user, ResourceLocation nextCombo) {
            super(blade, state);
            this.user = user;
            this.nextCombo = nextCombo;
        }

        public LivingEntity getUser() {
            return user;
        }

        public ResourceLocation getNextCombo() {
            return nextCombo;
        }

        public void setNextCombo(ResourceLocation nextCombo) {
            this.nextCombo = nextCombo;
        }
    }

    /** A slash (AttackManager.doSlash) is about to be made; listeners may change it or cancel. */
    @Cancelable
    public static class DoSlashEvent extends SlashBladeEvent {
        private final LivingEntity user;
        private float roll;
        private boolean critical;
        private double damage;
        private KnockBacks knockback;

        public DoSlashEvent(ItemStack blade, ISlashBladeState state, LivingEntity user, float roll, boolean critical, double damage, KnockBacks knockback) {
            super(blade, state);
            this.user = user;
            this.roll = roll;
            this.critical = critical;
            this.damage = damage;
            this.knockback = knockback;
        }

        public LivingEntity getUser() { return user; }
        public float getRoll() { return roll; }
        public boolean isCritical() { return critical; }
        public double getDamage() { return damage; }
        public KnockBacks getKnockback() { return knockback; }
    }
}
