package fr.miribex.jjkf3.technique.domain;

/** How a live domain tints the client's world. */
public record DomainAtmosphere(int fogColor, float fogDistance) {

   /**
    * fogColor is packed 0xRRGGBB; each channel maps to 0..1, so 0xFF8000 gives red 1.0, green
    * about 0.5, blue 0.0.
    */
   public float red() {
      return ((this.fogColor >> 16) & 0xFF) / 255.0F;
   }

   public float green() {
      return ((this.fogColor >> 8) & 0xFF) / 255.0F;
   }

   public float blue() {
      return (this.fogColor & 0xFF) / 255.0F;
   }
}
