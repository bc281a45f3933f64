// Stand-in for GeckoLib: software.bernie.geckolib.model.DefaultedEntityGeoModel, with only the members the mod calls.
package software.bernie.geckolib.model;

import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class DefaultedEntityGeoModel<T extends GeoAnimatable> extends GeoModel<T> {
    private final ResourceLocation model;
    private final ResourceLocation texture;
    private final ResourceLocation animation;

    public DefaultedEntityGeoModel(ResourceLocation assetSubpath) {
        String ns = assetSubpath.m_135827_();
        String path = assetSubpath.m_135815_();
        model = ResourceLocation.fromNamespaceAndPath(ns, "geo/entity/" + path + ".geo.json");
        texture = ResourceLocation.fromNamespaceAndPath(ns, "textures/entity/" + path + ".png");
        animation = ResourceLocation.fromNamespaceAndPath(ns, "animations/entity/" + path + ".animation.json");
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return model;
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return texture;
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return animation;
    }
}
