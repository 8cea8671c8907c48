// Stand-in for Forge's Dist (net.minecraftforge.api.distmarker.Dist), written from this add-on's callers.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }
}
