// Stand-in for playerAnimator: dev.kosmx.playerAnim.minecraftApi.PlayerAnimationFactory, with only the members the mod calls.
package dev.kosmx.playerAnim.minecraftApi;

import dev.kosmx.playerAnim.api.layered.IAnimation;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface PlayerAnimationFactory {
    FactoryHolder ANIMATION_DATA_FACTORY = new FactoryHolder();

    IAnimation invoke(AbstractClientPlayer player);

    final class FactoryHolder {
        record Registration(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
        }

        final List<Registration> registrations = new ArrayList<>();

        private FactoryHolder() {
        }

        public void registerFactory(ResourceLocation id, int priority, PlayerAnimationFactory factory) {
            registrations.add(new Registration(id, priority, factory));
        }
    }
}
