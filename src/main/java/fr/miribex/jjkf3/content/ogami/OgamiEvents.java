package fr.miribex.jjkf3.content.ogami;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.remains.Remnant;

import net.mcreator.jujutsucraft.init.JujutsucraftModEntities;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Ogami's forge-bus wiring: body sampling, seance hooks, chant breaking,
 *  spawn chance and displayed names. */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class OgamiEvents {

    private OgamiEvents() {}

    /** Ticks the player's seance at the end of each server player tick. */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the end phase on the server, so the seance ticks once per player tick.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            Seance.tick(player);
        }
    }

    /** Sneak-right-click with an empty main hand on a whole corpse takes a
     *  body sample; the interaction is cancelled either way. */
    @SubscribeEvent
    public static void onInteractEntity(PlayerInteractEvent.EntityInteract event) {
        // Off-hand, non-sneaking or a full main hand leaves the interaction untouched.
        if (event.getHand() != InteractionHand.MAIN_HAND
                || !event.getEntity().m_6144_()
                || !event.getEntity().m_21205_().m_41619_()) {
            return;
        }
        Remnant.of(event.getTarget())
                .filter(Remnant::isWholeBody)
                // Cursed spirits are not sampled.
                .filter(remnant -> !remnant.isCursedSpirit())
                .ifPresent(remnant -> {
            // Cancelling here keeps the target's own interaction from also running.
            event.setCanceled(true);
            // Success on the client and consume on the server.
            event.setCancellationResult(InteractionResult.m_19078_(event.getLevel().m_5776_()));
            // The sample is taken only on the server side.
            if (event.getEntity() instanceof ServerPlayer owner) {
                Samples.take(owner, remnant);
            }
        });
    }

    /** Server-side mob upkeep every 20 ticks: seance vessels and Toji's descent. */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Runs once every 20 ticks per mob, by each mob's own tick count.
        if (!(event.getEntity() instanceof Mob mob) || mob.m_9236_().m_5776_()
                || mob.f_19797_ % 20 != 0) {
            return;
        }
        if (Seance.isVessel(mob)) {
            Seance.tickVessel(mob);
        }
        // Runs for every mob, vessel or not.
        TojiDescent.tick(mob);
    }

    /** Taking damage breaks an ongoing chant. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Only server-side damage breaks a chant.
        if (!event.getEntity().m_9236_().m_5776_() && OgamiTechnique.isChanting(event.getEntity())) {
            OgamiTechnique.breakChant(event.getEntity());
        }
    }

    /** Natural and chunk-generation Ogami spawns only go through at the
     *  configured percent chance. */
    @SubscribeEvent
    public static void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        MobSpawnType type = event.getSpawnType();
        if (event.getEntity().m_6095_() == JujutsucraftModEntities.OGAMI.get()
                && (type == MobSpawnType.NATURAL || type == MobSpawnType.CHUNK_GENERATION)
                && event.getEntity().m_217043_().m_188503_(100) >= Jjkf3Config.ogami().spawnChance()) {
            event.setSpawnCancelled(true);
        }
    }

    /** A dying player's seance ends; runs at the lowest priority. */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            Seance.end(player);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // A logout also ends the seance, so it does not persist across sessions.
        if (event.getEntity() instanceof ServerPlayer player) {
            Seance.end(player);
        }
    }

    /** A player in a seance is shown with the body's name. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onNameFormat(PlayerEvent.NameFormat event) {
        // Name is replaced only on the server.
        if (!event.getEntity().m_9236_().m_5776_()) {
            Seance.body(event.getEntity())
                    .filter(body -> !body.name().isEmpty())
                    .ifPresent(body -> event.setDisplayname(Component.m_237113_(body.name())));
        }
    }

    /** Same name in the player list. */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onTabListName(PlayerEvent.TabListNameFormat event) {
        // Unlike the display name, this runs on either side.
        Seance.body(event.getEntity())
                .filter(body -> !body.name().isEmpty())
                .ifPresent(body -> event.setDisplayName(Component.m_237113_(body.name())));
    }
}
