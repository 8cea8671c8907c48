// Stand-in for SlashBlade's DriveRenderer (mods.flammpfeil.slashblade.client.renderer.entity.DriveRenderer): draws nothing.
package mods.flammpfeil.slashblade.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.init.DefaultResources;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Renderer of Drive waves (raw EntityRenderer supertype so subclasses can override the Entity-typed members). */
@SuppressWarnings("rawtypes")
public class DriveRenderer<T extends EntityDrive> extends EntityRenderer {
    public DriveRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    public void render(T entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
    }

    public ResourceLocation getTextureLocation(T entity) {
        return DefaultResources.resourceDefaultTexture;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void m_7392_(Entity entity, float entityYaw, float partialTicks, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        render((T) entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ResourceLocation m_5478_(Entity entity) {
        return getTextureLocation((T) entity);
    }
}
