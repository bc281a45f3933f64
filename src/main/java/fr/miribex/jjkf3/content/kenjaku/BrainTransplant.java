package fr.miribex.jjkf3.content.kenjaku;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.config.KenjakuSettings;
import fr.miribex.jjkf3.content.Animations;
import fr.miribex.jjkf3.content.mahoraga.MahoragaWheel;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.Limbs;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.TransplantScenePacket;
import fr.miribex.jjkf3.remains.RemainsSpawner;
import fr.miribex.jjkf3.remains.Remnant;
import fr.miribex.jjkf3.repertoire.BorrowedTechnique;
import fr.miribex.jjkf3.reroll.PlayableTechnique;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Kenjaku's body snatching: a short channel next to a whole corpse, broken by
 * damage or by losing the corpse, after which Kenjaku moves into that body and
 * takes its technique.
 */
public final class BrainTransplant {

    /** Game time at which the transplant can be used again, kept in the
        player's persistent data. */
    private static final String READY_AT = "jjkf3:brain_transplant_ready";

    /** Bodies with a Heavenly Restriction, which cannot be taken. */
    private static final Set<ResourceLocation> HEAVENLY_BODIES = Set.of(
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "fushiguro_toji"),
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "fushiguro_toji_bug"),
            ResourceLocation.fromNamespaceAndPath("jujutsucraft", "zenin_maki_culling_game"));

    /**
     * Keyed by player UUID; entries leave only through tick completion, interrupt or abandon, so
     * each path must remove its entry.
     */
    private static final Map<UUID, Channel> CHANNELS = new HashMap<>();

    private BrainTransplant() {}

    public static boolean isChanneling(Player player) {
        return CHANNELS.containsKey(player.m_20148_());
    }

    /** The nearest whole corpse within reach. */
    public static Optional<Remnant> corpseWithinReach(Player kenjaku) {
        double reach = Jjkf3Config.kenjaku().reach();
        // The box is inflated by reach, and the filter below allows one block more, measured from
        // the corpse entity.
        return Remnant.within(kenjaku.m_9236_(), kenjaku.m_20191_().m_82400_(reach)).stream()
                .filter(Remnant::isWholeBody)
                .filter(remnant -> remnant.entity().m_20270_(kenjaku) <= reach + 1.0)
                .min(Comparator.comparingDouble(remnant -> kenjaku.m_20280_(remnant.entity())));
    }

    /** Starts the channel, or tells Kenjaku why it cannot start. */
    public static void begin(ServerPlayer kenjaku) {
        // A second cast while channeling is ignored rather than restarting the channel.
        if (isChanneling(kenjaku)) return;

        // Remaining cooldown, rounded up to whole seconds.
        long now = kenjaku.m_9236_().m_46467_();
        long readyAt = kenjaku.getPersistentData().m_128454_(READY_AT);
        // The cooldown read is 0 when never set, so a first use is never blocked.
        if (now < readyAt && !JjcPlayer.skipsCooldowns(kenjaku)) {
            kenjaku.m_5661_(Component.m_237110_("message.jjkf3.brain_transplant.cooldown",
                    (readyAt - now + 19L) / 20L), true);
            return;
        }

        var corpse = corpseWithinReach(kenjaku);
        if (corpse.isEmpty()) {
            kenjaku.m_5661_(Component.m_237115_("message.jjkf3.brain_transplant.no_corpse"), true);
            return;
        }
        var refusal = refusal(corpse.get());
        if (refusal.isPresent()) {
            kenjaku.m_5661_(Component.m_237115_(refusal.get()), true);
            return;
        }
        // The anchor is taken before the facing change, so tick holds Kenjaku at this exact spot.
        CHANNELS.put(kenjaku.m_20148_(), new Channel(corpse.get(), kenjaku.m_20182_()));

        // Face the corpse.
        float yaw = (float) (Math.toDegrees(Math.atan2(
                corpse.get().entity().m_20189_() - kenjaku.m_20189_(),
                corpse.get().entity().m_20185_() - kenjaku.m_20185_())) - 90.0);
        // Body, head and entity yaw are all set, so the model turns at once instead of easing
        // toward the corpse.
        kenjaku.m_146922_(yaw);
        kenjaku.m_5618_(yaw);
        kenjaku.m_5616_(yaw);

        Animations.play(kenjaku, "brain_transplant");
        Jjkf3Network.sendToTrackingAndSelf(kenjaku, new TransplantScenePacket(
                kenjaku.m_19879_(), corpse.get().entity().m_19879_(),
                Jjkf3Config.kenjaku().channelTicks()));

        kenjaku.m_5661_(Component.m_237110_("message.jjkf3.brain_transplant.channeling",
                corpse.get().name()), true);
    }

    /** The message key explaining why the corpse cannot be taken, or empty
        when it can: a cursed spirit, an adapting body (when that feature is on),
        a Heavenly Restriction, or a body missing its head or heart. */
    static Optional<String> refusal(Remnant corpse) {
        // Checks run in this order, so a body failing several is refused with the first message.
        if (corpse.isCursedSpirit()) {
            return Optional.of("message.jjkf3.brain_transplant.cursed_spirit");
        }
        // A Mahoraga user, or a body carrying the wheel.
        if (Jjkf3Features.KENJAKU_NO_ADAPTATION.isEnabled(corpse.entity().m_9236_())
                && (corpse.technique().orElse(0) == PlayableTechnique.MAHORAGA.id()
                        || corpse.carries(MahoragaWheel::isWheel))) {
            return Optional.of("message.jjkf3.brain_transplant.adapted");
        }
        if (corpse.technique().orElse(0) == PlayableTechnique.HEAVENLY_RESTRICTION.id()
                || HEAVENLY_BODIES.contains(corpse.bodyType())) {
            return Optional.of("message.jjkf3.brain_transplant.heavenly_restriction");
        }
        int lost = corpse.lostMask();
        // Shift binds tighter than &, so each test checks the single bit for that zone.
        if ((lost & 1 << BodyZone.HEAD.ordinal()) != 0
                || (lost & 1 << BodyZone.HEART.ordinal()) != 0) {
            return Optional.of("message.jjkf3.brain_transplant.unfit");
        }
        return Optional.empty();
    }

    /** Advances the channel: breaks it when the corpse is gone or out of reach,
        and completes it after the configured number of ticks. */
    public static void tick(ServerPlayer kenjaku) {
        Channel channel = CHANNELS.get(kenjaku.m_20148_());
        if (channel == null) return;

        KenjakuSettings settings = Jjkf3Config.kenjaku();
        // Uses the same reach plus one block as corpseWithinReach, so a corpse accepted at the
        // start is not lost at once.
        if (!channel.corpse.entity().m_6084_()
                || channel.corpse.entity().m_20270_(kenjaku) > settings.reach() + 1.0) {
            interrupt(kenjaku, "message.jjkf3.brain_transplant.lost");
            return;
        }

        // Hold Kenjaku where the channel began.
        kenjaku.m_20256_(Vec3.f_82478_);
        if (kenjaku.m_20182_().m_82557_(channel.anchor) > 0.0025) {
            kenjaku.m_6021_(channel.anchor.f_82479_, channel.anchor.f_82480_, channel.anchor.f_82481_);
        }

        ServerLevel level = kenjaku.m_284548_();
        // Particles every tenth tick, counting from the first tick.
        if (++channel.ticks % 10 == 0) {
            level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_PURPLE.get(),
                    channel.corpse.entity().m_20185_(), channel.corpse.entity().m_20186_() + 0.1,
                    channel.corpse.entity().m_20189_(), 1, 0.3, 0.05, 0.3, 0.01);
        }

        if (channel.ticks >= settings.channelTicks()) {
            // Removed before transplant so the channel cannot run again or be interrupted during
            // it.
            CHANNELS.remove(kenjaku.m_20148_());
            endScene(kenjaku);
            transplant(kenjaku, channel.corpse, true);
        }
    }

    /** Taking damage breaks the channel. */
    public static void onHurt(ServerPlayer kenjaku) {
        if (isChanneling(kenjaku)) {
            interrupt(kenjaku, "message.jjkf3.brain_transplant.interrupted");
        }
    }

    /** Breaks the channel, telling Kenjaku why. */
    static void interrupt(Player kenjaku, String message) {
        // Only the call that actually removes the channel sends a message and ends the scene, so
        // repeat calls do nothing.
        if (CHANNELS.remove(kenjaku.m_20148_()) != null) {
            kenjaku.m_5661_(Component.m_237115_(message), true);
            endScene(kenjaku);
        }
    }

    /** Breaks the channel without a message. */
    static void abandon(Player kenjaku) {
        if (CHANNELS.remove(kenjaku.m_20148_()) != null) {
            endScene(kenjaku);
        }
    }

    /** Stops the animation and tells the watching clients the scene is over. */
    private static void endScene(Player kenjaku) {
        // The scene only exists for server players; other players only lose their map entry.
        if (kenjaku instanceof ServerPlayer player) {
            Animations.stop(player);
            Jjkf3Network.sendToTrackingAndSelf(player, TransplantScenePacket.stop(player.m_19879_()));
        }
    }

    /** Moves Kenjaku into the corpse's body: its place, lost limbs, items,
     * appearance and technique, then consumes the corpse and starts the cooldown. */
    static void transplant(ServerPlayer kenjaku, Remnant corpse, boolean leavesBody) {
        ServerLevel level = kenjaku.m_284548_();
        KenjakuSettings settings = Jjkf3Config.kenjaku();

        // The body Kenjaku leaves stays behind as remains.
        if (leavesBody) {
            // The remains are spawned before the teleport, at Kenjaku's old position.
            RemainsSpawner.leaveBody(kenjaku);
        }

        // Items are taken before consume, while the corpse still holds them.
        Remnant.Items items = corpse.takeItems();

        Entity body = corpse.entity();
        // Keeps Kenjaku's own pitch but takes the corpse's yaw.
        kenjaku.m_8999_(level, body.m_20185_(), body.m_20186_(), body.m_20189_(),
                body.m_146908_(), kenjaku.m_146909_());

        Limbs.adopt(kenjaku, corpse.lostMask());

        items.giveTo(kenjaku);

        // Harmful effects stay with the old body.
        List<MobEffectInstance> harmful = kenjaku.m_21220_().stream()
                .filter(effect -> effect.m_19544_().m_19483_() == MobEffectCategory.HARMFUL)
                .toList();
        // Collected into a list first so the active effects are not changed while being streamed.
        harmful.forEach(effect -> kenjaku.m_21195_(effect.m_19544_()));

        // Arrive with a share of max health, never below one.
        kenjaku.m_21153_(Math.max(1.0F, kenjaku.m_21233_() * settings.arrivalHealth()));
        // Extinguishes the player, so fire does not follow into the new body.
        kenjaku.m_20095_();

        KenjakuBodies.inhabit(kenjaku, new KenjakuBodies.Body(corpse.bodyType(),
                corpse.appearance(), corpse.profile(), corpse.name()));

        // Any technique other than Kenjaku's own is learned and borrowed.
        int technique = corpse.technique().orElse(0);
        // Kenjaku's own technique is never learned, and 0 means none.
        if (technique > 0 && technique != KenjakuTechnique.ID) {
            KenjakuBodies.learn(kenjaku, technique)
                    .ifPresent(forgotten -> kenjaku.m_5661_(Component.m_237110_(
                            "message.jjkf3.brain_transplant.forgot", name(forgotten)), false));
            BorrowedTechnique.use(kenjaku, technique, BorrowedTechnique.Reason.WHEEL);
            kenjaku.m_5661_(Component.m_237110_("message.jjkf3.brain_transplant.taken_with",
                    corpse.name(), name(technique)), true);
        } else {
            // A body without a technique gives back any borrowed one.
            BorrowedTechnique.giveBack(kenjaku);
            kenjaku.m_5661_(Component.m_237110_("message.jjkf3.brain_transplant.taken",
                    corpse.name()), true);
        }

        corpse.consume();

        // Stored as an absolute game time; begin compares against the level clock.
        kenjaku.getPersistentData().m_128356_(READY_AT, level.m_46467_() + settings.cooldownTicks());

        level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_BLOOD_RED.get(),
                kenjaku.m_20185_(), kenjaku.m_20188_(), kenjaku.m_20189_(), 20, 0.25, 0.1, 0.25, 0.05);
        level.m_5594_(null, kenjaku.m_20183_(), SoundEvents.f_12388_,
                SoundSource.PLAYERS, 1.0F, 0.6F);
    }

    /**
     * Falls back to the bare number for an id with no known technique.
     */
    private static Component name(int technique) {
        return PlayableTechnique.byId(technique)
                .map(PlayableTechnique::title)
                .orElse(Component.m_237113_(String.valueOf(technique)));
    }

    /** A channel in progress: the corpse, where Kenjaku stood when it began
     * (see {@link #tick}), and the ticks so far. */
    private static final class Channel {

        private final Remnant corpse;
        private final Vec3 anchor;
        private int ticks;

        Channel(Remnant corpse, Vec3 anchor) {
            this.corpse = corpse;
            this.anchor = anchor;
        }
    }
}
