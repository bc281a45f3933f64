// Stand-in for Minecraft: net.minecraft.network.chat.MutableComponent, with only the members the mod calls.
// Literal text or a translation key with arguments; translations come from /assets/jjkf3/lang/en_us.json.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    public String text() {
        return text;
    }

    public String key() {
        return key;
    }

    public Object[] args() {
        return args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) {
        return m_7220_(Component.m_237113_(text));
    }

    public MutableComponent m_130940_(ChatFormatting format) {
        style = style.m_131140_(format);
        return this;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    @Override
    public List<Component> m_7360_() {
        return siblings;
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.siblings.addAll(siblings);
        copy.style = style;
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text != null ? text : format(Lang.MAP.getOrDefault(key, key), args));
        for (Component sibling : siblings) out.append(sibling.getString());
        return out.toString();
    }

    private static String format(String pattern, Object[] args) {
        StringBuilder out = new StringBuilder();
        int next = 0, length = pattern.length();
        for (int i = 0; i < length; i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= length) {
                out.append(c);
                continue;
            }
            if (pattern.charAt(i + 1) == '%') {
                out.append('%');
                i++;
                continue;
            }
            int k = i + 1;
            while (k < length && Character.isDigit(pattern.charAt(k))) k++;
            int index;
            if (k > i + 1 && k < length && pattern.charAt(k) == '$') {
                index = Integer.parseInt(pattern.substring(i + 1, k)) - 1;
                k++;
            } else {
                index = next++;
                k = i + 1;
            }
            // %d is filled here too, where Minecraft's translation format takes only %s and %%.
            if (k < length && (pattern.charAt(k) == 's' || pattern.charAt(k) == 'd')) {
                Object arg = index >= 0 && index < args.length ? args[index] : "";
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
                i = k;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Style is left out of equality and hash here, while Minecraft's MutableComponent compares
        // it too.
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key)
                && Arrays.equals(c.args, args) && c.siblings.equals(siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), siblings);
    }

    @Override
    public String toString() {
        // Gives the plain text here, where Minecraft's toString describes contents, style and
        // siblings.
        return getString();
    }

    private static final class Lang {
        static final Map<String, String> MAP = load();

        private static Map<String, String> load() {
            Map<String, String> map = new HashMap<>();
            // Only this mod's English file is read, so keys missing from it print as themselves;
            // Minecraft loads its own and every mod's language files.
            try (InputStream in = MutableComponent.class.getResourceAsStream("/assets/jjkf3/lang/en_us.json")) {
                if (in == null) return map;
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) map.put(entry.getKey(), entry.getValue().getAsString());
                }
            } catch (Exception e) {
                System.err.println("Could not read /assets/jjkf3/lang/en_us.json: " + e);
            }
            return map;
        }
    }
}
