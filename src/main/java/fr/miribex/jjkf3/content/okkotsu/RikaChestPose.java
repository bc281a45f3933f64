package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.Jjkf3;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.core.animation.AnimationState;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;

/**
 * La pose du coffre de Rika, côté client : ouverture puis maintien,
 * ou fermeture, jouées sur un modèle et des animations dédiés tant
 * qu'une phase est active pour l'entité.
 */
public final class RikaChestPose {
    public enum Phase {
        /** Ouverture, puis maintien en boucle. */
        OPEN,
        /** Fermeture. */
        CLOSING
    }

    private record Moves(String open, String hold, String close) {
        RawAnimation of(Phase phase) {
            return phase == Phase.CLOSING
                    ? RawAnimation.begin().thenPlay(close)
                    : RawAnimation.begin().thenPlay(open).thenLoop(hold);
        }
    }

    private static final Moves MOVES = new Moves(
            "jjkf3_InventoryOpen", "jjkf3_hold", "jjkf3_InventoryClose2");

    /**
     * Keyed by network entity id, and concurrent because setters and the renderer may run on
     * different threads.
     */
    private static final Map<Integer, Phase> PHASES = new ConcurrentHashMap<>();
    private static final Map<Integer, Phase> APPLIED = new ConcurrentHashMap<>();

    private RikaChestPose() {
    }

    public static void set(int entityId, Phase phase) {
        PHASES.put(entityId, phase);
    }

    public static void clear(int entityId) {
        PHASES.remove(entityId);
        APPLIED.remove(entityId);
    }

    public static void clearAll() {
        PHASES.clear();
        APPLIED.clear();
    }

    public static Optional<Phase> phase(Entity rika) {
        // Phases live only on the client; on the server this is always empty, so the model,
        // animations and controller fall back to their defaults.
        return rika.m_9236_().m_5776_()
                ? Optional.ofNullable(PHASES.get(rika.m_19879_()))
                : Optional.empty();
    }

    /** Modèle de la pose du coffre, tant qu'une phase est active. */
    public static Optional<ResourceLocation> model(Entity rika) {
        return phase(rika).map(phase ->
                Jjkf3.id("geo/" + name(rika) + "_chest.geo.json"));
    }

    public static Optional<ResourceLocation> animations(Entity rika) {
        return phase(rika).map(phase ->
                Jjkf3.id("animations/" + name(rika) + "_chest.animation.json"));
    }

    private static String name(Entity rika) {
        return rika instanceof Rika2Entity
                ? "rika2" : "rika";
    }

    /** Contrôleur dédié : relance l'animation quand la phase change. */
    public static Optional<PlayState> drive(Entity rika, AnimationState<?> state) {
        Optional<Phase> phase = phase(rika);
        if (phase.isEmpty()) {
            // Clearing APPLIED when no phase is active lets the same phase replay from the start
            // next time.
            APPLIED.remove(rika.m_19879_());
            return Optional.empty();
        }
        // APPLIED records the phase already sent to the controller, so the animation is reset only
        // when the phase changes, not every frame.
        if (APPLIED.get(rika.m_19879_()) != phase.get()) {
            state.getController().forceAnimationReset();
            state.getController().setAnimation(MOVES.of(phase.get()));
            APPLIED.put(rika.m_19879_(), phase.get());
        }
        return Optional.of(PlayState.CONTINUE);
    }

    /** Pendant la pose du coffre, les animations de mouvement se taisent. */
    public static boolean silencesMovement(Entity rika) {
        return phase(rika).isPresent();
    }

}
