/*
 * Admin commands for the prison realm, all gated by the ADMIN permission check. Seal and release
 * change who is held through PrisonRealm, while status and maxduration read or write the
 * server-wide PrisonRealmData. Temple reports where the Temple centre is and whether it has been
 * built. Gate asks Gates for a front or back gate item and hands it to a player. Failures surface
 * as the OCCUPIED or EMPTY errors, and successes return 1, except maxduration, which returns its
 * seconds.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import fr.miribex.jjkf3.prison.Gates;
import fr.miribex.jjkf3.prison.PrisonRealm;
import fr.miribex.jjkf3.prison.PrisonRealmData;
import fr.miribex.jjkf3.prison.Temple;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/**
 * {@code /prisonrealm} — administration du Domaine-prison.
 *
 * <ul>
 *   <li>{@code seal <target>}   — enferme une cible vivante</li>
 *   <li>{@code release}         — libère le détenu</li>
 *   <li>{@code temple}          — affiche les coordonnées du Temple</li>
 *   <li>{@code gate [front|back] <player>} — délivre une porte de Temple</li>
 *   <li>{@code status}          — état du Domaine-prison</li>
 *   <li>{@code maxduration <s>} — durée max par invocation</li>
 * </ul>
 */
final class PrisonRealmCommand {
    /**
     * Argument names shared between tree building and value lookup.
     */
    private static final String TARGET = "target";
    private static final String SECONDS = "seconds";
    private static final String PLAYER = "player";
    /** Les durées s'expriment en secondes, le domaine compte en ticks. */
    private static final int TICKS_PER_SECOND = 20;

    /**
     * Raised both when the target is not a living entity and when PrisonRealm refuses to imprison
     * it.
     */
    private static final SimpleCommandExceptionType OCCUPIED = new SimpleCommandExceptionType(
            Component.m_237115_("commands.jjkf3.prisonrealm.occupied"));
    /**
     * Raised by release when nothing is held; status reuses its translation key for the empty
     * case.
     */
    private static final SimpleCommandExceptionType EMPTY = new SimpleCommandExceptionType(
            Component.m_237115_("commands.jjkf3.prisonrealm.empty"));

    private PrisonRealmCommand() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("prisonrealm")
                .requires(source -> source.m_6761_(Jjkf3Commands.ADMIN))
                .then(Commands.m_82127_("seal")
                        .then(Commands.m_82129_(TARGET, EntityArgument.m_91449_())
                                .executes(PrisonRealmCommand::seal)))
                .then(Commands.m_82127_("release")
                        .executes(PrisonRealmCommand::release))
                .then(Commands.m_82127_("status")
                        .executes(PrisonRealmCommand::status))
                .then(Commands.m_82127_("temple")
                        .executes(PrisonRealmCommand::temple))
                .then(Commands.m_82127_("gate")
                        .then(Commands.m_82127_("front")
                                .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                        .executes(context -> issue(context, Gates.Gate.FRONT))))
                        .then(Commands.m_82127_("back")
                                .then(Commands.m_82129_(PLAYER, EntityArgument.m_91466_())
                                        .executes(context -> issue(context, Gates.Gate.BACK)))))
                .then(Commands.m_82127_("maxduration")
                        .then(Commands.m_82129_(SECONDS, IntegerArgumentType.integer(0))
                                .executes(PrisonRealmCommand::maxDuration)));
    }

    private static int seal(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        Entity target = EntityArgument.m_91452_(context, TARGET);
        // Short-circuit order matters: imprison is only reached once the pattern has bound a
        // LivingEntity.
        if (!(target instanceof LivingEntity living) || !PrisonRealm.imprison(living)) {
            throw OCCUPIED.create();
        }
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.prisonrealm.sealed", target.m_5446_()), true);
        return 1;
    }

    private static int release(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // Passes the source's level and position to PrisonRealm.release; a false result means
        // there was nobody to free.
        if (!PrisonRealm.release(context.getSource().m_81372_(), context.getSource().m_81371_())) {
            throw EMPTY.create();
        }
        context.getSource().m_288197_(() -> Component.m_237115_("commands.jjkf3.prisonrealm.released"), true);
        return 1;
    }

    private static int status(CommandContext<CommandSourceStack> context) {
        PrisonRealmData data = PrisonRealmData.of(context.getSource().m_81377_());
        // The same presence check drives both the message and the result, so 1 means someone is
        // held and 0 means the realm is empty.
        Component message = data.prisoner().isPresent()
                ? Component.m_237110_("commands.jjkf3.prisonrealm.status", data.prisonerName())
                : Component.m_237115_("commands.jjkf3.prisonrealm.empty");
        context.getSource().m_288197_(() -> message, false);
        return data.prisoner().isPresent() ? 1 : 0;
    }

    /** Indique l'endroit où le Temple se dressera, et s'il est déjà bâti. */
    private static int temple(CommandContext<CommandSourceStack> context) {
        MinecraftServer server = context.getSource().m_81377_();
        // The centre is reported whether or not the Temple has been built yet.
        BlockPos center = Temple.center(server);
        boolean built = Temple.isBuilt(server);
        context.getSource().m_288197_(() -> Component.m_237110_(
                built ? "commands.jjkf3.prisonrealm.temple.built" : "commands.jjkf3.prisonrealm.temple.planned",
                center.m_123341_(), center.m_123343_()), false);
        return 1;
    }

    private static int issue(CommandContext<CommandSourceStack> context, Gates.Gate gate) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.m_91474_(context, PLAYER);
        // The server builds the gate stack; the target player only receives it.
        ItemStack stack = Gates.issue(context.getSource().m_81377_(), gate);
        // When the inventory cannot take the whole stack, whatever remains is dropped at the
        // player instead of being lost.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.prisonrealm.gate", player.m_5446_()), true);
        return 1;
    }

    private static int maxDuration(CommandContext<CommandSourceStack> context) {
        int seconds = IntegerArgumentType.getInteger(context, SECONDS);
        // Converts to ticks before storing, e.g. 30 seconds becomes 600 ticks.
        PrisonRealmData.of(context.getSource().m_81377_()).setMaxDuration(seconds * TICKS_PER_SECOND);
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.prisonrealm.maxduration", seconds), true);
        // Returns the seconds the admin typed, not the stored tick value.
        return seconds;
    }
}
