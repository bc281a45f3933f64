/*
 * Lets admins sever or restore limbs on selected entities, with both branches requiring the source
 * to pass the ADMIN permission check. A sever call first resolves the typed zone word to a
 * BodyZone, then narrows the selected entities to living ones that report limbs, and calls
 * Limbs.sever on each. A restore call uses the same narrowing and calls Limbs.restore on each.
 * Zone suggestions and zone parsing share the same canBeLost filter and the same lowercase
 * spelling from name(), so every suggested word is accepted. Both branches fail with NO_LIMBS when
 * no target qualifies, and otherwise return the number of bodies affected.
 */
package fr.miribex.jjkf3.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.miribex.jjkf3.limb.BodyZone;
import fr.miribex.jjkf3.limb.Limbs;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * {@code /limbs <sever|restore> <targets> ...} — ampute ou restaure les membres des cibles.
 */
final class LimbCommand {
    /**
     * Argument names are used both when the tree is built and when values are read back, so they
     * must stay identical in both places.
     */
    private static final String TARGETS = "targets";
    private static final String ZONE = "zone";

    /**
     * Offers only zones that can be lost, spelled by name(), which are exactly the words zone()
     * will accept.
     */
    private static final SuggestionProvider<CommandSourceStack> ZONES = (context, builder) -> SharedSuggestionProvider.m_82981_(
            Arrays.stream(BodyZone.values())
                    .filter(BodyZone::canBeLost)
                    .map(LimbCommand::name),
            builder);

    /**
     * Carries the rejected word into the error so the player sees what they typed.
     */
    private static final DynamicCommandExceptionType UNKNOWN_ZONE = new DynamicCommandExceptionType(
            zone -> Component.m_237110_("commands.jjkf3.limbs.unknown_zone", zone));
    private static final SimpleCommandExceptionType NO_LIMBS = new SimpleCommandExceptionType(
            Component.m_237115_("commands.jjkf3.limbs.no_limbs"));

    private LimbCommand() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> build() {
        return Commands.m_82127_("limbs")
                .requires(source -> source.m_6761_(Jjkf3Commands.ADMIN))
                .then(Commands.m_82127_("sever")
                        .then(Commands.m_82129_(TARGETS, EntityArgument.m_91460_())
                                .then(Commands.m_82129_(ZONE, StringArgumentType.word())
                                        .suggests(ZONES)
                                        .executes(LimbCommand::sever))))
                .then(Commands.m_82127_("restore")
                        .then(Commands.m_82129_(TARGETS, EntityArgument.m_91460_())
                                .executes(LimbCommand::restore)));
    }

    private static int sever(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // The zone is resolved before the targets, so an unknown zone is reported even when none
        // of the targets have limbs.
        BodyZone zone = zone(StringArgumentType.getString(context, ZONE));
        // bodies() throws on an empty result, so sever runs only when at least one target
        // qualifies.
        List<LivingEntity> bodies = bodies(EntityArgument.m_91461_(context, TARGETS));
        bodies.forEach(body -> Limbs.sever(body, zone));
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.limbs.sever.success", name(zone), bodies.size()), true);
        // Counts only qualifying bodies, e.g. three selected entities of which one is not living
        // give 2.
        return bodies.size();
    }

    private static int restore(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        List<LivingEntity> bodies = bodies(EntityArgument.m_91461_(context, TARGETS));
        bodies.forEach(Limbs::restore);
        context.getSource().m_288197_(
                () -> Component.m_237110_("commands.jjkf3.limbs.restore.success", bodies.size()), true);
        return bodies.size();
    }

    /** Les cibles ayant réellement des membres à perdre ou à récupérer. */
    private static List<LivingEntity> bodies(Collection<? extends Entity> targets) throws CommandSyntaxException {
        // The instanceof pattern filters out non-living entities, and the cast is still needed
        // because the stream is typed as Entity.
        List<LivingEntity> bodies = targets.stream()
                .filter(target -> target instanceof LivingEntity living && Limbs.hasLimbs(living))
                .map(LivingEntity.class::cast)
                .toList();
        // Empty covers both a selector that matched nothing and targets that were all filtered
        // out.
        if (bodies.isEmpty()) {
            throw NO_LIMBS.create();
        }
        return bodies;
    }

    /** Résout un nom de zone, en ne tenant compte que des zones qu'un corps peut réellement perdre. */
    private static BodyZone zone(String name) throws CommandSyntaxException {
        // The comparison is exact and case-sensitive against the lowercased constant name, so a
        // zone constant ABC matches only "abc", and zones that cannot be lost are never matched.
        return Arrays.stream(BodyZone.values())
                .filter(zone -> zone.canBeLost() && name(zone).equals(name))
                .findFirst()
                .orElseThrow(() -> UNKNOWN_ZONE.create(name));
    }

    private static String name(BodyZone zone) {
        // Locale.ROOT keeps the lowercasing independent of the server's locale, so names match the
        // suggestions on every machine.
        return zone.name().toLowerCase(Locale.ROOT);
    }
}
