package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.config.SukunaSettings;
import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;
import fr.miribex.jjkf3.limb.Limbs;
import fr.miribex.jjkf3.network.HiddenBodyPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.TakeoverPacket;
import fr.miribex.jjkf3.progression.PlayerProgress;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.util.ITeleporter;
import net.minecraftforge.network.PacketDistributor;

/**
 * The takeover&#39;s lifecycle.
 *
 * <p>It starts through {@link #start(ServerPlayer, int, Mode)} (Sukuna takes the body) or
 * {@link #startSeance(ServerPlayer, int)} (Toji takes the body). Both store the state under {@link #KEY},
 * spawn a body entity ({@link Vessels#sukunaFor} for Sukuna, Toji&#39;s bug form for the Seance) and hide
 * the host.
 *
 * <p>While it runs, {@link #tick(ServerPlayer)} keeps the host on the body, lets the struggle ebb and ends
 * the takeover when its timer runs out, and {@link #struggle(ServerPlayer)} lets the host fight back.
 *
 * <p>Every path lands in {@link #end} once, with an {@link Outcome}.
 */
public final class Takeover {

    /**
     * The whole takeover state lives under this compound in the host's persistent data; its
     * presence is what makes the host possessed, so removing it ends every check at once.
     */
    private static final String KEY = "jjkf3:takeover";
    /** The technique slot of the Sukuna call. */
    static final int SUKUNA_CALL = 19;
    /** Marks a body with the UUID of the host it possesses. */
    private static final String VESSEL = "jjkf3:vessel";
    /** The body's UUID. */
    private static final String NPC = "Npc";
    /**
     * Game time in ticks at which a timed takeover ends; untimed modes store Long.MAX_VALUE so the
     * timer check never fires.
     */
    private static final String UNTIL = "Until";
    /**
     * Current struggle gauge, compared against the value from required; it decays every tick and
     * never drops below zero.
     */
    private static final String STRUGGLE = "Struggle";
    /** Ticks the body has been absent: a brief unload tolerated, a lasting absence ends the takeover. */
    private static final String MISSING = "Missing";
    /**
     * The Mode's enum name; an unreadable or missing name is read back as STRUGGLE.
     */
    private static final String MODE = "Mode";
    /** The host's health fraction when the takeover began: a wounded host needs more effort to struggle free. */
    private static final String VESSEL_HEALTH = "VesselHealth";
    /** Set when a finger frenzy drives the takeover: the struggle needed is multiplied. */
    private static final String FRENZY = "Frenzy";
    /**
     * Where the host was last anchored. A far disagreement with the host's position means something moved
     * him: the body is brought to him instead of the host being pulled back onto the body.
     */
    private static final String ANCHOR_X = "AnchorX";
    private static final String ANCHOR_Y = "AnchorY";
    private static final String ANCHOR_Z = "AnchorZ";
    /** Distance from the anchor beyond which the host counts as teleported. */
    private static final double TELEPORTED = 3.0;
    /** How often, in ticks, the host is moved onto the body. */
    private static final int FOLLOW_INTERVAL = 5;
    /** How often, in ticks, the host's HUD is synced. */
    private static final int SYNC_INTERVAL = 10;

    /** Ten seconds of missing body before the takeover gives up on it. */
    private static final int MAX_MISSING_TICKS = 200;
    /**
     * Converts the tick countdown into whole seconds for the HUD, for example 610 ticks left shows
     * as 30.
     */
    private static final int TICKS_PER_SECOND = 20;
    /** An effect duration or timer that never runs out. */
    private static final int INFINITE = -1;
    /** The health fraction the host keeps after a released, executed or separated takeover. */
    private static final float SPARED_HEALTH = 0.2f;

    /** Why the takeover ends. */
    public enum Outcome {
        /** The timer ran out: the host takes his body back. */
        RETURNED,
        /** The struggle filled: the host takes his body back. */
        RECLAIMED,
        /** The body died: the host dies with it. */
        DIED,
        /** The body was killed by damage that only kills Sukuna: the host survives and is purged. */
        EXECUTED,
        /** A bound body was defeated: the host is separated. */
        SEPARATED,
        /** The enchained body reached Megumi. */
        TRANSFERRED,
        /** The Seance body fell. */
        RELEASED,
        /** The body was lost for good (despawn, removal). */
        INTERRUPTED,
        /** The body is retired without putting the host back in its place. */
        BODY_KILLED
    }

    /** What the takeover looks like. */
    public enum Mode {
        /** Timed, and the host can fight back. */
        STRUGGLE,
        /** Timed; the body pursues Megumi. */
        ENCHAIN,
        /** No timer, no struggle. */
        BOUND,
        /** Toji holds the body: no timer, no struggle. */
        SEANCE;

        /** Whether the host can struggle against the takeover. */
        public boolean resistible() {
            return this == STRUGGLE;
        }

        /** Whether the takeover ends when its timer runs out. */
        public boolean timed() {
            return this != BOUND && this != SEANCE;
        }
    }

    private Takeover() {
    }

    /** Whether the host is possessed. */
    public static boolean isPossessed(LivingEntity player) {
        // Checks for a compound under KEY, so an empty or non-compound value does not count as
        // possessed.
        return player.getPersistentData().m_128425_(KEY, Tag.TAG_COMPOUND);
    }

    /** Whether the player is still on cooldown from his last takeover. */
    public static boolean isResting(ServerPlayer player) {
        return restingTicks(player) > 0;
    }

    /** The ticks left on the cooldown of the last takeover, {@code 0} once it is over or if none happened. */
    static long restingTicks(ServerPlayer player) {
        long lastEnd = PlayerProgress.of(player).lastTakeoverEnd();
        if (lastEnd == 0) {
            return 0;
        }
        // Remaining cooldown is end time plus configured cooldown minus now, clamped at zero; for
        // example an end at 1000 with a 600 tick cooldown at time 1300 leaves 300 ticks.
        return Math.max(0, lastEnd + Jjkf3Config.sukuna().cooldownTicks() - player.m_284548_().m_46467_());
    }

    /**
     * Whether the Sukuna call is hidden: it cannot be cast while the player is possessed or resting from a
     * takeover.
     */
    public static boolean hidesSukunaCall(Entity entity, int technique, int slot) {
        // All conditions must hold: only the Sukuna call slot of technique 21 is hidden, and only
        // for a player who loses control while possessed or resting.
        return technique == Vessels.ITADORI && slot == SUKUNA_CALL
                && entity instanceof ServerPlayer itadori
                && Jjkf3Features.REALISTIC_SUKUNA.isEnabled(itadori.m_9236_())
                && Vessels.losesControl(itadori) && (isPossessed(itadori) || isResting(itadori));
    }

    /**
     * Empty when not possessed; otherwise the stored mode, falling back to STRUGGLE.
     */
    public static Optional<Mode> mode(LivingEntity player) {
        return isPossessed(player)
                ? Optional.of(mode(player.getPersistentData().m_128469_(KEY)))
                : Optional.empty();
    }

    /** {@link #mode(LivingEntity)} from a state already in hand. */
    private static Mode mode(CompoundTag state) {
        try {
            return Mode.valueOf(state.m_128461_(MODE));
        } catch (IllegalArgumentException e) {
            return Mode.STRUGGLE; //missing or unknown mode name
        }
    }

    /** Which host a body possesses. */
    public static Optional<UUID> vesselOf(Entity npc) {
        CompoundTag data = npc.getPersistentData();
        return data.m_128403_(VESSEL) ? Optional.of(data.m_128342_(VESSEL)) : Optional.empty();
    }

    /**
     * A Sukuna takeover: spawn Sukuna's body and hide the host behind it.
     * Does nothing if the host is already possessed, or dead.
     *
     * @return whether the takeover started
     */
    public static boolean start(ServerPlayer player, int ticks, Mode mode) {
        // Refusing an already possessed host keeps a second body and a second state from
        // overwriting the first.
        if (isPossessed(player) || !player.m_6084_()) {
            return false;
        }
        return possess(player, Vessels.sukunaFor(player), ticks, mode, sukuna -> {
            if (sukuna instanceof VesselSukuna vessel) {
                vessel.inhabit(player);
            }
            // Strength scales with the host's fingers, at least one
            strengthen(sukuna, Math.max(Vessels.fingers(player), 1), Jjkf3Config.sukuna());
            sukuna.m_6593_(Component.m_237110_("entity.jjkf3.sukuna_in", player.m_5446_()));
        });
    }

    /**
     * The Seance: Toji Fushiguro takes the host's body, with no timer.
     * Does nothing if the host is already possessed, or dead.
     *
     * @return whether the takeover started
     */
    public static boolean startSeance(ServerPlayer player, int ticks) {
        if (isPossessed(player) || !player.m_6084_()) {
            return false;
        }
        return possess(player, JujutsucraftModEntities.FUSHIGURO_TOJI_BUG.get(), ticks, Mode.SEANCE,
                toji -> toji.m_6593_(Component.m_237110_("entity.jjkf3.toji_in", player.m_5446_())));
    }

    private static boolean possess(ServerPlayer player, EntityType<? extends Mob> type, int ticks, Mode mode,
                                   Consumer<Mob> prepare) {
        ServerLevel level = player.m_284548_();
        // Spawning may fail and return null; the takeover then does not start and no state is
        // written.
        Mob npc = type.m_262451_(level, null, null, player.m_20183_(), MobSpawnType.MOB_SUMMONED, false, false);
        if (npc == null) {
            return false;
        }
        npc.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        prepare.accept(npc);
        // The body opens with the host's own health fraction, whatever base health it was spawned with.
        npc.m_21153_(npc.m_21233_() * Math.min(player.m_21223_() / player.m_21233_(), 1));
        Limbs.transfer(player, npc);
        // The body is tagged before being added to the level, so it is already marked with its
        // host when it first appears.
        npc.m_21530_(); //never despawns while it holds the host
        npc.getPersistentData().m_128362_(VESSEL, player.m_20148_()); //marks the body with its host
        level.m_7967_(npc);

        CompoundTag state = new CompoundTag();
        state.m_128362_(NPC, npc.m_20148_());
        // Only timed modes get a real end time; BOUND and SEANCE use Long.MAX_VALUE so tick never
        // returns the host by timer.
        state.m_128356_(UNTIL, mode.timed() ? level.m_46467_() + ticks : Long.MAX_VALUE);
        state.m_128359_(MODE, mode.name());
        state.m_128350_(VESSEL_HEALTH, (float) Math.min(player.m_21223_() / player.m_21233_(), 1));
        player.getPersistentData().m_128365_(KEY, state);
        // Any running technique and reverse technique on the host are stopped so they do not keep
        // acting from the hidden body.
        JjcEntity.of(player).interruptTechnique();
        JjcReverseTechnique.stop(player);
        if (mode != Mode.SEANCE) {
            player.m_21195_(JujutsucraftModMobEffects.SUKUNA_EFFECT.get());
        }
        hide(player, true);
        player.m_5661_(Component.m_237115_(mode == Mode.SEANCE
                ? "message.jjkf3.seance.toji_rises" : "message.jjkf3.sukuna." + mode.name().toLowerCase(Locale.ROOT)), true);
        // A struggle of 0 is sent so the HUD appears right away instead of waiting for the next
        // SYNC_INTERVAL tick.
        sync(player, npc, 0); //the HUD opens at once
        return true;
    }

    /** Scales Sukuna's health and permanent effects with the host's fingers. */
    static void strengthen(Mob sukuna, int fingers, SukunaSettings settings) {
        AttributeInstance health = sukuna.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22100_(settings.healthBase() + settings.healthPerFinger() * fingers);
        }
        // Strength amplifier is the configured base plus the finger count; resistance rises one
        // level per 5 fingers, capped at 3.
        sukuna.m_7292_(new MobEffectInstance(MobEffects.f_19600_, INFINITE, settings.strengthBase() + fingers, false, false));
        // For example 12 fingers give resistance amplifier 2, and 20 or more fingers stay at 3.
        sukuna.m_7292_(new MobEffectInstance(MobEffects.f_19606_, INFINITE, Math.min(fingers / 5, 3), false, false));
        sukuna.m_7292_(new MobEffectInstance(JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), INFINITE, fingers - 1, false, false));
    }

    /** Keep the two sides of the bond together. */
    public static void tick(ServerPlayer player) {
        CompoundTag state = player.getPersistentData().m_128469_(KEY);
        // An empty compound is returned when KEY is absent, which is how not possessed is detected
        // here.
        if (state.m_128456_()) { //not possessed
            return;
        }
        ServerLevel level = player.m_284548_();
        Entity found = level.m_8791_(state.m_128342_(NPC));
        if (!(found instanceof LivingEntity sukuna)) {
            //a briefly unloaded body is tolerated, but not forever
            int missing = state.m_128451_(MISSING) + 1;
            state.m_128405_(MISSING, missing);
            // The counter resets whenever the body is found, so only MAX_MISSING_TICKS consecutive
            // missing ticks end the takeover.
            if (missing > MAX_MISSING_TICKS) {
                end(player, Outcome.INTERRUPTED);
            }
            return;
        }
        state.m_128405_(MISSING, 0);

        // An enchained body that reaches Megumi ends the takeover before any following or timer
        // handling.
        if (mode(state) == Mode.ENCHAIN && sukuna instanceof Mob mob && Pact.pursueMegumi(player, mob)) {
            end(player, Outcome.TRANSFERRED);
            return;
        }

        // The teleport check runs before following, so a moved host drags the body instead of
        // being pulled back to where it was.
        if (wasTeleported(player, state)) {
            //something moved the host: bring the body to him
            sukuna.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            // Re-anchoring after each move keeps the next teleport check measuring only from this
            // position.
            anchor(player, state);
        } else if (player.f_19797_ % FOLLOW_INTERVAL == 0) {
            //otherwise the host follows the body
            player.m_6021_(sukuna.m_20185_(), sukuna.m_20186_(), sukuna.m_20189_());
            anchor(player, state);
        }

        //the struggle ebbs over time
        double struggle = Math.max(state.m_128459_(STRUGGLE) - Jjkf3Config.sukuna().struggleDecayPerTick(), 0);
        state.m_128347_(STRUGGLE, struggle);

        // The timer is checked after the struggle update; once it expires the takeover ends and no
        // sync is sent that tick.
        if (level.m_46467_() >= state.m_128454_(UNTIL)) {
            end(player, Outcome.RETURNED);
        } else if (player.f_19797_ % SYNC_INTERVAL == 0) {
            sync(player, sukuna, (float) (struggle / required(player, sukuna)));
        }
    }

    /**
     * Records the host's position after the code itself moved him, as the reference for
     * wasTeleported.
     */
    private static void anchor(ServerPlayer player, CompoundTag state) {
        state.m_128347_(ANCHOR_X, player.m_20185_());
        state.m_128347_(ANCHOR_Y, player.m_20186_());
        state.m_128347_(ANCHOR_Z, player.m_20189_());
    }

    /** Whether the host moved farther from his anchor than following the body explains. */
    private static boolean wasTeleported(ServerPlayer player, CompoundTag state) {
        // Without a stored anchor no teleport is detected; the distance is compared squared, so
        // beyond 3 blocks counts.
        return state.m_128441_(ANCHOR_X)
                && player.m_20275_(state.m_128459_(ANCHOR_X), state.m_128459_(ANCHOR_Y), state.m_128459_(ANCHOR_Z))
                > TELEPORTED * TELEPORTED;
    }

    /**
     * The host changed dimension: the body follows. The body is looked up in every level and, if it is in
     * another one than the host's, moved to the host.
     */
    public static void onChangedDimension(ServerPlayer player) {
        CompoundTag state = player.getPersistentData().m_128469_(KEY);
        // Nothing to do when not possessed or when the player has no server.
        if (state.m_128456_() || player.m_20194_() == null) {
            return;
        }
        for (ServerLevel level : player.m_20194_().m_129785_()) {
            Entity found = level.m_8791_(state.m_128342_(NPC));
            if (found == null) {
                continue;
            }
            // A body already in the host's level is left where it is and the search stops.
            if (level != player.m_284548_()) {
                Entity moved = found.changeDimension(player.m_284548_(), new ITeleporter() {
                    @Override
                    public Entity placeEntity(Entity entity, ServerLevel current, ServerLevel destination,
                                              float yaw, Function<Boolean, Entity> repositionEntity) {
                        Entity placed = repositionEntity.apply(false);
                        //land on the host
                        placed.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                placed.m_146908_(), placed.m_146909_());
                        return placed;
                    }
                });
                if (moved != null) {
                    // Moving across dimensions yields a new entity with a new UUID, which must
                    // replace the stored one or tick would lose the body.
                    state.m_128362_(NPC, moved.m_20148_());
                    anchor(player, state);
                    if (moved instanceof LivingEntity sukuna) {
                        //the moved body is a new entity: point the HUD at it
                        sync(player, sukuna, 0);
                    }
                }
                return;
            }
        }
    }

    /**
     * The host struggles: fills the struggle gauge, and reclaims the body once it is full.
     * Does nothing if not possessed, or if the mode cannot be resisted.
     */
    public static void struggle(ServerPlayer player) {
        CompoundTag state = player.getPersistentData().m_128469_(KEY);
        if (state.m_128456_()) {
            return;
        }
        // Only a STRUGGLE takeover can be fought
        if (!mode(state).resistible()) {
            return;
        }
        // A body that cannot be found gives no struggle progress.
        Entity found = player.m_284548_().m_8791_(state.m_128342_(NPC));
        if (!(found instanceof LivingEntity sukuna)) {
            return;
        }
        double struggle = state.m_128459_(STRUGGLE) + 1;
        double required = required(player, sukuna);
        // Reaching the required effort ends the takeover at once; the gauge is only stored when it
        // is still short.
        if (struggle >= required) {
            end(player, Outcome.RECLAIMED);
        } else {
            state.m_128347_(STRUGGLE, struggle);
            sync(player, sukuna, (float) (struggle / required));
        }
    }

    /**
     * The struggle needed to reclaim the body from {@code sukuna}: grows with the host's fingers, recently
     * eaten fingers, the body's health, the host's wounds and a frenzy; other vessels than Itadori pay
     * {@link SukunaSettings#otherVesselMultiplier} on top.
     */
    static double required(ServerPlayer player, LivingEntity sukuna) {
        SukunaSettings settings = Jjkf3Config.sukuna();
        CompoundTag state = player.getPersistentData().m_128469_(KEY);
        // Maximum health is floored at 1 to avoid dividing by zero.
        double health = sukuna.m_21223_() / Math.max(sukuna.m_21233_(), 1);
        double effort = settings.struggleBase()
                + settings.strugglePerFinger() * Vessels.fingers(player)
                + settings.strugglePerRecentFinger() * FingerMemory.recent(player)
                + settings.struggleFullHealth() * health;
        //no recorded health counts as full health
        double vesselHealth = state.m_128441_(VESSEL_HEALTH) ? state.m_128457_(VESSEL_HEALTH) : 1;
        // A wounded host raises the effort; for example weight 2 and a recorded health of 0.25
        // multiplies it by 2.5.
        effort *= 1 + settings.lowHealthWeight() * (1 - vesselHealth);
        if (state.m_128471_(FRENZY)) {
            effort *= settings.frenzyMultiplier();
        }
        return Vessels.isItadori(player) ? effort : effort * settings.otherVesselMultiplier();
    }

    /**
     * Called when the host eats a finger. A quick streak of fingers starts a takeover, or joins the running
     * one, and marks it as a frenzy.
     */
    public static void onFingerEaten(ServerPlayer player) {
        SukunaSettings settings = Jjkf3Config.sukuna();
        if (!Jjkf3Features.REALISTIC_SUKUNA.isEnabled(player.m_9236_()) || !Vessels.losesControl(player)
                || Separation.isSeparated(player)
                || FingerMemory.streak(player, settings.frenzyGapTicks()) < settings.frenzyFingers()) {
            return;
        }
        // A running takeover is joined as is; a new one is started only when none exists, and the
        // frenzy is not marked if it fails.
        if (!isPossessed(player) && !start(player, settings.maxTakeoverTicks(), Mode.STRUGGLE)) {
            return; //the takeover could not start
        }
        player.getPersistentData().m_128469_(KEY).m_128379_(FRENZY, true);
        player.m_5661_(Component.m_237115_("message.jjkf3.sukuna.frenzy"), true);
    }

    /** The possessing body was defeated: ends the takeover according to its mode and the killing damage. */
    public static void defeated(ServerPlayer player, DamageSource source) {
        // A host with no takeover defaults to STRUGGLE and so to the EXECUTED or DIED branch,
        // where end then returns at once.
        Mode mode = mode(player).orElse(Mode.STRUGGLE);
        if (mode == Mode.SEANCE) {
            end(player, Outcome.RELEASED);
        } else if (mode == Mode.BOUND) {
            end(player, Outcome.SEPARATED);
        } else {
            // Damage that only kills Sukuna spares the host; any other death is the host's own.
            end(player, Vessels.killsOnlySukuna(source) ? Outcome.EXECUTED : Outcome.DIED);
        }
    }

    /**
     * End the takeover: the host is shown again and, unless the body was killed by him, put back where the
     * body stood with its health fraction; then the outcome's consequences apply.
     */
    public static void end(ServerPlayer player, Outcome outcome) {
        CompoundTag state = player.getPersistentData().m_128469_(KEY);
        if (state.m_128456_()) {
            return;
        }
        // The state is removed before anything else, so any nested call back into end finds no
        // state and returns.
        player.getPersistentData().m_128473_(KEY);
        hide(player, false);

        Entity found = player.m_284548_().m_8791_(state.m_128342_(NPC));
        DamageSource fatal = null;
        // A BODY_KILLED outcome discards the body without moving the host or passing on its health
        // and limbs.
        if (found instanceof LivingEntity sukuna && outcome == Outcome.BODY_KILLED) {
            retire(sukuna);
        } else if (found instanceof LivingEntity sukuna) {
            player.m_6021_(sukuna.m_20185_(), sukuna.m_20186_(), sukuna.m_20189_());
            //the body's wounds fall on the host
            player.m_21153_(player.m_21233_() * Math.max(sukuna.m_21223_() / sukuna.m_21233_(), 0));
            Limbs.transfer(sukuna, player);
            // The body's last damage source is kept so a DIED outcome can kill the host with it.
            fatal = sukuna.m_21225_();
            retire(sukuna);
        }
        //a Seance puts no cooldown on the host
        if (mode(state) != Mode.SEANCE) {
            PlayerProgress.of(player).setLastTakeoverEnd(player.m_284548_().m_46467_());
        }
        if (mode(state) == Mode.ENCHAIN) {
            Pact.setState(player, Pact.State.FULFILLED);
        }
        // Tells the host's client the takeover is over so the HUD closes.
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), TakeoverPacket.over());

        switch (outcome) {
            case RECLAIMED -> player.m_5661_(Component.m_237115_("message.jjkf3.sukuna.reclaimed"), true);
            case RETURNED -> player.m_5661_(Component.m_237115_(mode(state) == Mode.SEANCE
                    ? "message.jjkf3.seance.toji_returned" : "message.jjkf3.sukuna.returned"), true);
            case RELEASED -> {
                player.m_21153_(player.m_21233_() * SPARED_HEALTH);
                player.m_5661_(Component.m_237115_("message.jjkf3.seance.toji_fallen"), true);
            }
            case TRANSFERRED -> player.m_5661_(Component.m_237115_("message.jjkf3.sukuna.left"), true);
            case EXECUTED -> {
                player.m_21153_(player.m_21233_() * SPARED_HEALTH);
                Vessels.purge(player);
                player.m_5661_(Component.m_237115_("message.jjkf3.sukuna.executed"), true);
            }
            case SEPARATED -> {
                player.m_21153_(player.m_21233_() * SPARED_HEALTH);
                Separation.separate(player);
            }
            case DIED -> {
                //the host dies of what killed the body, or of generic damage
                DamageSource source = fatal != null ? fatal : player.m_269291_().m_269264_();
                player.m_21153_(0);
                player.m_6667_(source);
            }
            default -> {
            }
        }
    }

    /** Removes the spent body: kept alive and invisible, then discarded on the next server tick. */
    static void retire(LivingEntity sukuna) {
        // Health is kept at least 1 so the body does not run its own death handling while it is
        // being removed.
        sukuna.m_21153_(Math.max(sukuna.m_21223_(), 1));
        sukuna.m_6842_(true);
        if (sukuna.m_20194_() != null) {
            // Discarding is deferred to a later server task so removal does not happen in the
            // middle of the current tick.
            sukuna.m_20194_().m_6937_(new TickTask(sukuna.m_20194_().m_129921_(), sukuna::m_146870_));
        } else {
            sukuna.m_146870_();
        }
    }

    /** Hides or shows the host's own body while the takeover runs, and tells the clients. */
    private static void hide(ServerPlayer player, boolean hidden) {
        player.m_6842_(hidden);
        // Invulnerability and no gravity stop the hidden host from being hurt or falling while he
        // follows the body.
        player.m_20331_(hidden); //the hidden host cannot be hurt
        player.m_20242_(hidden); //nor fall
        // Resetting fall distance in both directions prevents stored fall damage from landing on
        // reveal.
        player.f_19789_ = 0; //no fall damage carried over
        // Clients tracking the host and the host himself learn that the body is hidden or shown.
        Jjkf3Network.sendToTrackingAndSelf(player, new HiddenBodyPacket(player.m_19879_(), hidden));
    }

    /** Tells {@code viewer}'s client that {@code player}'s body is hidden, if he is possessed. */
    public static void showTo(ServerPlayer player, ServerPlayer viewer) {
        if (isPossessed(player)) {
            // Used for a viewer who starts tracking the host later, who otherwise would never have
            // received the hide packet.
            Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer), new HiddenBodyPacket(player.m_19879_(), true));
        }
    }

    /** Whether the possessed host is shielded from {@code source}. */
    public static boolean shields(LivingEntity entity, DamageSource source) {
        // Only damage tagged as bypassing invulnerability reaches a possessed host.
        return isPossessed(entity) && !source.m_269533_(DamageTypeTags.f_268738_);
    }

    private static void sync(ServerPlayer player, LivingEntity sukuna, float struggle) {
        CompoundTag state = player.getPersistentData().m_128469_(KEY);
        Mode mode = mode(state);
        // Untimed modes send INFINITE; the value is clamped at INFINITE so a passed end time never
        // sends below -1.
        long left = mode.timed() ? (state.m_128454_(UNTIL) - player.m_284548_().m_46467_()) / TICKS_PER_SECOND : INFINITE;
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new TakeoverPacket(sukuna.m_19879_(), struggle, (int) Math.max(left, INFINITE), mode));
    }
}
