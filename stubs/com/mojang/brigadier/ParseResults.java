// Stand-in for Brigadier: com.mojang.brigadier.ParseResults, a parsed command ready to run.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

public record ParseResults<S>(CommandContext<S> context, StringReader reader,
        Map<CommandNode<S>, CommandSyntaxException> exceptions) {
    public CommandContext<S> getContext() {
        return context;
    }

    public StringReader getReader() {
        return reader;
    }

    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }
}
