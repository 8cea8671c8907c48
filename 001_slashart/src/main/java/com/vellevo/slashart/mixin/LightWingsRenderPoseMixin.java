/*
 * Rolls the rendered body of a player in wing flight. At the start of each entity render, the pose
 * stack gets an extra entry rotated by LightWingsClient.rotate, and at the end of that render the
 * entry is removed. A deque records which entities were rolled, so each pop matches the push of
 * the same render, also when renders nest.
 */
package com.vellevo.slashart.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.vellevo.slashart.client.LightWingsClient;
import com.vellevo.slashart.mechanic.LightWingsFlight;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(EntityRenderDispatcher.class)
public abstract class LightWingsRenderPoseMixin {
    @Unique
    private final Deque<Entity> velleVo$wingRolls = new ArrayDeque<>();

    @Inject(method = "render", at = @At("HEAD"))
    private void velleVo$roll(Entity entity, double x, double y, double z, float yaw, float partial,
                                  PoseStack stack, MultiBufferSource buffers, int light, CallbackInfo callback) {
        if (entity instanceof Player p && LightWingsFlight.active(p)) {
            // Recorded first so the RETURN hook knows this render added a pose entry.
            velleVo$wingRolls.push(p);
            // The pose pushed here is popped again in velleVo$unroll.
            stack.m_85836_();
            // render moves to the entity only after HEAD, so the roll is done at its camera-relative place.
            stack.m_85837_(x, y, z);
            LightWingsClient.rotate(p, stack, partial);
            // Translating back keeps the rotation centred on the entity while render's own later
            // translation starts from the unchanged origin.
            stack.m_85837_(-x, -y, -z);
        }
    }

    @Inject(method = "render", at = @At("RETURN"))
    private void velleVo$unroll(Entity entity, double x, double y, double z, float yaw, float partial,
                                    PoseStack stack, MultiBufferSource buffers, int light, CallbackInfo callback) {
        // An entity that was not rolled is never on top, so its render leaves the stack alone.
        if (velleVo$wingRolls.peek() == entity) {
            velleVo$wingRolls.pop();
            stack.m_85849_();
        }
    }
}
