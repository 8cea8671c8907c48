// Stand-in for GeckoLib's AnimationState (software.bernie.geckolib.core.animation.AnimationState): what a state handler sees.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationState<T extends GeoAnimatable> {
    private final T animatable;
    private final AnimationController<T> controller;

    /**
     * GeckoLib builds its state from limb swing, partial tick and movement and sets the controller
     * later; this stub takes the controller here.
     */
    public AnimationState(T animatable, AnimationController<T> controller) {
        this.animatable = animatable;
        this.controller = controller;
    }

    public AnimationController<T> getController() { return controller; }

    public PlayState setAndContinue(RawAnimation animation) {
        controller.setAnimation(animation);
        return PlayState.CONTINUE;
    }
}
