// Stand-in host: the client side of the launcher: client set-up events, the local player and level, key presses, screens and frames.
package jjkf3host;

import com.mojang.blaze3d.platform.Window;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.init.JujutsucraftModKeyMappings;
import net.minecraft.Util;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The client, in the launcher's JVM. The client level mirrors the server level: it shows the same entity objects
 * (ids, positions and state are the server's), with the local player standing in for its server twin "Dev"; the
 * local player has the twin's id and UUID and follows its position and level each tick. This keeps the stand-in
 * small, as nothing is copied entity by entity; what the client knows of the mod's state still comes only from the
 * mod's packets. Each client tick posts ClientTickEvent START/END, lets held keys go and draws a frame.
 */
final class ClientStart {
    /** Milliseconds one tick adds to the clock that screens and HUDs animate with. */
    private static final long TICK_MILLIS = 50;
    private static final int BACKSPACE = 259;
    private static final int ESCAPE = 256;
    private static final Map<KeyMapping, Integer> HELD = new LinkedHashMap<>();
    private static List<NamedGuiOverlay> overlays = List.of();
    private static ServerPlayer twin;

    private ClientStart() {
    }

    /** The client's set-up events, on the mod bus; MenuScreens are bound in FMLClientSetupEvent's queued work. */
    static void setUp(IEventBus modBus) {
        modBus.post(new FMLClientSetupEvent());
        // The base mod's own key mappings exist from its client set-up on.
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        JujutsucraftModKeyMappings.registerKeyMappings(keys);
        modBus.post(keys);
        RegisterGuiOverlaysEvent overlaysEvent = new RegisterGuiOverlaysEvent();
        modBus.post(overlaysEvent);
        overlays = overlaysEvent.jjkf3$overlays();
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        // The renderers are built as on a resource reload, then the player renderers get their layers.
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        renderers.jjkf3$providers().forEach((type, provider) -> provider.m_174009_(context));
        Map<String, Object> skins = new HashMap<>();
        skins.put("default", new PlayerRenderer(context, false));
        skins.put("slim", new PlayerRenderer(context, true));
        modBus.post(new EntityRenderersEvent.AddLayers(skins));
        NetworkHooks.jjkf3$clientOpener = ClientStart::openMenu;
    }

    /** The client joins: its level and local player, and packets for the player run on this client. */
    static void join(Launcher launcher) {
        Minecraft minecraft = Minecraft.m_91087_();
        twin = launcher.player;
        minecraft.f_91074_ = new LocalPlayer(level(twin), new ClientPacketListener(twin.m_36316_()));
        minecraft.f_91074_.m_20234_(twin.m_19879_());
        minecraft.f_91074_.m_20084_(twin.m_20148_());
        follow();
        SimpleChannel.jjkf3$clientRunning = true;
    }

    static void leave() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(Minecraft.m_91087_().f_91074_));
        SimpleChannel.jjkf3$clientRunning = false;
    }

    /** A client level that shows the server level's entities; a new one when the twin changes level. */
    private static ClientLevel level(ServerPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91073_.jjkf3$mirror != player.m_9236_()) {
            minecraft.f_91073_ = new ClientLevel(player.m_9236_().m_46472_(), new net.minecraft.core.RegistryAccess());
            minecraft.f_91073_.jjkf3$mirror = player.m_9236_();
            minecraft.f_91073_.jjkf3$twin = player;
            minecraft.f_91073_.jjkf3$self = minecraft.f_91074_;
        }
        return minecraft.f_91073_;
    }

    /** The local player follows its twin's level, position and rotation. */
    private static void follow() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        ClientLevel level = level(twin);
        level.jjkf3$self = local;
        local.setLevel(level);
        local.m_7678_(twin.m_20185_(), twin.m_20186_(), twin.m_20189_(), twin.m_146908_(), twin.m_146909_());
    }

    static void tick(Launcher launcher) {
        Minecraft minecraft = Minecraft.m_91087_();
        Util.jjkf3$advanced += TICK_MILLIS;
        follow();
        minecraft.f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(minecraft.f_91074_, minecraft.f_91074_.f_108618_));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // A key held for n ticks goes up after the n-th.
        HELD.replaceAll((mapping, ticks) -> ticks - 1);
        HELD.entrySet().removeIf(held -> {
            if (held.getValue() > 0) return false;
            held.getKey().jjkf3$release();
            return true;
        });
        frame();
    }

    /**
     * One frame: the HUD overlays (with RenderGuiEvent and RenderGuiOverlayEvent around them), then the open screen
     * under the mouse; GuiGraphics.DRAWN holds the text drawn in it.
     */
    private static void frame() {
        Minecraft minecraft = Minecraft.m_91087_();
        Window window = minecraft.m_91268_();
        GuiGraphics graphics = new GuiGraphics();
        GuiGraphics.DRAWN.clear();
        GuiGraphics.DRAWN_AT.clear();
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 1.0F));
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(window, graphics, 1.0F));
        ForgeGui gui = new ForgeGui(minecraft);
        for (NamedGuiOverlay overlay : overlays) {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(window, graphics, 1.0F, overlay))) {
                overlay.overlay().render(gui, graphics, 1.0F, window.m_85445_(), window.m_85446_());
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(window, graphics, 1.0F, overlay));
            }
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, graphics, 1.0F));
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_88315_(graphics, mouse(0), mouse(1), 1.0F);
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 1.0F));
    }

    /** The mouse position in GUI coordinates (the window is twice the GUI's size). */
    private static int mouse(int axis) {
        Minecraft minecraft = Minecraft.m_91087_();
        return (int) (axis == 0 ? minecraft.f_91067_.m_91589_() : minecraft.f_91067_.m_91594_()) / 2;
    }

    /** A menu opened for the client's player: the client builds its menu from the extra data, and its screen. */
    private static void openMenu(AbstractContainerMenu serverMenu, int id, Component title, FriendlyByteBuf data) {
        Minecraft minecraft = Minecraft.m_91087_();
        @SuppressWarnings("unchecked")
        MenuType<AbstractContainerMenu> type = (MenuType<AbstractContainerMenu>) serverMenu.jjkf3$type();
        @SuppressWarnings("unchecked")
        MenuScreens.ScreenConstructor<AbstractContainerMenu, ?> screen =
                (MenuScreens.ScreenConstructor<AbstractContainerMenu, ?>) MenuScreens.SCREENS.get(type);
        if (screen == null) {
            System.out.println("No screen for menu " + serverMenu.getClass().getSimpleName());
            return;
        }
        AbstractContainerMenu menu = type.jjkf3$create(id, minecraft.f_91074_.m_150109_(), data);
        minecraft.f_91074_.f_36096_ = menu;
        minecraft.m_91152_(screen.m_96214_(menu, minecraft.f_91074_.m_150109_(), title));
    }

    /**
     * Client-only console inputs; false when the word is not one of them. {@code key <mapping> [<ticks>]} presses a
     * key mapping and holds it down through the next ticks (1 by default); {@code click [<label>]} clicks the widget
     * whose message renders to the label, else the text drawn with it, else the screen's centre; {@code type <text>}
     * types into the focused text field (the first one when the focus is elsewhere), {@code \b} being a Backspace;
     * {@code close} presses Escape on the open screen; {@code screen} draws a frame and prints the open screen and
     * the text drawn.
     */
    static boolean input(String word, String rest) {
        Minecraft minecraft = Minecraft.m_91087_();
        Screen screen = minecraft.f_91080_;
        switch (word) {
            case "key" -> {
                String[] parts = rest.split(" ");
                KeyMapping mapping = KeyMapping.jjkf3$byName(parts[0]);
                if (mapping == null) {
                    System.out.println("Unknown key mapping: " + parts[0]);
                } else {
                    mapping.jjkf3$press();
                    HELD.put(mapping, parts.length > 1 ? Integer.parseInt(parts[1]) : 1);
                }
            }
            case "click" -> {
                if (screen == null) {
                    System.out.println("No screen is open.");
                    return true;
                }
                frame();
                int[] at = rest.isEmpty() ? new int[] {screen.f_96543_ / 2, screen.f_96544_ / 2} : find(screen, rest);
                if (at == null) {
                    System.out.println("Nothing labelled " + rest + " on " + screen.getClass().getSimpleName());
                } else {
                    minecraft.f_91067_.jjkf3$moveTo(at[0] * 2, at[1] * 2);
                    screen.m_6375_(at[0], at[1], 0);
                }
            }
            case "type" -> {
                if (screen == null) {
                    System.out.println("No screen is open.");
                    return true;
                }
                if (!(screen.m_7222_() instanceof EditBox)) {
                    screen.m_6702_().stream().filter(EditBox.class::isInstance).findFirst()
                            .ifPresent(field -> screen.m_7522_((GuiEventListener) field));
                }
                for (int i = 0; i < rest.length(); i++) {
                    if (rest.startsWith("\\b", i)) {
                        screen.m_7933_(BACKSPACE, 0, 0);
                        i++;
                    } else {
                        screen.m_5534_(rest.charAt(i), 0);
                    }
                }
            }
            case "close" -> {
                if (screen != null) {
                    screen.m_7933_(ESCAPE, 0, 0);
                }
            }
            case "screen" -> {
                frame();
                System.out.println(screen == null ? "Screen: none"
                        : "Screen: " + screen.getClass().getSimpleName() + " \"" + screen.m_96636_().getString() + "\"");
                GuiGraphics.DRAWN.forEach(text -> System.out.println("  " + text));
                GuiGraphics.DRAWN.clear();
            }
            default -> {
                return false;
            }
        }
        return true;
    }

    /** The centre of the visible widget labelled so, else of that text as last drawn. */
    private static int[] find(Screen screen, String label) {
        for (GuiEventListener child : screen.m_6702_()) {
            if (child instanceof AbstractWidget widget && widget.f_93624_ && widget.m_6035_().getString().equals(label)) {
                var box = widget.m_264198_();
                return new int[] {box.m_274563_() + box.f_263770_() / 2, box.m_274449_() + box.f_263800_() / 2};
            }
        }
        return GuiGraphics.DRAWN_AT.get(label);
    }
}
