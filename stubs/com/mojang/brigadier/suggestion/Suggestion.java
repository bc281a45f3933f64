// Stand-in for Brigadier: com.mojang.brigadier.suggestion.Suggestion, one completion of the typed text.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public record Suggestion(StringRange range, String text) {
    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    public String apply(String input) {
        return input.substring(0, range.start()) + text + input.substring(Math.min(range.end(), input.length()));
    }
}
