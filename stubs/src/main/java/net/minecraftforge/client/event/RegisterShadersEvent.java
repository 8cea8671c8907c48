// Stand-in for Forge's RegisterShadersEvent (MOD bus): each shader is handed to its callback at once.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraftforge.eventbus.api.Event;

public class RegisterShadersEvent extends Event {
    private final ResourceProvider resourceProvider;
    private final List<ShaderInstance> shaders = new ArrayList<>();

    public RegisterShadersEvent(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
    }

    public ResourceProvider getResourceProvider() {
        return resourceProvider;
    }

    public void registerShader(ShaderInstance shaderInstance, Consumer<ShaderInstance> onLoaded) {
        shaders.add(shaderInstance);
        // The callback runs at once here, whereas Forge keeps it with the shader and calls it
        // after the event.
        onLoaded.accept(shaderInstance);
    }

    /** Stand-in hook: the shaders registered. */
    public List<ShaderInstance> getShaders() {
        return Collections.unmodifiableList(shaders);
    }
}
