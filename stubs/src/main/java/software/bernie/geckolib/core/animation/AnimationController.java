// Stand-in for GeckoLib's AnimationController (software.bernie.geckolib.core.animation.AnimationController): state handler + tick math.
package software.bernie.geckolib.core.animation;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.object.PlayState;

public class AnimationController<T extends GeoAnimatable> {
    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected int transitionLength;
    protected boolean shouldResetTick = true;
    protected double tickOffset;
    protected double animationSpeed = 1.0;
    protected RawAnimation currentRawAnimation;

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = handler;
    }

    public String getName() { return name; }

    public AnimationController<T> setAnimationSpeed(double speed) {
        this.animationSpeed = speed;
        return this;
    }

    /** Starts a new animation; the tick restarts from zero when it differs from the current one. */
    public void setAnimation(RawAnimation animation) {
        if (animation == null || !animation.equals(currentRawAnimation)) this.shouldResetTick = true;
        this.currentRawAnimation = animation;
    }

    /** Makes the controller's own tick from the animatable's tick: offset at the last reset, times the speed. */
    protected double adjustTick(double tick) {
        if (this.shouldResetTick) {
            this.tickOffset = tick;
            this.shouldResetTick = false;
        }
        return this.animationSpeed * Math.max(tick - this.tickOffset, 0.0);
    }

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }
}
