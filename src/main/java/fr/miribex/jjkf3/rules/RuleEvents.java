/*
 * Routes Forge game events to the rule checks in ServerRules and SixEyes, each gated by its own
 * feature toggle read from the entity's level. Player ticks run the inventory inspection and Six
 * Eyes sync once every INSPECT_INTERVAL ticks. Starting to eat a Sukuna finger can be cancelled,
 * damage may break a held charge or record a spear hit, and applying the Reverse Cursed Technique
 * effect is denied while a spear block lasts. The spear toggle gates both setting and enforcing
 * that block.
 */
package fr.miribex.jjkf3.rules;

import fr.miribex.jjkf3.config.Jjkf3Features;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Applies the server rules on game events, server side only. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class RuleEvents {

    private static final int INSPECT_INTERVAL = 20;

    private RuleEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Tick events fire in both phases; acting only at END keeps the checks to once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        // With an interval of 20, only ticks whose count is a multiple of 20 pass, so each player
        // is inspected once every 20 ticks.
        if (player.f_19797_ % INSPECT_INTERVAL != 0) return;
        ServerRules.inspect(player);
        SixEyes.sync(player);
    }

    @SubscribeEvent
    public static void onEatFinger(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!event.getItem().m_150930_(JujutsucraftModItems.SUKUNA_FINGER.get())) return;

        boolean illegal = Jjkf3Features.LEGAL_FINGERS.isEnabled(player.m_9236_())
                && !player.m_7500_()
                && ServerRules.isIllegalFinger(event.getItem());
        // Checked only when the finger is not already illegal, so an illegal finger is cancelled
        // silently and only a refusal for trust shows the message.
        boolean untrusted = !illegal
                && Jjkf3Features.RESTRICTED_FINGERS.isEnabled(player.m_9236_())
                && !ServerRules.mayEatFinger(player);

        if (illegal || untrusted) {
            event.setCanceled(true);
            if (untrusted) {
                player.m_5661_(Component.m_237115_("message.jjkf3.rules.finger_refused"), true);
            }
        }
    }

    /**
     * Low priority runs this after listeners at normal priority, so the amount compared against
     * health already includes their changes.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onDamage(LivingDamageEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.m_9236_().m_5776_()) return;

        if (Jjkf3Features.HEAVY_HIT_CANCELS_CHARGE.isEnabled(victim.m_9236_())
                && ServerRules.breakCharge(victim, event.getAmount())
                && victim instanceof ServerPlayer player) {
            player.m_5661_(Component.m_237115_("message.jjkf3.rules.charge_broken"), true);
        }

        if (Jjkf3Features.SPEAR_BLOCKS_RCT.isEnabled(victim.m_9236_())
                && event.getSource().m_7639_() instanceof LivingEntity attacker) {
            ServerRules.spearStrike(victim, attacker);
        }
    }

    @SubscribeEvent
    public static void onRct(MobEffectEvent.Applicable event) {
        if (event.getEffectInstance().m_19544_() != JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()) return;
        if (!Jjkf3Features.SPEAR_BLOCKS_RCT.isEnabled(event.getEntity().m_9236_())) return;
        if (ServerRules.isRctBlocked(event.getEntity())) {
            event.setResult(Event.Result.DENY);
        }
    }
}
