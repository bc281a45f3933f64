/*
 * Adapts a Remains entity to the Remnant interface: every query forwards to the wrapped entity,
 * and item access goes through the entity's loot.
 */
package fr.miribex.jjkf3.remains;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * A {@link Remnant} backed by a {@link Remains} entity. Consuming it drops the remaining loot
 * and discards the entity.
 */
final class RemainsRemnant implements Remnant {

    private final Remains remains;

    RemainsRemnant(Remains remains) {
        this.remains = remains;
    }

    @Override
    public Entity entity() {
        return remains;
    }

    @Override
    public boolean isWholeBody() {
        return remains.isCorpse();
    }

    @Override
    public OptionalInt technique() {
        return remains.technique();
    }

    @Override
    public String name() {
        return remains.bodyName();
    }

    @Override
    public int lostMask() {
        return remains.hiddenZones();
    }

    @Override
    public boolean isCursedSpirit() {
        return remains.isCursedSpirit();
    }

    @Override
    public Optional<UUID> owner() {
        return remains.owner();
    }

    @Override
    public ResourceLocation bodyType() {
        return remains.bodyType();
    }

    @Override
    public CompoundTag appearance() {
        return remains.appearance();
    }

    @Override
    public Optional<GameProfile> profile() {
        return remains.profile();
    }

    @Override
    public boolean carries(Predicate<ItemStack> kind) {
        // Checks the loot in place, through items() rather than takeItems(), so asking does not
        // empty the corpse.
        return remains.items().all().stream().anyMatch(kind);
    }

    @Override
    public Remnant.Items takeItems() {
        return remains.takeItems();
    }

    @Override
    public void consume() {
        // Drops the leftover loot at the entity before discarding it, so consuming a remnant never
        // destroys items; takeItems() empties the loot first, so nothing can be taken from it
        // again.
        remains.takeItems().all().forEach(remains::m_19983_);
        remains.m_146870_();
    }
}
