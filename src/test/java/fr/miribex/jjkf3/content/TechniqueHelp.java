package fr.miribex.jjkf3.content;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcSkill;

import java.util.UUID;

import jjkf3host.Launcher;

import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Casts add-on moves as a game with the base mod does: its start key sets the skill and the
 * cursed-technique effect, whose tick reaches the move through CursedTechniqueTickMixin.
 */
public final class TechniqueHelp {
    private TechniqueHelp() {}

    /**
     * Throws when the player has no base-mod variables capability rather than returning null.
     */
    public static JujutsucraftModVariables.PlayerVariables vars(Player player) {
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
    }

    /** Gives Dev the technique as innate, with cursed energy to spare. */
    public static ServerPlayer user(Launcher host, int technique) {
        var vars = vars(host.player);
        vars.PlayerCurseTechnique = technique;
        // Power and its maximum are both set to 1000, so every move starts with full energy.
        vars.PlayerCursePower = vars.PlayerCursePowerMAX = 1000;
        return host.player;
    }

    /** Presses the start key on {@code slot}, holding the charge or not, and runs {@code ticks} ticks. */
    public static void cast(Launcher host, int technique, int slot, boolean held, int ticks) {
        // The selected slot is set before the skill begins with the same technique and slot
        // encoded.
        vars(host.player).PlayerSelectCurseTechnique = slot;
        JjcEntity jjc = JjcEntity.of(host.player);
        jjc.beginTechnique(JjcSkill.encode(technique, slot));
        jjc.setChargeHeld(held);
        run(host, ticks);
    }

    /** Runs ticks; the cursed-technique effect ticks the running move. */
    public static void run(Launcher host, int ticks) {
        host.tick(ticks);
    }

    /** Whether Dev's skill is still running. */
    public static boolean running(Launcher host) {
        // A skill of 0 means no move is running.
        return JjcEntity.of(host.player).skill() != 0;
    }

    /** A fresh NPC summoned at x 0.5, z {@code z} + 0.5 (ahead of Dev, who looks along +z). */
    public static LivingEntity summon(Launcher host, int z) {
        host.input("/summon jujutsucraft:curse_user_1 0 0 " + z);
        // Relies on the summoned NPC being the last entity in the level's list.
        return (LivingEntity) host.level.entities().get(host.level.entities().size() - 1);
    }

    /** A second player who dies {@code dz} blocks ahead of Dev, leaving a corpse through the game's death path. */
    public static Entity corpse(Launcher host, String name, double dz) {
        ServerPlayer body = new ServerPlayer(host.server, host.level, new GameProfile(UUID.randomUUID(), name));
        // The body is placed dz blocks further along z than Dev, at y 0, with zero yaw and pitch.
        body.m_7678_(host.player.m_20185_(), 0, host.player.m_20189_() + dz, 0, 0);
        host.level.m_7967_(body);
        // It is killed by its UUID string so that the game's own death handling leaves the corpse,
        // which is then taken as the last entity.
        host.input("/kill " + body.m_20149_());
        return host.level.entities().get(host.level.entities().size() - 1);
    }
}
