// Stand-in for Brigadier: com.mojang.brigadier.exceptions.CommandSyntaxException, with only the members the mod calls.
package com.mojang.brigadier.exceptions;

import net.minecraft.network.chat.Component;

public class CommandSyntaxException extends Exception {
    private final Object message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Object message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Object message, String input, int cursor) {
        // Stack traces are never recorded here; Brigadier records them unless its stack-trace flag
        // is switched off.
        super(null, null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public static String text(Object message) {
        return message instanceof Component component ? component.getString() : String.valueOf(message);
    }

    public Object getRawMessage() {
        return message;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }

    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        return (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at) + "<--[HERE]";
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return text(message) + (context == null ? "" : " at position " + cursor + ": " + context);
    }
}
