// Stand-in for the base mod: net.mcreator.jujutsucraft.client.renderer.Rika2Renderer, with only the members the mod calls.
package net.mcreator.jujutsucraft.client.renderer;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.model.Rika2Model;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class Rika2Renderer extends GeoEntityRenderer<Rika2Entity> {
    public Rika2Renderer(EntityRendererProvider.Context context) {
        super(context, new Rika2Model());
    }
}
