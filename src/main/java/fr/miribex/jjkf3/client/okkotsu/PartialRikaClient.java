package fr.miribex.jjkf3.client.okkotsu;

import fr.miribex.jjkf3.content.okkotsu.PartialRika;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * Côté client, donne à Rika partielle son apparence : torse masqué dans le modèle et film
 * bleu-noir de particules d'encre autour du buste.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class PartialRikaClient {

    /**
     * Bone name looked up in the GeckoLib model; if it is missing, showTorso does nothing.
     */
    private static final String TORSO = "torso";

    /** Hauteur des épaules (en hauteurs d'entité). */
    private static final double SHOULDERS = 0.72;
    /** Base et sommet du cou (en hauteurs d'entité). */
    private static final double NECK_BASE = 0.76;
    private static final double NECK_TOP = 0.84;
    /**
     * Maximum drop of the drape, in entity heights.
     */
    private static final double DRAPE = 0.55;
    /**
     * Share of the way towards the neck axis reached at the very bottom of the drape.
     */
    private static final double DRAPE_NARROWING = 0.45;
    /**
     * Horizontal offset of each shoulder from the centre, in entity widths.
     */
    private static final double SHOULDER_SPREAD = 0.55;
    /** La trame se place légèrement en retrait du corps (en largeurs d'entité). */
    private static final double BACK = 0.12;
    /** Épaisseur du film (en largeurs d'entité). */
    private static final double THICKNESS = 0.07;
    /** Particules émises par tick pour chaque Rika partielle. */
    private static final int INK_PER_TICK = 20;
    /** Durée de vie minimale d'une goutte d'encre (ticks). */
    private static final int MIN_LIFETIME = 40;
    /** Durée de vie supplémentaire aléatoire d'une goutte (ticks). */
    private static final int EXTRA_LIFETIME = 20;

    private static final DustParticleOptions INK = new DustParticleOptions(
            new Vector3f(0.02F, 0.02F, 0.05F), 2.5F);

    private PartialRikaClient() {}

    /** Masque le torse quand Rika est partielle, l'affiche sinon. */
    public static void showTorso(BakedGeoModel model, Entity rika) {
        // Runs every time the model is rendered, so the torso reappears as soon as Rika is no
        // longer partial.
        model.getBone(TORSO).ifPresent(torso -> torso.setHidden(PartialRika.isPartial(rika)));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        // Only once per tick, at END, with a loaded level, and not while paused; otherwise ink
        // would pile up in the pause menu.
        if (event.phase != TickEvent.Phase.END || level == null || Minecraft.m_91087_().m_91104_()) {
            return;
        }
        // The ids may point to entities that are no longer loaded, so a null lookup is skipped.
        for (int id : PartialRika.seenOnClient()) {
            Entity rika = level.m_6815_(id);
            if (rika != null) {
                ooze(rika);
            }
        }
    }

    /** Fait suinter de l'encre le long des épaules, du cou et d'un drapé sous les épaules. */
    private static void ooze(Entity rika) {
        RandomSource random = rika.m_9236_().m_213780_();
        double height = rika.m_20206_();
        double width = rika.m_20205_();
        // Living entities follow their body yaw, so the film stays on the torso when the head
        // turns.
        double yaw = Math.toRadians(rika instanceof LivingEntity living ? living.f_20883_ : rika.m_146908_());
        Vec3 right = new Vec3(Math.cos(yaw), 0.0D, Math.sin(yaw));
        // Offsets the centre by BACK widths along the facing direction, so the film sits on the
        // back side as the constant describes.
        Vec3 forward = new Vec3(Math.sin(yaw), 0.0D, -Math.cos(yaw)).m_82490_(width * BACK);
        Vec3 centre = rika.m_20182_().m_82549_(forward);

        Vec3 collarBase = centre.m_82520_(0.0D, height * NECK_BASE, 0.0D);
        Vec3 collarTop = centre.m_82520_(0.0D, height * NECK_TOP, 0.0D);
        Vec3 leftShoulder = centre.m_82549_(right.m_82490_(-width * SHOULDER_SPREAD))
                .m_82520_(0.0D, height * SHOULDERS, 0.0D);
        Vec3 rightShoulder = centre.m_82549_(right.m_82490_(width * SHOULDER_SPREAD))
                .m_82520_(0.0D, height * SHOULDERS, 0.0D);

        for (int i = 0; i < INK_PER_TICK; i++) {
            double reach = random.m_188500_();
            // Five equal outcomes: 1/5 per shoulder, 1/5 for the neck and 2/5 for the drape.
            Vec3 point = switch (random.m_188503_(5)) {
                // Les deux épaules, puis le cou.
                case 0 -> leftShoulder.m_165921_(collarBase, reach);
                case 1 -> rightShoulder.m_165921_(collarBase, reach);
                case 2 -> collarBase.m_165921_(collarTop, reach);
                // Le reste : un drapé qui pend entre les épaules.
                default -> drape(leftShoulder.m_165921_(rightShoulder, reach),
                        collarBase, height * DRAPE * random.m_188500_(), height * DRAPE);
            };
            // Random spread of ±2 × THICKNESS widths on each axis, giving the film its thickness.
            double swell = width * THICKNESS * 2.0D;
            ink(point.m_82520_(random.m_216328_(0.0D, swell),
                    random.m_216328_(0.0D, swell),
                    random.m_216328_(0.0D, swell)), random);
        }
    }

    /** Rapproche le point de l'axe du cou selon la profondeur, puis le fait descendre d'autant. */
    private static Vec3 drape(Vec3 shoulder, Vec3 neck, double descent, double length) {
        // The ratio is in [0, 1], so pull goes up to 0.45 at the lowest point. For example,
        // halfway down, pull is about 0.225.
        double pull = DRAPE_NARROWING * descent / length;
        // Keeps the shoulder height and moves only horizontally towards the neck, so narrowing and
        // descent stay separate.
        Vec3 dorsal = new Vec3(neck.f_82479_, shoulder.f_82480_, neck.f_82481_);
        return shoulder.m_165921_(dorsal, pull).m_82492_(0.0D, descent, 0.0D);
    }

    /** Une goutte d'encre, à durée de vie variable pour ne pas disparaître d'un bloc. */
    private static void ink(Vec3 at, net.minecraft.util.RandomSource random) {
        Particle drop = Minecraft.m_91087_().f_91061_.m_107370_(INK,
                at.f_82479_, at.f_82480_, at.f_82481_,
                random.m_216328_(0.0D, 0.004D),
                random.m_216328_(0.0D, 0.004D),
                random.m_216328_(0.0D, 0.004D));
        // No particle is returned when the client does not create it; the lifetime is then
        // skipped.
        if (drop != null) {
            // Lifetime is 40 to 59 ticks, so drops emitted in the same tick do not all vanish
            // together.
            drop.m_107257_(MIN_LIFETIME + random.m_188503_(EXTRA_LIFETIME));
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // The ids seen are only valid for one connection; clearing them keeps the next world from
        // looking up stale ids.
        PartialRika.clearClient();
    }
}
