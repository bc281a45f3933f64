// Stand-in for GeckoLib: software.bernie.geckolib.cache.object.BakedGeoModel, with only the members the mod calls.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

public record BakedGeoModel(List<GeoBone> topLevelBones) {
    public Optional<GeoBone> getBone(String name) {
        return find(topLevelBones, name);
    }

    private static Optional<GeoBone> find(List<GeoBone> bones, String name) {
        for (GeoBone bone : bones) {
            if (bone.getName().equals(name)) {
                return Optional.of(bone);
            }
            Optional<GeoBone> child = find(bone.getChildBones(), name);
            if (child.isPresent()) {
                return child;
            }
        }
        return Optional.empty();
    }
}
