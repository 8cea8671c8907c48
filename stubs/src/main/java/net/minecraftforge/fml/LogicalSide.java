// Stand-in for FML's LogicalSide (net.minecraftforge.fml.LogicalSide), written from this add-on's callers.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;

    public boolean isClient() {
        return this == CLIENT;
    }

    public boolean isServer() {
        return this == SERVER;
    }
}
