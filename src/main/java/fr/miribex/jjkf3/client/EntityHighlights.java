/*
 * Keeps entity-id to colour maps per named source and a merged map rebuilt on every publish, which
 * the two lookups read. Lookups answer only when the entity's level check and the
 * target-highlights config both pass.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.config.Jjkf3ClientConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.OptionalInt;

import net.minecraft.world.entity.Entity;

/**
 * Per-entity outline colors, published per source. Sources are layered, not mixed: when two
 * sources colour the same entity, one of them wins.
 */
public final class EntityHighlights {

  private static final Map<String, Map<Integer, Integer>> SOURCES = new HashMap<>();
  private static final Map<Integer, Integer> COLORS = new HashMap<>();

  private EntityHighlights() {
  }

  public static void publish(String source, Map<Integer, Integer> highlights) {
    // A later publish for the same source replaces its whole map, and an empty map clears that
    // source.
    SOURCES.put(source, Map.copyOf(highlights));
    COLORS.clear();
    // HashMap iteration order is unspecified, so for an entity coloured by two sources, which
    // colour wins does not follow publish order.
    SOURCES.values().forEach(COLORS::putAll);
  }

  public static boolean isHighlighted(Entity entity) {
    return entity.m_9236_().m_5776_()
        && Jjkf3ClientConfig.targetHighlights()
        && COLORS.containsKey(entity.m_19879_());
  }

  public static OptionalInt color(Entity entity) {
    Integer color = entity.m_9236_().m_5776_()
        && Jjkf3ClientConfig.targetHighlights()
        ? COLORS.get(entity.m_19879_()) : null;
    return color == null ? OptionalInt.empty() : OptionalInt.of(color);
  }
}
