// Stand-in for Minecraft's ResourceManager (net.minecraft.server.packs.resources.ResourceManager).
package net.minecraft.server.packs.resources;

public interface ResourceManager extends ResourceProvider {
}
