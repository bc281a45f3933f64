// Stand-in for Minecraft: net.minecraft.commands.arguments.selector.EntitySelector, a parsed @-selector, name or UUID.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private String playerName;
    private UUID uuid;
    private char kind;
    private int limit = Integer.MAX_VALUE;
    private String sort = "arbitrary";
    private boolean includesEntities;
    private boolean sameLevel;
    private double minDistance = Double.NaN;
    private double maxDistance = Double.NaN;
    private final List<Predicate<Entity>> filters = new ArrayList<>();

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        EntitySelector selector = new EntitySelector();
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '@') {
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            String text = reader.getString().substring(start, reader.getCursor());
            try {
                // A UUID is recognised only in its 36-character form and leaves includesEntities
                // false, so a player-only argument accepts it; Minecraft accepts whatever
                // UUID.fromString does and marks a UUID as including entities, so player-only
                // arguments reject it there.
                if (text.length() == 36) selector.uuid = UUID.fromString(text);
            } catch (IllegalArgumentException ignored) {
            }
            if (selector.uuid == null) {
                if (text.isEmpty() || text.length() > 16) {
                    reader.setCursor(start);
                    throw reader.error("Invalid name or UUID");
                }
                selector.playerName = text;
            }
            selector.limit = 1;
            return selector;
        }
        reader.skip();
        if (!reader.canRead()) throw reader.error("Missing selector type");
        selector.kind = reader.read();
        switch (selector.kind) {
            case 'p' -> {
                selector.limit = 1;
                selector.sort = "nearest";
                selector.sameLevel = true;
            }
            case 'r' -> {
                selector.limit = 1;
                selector.sort = "random";
            }
            case 's' -> {
                selector.limit = 1;
                selector.includesEntities = true;
            }
            case 'e' -> {
                selector.includesEntities = true;
                selector.filters.add(Entity::m_6084_);
            }
            case 'a' -> {
            }
            default -> {
                reader.setCursor(start);
                throw reader.error("Unknown selector type '@" + selector.kind + "'");
            }
        }
        if (reader.canRead() && reader.peek() == '[') selector.parseOptions(reader);
        return selector;
    }

    private void parseOptions(StringReader reader) throws CommandSyntaxException {
        reader.skip();
        reader.skipWhitespace();
        while (reader.canRead() && reader.peek() != ']') {
            int at = reader.getCursor();
            String key = reader.readString();
            reader.skipWhitespace();
            if (!reader.canRead() || reader.peek() != '=') {
                reader.setCursor(at);
                throw reader.error("Expected value for option '" + key + "'");
            }
            reader.skip();
            reader.skipWhitespace();
            // Only type, name, limit, sort and distance are known here, and each may repeat or
            // follow @s; Minecraft has many more options and rejects a second limit, sort or plain
            // type, as well as limit or sort on @s.
            switch (key) {
                case "type" -> {
                    boolean not = negation(reader);
                    String id = readId(reader);
                    if (id.isEmpty()) throw reader.error("Invalid entity type");
                    String full = id.contains(":") ? id : "minecraft:" + id;
                    if (!not) includesEntities = !full.equals("minecraft:player");
                    // Ids are not checked against the registry, so an unknown type just matches
                    // nothing, where Minecraft rejects it; a # tag leaves readId empty and fails
                    // as an invalid type.
                    filters.add(e -> full.equals(String.valueOf(EntityType.m_20613_(e.m_6095_()))) != not);
                }
                case "name" -> {
                    boolean not = negation(reader);
                    String name = reader.readString();
                    filters.add(e -> name.equals(e.m_7755_().getString()) != not);
                }
                case "limit" -> {
                    int start = reader.getCursor();
                    limit = reader.readInt();
                    if (limit < 1) {
                        reader.setCursor(start);
                        throw reader.error("Limit must be at least 1");
                    }
                }
                case "sort" -> {
                    int start = reader.getCursor();
                    sort = reader.readUnquotedString();
                    if (!List.of("nearest", "furthest", "random", "arbitrary").contains(sort)) {
                        reader.setCursor(start);
                        throw reader.error("Invalid or unknown sort type '" + sort + "'");
                    }
                }
                case "distance" -> readDistance(reader);
                default -> {
                    reader.setCursor(at);
                    throw reader.error("Unknown option '" + key + "'");
                }
            }
            reader.skipWhitespace();
            if (reader.canRead() && reader.peek() == ',') {
                reader.skip();
                reader.skipWhitespace();
            } else if (!reader.canRead() || reader.peek() != ']') {
                throw reader.error("Expected end of options");
            }
        }
        if (!reader.canRead()) throw reader.error("Expected end of options");
        reader.skip();
    }

    private static boolean negation(StringReader reader) {
        if (reader.canRead() && reader.peek() == '!') {
            reader.skip();
            return true;
        }
        return false;
    }

    private static String readId(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && ("_-.:/".indexOf(reader.peek()) >= 0 || Character.isLetterOrDigit(reader.peek()))) {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor()).toLowerCase(Locale.ROOT);
    }

    private void readDistance(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && StringReader.isAllowedNumber(reader.peek())) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        int dots = text.indexOf("..");
        try {
            String low = dots < 0 ? text : text.substring(0, dots);
            String high = dots < 0 ? text : text.substring(dots + 2);
            if (low.isEmpty() && high.isEmpty()) throw new NumberFormatException();
            minDistance = low.isEmpty() ? Double.NaN : Double.parseDouble(low);
            maxDistance = high.isEmpty() ? Double.NaN : Double.parseDouble(high);
        } catch (NumberFormatException e) {
            reader.setCursor(start);
            throw reader.error("Expected value or range of values");
        }
        // A range whose low end exceeds its high end is accepted here. With distance=5..3, no
        // squared distance can be at least 25 and at most 9, so nothing matches, whereas
        // Minecraft's range reader rejects such a range.
        if (minDistance < 0 || maxDistance < 0) {
            reader.setCursor(start);
            throw reader.error("Distance cannot be negative");
        }
        sameLevel = true;
    }

    public int getMaxResults() {
        return limit;
    }

    public boolean includesEntities() {
        return includesEntities;
    }

    public boolean isSelfSelector() {
        return kind == 's';
    }

    private List<Entity> find(CommandSourceStack source, boolean playersOnly) {
        MinecraftServer server = source.m_81377_();
        List<Entity> found = new ArrayList<>();
        if (playerName != null) {
            ServerPlayer player = server.m_6846_().m_11255_(playerName);
            if (player != null) found.add(player);
            return found;
        }
        if (uuid != null) {
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            if (player != null) found.add(player);
            else if (!playersOnly) {
                for (ServerLevel level : server.m_129785_()) {
                    Entity entity = level.m_8791_(uuid);
                    if (entity != null) {
                        found.add(entity);
                        break;
                    }
                }
            }
            return found;
        }
        if (kind == 's') {
            if (source.getEntity() != null) found.add(source.getEntity());
        } else if (playersOnly || kind != 'e') {
            found.addAll(server.m_6846_().m_11314_());
        } else {
            AABB everywhere = new AABB(new Vec3(-3.0E7, -1.0E4, -3.0E7), new Vec3(3.0E7, 1.0E4, 3.0E7));
            for (ServerLevel level : server.m_129785_()) {
                if (!sameLevel || level == source.m_81372_()) found.addAll(level.m_45976_(Entity.class, everywhere));
            }
        }
        Vec3 at = source.m_81371_();
        found.removeIf(e -> !matches(e, source, at));
        switch (sort) {
            case "nearest" -> found.sort(Comparator.comparingDouble(e -> e.m_20238_(at)));
            case "furthest" -> found.sort(Comparator.comparingDouble(e -> -e.m_20238_(at)));
            case "random" -> Collections.shuffle(found);
            default -> {
            }
        }
        return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }

    private boolean matches(Entity entity, CommandSourceStack source, Vec3 at) {
        if (sameLevel && kind != 's' && entity.m_9236_() != source.m_81372_()) return false;
        for (Predicate<Entity> filter : filters) if (!filter.test(entity)) return false;
        double distance = entity.m_20238_(at);
        return !(distance < minDistance * minDistance) && !(distance > maxDistance * maxDistance);
    }

    /**
     * No permission check is made, so @-selectors resolve for any source; Minecraft's findEntities
     * and findPlayers first require permission level 2 when a selector is used.
     */
    public List<? extends Entity> findEntities(CommandSourceStack source) {
        return find(source, false);
    }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : find(source, true)) if (entity instanceof ServerPlayer player) players.add(player);
        return players;
    }
}
