// Stand-in for Minecraft: net.minecraft.server.ServerAdvancementManager (the server's advancements by id).
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new HashMap<>();

    public void add(ResourceLocation id, Advancement advancement) {
        advancements.put(id, advancement);
    }

    public Advancement m_136041_(ResourceLocation id) {
        return advancements.get(id);
    }
}
