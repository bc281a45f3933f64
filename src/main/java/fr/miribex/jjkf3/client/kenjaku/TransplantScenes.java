package fr.miribex.jjkf3.client.kenjaku;

import fr.miribex.jjkf3.network.TransplantScenePacket;

import java.util.EnumSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-side state of the running transplant scenes, keyed by the Kenjaku's entity id.
 *
 * <p>Tracks each scene's progress for the render layers and plays its sounds and blood at the
 * scene's beats.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TransplantScenes {
    // Where the beats of the choreography fall, as fractions of the whole scene.
    static final float CORPSE_BRAIN_OUT = 0.10f;
    /**
     * The beats must stay in order; SkullLayer divides by the gaps between them, so equal
     * neighbours would divide by zero.
     */
    static final float CORPSE_BRAIN_IN_HAND = 0.24f;
    static final float RELEASE = 0.38f;
    static final float SPLAT = 0.48f;
    /**
     * Equal to SPLAT: the skull opens on the same frame the thrown brain lands.
     */
    static final float SKULL_OPEN = 0.48f;
    static final float SKULL_OPENED = 0.60f;
    static final float OWN_BRAIN_OUT = 0.64f;
    static final float OWN_BRAIN_DOWN = 0.93f;
    static final float OWN_BRAIN_IN = 0.99f;

    /**
     * About 109 degrees, in radians.
     */
    private static final float LID_OPEN = 1.9f;

    /** Where the corpse's brain ends up, relative to the Kenjaku's own feet: to the side and ahead. */
    static final double THROW_SIDE = 2.4;
    static final double THROW_AHEAD = 0.6;

    private enum Cue {
        START, CORPSE_OPENED, THROWN, SPLATTED, SKULL_CRACKED, OWN_BRAIN_PULLED, BRAIN_PLACED
    }

    private static final ResourceLocation PIANO_HORROR = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "piano_horror");
    private static final ResourceLocation CRUSH = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "crush");
    /**
     * Written from network handling and read from render and tick code, hence the concurrent map.
     */
    private static final Map<Integer, Scene> SCENES = new ConcurrentHashMap<>();

    private TransplantScenes() {
    }

    /** A scene as the client understands it: everything is derived from local clocks and entities. */
    private static final class Scene {
        /**
         * Only the id is kept; the corpse is looked up every time and may be gone.
         */
        private final int corpseId;
        private final long start;
        private final int ticks;
        private final Set<Cue> played = EnumSet.noneOf(Cue.class);

        Scene(int corpseId, long start, int ticks) {
            this.corpseId = corpseId;
            this.start = start;
            this.ticks = ticks;
        }
    }

    /** Starts (or, with {@code corpseId == -1}, ends) a scene. */
    public static void accept(TransplantScenePacket msg) {
        var level = Minecraft.m_91087_().f_91073_;
        if (msg.corpseId() == -1 || level == null) {
            SCENES.remove(msg.kenjakuId());
            return;
        }

        // The start is the client's own game time, so progress needs no server clock. The length
        // is at least 1 so progress never divides by zero.
        SCENES.put(msg.kenjakuId(), new Scene(msg.corpseId(), level.m_46467_(), Math.max(1, msg.ticks())));
    }

    /** How far through the scene this Kenjaku is, clamped to [0, 1], or empty without a scene. */
    static Optional<Float> progress(Entity kenjaku, float partialTick) {
        var scene = SCENES.get(kenjaku.m_19879_());
        if (scene == null) return Optional.empty();
        // Counts from the Kenjaku's level time, so a scene that outlives a dimension change may
        // jump.
        float t = kenjaku.m_9236_().m_46467_() - scene.start + partialTick;
        return Optional.of(Mth.m_14036_(t / scene.ticks, 0f, 1f));
    }

    /** The scene's corpse, if the client still knows it. */
    static Optional<Entity> corpse(Entity kenjaku) {
        var scene = SCENES.get(kenjaku.m_19879_());
        if (scene == null) return Optional.empty();
        return Optional.ofNullable(kenjaku.m_9236_().m_6815_(scene.corpseId));
    }

    /** How far the skull's lid has rolled back, in radians; empty while the skull is unopened. */
    static Optional<Float> lidAngle(Entity kenjaku, float partialTick) {
        return progress(kenjaku, partialTick)
                .filter(t -> t >= SKULL_OPEN)
                .map(t -> LID_OPEN * smooth((t - SKULL_OPEN) / (SKULL_OPENED - SKULL_OPEN)));
    }

    /** Where the corpse's brain lands: in front of the Kenjaku and off to one side. */
    static Vec3 landing(Player kenjaku, float partialTick) {
        // Unlike toModel, this uses the body yaw as is; forward is (-sin, 0, cos), the standard
        // facing vector.
        float yaw = Mth.m_14179_(partialTick, kenjaku.f_20884_, kenjaku.f_20883_) * 0.017453292f;
        var forward = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
        // Forward turned 90 degrees about Y, e.g. forward (0,0,1) gives side (-1,0,0).
        var side = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        return kenjaku.m_20318_(partialTick).m_82549_(side.m_82490_(THROW_SIDE)).m_82549_(forward.m_82490_(THROW_AHEAD));
    }

    /** The corpse's head, just above its position; the Kenjaku's position once the corpse is unknown. */
    static Vec3 corpseHead(Player kenjaku, float partialTick) {
        return corpse(kenjaku)
                .map(corpse -> corpse.m_20318_(partialTick))
                .map(feet -> feet.m_82520_(0, 0.15, 0))
                .orElse(kenjaku.m_20318_(partialTick));
    }

    /**
     * Smoothstep: it clamps t to [0, 1] first, so callers can pass raw ratios, e.g. 0.5 gives 0.5
     * and 0.25 gives about 0.156.
     */
    static float smooth(float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        var level = Minecraft.m_91087_().f_91073_;
        // Ending a scene only removes it from the map; its sounds still play here as long as the
        // scene has an entry.
        if (event.phase != TickEvent.Phase.END || level == null || SCENES.isEmpty()) return;

        SCENES.forEach((kenjakuId, scene) -> {
            var entity = level.m_6815_(kenjakuId);
            // A Kenjaku outside the client's loaded range is skipped and its cues are not marked
            // played, so they all fire at once when it comes back into range.
            if (!(entity instanceof Player kenjaku)) return;
            progress(kenjaku, 0).ifPresent(t -> cues(scene, t, kenjaku, level));
        });
    }

    private static void cues(Scene scene, float t, Player kenjaku, ClientLevel level) {
        var kenjakuMouth = kenjaku.m_20182_().m_82520_(0, kenjaku.m_20192_() + 0.25, 0);
        var head = corpseHead(kenjaku, 0);

        // EnumSet.add returns false once a cue is in the set, so each cue plays only once per
        // scene even if ticks skip past several beats.
        if (scene.played.add(Cue.START)) sound(level, kenjaku.m_20182_(), PIANO_HORROR, 0.5f, 0.8f);

        if (t >= CORPSE_BRAIN_OUT && scene.played.add(Cue.CORPSE_OPENED)) {
            sound(level, head, CRUSH, 0.6f, 1.5f);
            sound(level, head, SoundEvents.f_11964_, 1f, 0.6f);
            blood(level, head, 14);
        }
        if (t >= RELEASE && scene.played.add(Cue.THROWN)) {
            sound(level, kenjaku.m_20182_(), SoundEvents.f_12317_, 0.7f, 1.4f);
        }
        if (t >= SPLAT && scene.played.add(Cue.SPLATTED)) {
            var at = landing(kenjaku, 0);
            sound(level, at, SoundEvents.f_12390_, 1f, 0.7f);
            sound(level, at, SoundEvents.f_11969_, 1f, 0.6f);
            blood(level, at, 20);
        }
        if (t >= SKULL_OPEN && scene.played.add(Cue.SKULL_CRACKED)) {
            sound(level, kenjakuMouth, SoundEvents.f_12534_, 1f, 0.5f);
            sound(level, kenjakuMouth, SoundEvents.f_11968_, 1f, 0.7f);
            blood(level, kenjakuMouth, 10);
        }
        if (t >= OWN_BRAIN_OUT && scene.played.add(Cue.OWN_BRAIN_PULLED)) {
            sound(level, kenjakuMouth, SoundEvents.f_12470_, 1f, 0.6f);
        }
        if (t >= OWN_BRAIN_IN && scene.played.add(Cue.BRAIN_PLACED)) {
            sound(level, head, SoundEvents.f_11967_, 1f, 0.6f);
            sound(level, head, SoundEvents.f_215762_, 1f, 1f);
            blood(level, head, 10);
        }
    }

    private static void sound(ClientLevel level, Vec3 at, ResourceLocation id, float volume, float pitch) {
        // These sounds come from another mod; when an id is not registered, the cue is silent but
        // still counted as played.
        var sound = ForgeRegistries.SOUND_EVENTS.getValue(id);
        if (sound != null) sound(level, at, sound, volume, pitch);
    }

    private static void sound(ClientLevel level, Vec3 at, SoundEvent sound, float volume, float pitch) {
        level.m_7785_(at.f_82479_, at.f_82480_, at.f_82481_, sound, SoundSource.PLAYERS, volume, pitch, false);
    }

    /** Spatters blood particles from a point, mostly upward. */
    private static void blood(ClientLevel level, Vec3 at, int count) {
        // Sideways speed is ±0.1 per axis and upward speed is 0 to 0.15, so blood never starts
        // moving downward.
        for (int i = 0; i < count; i++) {
            level.m_7106_((ParticleOptions) JujutsucraftModParticleTypes.PARTICLE_BLOOD_RED.get(),
                    at.f_82479_, at.f_82480_, at.f_82481_,
                    (level.f_46441_.m_188500_() - 0.5) * 0.2,
                    level.f_46441_.m_188500_() * 0.15,
                    (level.f_46441_.m_188500_() - 0.5) * 0.2);
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Entity ids are only valid within one connection, so scenes must not carry over to the
        // next one.
        SCENES.clear();
    }
}
