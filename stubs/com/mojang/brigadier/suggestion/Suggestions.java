// Stand-in for Brigadier: com.mojang.brigadier.suggestion.Suggestions, the completions offered for a range of text.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public record Suggestions(StringRange range, List<Suggestion> list) {
    private static final Suggestions EMPTY = new Suggestions(new StringRange(0, 0), List.of());

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static Suggestions create(String input, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        int start = Integer.MAX_VALUE, end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) {
            start = Math.min(start, s.range().start());
            end = Math.max(end, s.range().end());
        }
        StringRange range = new StringRange(start, end);
        Map<String, Suggestion> unique = new LinkedHashMap<>();
        for (Suggestion s : suggestions) {
            String text = input.substring(start, s.range().start()) + s.text() + input.substring(s.range().end(), end);
            unique.putIfAbsent(text, new Suggestion(range, text));
        }
        List<Suggestion> sorted = new ArrayList<>(unique.values());
        sorted.sort(Comparator.comparing(Suggestion::text, String.CASE_INSENSITIVE_ORDER));
        return new Suggestions(range, List.copyOf(sorted));
    }

    public static Suggestions merge(String input, Collection<Suggestions> all) {
        List<Suggestion> suggestions = new ArrayList<>();
        all.forEach(s -> suggestions.addAll(s.list()));
        return create(input, suggestions);
    }
}
