/*
 * Shows the puppet entries it was given, one row each, with buttons that send PuppetRequestPacket
 * requests to the server. The buttons are built in m_7856_ from the list and from three fields:
 * the edit box, the id being renamed and the id armed for destruction. rename and destroy change
 * those fields and then call m_232761_, so the rows come back with the new label or the edit box.
 * A rename is sent only when Enter is pressed in m_7933_, and m_88315_ draws the panel and text
 * before super draws the widgets.
 */
package fr.miribex.jjkf3.client.mechamaru;

import fr.miribex.jjkf3.content.mechamaru.PuppetOrder;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.PuppetListPacket;
import fr.miribex.jjkf3.network.PuppetRequestPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * One screen in which the whole platoon is handled: each puppet appears with its order and a
 * button to cycle it, a button to control it, and buttons to rename and to destroy it.
 */
final class PuppetScreen extends Screen {

    private static final int ROW_HEIGHT = 22;
    private static final int WIDTH = 420;
    private static final int TEXT = 0xFFE8E8F0;
    private static final int DIM = 0xFFA0A8B8;
    private static final int PANEL = 0xC0101820;
    private static final int TOP = 40;

    private final List<PuppetListPacket.Entry> puppets;
    private EditBox renaming;
    private UUID renamed;
    private UUID armedForDestruction;

    PuppetScreen(List<PuppetListPacket.Entry> puppets) {
        super(Component.m_237115_("screen.jjkf3.puppets"));
        this.puppets = puppets;
    }

    @Override
    protected void m_7856_() {
        // Centres the 420-wide panel: at a width of 854, left is 217. The button columns end at
        // left + 420, so they fill the panel to its right edge.
        int left = (f_96543_ - WIDTH) / 2;
        for (int index = 0; index < puppets.size(); index++) {
            PuppetListPacket.Entry puppet = puppets.get(index);
            // Rows are 22 pixels apart from y 40, so the third entry (index 2) sits at 84.
            int y = TOP + index * ROW_HEIGHT;
            m_142416_(Button.m_253074_(puppet.order().title(), button -> order(puppet))
                    .m_252987_(left + 170, y, 80, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.puppets.control"),
                    button -> send(PuppetRequestPacket.Action.CONTROL, puppet, "")).m_252987_(left + 254, y, 60, 18).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237115_("screen.jjkf3.puppets.rename"),
                    button -> rename(puppet, y)).m_252987_(left + 318, y, 50, 18).m_253136_());
            // Only the row whose id is armed shows the confirm label, so arming a second puppet
            // moves the prompt to that row.
            Component destroy = puppet.id().equals(armedForDestruction)
                    ? Component.m_237115_("screen.jjkf3.puppets.confirm")
                    : Component.m_237115_("screen.jjkf3.puppets.destroy");
            m_142416_(Button.m_253074_(destroy, button -> destroy(puppet)).m_252987_(left + 372, y, 48, 18).m_253136_());
        }
        // The edit box is added again here so that it survives when the widgets are built anew.
        if (renaming != null) {
            m_142416_(renaming);
            m_7522_(renaming);
        }
    }

    private void order(PuppetListPacket.Entry puppet) {
        PuppetOrder[] orders = PuppetOrder.values();
        // Cycles through the orders with a wrap-around: the last constant goes back to the first.
        PuppetOrder next = orders[(puppet.order().ordinal() + 1) % orders.length];
        Jjkf3Network.CHANNEL.sendToServer(new PuppetRequestPacket(
                PuppetRequestPacket.Action.ORDER, puppet.id(), "", next));
    }

    private void rename(PuppetListPacket.Entry puppet, int y) {
        // The id is kept so that the Enter handler can find the entry to rename.
        renamed = puppet.id();
        renaming = new EditBox(f_96547_, (f_96543_ - WIDTH) / 2 + 4, y, 160, 18,
                Component.m_237115_("screen.jjkf3.puppets.rename"));
        renaming.m_94199_(32);
        renaming.m_94144_(puppet.name());
        m_232761_();
    }

    private void destroy(PuppetListPacket.Entry puppet) {
        // Destruction takes two clicks, the first to arm and the second to send.
        if (puppet.id().equals(armedForDestruction)) {
            send(PuppetRequestPacket.Action.DESTROY, puppet, "");
            armedForDestruction = null;
        } else {
            armedForDestruction = puppet.id();
            m_232761_();
        }
    }

    private void send(PuppetRequestPacket.Action action, PuppetListPacket.Entry puppet, String name) {
        // Every request carries the puppet's current order and the given name, which is empty for
        // every action except a rename.
        Jjkf3Network.CHANNEL.sendToServer(new PuppetRequestPacket(action, puppet.id(), name, puppet.order()));
        // Taking control closes the screen.
        if (action == PuppetRequestPacket.Action.CONTROL) {
            m_7379_();
        }
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        if (renaming != null && (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER)) {
            // If no entry has the stored id, nothing is sent, but the edit state is still cleared.
            puppets.stream().filter(puppet -> puppet.id().equals(renamed)).findFirst().ifPresent(puppet ->
                    send(PuppetRequestPacket.Action.RENAME, puppet, renaming.m_94155_()));
            renaming = null;
            return true;
        }
        return super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = (f_96543_ - WIDTH) / 2;
        // The panel is at least one row high, so the empty-list message still fits inside it.
        graphics.m_280509_(left - 6, TOP - 26, left + WIDTH + 6, TOP + Math.max(puppets.size(), 1) * ROW_HEIGHT + 6, PANEL);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, TOP - 20, TEXT);

        if (puppets.isEmpty()) {
            graphics.m_280653_(f_96547_, Component.m_237115_("screen.jjkf3.puppets.none"),
                    f_96543_ / 2, TOP + 5, DIM);
        }
        for (int index = 0; index < puppets.size(); index++) {
            PuppetListPacket.Entry puppet = puppets.get(index);
            int y = TOP + index * ROW_HEIGHT;
            // The name is hidden on the row being renamed, because the edit box is drawn at the
            // same spot.
            if (renaming == null || !puppet.id().equals(renamed)) {
                graphics.m_280488_(f_96547_, puppet.name(), left + 4, y + 5, TEXT);
            }
            graphics.m_280488_(f_96547_, Math.round(puppet.health()) + " ♥  " + puppet.place(),
                    left + 100, y + 5, DIM);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
