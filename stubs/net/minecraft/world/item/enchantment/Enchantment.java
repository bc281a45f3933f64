// Stand-in for Minecraft: net.minecraft.world.item.enchantment.Enchantment, with only the members the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Enchantment {
    private static final Map<String, Enchantment> BY_ID = new ConcurrentHashMap<>();
    private final String id;

    protected Enchantment(String id) {
        this.id = id;
    }

    static Enchantment byId(String id) {
        return BY_ID.computeIfAbsent(id, Enchantment::new);
    }

    @Override
    public String toString() {
        return id;
    }
}
