// Stand-in for Forge: net.minecraftforge.fml.loading.FMLEnvironment; the launcher may set dist.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.DEDICATED_SERVER;
    public static boolean production = false;
}
