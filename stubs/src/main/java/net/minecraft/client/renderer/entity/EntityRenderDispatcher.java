// Stand-in for Minecraft's EntityRenderDispatcher (net.minecraft.client.renderer.entity.EntityRenderDispatcher): camera plus renderer
// table; client players get the player renderer of their skin model.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Camera;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class EntityRenderDispatcher implements ResourceManagerReloadListener {
    /** camera */
    public Camera f_114358_;
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private Map<String, EntityRenderer<? extends Player>> playerRenderers = Map.of();

    public EntityRenderDispatcher(Camera camera) {
        this.f_114358_ = camera;
    }

    /** cameraOrientation() */
    public Quaternionf m_253208_() { return f_114358_.m_253121_(); }

    /** Stand-in hook (what Forge's EntityRenderersEvent.RegisterRenderers leads to): build and keep a renderer. */
    public <T extends Entity> EntityRenderer<T> register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        EntityRenderer<T> renderer = provider.m_174009_(new EntityRendererProvider.Context(this, new ItemRenderer()));
        renderers.put(type, renderer);
        return renderer;
    }

    /** onResourceManagerReload(resources): makes the player renderers. */
    @Override
    public void m_6213_(ResourceManager resources) {
        playerRenderers = EntityRenderers.createPlayerRenderers(new EntityRendererProvider.Context(this, new ItemRenderer()));
    }

    /** getRenderer(entity): a client player's by its skin model, else the one registered for its type (null when none). */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer) return (EntityRenderer<? super T>) playerRenderers.get("default");
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** shouldRender(entity, frustum, camX, camY, camZ): false when no renderer was registered for its type. */
    public <E extends Entity> boolean m_114397_(E entity, Frustum frustum, double camX, double camY, double camZ) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        return renderer != null && renderer.m_5523_(entity, frustum, camX, camY, camZ);
    }

    /** render(entity, x, y, z, yaw, partialTick, pose, buffers, packedLight): x/y/z relative to the camera. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack pose, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) return;
        Vec3 offset = renderer.m_7860_(entity, partialTick);
        pose.m_85836_();
        pose.m_85837_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
        renderer.m_7392_(entity, yaw, partialTick, pose, buffers, packedLight);
        pose.m_85849_();
    }
}
