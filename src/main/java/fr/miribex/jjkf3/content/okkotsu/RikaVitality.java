package fr.miribex.jjkf3.content.okkotsu;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sets the max health of the Jujutsucraft Rika entities.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD)
final class RikaVitality {

    /** Max health of the full Rika. */
    private static final double ORIMOTO_HEALTH = 800;

    /** Max health of the shikigami Rika. */
    private static final double SHIKIGAMI_HEALTH = 600;

    private RikaVitality() {}

    @SubscribeEvent
    public static void onAttributes(EntityAttributeModificationEvent event) {
        // f_22276_ is max health; this event changes the default of entity types already
        // registered by Jujutsucraft.
        event.add(JujutsucraftModEntities.RIKA.get(), Attributes.f_22276_, ORIMOTO_HEALTH);
        event.add(JujutsucraftModEntities.RIKA_2.get(), Attributes.f_22276_, SHIKIGAMI_HEALTH);
    }
}
