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

    /**
     * Known ones, else the one in {@code data/<ns>/advancements/<path>.json} on the class path (its criteria, and whether a
     * display announces it in chat, as it does unless {@code announce_to_chat} is false), else null.
     */
    public Advancement m_136041_(ResourceLocation id) {
        // Reads the JSON on first lookup; the game loads every advancement at data-pack reload.
        return advancements.computeIfAbsent(id, key -> {
            try (java.io.InputStream in = ServerAdvancementManager.class.getResourceAsStream("/data/" + key.m_135827_() + "/advancements/" + key.m_135815_() + ".json")) {
                if (in == null) return null;
                com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
                com.google.gson.JsonObject display = json.getAsJsonObject("display");
                return new Advancement(key, java.util.List.copyOf(json.getAsJsonObject("criteria").keySet()),
                        display != null && (!display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean()));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
