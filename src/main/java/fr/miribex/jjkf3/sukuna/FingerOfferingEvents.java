package fr.miribex.jjkf3.sukuna;

import fr.miribex.jjkf3.jjc.JjcEntity;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Les protections autour de l'offrande : techniques et domaines bloques, attaques
 * annulees pendant le rite, et une traque qui ne tue pas Megumi.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class FingerOfferingEvents {
    private FingerOfferingEvents() {}

    /**
     * Pendant la traque ou le rite, le domaine est refuse, et la technique maudite aussi,
     * sauf pendant la traque pour les techniques permises.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEffect(MobEffectEvent.Applicable event) {
        LivingEntity sukuna = event.getEntity();
        boolean hunting = FingerOffering.huntedBy(sukuna).isPresent();
        // Client side is ignored; only entities that are hunting or in a ceremony are checked.
        if (event.getEntity().m_9236_().m_5776_() || (!hunting && !FingerOffering.isPerforming(sukuna))) {
            return;
        }
        MobEffect effect = event.getEffectInstance().m_19544_();
        boolean technique = effect == JujutsucraftModMobEffects.CURSED_TECHNIQUE.get();
        // Operator precedence: the domain is always denied, and a technique is denied during the
        // ceremony, or during the hunt when its slot is above 2.
        if (technique && (!hunting || !FingerOffering.allowsMove(JjcEntity.of(sukuna).skill()))
                || effect == JujutsucraftModMobEffects.DOMAIN_EXPANSION.get()) {
            event.setResult(Event.Result.DENY);
            // La technique refusee est aussi desarmee.
            if (technique) JjcEntity.of(sukuna).setSkill(0);
        }
    }

    /** Pendant le rite, ses participants ne prennent aucun coup. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(LivingAttackEvent event) {
        // Cancels for both Sukuna and Megumi while the ceremony runs, whoever attacks.
        if (!event.getEntity().m_9236_().m_5776_() && FingerOffering.isPerforming(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /** Un coup de Sukuna sur sa proie s'arrete au seuil de defaite. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDamage(LivingDamageEvent event) {
        Entity attacker = event.getSource().m_7639_();
        if (attacker == null || event.getEntity().m_9236_().m_5776_()) {
            return;
        }
        // Only damage whose source entity is the hunting Sukuna itself and whose victim is its
        // prey is limited.
        FingerOffering.huntedBy(attacker).filter(event.getEntity()::equals).ifPresent(megumi -> {
            float spared = FingerOffering.spare(megumi, event.getAmount());
            if (spared <= 0.0F) {
                // Canceled rather than set to zero once Megumi is already at or below the
                // threshold.
                event.setCanceled(true);
            } else {
                event.setAmount(spared);
            }
        });
    }
}
