package fr.miribex.jjkf3.sukuna;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/**
 * Un Sukuna calme n'attaque que ceux qui l'ont provoque.
 * Il garde la trace des joueurs (ou des proprietaires d'invocations) qui l'ont touche.
 *
 * <p>L'etat vit dans le persistent-data, cle {@code jjkf3:provoked_by}.
 * Une entite sans cette cle agit comme avant.
 */
public final class CalmSukuna {
    private static final String PROVOKERS = "jjkf3:provoked_by";
    private static final String OWNER = "OWNER_UUID";

    private CalmSukuna() {}

    /** Rend Sukuna calme et oublie ceux qui l'avaient provoque. */
    static void calm(LivingEntity sukuna) {
        // An empty list, not a missing key, is what marks Sukuna calm; replacing it also forgets
        // every earlier provoker.
        sukuna.getPersistentData().m_128365_(PROVOKERS, new ListTag());
    }

    /** Vrai si l'entite porte la liste des provocateurs. */
    public static boolean isCalm(Entity entity) {
        // A key holding any other type does not count as calm.
        return entity.getPersistentData().m_128425_(PROVOKERS, Tag.TAG_LIST);
    }

    /** Epargne-t-il {@code target} ce tour-ci ? */
    static boolean spares(LivingEntity sukuna, LivingEntity target) {
        // A target with no player behind it is never spared, and neither is anyone once Sukuna is
        // not calm.
        return isCalm(sukuna) && playerBehind(target)
                .filter(player -> !provokers(sukuna).contains(NbtUtils.m_129226_(player))).isPresent();
    }

    /** Note celui qui vient de toucher Sukuna, et le prend pour cible. */
    static void provoke(LivingEntity sukuna, DamageSource source) {
        if (!isCalm(sukuna)) {
            return;
        }
        // Each player UUID is stored once, so repeated hits do not grow the list.
        playerBehind(source.m_7639_()).ifPresent(player -> {
            ListTag provokers = provokers(sukuna);
            if (!provokers.contains(NbtUtils.m_129226_(player))) {
                provokers.add(NbtUtils.m_129226_(player));
            }
        });
        // Retargets even non-player attackers, but skips the call when the attacker is already the
        // target.
        if (sukuna instanceof Mob mob && source.m_7639_() instanceof LivingEntity attacker
                && mob.m_5448_() != attacker) {
            mob.m_6710_(attacker);
        }
    }

    private static ListTag provokers(LivingEntity sukuna) {
        // Int arrays are the form NbtUtils uses for UUIDs; a missing key yields a fresh empty list.
        return sukuna.getPersistentData().m_128437_(PROVOKERS, Tag.TAG_INT_ARRAY);
    }

    /** Le joueur derriere {@code entity} : lui-meme, ou le proprietaire de l'invocation. */
    private static Optional<UUID> playerBehind(Entity entity) {
        if (entity instanceof Player player) {
            return Optional.of(player.m_20148_());
        }
        // An empty owner string is treated as no owner.
        if (entity == null || entity.getPersistentData().m_128461_(OWNER).isEmpty()) {
            return Optional.empty();
        }
        try {
            UUID owner = UUID.fromString(entity.getPersistentData().m_128461_(OWNER));
            // The owner only counts while a player with that UUID is present in this level; a
            // malformed UUID string falls to the catch below.
            return entity.m_9236_().m_46003_(owner) != null ? Optional.of(owner) : Optional.empty();
        } catch (IllegalArgumentException malformed) {
            return Optional.empty();
        }
    }
}
