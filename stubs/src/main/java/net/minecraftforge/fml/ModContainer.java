// Stand-in for FML's ModContainer (net.minecraftforge.fml.ModContainer): a loaded mod and its info.
package net.minecraftforge.fml;

import net.minecraftforge.forgespi.language.IModInfo;

public class ModContainer {
    private final IModInfo info;

    public ModContainer(IModInfo info) {
        this.info = info;
    }

    public IModInfo getModInfo() {
        return info;
    }
}
