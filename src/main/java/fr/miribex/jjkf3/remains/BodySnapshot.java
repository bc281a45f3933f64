package fr.miribex.jjkf3.remains;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.content.kenjaku.KenjakuBodies;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.LimbState;
import fr.miribex.jjkf3.reroll.PlayableTechnique;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * A snapshot of a body: its type, appearance, lost zones, size, technique, name and equipment.
 */
record BodySnapshot(
    /** The body's entity type; a Kenjaku-inhabited body keeps the inhabited body's type. */
    ResourceLocation type,
    /** The rest of the appearance: whatever {@code saveWithoutId} recorded, minus what makes a mob a live thing. */
    CompoundTag appearance,
    /** The player profile, when there is one. */
    Optional<GameProfile> profile,
    /** The body's own id. */
    UUID owner,
    /** The zones already lost. */
    int lostMask,
    /** The body's width and height. */
    float width, float height,
    /** Whether the body was a cursed spirit. */
    boolean cursedBlood,
    /** The technique ID recorded for the body. */
    int technique,
    /** The body's display name. */
    String name,
    /** The body's equipment; empty for players. */
    Remnant.Items items) {
    private static final List<String> NOT_APPEARANCE = List.of(
        "Pos", "Motion", "Rotation", "UUID", "Passengers", "Leash",
        "HandItems", "ArmorItems", "HandDropChances", "ArmorDropChances",
        "ActiveEffects", "Brain", "Attributes", "Health", "HurtTime", "DeathTime",
        "HurtByTimestamp", "FallFlying", "Fire", "Air", "OnGround", "ForgeCaps");
    /**
     * One bit per body zone, e.g. with six zones this is 0b111111.
     */
    private static final int ALL_ZONES = (1 << BodyZone.values().length) - 1;

    static BodySnapshot of(LivingEntity body) {
        boolean player = body instanceof Player;
        CompoundTag appearance = new CompoundTag();
        // Players keep an empty appearance; only mobs save their entity data.
        if (!player) {
            appearance = body.m_20240_(new CompoundTag());
            // Strips position, identity, equipment and live state, so a body rebuilt from this
            // appearance does not carry them over.
            NOT_APPEARANCE.forEach(appearance::m_128473_);
        }
        Optional<GameProfile> profile = body instanceof Player owner
            ? Optional.of(owner.m_36316_()) : Optional.empty();
        ResourceLocation type = EntityType.m_20613_(body.m_6095_());
        // A player inhabiting a Kenjaku body records that body's type, appearance and profile instead.
        Optional<KenjakuBodies.Body> inhabited = body instanceof Player kenjaku
            ? KenjakuBodies.body(kenjaku) : Optional.empty();
        // The inhabited body overrides type, appearance and profile, but id, size, name and lost
        // zones still come from the live entity.
        if (inhabited.isPresent()) {
            type = inhabited.get().type();
            appearance = inhabited.get().appearance();
            profile = inhabited.get().profile();
        }
        // Bodies without limb state count as having lost nothing.
        int lost = LimbState.exists(body) ? LimbState.of(body).lostMask() : 0;
        return new BodySnapshot(type, appearance, profile, body.m_20148_(), lost,
            body.m_20205_(), body.m_20206_(), JjcReverseTechnique.isCursedSpirit(body),
            technique(body), body.m_5446_().getString(), equipment(body));
    }

    /**
     * The technique recorded on the body: a player's from {@link KenjakuBodies}, otherwise the
     * native technique of the body's type, or {@code 0} when it has none.
     */
    private static int technique(LivingEntity body) {
        if (body instanceof Player player) {
            return KenjakuBodies.techniqueOf(player);
        }
        // The technique comes from the live entity's own type, not the Kenjaku-overridden type.
        return PlayableTechnique.ofBody(EntityType.m_20613_(body.m_6095_()))
            .map(PlayableTechnique::id).orElse(0);
    }

    /** A mob's two hands and four pieces of armour; players get an empty set. */
    private static Remnant.Items equipment(LivingEntity body) {
        Remnant.Items items = Remnant.Items.empty();
        if (body instanceof Player) {
            return items;
        }
        // Copies are taken, so the snapshot is independent of the mob's later changes.
        items.main().set(0, body.m_6844_(EquipmentSlot.MAINHAND).m_41777_());
        items.offhand().set(0, body.m_6844_(EquipmentSlot.OFFHAND).m_41777_());
        for (EquipmentSlot armor : List.of(
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD)) {
            // The armour index comes from the slot, not from the list order.
            items.armor().set(armor.m_20749_(), body.m_6844_(armor).m_41777_());
        }
        return items;
    }

    static int allBut(BodyZone zone) {
        // Every zone bit except the given one, e.g. the ALL_ZONES mask with bit 2 cleared.
        return ALL_ZONES & ~(1 << zone.ordinal());
    }

    static ParticleOptions blood(boolean cursedSpirit) {
        return cursedSpirit
            ? JujutsucraftModParticleTypes.PARTICLE_BLOOD_PURPLE.get()
            : JujutsucraftModParticleTypes.PARTICLE_BLOOD_RED.get();
    }
}
