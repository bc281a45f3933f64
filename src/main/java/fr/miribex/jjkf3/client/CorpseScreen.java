package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.network.TakeAllPacket;
import fr.miribex.jjkf3.remains.CorpseMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * A Corpse's loot drawer: a plain chest-style grid and a take-all button.
 */
public final class CorpseScreen extends AbstractContainerScreen<CorpseMenu> {

  private static final ResourceLocation CHEST =
      ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/container/generic_54.png");

  private static final int ROW_HEIGHT = 18;
  private static final int TOP_BORDER = 17;
  private static final int BOTTOM_PART = 96;
  private static final int TAKE_ALL_WIDTH = 64;

  /** Fill colour for the unused area of the last loot row. */
  private static final int PANEL = 0xFFC6C6C6;

  public CorpseScreen(CorpseMenu menu, Inventory playerInventory, Component title) {
    super(menu, playerInventory, title);
    // 5 rows of loot at the top, then the player's own inventory.
    f_97727_ = 204;
    // The inventory title sits 94 pixels above the bottom, as in the vanilla chest layout.
    f_97731_ = f_97727_ - 94;
  }

  @Override
  protected void m_7856_() {
    super.m_7856_();
    m_142416_(Button.m_253074_(Component.m_237115_("container.jjkf3.corpse.take_all"),
            button -> Jjkf3Network.CHANNEL.sendToServer(new TakeAllPacket(f_97732_.f_38840_)))
        .m_252987_(f_97735_ + f_97726_ - TAKE_ALL_WIDTH - 7, f_97736_ + TOP_BORDER + 4 * ROW_HEIGHT + 1,
            TAKE_ALL_WIDTH, 16)
        .m_253136_());
  }

  @Override
  public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    // The background is drawn first and tooltips last so they sit above the slots.
    m_280273_(graphics);
    super.m_88315_(graphics, mouseX, mouseY, partialTick);
    m_280072_(graphics, mouseX, mouseY);
  }

  @Override
  protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    int rows = 5;
    // The loot grid and the player's inventory: the vanilla chest layout.
    graphics.m_280218_(CHEST, f_97735_, f_97736_, 0, 0, f_97726_, rows * ROW_HEIGHT + TOP_BORDER);
    // V offset 126 is where the vanilla chest texture's player-inventory part begins.
    graphics.m_280218_(CHEST, f_97735_, f_97736_ + rows * ROW_HEIGHT + TOP_BORDER, 0, 126,
        f_97726_, BOTTOM_PART);
    // The empty part of the last loot row, where the button sits instead.
    int hollowLeft = f_97735_ + 7 + 5 * ROW_HEIGHT;
    int hollowTop = f_97736_ + TOP_BORDER + (rows - 1) * ROW_HEIGHT;
    graphics.m_280509_(hollowLeft, hollowTop, f_97735_ + f_97726_ - 7, hollowTop + ROW_HEIGHT,
        PANEL);
  }
}
