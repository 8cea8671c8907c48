// Stand-in for SlashBlade's SummonedSwordRenderer (mods.flammpfeil.slashblade.client.renderer.entity.SummonedSwordRenderer): draws nothing.
package mods.flammpfeil.slashblade.client.renderer.entity;

import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Renderer of summoned swords. */
public class SummonedSwordRenderer<T extends EntityAbstractSummonedSword> extends BladeEntityRenderer<T> {
    public SummonedSwordRenderer(EntityRendererProvider.Context context) {
        super(context);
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
