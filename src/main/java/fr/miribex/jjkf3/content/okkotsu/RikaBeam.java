package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.jjc.JjcEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.mcreator.jujutsucraft.entity.BulletCannonProjectileEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.mcreator.jujutsucraft.init.JujutsucraftModParticleTypes;
import net.mcreator.jujutsucraft.procedures.DamageFixProcedure;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Le rayon violet de Rika : une charge par paliers, puis une salve de
 * projectiles LANCÉS vers le point visé — les particules ne sont que
 * le train visible qu'ils laissent derrière eux.
 *
 * Deux variantes :
 * - JOINT : remplace le Pure Love de Yuta, Rika tire depuis son dos
 *   dans la direction où il regarde.
 * - SOLO : remplace le Rika Blast de Rika seule, tiré vers sa cible.
 */
public final class RikaBeam {
    public enum Kind {
        /** 85 % des dégâts du palier, 4 projectiles/tick. */
        JOINT(4, 0.85, 2.5f),
        /** 70 % des dégâts du palier, 2 projectiles/tick, tir serré. */
        SOLO(2, 0.70, 1.5f);

        private final int perTick;
        private final double share;
        private final float spread;

        Kind(int perTick, double share, float spread) {
            this.perTick = perTick;
            this.share = share;
            this.spread = spread;
        }
    }

    private static final ResourceLocation BEAM_SOUND = ResourceLocation.fromNamespaceAndPath(
            "jujutsucraft", "beam");

    private static final int MAX_LEVEL = 4;

    /** Rayon pleinement chargé, pour les rayons JOINT. */
    private static final double FULL_CHARGE_GIRTH = 2.0;
    private static final int TICKS_PER_LEVEL = 15;
    private static final int FIRE_TICKS_PER_LEVEL = 15;
    /** Dégâts par palier de charge. */
    private static final double DAMAGE_PER_LEVEL = 1.75;

    /** Charge minimale avant que le rayon puisse partir. */
    private static final int MIN_CHARGE_TICKS = 10;
    /** Plafond de la charge. */
    private static final int MAX_CHARGE_TICKS = 100;
    /** Sans joueur pour tenir la charge, le rayon JOINT part au palier 3. */
    private static final int NPC_LEVEL = 3;
    /** SOLO : le rayon se libère au palier 2 — vite et serré. */
    private static final int SOLO_LEVEL = 2;
    /** SOLO : durée du tir. */
    private static final int SOLO_FIRE_TICKS = 20;

    /** La charge s'affiche dans la barre d'action de Yuta. */
    private static final String SQUARE = "■";
    private static final String EMPTY_SQUARE = "□";

    /** JOINT : Rika se place juste DERRIÈRE Yuta. */
    private static final double BEHIND_YUTA = 1.0;
    /** Décalage latéral. */
    private static final double BESIDE_YUTA = 2.4;

    private static final double SHOT_SPEED_MIN = 2.5;
    private static final double SHOT_SPEED_MAX = 4.0;
    /** Longueur du train de particules. */
    private static final double TRAIL = 40.0;

    private static final class Shot {
        private final Kind kind;
        private final LivingEntity aimer;
        private final boolean rikaHadNoAi;
        private int ticks;
        private int level = 1;
        /** -1 pendant la charge, puis le tick du passage au tir. */
        private int firingSince = -1;

        Shot(Kind kind, LivingEntity aimer, boolean rikaHadNoAi) {
            this.kind = kind;
            this.aimer = aimer;
            this.rikaHadNoAi = rikaHadNoAi;
        }

        boolean isCharging() {
            return firingSince < 0;
        }

        /** SOLO lâche au palier 2, JOINT sans joueur au palier 3 ; le
         *  joueur canalise tant qu'il tient la charge (plafond à 5 s). */
        boolean keepsCharging() {
            // Under 10 ticks the charge cannot be released, even for a player who has already let
            // go.
            if (ticks < MIN_CHARGE_TICKS) {
                return true;
            }
            if (ticks >= MAX_CHARGE_TICKS) {
                return false;
            }
            if (kind == Kind.SOLO) {
                return level < SOLO_LEVEL;
            }
            // A player aimer channels while holding the charge, up to the 100-tick cap; any other
            // aimer releases at level 3.
            return aimer instanceof ServerPlayer
                    ? JjcEntity.of(aimer).isChargeHeld()
                    : level < NPC_LEVEL;
        }

        int fireTicks() {
            // JOINT fires 15 ticks per level, 60 at level 4; SOLO always fires for 20.
            return kind == Kind.SOLO ? SOLO_FIRE_TICKS : FIRE_TICKS_PER_LEVEL * level;
        }

        boolean isOver() {
            // The strict greater-than lets firing run fireTicks plus one ticks after firingSince.
            return !isCharging() && ticks - firingSince > fireTicks();
        }

        /** L'enveloppe du rayon : les rayons JOINT doublent à pleine charge. */
        double girth() {
            return kind == Kind.JOINT && level >= MAX_LEVEL ? FULL_CHARGE_GIRTH : 1.0;
        }

        /** Dégâts par projectile : le palier, pondéré par la variante. */
        double damage() {
            // Example: JOINT at level 4 gives 1.75 × 4 × 0.85 = 5.95 per projectile, before
            // DamageFixProcedure.
            return DAMAGE_PER_LEVEL * level * kind.share;
        }

    }

    private static final Map<UUID, Shot> SHOTS = new HashMap<>();

    /** Compteur de ticks de la technique, dans les données de Yuta. */
    private static final String COUNTER = "cnt1";
    /** Marque d'un rayon SOLO déjà lancé. */
    private static final String SOLO_STARTED = "jjkf3:rika_solo_beam";

    private RikaBeam() {
    }

    static boolean isShikigami(LivingEntity rika) {
        return rika instanceof Rika2Entity;
    }

    public static boolean isFiring(LivingEntity rika) {
        return SHOTS.containsKey(rika.m_20148_());
    }

    /**
     * Remplace le Pure Love par le rayon JOINT de Rika. Si Rika n'est
     * pas connectée, la technique s'interrompt avec un message. Au
     * premier tick, Rika se place derrière Yuta et commence la charge ;
     * ensuite, la technique s'arrête dès que le rayon est terminé.
     */
    public static boolean replacesPureLove(Entity entity) {
        if (!(entity instanceof LivingEntity yuta) || yuta.m_9236_().m_5776_()) {
            // Only the server runs the beam; on the client the hook returns false and the default
            // Pure Love proceeds.
            return false;
        }
        Optional<LivingEntity> rika = Rika.of(yuta)
                .filter(RikaBeam::isShikigami);
        if (rika.isEmpty()) {
            return false;
        }
        // Returning true here still consumes the technique tick, so Pure Love never runs while
        // Rika is unconnected; the player gets the message and the technique stops.
        if (!Rika.isConnected(rika.get())) {
            if (yuta instanceof ServerPlayer player) {
                player.m_5661_(Component.m_237115_("message.jjkf3.rika_beam.partial"), true);
            }
            JjcEntity.of(yuta).interruptTechnique();
            return true;
        }
        CompoundTag data = yuta.getPersistentData();
        // The counter is stored as a double in Yuta's data, so tick 1 is the first call after it
        // was reset; a duplicate start only happens if something resets the counter mid-technique.
        double tick = data.m_128459_(COUNTER) + 1;
        data.m_128347_(COUNTER, tick);
        if (tick == 1) {
            start(rika.get(), Kind.JOINT, yuta);
            placeBehind(rika.get(), yuta);
        } else if (!isFiring(rika.get())) {
            JjcEntity.of(yuta).interruptTechnique();
        }
        return true;
    }

    /**
     * Remplace le Rika Blast par un rayon SOLO tiré vers la cible de
     * Rika. Sans cible vivante, ou une fois le rayon terminé, la
     * compétence est remise à zéro.
     */
    public static boolean replacesRikaBlast(Entity entity) {
        if (!(entity instanceof Mob rika) || !isShikigami(rika)
                || rika.m_9236_().m_5776_()) {
            return false;
        }
        CompoundTag data = rika.getPersistentData();
        // The flag makes the SOLO shot start only once per Blast; later calls just wait until
        // isFiring turns false, then clear the flag and reset the skill to 0.
        if (!data.m_128471_(SOLO_STARTED)) {
            LivingEntity target = rika.m_5448_();
            if (target == null || !target.m_6084_()) {
                data.m_128473_(SOLO_STARTED);
                JjcEntity.of(rika).setSkill(0);
                return true;
            }
            data.m_128379_(SOLO_STARTED, true);
            start(rika, Kind.SOLO, target);
            return true;
        }
        if (isFiring(rika)) {
            return true;
        }
        data.m_128473_(SOLO_STARTED);
        JjcEntity.of(rika).setSkill(0);
        return true;
    }

    private static void start(LivingEntity rika, Kind kind, LivingEntity aimer) {
        // The prior no-AI flag is saved so finish can restore it instead of always turning the AI
        // back on.
        Shot prior = SHOTS.get(rika.m_20148_());
        boolean hadNoAi = prior != null ? prior.rikaHadNoAi : (rika instanceof Mob mob && mob.m_21525_());
        // One shot per Rika UUID: a second start replaces the first shot but keeps its saved
        // AI flag.
        SHOTS.put(rika.m_20148_(), new Shot(kind, aimer, hadNoAi));
        if (rika instanceof Mob aiMob) {
            aiMob.m_21557_(true);
        }
        rika.m_9236_().m_5594_(null, rika.m_20183_(), SoundEvents.f_11739_,
                SoundSource.HOSTILE, 1.5f, 0.5f);
    }

    private static void placeBehind(LivingEntity rika, LivingEntity yuta) {
        Vec3 back = Vec3.m_82498_(0, yuta.m_146908_()).m_82490_(-BEHIND_YUTA);
        Vec3 right = Vec3.m_82498_(0, yuta.m_146908_() + 90).m_82490_(BESIDE_YUTA);
        rika.m_6021_(yuta.m_20185_() + back.f_82479_ + right.f_82479_, yuta.m_20186_(),
                yuta.m_20189_() + back.f_82481_ + right.f_82481_);
        face(rika, yuta.m_146908_(), yuta.m_146909_());
    }

    /** Serveur, à chaque tick de Rika. */
    static void tick(LivingEntity rika) {
        Shot shot = SHOTS.get(rika.m_20148_());
        if (shot == null || !(rika.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The shot ends if Rika or the aimer dies, or when the firing time has run out; finish
        // runs before ticks is incremented.
        if (!rika.m_6084_() || !shot.aimer.m_6084_() || shot.isOver()) {
            finish(rika, shot);
            return;
        }
        shot.ticks++;

        Vec3 mouth = rika.m_146892_().m_82492_(0, rika.m_20206_() * 0.08, 0);
        Vec3 aim = aim(rika, shot, mouth);
        // Yaw uses atan2(-x, z) to match Minecraft's yaw convention; pitch is the negated asin of
        // y, so an aim with y = 0.5 gives -30 degrees, looking up.
        face(rika, (float) Math.toDegrees(Math.atan2(-aim.f_82479_, aim.f_82481_)),
                (float) Math.toDegrees(-Math.asin(aim.f_82480_)));
        // Motion is zeroed every tick so Rika stays put while charging and firing.
        rika.m_20256_(Vec3.f_82478_);

        // JOINT : Yuta est ralenti le temps du rayon.
        if (shot.aimer != rika && shot.kind == Kind.JOINT) {
            shot.aimer.m_7292_(new MobEffectInstance(
                    MobEffects.f_19597_, 5, 3, false, false));
        }

        if (shot.isCharging()) {
            int before = shot.level;
            // The level rises by one every 15 ticks and is capped at 4: tick 14 gives 1, tick 15
            // gives 2, tick 45 and above give 4.
            shot.level = Math.min(MAX_LEVEL, 1 + shot.ticks / TICKS_PER_LEVEL);
            charge(level, mouth, shot, shot.level > before);
            // Firing starts on the same tick where keepsCharging turns false; the first volley
            // leaves on the next tick, because charging returns here.
            if (!shot.keepsCharging()) {
                shot.firingSince = shot.ticks;
                SoundEvent beam = ForgeRegistries.SOUND_EVENTS.getValue(BEAM_SOUND);
                // If the beam sound is not registered, a vanilla sound is used instead; JOINT
                // volume grows with the level, 5.5 at level 4.
                level.m_5594_(null, rika.m_20183_(), beam != null
                        ? beam : net.minecraft.sounds.SoundEvents.f_215771_,
                        SoundSource.HOSTILE, shot.kind == Kind.JOINT
                                ? 1.5f + shot.level : 2.0f,
                        shot.kind == Kind.JOINT ? 0.8f : 1.2f);
            }
            return;
        }
        fire(level, rika, shot, mouth, aim);
    }

    /** JOINT suit le regard de Yuta ; SOLO vise le centre de sa cible. */
    private static Vec3 aim(LivingEntity rika, Shot shot, Vec3 mouth) {
        if (shot.kind == Kind.JOINT) {
            return shot.aimer.m_20252_(1.0f);
        }
        Vec3 toward = shot.aimer.m_20191_().m_82399_().m_82546_(mouth);
        // If the target's centre is almost at the mouth, normalising would be unstable, so Rika's
        // own look vector is used.
        return toward.m_82556_() < 1.0E-4 ? rika.m_20252_(1.0f) : toward.m_82541_();
    }

    private static void charge(ServerLevel level, Vec3 mouth, Shot shot, boolean levelUp) {
        // JOINT charge particles spread wider with the level: 2.0 at level 1, 3.5 at level 4.
        double spread = shot.kind == Kind.JOINT ? 1.5 + shot.level * 0.5 : 1.2;
        level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_PURPLE.get(),
                mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                (shot.kind == Kind.JOINT ? 3 : 2) * shot.level, spread, spread, spread, -0.15);
        // The charge sound plays on the first tick and on each level-up, rising in pitch with the
        // level.
        if (levelUp || shot.ticks == 1) {
            level.m_6263_(null, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_,
                    SoundEvents.f_11736_, SoundSource.HOSTILE, 1.0f, 0.7f + shot.level * 0.2f);
        }
        // JOINT seul : chaque palier s'affiche dans la barre d'action de Yuta.
        if (shot.kind == Kind.JOINT && shot.aimer instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237113_(SQUARE.repeat(shot.level)
                    + EMPTY_SQUARE.repeat(MAX_LEVEL - shot.level))
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
    }

    /** Un tick de tir : une salve de projectiles lancés vers le point
     *  visé, puis le train de particules. */
    private static void fire(ServerLevel level, LivingEntity rika, Shot shot, Vec3 mouth, Vec3 aim) {
        Kind kind = shot.kind;
        // Damage passe par DamageFixProcedure avant d'être relu.
        rika.getPersistentData().m_128347_("Damage", shot.damage());
        net.mcreator.jujutsucraft.procedures.DamageFixProcedure.execute(rika);
        float damage = (float) rika.getPersistentData().m_128459_("Damage");
        for (int i = 0; i < kind.perTick; i++) {
            BulletCannonProjectileEntity bolt = new BulletCannonProjectileEntity(
                    (EntityType) JujutsucraftModEntities.BULLET_CANNON_PROJECTILE.get(), level);
            bolt.m_5602_(rika);
            bolt.m_36781_(damage);
            bolt.m_36735_(0);
            bolt.m_20225_(true);
            bolt.m_36767_((byte) 100);
            bolt.m_6034_(mouth.f_82479_, mouth.f_82480_, mouth.f_82481_);
            // Each projectile gets a random speed between 2.5 and 4.0; the inaccuracy is the
            // variant spread times the girth, so 5.0 for a full JOINT beam.
            bolt.m_6686_(aim.f_82479_, aim.f_82480_, aim.f_82481_,
                    (float) (SHOT_SPEED_MIN + rika.m_217043_().m_188500_()
                            * (SHOT_SPEED_MAX - SHOT_SPEED_MIN)),
                    (float) (kind.spread * shot.girth()));
            level.m_7967_(bolt);
        }
        // Le train visible : un rai serré dont la densité et
        // l'épaisseur portent le palier.
        int dots = (int) ((kind == Kind.JOINT ? 12 + 6 * shot.level : 12) * shot.girth());
        for (int i = 0; i < dots; i++) {
            Vec3 at = mouth.m_82549_(aim.m_82490_(TRAIL * i / dots));
            double width = (kind == Kind.JOINT ? 0.15 + 0.08 * shot.level : 0.15) * shot.girth();
            level.m_8767_(JujutsucraftModParticleTypes.PARTICLE_CURSE_POWER_PURPLE.get(),
                    at.f_82479_, at.f_82480_, at.f_82481_, 1, width, width, width, 0.0);
        }
    }

    /** Oriente à la fois le regard, la tête et le corps de Rika. */
    private static void face(LivingEntity rika, float yaw, float pitch) {
        rika.m_146922_(yaw);
        rika.m_146926_(pitch);
        rika.m_5616_(yaw);
        rika.f_20883_ = yaw;
    }

    /**
     * Removal from SHOTS is what ends isFiring and, through it, the JOINT and SOLO techniques.
     */
    private static void finish(LivingEntity rika, Shot shot) {
        SHOTS.remove(rika.m_20148_());
        if (rika instanceof Mob mob) {
            mob.m_21557_(shot.rikaHadNoAi);
        }
    }

    /** Variante de tir en cours sur cette Rika. */
    public static Optional<Kind> firing(LivingEntity rika) {
        return Optional.ofNullable(SHOTS.get(rika.m_20148_())).map(shot -> shot.kind);
    }
}
