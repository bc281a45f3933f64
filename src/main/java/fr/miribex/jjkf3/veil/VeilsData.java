/*
 * Holds the veils standing in one level, keyed by id and kept in insertion order, as saved data
 * that is fetched per level under one name. Adding or removing a veil is followed by the same
 * base-class call that Veils.onBlast makes after damaging one. Each veil is written as a compound
 * in a "Veils" list, which load reads back.
 */
package fr.miribex.jjkf3.veil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every veil standing in a level, persisted with it.
 */
final class VeilsData extends SavedData {
    private static final String NAME = "jjkf3_veils";

    private final Map<UUID, Veil> veils = new LinkedHashMap<>();

    static VeilsData of(ServerLevel level) {
        return level.m_8895_().m_164861_(VeilsData::load, VeilsData::new, NAME);
    }

    List<Veil> veils() {
        // A copy is returned, so Veils.tick and onBlast can remove veils while looping over the
        // list.
        return new ArrayList<>(veils.values());
    }

    void add(Veil veil) {
        veils.put(veil.id(), veil);
        m_77762_();
    }

    void remove(UUID id) {
        // Removing an unknown id skips the call.
        if (veils.remove(id) != null) {
            m_77762_();
        }
    }

    private static VeilsData load(CompoundTag tag) {
        VeilsData data = new VeilsData();
        // A veil with a duplicate id replaces the earlier one.
        tag.m_128437_("Veils", Tag.TAG_COMPOUND).forEach(entry -> {
            Veil veil = Veil.load((CompoundTag) entry);
            data.veils.put(veil.id(), veil);
        });
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        // The list order follows the map's insertion order, so veils reload in the order they were
        // raised.
        veils.values().forEach(veil -> list.add(veil.save()));
        tag.m_128365_("Veils", list);
        return tag;
    }
}
