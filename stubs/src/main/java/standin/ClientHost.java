// Stand-in launcher, client part: fires the client registration events as Forge does, builds each registered
// renderer and particle provider as Minecraft does, receives the server's entities, particles and attributes, posts
// the per-tick and per-frame client events, draws the client entities and the held blade, and builds the creative
// tabs' contents.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.WorldScreenEffectEvent;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import mods.flammpfeil.slashblade.client.renderer.util.BladeRenderState;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryManager;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class ClientHost {
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new java.util.LinkedHashMap<>();
    public static final List<KeyMapping> KEYS = new ArrayList<>();
    public static RegisterShadersEvent shaders;
    public static RegisterClientReloadListenersEvent reloadListeners;
    /** The camera angles of the last frame, after every ComputeCameraAngles listener. */
    public static float yaw;
    public static float pitch;
    public static float roll;
    /** Vertices drawn since the last print, per entity type (and the held blade); fills per GUI overlay. */
    public static final Map<String, Long> VERTICES = new TreeMap<>();
    public static final Map<String, Integer> OVERLAYS = new TreeMap<>();
    private static final int LIGHT = 0xF000F0;
    private static final float DEG = (float) Math.PI / 180.0F;
    /** Frames drawn per tick (40 a second). */
    private static final int FRAMES_PER_TICK = 2;
    /** The pose the client player's model was last drawn at, in the world; null when not drawn since the last print. */
    public static Matrix4f playerPose;
    private static ServerLevel.SentParticles lastParticles;

    private ClientHost() {
    }

    static void setUp(IEventBus modBus) {
        ClientHost.modBus = modBus;
        Minecraft mc = Minecraft.m_91087_();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        KEYS.addAll(List.of(mc.f_91066_.f_92059_));
        KEYS.addAll(keys.getMappings());
        modBus.post(new RegisterParticleProvidersEvent(mc.f_91061_));
        shaders = new RegisterShadersEvent(null);
        modBus.post(shaders);
        reloadListeners = new RegisterClientReloadListenersEvent();
        modBus.post(reloadListeners);
        // Minecraft's first resource load calls its own listeners (the entity renderers') and each gathered one once.
        ResourceManager resources = id -> ResourceProvider.classpath().open(id);
        mc.m_91290_().m_6213_(resources);
        for (PreparableReloadListener listener : reloadListeners.getListeners()) {
            if (listener instanceof ResourceManagerReloadListener simple) simple.m_6213_(resources);
        }
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> entry : renderers.getRenderers().entrySet()) {
            RENDERERS.put(entry.getKey(), register(mc, entry.getKey(), entry.getValue()));
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static EntityRenderer<?> register(Minecraft mc, EntityType type, EntityRendererProvider provider) {
        return mc.m_91290_().register(type, provider);
    }

    private static ServerPlayer serverPlayer;
    private static IEventBus modBus;

    /**
     * A tab's contents as the creative screen shows them. Every tab is built when asked, as Minecraft rebuilds
     * them when the screen opens: the tab's display-items generator fills the entries, then Forge posts
     * BuildCreativeModeTabContentsEvent on the mod bus so listeners add or remove entries.
     */
    public static List<ItemStack> creativeTab(ResourceLocation id) {
        CreativeModeTab.ItemDisplayParameters parameters = new CreativeModeTab.ItemDisplayParameters(Minecraft.m_91087_().f_91073_.m_9598_(), false);
        List<ItemStack> contents = List.of();
        for (Map.Entry<ResourceLocation, CreativeModeTab> tab : RegistryManager.getOrCreate(Registries.f_279569_).getEntries()) {
            tab.getValue().m_269498_(parameters);
            MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries = new MutableHashedLinkedMap<>();
            tab.getValue().m_260957_().forEach(stack -> entries.put(stack, CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS));
            modBus.post(new BuildCreativeModeTabContentsEvent(tab.getValue(), ResourceKey.m_135785_(Registries.f_279569_, tab.getKey()), parameters, entries));
            List<ItemStack> built = new ArrayList<>();
            entries.forEach(entry -> built.add(entry.getKey()));
            if (tab.getKey().equals(id)) contents = built;
        }
        return contents;
    }

    static void joinWorld(ServerPlayer player) {
        serverPlayer = player;
        Minecraft mc = Minecraft.m_91087_();
        mc.f_91073_ = level(player);
        mc.f_91074_ = localPlayer(mc.f_91073_, player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(mc.f_91074_));
    }

    /** The respawn packet (after a death or a dimension change): a new client player, in a new level when the dimension changed. */
    static void respawn(ServerPlayer player) {
        serverPlayer = player;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer old = mc.f_91074_;
        if (mc.f_91073_.m_46472_() != player.m_9236_().m_46472_()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(mc.f_91073_));
            mc.f_91073_ = level(player);
        } else {
            old.m_142687_(Entity.RemovalReason.DISCARDED);
            mc.f_91073_.removeRemovedEntities();
        }
        mc.f_91074_ = localPlayer(mc.f_91073_, player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.Clone(old, mc.f_91074_));
    }

    /** The client level of the player's dimension, at the server's game time. */
    private static ClientLevel level(ServerPlayer player) {
        ClientLevel level = new ClientLevel(player.m_9236_().m_46472_());
        level.setGameTimeForStandIn(player.m_9236_().m_46467_());
        return level;
    }

    /** The client player, with the server player's entity id as the login and respawn packets give it. */
    private static LocalPlayer localPlayer(ClientLevel level, ServerPlayer player) {
        LocalPlayer local = new LocalPlayer(level, player.getNameString());
        local.m_20234_(player.m_19879_());
        local.connection = player.f_8906_;
        level.m_7967_(local);
        return local;
    }

    static void leaveWorld() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(mc.f_91074_));
        // Leaving clears the client level, which Forge posts as its unload.
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Unload(mc.f_91073_));
    }

    /** A registered key: pressed for one client tick, or held down / let go (how = hold, release) over the ticks that follow. */
    static void press(String name, String how) {
        KeyMapping key = KEYS.stream().filter(k -> k.m_90860_().equals(name) || k.m_90860_().endsWith("." + name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no key mapping " + name));
        if (how != null && !how.equals("hold") && !how.equals("release")) throw new IllegalArgumentException("key NAME [hold|release]");
        if (!"release".equals(how)) key.press();
        if (how == null) tick();
        if (!"hold".equals(how)) key.release();
    }

    /** Posts the use key's interaction event as Minecraft does on a right click; false when a listener cancels it. */
    public static boolean useItem() {
        Minecraft mc = Minecraft.m_91087_();
        return !MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, mc.f_91066_.f_92095_, InteractionHand.MAIN_HAND));
    }

    /** One client tick and the frames drawn until the next. */
    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // What the server sends the client about its own player.
        player.m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
        // The client holds its own copy, replaced when the server's stack changes (as slot syncs do); SlashBlade posts
        // the client player's blade motion when the synced combo changes.
        if (!ItemStack.m_41728_(player.m_21205_(), serverPlayer.m_21205_())) {
            ResourceLocation combo = combo(player.m_21205_());
            player.m_21008_(InteractionHand.MAIN_HAND, serverPlayer.m_21205_().m_41777_());
            ResourceLocation synced = combo(player.m_21205_());
            if (synced != null && !synced.equals(combo)) MinecraftForge.EVENT_BUS.post(new BladeMotionEvent(player, synced));
        }
        receive(mc.f_91073_);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // handleKeybinds: each press of the perspective key cycles the camera type.
        while (mc.f_91066_.f_92103_.m_90859_()) mc.f_91066_.m_92157_(mc.f_91066_.m_92176_().m_90614_());
        // KeyboardInput reads the jump key, then Forge lets listeners change the input.
        player.f_108618_.f_108572_ = mc.f_91066_.f_92089_.m_90857_();
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, player.f_108618_));
        mc.f_91073_.tickEntities();
        // The server's time updates keep the client's clock on the server's (key presses tick the client alone).
        mc.f_91073_.setGameTimeForStandIn(serverPlayer.m_9236_().m_46467_());
        mc.tickClient();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // The frames until the next tick, each at the partial tick of its time within the tick.
        for (int frame = 0; frame < FRAMES_PER_TICK; frame++) {
            mc.frameTime = (float) frame / FRAMES_PER_TICK;
            frame(mc, player, mc.frameTime);
        }
    }

    private static ResourceLocation combo(ItemStack stack) {
        return stack.getCapability(ItemSlashBlade.BLADESTATE).map(ISlashBladeState::getComboSeq).orElse(null);
    }

    private static void frame(Minecraft mc, LocalPlayer player, float partial) {
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        Camera camera = mc.f_91063_.m_109153_();
        CameraType view = mc.f_91066_.m_92176_();
        camera.m_90575_(mc.f_91073_, player, !view.m_90612_(), view.m_90613_(), partial);
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, partial, camera.m_90590_(), camera.m_90589_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        yaw = angles.getYaw();
        pitch = angles.getPitch();
        roll = angles.getRoll();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) drawEntities(mc, camera, partial);
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Matrix4f(), (int) mc.f_91073_.m_46467_(), partial, camera));
        }
        MinecraftForge.EVENT_BUS.post(new WorldScreenEffectEvent(partial));
        GuiGraphics gui = new GuiGraphics();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            int fills = gui.fillCount;
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(mc.m_91268_(), gui, partial, overlay.type()));
            if (gui.fillCount > fills) OVERLAYS.merge(overlay.id().toString(), gui.fillCount - fills, Integer::sum);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
    }

    /**
     * What the server sends each tick, as the client handles it: entities it starts tracking are made (the add-entity
     * packet, or Forge's spawn message with the spawn data), tracked ones moved, gone ones removed; their synched
     * data and client-synced attributes are copied; the particles sent since are added.
     */
    private static void receive(ClientLevel level) {
        ServerLevel server = (ServerLevel) serverPlayer.m_9236_();
        for (Entity e : server.allEntities()) {
            Entity local = e == serverPlayer ? Minecraft.m_91087_().f_91074_ : level.m_6815_(e.m_19879_());
            if (local == null) {
                local = spawn(level, e);
                if (local == null) continue;
            } else if (e != serverPlayer) {
                local.m_6453_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_(), 3, false);
                local.m_20256_(e.m_20184_());
            }
            // The motion packet the server sends when it pushes an entity (hurtMarked), the client's own player too.
            if (e.f_19864_) {
                local.m_20256_(e.m_20184_());
                e.f_19864_ = false;
            }
            local.m_20088_().assignValues(e.m_20088_());
            if (e instanceof LivingEntity living && local instanceof LivingEntity copy) attributes(living, copy);
        }
        for (Entity local : level.allEntities()) {
            if (server.m_6815_(local.m_19879_()) == null) local.m_142687_(Entity.RemovalReason.DISCARDED);
        }
        level.removeRemovedEntities();
        List<ServerLevel.SentParticles> sent = server.sentParticles;
        int from = sent.size();
        while (from > 0 && sent.get(from - 1) != lastParticles) from--;
        for (ServerLevel.SentParticles p : sent.subList(from, sent.size())) particles(level, p);
        if (!sent.isEmpty()) lastParticles = sent.get(sent.size() - 1);
    }

    private static Entity spawn(ClientLevel level, Entity e) {
        PlayMessages.SpawnEntity message = e.m_5654_() instanceof NetworkHooks.SpawnPacket packet ? packet.getMessage() : null;
        Entity local = message != null ? e.m_6095_().customClientSpawn(message, level) : e.m_6095_().m_20615_(level);
        if (local == null) return null;
        local.m_20234_(e.m_19879_());
        local.m_20084_(e.m_20148_());
        local.m_7678_(e.m_20185_(), e.m_20186_(), e.m_20189_(), e.m_146908_(), e.m_146909_());
        local.m_20256_(e.m_20184_());
        if (message != null && local instanceof IEntityAdditionalSpawnData data) message.applyTo(data);
        level.m_7967_(local);
        return local;
    }

    /** The attributes packet: base value and modifiers of each client-synced attribute. */
    private static void attributes(LivingEntity from, LivingEntity to) {
        for (AttributeInstance server : from.m_21204_().getInstances()) {
            if (!server.m_22099_().m_22086_()) continue;
            AttributeInstance local = to.m_21051_(server.m_22099_());
            local.m_22100_(server.m_22115_());
            local.m_22132_();
            server.m_22122_().forEach(local::m_22118_);
        }
    }

    /** The particles packet: one particle with the speed as motion when count is 0, else count spread by a Gaussian. */
    private static void particles(ClientLevel level, ServerLevel.SentParticles p) {
        if (p.onlyFor() != null && p.onlyFor() != serverPlayer) return;
        if (serverPlayer.m_20275_(p.x(), p.y(), p.z()) > (p.force() ? 512.0 * 512.0 : 32.0 * 32.0)) return;
        if (p.count() == 0) {
            level.m_7106_(p.type(), p.x(), p.y(), p.z(), p.speed() * p.xDist(), p.speed() * p.yDist(), p.speed() * p.zDist());
            return;
        }
        RandomSource random = level.f_46441_;
        for (int i = 0; i < p.count(); i++) {
            level.m_7106_(p.type(), p.x() + random.m_188583_() * p.xDist(), p.y() + random.m_188583_() * p.yDist(),
                    p.z() + random.m_188583_() * p.zDist(), random.m_188583_() * p.speed(), random.m_188583_() * p.speed(),
                    random.m_188583_() * p.speed());
        }
    }

    /**
     * LevelRenderer's entity pass: every client entity its renderer would show in the view frustum (not the camera's
     * own entity in first person), drawn through EntityRenderDispatcher at its interpolated place; then the held blade.
     */
    private static void drawEntities(Minecraft mc, Camera camera, float partial) {
        Vec3 cam = camera.m_90583_();
        Matrix4f view = new Matrix4f().rotateX(camera.m_90589_() * DEG).rotateY((camera.m_90590_() + 180.0F) * DEG);
        Frustum frustum = new Frustum(view, new Matrix4f().perspective(70.0F * DEG, 16.0F / 9.0F, 0.05F, 1024.0F));
        frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
        EntityRenderDispatcher dispatcher = mc.m_91290_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        PoseStack pose = new PoseStack();
        for (Entity e : mc.f_91073_.m_104735_()) {
            if (e == camera.m_90592_() && mc.f_91066_.m_92176_().m_90612_()) continue;
            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
            String type = key == null ? e.m_6095_().toString() : key.toString();
            if (!dispatcher.m_114397_(e, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
            long before = BufferBuilder.allVertices;
            dispatcher.m_114384_(e, Mth.m_14139_(partial, e.f_19790_, e.m_20185_()) - cam.f_82479_,
                    Mth.m_14139_(partial, e.f_19791_, e.m_20186_()) - cam.f_82480_, Mth.m_14139_(partial, e.f_19792_, e.m_20189_()) - cam.f_82481_,
                    Mth.m_14179_(partial, e.f_19859_, e.m_146908_()), partial, pose, buffers, LIGHT);
            VERTICES.merge(type, BufferBuilder.allVertices - before, Long::sum);
            if (e == mc.f_91074_ && dispatcher.m_114382_(e) instanceof LivingEntityRenderer<?> living) {
                playerPose = new Matrix4f().translation((float) cam.f_82479_, (float) cam.f_82480_, (float) cam.f_82481_).mul(living.modelPose);
            }
        }
        long before = BufferBuilder.allVertices;
        drawHeldBlade(mc.f_91074_.m_21205_(), pose, buffers);
        VERTICES.merge("held blade", BufferBuilder.allVertices - before, Long::sum);
        buffers.m_109911_();
    }

    /** SlashBlade draws a held blade part by part, each through BladeRenderState, which posts the part's RenderOverrideEvent. */
    private static void drawHeldBlade(ItemStack stack, PoseStack pose, MultiBufferSource buffers) {
        ISlashBladeState state = stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (state == null) return;
        WavefrontObject model = BladeModelManager.getInstance().getModel(state.getModel());
        String blade = state.isBroken() ? "blade_damaged" : "blade";
        BladeRenderState.renderOverridedColorWrite(stack, model, blade, state.getTexture(), pose, buffers, LIGHT);
        BladeRenderState.renderOverridedLuminous(stack, model, blade + "_luminous", state.getTexture(), pose, buffers, LIGHT);
        BladeRenderState.renderOverridedColorWrite(stack, model, "sheath", state.getTexture(), pose, buffers, LIGHT);
        BladeRenderState.renderOverridedLuminous(stack, model, "sheath_luminous", state.getTexture(), pose, buffers, LIGHT);
    }

    /** The tooltip the held item shows, as Forge builds it. */
    public static List<Component> tooltip() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        List<Component> lines = new ArrayList<>();
        lines.add(player.m_21205_().m_41786_());
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(player.m_21205_(), player, lines));
        return lines;
    }

    public static void print(PrintStream out) {
        Minecraft mc = Minecraft.m_91087_();
        Camera camera = mc.f_91063_.m_109153_();
        out.printf(java.util.Locale.ROOT, "Camera: %s distance %.2f, yaw %.3f pitch %.3f roll %.3f%n", mc.f_91066_.m_92176_(),
                camera.m_90583_().m_82554_(mc.f_91074_.m_20299_(mc.m_91296_())), yaw, pitch, roll);
        mc.m_91106_().played.forEach(sound -> out.println("Client sound: " + sound));
        mc.m_91106_().played.clear();
        out.println("Client entities: " + mc.f_91073_.allEntities().size());
        VERTICES.forEach((type, n) -> out.println("Client drawn: " + type + " " + n + " vertices"));
        VERTICES.clear();
        if (playerPose != null) {
            Vector3f at = playerPose.getTranslation(new Vector3f());
            Vector3f back = playerPose.transformDirection(new Vector3f(0.0F, 0.0F, 1.0F));
            Vector3f up = playerPose.transformDirection(new Vector3f(0.0F, 1.0F, 0.0F));
            out.printf(java.util.Locale.ROOT, "Client player drawn at (%.2f, %.2f, %.2f), body yaw %.2f, up (%.2f, %.2f, %.2f)%n", at.x, at.y, at.z,
                    Mth.wrapDegrees(180.0F - (float) Math.toDegrees(Math.atan2(back.x, back.z))), up.x, up.y, up.z);
            playerPose = null;
        }
        if (ModList.get().isLoaded("playeranimator")) {
            PlayerAnimationAccess.getPlayerAnimLayer(mc.f_91074_).layers().forEach(layer -> out.println("Client animation layer "
                    + layer.priority() + ": " + layer.animation()));
        }
        // Every particle the engine got: by type when made through a provider, else by class.
        Map<Particle, String> types = new java.util.IdentityHashMap<>();
        for (ClientLevel.ParticleCall call : mc.f_91073_.particleCalls) {
            if (call.particle() != null) types.put(call.particle(), String.valueOf(ForgeRegistries.PARTICLE_TYPES.getKey(call.options().m_6012_())));
        }
        mc.f_91073_.particleCalls.clear();
        Map<String, Integer> particles = new TreeMap<>();
        for (Particle p : mc.f_91061_.added) particles.merge(types.getOrDefault(p, p.getClass().getSimpleName()), 1, Integer::sum);
        mc.f_91061_.added.clear();
        particles.forEach((type, n) -> out.println("Client particles: " + type + " " + n));
        OVERLAYS.forEach((overlay, n) -> out.println("Client overlay: " + overlay + " " + n + " fills"));
        OVERLAYS.clear();
        if (!mc.f_91074_.m_21205_().m_41619_()) tooltip().forEach(line -> out.println("Tooltip: " + line));
    }
}
