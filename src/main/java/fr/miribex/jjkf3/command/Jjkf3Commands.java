/*
 * Builds the whole jjkf command tree when commands are registered, attaching each subcommand's own
 * builder under one literal. Each builder decides its own permission check, so subcommands without
 * a requirement, such as counterdomain, are open to every player.
 */
package fr.miribex.jjkf3.command;

import net.minecraft.commands.Commands;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The {@code /jjkf} command tree.
 * <p>
 * {@link #ADMIN} is the permission level the admin subcommands require.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class Jjkf3Commands {
	/**
	 * Operator permission level checked by the admin subcommands' requires clauses.
	 */
	static final int ADMIN = 2;

	private Jjkf3Commands() {
	}

	@SubscribeEvent
	public static void onRegisterCommands(RegisterCommandsEvent event) {
		// A new subcommand is reachable only if its builder is attached here.
		event.getDispatcher().register(
				Commands.m_82127_("jjkf")
						.then(LimbCommand.build())
						.then(CounterDomainCommand.build())
						.then(NonLethalCommand.build())
						.then(PrisonRealmCommand.build())
						.then(VeilCommand.build())
						.then(SukunaCommand.build())
						.then(RerollCommand.build())
						.then(TeamCommand.build())
						.then(SideCommand.build())
						.then(FingerCommand.build())
						.then(GradeCommand.build())
						.then(MechamaruCommand.build())
						.then(HakowareCommand.build())
						.then(ConfigCommand.build()));
	}
}
