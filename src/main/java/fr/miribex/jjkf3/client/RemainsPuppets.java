package fr.miribex.jjkf3.client;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.limb.ClientLimbs;
import fr.miribex.jjkf3.network.LimbStatePacket;
import fr.miribex.jjkf3.remains.Remains;
import fr.miribex.jjkf3.remains.RemainsSpawner;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import software.bernie.geckolib.event.GeoRenderEvent;

/**
 * Holds one fake entity per fallen body, keyed by the remains, for the remains renderer to draw.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
final class RemainsPuppets {

    /**
     * Cached per remains, including an empty result, so a body that can't be built is tried once
     * only. Held weakly so a remains that is never seen leaving the level can still be collected.
     */
    private static final Map<Remains, Optional<Entity>> PUPPETS = new WeakHashMap<>();

    /** Every puppet made, held weakly so name tags and corpse checks can recognise it. */
    private static final Set<Entity> ALL = Collections.newSetFromMap(new WeakHashMap<>());

    private RemainsPuppets() {}

    /** The entity to put in the fallen body's place, or {@code empty} if it can't be built. */
    static Optional<Entity> of(Remains remains) {
        // The first call builds the puppet; every later call returns the same entity, so its limb
        // state and id stay put between frames.
        return PUPPETS.computeIfAbsent(remains, RemainsPuppets::create);
    }

    private static Optional<Entity> create(Remains remains) {
        // Puppets are only built in a client level; anywhere else the remains get an empty cache
        // entry.
        if (!(remains.m_9236_() instanceof ClientLevel level)) {
            return Optional.empty();
        }
        try {
            // A remains with a profile becomes a player puppet, and only one without a profile
            // falls back to its body type.
            Optional<Entity> puppet = remains.profile()
                    .map(profile -> (Entity) new PuppetPlayer(level, profile))
                    .or(() -> npc(level, remains.bodyType(), remains));
            puppet.ifPresent(body -> {
                // Detached before use so the puppet's id is handled apart from the level's real
                // entities.
                ClientEntityIds.detach(body);
                ALL.add(body);
                // Hide the zones the remains no longer carry.
                ClientLimbs.accept(LimbStatePacket.without(body.m_19879_(), remains.hiddenZones()));
            });
            // The same optional is cached by the caller, so a failure here is never retried for
            // these remains.
            return puppet;
        } catch (RuntimeException e) {
            // A body type the client can't build leaves the remains undrawn.
            Jjkf3.LOGGER.warn("Cannot draw the remains of {}", remains.bodyType(), e);
            return Optional.empty();
        }
    }

    /**
     * Empty when the body type names no registered entity type or the type can't be created in
     * this level.
     */
    private static Optional<Entity> npc(ClientLevel level, ResourceLocation type, Remains remains) {
        return EntityType.m_20632_(type.toString())
                .map(entityType -> entityType.m_20615_(level))
                .map(body -> {
                    body.m_20258_(remains.appearance());
                    // Yaw and pitch are zeroed because the renderer does all turning and tipping
                    // itself.
                    body.m_146922_(0f);
                    body.m_146926_(0f);
                    if (body instanceof LivingEntity living) {
                        // Full health, with body and head facing straight ahead.
                        living.m_21153_(living.m_21233_());
                        living.f_20884_ = 0f;
                        living.f_20883_ = 0f;
                        living.f_20886_ = 0f;
                        living.f_20885_ = 0f;
                    }
                    return body;
                });
    }

    /** Whether this entity is one of the puppets. */
    static boolean isPuppet(Entity entity) {
        return ALL.contains(entity);
    }

    @SubscribeEvent
    public static void onLeaveLevel(EntityLeaveLevelEvent event) {
        // Client side only: drop the puppet and its limb state along with the remains.
        if (event.getLevel().m_5776_() && event.getEntity() instanceof Remains remains) {
            // A null result means no puppet was ever asked for these remains, which differs from a
            // cached empty one.
            Optional<Entity> puppet = PUPPETS.remove(remains);
            if (puppet != null) {
                // The limb state is keyed by the puppet's id, so it has to be dropped here or it
                // outlives the puppet.
                puppet.ifPresent(body -> ClientLimbs.forget(body.m_19879_()));
            }
        }
    }

    @SubscribeEvent
    public static void onNameTag(RenderNameTagEvent event) {
        // Puppets never show a name tag.
        if (ALL.contains(event.getEntity())) {
            event.setResult(Event.Result.DENY);
        }
    }

    /**
     * Hides a dying mob whose remains take its place.
     */
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Pre<?, ?> event) {
        // Cancelled only for a mob that will be drawn as remains, so it doesn't show twice while
        // dying.
        if (replacedByCorpse(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    /**
     * The same for entities drawn by GeckoLib.
     */
    @SubscribeEvent
    public static void onRenderGeoEntity(GeoRenderEvent.Entity.Pre event) {
        if (replacedByCorpse(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    private static boolean replacedByCorpse(@Nullable Entity entity) {
        // Puppets are excluded so that a puppet never hides itself.
        return entity instanceof LivingEntity living
                && living.m_21224_()
                && !ALL.contains(living)
                && Jjkf3Features.CORPSES.isEnabled(living.m_9236_())
                && RemainsSpawner.leavesRemains(living);
    }

    /**
     * A {@link RemotePlayer} that no one controls and that is never a spectator.
     */
    private static final class PuppetPlayer extends RemotePlayer {
        PuppetPlayer(ClientLevel level, GameProfile profile) {
            super(level, profile);
        }

        @Override
        public boolean m_5833_() {
            // Never a spectator, so the puppet is drawn with its full body.
            return false;
        }

        @Nullable
        public ResourceLocation m_108561_() {
            return null;
        }

    }
}
