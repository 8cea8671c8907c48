// Stand-in for GeckoLib's AnimatableManager (software.bernie.geckolib.core.animation.AnimatableManager): the controllers of one instance.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager<T extends GeoAnimatable> {
    /**
     * Nothing reads this map in the stub, unlike GeckoLib, whose getAnimationControllers returns
     * it.
     */
    private final Map<String, AnimationController<T>> controllers = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar(new ArrayList<>());
        animatable.registerControllers(registrar);
        for (AnimationController<?> c : registrar.controllers()) {
            controllers.put(c.getName(), (AnimationController<T>) c);
        }
    }

    public record ControllerRegistrar(List<AnimationController<? extends GeoAnimatable>> controllers) {
        public ControllerRegistrar add(AnimationController<?>... toAdd) {
            for (AnimationController<?> c : toAdd) controllers.add(c);
            return this;
        }
    }
}
