// Stand-in for GeckoLib's AnimatableInstanceCache (software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache).
package software.bernie.geckolib.core.animatable.instance;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

/**
 * Unlike GeckoLib's abstract cache, this stub is concrete and keeps no animation managers.
 */
public class AnimatableInstanceCache {
    protected final GeoAnimatable animatable;

    public AnimatableInstanceCache(GeoAnimatable animatable) {
        this.animatable = animatable;
    }
}
