// Stand-in for FML's FMLEnvironment (net.minecraftforge.fml.loading.FMLEnvironment); the launcher sets dist.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Physical side of this run. Stand-in: not final; the launcher sets CLIENT when a client is present (--client). */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
