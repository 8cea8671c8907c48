package com.vellevo.slashart.mixin;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Exposes the entity's collide method so wing flight movement can be clipped against the world. */
@Mixin(Entity.class)
public interface LightWingsCollisionAccess {
    /**
     * Mixin implements this on Entity, so cast an entity to this interface to call collide.
     */
    @Invoker("collide")
    Vec3 velleVo$clipFlight(Vec3 movement);
}
