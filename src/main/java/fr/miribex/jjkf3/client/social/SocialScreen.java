/*
 * Builds and draws the social panel from the latest snapshot held by ClientSocial, reading it
 * again each time widgets are laid out or the screen is drawn, so it keeps no copy of its own. The
 * layout method creates the side buttons, the text field, and then either team controls or
 * invitation join buttons. The draw method paints the panel, labels and roster in the same cells
 * those buttons sit in. refresh rebuilds the widgets when a new snapshot arrives while the screen
 * is open.
 */
package fr.miribex.jjkf3.client.social;

import fr.miribex.jjkf3.network.SocialRequestPacket;
import fr.miribex.jjkf3.network.SocialStatePacket;
import fr.miribex.jjkf3.social.Sides;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The social menu: the side pick at the top, the player's team — or the invitations waiting for them
 * — below. It decides nothing: every click is a request, and whatever it answers comes back as the
 * next {@link SocialStatePacket}, which rebuilds this screen's widgets.
 */
final class SocialScreen extends Screen {

    /** The panel's size; {@link #left} and {@link #top} center it. */
    private static final int WIDTH = 300;
    /**
     * The panel is 300 by 232 wide and high; on a screen 428 wide, for example, left is (428 -
     * 300) / 2 = 64.
     */
    private static final int HEIGHT = 232;

    /** A roster row's height. */
    private static final int ROW = 16;

    /** Rows per column of the roster, and the most members, or pending invitations, listed. */
    private static final int ROWS_PER_COLUMN = 4;
    /**
     * Both the layout and the drawing cap their loops at this value, so extra members or
     * invitations get neither a row nor a button.
     */
    private static final int MAX_ROWS = 2 * ROWS_PER_COLUMN;

    /** Where the roster's cells start; the invitations list aligns on it. */
    private static final int LIST_TOP = 94;

    private static final int PANEL = 0xE0101018;
    private static final int FRAME = 0xFF4A6A8A;
    private static final int TEXT = 0xFFE8E8F0;
    private static final int MUTED = 0xFF8A8A9A;
    private static final int TITLE = 0xFF9FD0FF;
    private static final int ONLINE = 0xFF55DD66;

    /**
     * Set when widgets are laid out and read by the drawing code and the cell helpers, so the
     * drawn panel and the buttons share one origin.
     */
    private int left;
    private int top;

    /**
     * Replaced by a new box on every layout; the lambdas on the create and invite buttons read
     * this field when they are pressed, so they send the current box's text.
     */
    private EditBox field;

    SocialScreen() {
        super(Component.m_237115_("screen.jjkf3.social"));
    }

    /**
     * Called by ClientSocial.accept when a snapshot arrives while this screen is showing.
     */
    void refresh() {
        // Rebuilding keeps what the player was typing.
        String typed = field == null ? "" : field.m_94155_();
        // The rebuild lays the widgets out again, which assigns a new box to field, so the text is
        // read from the old box first and written into the new one afterwards.
        m_232761_();
        if (field != null) {
            field.m_94144_(typed);
        }
    }

    @Override
    protected void m_7856_() {
        // Integer division centers the panel; an odd leftover pixel goes to the right or bottom.
        left = (f_96543_ - WIDTH) / 2;
        top = (f_96544_ - HEIGHT) / 2;

        SocialStatePacket state = ClientSocial.state();

        int x = left + 12;
        int inner = WIDTH - 24;
        // With an inner width of 276, each side button is (276 - 4) / 2 = 136 wide, and the second
        // one starts 140 to the right, leaving a 4-pixel gap.
        int half = (inner - 4) / 2;

        for (Sides.Side side : Sides.Side.values()) {
            int sx = x + (side == Sides.Side.SORCERER ? 0 : half + 4);
            Button button = m_142416_(Button.m_253074_(side.title(),
                            pressed -> ClientSocial.request(SocialRequestPacket.Action.SIDE,
                                    side.name().toLowerCase(Locale.ROOT)))
                    .m_252987_(sx, top + 36, half, 20).m_253136_());
            // A side button is clickable only while there is no lock and the player is not already
            // on that side; a player with no side can press either button.
            button.f_93623_ = state.lock() == Sides.Lock.NONE && state.side().filter(side::equals).isEmpty();
        }

        // The box is created even when teams are disabled, so refresh still has a box to read and
        // restore, but it is only added as a widget below.
        field = new EditBox(f_96547_, x, top + HEIGHT - 52, inner - 84, 18,
                Component.m_237115_("screen.jjkf3.social.field"));
        field.m_94199_(16);

        // With teams off, only the side buttons stay active, and the drawing code shows the
        // disabled message instead of a roster.
        if (!state.teamsEnabled()) {
            return;
        }

        if (state.team().isPresent()) {
            field.m_257771_(Component.m_237115_("screen.jjkf3.social.invite_hint").m_130940_(ChatFormatting.DARK_GRAY));
            m_142416_(field);

            Button invite = m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.social.invite"),
                            pressed -> ClientSocial.request(SocialRequestPacket.Action.INVITE, field.m_94155_()))
                    .m_252987_(x + inner - 80, top + HEIGHT - 53, 80, 20).m_253136_());
            // Every team member sees the invite button, but only the leader can press it.
            invite.f_93623_ = state.leader();

            m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.social.leave"),
                            pressed -> ClientSocial.request(SocialRequestPacket.Action.LEAVE, ""))
                    .m_252987_(x, top + HEIGHT - 28, inner, 20).m_253136_());

            // The leader gets a kick button beside every other member.
            List<SocialStatePacket.Member> members = state.members();
            // Kick buttons sit at the right end of the same cells the roster is drawn in: 36 wide
            // at cellX + 100, so they end at the cell's 136-pixel edge.
            for (int row = 0; row < Math.min(members.size(), MAX_ROWS); row++) {
                SocialStatePacket.Member member = members.get(row);
                if (state.leader() && !member.leader()) {
                    m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.social.kick"),
                                    pressed -> ClientSocial.request(SocialRequestPacket.Action.KICK,
                                            member.id().toString()))
                            .m_252987_(cellX(row) + cellWidth() - 36, cellY(row), 36, 14).m_253136_());
                }
            }
        } else {
            field.m_257771_(Component.m_237115_("screen.jjkf3.social.create_hint").m_130940_(ChatFormatting.DARK_GRAY));
            m_142416_(field);

            m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.social.create"),
                            pressed -> ClientSocial.request(SocialRequestPacket.Action.CREATE, field.m_94155_()))
                    .m_252987_(x + inner - 80, top + HEIGHT - 53, 80, 20).m_253136_());

            List<String> invitations = state.invitations();
            // Each join button captures its own team name, so pressing it sends the name shown on
            // that row.
            for (int row = 0; row < Math.min(invitations.size(), MAX_ROWS); row++) {
                String team = invitations.get(row);
                m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.social.join"),
                                pressed -> ClientSocial.request(SocialRequestPacket.Action.JOIN, team))
                        .m_252987_(cellX(row) + cellWidth() - 36, cellY(row), 36, 14).m_253136_());
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The background is drawn first, and the panel goes on top of it.
        m_280273_(graphics);

        graphics.m_280509_(left, top, left + WIDTH, top + HEIGHT, PANEL);
        graphics.m_280509_(left, top, left + WIDTH, top + 1, FRAME);
        graphics.m_280509_(left, top + HEIGHT - 1, left + WIDTH, top + HEIGHT, FRAME);
        graphics.m_280509_(left, top, left + 1, top + HEIGHT, FRAME);
        graphics.m_280509_(left + WIDTH - 1, top, left + WIDTH, top + HEIGHT, FRAME);

        // The title is centered on the panel's middle, 150 pixels from the left edge.
        graphics.m_280653_(f_96547_, f_96539_, left + WIDTH / 2, top + 8, TITLE);

        SocialStatePacket state = ClientSocial.state();
        int x = left + 12;

        // A player with no side is shown with the cursed spirit label.
        Component side = state.side().map(Sides.Side::title)
                .orElse(Component.m_237115_("side.jjkf3.cursed_spirit"));
        graphics.m_280430_(f_96547_, Component.m_237110_("screen.jjkf3.social.side", side),
                x, top + 24, TEXT);

        // A cooldown lock shows the seconds left from the snapshot; any other lock shows that
        // lock's own message.
        if (state.lock() == Sides.Lock.COOLDOWN) {
            graphics.m_280430_(f_96547_,
                    Component.m_237110_("message.jjkf3.side.locked.cooldown_left", state.sideCooldownSeconds()),
                    x, top + 60, MUTED);
        } else if (state.lock() != Sides.Lock.NONE) {
            graphics.m_280430_(f_96547_, state.lock().message(), x, top + 60, MUTED);
        }

        if (!state.teamsEnabled()) {
            graphics.m_280430_(f_96547_, Component.m_237115_("screen.jjkf3.social.teams_disabled"),
                    x, top + 80, MUTED);
        } else if (state.team().isPresent()) {
            graphics.m_280430_(f_96547_,
                    Component.m_237110_("screen.jjkf3.social.team", state.team().get()),
                    x, top + 80, TITLE);

            // Two columns: the left one fills first.
            List<SocialStatePacket.Member> members = state.members();
            // Rows 0 to 3 fill the left column and rows 4 to 7 fill the right one, as cellX and
            // cellY compute.
            for (int row = 0; row < Math.min(members.size(), MAX_ROWS); row++) {
                SocialStatePacket.Member member = members.get(row);
                int cellX = cellX(row);
                int cellY = cellY(row);

                // Status dot: green while the member is online.
                graphics.m_280509_(cellX, cellY + 4, cellX + 5, cellY + 9,
                        member.online() ? ONLINE : MUTED);

                Component name = member.leader()
                        ? Component.m_237113_(member.name()).m_7220_(Component.m_237115_("screen.jjkf3.social.leader"))
                        : Component.m_237113_(member.name());
                // Names are clipped to 136 - 52 = 84 pixels; drawn from cellX + 9, they end by
                // cellX + 93, before a kick button at cellX + 100.
                int room = cellWidth() - 52;
                String clipped = f_96547_.m_92854_(name, room).getString();
                graphics.m_280488_(f_96547_, clipped, cellX + 9, cellY + 3,
                        member.online() ? TEXT : MUTED);
            }
        } else {
            graphics.m_280430_(f_96547_, Component.m_237115_("screen.jjkf3.social.no_team"),
                    x, top + 80, TITLE);

            List<String> invitations = state.invitations();
            // The empty message takes the first invitation row's place, 3 pixels below the list
            // top, like a row's text.
            if (invitations.isEmpty()) {
                graphics.m_280430_(f_96547_, Component.m_237115_("screen.jjkf3.social.no_invitation"),
                        x, top + LIST_TOP + 3, MUTED);
            }
            for (int row = 0; row < Math.min(invitations.size(), MAX_ROWS); row++) {
                int cellX = cellX(row);
                // Clipped so a long team name does not run under the join button.
                String clipped = f_96547_.m_92854_(
                        Component.m_237110_("screen.jjkf3.social.invitation", invitations.get(row)),
                        cellWidth() - 40).getString();
                graphics.m_280488_(f_96547_, clipped, cellX, cellY(row) + 3, TEXT);
            }
        }

        // The widgets are drawn last so they show on top of the panel fill.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Cells walk down the first column before filling the second. */
    private int cellX(int index) {
        // For index 5: 5 / 4 = 1, so x = left + 12 + 140 = left + 152, the second column.
        return left + 12 + (index / ROWS_PER_COLUMN) * (cellWidth() + 4);
    }

    private int cellY(int index) {
        // For index 5: 5 % 4 = 1, so y = top + 94 + 16 = top + 110.
        return top + LIST_TOP + (index % ROWS_PER_COLUMN) * ROW;
    }

    private int cellWidth() {
        // The result is (300 - 24 - 4) / 2 = 136, the same width as the side buttons.
        return (WIDTH - 24 - 4) / 2;
    }

    /** The game keeps running while the menu is open. */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
