// Stand-in for FML's LogicalSide (net.minecraftforge.fml.LogicalSide), written from this add-on's callers.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT, SERVER;
}
