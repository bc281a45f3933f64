// Stand-in for Forge: net.minecraftforge.client.event.EntityRenderersEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> entityType, EntityRendererProvider<T> provider) {
            // Kept in this event's own map and read back through the accessor below; Forge instead
            // passes each one to the game's global renderer registry.
            providers.put(entityType, provider);
        }

        // Stub-only: the renderer providers registered by listeners.
        public Map<EntityType<?>, EntityRendererProvider<?>> jjkf3$providers() {
            return providers;
        }
    }

    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, Object> skinRenderers;

        public AddLayers(Map<String, Object> skinRenderers) {
            this.skinRenderers = skinRenderers;
        }

        public Set<String> getSkins() {
            return skinRenderers.keySet();
        }

        @SuppressWarnings("unchecked")
        public <R> R getSkin(String skinName) {
            return (R) skinRenderers.get(skinName);
        }
    }
}
