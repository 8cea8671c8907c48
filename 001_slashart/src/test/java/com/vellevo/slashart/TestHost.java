package com.vellevo.slashart;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.vellevo.slashart.mechanic.SlashArtRankHelper;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.simple.SimpleChannel;
import standin.Launcher;

/**
 * Starts the mod once per test JVM through the stand-in launcher (surefire forks one JVM per test class).
 */
public final class TestHost {
    private static final List<LivingDamageEvent> DAMAGE = new ArrayList<>();
    private static Launcher launcher;
    private static Path gameDir;

    private TestHost() {
    }

    public static synchronized Launcher start() {
        return start(false);
    }

    public static synchronized Launcher start(boolean client) {
        return start(client, configDir -> {
        });
    }

    /** Starts the server host after beforeStart has seeded files into the (empty) config directory. */
    public static synchronized Launcher start(Consumer<Path> beforeStart) {
        return start(false, beforeStart);
    }

    public static synchronized Launcher start(boolean client, Consumer<Path> beforeStart) {
        if (launcher == null) {
            try {
                gameDir = Files.createTempDirectory("vellevo-test");
                Files.createDirectories(gameDir.resolve("config"));
                beforeStart.accept(gameDir.resolve("config"));
                launcher = Launcher.start(gameDir, client);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return launcher;
    }

    /** The game directory of the started host (config files live in its config folder). */
    public static Path gameDir() {
        return gameDir;
    }

    /** The config directory of the started host (gameDir/config). */
    public static Path configDir() {
        return gameDir.resolve("config");
    }

    public static ServerPlayer player() {
        return launcher.player;
    }

    /** Runs launcher commands, one a line, as README's start reads them. */
    public static void run(String... lines) {
        for (String line : lines) {
            launcher.run(line);
        }
    }

    public static List<Entity> entities() {
        return launcher.level.allEntities();
    }

    public static LivingEntity target() {
        return (LivingEntity) entities().stream().filter(e -> e != launcher.player && e instanceof LivingEntity)
                .findFirst().orElseThrow();
    }

    /** Discards every entity but the player. */
    public static void clearWorld() {
        for (Entity e : entities()) if (e != launcher.player) e.m_146870_();
    }

    /**
     * Ticks settleTicks (lets the casts of an earlier test run out), clears the world, puts the player back at the
     * origin at rank 0, then runs the class's own further commands.
     */
    public static void freshWorld(int settleTicks, String... then) {
        run("tick " + settleTicks);
        clearWorld();
        run("tp 0 0 0 0 0", "rank 0");
        run(then);
    }

    /** Summons a plain target 3 ahead of the player at the origin. */
    public static LivingEntity summonTarget() {
        run("summon 0 0 3");
        return target();
    }

    /** Summons the target 3 ahead with the given max and current health. */
    public static LivingEntity summonTarget(double health) {
        LivingEntity target = summonTarget();
        target.m_21051_(Attributes.f_22276_).m_22100_(health);
        target.m_21153_((float) health);
        return target;
    }

    /**
     * Performs the held cut art (a judgement_cut combo) at a 500-health target 3 ahead and runs to tick 4, where the
     * combo calls SlashBlade's cut (which the add-on's replaces, JudgementCutMixin); damage() counts from after the
     * combo's own swing at tick 3.
     */
    public static LivingEntity performCut() {
        LivingEntity target = summonTarget(500.0);
        run("perform", "tick 3");
        DAMAGE.clear();
        run("tick 1");
        return target;
    }

    public static <T> List<T> all(Class<T> type) {
        return entities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    public static long count(Class<?> type) {
        return entities().stream().filter(type::isInstance).count();
    }

    /** The slash-art cooldown tag on the player's held blade. */
    public static CompoundTag cooldown() {
        return launcher.player.m_21205_().m_41783_().m_128469_("VelleVoSlashArtCooldown");
    }

    public static boolean hasCooldown() {
        return launcher.player.m_21205_().m_41783_().m_128441_("VelleVoSlashArtCooldown");
    }

    /** The combo state of the player's held blade. */
    public static ResourceLocation combo() {
        return ItemSlashBlade.heldState(launcher.player).getComboSeq();
    }

    public static double rank() {
        return SlashArtRankHelper.getDisplayedRankLevel(launcher.player);
    }

    /** Whether a message of this type went through the network channel since it was last cleared. */
    public static boolean sent(Class<?> message) {
        return SimpleChannel.sent().stream().anyMatch(s -> message.isInstance(s.message));
    }

    /** Sets a config value by its dotted path in the spec. */
    @SuppressWarnings("unchecked")
    public static void setConfig(ForgeConfigSpec spec, String path, Object value) {
        ((ForgeConfigSpec.ConfigValue<Object>) spec.getValues().stream()
                .filter(v -> String.join(".", v.getPath()).equals(path)).findFirst().orElseThrow()).set(value);
    }

    /** Starts recording every LivingDamageEvent as the last listener sees it, into damage(). Call once per class. */
    public static void recordDamage() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, false, LivingDamageEvent.class, DAMAGE::add);
    }

    public static List<LivingDamageEvent> damage() {
        return DAMAGE;
    }

    public static double damageTo(LivingEntity target) {
        return DAMAGE.stream().filter(e -> e.getEntity() == target).mapToDouble(LivingDamageEvent::getAmount).sum();
    }

    /** The player's attack 5 (1 + the held blade's 4) times the multiplier; SlashBlade's damage scale and its config multiplier are 1. */
    public static double scaled(double multiplier) {
        return 5.0 * multiplier;
    }
}
