// Stand-in launcher: does with the add-on what Forge and Minecraft do (load the mod, fire registration, load
// its configs, run a server world with one player), and reads Minecraft-like commands on standard input.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.vellevo.library.api.VelleVoSkyApi;
import com.vellevo.library.registry.VelleVoLibraryParticleRegistry;
import com.vellevo.library.vfx.VelleVoVfx;
import com.vellevo.library.vfx.client.ScreenEffectHandler;
import com.vellevo.library.vfx.client.ScreenShakeHandler;

import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import standin.mixin.TransformingClassLoader;

/**
 * Usage: java -cp ... standin.Launcher [--gameDir DIR] [--client] [--mod PACKAGE]
 * Commands (one a line): give ART [EFFECT...], summon X Y Z [MAX_HEALTH], tp X Y Z [YAW PITCH], rank LEVEL,
 * xp LEVEL, perform [normal|just|super], attack, key NAME [hold|release], define NAME [art= effects= group= color= key= model=
 * texture=], blade NAME, tab ID, die, respawn, logout, login, dimension DIM, tick [N], reload, print, quit.
 */
public final class Launcher {
    public final boolean client;
    public final Object mod;
    public final List<Class<?>> modClasses;
    public final MinecraftServer server;
    public final ServerLevel level;
    /** The player: a new one after each respawn, as the server makes it. */
    public ServerPlayer player;
    private boolean online;
    private final PrintStream out;

    private Launcher(Path gameDir, boolean client, String modPackage, PrintStream out) throws Exception {
        this.client = client;
        this.out = out;
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        FMLPaths.setup(gameDir);
        Files.createDirectories(FMLPaths.CONFIGDIR.get());
        ModList.get().addLoaded("forge");
        ModList.get().addLoaded("minecraft");
        ModList.get().addLoaded(SlashBlade.MODID);
        ModList.get().addLoaded("geckolib");
        if (client) ModList.get().addLoaded("playeranimator");

        modClasses = scan(modPackage);
        Class<?> modClass = modClasses.stream().filter(c -> c.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no @Mod class under " + modPackage));
        String modId = modClass.getAnnotation(Mod.class).value();
        ModList.get().addLoaded(modId);
        ModLoadingContext.get().setActiveModId(modId);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // The host's own mods come first, as their jars load before this add-on.
        SlashBlade.register(modBus);
        VelleVoLibraryParticleRegistry.register(modBus);
        mod = modClass.getConstructor().newInstance();
        AutomaticEventSubscriber.inject(modClasses, modId);
        DeferredRegister.fireRegistration();
        // Forge then lets mods add attributes to the living entity types, and their entities have them from then on.
        EntityAttributeModificationEvent attributes = new EntityAttributeModificationEvent(DefaultAttributes.types());
        modBus.post(attributes);
        DefaultAttributes.add(attributes.getAdded());
        ModLoadingContext.get().loadConfigs(FMLPaths.CONFIGDIR.get(), client);
        modBus.post(new FMLCommonSetupEvent());
        if (client) {
            modBus.post(new FMLClientSetupEvent());
            ClientHost.setUp(modBus);
        }

        server = new MinecraftServer();
        level = new ServerLevel(server, Level.f_46428_);
        new ServerLevel(server, Level.f_46429_);
        new ServerLevel(server, Level.f_46430_);
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        player = new ServerPlayer(server, level, "Dev");
        player.m_7678_(0.0D, 0.0D, 0.0D, 0.0F, 0.0F);
        SimpleChannel.setLocalPlayer(() -> online ? player : null);
        login();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static Launcher start(Path gameDir, boolean client) throws Exception {
        return new Launcher(gameDir, client, "com.vellevo.slashart", System.out);
    }

    public static void main(String[] args) throws Exception {
        // Forge's loader runs the game in its transforming class loader, which applies the mods' mixins: restart
        // there, on the side --client names.
        if (!(Launcher.class.getClassLoader() instanceof TransformingClassLoader)) {
            ClassLoader game = new TransformingClassLoader(Launcher.class.getClassLoader(),
                    List.of(args).contains("--client") ? "CLIENT" : "SERVER");
            Thread.currentThread().setContextClassLoader(game);
            game.loadClass(Launcher.class.getName()).getMethod("main", String[].class).invoke(null, (Object) args);
            return;
        }
        Path gameDir = Paths.get("run");
        boolean client = false;
        String modPackage = "com.vellevo.slashart";
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Paths.get(args[++i]);
                case "--client" -> client = true;
                case "--mod" -> modPackage = args[++i];
                default -> throw new IllegalArgumentException("unknown argument " + args[i]);
            }
        }
        Launcher launcher = new Launcher(gameDir, client, modPackage, System.out);
        launcher.out.println("Loaded " + launcher.mod.getClass().getName() + " with " + ModLoadingContext.get().getConfigs().size()
                + " config files under " + FMLPaths.CONFIGDIR.get());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            launcher.out.println("> " + line);
            if (!launcher.run(line)) break;
        }
        launcher.stop();
    }

    /** Runs one command; false on quit. */
    public boolean run(String line) {
        String[] a = line.split("\\s+");
        try {
            switch (a[0].toLowerCase(Locale.ROOT)) {
                case "give" -> give(a);
                case "define" -> define(a);
                case "blade" -> {
                    SlashBladeDefinition definition = SlashBlade.getSlashBladeDefinitionRegistry(level).m_7745_(bladeId(a[1]));
                    if (definition == null) throw new IllegalArgumentException("no blade definition " + bladeId(a[1]));
                    player.m_21008_(InteractionHand.MAIN_HAND, definition.getBlade());
                    out.println("Gave the blade " + definition.getName());
                }
                case "tab" -> {
                    if (!client) throw new IllegalStateException("tab needs --client");
                    ClientHost.creativeTab(id(a[1])).forEach(stack -> out.println("Tab " + id(a[1]) + ": " + stack.m_41778_()));
                }
                case "summon" -> {
                    LivingEntity mob = summon(d(a[1]), d(a[2]), d(a[3]), a.length > 4 ? (float) d(a[4]) : 0.0F);
                    out.println("Summoned " + describe(mob));
                }
                case "tp" -> player.m_7678_(d(a[1]), d(a[2]), d(a[3]), a.length > 4 ? (float) d(a[4]) : player.m_146908_(),
                        a.length > 5 ? (float) d(a[5]) : player.m_146909_());
                case "rank" -> setRank(d(a[1]));
                case "xp" -> player.f_36078_ = Integer.parseInt(a[1]);
                case "perform" -> {
                    // The use key goes through the client first, which may cancel it before anything is sent.
                    if (client && !ClientHost.useItem()) out.println("Use cancelled on the client");
                    else out.println("Combo: " + perform(a.length > 1 ? a[1] : "normal"));
                }
                case "attack" -> out.println("Combo: " + ItemSlashBlade.attackClick(player));
                case "key" -> {
                    if (!client) throw new IllegalStateException("key needs --client");
                    ClientHost.press(a[1], a.length > 2 ? a[2] : null);
                }
                case "die" -> {
                    // As /kill: the generic kill source for Float.MAX_VALUE, through hurt (and its events).
                    player.m_6469_(player.m_269291_().genericKill(), Float.MAX_VALUE);
                    out.println(player.m_21224_() ? "The player died" : "The player did not die");
                }
                case "respawn" -> respawn();
                case "logout" -> logout();
                case "login" -> login();
                case "dimension" -> changeDimension(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(a[1])));
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "reload" -> reload();
                case "print" -> print();
                case "quit", "stop" -> {
                    return false;
                }
                default -> out.println("Unknown command: " + a[0]);
            }
        } catch (RuntimeException e) {
            out.println("Error: " + e);
        }
        return true;
    }

    public void give(String[] a) {
        ResourceLocation[] effects = new ResourceLocation[a.length - 2];
        for (int i = 2; i < a.length; i++) effects[i - 2] = id(a[i]);
        player.m_21008_(InteractionHand.MAIN_HAND, SlashBlade.createBlade(id(a[1]), effects));
        out.println("Gave a blade with " + a[1] + (effects.length > 0 ? " and " + String.join(" ", List.of(a).subList(2, a.length)) : ""));
    }

    /** A named blade as a data pack defines it: NAME [art=ART] [effects=EFFECT,...] [group=ID] [color=RRGGBB] [key=TRANSLATION_KEY] [model=ID] [texture=ID]. */
    public void define(String[] a) {
        ResourceLocation name = bladeId(a[1]);
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        for (int i = 2; i < a.length; i++) fields.put(a[i].substring(0, a[i].indexOf('=')), a[i].substring(a[i].indexOf('=') + 1));
        SlashBladeDefinition definition = new SlashBladeDefinition(name,
                fields.getOrDefault("key", "item." + name.m_135827_() + "." + name.m_135815_()));
        if (fields.containsKey("art")) definition.slashArts(id(fields.get("art")));
        if (fields.containsKey("effects")) for (String effect : fields.get("effects").split(",")) definition.addSpecialEffect(id(effect));
        if (fields.containsKey("group")) definition.creativeGroup(id(fields.get("group")));
        if (fields.containsKey("color")) definition.colorCode(Integer.parseInt(fields.get("color"), 16));
        if (fields.containsKey("model")) definition.model(new ResourceLocation(fields.get("model")));
        if (fields.containsKey("texture")) definition.texture(new ResourceLocation(fields.get("texture")));
        SlashBlade.registerBlade(definition);
        out.println("Defined the blade " + name);
    }

    public LivingEntity summon(double x, double y, double z, float health) {
        LivingEntity mob = EntityType.f_20501_.m_20615_(player.m_284548_());
        mob.m_7678_(x, y, z, 0.0F, 0.0F);
        if (health > 0.0F) {
            mob.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22276_).m_22100_(health);
            mob.m_21153_(health);
        }
        player.m_284548_().m_7967_(mob);
        return mob;
    }

    /** Sets the concentration rank to a level (1 = D ... 7 = SSS; fractions allowed). */
    public void setRank(double rankLevel) {
        player.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(rank -> {
            rank.setRankPoint(Math.round(rankLevel * rank.getUnitCapacity()));
            rank.setLastUpdate(level.m_46467_());
        });
    }

    public ResourceLocation perform(String form) {
        return switch (form) {
            case "just" -> ItemSlashBlade.releaseCharge(player, true);
            case "super" -> ItemSlashBlade.performSlashArt(player, SlashArts.ArtsType.Super);
            default -> ItemSlashBlade.releaseCharge(player, false);
        };
    }

    /** One server tick as Minecraft runs it, with the Forge tick events around it; every level ticks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
            server.tickServer();
            for (ServerLevel l : server.levelList()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(net.minecraftforge.fml.LogicalSide.SERVER, TickEvent.Phase.START, l));
                // Forge fires a player's START and END tick events at the start and end of that
                // player's own tick. Here every player's START event fires before any entity of
                // the level ticks, and every END event fires after all of them have ticked, so a
                // handler sees the whole level's entity tick between the two.
                for (Player p : l.m_6907_()) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                l.tickEntities();
                for (Player p : l.m_6907_()) MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(net.minecraftforge.fml.LogicalSide.SERVER, TickEvent.Phase.END, l));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            if (client && online) ClientHost.tick();
        }
    }

    /** After a death, as the server respawns a player: a new player of the same profile and entity id at the spawn, Clone, PlayerRespawnEvent. */
    public void respawn() {
        if (!player.m_21224_()) throw new IllegalStateException("the player is not dead");
        ServerPlayer old = player;
        leave(old, Entity.RemovalReason.DISCARDED);
        player = new ServerPlayer(server, level, old.getNameString());
        player.m_20234_(old.m_19879_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        // The new player always appears at 0, 0, 0 in the overworld. A server respawn would place
        // it at the player's respawn point or the world spawn. The server would also copy the old
        // player's data with restoreFrom before the Clone event, and this step has no such copy,
        // so only Clone handlers carry state across.
        player.m_7678_(0.0D, 0.0D, 0.0D, 0.0F, 0.0F);
        level.m_8834_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, false));
        if (client) ClientHost.respawn(player);
        out.println("The player respawned");
    }

    /** A disconnect: the client leaves, PlayerLoggedOutEvent, then the player leaves its level and the player list. */
    public void logout() {
        if (client) ClientHost.leaveWorld();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        leave(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        online = false;
    }

    /** The player joins where it left, as saved (the stand-in keeps the same player object), then PlayerLoggedInEvent. */
    public void login() {
        if (online) throw new IllegalStateException("the player is logged in");
        player.m_142467_(null);
        // Both the player-list entry and the level entity are added before online is set and
        // before the logged-in event. This lets handlers of PlayerLoggedInEvent, and packets
        // through SimpleChannel's local player, find the player already present.
        server.getPlayerList().addPlayer(player);
        player.m_284548_().m_8834_(player);
        online = true;
        if (client) ClientHost.joinWorld(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** As a portal does: EntityTravelToDimensionEvent (cancelled = stays), the player moves to that level, PlayerChangedDimensionEvent. */
    public void changeDimension(ResourceKey<Level> to) {
        ServerLevel from = player.m_284548_();
        ServerLevel target = server.getLevel(to);
        if (target == null || target == from) throw new IllegalArgumentException("no other dimension " + to.m_135782_());
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(player, to))) {
            out.println("Travel cancelled");
            return;
        }
        player.m_142687_(Entity.RemovalReason.CHANGED_DIMENSION);
        from.removeRemovedEntities();
        player.m_142467_(null);
        // The player keeps its coordinates in the target level. A portal would place it by the
        // portal's transition position.
        target.m_8834_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from.m_46472_(), to));
        if (client) ClientHost.respawn(player);
        out.println("The player is in " + to.m_135782_());
    }

    /**
     * As the world is saved and loaded again: each entity of the player's level but the players is written to NBT
     * through its save, leaves the level, and is made again from the NBT by its type and its load, with the same id.
     */
    public void reload() {
        ServerLevel here = player.m_284548_();
        java.util.Map<Integer, CompoundTag> saved = new java.util.LinkedHashMap<>();
        for (Entity e : here.allEntities()) {
            if (e instanceof Player) continue;
            CompoundTag tag = new CompoundTag();
            if (e.save(tag)) saved.put(e.m_19879_(), tag);
            e.m_142687_(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        }
        here.removeRemovedEntities();
        saved.forEach((id, tag) -> EntityType.create(tag, here).ifPresent(e -> {
            e.m_20234_(id);
            here.m_7967_(e);
        }));
        out.println("Reloaded " + saved.size() + " entities");
    }

    private void leave(ServerPlayer p, Entity.RemovalReason reason) {
        p.m_142687_(reason);
        p.m_284548_().removeRemovedEntities();
        server.getPlayerList().removePlayer(p);
    }

    public void stop() {
        if (online) logout();
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    public void print() {
        ServerLevel here = player.m_284548_();
        out.println("Tick " + here.m_46467_() + (here == level ? "" : " in " + here.m_46472_().m_135782_()) + ", entities:");
        for (Entity e : here.allEntities()) {
            out.println("  " + describe(e));
            if (!(e instanceof LivingEntity living)) {
                out.println("    data " + e.additionalSaveDataForStandIn());
                continue;
            }
            living.m_21220_().forEach(effect -> out.println("    effect " + effect));
            // The attributes something changed: modifiers, or a base value other than the type's default.
            @SuppressWarnings("unchecked")
            AttributeSupplier defaults = DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) living.m_6095_());
            for (AttributeInstance a : living.m_21204_().getInstances()) {
                if (a.m_22122_().isEmpty() && a.m_22115_() == defaults.getBaseValue(a.m_22099_())) continue;
                out.printf(Locale.ROOT, "    attribute %s %.3f (base %.3f) %s%n", a.m_22099_().m_22087_(), a.m_22135_(), a.m_22115_(),
                        a.m_22122_().stream().map(AttributeModifier::m_22214_).toList());
            }
        }
        player.getCapability(CapabilityConcentrationRank.RANK_POINT).ifPresent(rank ->
                out.printf(Locale.ROOT, "Rank: %.2f (%s)%n", rank.getRankLevel(level.m_46467_()), rank.getRank(level.m_46467_())));
        ISlashBladeState blade = ItemSlashBlade.heldState(player);
        if (blade != null) {
            out.println("Blade: art " + blade.getSlashArtsKey() + ", effects " + blade.getSpecialEffects() + ", combo " + blade.getComboSeq());
            out.println("Blade data: " + player.m_21205_().m_41783_());
        }
        out.println("Player data: " + player.getPersistentData());
        SimpleChannel.sent().forEach(sent -> out.println("Sent: " + sent));
        SimpleChannel.clearSent();
        for (ServerLevel l : server.levelList()) {
            l.playedSounds.forEach(sound -> out.println("Sound: " + sound.sound() + " at " + fmt(sound.x(), sound.y(), sound.z())));
            l.playedSounds.clear();
            for (ServerLevel.SentParticles p : l.sentParticles) {
                ResourceLocation type = ForgeRegistries.PARTICLE_TYPES.getKey(p.type().m_6012_());
                out.println("Particles: " + (type == null ? p.type() : type) + " x" + p.count() + " at " + fmt(p.x(), p.y(), p.z())
                        + (p.onlyFor() == null ? "" : " for " + p.onlyFor().getNameString()));
            }
            l.sentParticles.clear();
        }
        // What the library stand-in received.
        printNew("Sky", VelleVoSkyApi.log());
        printNew("Vfx", VelleVoVfx.spawns());
        printNew("Screen effect", ScreenEffectHandler.received());
        printNew("Time stop", ScreenEffectHandler.timeStops());
        printNew("Shake", ScreenShakeHandler.triggered());
        player.messages.forEach(message -> out.println("Message: " + message.getString()));
        player.messages.clear();
        if (client) ClientHost.print(out);
    }

    /** How much of each stand-in record print has shown. */
    private final java.util.Map<String, Integer> printed = new java.util.HashMap<>();

    private void printNew(String label, List<?> record) {
        int from = Math.min(printed.getOrDefault(label, 0), record.size());
        record.subList(from, record.size()).forEach(entry -> out.println(label + ": " + entry));
        printed.put(label, record.size());
    }

    public static String describe(Entity e) {
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        String text = (type == null ? e.m_6095_().toString() : type.toString()) + " #" + e.m_19879_() + " at "
                + fmt(e.m_20185_(), e.m_20186_(), e.m_20189_());
        if (e instanceof LivingEntity living) text += String.format(Locale.ROOT, " health %.2f/%.2f", living.m_21223_(), living.m_21233_());
        return text;
    }

    private static String fmt(double x, double y, double z) {
        return String.format(Locale.ROOT, "(%.2f, %.2f, %.2f)", x, y, z);
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static ResourceLocation id(String s) {
        return s.contains(":") ? new ResourceLocation(s) : new ResourceLocation("star_fantasy", s);
    }

    /** A named blade's id: in SlashBlade's namespace when it has none. */
    private static ResourceLocation bladeId(String s) {
        return s.contains(":") ? new ResourceLocation(s) : SlashBlade.prefix(s);
    }

    /** Every class of the mod package its class loader sees (directories and jars), loaded without initialising. */
    private static List<Class<?>> scan(String modPackage) throws Exception {
        List<Class<?>> found = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // Mixin refuses to load a mixin package's classes; FML's scan loads no class of theirs either.
        List<String> mixinPackages = TransformingClassLoader.mixinPackages();
        String dir = modPackage.replace('.', '/');
        for (java.net.URL url : java.util.Collections.list(loader.getResources(dir))) {
            Path root;
            if (url.getProtocol().equals("jar")) {
                String file = url.getPath();
                root = Paths.get(new java.net.URI(file.substring(0, file.indexOf("!/"))));
            } else {
                root = Paths.get(url.toURI());
                for (int i = dir.split("/").length; i > 0; i--) root = root.getParent();
            }
            found.addAll(AutomaticEventSubscriber.scan(root, modPackage + ".", mixinPackages, loader));
        }
        return found;
    }
}
