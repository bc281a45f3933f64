/*
 * Lets the executing player take control of a puppet identified by UUID. The command builds the
 * same PuppetRequestPacket that PuppetRequests.handle receives and passes it straight to that
 * handler. No permission check is attached to this branch.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.miribex.jjkf3.content.mechamaru.PuppetOrder;
import fr.miribex.jjkf3.content.mechamaru.PuppetRequests;
import fr.miribex.jjkf3.network.PuppetRequestPacket;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.server.level.ServerPlayer;

/**
 * {@code /mechamaru ...} — groupe de sous-commandes dédié à Mechamaru.
 *
 * <ul>
 *   <li>{@code control <puppet>} — prend le contrôle d'une marionnette</li>
 * </ul>
 */
final class MechamaruCommand {
    private static final String PUPPET = "puppet";

    private MechamaruCommand() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("mechamaru")
                .then(Commands.m_82127_("control")
                        .then(Commands.m_82129_(PUPPET, UuidArgument.m_113850_())
                                .executes(MechamaruCommand::control)));
    }

    private static int control(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The player behind the source becomes the owner passed to the handler.
        ServerPlayer owner = context.getSource().m_81375_();
        // Only the action and UUID come from the command; the string field is empty and the order
        // is fixed to STAY.
        PuppetRequests.handle(owner, new PuppetRequestPacket(
                PuppetRequestPacket.Action.CONTROL, UuidArgument.m_113853_(context, PUPPET), "", PuppetOrder.STAY));
        // Returns 1 whatever the handler did with the request.
        return 1;
    }
}
