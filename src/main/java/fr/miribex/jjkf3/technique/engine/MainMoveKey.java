/*
 * Handles the main-move key by looking up the player's active technique in the registry and
 * casting that technique's main-move slot through JjC.
 */
package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.technique.Technique;

import java.util.Optional;
import java.util.OptionalInt;

import net.minecraft.world.entity.Entity;

/**
 * Casts the active addon technique's main move when the main-move key is pressed.
 */
public final class MainMoveKey {

   private MainMoveKey() {
   }

   @SuppressWarnings("unused")
   public static boolean onPressed(Entity entity) {
      Optional<JjcPlayer> player = JjcPlayer.of(entity);
      // Returns false when the entity isn't a JjC player, the active technique isn't registered,
      // or the technique has no main move.
      if (player.isEmpty()) {
         return false;
      } else {
         Optional<Technique> technique = TechniqueRegistry.get().technique(player.get().activeTechnique());
         OptionalInt slot = technique.map(Technique::mainMove).orElse(OptionalInt.empty());
         if (slot.isEmpty()) {
            return false;
         } else {
            player.get().castMove(slot.getAsInt());
            return true;
         }
      }
   }
}
