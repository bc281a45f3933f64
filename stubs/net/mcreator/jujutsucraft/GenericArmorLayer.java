// Stand-in for the base mod: net.mcreator.jujutsucraft.GenericArmorLayer, with only the members the mod calls.
package net.mcreator.jujutsucraft;

import net.minecraft.world.entity.LivingEntity;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public class GenericArmorLayer<T extends LivingEntity & GeoAnimatable> extends GeoRenderLayer<T> {
    public GenericArmorLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }
}
