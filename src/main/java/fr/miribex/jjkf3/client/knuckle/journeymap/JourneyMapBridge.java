package fr.miribex.jjkf3.client.knuckle.journeymap;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;

/**
 * Lets the rest of the client open JourneyMap's map without depending on JourneyMap; available once the
 * JourneyMap plugin has connected.
 */
public final class JourneyMapBridge {

    /** Opens the fullscreen map on a place; set by the JourneyMap plugin. */
    private static volatile Consumer<BlockPos> mapOpener;

    private JourneyMapBridge() {
    }

    static void connect(Consumer<BlockPos> opener) {
        mapOpener = opener;
    }

    public static boolean isAvailable() {
        return mapOpener != null;
    }

    public static void showOnMap(BlockPos pos) {
        // Read once into a local so the null check and the call use the same opener.
        Consumer<BlockPos> opener = mapOpener;
        if (opener != null) {
            opener.accept(pos);
        }
    }
}
