// Stand-in for SlashBlade's PlayerAnimationOverrider (mods.flammpfeil.slashblade.compat.playerAnim.PlayerAnimationOverrider): combo id → player animation table.
package mods.flammpfeil.slashblade.compat.playerAnim;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import java.util.HashMap;
import java.util.Map;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public class PlayerAnimationOverrider {
    private static final PlayerAnimationOverrider INSTANCE = new PlayerAnimationOverrider();
    private final Map<ResourceLocation, VmdAnimation> animations = initAnimations();

    public static PlayerAnimationOverrider getInstance() {
        return INSTANCE;
    }

    /** Plays the animation registered for the entered combo, if any, on the client player's layer 0 (in place of the one there). */
    public void onBladeAnimationStart(BladeMotionEvent event) {
        VmdAnimation animation = animations.get(event.getCombo());
        if (animation == null || !(event.getEntity() instanceof AbstractClientPlayer player)) return;
        AnimationStack stack = PlayerAnimationAccess.getPlayerAnimLayer(player);
        stack.removeLayer(0);
        animation.play();
        stack.addAnimLayer(0, animation);
    }

    private Map<ResourceLocation, VmdAnimation> initAnimations() {
        return new HashMap<>();
    }
}
