/*
 * Shows the pact offer as wrapped text with a title above it and two buttons below, drawn over a
 * translucent full-screen backdrop. The wrapped text is centred vertically from its line count
 * times the font's line height: initialisation places the buttons just under the text, and
 * rendering places the text's top and the title above it. Either button sends one answer packet to
 * the server and then closes the screen.
 */
package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PactAnswerPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineLabel;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Asks the player to accept or refuse the pact; the answer is sent to the server. */
public final class PactScreen extends Screen {

    private static final int WIDTH = 300;
    private static final int BUTTON = 120;

    /**
     * Colours in ARGB form, used for the offer text, the title and the backdrop.
     */
    private static final int TEXT = 0xFFE8D8D8;
    private static final int SUKUNA = 0xFFE04040;
    private static final int VEIL = 0xA0100000;

    private MultiLineLabel offer = MultiLineLabel.f_94331_;

    private PactScreen() {
        super(Component.m_237115_("screen.jjkf3.pact"));
    }

    public static void open() {
        Minecraft.m_91087_().m_91152_(new PactScreen());
    }

    @Override
    protected void m_7856_() {
        offer = MultiLineLabel.m_94341_(f_96547_, Component.m_237115_("screen.jjkf3.pact.offer"), WIDTH);
        // Bottom is half the height plus half the text block plus 16; with height 240, 3 lines and
        // line height 9 it is 120 + 27/2 (13 in integer division) + 16 = 149.
        int bottom = f_96544_ / 2 + offer.m_5770_() * f_96547_.f_92710_ / 2 + 16;

        // With width 320 the accept button spans 35 to 155 and the refuse button 165 to 285,
        // leaving a 10-pixel gap centred on the screen.
        m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.pact.accept"), button -> answer(true))
                .m_252987_(f_96543_ / 2 - BUTTON - 5, bottom, BUTTON, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.pact.refuse"), button -> answer(false))
                .m_252987_(f_96543_ / 2 + 5, bottom, BUTTON, 20)
                .m_253136_());
    }

    private void answer(boolean accepted) {
        Jjkf3Network.CHANNEL.sendToServer(new PactAnswerPacket(accepted));
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, VEIL);

        // Mirrors the sum in initialisation: with the numbers above, top is 120 - 13 = 107 and the
        // title sits 24 pixels higher, at 83.
        int top = f_96544_ / 2 - offer.m_5770_() * f_96547_.f_92710_ / 2;
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, top - 24, SUKUNA);
        offer.m_6514_(graphics, f_96543_ / 2, top, f_96547_.f_92710_, TEXT);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
