// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.model.RikaModel, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class RikaModel extends GeoModel<RikaEntity> {
    @Override
    public ResourceLocation getModelResource(RikaEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("jujutsucraft", "geo/rika.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(RikaEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("jujutsucraft", "textures/entities/rika.png");
    }

    @Override
    public ResourceLocation getAnimationResource(RikaEntity entity) {
        return ResourceLocation.fromNamespaceAndPath("jujutsucraft", "animations/rika.animation.json");
    }
}
