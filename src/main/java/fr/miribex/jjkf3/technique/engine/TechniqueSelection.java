package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcPlayer;

import net.minecraft.server.level.ServerPlayer;

/**
 * Selection of the JJC technique.
 */
public final class TechniqueSelection {

    private TechniqueSelection() {
    }

    /**
     * Assigns a registered JJC technique by its JJC id while the player is choosing one.
     *
     * @return whether the selection happened
     */
    public static boolean select(ServerPlayer player, int techniqueId) {
        var jjcPlayer = JjcPlayer.of(player);
        var technique = TechniqueRegistry.get().technique(techniqueId);
        // Fails without a change when the player has no JJC data, the id is not registered, or the
        // player is not currently choosing.
        if (jjcPlayer.isEmpty() || technique.isEmpty() || !jjcPlayer.get().isChoosingTechnique()) {
            return false;
        }
        jjcPlayer.get().assignTechnique(techniqueId);
        return true;
    }
}
