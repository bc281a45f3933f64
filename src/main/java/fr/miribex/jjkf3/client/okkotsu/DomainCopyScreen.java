/*
 * Shows the received domain copies as a button grid and sends the clicked technique to the server
 * as a DomainCopyChoicePacket. The first cell is the random choice, sent as technique 0, and each
 * entry follows in order. The layout from columns() is shared by m_7856_ and the render method, so
 * the background panel always matches the buttons.
 */
package fr.miribex.jjkf3.client.okkotsu;

import fr.miribex.jjkf3.network.DomainCopiesPacket;
import fr.miribex.jjkf3.network.DomainCopyChoicePacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.reroll.PlayableTechnique;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Grille des copies de domaine : un clic choisit une copie, ou la laisse au hasard. Les entrées
 * privées du sure-hit apparaissent grisées.
 */
final class DomainCopyScreen extends Screen {

    private static final int COLUMNS = 3;
    private static final int BUTTON_WIDTH = 140;
    private static final int BUTTON_HEIGHT = 20;
    private static final int GAP = 4;
    private static final int MARGIN = 10;
    private static final int TOP = 50;

    private static final int TEXT = 0xFFE8E8F0;
    private static final int DIM = 0xFFA0A8B8;
    private static final int PANEL = 0xC0101820;

    private DomainCopiesPacket copies;

    DomainCopyScreen(DomainCopiesPacket copies) {
        super(Component.m_237115_("screen.jjkf3.domain_copy"));
        this.copies = copies;
    }

    /** Remplace les copies reçues et reconstruit les boutons, pour que le marquage suive la sélection. */
    void refresh(DomainCopiesPacket received) {
        this.copies = received;
        this.m_232761_();
    }

    @Override
    protected void m_7856_() {
        int columns = columns();
        // Centres the grid: with width 480 and 3 columns, (480 - 432 + 4) / 2 gives a left edge of
        // 26.
        int left = (this.f_96543_ - columns * (BUTTON_WIDTH + GAP) + GAP) / 2;

        addChoice(0, Component.m_237115_("screen.jjkf3.domain_copy.random"), true, left, TOP);
        for (int index = 0; index < copies.copies().size(); index++) {
            DomainCopiesPacket.Entry entry = copies.copies().get(index);
            // La première case est réservée au choix aléatoire.
            int cell = index + 1;
            // Cells fill row by row: index 2 becomes cell 3, which with 3 columns lands in column
            // 0 of row 1.
            int x = left + (cell % columns) * (BUTTON_WIDTH + GAP);
            int y = TOP + (cell / columns) * (BUTTON_HEIGHT + GAP);
            // A technique id with no PlayableTechnique is labelled with its raw number.
            Component name = PlayableTechnique.byId(entry.technique())
                    .map(PlayableTechnique::title)
                    .orElse(Component.m_237113_(String.valueOf(entry.technique())));
            addChoice(entry.technique(), name, entry.hasSureHit(), x, y);
        }
    }

    private int columns() {
        // At least one column even when the screen is narrower than one button.
        int fit = Math.max((this.f_96543_ - MARGIN * 2) / (BUTTON_WIDTH + GAP), 1);
        // Capped by the cell count, so a single copy plus the random cell gives 2 columns.
        return Math.min(Math.min(COLUMNS, fit), copies.copies().size() + 1);
    }

    private void addChoice(int technique, Component name, boolean hasSureHit, int x, int y) {
        // The random cell uses id 0, so it is the one marked when chosen() is 0.
        boolean chosen = technique == copies.chosen();
        Component label = chosen ? Component.m_237113_("» ").m_7220_(name).m_130946_(" «")
                .m_130940_(ChatFormatting.LIGHT_PURPLE) : name;
        Button button = Button.m_253074_(label, clicked -> Jjkf3Network.CHANNEL.sendToServer(
                        new DomainCopyChoicePacket(technique)))
                .m_252987_(x, y, BUTTON_WIDTH, BUTTON_HEIGHT)
                .m_253136_();
        // Les copies privées du sure-hit sont figées ; la copie déjà choisie reste visible mais inerte.
        button.f_93623_ = hasSureHit && !chosen;
        // The random cell passes true, so it never gets this tooltip.
        if (!hasSureHit) {
            button.m_257544_(Tooltip.m_257550_(Component.m_237115_("screen.jjkf3.domain_copy.no_sure_hit")));
        }
        this.m_142416_(button);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        int columns = columns();
        // This is the cell count (size + 1) divided by columns, rounded up: 4 copies in 3 columns
        // give 2 rows.
        int rows = (copies.copies().size() + columns) / columns;
        int panelWidth = columns * (BUTTON_WIDTH + GAP) + GAP;
        int panelLeft = (this.f_96543_ - panelWidth) / 2;
        // The panel starts 38 pixels above the grid so the title and hint drawn below sit on it.
        graphics.m_280509_(panelLeft - 6, TOP - 38, panelLeft + panelWidth + 6,
                TOP + rows * (BUTTON_HEIGHT + GAP) + 6, PANEL);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, TOP - 30, TEXT);
        graphics.m_280653_(this.f_96547_, Component.m_237115_("screen.jjkf3.domain_copy.hint"),
                this.f_96543_ / 2, TOP - 16, DIM);
        // Called last so the buttons draw over the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** L'écran ne met pas le jeu en pause. */
    @Override
    public boolean m_7043_() {
        return false;
    }
}
