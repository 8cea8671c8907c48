// Stand-in for SlashBlade's BladeModelManager (mods.flammpfeil.slashblade.client.renderer.model.BladeModelManager): one cached model handle per location.
package mods.flammpfeil.slashblade.client.renderer.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import net.minecraft.resources.ResourceLocation;

public final class BladeModelManager {
    private static final BladeModelManager INSTANCE = new BladeModelManager();
    private final Map<ResourceLocation, WavefrontObject> models = new ConcurrentHashMap<>();

    private BladeModelManager() {
    }

    public static BladeModelManager getInstance() {
        return INSTANCE;
    }

    public WavefrontObject getModel(ResourceLocation location) {
        // Creates a handle that loads nothing, while SlashBlade's manager reads the model from the
        // resource at this location.
        return models.computeIfAbsent(location, WavefrontObject::new);
    }
}
