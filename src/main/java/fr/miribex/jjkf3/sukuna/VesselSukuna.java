package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.technique.Arsenal;

import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * SukunaEntity inhabited by its vessel.
 *
 * <p>The body wears copies of its host's armour for the whole takeover, and carries the host's arsenal,
 * which it ticks and saves with itself.
 */
public class VesselSukuna extends SukunaEntity {

    /**
     * Synced to clients so they also know which host the body belongs to.
     */
    private static final EntityDataAccessor<Optional<UUID>> VESSEL =
            SynchedEntityData.m_135353_(VesselSukuna.class, EntityDataSerializers.f_135041_);

    private static final String VESSEL_KEY = "Vessel";
    private static final String ARSENAL_KEY = "Arsenal";

    /** The armour slots copied from the host; the hands keep Sukuna's own items. */
    private static final EquipmentSlot[] WORN =
            {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    /** The host's arsenal, copied when the body is inhabited. */
    private Arsenal arsenal = Arsenal.NONE;

    public VesselSukuna(EntityType<? extends VesselSukuna> type, Level level) {
        // The raw cast lets this subtype's entity type be handed to the SukunaEntity constructor.
        super((EntityType) type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The vessel starts empty and is only filled by inhabit or when loading a saved body.
        f_19804_.m_135372_(VESSEL, Optional.empty());
    }

    public Optional<UUID> vessel() {
        return f_19804_.m_135370_(VESSEL);
    }

    /** Binds this body to {@code player}: records him, copies his arsenal and his worn armour. */
    public void inhabit(Player player) {
        f_19804_.m_135381_(VESSEL, Optional.of(player.m_20148_()));
        arsenal = Arsenal.of(player);
        for (EquipmentSlot slot : WORN) {
            // Copies are stored, so the host keeps his own armour and the body's pieces are
            // independent.
            m_8061_(slot, player.m_6844_(slot).m_41777_());
            // A drop chance of zero keeps the copies from being dropped as extra items when the
            // body dies.
            m_21409_(slot, 0f); //copied stacks must never be dropped
        }
    }

    /** The arsenal the body uses. */
    public Arsenal arsenal() {
        return arsenal;
    }

    /** Ticks the arsenal on the server while the body is alive. */
    @Override
    public void m_8119_() {
        // Only the server ticks the arsenal, and a dead body stops using it.
        if (!m_9236_().m_5776_() && m_6084_()) {
            arsenal.tick(this);
        }
        super.m_8119_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        vessel().ifPresent(uuid -> tag.m_128362_(VESSEL_KEY, uuid));
        // The arsenal is saved with the body so a reloaded body keeps using the host's arsenal.
        tag.m_128365_(ARSENAL_KEY, arsenal.save());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_(VESSEL_KEY)) {
            f_19804_.m_135381_(VESSEL, Optional.of(tag.m_128342_(VESSEL_KEY)));
        }
        // A missing arsenal tag loads from an empty compound; the result then depends on
        // Arsenal.load.
        arsenal = Arsenal.load(tag.m_128469_(ARSENAL_KEY));
    }
}
