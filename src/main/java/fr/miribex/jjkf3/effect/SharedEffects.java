/*
 * Keeps clients informed about three effects that every viewer must be able to see on an entity.
 * The server side turns an effect change or a new tracker into SharedEffectPacket messages keyed
 * by entity id and effect registry id. The client side stores what arrives in SEEN, which has then
 * checks after the entity's own effect list. Entries in SEEN are removed when the last effect
 * goes, when the entity leaves a client level or when the whole cache is cleared.
 */
package fr.miribex.jjkf3.effect;

import fr.miribex.jjkf3.grade.Jjkf3Effects;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.SharedEffectPacket;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.mcreator.jujutsucraft.init.JujutsucraftModMobEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

public final class SharedEffects {

    /**
     * Suppliers delay resolving the registered effects until they are used rather than when the
     * class loads.
     */
    private static final List<Supplier<MobEffect>> SHARED = List.of(
            Jjkf3Effects.GORILLA_CORE, () -> JujutsucraftModMobEffects.SUKUNA_EFFECT.get(), Jjkf3Effects.KENJAKU_BRAIN);

    /** Shared effect ids known on the client, per entity id. */
    private static final Map<Integer, Set<ResourceLocation>> SEEN = new ConcurrentHashMap<>();

    private SharedEffects() {}

    static boolean isShared(MobEffect effect) {
        // Compares by identity, since each registered effect is a single instance.
        return SHARED.stream().anyMatch(shared -> shared.get() == effect);
    }

    static void changed(LivingEntity entity, MobEffect effect, boolean present) {
        ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect);
        if (id != null) {
            // Effects without a registry id are never sent; otherwise the packet goes to every
            // tracking player and to the entity itself.
            Jjkf3Network.sendToTrackingAndSelf(entity, new SharedEffectPacket(entity.m_19879_(), id, present));
        }
    }

    /** Sends the viewer the shared effects a newly tracked entity already has. */
    static void showTo(ServerPlayer viewer, Entity entity) {
        if (!(entity instanceof LivingEntity living)) {
            return;
        }
        for (Supplier<MobEffect> shared : SHARED) {
            ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(shared.get());
            // Only effects the entity has right now are sent, one packet each, and only to the new
            // viewer.
            if (id != null && living.m_21023_(shared.get())) {
                Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> viewer),
                        new SharedEffectPacket(entity.m_19879_(), id, true));
            }
        }
    }

    public static void acceptOnClient(int entityId, ResourceLocation effect, boolean present) {
        if (present) {
            SEEN.computeIfAbsent(entityId, id -> ConcurrentHashMap.newKeySet()).add(effect);
        } else {
            SEEN.computeIfPresent(entityId, (id, effects) -> {
                effects.remove(effect);
                // Returning null deletes the entry, so an entity whose last shared effect was
                // removed leaves no empty set behind.
                return effects.isEmpty() ? null : effects;
            });
        }
    }

    /** Whether {@code entity} carries {@code effect}, on the server or on the client. */
    public static boolean has(LivingEntity entity, MobEffect effect) {
        // The entity's own effect list is checked first; SEEN adds the effects that reached the
        // client only by packet.
        if (entity.m_21023_(effect)) {
            return true;
        }
        Set<ResourceLocation> effects = SEEN.get(entity.m_19879_());
        return effects != null && effects.contains(ForgeRegistries.MOB_EFFECTS.getKey(effect));
    }

    static void forgetOnClient(int entityId) {
        SEEN.remove(entityId);
    }

    static void clearClient() {
        SEEN.clear();
    }
}
