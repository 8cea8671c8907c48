// Stand-in for GeckoLib's GeoAnimatable (software.bernie.geckolib.core.animatable.GeoAnimatable): controllers, cache and tick.
package software.bernie.geckolib.core.animatable;

import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;

public interface GeoAnimatable {
    void registerControllers(AnimatableManager.ControllerRegistrar controllers);

    AnimatableInstanceCache getAnimatableInstanceCache();

    /** The animation clock for the given object, in ticks. */
    double getTick(Object object);
}
