/*
 * Shows the reroll panel from the last state ClientRerolls received and turns its buttons into
 * requests to the server. The init step lays out a side selector, a draw button, and save and
 * equip buttons for three slots, enabling each button only when the state allows it. Rendering
 * paints the panel, the current card or an empty placeholder, the reroll count and the slot
 * labels, then lets the buttons draw on top. refresh rebuilds the buttons when a new state
 * arrives. Removing the screen reports to ClientRerolls so a shown draw can be marked as seen.
 */
package fr.miribex.jjkf3.client.reroll;

import fr.miribex.jjkf3.network.RerollRequestPacket;
import fr.miribex.jjkf3.network.RerollStatePacket;
import fr.miribex.jjkf3.reroll.Draw;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The reroll panel: the current technique card with its rarity, the reroll count, the side to
 * draw for, and three save slots that can be saved into and equipped.
 */
final class RerollScreen extends Screen {

    private static final int WIDTH = 344;
    private static final int HEIGHT = 214;
    private static final int CARD_WIDTH = 100;
    private static final int CARD_HEIGHT = 136;
    /**
     * Left edge of the right-hand column, relative to the panel.
     */
    private static final int RIGHT = CARD_WIDTH + 28;
    /**
     * Vertical step between slot rows, shared by init and render so buttons and labels line up.
     * With rows starting at top + 112, slot 2 sits at top + 168 and ends at top + 188, inside the
     * 214-high panel.
     */
    private static final int ROW = 28;

    /**
     * Colours are ARGB. PANEL's alpha of 0xE0 leaves the panel slightly see-through.
     */
    private static final int PANEL = 0xE0101018;
    private static final int FRAME = 0xFF5A4A8A;
    private static final int TEXT = 0xFFE8E8F0;
    private static final int MUTED = 0xFF8A8A9A;
    private static final int TITLE = 0xFFD9B8FF;

    /** The chosen side is kept across openings of the screen. */
    private static Draw.Side side = Draw.Side.HUMAN;

    /**
     * Set in init and read by render, so render depends on init having run first.
     */
    private int left;
    private int top;

    RerollScreen() {
        super(Component.m_237115_("screen.jjkf3.rerolls"));
    }

    @Override
    public void m_7861_() {
        // ClientRerolls ignores this call while it is switching screens, so replacing this screen
        // with the roulette does not count as a close.
        ClientRerolls.closed();
        super.m_7861_();
    }

    /** Rebuilds the controls from the latest state. */
    void refresh() {
        this.m_232761_();
    }

    @Override
    protected void m_7856_() {
        // Integer centring: a 480-wide screen gives left = (480 - 344) / 2 = 68. A screen narrower
        // than 344 gives a negative left edge.
        left = (this.f_96543_ - WIDTH) / 2;
        top = (this.f_96544_ - HEIGHT) / 2;
        RerollStatePacket state = ClientRerolls.state();
        int x = left + RIGHT;
        // Right column width is 344 - 100 - 40 = 204, so it spans left + 128 to left + 332.
        int width = WIDTH - CARD_WIDTH - 40;

        // The callback writes the static side, so the choice survives rebuilds. Draw, save and
        // equip read side when clicked, not when built.
        this.m_142416_(CycleButton
                .<Draw.Side>m_168894_(value -> Component.m_237115_("screen.jjkf3.rerolls.side." + value.name().toLowerCase(Locale.ROOT)))
                .m_232502_(Arrays.asList(Draw.Side.values()))
                .m_168948_(side)
                .m_168936_(x, top + 40, width, 20, Component.m_237115_("screen.jjkf3.rerolls.side"),
                        (button, value) -> side = value));

        Button draw = this.m_142416_(Button.m_253074_(
                        Component.m_237115_(state.freeDraw() ? "screen.jjkf3.rerolls.draw_free" : "screen.jjkf3.rerolls.draw")
                                .m_130940_(ChatFormatting.BOLD),
                        button -> ClientRerolls.request(RerollRequestPacket.Action.DRAW, 0, side))
                .m_252987_(x, top + 64, width, 24)
                .m_253136_());
        // Drawing is possible with a free draw or at least one reroll left.
        draw.f_93623_ = state.freeDraw() || state.rerolls() > 0;

        for (int slot = 0; slot < 3; slot++) {
            int rowY = top + 112 + slot * ROW;
            boolean unlocked = slot < state.unlockedSlots();
            // The size check covers a state whose slot list is shorter than three. Locked slots
            // are always treated as empty.
            Optional<Draw> saved = unlocked && slot < state.slots().size() ? state.slots().get(slot) : Optional.empty();

            // Copied into an effectively final local so the lambdas below can capture it.
            int index = slot;
            // Save spans x + width - 104 to - 56, and equip spans - 52 to the column edge, leaving
            // a 4-pixel gap between them.
            Button save = this.m_142416_(Button.m_253074_(
                            Component.m_237115_("screen.jjkf3.rerolls.save"),
                            button -> ClientRerolls.request(RerollRequestPacket.Action.SAVE, index, side))
                    .m_252987_(x + width - 104, rowY, 48, 20)
                    .m_253136_());
            // Saving needs an unlocked slot and a current draw to save.
            save.f_93623_ = unlocked && state.current().isPresent();

            Component equipLabel = state.equipCooldownSeconds() > 0
                    ? Component.m_237110_("screen.jjkf3.rerolls.equip_wait", state.equipCooldownSeconds())
                    : Component.m_237115_("screen.jjkf3.rerolls.equip");
            Button equip = this.m_142416_(Button.m_253074_(
                            equipLabel,
                            button -> ClientRerolls.request(RerollRequestPacket.Action.EQUIP, index, side))
                    .m_252987_(x + width - 52, rowY, 52, 20)
                    .m_253136_());
            // Equipping needs a saved draw and no cooldown. Locked slots are always empty here, so
            // their equip button is never enabled.
            equip.f_93623_ = saved.isPresent() && state.equipCooldownSeconds() == 0;
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background and panel are painted first, and super is called last, so the buttons
        // appear over them.
        this.m_280273_(graphics);
        graphics.m_280509_(left, top, left + WIDTH, top + HEIGHT, PANEL);
        TechniqueCards.outline(graphics, left, top, WIDTH, HEIGHT, FRAME);
        graphics.m_280653_(f_96547_, f_96539_, left + WIDTH / 2, top + 8, TITLE);

        RerollStatePacket state = ClientRerolls.state();
        // The card spans left + 14 to left + 114, leaving a 14-pixel gap before the right column
        // at left + 128.
        int cardX = left + 14;
        int cardY = top + 26;
        Optional<Draw> current = state.current();
        if (current.isPresent()) {
            TechniqueCards.draw(graphics, TechniqueCards.Card.of(current.get()),
                    cardX, cardY, CARD_WIDTH, CARD_HEIGHT, true);
            Draw draw = current.get();
            // The rarity title sits 6 pixels below the card. The traits line sits 12 pixels lower
            // and is fitted to a width 10 pixels wider than the card.
            graphics.m_280653_(f_96547_, draw.rarity().title(),
                    cardX + CARD_WIDTH / 2, cardY + CARD_HEIGHT + 6, draw.rarity().color());
            traits(draw).ifPresent(traits -> TechniqueCards.fitted(graphics, traits,
                    cardX + CARD_WIDTH / 2, cardY + CARD_HEIGHT + 18, CARD_WIDTH + 10, MUTED));
        } else {
            // With no current draw, a dark box with a muted outline and the "none" text fills the
            // card area.
            graphics.m_280509_(cardX, cardY, cardX + CARD_WIDTH, cardY + CARD_HEIGHT, 0xFF1A1A24);
            TechniqueCards.outline(graphics, cardX, cardY, CARD_WIDTH, CARD_HEIGHT, MUTED);
            TechniqueCards.fitted(graphics, Component.m_237115_("screen.jjkf3.rerolls.none"),
                    cardX + CARD_WIDTH / 2, cardY + CARD_HEIGHT / 2 - 4, CARD_WIDTH - 8, MUTED);
        }

        int x = left + RIGHT;
        Component rerolls = state.freeDraw()
                ? Component.m_237115_("screen.jjkf3.rerolls.free")
                : Component.m_237110_("screen.jjkf3.rerolls.count", state.rerolls());
        graphics.m_280430_(f_96547_, rerolls, x, top + 26, TEXT);

        graphics.m_280430_(f_96547_, Component.m_237115_("screen.jjkf3.rerolls.slots"), x, top + 98, TITLE);
        for (int slot = 0; slot < 3; slot++) {
            int rowY = top + 112 + slot * ROW;
            Component label;
            int color;
            // The same unlocked test as in init, so a locked label always matches a locked button
            // row.
            if (slot >= state.unlockedSlots()) {
                label = Component.m_237115_("screen.jjkf3.rerolls.locked");
                color = MUTED;
            } else {
                Optional<Draw> saved = slot < state.slots().size() ? state.slots().get(slot) : Optional.empty();
                label = saved.map(draw -> TechniqueCards.Card.of(draw).title())
                        .orElse(Component.m_237115_("screen.jjkf3.rerolls.empty"));
                color = saved.map(draw -> draw.rarity().color()).orElse(MUTED);
            }
            // A 4-pixel bar in the rarity colour, or MUTED for empty and locked slots, marks each
            // row.
            graphics.m_280509_(x, rowY, x + 4, rowY + 20, color);
            graphics.m_280430_(f_96547_, label, x + 8, rowY + 6, color);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Joins the draw's bonus traits into one line, or nothing when it has none. */
    private static Optional<Component> traits(Draw draw) {
        // Entries after the first are prefixed with " · ". The first appends an empty string, so
        // six eyes plus cursed spirit gives the six-eyes text, a separator, then the cursed-spirit
        // text.
        MutableComponent traits = Component.m_237119_();
        boolean any = false;
        if (draw.traits().sixEyes()) {
            traits.m_7220_(Component.m_237115_("screen.jjkf3.rerolls.trait.six_eyes"));
            any = true;
        }
        if (draw.traits().massiveCursedEnergy()) {
            traits.m_130946_(any ? " · " : "").m_7220_(Component.m_237115_("screen.jjkf3.rerolls.trait.massive_cursed_energy"));
            any = true;
        }
        if (draw.side() == Draw.Side.CURSED_SPIRIT) {
            traits.m_130946_(any ? " · " : "").m_7220_(Component.m_237115_("screen.jjkf3.rerolls.side.cursed_spirit"));
            any = true;
        }
        return any ? Optional.of(traits) : Optional.empty();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
