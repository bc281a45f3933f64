// Stand-in for the base mod: net.mcreator.jujutsucraft.entity.model.Rika2Model, with only the members the mod calls.
package net.mcreator.jujutsucraft.entity.model;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.model.GeoModel;

public class Rika2Model extends GeoModel<Rika2Entity> {
    @Override
    public ResourceLocation getModelResource(Rika2Entity entity) {
        return ResourceLocation.fromNamespaceAndPath("jujutsucraft", "geo/rika_2.geo.json");
    }

    @Override
    public ResourceLocation getTextureResource(Rika2Entity entity) {
        return ResourceLocation.fromNamespaceAndPath("jujutsucraft", "textures/entities/rika_2.png");
    }

    @Override
    public ResourceLocation getAnimationResource(Rika2Entity entity) {
        return ResourceLocation.fromNamespaceAndPath("jujutsucraft", "animations/rika_2.animation.json");
    }
}
