// Stand-in for playerAnimator: dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess, with only the members the mod calls.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.AnimationStack;
import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

public final class PlayerAnimationAccess {
    private static final Map<AbstractClientPlayer, PlayerAssociatedAnimationData> DATA = new WeakHashMap<>();

    private PlayerAnimationAccess() {
    }

    public static synchronized PlayerAssociatedAnimationData getPlayerAssociatedData(AbstractClientPlayer player) {
        if (player == null) {
            throw new IllegalArgumentException("no player");
        }
        // The data sits in a weak map keyed by player, and the factories run on the first request.
        // playerAnimator keeps this data on the player and runs the factories when the player is
        // constructed.
        return DATA.computeIfAbsent(player, PlayerAssociatedAnimationData::new);
    }

    public static AnimationStack getPlayerAnimLayer(AbstractClientPlayer player) throws IllegalArgumentException {
        return getPlayerAssociatedData(player).stack;
    }

    public static final class PlayerAssociatedAnimationData {
        private final AnimationStack stack = new AnimationStack();
        private final Map<ResourceLocation, IAnimation> byId = new HashMap<>();

        private PlayerAssociatedAnimationData(AbstractClientPlayer player) {
            for (PlayerAnimationFactory.FactoryHolder.Registration r : PlayerAnimationFactory.ANIMATION_DATA_FACTORY.registrations) {
                IAnimation layer = r.factory().invoke(player);
                if (layer != null) {
                    byId.put(r.id(), layer);
                    stack.addAnimLayer(r.priority(), layer);
                }
            }
        }

        public IAnimation get(ResourceLocation id) {
            return byId.get(id);
        }

        public void set(ResourceLocation id, IAnimation animation) {
            IAnimation old = animation == null ? byId.remove(id) : byId.put(id, animation);
            if (old != null) {
                stack.removeLayer(old);
            }
        }
    }
}
