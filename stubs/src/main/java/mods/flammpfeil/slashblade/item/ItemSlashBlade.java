// Stand-in for SlashBlade's ItemSlashBlade (mods.flammpfeil.slashblade.item.ItemSlashBlade), written from this add-on's callers.
package mods.flammpfeil.slashblade.item;

import java.util.Map;
import mods.flammpfeil.slashblade.ability.SlayerStyleArts;
import mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.combo.ComboState;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.TickEvent;

/** The blade item. Its state lives in the BLADESTATE capability (backed by the stack's "bladeState" tag). */
public class ItemSlashBlade extends Item {
    public static final Capability<ISlashBladeState> BLADESTATE = new Capability<>("slashblade:bladestate",
            owner -> owner instanceof ItemStack stack && stack.m_41720_() instanceof ItemSlashBlade ? new SlashBladeState(stack) : null);

    public ItemSlashBlade(Item.Properties properties) {
        super(properties);
    }

    public ItemSlashBlade() {
        this(new Item.Properties().m_41487_(1));
    }

    /** The blade's definition id (set by SlashBladeDefinition.getBlade), else derived from its translation key. */
    public ResourceLocation getBladeId(ItemStack stack) {
        ISlashBladeState state = stack.getCapability(BLADESTATE).orElse(null);
        if (state == null) return null;
        if (state.getBladeId() != null) return state.getBladeId();
        String key = state.getTranslationKey();
        if (key != null && key.startsWith("item.")) {
            String rest = key.substring(5);
            int dot = rest.indexOf('.');
            if (dot > 0) return ResourceLocation.m_135820_(rest.substring(0, dot) + ":" + rest.substring(dot + 1));
        }
        return null;
    }

    /** The blade's base attack and amplifier, unless it is broken. */
    @Override
    public double attackDamageModifier(ItemStack stack) {
        ISlashBladeState state = stack.getCapability(BLADESTATE).orElse(null);
        return state == null || state.isBroken() ? 0.0D : state.getBaseAttackModifier() + state.getAttackAmplifier();
    }

    @Override
    public String m_5671_(ItemStack stack) {
        ISlashBladeState state = stack.getCapability(BLADESTATE).orElse(null);
        return state == null ? super.m_5671_(stack) : state.getTranslationKey();
    }

    // ---- launcher hooks ----

    private static final String LAST_TICK_KEY = "slashblade.last_blade_tick";

    /** Forge-bus listener (SlashBlade.register adds it): ticks a player's held blade at the start of each player tick. */
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.START) return;
        tickHeld(event.player);
        // The input commands the client holds (its input message fills the state) drive the blade's tricks.
        if (event.player instanceof ServerPlayer player && heldState(player) != null) {
            player.getCapability(CapabilityInputState.INPUT_STATE).ifPresent(input ->
                    SlayerStyleArts.INSTANCE.processInputCommands(player, player.m_9236_(), input.getCommands()));
        }
    }

    /** The state of the user's main-hand blade, or null. */
    public static ISlashBladeState heldState(LivingEntity user) {
        return user == null ? null : user.m_21205_().getCapability(BLADESTATE).orElse(null);
    }

    /**
     * One game tick of the held blade: applies timeouts (resolvCurrentComboStateTicks) and runs the
     * current combo state's tick actions. Runs at most once per game tick per wielder (server side);
     * players are ticked by onPlayerTick, other wielders need this call.
     */
    public static void tickHeld(LivingEntity user) {
        ISlashBladeState state = heldState(user);
        if (state == null || user.m_9236_().m_5776_()) return;
        long now = user.m_9236_().m_46467_();
        if (user.getPersistentData().m_128441_(LAST_TICK_KEY) && user.getPersistentData().m_128454_(LAST_TICK_KEY) == now) return;
        user.getPersistentData().m_128356_(LAST_TICK_KEY, now);
        Map.Entry<Integer, ResourceLocation> current = state.resolvCurrentComboStateTicks(user);
        ComboState combo = ComboStateRegistry.REGISTRY.get().getValue(current.getValue());
        if (combo != null) {
            combo.tickAction(user);
            if (state.isOnClick()) combo.holdAction(user);
        }
    }

    /** A left click: advances the combo (progressCombo). Returns the combo entered (NONE if none). */
    public static ResourceLocation attackClick(LivingEntity user) {
        ISlashBladeState state = heldState(user);
        return state == null ? ComboStateRegistry.NONE.getId() : state.progressCombo(user, false);
    }

    /**
     * Releases a full charge: Success (normal form), or with just=true the Jackpot (just) form.
     * Goes through doChargeAction, so ChargeActionEvent / PerformSlashArtEvent fire.
     */
    public static ResourceLocation releaseCharge(LivingEntity user, boolean just) {
        ISlashBladeState state = heldState(user);
        if (state == null) return ComboStateRegistry.NONE.getId();
        int full = state.getFullChargeTicks(user);
        return state.doChargeAction(user, just ? full : full + SlashArts.getJustReceptionSpan(user));
    }

    /**
     * Releases a full charge in the given form (the super form): the charge action as doChargeAction posts it
     * (ChargeActionEvent, cancelled = nothing happens), then the slash art in that form.
     */
    public static ResourceLocation performSlashArt(LivingEntity user, SlashArts.ArtsType type) {
        ISlashBladeState state = heldState(user);
        if (state == null || state.isBroken() || state.isSealed() || MinecraftForge.EVENT_BUS.post(new SlashBladeEvent.ChargeActionEvent(
                state.getHeldBlade(user), state, user, state.getFullChargeTicks(user) + SlashArts.getJustReceptionSpan(user)))) {
            return ComboStateRegistry.NONE.getId();
        }
        Map.Entry<Integer, ResourceLocation> current = state.resolvCurrentComboStateTicks(user);
        return state.performSlashArt(user, type, ComboStateRegistry.REGISTRY.get().getValue(current.getValue()), current.getValue());
    }
}
