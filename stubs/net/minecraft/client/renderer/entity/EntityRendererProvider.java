// Stand-in for Minecraft: net.minecraft.client.renderer.entity.EntityRendererProvider, with only the members the mod calls.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private static final String[] CENTRE = {"head", "hat", "body", "jacket", "ear", "cloak"};
        private final ModelManager modelManager = new ModelManager();

        public ModelManager m_266367_() {
            return modelManager;
        }

        /**
         * The layer is ignored here: each call gives the same set of named, cube-less parts, while
         * Minecraft bakes the model registered for that layer.
         */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            Map<String, ModelPart> parts = new HashMap<>();
            for (String name : CENTRE) {
                parts.put(name, part(PartPose.f_171404_));
            }
            for (int side = -1; side <= 1; side += 2) {
                String prefix = side < 0 ? "right_" : "left_";
                parts.put(prefix + "arm", part(PartPose.m_171419_(5.0F * side, 2.0F, 0.0F)));
                parts.put(prefix + "sleeve", part(PartPose.m_171419_(5.0F * side, 2.0F, 0.0F)));
                parts.put(prefix + "leg", part(PartPose.m_171419_(1.9F * side, 12.0F, 0.0F)));
                parts.put(prefix + "pants", part(PartPose.m_171419_(1.9F * side, 12.0F, 0.0F)));
            }
            return new ModelPart(parts);
        }

        private static ModelPart part(PartPose pose) {
            ModelPart part = new ModelPart(new HashMap<>());
            part.m_171322_(pose);
            return part;
        }
    }
}
