package fr.miribex.jjkf3.prison;

import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.mixin.minecraft.MobEffectInstanceAccessor;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Server-side rules of the Prison Realm: its border, who may enter it, what
 * prisoners may still do, and keeping an imprisoned player's belongings
 * through death.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
final class PrisonRealmEvents {

    /**
     * PrisonRealm.tick runs once every 20 server ticks, about once a second at the normal tick
     * rate, rather than every tick.
     */
    private static final int CHECK_INTERVAL = 20;

    /**
     * Keyed by player UUID so the entry survives the death-to-respawn swap of player objects; an
     * entry exists only between death and clone.
     */
    private static final Map<UUID, Inventory> BELONGINGS = new ConcurrentHashMap<>();
    /**
     * The same copy in the dead player's own data, which is saved with him, so a server restart
     * before the respawn does not lose it.
     */
    private static final String SAVED_BELONGINGS = "jjkf3:prison_belongings";

    private PrisonRealmEvents() {
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is checked, so the realm is ticked once per matching tick and never
        // twice.
        if (event.phase == TickEvent.Phase.END && event.getServer().m_129921_() % CHECK_INTERVAL == 0) {
            PrisonRealm.tick(event.getServer());
        }
    }

    /**
     * Centres a 48-block world border on the cell when the prison dimension loads.
     */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level && level.m_46472_() == PrisonRealm.DIMENSION) {
            // The half-block offsets put the border centre in the middle of the cell block rather
            // than on its corner.
            level.m_6857_().m_61949_(PrisonRealm.CELL.m_123341_() + 0.5, PrisonRealm.CELL.m_123343_() + 0.5);
            level.m_6857_().m_61917_(48.0);
        }
    }

    /**
     * Mobs other than prison figures and the prisoner are kept out of the
     * prison dimension.
     */
    @SubscribeEvent
    public static void onJoinPrison(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level
                && level.m_46472_() == PrisonRealm.DIMENSION
                && event.getEntity() instanceof Mob mob
                && !(mob instanceof PrisonFigure)
                && !PrisonRealm.isPrisoner(level.m_7654_(), mob)) {
            // Only Mob instances are cancelled, so players and other non-mob entities can still
            // join the dimension.
            event.setCanceled(true);
        }
    }

    /**
     * While imprisoned, exhaustion is reset and effects with a finite duration
     * do not run out.
     */
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Client copies are skipped so durations and exhaustion are only changed on the server
        // side.
        if (entity.m_9236_().m_5776_() || !PrisonRealm.isImprisoned(entity)) {
            return;
        }
        if (entity instanceof Player player) {
            player.m_36324_().m_150378_(0.0F);
        }
        for (MobEffectInstance effect : entity.m_21220_()) {
            // Adding one tick each tick cancels the tick the effect just lost, so its remaining
            // duration stays where it was. Effects for which m_267577_ holds are left alone.
            if (!effect.m_267577_()) {
                ((MobEffectInstanceAccessor) effect).setDuration(effect.m_19557_() + 1);
            }
        }
    }

    /**
     * Entities held by a cube cannot attack.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onHeldAttack(LivingAttackEvent event) {
        // The check uses the entity that caused the damage, so attacks made through projectiles
        // fired by a held entity are blocked too.
        if (event.getSource().m_7639_() != null && PrisonRealm.isHeld(event.getSource().m_7639_())) {
            event.setCanceled(true);
        }
    }

    /**
     * A main-hand interaction with a held entity is consumed as a success once
     * the cube binding it accepts the player through closeBy.
     */
    @SubscribeEvent
    public static void onInteractHeld(PlayerInteractEvent.EntityInteract event) {
        if (PrisonRealm.isHeld(event.getTarget())
                && event.getHand() == InteractionHand.MAIN_HAND) {
            // Only cubes within 2 blocks of the target's box that bind that exact target are
            // searched, and only the first one found is asked.
            event.getLevel().m_6443_(
                            PrisonRealmCube.class,
                            event.getTarget().m_20191_().m_82400_(2.0),
                            cube -> cube.binds(event.getTarget()))
                    .stream().findFirst()
                    .filter(cube -> cube.closeBy(event.getEntity()))
                    .ifPresent(cube -> {
                        event.setCanceled(true);
                        event.setCancellationResult(InteractionResult.SUCCESS);
                    });
        }
    }

    @SubscribeEvent
    public static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PrisonRealm.onLoggedIn(player);
        }
    }

    /**
     * Powerless entities cannot gain a cursed technique, simple domain, domain
     * amplification or reverse cursed technique; a selected technique skill is
     * reset as well.
     */
    @SubscribeEvent
    public static void onEffectApplicable(MobEffectEvent.Applicable event) {
        LivingEntity entity = event.getEntity();
        // An effect the entity already has is not re-checked here, so a renewal of an existing
        // effect is never denied.
        if (entity.m_9236_().m_5776_() || !PrisonRealm.isPowerless(entity)
                || entity.m_21023_(event.getEffectInstance().m_19544_())) {
            return;
        }
        MobEffect effect = event.getEffectInstance().m_19544_();
        // Cursed technique is denied only while a skill above zero is selected; with skill 0 or
        // below it may still be applied.
        boolean technique = effect == JujutsucraftModMobEffects.CURSED_TECHNIQUE.get()
                && JjcEntity.of(entity).skill() > 0;
        if (technique
                || effect == JujutsucraftModMobEffects.SIMPLE_DOMAIN.get()
                || effect == JujutsucraftModMobEffects.DOMAIN_AMPLIFICATION.get()
                || effect == JujutsucraftModMobEffects.REVERSE_CURSED_TECHNIQUE.get()) {
            event.setResult(Event.Result.DENY);
            if (technique) {
                JjcEntity.of(entity).setSkill(0);
            }
        }
    }

    /**
     * An imprisoned player's inventory is copied away at the moment of death.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && PrisonRealm.isImprisoned(player)) {
            // The copy is a separate Inventory, so clearing or dropping the dying player's own
            // inventory does not touch it.
            Inventory belongings = new Inventory(player);
            belongings.m_36006_(player.m_150109_());
            BELONGINGS.put(player.m_20148_(), belongings);
            player.getPersistentData().m_128365_(SAVED_BELONGINGS, belongings.m_36026_(new ListTag()));
        }
    }

    /**
     * Drops are cancelled only while a stored copy exists for this player, so the items are
     * neither dropped nor duplicated.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onDrops(LivingDropsEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && BELONGINGS.containsKey(player.m_20148_())) {
            event.setCanceled(true);
        }
    }

    /**
     * Experience stays with the original player and is copied over in onClone.
     */
    @SubscribeEvent
    public static void onExperienceDrop(LivingExperienceDropEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && BELONGINGS.containsKey(player.m_20148_())) {
            event.setCanceled(true);
        }
    }

    /**
     * Gives the stored belongings and the experience back to the respawned player.
     */
    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        Player original = event.getOriginal();
        // remove takes the entry out so it is restored at most once. Clones that are not deaths,
        // such as returning from the End, keep any entry.
        Inventory belongings = event.isWasDeath() ? BELONGINGS.remove(original.m_20148_()) : null;
        // After a restart only the saved copy is left.
        if (belongings == null && event.isWasDeath() && original.getPersistentData().m_128441_(SAVED_BELONGINGS)) {
            belongings = new Inventory(original);
            belongings.m_36035_(original.getPersistentData().m_128437_(SAVED_BELONGINGS, Tag.TAG_COMPOUND));
        }
        if (belongings != null) {
            Player reborn = event.getEntity();
            reborn.m_150109_().m_36006_(belongings);
            // Level, total experience and progress towards the next level are copied as raw
            // fields.
            reborn.f_36078_ = original.f_36078_;
            reborn.f_36080_ = original.f_36080_;
            reborn.f_36079_ = original.f_36079_;
        }
    }

    /**
     * Returns a live view of the map keys, so it reflects later puts and removes.
     */
    static Set<UUID> pendingBelongings() {
        return BELONGINGS.keySet();
    }
}
