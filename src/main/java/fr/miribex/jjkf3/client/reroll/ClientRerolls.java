package fr.miribex.jjkf3.client.reroll;

import com.mojang.blaze3d.platform.InputConstants;

import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.RerollRequestPacket;
import fr.miribex.jjkf3.network.RerollStatePacket;
import fr.miribex.jjkf3.reroll.Draw;

import java.util.List;
import java.util.Optional;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The reroll menu: a key asks the server to open it, the screen renders the server's
 * {@link RerollStatePacket} and every control is sent as a {@link RerollRequestPacket}.
 */
public final class ClientRerolls {

    static final KeyMapping OPEN = new KeyMapping("key.jjkf3.rerolls", InputConstants.Type.KEYSYM,
            InputConstants.KEY_J, "key.categories.jjkf3");

    /**
     * Empty state used until the server first replies and after logout: closed, no rerolls, no
     * slots, no current draw.
     */
    private static RerollStatePacket state = new RerollStatePacket(false, 0, false, 0, List.of(), Optional.empty(), 0);

    /** A draw is being shown and the server has not yet been told it was seen. */
    private static boolean drawn;

    /** Set while one screen replaces another, so the closing screen is not taken as a real close. */
    private static boolean switching;

    private ClientRerolls() {}

    static RerollStatePacket state() {
        return state;
    }

    /**
     * An open screen is refreshed in place whatever the state says; a closed one is opened only
     * when the state asks for it.
     */
    public static void accept(RerollStatePacket received) {
        state = received;
        Minecraft minecraft = Minecraft.m_91087_();
        // Never replace a running roulette animation with the menu.
        if (minecraft.f_91080_ instanceof RerollScreen screen) {
            screen.refresh();
        } else if (received.open() && !(minecraft.f_91080_ instanceof RouletteScreen)) {
            minecraft.m_91152_(new RerollScreen());
        }
    }

    /** Shows the roulette for a draw the server made. */
    public static void reveal(Draw draw) {
        drawn = true;
        // The roulette replaces the reroll screen through switchTo, so the reroll screen's close
        // does not report the draw as seen.
        switchTo(new RouletteScreen(draw));
    }

    static void switchTo(Screen screen) {
        switching = true;
        // The finally clears the flag even if setting the screen throws, so later real closes are
        // still reported.
        try {
            Minecraft.m_91087_().m_91152_(screen);
        } finally {
            switching = false;
        }
    }

    /** Tells the server a shown draw was seen once its screen is really closed. */
    static void closed() {
        // Reports at most once per draw: the flag is cleared before sending.
        if (!switching && drawn) {
            drawn = false;
            request(RerollRequestPacket.Action.REVEALED, 0, Draw.Side.HUMAN);
        }
    }

    static void request(RerollRequestPacket.Action action, int slot, Draw.Side side) {
        Jjkf3Network.CHANNEL.sendToServer(new RerollRequestPacket(action, slot, side));
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    static final class Keys {
        private Keys() {}

        @SubscribeEvent
        public static void registerKeys(RegisterKeyMappingsEvent event) {
            event.register(OPEN);
        }
    }

    @Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    static final class Presses {
        private Presses() {}

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            Minecraft minecraft = Minecraft.m_91087_();
            if (event.phase != TickEvent.Phase.END || minecraft.f_91074_ == null) {
                return;
            }
            TechniqueCards.tick();
            // Drains every queued press so none is left over for a later tick; presses while any
            // screen is open are dropped.
            while (OPEN.m_90859_()) {
                if (minecraft.f_91080_ == null) {
                    request(RerollRequestPacket.Action.OPEN, 0, Draw.Side.HUMAN);
                }
            }
        }

        @SubscribeEvent
        public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
            // Resets to the same empty state used at startup so nothing from the last connection
            // shows on the next one.
            state = new RerollStatePacket(false, 0, false, 0, List.of(), Optional.empty(), 0);
            drawn = false;
            TechniqueCards.forget();
        }
    }
}
