// Stand-in for Minecraft: net.minecraft.sounds.SoundEvents, with only the members the mod calls.
// Each sound is named after its field; a few fields are holders, as the mod reads them.
package net.minecraft.sounds;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /**
     * A nested supplier class that stands in for the game's separate Holder interface, with no
     * registry key behind it.
     */
    public static final class Holder implements Supplier<SoundEvent> {
        private final SoundEvent value;

        Holder(SoundEvent value) {
            this.value = value;
        }

        public SoundEvent m_203334_() {
            return value;
        }

        @Override
        public SoundEvent get() {
            return value;
        }
    }

    public static final SoundEvent f_11668_ = of("f_11668_");
    public static final SoundEvent f_11669_ = of("f_11669_");
    public static final SoundEvent f_11678_ = of("f_11678_");
    public static final Holder f_11689_ = new Holder(of("f_11689_"));
    public static final SoundEvent f_11699_ = of("f_11699_");
    public static final SoundEvent f_11700_ = of("f_11700_");
    public static final SoundEvent f_11708_ = of("f_11708_");
    public static final SoundEvent f_11713_ = of("f_11713_");
    public static final SoundEvent f_11736_ = of("f_11736_");
    public static final SoundEvent f_11738_ = of("f_11738_");
    public static final SoundEvent f_11739_ = of("f_11739_");
    public static final SoundEvent f_11745_ = of("f_11745_");
    public static final SoundEvent f_11746_ = of("f_11746_");
    public static final SoundEvent f_11752_ = of("f_11752_");
    public static final SoundEvent f_11794_ = of("f_11794_");
    public static final SoundEvent f_11797_ = of("f_11797_");
    public static final SoundEvent f_11841_ = of("f_11841_");
    public static final SoundEvent f_11852_ = of("f_11852_");
    public static final SoundEvent f_11860_ = of("f_11860_");
    public static final SoundEvent f_11868_ = of("f_11868_");
    public static final SoundEvent f_11871_ = of("f_11871_");
    public static final SoundEvent f_11880_ = of("f_11880_");
    public static final SoundEvent f_11887_ = of("f_11887_");
    public static final SoundEvent f_11888_ = of("f_11888_");
    public static final SoundEvent f_11889_ = of("f_11889_");
    public static final SoundEvent f_11911_ = of("f_11911_");
    public static final SoundEvent f_11912_ = of("f_11912_");
    public static final SoundEvent f_11913_ = of("f_11913_");
    public static final SoundEvent f_11916_ = of("f_11916_");
    public static final SoundEvent f_11928_ = of("f_11928_");
    public static final SoundEvent f_11964_ = of("f_11964_");
    public static final SoundEvent f_11967_ = of("f_11967_");
    public static final SoundEvent f_11968_ = of("f_11968_");
    public static final SoundEvent f_11969_ = of("f_11969_");
    public static final SoundEvent f_11983_ = of("f_11983_");
    public static final SoundEvent f_12052_ = of("f_12052_");
    public static final Holder f_12209_ = new Holder(of("f_12209_"));
    public static final Holder f_12210_ = new Holder(of("f_12210_"));
    public static final Holder f_12214_ = new Holder(of("f_12214_"));
    public static final Holder f_12215_ = new Holder(of("f_12215_"));
    public static final SoundEvent f_12274_ = of("f_12274_");
    public static final SoundEvent f_12275_ = of("f_12275_");
    public static final SoundEvent f_12278_ = of("f_12278_");
    public static final SoundEvent f_12313_ = of("f_12313_");
    public static final SoundEvent f_12314_ = of("f_12314_");
    public static final SoundEvent f_12315_ = of("f_12315_");
    public static final SoundEvent f_12316_ = of("f_12316_");
    public static final SoundEvent f_12317_ = of("f_12317_");
    public static final SoundEvent f_12344_ = of("f_12344_");
    public static final SoundEvent f_12363_ = of("f_12363_");
    public static final Holder f_12377_ = new Holder(of("f_12377_"));
    public static final SoundEvent f_12381_ = of("f_12381_");
    public static final SoundEvent f_12388_ = of("f_12388_");
    public static final SoundEvent f_12390_ = of("f_12390_");
    public static final SoundEvent f_12392_ = of("f_12392_");
    public static final SoundEvent f_12404_ = of("f_12404_");
    public static final SoundEvent f_12423_ = of("f_12423_");
    public static final SoundEvent f_12441_ = of("f_12441_");
    public static final SoundEvent f_12470_ = of("f_12470_");
    public static final Holder f_12490_ = new Holder(of("f_12490_"));
    public static final SoundEvent f_12496_ = of("f_12496_");
    public static final SoundEvent f_12513_ = of("f_12513_");
    public static final SoundEvent f_12534_ = of("f_12534_");
    public static final SoundEvent f_12563_ = of("f_12563_");
    public static final SoundEvent f_144053_ = of("f_144053_");
    public static final SoundEvent f_144054_ = of("f_144054_");
    public static final SoundEvent f_144242_ = of("f_144242_");
    public static final SoundEvent f_144243_ = of("f_144243_");
    public static final SoundEvent f_215740_ = of("f_215740_");
    public static final SoundEvent f_215762_ = of("f_215762_");
    public static final SoundEvent f_215769_ = of("f_215769_");
    public static final SoundEvent f_215771_ = of("f_215771_");
    public static final SoundEvent f_215781_ = of("f_215781_");
    public static final SoundEvent f_276532_ = of("f_276532_");

    private SoundEvents() {
    }

    private static SoundEvent of(String field) {
        // Nothing is registered here, unlike the game, which puts each sound in the sound event
        // registry.
        return new SoundEvent(new ResourceLocation("minecraft", field));
    }
}
