/*
 * Draw holds one drawn technique together with its rarity, its side and three trait flags, and
 * serializes it in two forms: a fixed-order binary layout for network buffers and a keyed NBT
 * compound for saving. read consumes fields in exactly the order write emits them. load gives
 * empty when the tag has no technique, when the stored id matches no PlayableTechnique, or when a
 * stored enum name is not a constant.
 */
package fr.miribex.jjkf3.reroll;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

/**
 * The result of a draw: the technique and its flags — rarity, side (Human/Cursed Spirit) and three
 * traits. An immutable value, written to the network and to NBT.
 */
public record Draw(PlayableTechnique technique, Rarity rarity, Side side, Traits traits) {

    private static final String TECHNIQUE = "Technique";
    private static final String RARITY = "Rarity";
    private static final String SIDE = "Side";
    private static final String SIX_EYES = "SixEyes";
    private static final String MASSIVE = "MassiveCursedEnergy";
    private static final String TOTAL = "TotalRestriction";

    /** The three additional traits of a draw. */
    public record Traits(boolean sixEyes, boolean massiveCursedEnergy, boolean totalRestriction) {
        public static final Traits NONE = new Traits(false, false, false);
    }

    /** The two sides a draw can fall on. */
    public enum Side { HUMAN, CURSED_SPIRIT }

    /**
     * The field order here is the wire format, and read must follow it step for step. Reordering,
     * adding or removing a field on one side only misaligns every value read after it.
     */
    public void write(FriendlyByteBuf buffer) {
        buffer.m_130130_(technique.id());
        buffer.m_130068_(rarity);
        buffer.m_130068_(side);
        buffer.writeBoolean(traits.sixEyes());
        buffer.writeBoolean(traits.massiveCursedEnergy());
        buffer.writeBoolean(traits.totalRestriction());
    }

    public static Draw read(FriendlyByteBuf buffer) {
        // An id that matches no constant falls back to ITADORI instead of failing, so the buffer
        // is still read in step for the remaining fields.
        final PlayableTechnique technique = PlayableTechnique.byId(buffer.m_130242_()).orElse(PlayableTechnique.ITADORI);
        return new Draw(
                technique,
                buffer.m_130066_(Rarity.class),
                buffer.m_130066_(Side.class),
                new Traits(buffer.readBoolean(), buffer.readBoolean(), buffer.readBoolean()));
    }

    public CompoundTag save() {
        final CompoundTag tag = new CompoundTag();
        tag.m_128405_(TECHNIQUE, technique.id());
        // Enums are saved by constant name, so reordering Rarity or Side constants keeps old saves
        // loadable, but renaming a constant makes load return empty.
        tag.m_128359_(RARITY, rarity.name());
        tag.m_128359_(SIDE, side.name());
        tag.m_128379_(SIX_EYES, traits.sixEyes());
        tag.m_128379_(MASSIVE, traits.massiveCursedEnergy());
        tag.m_128379_(TOTAL, traits.totalRestriction());
        return tag;
    }

    public static Optional<Draw> load(CompoundTag tag) {
        // A tag without the technique key counts as no draw at all.
        if (!tag.m_128441_(TECHNIQUE)) return Optional.empty();
        try {
            // An unknown technique id yields empty through byId, while an unknown rarity or side
            // name makes valueOf throw, which the catch below turns into empty as well.
            return PlayableTechnique.byId(tag.m_128451_(TECHNIQUE)).map(technique -> new Draw(
                    technique,
                    Rarity.valueOf(tag.m_128461_(RARITY)),
                    Side.valueOf(tag.m_128461_(SIDE)),
                    new Traits(
                            tag.m_128471_(SIX_EYES),
                            tag.m_128471_(MASSIVE),
                            tag.m_128471_(TOTAL))));
        } catch (IllegalArgumentException malformed) {
            return Optional.empty();
        }
    }
}
