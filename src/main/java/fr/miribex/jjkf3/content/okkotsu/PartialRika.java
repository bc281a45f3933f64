package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.jjc.JjcAdvancements;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PartialRikaPacket;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.network.PacketDistributor;

/**
 * Partial Rika: a Rika flagged as partial deals only a share of her damage until her master
 * calls her out in full. The flag is synced to clients for rendering.
 */
public final class PartialRika {
    private static final String PARTIAL = "jjkf3_partial";

    /** The advancement a player needs for partial Rika to manifest. */
    private static final ResourceLocation CURSE_LIFTED = ResourceLocation.fromNamespaceAndPath(
            "jujutsucraft", "skill_curseis_lifted");

    /** Share of the damage a partial Rika deals. */
    static final float DAMAGE_SHARE = 0.4F;

    /** Engine counter reset every tick while Rika is partial. */
    private static final String CONNECTION = "cnt_connect";

    /** Engine despawn flag; reset when she manifests as partial. */
    private static final String DESPAWN = "despawn_flag";

    /** Client-side view of the partial entity ids. */
    private static final Set<Integer> SEEN = ConcurrentHashMap.newKeySet();

    private PartialRika() {}

    /** The client reads the sync set, the server reads the flag it wrote. */
    public static boolean isPartial(Entity rika) {
        // On the client, the persistent flag is not read; the state comes only from the synced id
        // set.
        if (rika.m_9236_().m_5776_()) return SEEN.contains(rika.m_19879_());
        return rika instanceof Rika2Entity && rika.getPersistentData().m_128471_(PARTIAL);
    }

    /** Whether this master may have a partial Rika: a player with the advancement, or the culling-game Yuta. */
    static boolean hasShikigami(LivingEntity yuta) {
        return yuta instanceof ServerPlayer player
                ? JjcAdvancements.isDone(player, CURSE_LIFTED)
                : yuta instanceof OkkotsuYutaCullingGameEntity;
    }

    /** When a Rika2 is about to despawn (flag 2) and her master qualifies, she stays as partial instead. */
    static void arrive(LivingEntity rika) {
        // Only a Rika2 whose despawn flag is exactly 2 is converted.
        if (!(rika instanceof Rika2Entity) || rika.getPersistentData().m_128459_(DESPAWN) != 2) return;
        Rika.master(rika).filter(PartialRika::hasShikigami).ifPresent(yuta -> manifest(rika));
    }

    /** Marks Rika as partial, clears her despawn flag and syncs. */
    public static void manifest(LivingEntity rika) {
        rika.getPersistentData().m_128379_(PARTIAL, true);
        // Clearing the despawn flag is what keeps her in the world as partial.
        rika.getPersistentData().m_128347_(DESPAWN, 0);
        sync(rika);
    }

    /** Keeps the connection counter at zero while Rika is partial. */
    static void tick(LivingEntity rika) {
        // Holding the counter at 0 every tick keeps the engine's connection timer from advancing
        // while she is partial.
        if (isPartial(rika)) rika.getPersistentData().m_128347_(CONNECTION, 0);
    }

    /** The share of damage this entity deals. */
    public static float dealtShare(Entity rika) { return dealt(rika, 1F); }

    /** Damage dealt by a partial Rika is scaled by {@link #DAMAGE_SHARE}. */
    static float dealt(Entity attacker, float amount) {
        // A null attacker is passed through unchanged. For example, 10 damage from a partial Rika
        // becomes 4.
        return attacker != null && isPartial(attacker) ? amount * DAMAGE_SHARE : amount;
    }

    /** When the master calls Rika and wants her whole, a partial Rika is completed. */
    public static void called(LivingEntity yuta) {
        Rika.of(yuta).filter(PartialRika::isPartial)
                .filter(rika -> wantsAll(yuta))
                .ifPresent(PartialRika::complete);
    }

    /**
     * A player wants the full Rika unless crouching; a mob only when its target's strength is
     * above half its own.
     */
    private static boolean wantsAll(LivingEntity yuta) {
        if (yuta instanceof ServerPlayer player) return !player.m_6144_();
        LivingEntity target = yuta instanceof Mob mob ? mob.m_5448_() : null;
        // Strength is compared as the effect level (amplifier + 1), and a missing effect counts as
        // 0. For example, own level 2 needs a target above 1, so a target at 2 qualifies; with no
        // own strength, any target with strength qualifies, since 0 > 0 fails.
        return target != null
                && strength(target).orElse(0) > strength(yuta).orElse(0) * 0.5;
    }

    /** Turns Rika whole: clears the partial flag, restarts her timer, plays the effect and syncs. */
    public static void complete(LivingEntity rika) {
        // Removing the key makes isPartial false on the server before sync, so the packet carries
        // false.
        rika.getPersistentData().m_128473_(PARTIAL);
        rika.getPersistentData().m_128347_(CONNECTION, 0);
        RikaTime.restart(rika);
        if (rika.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(ParticleTypes.f_123765_, rika.m_20185_(), rika.m_20186_() + rika.m_20206_() * 0.5,
                    rika.m_20189_(), 80, 1.0, 1.4, 1.0, 0.3);
            level.m_5594_(null, rika.m_20183_(), SoundEvents.f_215769_, SoundSource.HOSTILE, 0.8F, 1.4F);
        }
        sync(rika);
    }

    /** The entity's strength effect level (Strength I is 1), if any. */
    private static Optional<Integer> strength(LivingEntity entity) {
        return Optional.ofNullable(entity.m_21124_(MobEffects.f_19600_)).map(MobEffectInstance::m_19564_)
                .map(amplifier -> amplifier + 1);
    }

    /** Sends the current state to everyone tracking her. */
    static void sync(LivingEntity rika) {
        // The packet carries the server's current state, so the same call serves both manifest and
        // complete.
        Jjkf3Network.sendToTrackingAndSelf(rika, new PartialRikaPacket(rika.m_19879_(), isPartial(rika)));
    }

    /** Tells a player who starts tracking her that she is partial. */
    static void syncTo(ServerPlayer viewer, Entity rika) {
        // Only the partial state is sent, because clients treat an id missing from the set as
        // whole.
        if (isPartial(rika)) {
            Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                    new PartialRikaPacket(rika.m_19879_(), true));
        }
    }

    /**
     * Client-side update from the sync packet: adds a partial id and removes a whole one.
     */
    public static void acceptOnClient(int entityId, boolean partial) {
        if (partial) SEEN.add(entityId); else SEEN.remove(entityId);
    }

    /** A copy of the client sync set. */
    public static Set<Integer> seenOnClient() {
        return Set.copyOf(SEEN);
    }

    /**
     * Entity ids are reused, so a stale id should be dropped when its entity leaves the client.
     */
    public static void forgetOnClient(int entityId) {
        SEEN.remove(entityId);
    }

    /**
     * Clears every id, for example when the client changes world.
     */
    public static void clearClient() {
        SEEN.clear();
    }

    /** The partial geo model, when Rika is partial. */
    public static Optional<ResourceLocation> model(Entity rika) {
        return isPartial(rika)
                ? Optional.of(Jjkf3.id("geo/rika2_partial.geo.json"))
                : Optional.empty();
    }
}
