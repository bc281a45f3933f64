package fr.miribex.jjkf3.content.mechamaru;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * The standing order of a puppet. STAY comes first because a missing tag reads as 0; orders are
 * saved and sent by ordinal, so the constants keep their order.
 */
public enum PuppetOrder {
    STAY, RETURN, FOLLOW, GUARD, PATROL, MINE, FARM;

    /**
     * Cached once, since values() hands back a new array on each call.
     */
    private static final PuppetOrder[] VALUES = values();

    /** The order at that ordinal; STAY for an index out of range. */
    public static PuppetOrder byIndex(int index) {
        // Out-of-range ordinals fall back to STAY. For example, byIndex(7) and byIndex(-1) both
        // give STAY, since there are seven orders.
        return index >= 0 && index < VALUES.length ? VALUES[index] : STAY;
    }

    public Component title() {
        // For example, GUARD yields the translation key "puppet_order.jjkf3.guard".
        return Component.m_237115_("puppet_order.jjkf3." + name().toLowerCase(Locale.ROOT));
    }
}
