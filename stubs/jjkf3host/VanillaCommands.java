// Stand-in host: the few vanilla commands that the mod's jobs need on the console, written for the stand-in server.
package jjkf3host;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.Collection;

import net.minecraft.advancements.Advancement;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers a small set of vanilla commands on a Brigadier dispatcher: gamerule, summon, give,
 * kill, damage, effect, tp, advancement, data get entity, xp and execute as…run. Each command
 * offers only a few of its vanilla forms, replies through the command source and returns a count
 * as its result.
 */
final class VanillaCommands {
    /** A namespaced id such as jjkf3:zenin_mai: quoted, or everything up to the next space. */
    private static final com.mojang.brigadier.arguments.ArgumentType<String> ID = reader -> {
        if (reader.canRead() && reader.peek() == '"') {
            return reader.readQuotedString();
        }
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    };
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> "Unknown id: " + id);

    private VanillaCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("gamerule").then(Commands.m_82129_("rule", StringArgumentType.word())
                .executes(context -> gamerule(context, null))
                .then(Commands.m_82129_("value", StringArgumentType.word())
                        .executes(context -> gamerule(context, StringArgumentType.getString(context, "value"))))));
        // With no position given, the entity goes to the centre of the caller's block, not to the
        // caller's exact position as vanilla /summon places it.
        dispatcher.register(Commands.m_82127_("summon").then(Commands.m_82129_("entity", ID)
                .executes(context -> summon(context, BlockPos.m_274446_(context.getSource().m_81371_())))
                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
                        .executes(context -> summon(context, BlockPosArgument.m_118242_(context, "pos"))))));
        dispatcher.register(Commands.m_82127_("give").then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .then(Commands.m_82129_("item", ID)
                        .executes(context -> give(context, 1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                .executes(context -> give(context, IntegerArgumentType.getInteger(context, "count")))))));
        dispatcher.register(Commands.m_82127_("kill").then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                .executes(context -> {
                    Collection<? extends Entity> targets = EntityArgument.m_91461_(context, "targets");
                    targets.forEach(Entity::m_6074_);
                    return reply(context, "Killed " + targets.size() + " entities", targets.size());
                })));
        dispatcher.register(Commands.m_82127_("damage").then(Commands.m_82129_("target", EntityArgument.m_91449_())
                .then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0))
                        .executes(context -> damage(context, null))
                        .then(Commands.m_82127_("by").then(Commands.m_82129_("attacker", EntityArgument.m_91449_())
                                .executes(context -> damage(context, EntityArgument.m_91452_(context, "attacker"))))))));
        dispatcher.register(Commands.m_82127_("effect")
                .then(Commands.m_82127_("give").then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .then(Commands.m_82129_("effect", ID)
                                .executes(context -> effect(context, 30, 0))
                                .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(1))
                                        .executes(context -> effect(context, IntegerArgumentType.getInteger(context, "seconds"), 0))
                                        .then(Commands.m_82129_("amplifier", IntegerArgumentType.integer(0, 255))
                                                .executes(context -> effect(context, IntegerArgumentType.getInteger(context, "seconds"),
                                                        IntegerArgumentType.getInteger(context, "amplifier"))))))))
                .then(Commands.m_82127_("clear").then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                        .executes(context -> {
                            int cleared = 0;
                            for (Entity target : EntityArgument.m_91461_(context, "targets")) {
                                if (target instanceof LivingEntity living && !living.m_21220_().isEmpty()) {
                                    living.removeAllEffects();
                                    cleared++;
                                }
                            }
                            if (cleared == 0) throw new CommandSyntaxException("No effect was removed");
                            return reply(context, "Removed every effect from " + cleared + " targets", cleared);
                        }))));
        // Only whole block coordinates are accepted, and each target goes to the block centre,
        // while vanilla /tp takes exact coordinates and can also set rotation.
        dispatcher.register(Commands.m_82127_("tp").then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_()).executes(context -> {
                    BlockPos pos = BlockPosArgument.m_118242_(context, "pos");
                    Collection<? extends Entity> targets = EntityArgument.m_91461_(context, "targets");
                    targets.forEach(target -> target.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5));
                    return reply(context, "Teleported " + targets.size() + " entities to " + pos.m_123341_() + " "
                            + pos.m_123342_() + " " + pos.m_123343_(), targets.size());
                }))));
        dispatcher.register(Commands.m_82127_("advancement")
                .then(Commands.m_82127_("grant").then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82127_("only").then(Commands.m_82129_("advancement", ID).executes(context -> advancement(context, true))))))
                .then(Commands.m_82127_("revoke").then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82127_("only").then(Commands.m_82129_("advancement", ID).executes(context -> advancement(context, false)))))));
        // What the stand-in saves of an entity, whole or at a path of keys such as ForgeData.someKey.
        dispatcher.register(Commands.m_82127_("data").then(Commands.m_82127_("get").then(Commands.m_82127_("entity")
                .then(Commands.m_82129_("target", EntityArgument.m_91449_())
                        .executes(context -> data(context, null))
                        .then(Commands.m_82129_("path", ID).executes(context -> data(context, StringArgumentType.getString(context, "path"))))))));
        // Amounts below zero are refused here, while vanilla /xp add accepts negative amounts to
        // take experience away.
        dispatcher.register(Commands.m_82127_("xp")
                .then(Commands.m_82127_("add").then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                .executes(context -> xp(context, false))
                                .then(Commands.m_82127_("points").executes(context -> xp(context, false)))
                                .then(Commands.m_82127_("levels").executes(context -> xp(context, true))))))
                .then(Commands.m_82127_("query").then(Commands.m_82129_("target", EntityArgument.m_91466_())
                        .then(Commands.m_82127_("points").executes(context -> {
                            Player target = EntityArgument.m_91474_(context, "target");
                            int points = (int) (target.f_36080_ * needed(target.f_36078_));
                            return reply(context, target.m_7755_().getString() + " has " + points + " experience points", points);
                        }))
                        .then(Commands.m_82127_("levels").executes(context -> {
                            Player target = EntityArgument.m_91474_(context, "target");
                            return reply(context, target.m_7755_().getString() + " has " + target.f_36078_ + " experience levels", target.f_36078_);
                        })))));
        // Runs the command once for each target, as that target: @s names it, position and level stay the caller's.
        dispatcher.register(Commands.m_82127_("execute").then(Commands.m_82127_("as").then(Commands.m_82129_("targets", EntityArgument.m_91460_())
                .then(Commands.m_82127_("run").then(Commands.m_82129_("command", StringArgumentType.greedyString()).executes(context -> {
                    CommandSourceStack source = context.getSource();
                    int result = 0;
                    for (Entity target : EntityArgument.m_91461_(context, "targets")) {
                        result += dispatcher.execute(StringArgumentType.getString(context, "command"), new CommandSourceStack(target,
                                source.m_81371_(), source.m_81372_(), source.m_81377_(), source.getPermissionLevel(), target.m_7755_().getString()));
                    }
                    return result;
                }))))));
    }

    private static int advancement(CommandContext<CommandSourceStack> context, boolean grant) throws CommandSyntaxException {
        String id = StringArgumentType.getString(context, "advancement");
        ResourceLocation location = ResourceLocation.m_135820_(id);
        Advancement advancement = location == null ? null : context.getSource().m_81377_().m_129889_().m_136041_(location);
        if (advancement == null) {
            throw UNKNOWN.create(id);
        }
        int changed = 0;
        for (ServerPlayer target : EntityArgument.m_91477_(context, "targets")) {
            // Only a player who lacks it is granted it, and only one who has it loses it.
            if (grant == target.m_8960_().m_135996_(advancement).m_8193_()) continue;
            if (grant) advancement.criteria().forEach(criterion -> target.m_8960_().m_135988_(advancement, criterion));
            else target.m_8960_().jjkf3$revoke(advancement);
            changed++;
        }
        if (changed == 0) {
            throw new CommandSyntaxException(grant ? "Couldn't grant advancement " + id + " as they already have it"
                    : "Couldn't revoke advancement " + id + " as they don't have it");
        }
        return reply(context, (grant ? "Granted the advancement " + id + " to " : "Revoked the advancement " + id + " from ")
                + changed + " players", changed);
    }

    private static int gamerule(CommandContext<CommandSourceStack> context, String text) throws CommandSyntaxException {
        String name = StringArgumentType.getString(context, "rule");
        GameRules.Key<?> key = GameRules.jjkf3$byName(name).orElseThrow(() -> UNKNOWN.create(name));
        GameRules rules = context.getSource().m_81377_().m_129900_();
        GameRules.Value<?> value = valueOf(rules, key);
        if (text != null && value instanceof GameRules.BooleanValue bool) {
            // Any text other than true (case ignored) sets a boolean rule to false, and text that
            // is not a number makes parseInt throw NumberFormatException, where vanilla rejects
            // both as syntax errors.
            bool.m_46246_(Boolean.parseBoolean(text), context.getSource().m_81377_());
        } else if (text != null && value instanceof GameRules.IntegerValue integer) {
            integer.m_151489_(Integer.parseInt(text), context.getSource().m_81377_());
        }
        return reply(context, "Gamerule " + name + " is " + (text != null ? "now set to: " : "currently set to: ") + value, 1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static GameRules.Value<?> valueOf(GameRules rules, GameRules.Key<?> key) {
        return rules.m_46170_((GameRules.Key) key);
    }

    private static int summon(CommandContext<CommandSourceStack> context, BlockPos pos) throws CommandSyntaxException {
        String id = StringArgumentType.getString(context, "entity");
        ResourceLocation location = ResourceLocation.m_135820_(id.contains(":") ? id : "minecraft:" + id);
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(location);
        if (type == null) {
            type = EntityType.m_20632_(location.toString()).orElseThrow(() -> UNKNOWN.create(id));
        }
        Entity entity = type.m_20615_(context.getSource().m_81372_());
        if (entity == null) {
            throw UNKNOWN.create(id);
        }
        entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0, 0);
        if (entity instanceof net.minecraft.world.entity.Mob mob) {
            // As /summon without NBT: the mob is finalized for a command spawn before it joins.
            mob.m_6518_(context.getSource().m_81372_(), context.getSource().m_81372_().m_6436_(pos),
                    net.minecraft.world.entity.MobSpawnType.COMMAND, null, null);
        }
        context.getSource().m_81372_().m_7967_(entity);
        return reply(context, "Summoned new " + location.m_135815_() + " (id " + entity.m_19879_() + ")", 1);
    }

    private static int give(CommandContext<CommandSourceStack> context, int count) throws CommandSyntaxException {
        String id = StringArgumentType.getString(context, "item");
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(id.contains(":") ? id : "minecraft:" + id));
        if (item == null) {
            throw UNKNOWN.create(id);
        }
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
        for (ServerPlayer target : targets) {
            // The whole count goes into one stack even above the item's stack limit, where vanilla
            // /give splits it into stacks of at most that limit.
            ItemStack stack = new ItemStack(item, count);
            if (!target.m_150109_().m_36054_(stack)) {
                target.m_36176_(stack, false);
            }
        }
        return reply(context, "Gave " + count + " [" + id + "] to " + targets.size() + " players", targets.size());
    }

    private static int damage(CommandContext<CommandSourceStack> context, Entity attacker) throws CommandSyntaxException {
        Entity target = EntityArgument.m_91452_(context, "target");
        float amount = (float) DoubleArgumentType.getDouble(context, "amount");
        var sources = context.getSource().m_81372_().m_269111_();
        boolean hurt = target.m_6469_(attacker instanceof LivingEntity living ? sources.m_269333_(living) : sources.m_269264_(), amount);
        return reply(context, hurt ? "Applied " + amount + " damage to " + target.m_7755_().getString() : "Target is immune", hurt ? 1 : 0);
    }

    private static int effect(CommandContext<CommandSourceStack> context, int seconds, int amplifier) throws CommandSyntaxException {
        String id = StringArgumentType.getString(context, "effect");
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(ResourceLocation.m_135820_(id.contains(":") ? id : "minecraft:" + id));
        if (effect == null) {
            throw UNKNOWN.create(id);
        }
        int given = 0;
        for (Entity target : EntityArgument.m_91461_(context, "targets")) {
            if (target instanceof LivingEntity living && living.m_7292_(new MobEffectInstance(effect, seconds * 20, amplifier))) {
                given++;
            }
        }
        return reply(context, "Applied effect " + id + " to " + given + " targets", given);
    }

    private static int data(CommandContext<CommandSourceStack> context, String path) throws CommandSyntaxException {
        Entity target = EntityArgument.m_91452_(context, "target");
        Tag found = target.m_20240_(new CompoundTag());
        if (path != null) {
            for (String key : path.split("\\.")) {
                found = found instanceof CompoundTag compound ? compound.m_128423_(key) : null;
                if (found == null) throw new CommandSyntaxException("Found no elements matching " + path);
            }
        }
        return reply(context, target.m_7755_().getString() + " has the following entity data: " + found, 1);
    }

    /** Adds experience levels, or points that fill the bar and raise the level each time it is full. */
    private static int xp(CommandContext<CommandSourceStack> context, boolean levels) throws CommandSyntaxException {
        int amount = IntegerArgumentType.getInteger(context, "amount");
        Collection<ServerPlayer> targets = EntityArgument.m_91477_(context, "targets");
        for (ServerPlayer target : targets) {
            if (levels) {
                target.f_36078_ += amount;
                continue;
            }
            target.f_36079_ += amount;
            float points = target.f_36080_ * needed(target.f_36078_) + amount;
            while (points >= needed(target.f_36078_)) {
                points -= needed(target.f_36078_);
                target.f_36078_++;
            }
            target.f_36080_ = points / needed(target.f_36078_);
        }
        return reply(context, "Gave " + amount + " experience " + (levels ? "levels" : "points") + " to " + targets.size() + " players", targets.size());
    }

    /** The points that fill the experience bar at a level. */
    private static int needed(int level) {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    private static int reply(CommandContext<CommandSourceStack> context, String text, int result) {
        context.getSource().m_288197_(() -> Component.m_237113_(text), true);
        return result;
    }
}
