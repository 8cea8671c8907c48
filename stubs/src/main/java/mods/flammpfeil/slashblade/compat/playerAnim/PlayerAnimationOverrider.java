// Stand-in for SlashBlade's PlayerAnimationOverrider (mods.flammpfeil.slashblade.compat.playerAnim.PlayerAnimationOverrider): combo id → player animation table.
package mods.flammpfeil.slashblade.compat.playerAnim;

import java.util.HashMap;
import java.util.Map;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationOverrider {
    private static final PlayerAnimationOverrider INSTANCE = new PlayerAnimationOverrider();
    private final Map<ResourceLocation, VmdAnimation> animations = initAnimations();

    public static PlayerAnimationOverrider getInstance() {
        return INSTANCE;
    }

    /** Starts the animation registered for the entered combo, if any. */
    public void onBladeAnimationStart(BladeMotionEvent event) {
        VmdAnimation animation = animations.get(event.getCombo());
        if (animation != null) animation.play();
    }

    private Map<ResourceLocation, VmdAnimation> initAnimations() {
        return new HashMap<>();
    }
}
