package fr.miribex.jjkf3.technique.domain;

/**
 * The recipe Jjc Domains paints a field from: blocks for outside, inside, and floor.
 */
public record DomainPalette(String outside, String inside, String floor) {

   /**
    * Block ids as registry names; all three are handed to JjC as strings when the palette is
    * applied.
    */
   public static final DomainPalette JUJUTSUCRAFT = new DomainPalette(
      "jujutsucraft:jujutsu_barrier",
      "jujutsucraft:block_universe",
      "jujutsucraft:block_universe"
   );
}
