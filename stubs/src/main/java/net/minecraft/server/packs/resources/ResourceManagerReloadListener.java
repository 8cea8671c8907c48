// Stand-in for Minecraft's ResourceManagerReloadListener (net.minecraft.server.packs.resources.ResourceManagerReloadListener).
package net.minecraft.server.packs.resources;

/**
 * The real interface's default reload method, which calls this, is absent here.
 */
@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    /** onResourceManagerReload(ResourceManager) */
    void m_6213_(ResourceManager resourceManager);
}
