// Stand-in for Minecraft's Player (net.minecraft.world.entity.player.Player), written from this add-on's callers.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

/**
 * Plain player: inventory (main hand = selected hotbar slot), abilities, game mode, experience level and
 * a list of the messages sent to it. Its tick posts nothing (the launcher posts TickEvent.PlayerTickEvent).
 */
public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    public final InventoryMenu f_36095_; // inventoryMenu
    public int f_36078_; // experienceLevel
    /** Stand-in record: every message sent with sendSystemMessage / displayClientMessage, in order. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
        this.m_20084_(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
        this.inventory = new Inventory(this);
        this.f_36095_ = new InventoryMenu(inventory, level == null || !level.m_5776_(), this);
    }

    /** Server-side players get onGround from where they stand (the client reports it in the game). */
    @Override
    public void m_6034_(double x, double y, double z) {
        super.m_6034_(x, y, z);
        if (m_9236_() != null) m_6853_(restingOnBlock());
    }

    @Override
    public void m_8119_() {
        if (!m_7578_()) m_6853_(restingOnBlock());
        super.m_8119_();
    }

    @Override protected float getEyeHeight(Pose pose, EntityDimensions dims) { return 1.62F; }

    public String getNameString() { return name; }
    @Override public Component m_7755_() { return Component.m_237113_(name); }

    public Inventory m_150109_() { return inventory; }
    public Abilities m_150110_() { return abilities; }

    // ---- game mode ----
    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }
    @Override public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }
    public boolean m_7578_() { return false; } // isLocalPlayer
    /** Server-side players are moved by their client, not by the server's physics. */
    @Override public boolean m_6109_() { return m_7578_(); }

    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || abilities.f_35934_;
    }
    @Override public boolean m_142066_() { return !abilities.f_35934_ && super.m_142066_(); }

    @Override public SoundSource m_5720_() { return SoundSource.PLAYERS; }

    // ---- hands through the inventory ----
    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.m_36056_() : inventory.f_35976_.get(0);
    }
    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        if (hand == InteractionHand.MAIN_HAND) inventory.f_35974_.set(inventory.f_35977_, stack);
        else inventory.f_35976_.set(0, stack);
    }

    // ---- elytra flight ----
    public void m_36320_() { setFallFlying(true); }  // startFallFlying
    public void m_36321_() { setFallFlying(false); } // stopFallFlying

    @Override
    public String toString() {
        return getClass().getSimpleName() + "['" + name + "'/" + m_19879_() + String.format(java.util.Locale.ROOT, ", x=%.2f, y=%.2f, z=%.2f]", getX(), getY(), getZ());
    }
}
