// Stand-in for Minecraft's PreparableReloadListener (net.minecraft.server.packs.resources.PreparableReloadListener).
package net.minecraft.server.packs.resources;

public interface PreparableReloadListener {
}
