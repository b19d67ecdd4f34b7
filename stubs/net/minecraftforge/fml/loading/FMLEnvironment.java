// Stand-in for Forge's FMLEnvironment: which physical side this process runs as.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /**
     * Set from a system property here; Forge sets it at launch.
     */
    public static Dist dist = Dist.valueOf(System.getProperty("forge.dist", "DEDICATED_SERVER"));
}
