// Stand-in for the base mod: net.mcreator.jujutsucraft.client.renderer.RikaRenderer, with only the members the mod calls.
package net.mcreator.jujutsucraft.client.renderer;

import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.entity.model.RikaModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class RikaRenderer extends GeoEntityRenderer<RikaEntity> {
    public RikaRenderer(EntityRendererProvider.Context context) {
        super(context, new RikaModel());
    }
}
