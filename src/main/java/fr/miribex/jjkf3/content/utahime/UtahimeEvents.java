package fr.miribex.jjkf3.content.utahime;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge glue for the blessing's damage amplification: the hook only
 * forwards the event to the {@code SoloForbiddenArea} logic.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class UtahimeEvents {
    private UtahimeEvents() {
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Only living attackers count, and only on the server.
        if (!(event.getSource().m_7639_() instanceof LivingEntity attacker)
                || attacker.m_9236_().m_5776_()) {
            return;
        }
        // The amount is replaced, so the boost stacks with other handlers that scale it.
        event.setAmount(SoloForbiddenArea.amplified(attacker, event.getAmount()));
    }
}
