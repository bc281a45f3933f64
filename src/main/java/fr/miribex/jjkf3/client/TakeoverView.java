package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.client.cinematic.Cinematics;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.StrugglePacket;
import fr.miribex.jjkf3.network.TakeoverPacket;
import fr.miribex.jjkf3.sukuna.Takeover;

import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The client's view of a takeover: the camera moves into Sukuna's body in
 * first person, and back to the player when the takeover ends.
 *
 * <p>The client holds no authoritative state of its own; the server runs the
 * takeover and sends its state over {@link TakeoverPacket}. This only decides,
 * whenever one is received, what view the player gets.
 *
 * <p>While it watches, {@link #onMovementInput} zeroes the movement input.
 */
@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class TakeoverView {
    /** The width of the struggle bar, in GUI pixels. */
    private static final int BAR_WIDTH = 160;

    /** The height of the struggle bar, in GUI pixels. */
    private static final int BAR_HEIGHT = 5;

    /** The distance from the top of the screen to the countdown, in GUI pixels. */
    private static final int TOP = 60;

    /** The bar's border. */
    private static final int FRAME = 0xC0101018;

    /** The bar's fill. */
    private static final int FILL = 0xFFE5484D;


    /** The colour of the HUD text. */
    private static final int TEXT = 0xFFF0D0D0;

    /**
     * Starts as over() so every handler returns early before the first packet arrives.
     * onLoggingOut puts it back to this.
     */
    private static TakeoverPacket state = TakeoverPacket.over();

    private TakeoverView() {
    }

    /**
     * Applies an update received from the server.
     */
    public static void accept(final TakeoverPacket packet) {
        // The state is replaced before release runs, so isWatching already answers false while the
        // camera is being handed back.
        state = packet;
        if (!packet.active()) {
            // The camera returns to the player whenever the packet says the
            // takeover is over.
            release();
        }
    }

    /** Whether a takeover is playing out. */
    public static boolean isWatching() {
        return state.active();
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        final Minecraft minecraft = Minecraft.m_91087_();
        // Runs once per tick, in the END phase only, and only while a takeover is active.
        if (event.phase != TickEvent.Phase.END || !state.active() || minecraft.f_91073_ == null) {
            return;
        }

        final Entity sukuna = minecraft.f_91073_.m_6815_(state.sukunaId());
        // Checked again every tick. An id that resolves to nothing is retried on the next tick,
        // and so is a camera already on Sukuna. While a cinematic plays, the switch waits for the
        // first tick after it ends.
        if (sukuna == null || minecraft.m_91288_() == sukuna || Cinematics.isPlaying()) {
            return;
        }

        // Into Sukuna's body, unless a cinematic holds the camera.
        minecraft.m_91118_(sukuna);
        minecraft.f_91066_.m_92157_(CameraType.FIRST_PERSON);
    }

    /** Hands the camera back to the player's own body, wherever it wandered. */
    private static void release() {
        final Minecraft minecraft = Minecraft.m_91087_();
        // Calling this when the camera is already on the player does nothing, so repeated over
        // packets are harmless.
        if (minecraft.f_91074_ != null && minecraft.m_91288_() != minecraft.f_91074_) {
            minecraft.m_91118_(minecraft.f_91074_);
        }
    }

    /**
     * Stills the local player's movement input while the takeover plays out.
     */
    @SubscribeEvent
    public static void onMovementInput(final MovementInputUpdateEvent event) {
        if (!state.active()) {
            return;
        }
        // Both axes and all six flags are cleared on every update, so no held key carries through
        // the takeover.
        final Input input = event.getInput();
        input.f_108567_ = 0.0F;
        input.f_108566_ = 0.0F;
        input.f_108568_ = false;
        input.f_108569_ = false;
        input.f_108570_ = false;
        input.f_108571_ = false;
        input.f_108572_ = false;
        input.f_108573_ = false;
    }

    /**
     * Turns a use press into a struggle, and cancels every interaction press
     * while the takeover plays out, swing included; {@code setCanceled} alone
     * still leaves the hand swinging.
     */
    @SubscribeEvent
    public static void onInteractionKey(final InputEvent.InteractionKeyMappingTriggered event) {
        if (!state.active()) {
            return;
        }
        // Only a use press sends a StrugglePacket, one per press. Every other interaction press is
        // just cancelled.
        if (event.isUseItem()) {
            Jjkf3Network.CHANNEL.sendToServer(new StrugglePacket());
        }
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    /**
     * Hides the hand for the span of the takeover.
     */
    @SubscribeEvent
    public static void onRenderHand(final RenderHandEvent event) {
        if (state.active()) {
            event.setCanceled(true);
        }
    }

    /** Forgets the takeover on disconnect. */
    @SubscribeEvent
    public static void onLoggingOut(final ClientPlayerNetworkEvent.LoggingOut event) {
        state = TakeoverPacket.over();
    }

    /**
     * The countdown, and the struggle bar below it.
     */
    static void render(
            final ForgeGui gui,
            final GuiGraphics graphics,
            final float partialTick,
            final int width,
            final int height) {
        final LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (!state.active() || player == null) {
            return;
        }

        final Font font = Minecraft.m_91087_().f_91062_;
        // SEANCE takes the toji keys, and every other mode takes the sukuna keys.
        final String holder = state.mode() == Takeover.Mode.SEANCE
                ? "hud.jjkf3.toji"
                : "hud.jjkf3.sukuna";
        // -1 marks an untimed takeover, whose key takes no argument. Any other value is passed as
        // the countdown's argument.
        final Component title = state.secondsLeft() == -1
                ? Component.m_237115_(holder + ".takeover_untimed")
                : Component.m_237110_(holder + ".takeover", state.secondsLeft());
        graphics.m_280653_(font, title, width / 2, TOP, TEXT);

        // The caption key comes from the mode's name, lowercased under Locale.ROOT so the key does
        // not change with the player's locale.
        if (!state.mode().resistible()) {
            // A mode that cannot be resisted gets a caption in place of the
            // struggle bar.
            final Component caption = Component.m_237115_(
                    "hud.jjkf3.sukuna." + state.mode().name().toLowerCase(Locale.ROOT));
            graphics.m_280653_(font, caption, width / 2, TOP + font.f_92710_ + 4, TEXT);
            return;
        }

        // Centres the bar. For example, a width of 427 gives a left edge of (427 - 160) / 2 = 133.
        final int left = (width - BAR_WIDTH) / 2;
        final int top = TOP + font.f_92710_ + 4;
        // The frame is one pixel larger than the bar on every side.
        graphics.m_280509_(left - 1, top - 1, left + BAR_WIDTH + 1, top + BAR_HEIGHT + 1, FRAME);
        // struggle is clamped to [0, 1], so a struggle of 0.5 fills round(160 * 0.5) = 80 pixels,
        // and anything above 1 fills the whole bar.
        graphics.m_280509_(left, top, left + Math.round(BAR_WIDTH * Mth.m_14036_(state.struggle(), 0.0F, 1.0F)),
                top + BAR_HEIGHT, FILL);

        graphics.m_280653_(
                font,
                Component.m_237115_("hud.jjkf3.sukuna.struggle"),
                width / 2,
                top + BAR_HEIGHT + 4,
                TEXT);
    }
}
