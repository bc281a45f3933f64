/*
 * Builds its buttons from a snapshot of ClientDebtors' list, one row per debtor, and draws the row
 * texts itself during rendering. Collecting is a two-step state held in armedForCollection: the
 * first click stores the debtor's UUID and calls m_232761_, after which m_7856_ gives that row the
 * confirm label, and the second click sends a DebtRequestPacket to the server.
 * ClientDebtors.accept calls refresh when a new list arrives, which re-reads the snapshot the same
 * way.
 */
package fr.miribex.jjkf3.client.knuckle;

import fr.miribex.jjkf3.client.knuckle.journeymap.JourneyMapBridge;
import fr.miribex.jjkf3.network.DebtRequestPacket;
import fr.miribex.jjkf3.network.DebtorsPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Lists the debtors with their debt and place, with a map button when JourneyMap can show them and a
 * two-click collect button for those not bankrupt.
 */
final class DebtCollectionScreen extends Screen {

    private static final int ROW_HEIGHT = 22;
    private static final int WIDTH = 440;
    private static final int TOP = 40;

    private static final int TEXT = 0xFFE8E8F0;
    private static final int DIM = 0xFFA0A8B8;
    private static final int DEBT = 0xFFF2E07A;
    private static final int BANKRUPT = 0xFFC060D0;
    private static final int PANEL = 0xC0101820;

    /**
     * Snapshot taken at construction, the same immutable list object ClientDebtors holds; it is
     * replaced only through refresh.
     */
    private List<DebtorsPacket.Entry> debtors = ClientDebtors.debtors();
    /**
     * UUID of the row waiting for its confirming click, or null when none is armed; at most one
     * row is armed at a time.
     */
    private UUID armedForCollection;

    DebtCollectionScreen() {
        super(Component.m_237115_("screen.jjkf3.debt_collection"));
    }

    void refresh() {
        debtors = ClientDebtors.debtors();
        m_232761_();
    }

    @Override
    protected void m_7856_() {
        int left = (this.f_96543_ - WIDTH) / 2;
        // Buttons sit at fixed offsets inside the 440-wide column: the map button at left+300, 60
        // wide, and the collect button at left+364, 76 wide, ending exactly at left+440.
        for (int i = 0; i < debtors.size(); i++) {
            DebtorsPacket.Entry debtor = debtors.get(i);
            // Row i starts at y = 40 + 22i, so the third row starts at 84; the render pass draws
            // its text 5 pixels lower.
            int y = TOP + i * ROW_HEIGHT;
            // The map button needs both a connected bridge and a debtor in the viewer's current
            // dimension; a debtor without a location fails the dimension check.
            if (JourneyMapBridge.isAvailable() && sameDimension(debtor)) {
                m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.debt_collection.map"),
                                button -> showOnMap(debtor))
                        .m_252987_(left + 300, y, 60, 18).m_253136_());
            }
            // Bankrupt debtors get no collect button at all.
            if (!debtor.bankrupt()) {
                Component collect = debtor.debtor().equals(armedForCollection)
                        ? Component.m_237115_("screen.jjkf3.debt_collection.confirm")
                        : Component.m_237115_("screen.jjkf3.debt_collection.collect");
                // Two clicks: the first arms the row, the second sends the request.
                m_142416_(Button.m_253074_(collect, button -> collect(debtor))
                        .m_252987_(left + 364, y, 76, 18).m_253136_());
            }
        }
    }

    private void collect(DebtorsPacket.Entry debtor) {
        // A second click on the armed row sends the request and disarms; a click on a different
        // row moves the arm there instead of sending.
        if (debtor.debtor().equals(armedForCollection)) {
            Jjkf3Network.CHANNEL.sendToServer(new DebtRequestPacket(debtor.debtor()));
            armedForCollection = null;
        } else {
            armedForCollection = debtor.debtor();
            m_232761_();
        }
    }

    private void showOnMap(DebtorsPacket.Entry debtor) {
        debtor.location().ifPresent(location -> {
            m_7379_();
            JourneyMapBridge.showOnMap(location.pos());
        });
    }

    private boolean sameDimension(DebtorsPacket.Entry debtor) {
        // False when the client or its level is missing; otherwise it compares the debtor's
        // dimension with the current level's.
        return this.f_96541_ != null && this.f_96541_.f_91073_ != null
                && debtor.location()
                        .filter(location -> location.dimension().equals(
                                this.f_96541_.f_91073_.m_46472_().m_135782_()))
                        .isPresent();
    }

    private Component place(DebtorsPacket.Entry debtor) {
        Optional<DebtorsPacket.Location> location = debtor.location();
        // Three outcomes: "away" when there is no location or no local player, a text naming the
        // other dimension, or the straight-line distance rounded to whole blocks.
        if (location.isEmpty() || this.f_96541_ == null || this.f_96541_.f_91074_ == null) {
            return Component.m_237115_("screen.jjkf3.debt_collection.away");
        }
        if (!sameDimension(debtor)) {
            return Component.m_237110_("screen.jjkf3.debt_collection.elsewhere",
                    location.get().dimension().m_135815_());
        }
        // The distance from the player to the debtor's block is rounded by Math.round, so 12.6
        // shows as 13.
        double distance = this.f_96541_.f_91074_.m_20182_().m_82554_(Vec3.m_82512_(location.get().pos()));
        return Component.m_237110_("screen.jjkf3.debt_collection.distance", Math.round(distance));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = (this.f_96543_ - WIDTH) / 2;
        // The panel covers at least one row so the "none" message has room: with zero debtors it
        // spans TOP-26 to TOP+28, and with three debtors it reaches TOP+72.
        graphics.m_280509_(left - 6, TOP - 26, left + WIDTH + 6, TOP + Math.max(debtors.size(), 1) * ROW_HEIGHT + 6, PANEL);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, TOP - 20, TEXT);
        if (debtors.isEmpty()) {
            graphics.m_280653_(this.f_96547_,
                    Component.m_237115_("screen.jjkf3.debt_collection.none"), this.f_96543_ / 2, TOP + 5, DIM);
        }
        for (int i = 0; i < debtors.size(); i++) {
            DebtorsPacket.Entry debtor = debtors.get(i);
            int y = TOP + i * ROW_HEIGHT + 5;
            graphics.m_280488_(this.f_96547_, debtor.name(), left + 4, y, TEXT);
            Component debt = debtor.bankrupt()
                    ? Component.m_237115_("screen.jjkf3.debt_collection.bankrupt")
                    : Component.m_237110_("screen.jjkf3.debt_collection.debt",
                            String.format("%,d", Math.round(debtor.debt())));
            graphics.m_280430_(this.f_96547_, debt, left + 120, y,
                    debtor.bankrupt() ? BANKRUPT : DEBT);
            graphics.m_280430_(this.f_96547_, place(debtor), left + 190, y, DIM);
        }
        // Called after the panel and row text are drawn.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
