// Stand-in for playerAnimator: dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry, with only the members the mod calls.
package dev.kosmx.playerAnim.minecraftApi;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;
import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationRegistry {
    private static final Map<ResourceLocation, KeyframeAnimation> ANIMATIONS = new HashMap<>();

    private PlayerAnimationRegistry() {
    }

    public static KeyframeAnimation getAnimation(ResourceLocation id) {
        return ANIMATIONS.get(id);
    }

    public static void register(ResourceLocation id, KeyframeAnimation animation) {
        ANIMATIONS.put(id, animation);
    }

    /** Stub-only: loads {@code assets/<namespace>/player_animation/<name>.json} from the class path as {@code <namespace>:<name>}. */
    public static void jjkf3$load(String namespace) {
        URL folder = PlayerAnimationRegistry.class.getResource("/assets/" + namespace + "/player_animation");
        if (folder == null) return;
        try (Stream<Path> files = Files.list(Path.of(folder.toURI()))) {
            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                try (Reader in = Files.newBufferedReader(file)) {
                    JsonObject emote = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("emote");
                    String name = file.getFileName().toString().replace(".json", "");
                    // Only the end tick and the loop flag are read, so the animation gets no body
                    // parts or keyframes. playerAnimator reads the emote's moves into keyframes.
                    register(ResourceLocation.fromNamespaceAndPath(namespace, name),
                            new KeyframeAnimation(emote.get("endTick").getAsInt(), emote.get("isLoop").getAsBoolean()));
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }
}
