// Stand-in for SlashBlade's SummonedSwordRenderer (mods.flammpfeil.slashblade.client.renderer.entity.SummonedSwordRenderer): draws nothing.
package mods.flammpfeil.slashblade.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.init.DefaultResources;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Renderer of summoned swords (raw EntityRenderer supertype so subclasses can override the Entity-typed members). */
@SuppressWarnings("rawtypes")
public class SummonedSwordRenderer<T extends EntityAbstractSummonedSword> extends EntityRenderer {
    public SummonedSwordRenderer(EntityRendererProvider.Context context) {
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

    public Vec3 m_7860_(T entity, float partialTick) {
        return super.m_7860_(entity, partialTick);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Vec3 m_7860_(Entity entity, float partialTick) {
        return m_7860_((T) entity, partialTick);
    }
}
