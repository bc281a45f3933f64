/*
 * Builds a two-column screen: the left form collects a radius, entry and exit rules, a visibility
 * and a comma-separated list of barred names, and sends them to the server as a CreateVeilPacket.
 * The right column lists up to MAX_LISTED veils the server reported for this player, each with a
 * button that sends a destroy request. Form values live in the screen's fields, so widget
 * callbacks write into them and every widget rebuild reads them back as starting values. showOwned
 * stores the server's answer, marks it as received and rebuilds the widgets. Each frame redraws
 * the headers, a cost preview computed by Veils from the current form, and the owned list.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.network.CreateVeilPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.OwnVeilsPacket;
import fr.miribex.jjkf3.network.VeilRequestPacket;
import fr.miribex.jjkf3.veil.Veil;
import fr.miribex.jjkf3.veil.VeilRule;
import fr.miribex.jjkf3.veil.Veils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Form for raising a veil on the left, the player's own veils on the right.
 */
final class VeilScreen extends Screen {
    private static final int WIDTH = 220;
    private static final int ROW = 24;
    private static final int GAP = 10;
    private static final int DESTROY_WIDTH = 20;
    /**
     * Vertical step between listed veils: three text lines of LINE pixels plus 4 spare; the
     * destroy buttons use the same step, so each sits beside its veil's text.
     */
    private static final int LISTED_ROW = 34;
    private static final int LINE = 10;
    /**
     * Only the first five entries get text and a destroy button; any more are shown as a single
     * ellipsis.
     */
    private static final int MAX_LISTED = 5;

    /**
     * ARGB colours with full alpha, used for the text drawn in render and renderOwned.
     */
    private static final int MUTED = 0xFF8A97AA;
    private static final int TEXT = 0xFFE8F1FF;
    private static final int COST = 0xFF9FC8FF;

    /** Support block the veil is raised on; null when opened by key. */
    @Nullable
    private final BlockPos support;
    /**
     * Starting radius; the slider callback below only ever stores whole numbers here.
     */
    private double radius = 32.0;
    private VeilRule entry = VeilRule.ANYONE;
    private VeilRule exit = VeilRule.ANYONE;
    private Veil.Visibility visibility = Veil.Visibility.VISIBLE;
    /**
     * Reassigned on every widget rebuild, so it is null until the first one and must not be cached
     * elsewhere.
     */
    private EditBox barred;
    /** Keeps the barred names across widget rebuilds. */
    private String barredText = "";
    /**
     * Empty until showOwned runs; it then holds an unmodifiable copy of the server's list.
     */
    private List<OwnVeilsPacket.Entry> owned = List.of();
    /** Whether the server has answered with the player's veils yet. */
    private boolean listed;

    VeilScreen(@Nullable BlockPos support) {
        super(Component.m_237115_("screen.jjkf3.veil"));
        this.support = support;
    }

    /** Receives the player's own veils and rebuilds the widgets. */
    void showOwned(List<OwnVeilsPacket.Entry> veils) {
        // List.copyOf throws on a null list or null entries, and later changes to the caller's
        // list do not show here.
        this.owned = List.copyOf(veils);
        this.listed = true;
        // The rebuild creates a new edit box from barredText, so the typed names are saved first
        // or they would be lost; before the first build there is no box to read.
        if (barred != null) barredText = barred.m_94155_();
        // Rebuilding adds one destroy button per listed veil, matching the list that was just
        // stored.
        m_232761_();
    }

    /** Two columns side by side, each at most WIDTH wide. */
    private int columnWidth() {
        // Three gaps cover both outer edges and the space between columns, e.g. with f_96543_ at
        // 400: (400 - 30) / 2 = 185, below 220, so each column is 185 wide.
        return Math.min(WIDTH, (f_96543_ - 3 * GAP) / 2);
    }

    private int formLeft() {
        // Places the form so the two columns sit symmetrically around the centre with one GAP
        // between them, e.g. 200 - 185 - 5 = 10 for the example above.
        return f_96543_ / 2 - columnWidth() - GAP / 2;
    }

    private int listLeft() {
        // Starts GAP / 2 right of the centre, e.g. 205 in the same example, mirroring formLeft.
        return f_96543_ / 2 + GAP / 2;
    }

    @Override
    protected void m_7856_() {
        int left = formLeft();
        int top = f_96544_ / 2 - 72;
        int width = columnWidth();
        double min = Jjkf3Config.veils().minRadius();
        double max = Jjkf3Config.veils().maxRadius();

        m_142416_(new AbstractSliderButton(left, top, width, 20,
                radiusLabel(), (radius - min) / (max - min)) {
            @Override
            protected void m_5695_() {
                m_93666_(radiusLabel());
            }

            @Override
            protected void m_5697_() {
                // Rounded to whole blocks.
                VeilScreen.this.radius = Math.round(Mth.m_14139_(f_93577_, min, max));
            }
        });

        m_142416_(CycleButton.<VeilRule>m_168894_(rule -> label("rule", rule))
                .m_232502_(Arrays.asList(VeilRule.values()))
                .m_168948_(entry)
                .m_168936_(left, top + ROW, width, 20,
                        Component.m_237115_("screen.jjkf3.veil.entry"),
                        (button, value) -> entry = value));

        m_142416_(CycleButton.<VeilRule>m_168894_(rule -> label("rule", rule))
                .m_232502_(Arrays.asList(VeilRule.values()))
                .m_168948_(exit)
                .m_168936_(left, top + 2 * ROW, width, 20,
                        Component.m_237115_("screen.jjkf3.veil.exit"),
                        (button, value) -> exit = value));

        m_142416_(CycleButton.<Veil.Visibility>m_168894_(value -> label("visibility", value))
                .m_232502_(Arrays.asList(Veil.Visibility.values()))
                .m_168948_(visibility)
                .m_168936_(left, top + 3 * ROW, width, 20,
                        Component.m_237115_("screen.jjkf3.veil.visibility"),
                        (button, value) -> visibility = value));

        // Sits one GAP lower than the other rows, leaving room for the cost line drawn at top + 4
        // * ROW in render.
        barred = new EditBox(f_96547_, left, top + 4 * ROW + GAP, width, 18,
                Component.m_237115_("screen.jjkf3.veil.barred"));
        // Caps the typed barred names at 200 characters.
        barred.m_94199_(200);
        barred.m_257771_(Component.m_237115_("screen.jjkf3.veil.barred_hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
        // Restores text saved by showOwned, or the empty string on the first build.
        barred.m_94144_(barredText);
        m_142416_(barred);

        m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.veil.raise"),
                        button -> raise())
                .m_252987_(left, top + 5 * ROW + 16, width, 20)
                .m_253136_());

        // One destroy button beside each listed veil.
        for (int index = 0; index < Math.min(owned.size(), MAX_LISTED); index++) {
            // Read once per iteration so each button's lambda sends the id of its own veil, not
            // whatever sits at that index later.
            UUID id = owned.get(index).id();
            Button button = Button.m_253074_(Component.m_237113_("✕").m_130940_(ChatFormatting.RED),
                            b -> Jjkf3Network.CHANNEL.sendToServer(VeilRequestPacket.destroy(id)))
                    .m_257505_(Tooltip.m_257550_(Component.m_237115_("screen.jjkf3.veil.destroy")))
                    .m_252987_(listLeft() + columnWidth() - DESTROY_WIDTH, top + index * LISTED_ROW + 4,
                            DESTROY_WIDTH, 20)
                    .m_253136_();
            m_142416_(button);
        }

    }

    /** Describes a veil: its distance when in this dimension, otherwise its dimension. */
    private Component where(OwnVeilsPacket.Entry veil) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The veil counts as here only when the loaded level's dimension key, as a string, equals
        // the veil's dimension string.
        boolean here = minecraft.f_91073_ != null
                && minecraft.f_91073_.m_46472_().m_135782_().toString().equals(veil.dimension());
        if (!here || minecraft.f_91074_ == null) {
            return Component.m_237110_("screen.jjkf3.veil.elsewhere",
                    (int) veil.radius(), veil.dimension());
        }
        // Straight-line distance from the local player to the veil's centre, truncated to whole
        // blocks.
        int distance = (int) minecraft.f_91074_.m_20182_().m_82554_(veil.center());
        return Component.m_237110_("screen.jjkf3.veil.line", (int) veil.radius(), distance);
    }

    private static Component cost(OwnVeilsPacket.Entry veil) {
        // An anchored veil shows a fixed label instead of an upkeep figure.
        return veil.anchored()
                ? Component.m_237115_("screen.jjkf3.veil.anchored")
                : Component.m_237110_("screen.jjkf3.veil.upkeep", Math.round(veil.upkeep()));
    }

    private void renderOwned(GuiGraphics graphics, int top) {
        int left = listLeft();
        graphics.m_280430_(f_96547_, Component.m_237115_("screen.jjkf3.veil.yours"),
                left, top - 16, TEXT);

        // Nothing to list until the server has answered.
        if (!listed) return;

        if (owned.isEmpty()) {
            graphics.m_280430_(f_96547_, Component.m_237115_("screen.jjkf3.veil.none"),
                    left, top + 6, MUTED);
            return;
        }

        // Leaves room for the destroy button plus 6 pixels so clipped text never runs under it.
        int textWidth = columnWidth() - DESTROY_WIDTH - 6;
        for (int index = 0; index < Math.min(owned.size(), MAX_LISTED); index++) {
            OwnVeilsPacket.Entry veil = owned.get(index);
            int y = top + index * LISTED_ROW;

            Component entry = Component.m_237110_("screen.jjkf3.veil.in",
                    label("rule", veil.entry()));
            Component exit = Component.m_237110_("screen.jjkf3.veil.out",
                    label("rule", veil.exit()), cost(veil));

            graphics.m_280488_(f_96547_, f_96547_.m_92834_(
                    where(veil).getString(), textWidth), left, y, TEXT);
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(
                    entry.getString(), textWidth), left, y + LINE, COST);
            graphics.m_280488_(f_96547_, f_96547_.m_92834_(
                    exit.getString(), textWidth), left, y + 2 * LINE, COST);
        }
        // The ellipsis takes the row a sixth veil would have used.
        if (owned.size() > MAX_LISTED) {
            graphics.m_280488_(f_96547_, "…", left, top + MAX_LISTED * LISTED_ROW,
                    MUTED);
        }
    }

    private Component radiusLabel() {
        return Component.m_237110_("screen.jjkf3.veil.radius", (int) radius);
    }

    private static Component label(String kind, Enum<?> value) {
        // Builds keys such as "screen.jjkf3.veil.rule.anyone" for kind "rule" and ANYONE;
        // Locale.ROOT keeps the lower-casing the same in every user locale.
        return Component.m_237115_("screen.jjkf3.veil." + kind + "." + value.name()
                .toLowerCase(Locale.ROOT));
    }

    private List<String> barredNames() {
        // Splits on commas, trims and drops blanks, so "a, ,b," gives [a, b] and an empty box
        // gives an empty list.
        return Arrays.stream(barred.m_94155_().split(","))
                .map(String::trim)
                .filter(name -> !name.isEmpty())
                .toList();
    }

    private void raise() {
        // A null support becomes an empty Optional, telling the server the veil was raised by key
        // rather than on a block.
        Jjkf3Network.CHANNEL.sendToServer(new CreateVeilPacket(radius, entry, exit,
                visibility, barredNames(), Optional.ofNullable(support)));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);

        // Same anchor as the widget layout, so headings and the cost line line up with the form.
        int top = f_96544_ / 2 - 72;
        int form = formLeft() + columnWidth() / 2;

        graphics.m_280653_(f_96547_, Component.m_237115_("message.jjkf3.veil.chant")
                .m_130940_(ChatFormatting.ITALIC), f_96543_ / 2, top - 34, TEXT);
        graphics.m_280653_(f_96547_, f_96539_, form, top - 16, TEXT);

        // The preview is rebuilt from the current form every frame, so it follows slider and
        // button changes at once.
        Veils.Spec spec = new Veils.Spec(radius, entry, exit, barredNames(), visibility);
        // A veil raised on a support shows no upkeep.
        Component cost = support != null
                ? Component.m_237110_("screen.jjkf3.veil.cost_support", Math.round(Veils.castCost(spec)))
                : Component.m_237110_("screen.jjkf3.veil.cost",
                        Math.round(Veils.castCost(spec)), Math.round(Veils.upkeep(spec)));
        graphics.m_280653_(f_96547_, cost, form, top + 4 * ROW, COST);

        renderOwned(graphics, top);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
