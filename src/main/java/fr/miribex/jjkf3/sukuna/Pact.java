package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.limb.Limbs;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PactOfferPacket;
import fr.miribex.jjkf3.prison.PrisonRealm;
import fr.miribex.jjkf3.progression.PlayerProgress;

import java.util.Comparator;
import java.util.Optional;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

public final class Pact {

    /** How far Sukuna looks for Megumi. */
    private static final double MEGUMI_SIGHT = 48.0D;

    /** Within this distance Sukuna stops closing in on Megumi. */
    private static final double TRANSFER_REACH = 3.0D;

    /** Enchain's seizure is checked once per this many ticks, not every tick. */
    private static final int CHECK_INTERVAL = 200;

    private static final double PURSUIT_SPEED = 1.4D;

    public enum State {
        NONE, ACCEPTED, REFUSED, FULFILLED, FREED
    }

    /** Entity types that count as Megumi NPCs; a tag, so data packs can extend it. */
    private static final TagKey<EntityType<?>> MEGUMI_NPCS =
            TagKey.m_203882_(Registries.f_256939_, Jjkf3.id("megumi"));

    private Pact() {
    }

    public static State state(Player player) {
        String stored = PlayerProgress.of(player).sukunaPact();
        try {
            // An empty or unknown stored name, for example from older data, reads as NONE and does
            // not fail.
            return stored.isEmpty() ? State.NONE : State.valueOf(stored);
        } catch (IllegalArgumentException e) {
            return State.NONE;
        }
    }

    public static void setState(Player player, State state) {
        PlayerProgress.of(player).setSukunaPact(state.name());
    }

    /**
     * A death of an Itadori vessel carrying at least one finger and with no pact yet: instead of
     * dying he is sent into the Inner World, where Sukuna offers the deal.
     *
     * @return {@code true} when the death has been answered: the caller must cancel the kill.
     */
    public static boolean onDeath(ServerPlayer player, DamageSource damageSource) {
        // Deaths from damage that bypasses invulnerability, such as the void or /kill, are never
        // turned into an Inner World visit.
        if (!Jjkf3Features.REALISTIC_SUKUNA.isEnabled(player.m_9236_())
                || damageSource.m_269533_(DamageTypeTags.f_268738_)) {
            return false;
        }
        // Only a first death counts: an Itadori with a finger, no pact yet, not possessed, not
        // already in the Inner World and not imprisoned.
        if (!Vessels.isItadori(player) || Vessels.fingers(player) < 1
                || state(player) != State.NONE || Takeover.isPossessed(player)
                || InnerWorld.isVisiting(player) || PrisonRealm.isImprisoned(player)) {
            return false;
        }
        // If the Inner World can't be entered, the death goes ahead as normal.
        if (!InnerWorld.enter(player)) {
            return false;
        }
        player.m_5661_(Component.m_237115_("message.jjkf3.sukuna.inner_world"), true);
        return true;
    }

    /** Interacting with one's own Inner World host offers the pact; {@code true} when the offer was sent. */
    public static boolean onHostInteract(ServerPlayer player, Entity target) {
        if (!InnerWorld.isVisiting(player) || InnerWorld.isFighting(player)) {
            return false;
        }
        // Only the player's own host answers
        if (InnerWorld.visitorOf(target).filter(player.m_20148_()::equals).isEmpty()) {
            return false;
        }
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PactOfferPacket());
        return true;
    }

    public static void answer(ServerPlayer player, boolean accept) {
        // Answers sent while not visiting, or during the fight, are ignored so a repeated packet
        // can't revive twice.
        if (!InnerWorld.isVisiting(player) || InnerWorld.isFighting(player)) {
            return;
        }
        if (accept) {
            revive(player, State.ACCEPTED, "message.jjkf3.sukuna.pact_accepted");
        } else {
            // The fight starts inside the world: a death there wakes the player with the Pact standing
            InnerWorld.startFight(player);
            player.m_5661_(Component.m_237115_("message.jjkf3.sukuna.pact_fight"), true);
        }
    }

    public static void onHostDefeated(ServerPlayer player) {
        if (InnerWorld.isVisiting(player) && InnerWorld.isFighting(player)) {
            revive(player, State.FREED, "message.jjkf3.sukuna.pact_freed");
        }
    }

    /**
     * A death inside the Inner World: during the fight it forces the pact and revives the player,
     * otherwise the visit is abandoned.
     *
     * @return {@code true} when the death was answered.
     */
    public static boolean onDeathInside(ServerPlayer player) {
        if (InnerWorld.isFighting(player)) {
            revive(player, State.ACCEPTED, "message.jjkf3.sukuna.pact_forced");
            return true;
        }
        // Outside the fight the visit is abandoned
        InnerWorld.abandon(player);
        return false;
    }

    private static void revive(ServerPlayer player, State state, String message) {
        // Leave first, then set state and heal, so the revive happens in the outer world with full
        // health and restored limbs.
        InnerWorld.leave(player);
        setState(player, state);
        player.m_21153_(player.m_21233_());
        Limbs.restore(player);
        player.m_5661_(Component.m_237115_(message), true);
    }

    // ---------------------------------------------------------------- enchainment

    /**
     * While the Pact is accepted, a Megumi nearby may let Sukuna seize the body (enchain).
     *
     * <p>The chance is rolled once per {@value #CHECK_INTERVAL} ticks instead of every tick.
     */
    static void tick(ServerPlayer player) {
        // The cheap modulo check comes first; with CHECK_INTERVAL 200 the enchain roll happens at
        // most once every 10 seconds.
        if (player.f_19797_ % CHECK_INTERVAL != 0 || state(player) != State.ACCEPTED
                || Takeover.isPossessed(player)
                || !Jjkf3Features.REALISTIC_SUKUNA.isEnabled(player.m_9236_())) {
            return;
        }
        if (megumiNear(player).isPresent()
                && player.m_217043_().m_188500_() < Jjkf3Config.sukuna().enchainChance()) {
            enchain(player);
        }
    }

    public static boolean enchain(ServerPlayer player) {
        return Takeover.start(player, Jjkf3Config.sukuna().enchainTicks(), Takeover.Mode.ENCHAIN);
    }

    /** The nearest Megumi within sight of {@code around}, other than itself. */
    static Optional<LivingEntity> megumiNear(LivingEntity around) {
        return around.m_9236_()
                .m_6443_(LivingEntity.class,
                        around.m_20191_().m_82400_(MEGUMI_SIGHT),
                        Pact::isMegumi)
                .stream()
                .filter(found -> found != around)
                .min(Comparator.comparingDouble(around::m_20280_));
    }

    /**
     * The Megumi already engaged in the finger offering, while alive and in sight, otherwise the
     * nearest one.
     */
    private static Optional<LivingEntity> megumiFor(Mob sukuna) {
        return FingerOffering.engagedWith(sukuna)
                .filter(megumi -> megumi.m_6084_() && megumi.m_9236_() == sukuna.m_9236_()
                        && sukuna.m_20270_(megumi) <= MEGUMI_SIGHT)
                .or(() -> megumiNear(sukuna));
    }

    static boolean isMegumi(LivingEntity entity) {
        return entity instanceof Player player ? Vessels.isMegumi(player)
                : entity.m_6095_().m_204039_(MEGUMI_NPCS);
    }

    /**
     * Sukuna goes after Megumi and, once the finger offering completes, moves the vessel's fingers
     * to him.
     *
     * @return {@code true} when the transfer happened.
     */
    static boolean pursueMegumi(ServerPlayer itadori, Mob sukuna) {
        // The vessel himself is never taken as the Megumi, even when he is a Megumi player.
        Optional<LivingEntity> found = megumiFor(sukuna).filter(candidate -> candidate != itadori);
        if (found.isEmpty()) {
            FingerOffering.cancel(sukuna); // no Megumi in sight: the offering is called off
            return false;
        }
        LivingEntity megumi = found.get();

        // While the offering is being performed he stays where he is
        if (!FingerOffering.isPerforming(sukuna)) {
            sukuna.m_6710_(megumi);
            if (sukuna.m_20270_(megumi) > TRANSFER_REACH) {
                sukuna.m_21573_().m_5624_(megumi, PURSUIT_SPEED);
            }
        }

        // advance is called every tick while pursuing, and returns true only on the tick the
        // offering completes.
        if (!FingerOffering.advance(itadori, sukuna, megumi)) {
            return false;
        }

        // The transfer: Itadori loses his fingers to Megumi
        int fingers = Vessels.fingers(itadori);
        Vessels.purge(itadori);

        if (megumi instanceof ServerPlayer player) {
            // A player Megumi becomes a vessel holding both counts of fingers
            Vessels.host(player, Vessels.fingers(player) + fingers);
            player.m_5661_(Component.m_237115_("message.jjkf3.sukuna.transferred"), true);
        } else if (megumi.m_9236_() instanceof ServerLevel level) {
            // An NPC Megumi is replaced by Sukuna-Fushiguro in his place
            Mob fushiguro = JujutsucraftModEntities.SUKUNA_FUSHIGURO.get()
                    .m_262451_(level, null, null, megumi.m_20183_(), MobSpawnType.MOB_SUMMONED, false, false);
            // If the spawn fails the NPC Megumi is kept, but the fingers are already purged.
            if (fushiguro != null) {
                fushiguro.m_7678_(megumi.m_20185_(), megumi.m_20186_(), megumi.m_20189_(),
                        megumi.m_146908_(), 0);
                level.m_7967_(fushiguro);
                // The replacement is added first and Megumi removed after, so the spot is never
                // left empty.
                megumi.m_146870_();
            }
        }
        return true;
    }
}
