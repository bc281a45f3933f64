// Stand-in for Minecraft: net.minecraft.tags.TagKey, with only the members the mod calls; its contents come from the tag files on the classpath, as a data pack gives them.
package net.minecraft.tags;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<Object>> CONTENTS = new ConcurrentHashMap<>();
    private static final Map<TagKey<?>, Set<String>> FILE_IDS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /**
     * Stub-only; the game's TagKey is just a name, and membership is asked of a registry holder's
     * bound tags. Here values added at runtime are checked first, then ids from the tag file,
     * which is loaded once per tag and cached.
     */
    public boolean contains(Object value) {
        if (CONTENTS.getOrDefault(this, Set.of()).contains(value)) {
            return true;
        }
        String id = idOf(value);
        return id != null && FILE_IDS.computeIfAbsent(this, TagKey::load).contains(id);
    }

    public void add(T value) {
        CONTENTS.computeIfAbsent(this, k -> ConcurrentHashMap.newKeySet()).add(value);
    }

    /** The ids listed by the tag's file, nested tags included; none when there is no file. */
    private static Set<String> load(TagKey<?> tag) {
        Set<String> ids = new HashSet<>();
        String folder = switch (tag.registry().m_135782_().m_135815_()) {
            case "entity_type" -> "entity_types";
            case "item" -> "items";
            case "block" -> "blocks";
            default -> tag.registry().m_135782_().m_135815_();
        };
        String path = "/data/" + tag.location().m_135827_() + "/tags/" + folder + "/" + tag.location().m_135815_() + ".json";
        // Only the first matching file on the classpath is read and its "replace" field is
        // ignored, whereas the game merges that tag's files from every data pack.
        try (InputStream in = TagKey.class.getResourceAsStream(path)) {
            if (in == null) {
                return ids;
            }
            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement entry : json.getAsJsonArray("values")) {
                String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                if (id.startsWith("#")) {
                    ids.addAll(load(new TagKey<>(tag.registry(), new ResourceLocation(id.substring(1)))));
                } else {
                    ids.add(new ResourceLocation(id).toString());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Unreadable tag " + path, e);
        }
        return ids;
    }

    private static String idOf(Object value) {
        ResourceLocation id = null;
        if (value instanceof EntityType<?> type) {
            id = EntityType.m_20613_(type);
        } else if (value instanceof Item item) {
            return item.toString();
        } else if (value instanceof Block block) {
            id = ForgeRegistries.BLOCKS.getKey(block);
        } else if (value instanceof ResourceKey<?> key) {
            id = key.m_135782_();
        }
        return id == null ? null : id.toString();
    }
}
