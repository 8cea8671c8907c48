// Stand-in for SlashBlade's UserPoseOverrider (mods.flammpfeil.slashblade.event.client.UserPoseOverrider), written from this add-on's callers.
package mods.flammpfeil.slashblade.event.client;

import net.minecraft.world.entity.LivingEntity;

/** An extra body yaw for the blade user's pose, kept in its persistent data. */
public final class UserPoseOverrider {
    public static final String KEY_ROT = "sb_yrot";
    public static final String KEY_PREV_ROT = "sb_yrot_prev";

    private UserPoseOverrider() {
    }

    /** Sets the extra yaw (isDiff: add to the current one). */
    public static void setRot(LivingEntity entity, float rot, boolean isDiff) {
        float current = entity.getPersistentData().m_128457_(KEY_ROT);
        entity.getPersistentData().m_128350_(KEY_PREV_ROT, current);
        entity.getPersistentData().m_128350_(KEY_ROT, isDiff ? current + rot : rot);
    }

    public static void resetRot(LivingEntity entity) {
        entity.getPersistentData().m_128350_(KEY_PREV_ROT, 0.0F);
        entity.getPersistentData().m_128350_(KEY_ROT, 0.0F);
    }
}
