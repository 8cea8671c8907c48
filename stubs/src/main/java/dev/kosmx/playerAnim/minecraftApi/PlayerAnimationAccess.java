// Stand-in for PlayerAnimator's PlayerAnimationAccess (dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess): one stack per player.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, AnimationStack> STACKS = new WeakHashMap<>();

    private PlayerAnimationAccess() {}

    /** getPlayerAnimLayer(player) */
    public static AnimationStack getPlayerAnimLayer(AbstractClientPlayer player) {
        // A null player gets one shared stack here, while PlayerAnimator throws
        // IllegalArgumentException.
        return STACKS.computeIfAbsent(player, p -> new AnimationStack());
    }
}
