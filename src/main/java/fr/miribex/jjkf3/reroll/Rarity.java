package fr.miribex.jjkf3.reroll;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * The rarity tier of a draw, from the most to the least common. It is sent by ordinal and stored
 * by constant name, so neither the order nor the names may change.
 */
public enum Rarity {
    /**
     * Colours are 0xRRGGBB. For example, 0xFF4040 is red 255, green 64 and blue 64.
     */
    COMMON(0xB0B0B0),
    RARE(0x55AAFF),
    EPIC(0xB455FF),
    LEGENDARY(0xFFAA00),
    STRONGEST(0xFF4040);

    private final int color;

    Rarity(int color) {
        this.color = color;
    }

    /** The lower-cased constant name, for example "legendary"; also the config key of the tier. */
    public String key() {
        return name().toLowerCase(Locale.ROOT);
    }

    public Component title() {
        // For example, EPIC yields the translation key "rarity.jjkf3.epic".
        return Component.m_237115_("rarity.jjkf3." + key());
    }

    /** The tier's RGB colour, used for its title and card. */
    public int color() {
        return color;
    }
}
