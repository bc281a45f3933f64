/*
 * Decides whether damage reaches a Mahito, and regrows his lost limbs. isMahito recognises a
 * player by innate technique 15 and any other entity by the MAHITO type tag. reaches first lets
 * bypass-tagged damage and domain cases through, then resolves the attacker through projectile
 * owners and an OWNER_UUID entry, and lets the hit land if there is no living attacker, it is
 * himself, or it holds a domain or perceives souls. shrugOff and reshape play the matching effects
 * for callers such as SoulEvents.
 */
package fr.miribex.jjkf3.content.mahito;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.Limbs;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Mahito's soul: attacks only reach him when the damage type, a domain, or an attacker who
 * perceives souls allows it.
 */
public final class Soul {

    /**
     * Marks non-player Mahito entity types; players are recognised by their innate technique
     * instead.
     */
    public static final TagKey<EntityType<?>> MAHITO =
            TagKey.m_203882_(Registries.f_256939_, Jjkf3.id("mahito"));

    /**
     * Entity types that can perceive souls.
     */
    public static final TagKey<EntityType<?>> PERCEIVERS =
            TagKey.m_203882_(Registries.f_256939_, Jjkf3.id("soul_perceivers"));

    private static final ResourceLocation OBSERVATION =
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "observation_of_the_soul");

    /**
     * Compared with technique numbers read from JjcPlayer; 15 matches MahitoEnhancement.TECHNIQUE.
     */
    private static final int MAHITO_TECHNIQUE = 15;
    private static final int SUKUNA = 1;
    private static final int ITADORI = 21;
    private static final int KUGISAKI = 34;

    /**
     * Persistent-data key holding, as a UUID string, the entity that owns a non-player attacker.
     */
    private static final String OWNER = "OWNER_UUID";

    private Soul() {}

    public static boolean isMahito(final LivingEntity entity) {
        if (entity instanceof Player player) {
            // A player with no JjcPlayer data gives an empty result and counts as not Mahito.
            return JjcPlayer.of(player)
                    .filter(jjc -> jjc.innateTechnique() == MAHITO_TECHNIQUE)
                    .isPresent();
        }
        return entity.m_6095_().m_204039_(MAHITO);
    }

    /**
     * Whether {@code source} can hurt {@code mahito} at all.
     */
    public static boolean reaches(final LivingEntity mahito, final DamageSource source) {
        // Damage in this tag, or Mahito being inside a domain or having one, reaches him before
        // any attacker is resolved.
        if (source.m_269533_(DamageTypeTags.f_268738_) || JjcDomains.isInsideDomain(mahito)
                || JjcDomains.hasDomain(mahito)) {
            return true;
        }
        Optional<LivingEntity> attacker = attacker(mahito, source);

        // With no living attacker, or with self-damage, the hit lands; otherwise the attacker
        // needs a domain or soul perception, so an arrow from a player whose technique is 21
        // resolves to that player and lands.
        return attacker.isEmpty() || attacker.get() == mahito || JjcDomains.hasDomain(attacker.get())
                || perceivesSouls(attacker.get());
    }

    /**
     * Players perceive souls through the observation advancement or a soul technique; other
     * entities through the {@link #PERCEIVERS} tag.
     */
    public static boolean perceivesSouls(final LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            // A null advancement lookup counts as not observed.
            Advancement observation = player.f_8924_.m_129889_().m_136041_(OBSERVATION);
            boolean observed = observation != null
                    && player.m_8960_().m_135996_(observation).m_8193_();

            // Either the innate or the second technique being one of the four soul techniques is
            // enough.
            return observed || JjcPlayer.of(player)
                    .filter(jjc -> isSoulTechnique(jjc.innateTechnique())
                            || isSoulTechnique(jjc.secondTechnique()))
                    .isPresent();
        }
        // Every other entity, including a player that is not a ServerPlayer, is judged only by the
        // PERCEIVERS tag.
        return entity.m_6095_().m_204039_(PERCEIVERS);
    }

    private static boolean isSoulTechnique(final int technique) {
        return technique == ITADORI || technique == SUKUNA || technique == KUGISAKI
                || technique == MAHITO_TECHNIQUE;
    }

    /**
     * The living attacker behind {@code source}: a projectile resolves to its owner, and a
     * non-player entity to the entity named by its owner UUID, if that one is loaded.
     */
    private static Optional<LivingEntity> attacker(final LivingEntity victim, final DamageSource source) {
        Entity entity = source.m_7639_();

        // A projectile with an owner is replaced by that owner; an ownerless projectile stays, is
        // not living, and so yields empty.
        if (entity instanceof Projectile projectile && projectile.m_19749_() != null) {
            entity = projectile.m_19749_();
        }
        // The owner redirect applies only to non-player entities and only on a server level.
        if (entity != null && !(entity instanceof Player) && victim.m_9236_() instanceof ServerLevel level) {
            String owner = entity.getPersistentData().m_128461_(OWNER);

            if (!owner.isEmpty()) {
                try {
                    Entity master = level.m_8791_(UUID.fromString(owner));

                    // If the UUID names no entity loaded in this level, the direct attacker is
                    // kept.
                    if (master != null) {
                        entity = master;
                    }
                } catch (IllegalArgumentException ignored) {
                    // Malformed owner id: keep the direct attacker
                }
            }
        }
        return entity instanceof LivingEntity living ? Optional.of(living) : Optional.empty();
    }

    /**
     * Particles and a sound when a hit is shrugged off, at most every fifth tick.
     */
    static void shrugOff(final LivingEntity mahito) {
        // Effects play only when tickCount is a multiple of 5, so hits cancelled on other ticks
        // show nothing.
        if (mahito.m_9236_() instanceof ServerLevel level && mahito.f_19797_ % 5 == 0) {
            level.m_8767_(ParticleTypes.f_123746_, mahito.m_20185_(),
                    mahito.m_20186_() + mahito.m_20206_() * 0.6, mahito.m_20189_(),
                    4, 0.3, 0.4, 0.3, 0.01);

            level.m_5594_(null, mahito.m_20183_(), SoundEvents.f_12388_, SoundSource.HOSTILE,
                    0.6F, 1.3F);
        }
    }

    /**
     * Re-form every limb he has lost.
     *
     * @return whether any limb was regrown
     */
    public static boolean reshape(final LivingEntity mahito) {
        boolean reshaped = false;

        // Limb state is re-read for each zone; an entity with no limb state regrows nothing and
        // returns false.
        for (BodyZone zone : BodyZone.values()) {
            if (Limbs.state(mahito).filter(state -> state.isLost(zone)).isPresent()) {
                Limbs.regrow(mahito, zone);
                reshaped = true;
            }
        }
        // Effects play once per call, not once per limb, and only if at least one limb regrew.
        if (reshaped && mahito.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123746_, mahito.m_20185_(),
                    mahito.m_20186_() + mahito.m_20206_() / 2, mahito.m_20189_(),
                    20, 0.4, 0.6, 0.4, 0.02);

            level.m_5594_(null, mahito.m_20183_(), SoundEvents.f_12392_, SoundSource.HOSTILE,
                    1.0F, 0.7F);
        }
        return reshaped;
    }
}
