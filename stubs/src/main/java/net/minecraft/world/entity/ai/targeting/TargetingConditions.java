// Stand-in for Minecraft's TargetingConditions (net.minecraft.world.entity.ai.targeting.TargetingConditions), written from this add-on's callers.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;

/** Target test: not self, visible to anyone (alive, not spectator), selector, attackable, not allied, within range (range <= 0 = any). */
public class TargetingConditions {
    private final boolean combat;
    private double range = -1.0;
    private boolean checkLineOfSight = true;
    private Predicate<LivingEntity> selector;

    private TargetingConditions(boolean combat) { this.combat = combat; }

    public static TargetingConditions m_148352_() { return new TargetingConditions(true); }

    public TargetingConditions m_26883_(double range) { this.range = range; return this; }
    public TargetingConditions m_148355_() { this.checkLineOfSight = false; return this; }

    public boolean test(LivingEntity attacker, LivingEntity target) {
        if (attacker == target) return false;
        if (target == null || !target.m_142065_()) return false;
        if (selector != null && !selector.test(target)) return false;
        if (attacker == null) return !combat || target.m_142066_();
        if (combat && (!attacker.m_6779_(target) || attacker.m_7307_(target))) return false;
        // Range is not scaled by the target's visibility (sneaking, invisibility) as in Minecraft,
        // and checkLineOfSight is never read, so walls never block a target.
        if (range > 0.0) {
            double max = Math.max(range, 2.0);
            if (attacker.m_20275_(target.getX(), target.getY(), target.getZ()) > max * max) return false;
        }
        return true;
    }
    public boolean m_26885_(LivingEntity attacker, LivingEntity target) { return test(attacker, target); }
}
