// Stand-in for Brigadier: com.mojang.brigadier.exceptions.SimpleCommandExceptionType, with only the members the mod calls.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class SimpleCommandExceptionType {
    private final Object message;

    public SimpleCommandExceptionType(Object message) {
        this.message = message;
    }

    public CommandSyntaxException create() {
        return new CommandSyntaxException(message);
    }

    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }
}
