// Stand-in launcher, client part: fires the client registration events as Forge does, builds each registered
// renderer and particle provider as Minecraft does, posts the per-tick and per-frame client events, and builds the
// creative tabs' contents.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.library.vfx.client.WorldScreenEffectEvent;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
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
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.RegistryManager;
import org.joml.Matrix4f;

public final class ClientHost {
    public static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new java.util.LinkedHashMap<>();
    public static final List<KeyMapping> KEYS = new ArrayList<>();
    public static RegisterShadersEvent shaders;
    public static RegisterClientReloadListenersEvent reloadListeners;
    /** The camera angles of the last frame, after every ComputeCameraAngles listener. */
    public static float yaw;
    public static float pitch;
    public static float roll;

    private ClientHost() {
    }

    static void setUp(IEventBus modBus) {
        ClientHost.modBus = modBus;
        Minecraft mc = Minecraft.m_91087_();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        KEYS.addAll(keys.getMappings());
        modBus.post(new RegisterParticleProvidersEvent(mc.f_91061_));
        shaders = new RegisterShadersEvent(null);
        modBus.post(shaders);
        reloadListeners = new RegisterClientReloadListenersEvent();
        modBus.post(reloadListeners);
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
        level.m_7967_(local);
        return local;
    }

    static void leaveWorld() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(Minecraft.m_91087_().f_91074_));
    }

    static void press(String name) {
        KeyMapping key = KEYS.stream().filter(k -> k.m_90860_().equals(name) || k.m_90860_().endsWith("." + name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException("no key mapping " + name));
        key.press();
        tick();
        key.release();
    }

    /** Posts the use key's interaction event as Minecraft does on a right click; false when a listener cancels it. */
    public static boolean useItem() {
        Minecraft mc = Minecraft.m_91087_();
        return !MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, mc.f_91066_.f_92095_, InteractionHand.MAIN_HAND));
    }

    /** One client tick and one frame. */
    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // What the server sends the client about its own player.
        player.m_7678_(serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(), serverPlayer.m_146908_(), serverPlayer.m_146909_());
        // The client holds its own copy, replaced when the server's stack changes (as slot syncs do).
        if (!ItemStack.m_41728_(player.m_21205_(), serverPlayer.m_21205_())) {
            player.m_21008_(InteractionHand.MAIN_HAND, serverPlayer.m_21205_().m_41777_());
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(player, player.f_108618_));
        mc.f_91073_.tickEntities();
        mc.tickClient();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));

        float partial = mc.m_91296_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, partial));
        Camera camera = mc.f_91063_.m_109153_();
        camera.setEntity(player);
        camera.setPosition(player.m_146892_());
        camera.setRotation(player.m_146908_(), player.m_146909_());
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(camera, partial, player.m_146908_(), player.m_146909_(), 0.0F);
        MinecraftForge.EVENT_BUS.post(angles);
        yaw = angles.getYaw();
        pitch = angles.getPitch();
        roll = angles.getRoll();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, new PoseStack(), new Matrix4f(), (int) mc.f_91073_.m_46467_(), partial, camera));
        }
        MinecraftForge.EVENT_BUS.post(new WorldScreenEffectEvent(partial));
        GuiGraphics gui = new GuiGraphics();
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(mc.m_91268_(), gui, partial, overlay.type()));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, partial));
    }

    /** The tooltip the held item shows, as Forge builds it. */
    public static List<Component> tooltip() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        List<Component> lines = new ArrayList<>();
        lines.add(player.m_21205_().m_41786_());
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(player.m_21205_(), player, lines));
        return lines;
    }

    static void print(PrintStream out) {
        Minecraft mc = Minecraft.m_91087_();
        out.printf(java.util.Locale.ROOT, "Camera: yaw %.3f pitch %.3f roll %.3f%n", yaw, pitch, roll);
        mc.m_91106_().played.forEach(sound -> out.println("Client sound: " + sound));
        mc.m_91106_().played.clear();
        out.println("Client particles: " + mc.f_91061_.added.size());
        if (!mc.f_91074_.m_21205_().m_41619_()) tooltip().forEach(line -> out.println("Tooltip: " + line));
    }
}
