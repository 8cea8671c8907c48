// Stand-in for what SlashBlade's three entity renderers share: typed render and texture members behind the raw
// EntityRenderer ones, so the add-on's subclasses can override either form. Draws nothing.
package mods.flammpfeil.slashblade.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.init.DefaultResources;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

@SuppressWarnings("rawtypes")
public abstract class BladeEntityRenderer<T extends Entity> extends EntityRenderer {
    protected BladeEntityRenderer(EntityRendererProvider.Context context) {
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
