package fr.miribex.jjkf3.phantom;

import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PhantomPacket;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * Phantoms: entities conjured to act in the world without touching it. While a phantom ticks or
 * acts, no block may be placed or broken, and every entity it spawns becomes its offspring, a
 * phantom too, removed with it. The client learns which entities are phantoms and which of them
 * it may see.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Phantoms {

    /** Each phantom, mapped to the conjured phantom it descends from (itself for that one). */
    private static final Map<Entity, Entity> ROOTS = new WeakHashMap<>();
    /** The phantoms acting right now, innermost last. */
    private static final Deque<Entity> ACTING = new ArrayDeque<>();
    /** Client side: the phantoms' entity ids, and whether this client sees each one. */
    private static final Map<Integer, Boolean> SEEN_HERE = new HashMap<>();

    private Phantoms() {
    }

    /** Makes {@code phantom} a phantom of {@code body}, shown only to the players that pass. */
    public static void conjure(Entity phantom, LivingEntity body, Predicate<Player> viewers) {
        // A conjured phantom is its own root. That alone makes isPhantom true, even when no server
        // is there to tell the clients.
        ROOTS.put(phantom, phantom);
        MinecraftServer server = body.m_20194_();
        // With no server, no client learns of the phantom, but it still counts as one on this
        // side.
        if (server == null) {
            return;
        }
        // Each player gets a packet of its own, because whether it may see the phantom is decided
        // per viewer.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new PhantomPacket(phantom.m_19879_(), true, viewers.test(player)));
        }
    }

    /** Removes the phantom together with its offspring, and tells every client. */
    public static void dispel(Entity phantom) {
        // Offspring are found by their root, which is this phantom, so they are removed along with
        // it.
        dispelOffspring(phantom);
        ROOTS.remove(phantom);
        MinecraftServer server = phantom.m_20194_();
        if (server != null) {
            // Every client is told to drop the id, whatever it was shown at conjure time.
            Jjkf3Network.CHANNEL.send(PacketDistributor.ALL.noArg(),
                    new PhantomPacket(phantom.m_19879_(), false, false));
        }
        phantom.m_146870_();
    }

    /** Removes every entity the phantom spawned, directly or through its offspring. */
    public static void dispelOffspring(Entity phantom) {
        // Offspring are collected first and removed afterwards, because removing entries from
        // ROOTS inside its forEach would throw ConcurrentModificationException.
        List<Entity> offspring = new ArrayList<>();
        ROOTS.forEach((entity, root) -> {
            // onJoin maps each spawn straight to the conjured root, so this single pass finds
            // descendants at any depth.
            if (root == phantom && entity != phantom) {
                offspring.add(entity);
            }
        });
        offspring.forEach(entity -> {
            ROOTS.remove(entity);
            entity.m_146870_();
        });
    }

    public static boolean isPhantom(Entity entity) {
        return ROOTS.containsKey(entity);
    }

    /** Runs {@code action} as the phantom: the world stays untouched and spawns become offspring. */
    public static void actAs(Entity phantom, Runnable action) {
        // The try/finally makes sure an exception in action cannot leave the phantom on ACTING,
        // which would keep the world untouchable.
        enter(phantom);
        try {
            action.run();
        } finally {
            exit(phantom);
        }
    }

    /** Opens the tick of an entity; only a phantom's tick counts. */
    public static void enter(Entity entity) {
        // Non-phantoms push nothing; exit's check of the top entry then leaves the stack alone for
        // them.
        if (isPhantom(entity)) {
            ACTING.addLast(entity);
        }
    }

    /** Closes the tick opened by {@link #enter}. */
    public static void exit(Entity entity) {
        // Pops only when the entity is the innermost actor, so an exit without a matching enter
        // does nothing.
        if (!ACTING.isEmpty() && ACTING.peekLast() == entity) {
            ACTING.removeLast();
        }
    }

    /** True while a phantom acts: then no block is placed or broken. */
    public static boolean worldUntouchable() {
        // Any depth of nesting counts, not just the outermost phantom.
        return !ACTING.isEmpty();
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // peekLast returns null on an empty deque, so spawns made outside any phantom's act are
        // left alone.
        Entity acting = ACTING.peekLast();
        // An entity that is already a phantom keeps its own root and is not turned into offspring.
        if (acting != null && !event.getLevel().m_5776_() && !isPhantom(event.getEntity())) {
            // The entry stores the acting phantom's root rather than the acting entity, so
            // offspring of offspring still point at the conjured phantom.
            ROOTS.put(event.getEntity(), ROOTS.get(acting));
        }
    }

    /** Client side, from {@link PhantomPacket}. */
    public static void acceptOnClient(int entityId, boolean phantom, boolean seen) {
        if (phantom) {
            SEEN_HERE.put(entityId, seen);
        } else {
            SEEN_HERE.remove(entityId);
        }
    }

    /** Client side: whether the entity is a phantom that this client is shown. */
    public static boolean isSeenHere(Entity entity) {
        // An entity never reported by a packet counts as not seen.
        return SEEN_HERE.getOrDefault(entity.m_19879_(), false);
    }

    public static void clearClient() {
        // After this, every entity reads as unseen until new packets arrive.
        SEEN_HERE.clear();
    }
}
