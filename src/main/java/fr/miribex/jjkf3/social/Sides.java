package fr.miribex.jjkf3.social;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.progression.PlayerProgress;

import java.util.Locale;
import java.util.Optional;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.PlayerSetProfessionProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The side a sorcerer or a curse user has taken.
 *
 * The side is stored as JujutsuCraft's own profession value. The cursed spirit
 * is not a side the player can choose, nor one that can be left.
 */
public final class Sides {

    private static final int SORCERER = 0;
    private static final int CURSE_USER = 1;
    private static final int CURSED_SPIRIT = -1;
    /**
     * Innate technique number that marks a Sukuna player; it is compared with the technique, not
     * with the profession.
     */
    private static final int SUKUNA = 1;

    private static final String LAST_CHANGE = "LastSideChange";

    public enum Side {
        SORCERER,
        CURSE_USER;

        int profession() {
            return this == SORCERER ? Sides.SORCERER : Sides.CURSE_USER;
        }

        public Component title() {
            return Component.m_237115_("side.jjkf3." + name().toLowerCase(Locale.ROOT));
        }
    }

    /** Why the side a player holds cannot be changed right now. */
    public enum Lock {
        NONE,
        CURSED_SPIRIT,
        SUKUNA,
        COOLDOWN,
        DISABLED;

        public Component message() {
            return Component.m_237115_("message.jjkf3.side.locked." + name().toLowerCase(Locale.ROOT));
        }
    }

    private Sides() {}

    /** -1 or below cursed spirit, 0 sorcerer, 1 curse user: what the mod stores. */
    public static int profession(Player player) {
        // A player without the mod's capability reads as profession 0, so as a sorcerer.
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY)
                .map(vars -> (int) vars.PlayerProfession)
                .orElse(0);
    }

    public static Optional<Side> side(Player player) {
        // Any profession other than 0 or 1, including every cursed spirit value, gives no side.
        return switch (profession(player)) {
            case SORCERER -> Optional.of(Side.SORCERER);
            case CURSE_USER -> Optional.of(Side.CURSE_USER);
            default -> Optional.empty();
        };
    }

    public static boolean isCursedSpirit(Player player) {
        // Every value at or below -1 counts as a cursed spirit, not only -1 itself.
        return profession(player) <= CURSED_SPIRIT;
    }

    /**
     * Why a side cannot be taken right now.
     */
    public static Lock lock(ServerPlayer player) {
        // The feature check comes first, so with free sides off every player sees DISABLED
        // whatever else holds.
        if (!Jjkf3Features.FREE_SIDE.isEnabled(player.m_9236_())) return Lock.DISABLED;
        if (isCursedSpirit(player)) return Lock.CURSED_SPIRIT;
        if (isSukuna(player)) return Lock.SUKUNA;
        return cooldownLeft(player) > 0 ? Lock.COOLDOWN : Lock.NONE;
    }

    public static long cooldownLeft(ServerPlayer player) {
        long last = PlayerProgress.of(player).section("Side").m_128454_(LAST_CHANGE);
        // A stored 0 means no change was ever recorded, so there is no cooldown yet.
        if (last == 0) return 0;
        // Remaining ticks are clamped at zero. For example, a 1200 tick cooldown with the last
        // change at 5000 and game time 5500 leaves 700 ticks.
        return Math.max(Jjkf3Config.social().sideCooldownTicks()
                - (player.m_284548_().m_46467_() - last), 0L);
    }

    /**
     * Takes the chosen side when it is allowed and differs from the current one.
     *
     * @return why it was not taken, so the screen can say so instead of staying silent
     */
    public static Lock choose(ServerPlayer player, Side side) {
        Lock lock = lock(player);
        if (lock != Lock.NONE) return lock;
        // Choosing the side already held returns NONE without writing anything, so the cooldown is
        // not restarted.
        if (side(player).filter(side::equals).isPresent()) return Lock.NONE;
        set(player, side.profession());
        // The change time is stored only after the profession was set, and it starts the cooldown
        // that lock reads.
        PlayerProgress.of(player).section("Side").m_128356_(LAST_CHANGE, player.m_284548_().m_46467_());
        player.m_5661_(Component.m_237110_("message.jjkf3.side.chosen", side.title()), true);
        return Lock.NONE;
    }

    /**
     * Keeps a Sukuna player on the curse user side.
     */
    static void enforce(ServerPlayer player) {
        // Only a sorcerer is moved; a Sukuna player who is a cursed spirit keeps that profession.
        if (Jjkf3Features.FREE_SIDE.isEnabled(player.m_9236_())
                && isSukuna(player) && profession(player) == SORCERER)
            set(player, CURSE_USER);
    }

    private static boolean isSukuna(Player player) {
        return JjcPlayer.of(player).filter(jjc -> jjc.innateTechnique() == SUKUNA).isPresent();
    }

    private static void set(ServerPlayer player, int profession) {
        player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).ifPresent(vars -> {
            vars.PlayerProfession = profession;
            // Clients see the new profession only once it is synced here.
            vars.syncPlayerVariables(player);
        });
        // The mod's own procedure runs after the capability field is set.
        PlayerSetProfessionProcedure.execute(player);
    }
}
