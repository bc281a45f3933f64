/*
 * Reads the main Java sources as text and checks the resources against them. Every whole jjkf3
 * translation key written as a string literal must be in en_us.json, and titles built at run time
 * from enum names must translate. Every png or json named through Jjkf3.id must exist under
 * /assets/jjkf3/ on the classpath, and every .json or .mcmeta under the resources folder must
 * parse to a JSON object. The source and resource paths are relative to the working directory, so
 * the tests expect to run from the project root.
 */
package fr.miribex.jjkf3;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fr.miribex.jjkf3.content.mechamaru.PuppetOrder;
import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.reroll.Rarity;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The resources the code names exist and parse, and every translation key it uses is in en_us.json. */
class ResourcesTest {
    private static final Path SOURCES = Path.of("src/main/java");
    private static final Path RESOURCES = Path.of("src/main/resources");
    /** A string literal; the surrounding characters tell whether it is concatenated. */
    private static final Pattern LITERAL = Pattern.compile("(\\+\\s*)?\"([A-Za-z0-9_.]+)\"(\\s*\\+)?");
    /**
     * A key starts with one of these categories and holds jjkf3 somewhere after the dot:
     * "hud.jjkf3.throat" matches, "jjkf3.throat" does not.
     */
    private static final Pattern KEY = Pattern.compile(
            "(message|screen|hud|commands|key|item|block|entity|effect|container|itemGroup|technique|rarity|side"
                    + "|storage|puppet_order|death|gamerule)\\.[A-Za-z0-9_.]*jjkf3[A-Za-z0-9_.]*");
    /** Prefixes that TakeoverView extends at run time, held in a variable first. */
    private static final List<String> PREFIXES = List.of("hud.jjkf3.toji", "hud.jjkf3.sukuna");
    /**
     * Captures the path given to Jjkf3.id, for example "textures/x.png" out of
     * Jjkf3.id("textures/x.png").
     */
    private static final Pattern NAMED_FILE = Pattern.compile("Jjkf3\\.id\\(\"([a-z0-9_/.]+\\.(?:png|json))\"\\)");

    @Test
    void everyTranslationKeyTheCodeUsesIsInTheLanguageFile() throws IOException {
        JsonObject lang = json("/assets/jjkf3/lang/en_us.json");
        TreeSet<String> missing = new TreeSet<>();
        for (String source : sources()) {
            Matcher literal = LITERAL.matcher(source);
            while (literal.find()) {
                String text = literal.group(2);
                // A literal with a + on either side is only part of a key, as in "hud.jjkf3." +
                // name, so it cannot be checked alone.
                boolean concatenated = literal.group(1) != null || literal.group(3) != null;
                // Known prefixes and literals ending in a dot are key fragments too and are
                // skipped for the same reason.
                if (!concatenated && !PREFIXES.contains(text) && KEY.matcher(text).matches() && !text.endsWith(".")
                        && !lang.has(text)) {
                    missing.add(text);
                }
            }
        }
        // Comparing with an empty set makes a failure print every missing key, sorted by the
        // TreeSet.
        assertEquals(new TreeSet<>(), missing);

        // Keys built at run time from enum names render as text, not as their keys.
        List<Component> titles = new ArrayList<>();
        Stream.of(PlayableTechnique.values()).map(PlayableTechnique::title).forEach(titles::add);
        Stream.of(Rarity.values()).map(Rarity::title).forEach(titles::add);
        Stream.of(PuppetOrder.values()).map(PuppetOrder::title).forEach(titles::add);
        for (Component title : titles) {
            // A translatable title with no entry renders as its key, which contains .jjkf3., so
            // that text marks an untranslated title.
            assertFalse(title.getString().contains(".jjkf3."), title.getString());
        }
    }

    @Test
    void everyFileTheCodeNamesExistsAndEveryDataFileParses() throws IOException {
        for (String source : sources()) {
            Matcher named = NAMED_FILE.matcher(source);
            while (named.find()) {
                // The failure message is the path itself, so a missing file is named directly.
                assertNotNull(ResourcesTest.class.getResource("/assets/jjkf3/" + named.group(1)), named.group(1));
            }
        }
        try (Stream<Path> files = Files.walk(RESOURCES)) {
            // Only .json and .mcmeta files are parsed, and each must be an object, not an array or
            // a bare value.
            for (Path file : files.filter(path -> path.toString().endsWith(".json") || path.toString().endsWith(".mcmeta")).toList()) {
                assertTrue(JsonParser.parseString(Files.readString(file)).isJsonObject(), file.toString());
            }
        }
    }

    private static List<String> sources() throws IOException {
        try (Stream<Path> files = Files.walk(SOURCES)) {
            List<String> sources = new ArrayList<>();
            for (Path file : files.filter(path -> path.toString().endsWith(".java")).toList()) {
                sources.add(Files.readString(file).replaceAll("(?m)^\\s*(//|\\*|/\\*).*$", ""));
            }
            return sources;
        }
    }

    private static JsonObject json(String resource) throws IOException {
        try (InputStream in = ResourcesTest.class.getResourceAsStream(resource)) {
            // Fails with the resource name when the file is absent, before any reader is built.
            assertNotNull(in, resource);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
