package fr.miribex.jjkf3.technique.domain;

import java.util.Optional;

import net.minecraft.network.chat.Component;

/**
 * A domain expansion: a sure-hit effect plus its cost, palette and atmosphere.
 */
public abstract class Domain {

   /**
    * Also names the move that casts this domain; see the line that builds the move from it.
    */
   private final String translationKey;
   /**
    * Cursed energy charged for casting; handed unchanged to the expansion move.
    */
   private final double cost;

   protected Domain(String translationKey, double cost) {
      this.translationKey = translationKey;
      this.cost = cost;
   }

   public final String translationKey() {
      return this.translationKey;
   }

   public final Component name() {
      return Component.m_237115_(this.translationKey);
   }

   public final double cost() {
      return this.cost;
   }

   /** Palette Jjc Domains paints the field with. */
   public DomainPalette palette() {
      // Default for domains that do not pick their own blocks.
      return DomainPalette.JUJUTSUCRAFT;
   }

   /** How to tint the world once the field is live; empty leaves the world alone. */
   public Optional<DomainAtmosphere> atmosphere() {
      return Optional.empty();
   }

   /** Called every tick while the domain is active. */
   public abstract void sureHit(DomainContext context);

   /** Runs once when the domain ends. */
   public void onEnd(DomainContext context) {
   }
}
