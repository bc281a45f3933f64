// Stand-in for Brigadier: com.mojang.brigadier.context.CommandContext, with only the members the mod calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    public record ParsedArgument(StringRange range, Object result) {
    }

    public record ParsedNode<S>(CommandNode<S> node, StringRange range) {
    }

    private final S source;
    private final String input;
    private final Map<String, ParsedArgument> arguments;
    private final List<ParsedNode<S>> nodes;
    private Command<S> command;
    private StringRange range;

    /**
     * Brigadier's CommandContext is immutable and built by CommandContextBuilder; this stub starts
     * empty and is filled in place by withArgument, withNode and withCommand.
     */
    public CommandContext(S source, String input, int start) {
        this(source, input, new LinkedHashMap<>(), new ArrayList<>(), null, new StringRange(start, start));
    }

    private CommandContext(S source, String input, Map<String, ParsedArgument> arguments, List<ParsedNode<S>> nodes,
            Command<S> command, StringRange range) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.nodes = nodes;
        this.command = command;
        this.range = range;
    }

    public CommandContext<S> copy() {
        return new CommandContext<>(source, input, new LinkedHashMap<>(arguments), new ArrayList<>(nodes), command, range);
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    public StringRange getRange() {
        return range;
    }

    public List<ParsedNode<S>> getNodes() {
        return nodes;
    }

    public Map<String, ParsedArgument> getArguments() {
        return arguments;
    }

    public boolean hasArgument(String name) {
        return arguments.containsKey(name);
    }

    public <V> V getArgument(String name, Class<V> type) {
        ParsedArgument argument = arguments.get(name);
        if (argument == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = argument.result();
        if (!wrap(type).isInstance(result)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
                    + ", not " + type);
        }
        @SuppressWarnings("unchecked") V value = (V) result;
        return value;
    }

    /**
     * Brigadier also wraps byte, short and char; here they stay primitive, so getArgument with
     * those classes fails the isInstance check.
     */
    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == double.class) return Double.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == long.class) return Long.class;
        return type;
    }

    public void withArgument(String name, ParsedArgument argument) {
        arguments.put(name, argument);
    }

    public void withNode(CommandNode<S> node, StringRange nodeRange) {
        nodes.add(new ParsedNode<>(node, nodeRange));
        range = new StringRange(Math.min(range.start(), nodeRange.start()), Math.max(range.end(), nodeRange.end()));
    }

    public void withCommand(Command<S> command) {
        this.command = command;
    }
}
