// Stand-in for the JourneyMap API: journeymap.api.v2.client.display.MarkerOverlay, with only the members the mod calls.
package journeymap.api.v2.client.display;

import journeymap.api.v2.client.model.MapImage;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class MarkerOverlay {
    private final String modId;
    private BlockPos point;
    private MapImage icon;
    private ResourceKey<Level> dimension;
    private String label;
    private String title;

    public MarkerOverlay(String modId, BlockPos point, MapImage icon) {
        this.modId = modId;
        this.point = point;
        this.icon = icon;
    }

    public MarkerOverlay setPoint(BlockPos point) {
        this.point = point;
        return this;
    }

    public MarkerOverlay setIcon(MapImage icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOverlay setDimension(ResourceKey<Level> dimension) {
        this.dimension = dimension;
        return this;
    }

    public MarkerOverlay setLabel(String label) {
        this.label = label;
        return this;
    }

    public MarkerOverlay setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getModId() {
        return modId;
    }

    public BlockPos getPoint() {
        return point;
    }

    public MapImage getIcon() {
        return icon;
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }
}
