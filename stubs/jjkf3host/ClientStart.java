// Stand-in host: the client side of the launcher: client set-up events, the local player and level, key presses, screens and frames.
package jjkf3host;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.vertex.PoseStack;

import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationRegistry;

import fr.miribex.jjkf3.Jjkf3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.mcreator.jujutsucraft.init.JujutsucraftModKeyMappings;
import net.minecraft.Util;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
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
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The client, in the launcher's JVM. The client level mirrors the server level: it shows its blocks and the same entity objects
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
    /**
     * Every entity and hand is lit at full brightness here, where Minecraft uses the light at its
     * position.
     */
    private static final int LIGHT = 0xF000F0;
    private static final Map<KeyMapping, Integer> HELD = new LinkedHashMap<>();
    private static List<NamedGuiOverlay> overlays = List.of();
    private static ServerPlayer twin;
    private static String view = "";
    /** Space, pressed for the next tick; the sneak key, held until it is pressed again. */
    private static boolean jump, sneak;

    private ClientStart() {
    }

    /**
     * The client's set-up events, on the mod bus; MenuScreens are bound in FMLClientSetupEvent's queued work. The
     * resources load with them: the player animations, and the entity renderers.
     */
    static void setUp(IEventBus modBus) {
        modBus.post(new FMLClientSetupEvent());
        // The base mod's own key mappings exist from its client set-up on.
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        JujutsucraftModKeyMappings.registerKeyMappings(keys);
        modBus.post(keys);
        RegisterGuiOverlaysEvent overlaysEvent = new RegisterGuiOverlaysEvent();
        modBus.post(overlaysEvent);
        overlays = overlaysEvent.jjkf3$overlays();
        PlayerAnimationRegistry.jjkf3$load(Jjkf3.MOD_ID);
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
        level.jjkf3$twin = twin;
        local.setLevel(level);
        local.m_7678_(twin.m_20185_(), twin.m_20186_(), twin.m_20189_(), twin.m_146908_(), twin.m_146909_());
        // The server's word on sneaking and on the inventory reaches the client.
        local.m_20260_(twin.m_6144_());
        for (int i = 0; i < twin.m_150109_().m_6643_(); i++) {
            local.m_150109_().m_6836_(i, twin.m_150109_().m_8020_(i).m_41777_());
        }
        local.m_150109_().f_35977_ = twin.m_150109_().f_35977_;
    }

    static void tick(Launcher launcher) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The clock gains 50 ms a tick, however long the tick took; Minecraft's clock follows real
        // time.
        Util.jjkf3$advanced += TICK_MILLIS;
        twin = launcher.player; // a new object once Dev respawns
        follow();
        minecraft.f_91073_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        // The keyboard's input for this tick, from the motion the server has for the player; the client moves its own
        // player, so the server takes the motion, the sneak and the jump that the input's listeners leave.
        LocalPlayer local = minecraft.f_91074_;
        local.f_108618_.f_108572_ = jump;
        local.f_108618_.f_108573_ = sneak;
        jump = false;
        local.m_20256_(twin.m_20184_());
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(local, local.f_108618_));
        twin.m_20256_(local.m_20184_());
        local.m_20260_(local.f_108618_.f_108573_);
        twin.m_20260_(local.f_108618_.f_108573_);
        if (local.f_108618_.f_108572_) {
            launcher.jump();
        }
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
        view = world();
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

    /**
     * The world part of a frame, into the no-op renderer: what the crosshair rests on, the fog, the level's stages
     * with its entities (of which only name tags are drawn), then the hands in first person. Returns what it showed.
     */
    private static String world() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer local = minecraft.f_91074_;
        Camera camera = minecraft.f_91063_.m_109153_();
        camera.jjkf3$follow(minecraft.m_91288_());
        minecraft.f_91077_ = pick(local);
        ViewportEvent.ComputeFogColor colour = new ViewportEvent.ComputeFogColor(camera, 1.0F, 0.7F, 0.8F, 1.0F);
        MinecraftForge.EVENT_BUS.post(colour);
        // Only the terrain fog is read back below; what listeners make of the sky fog is dropped.
        MinecraftForge.EVENT_BUS.post(new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_SKY, camera, 1.0F, 0.0F, 192.0F, FogShape.CYLINDER));
        // A cancelled fog event's distances and shape are used, else the plain ones.
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_TERRAIN, camera, 1.0F, 176.0F, 192.0F, FogShape.CYLINDER);
        String fogged = MinecraftForge.EVENT_BUS.post(fog) ? String.format("%.0f-%.0f %s", fog.getNearPlaneDistance(),
                fog.getFarPlaneDistance(), fog.getFogShape()) : "176-192 CYLINDER";
        PoseStack pose = new PoseStack();
        MultiBufferSource buffers = minecraft.m_91269_().m_110104_();
        Vec3 eye = camera.m_90583_();
        EntityRenderDispatcher.jjkf3$nameTags.clear();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            if (stage == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                for (Entity entity : minecraft.f_91073_.entities()) {
                    if (entity != local && entity != minecraft.m_91288_()) {
                        minecraft.m_91290_().m_114384_(entity, entity.m_20185_() - eye.f_82479_, entity.m_20186_() - eye.f_82480_,
                                entity.m_20189_() - eye.f_82481_, entity.m_146908_(), 1.0F, pose, buffers, LIGHT);
                    }
                }
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, (int) minecraft.f_91073_.m_46467_(), 1.0F, camera));
        }
        List<String> hands = new ArrayList<>();
        for (InteractionHand hand : InteractionHand.values()) {
            // Swing and equip progress are always 0 here, so listeners see a hand at rest.
            if (minecraft.f_91066_.m_92176_() == CameraType.FIRST_PERSON && !MinecraftForge.EVENT_BUS.post(new RenderHandEvent(
                    hand, pose, buffers, LIGHT, 1.0F, local.m_146909_(), 0.0F, 0.0F, local.m_21120_(hand)))) {
                hands.add(hand.name());
            }
        }
        return String.format("View: fog %.2f %.2f %.2f, %s; hands %s; name tags %s", colour.getRed(), colour.getGreen(),
                colour.getBlue(), fogged, hands, EntityRenderDispatcher.jjkf3$nameTags);
    }

    /** What the crosshair rests on: the nearest entity within 3 blocks of the eyes along the look, else the block within 4.5. */
    private static HitResult pick(LocalPlayer player) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        // Reaches are fixed at the survival values here; Minecraft's grow in creative.
        HitResult hit = player.m_9236_().m_45547_(new ClipContext(eye, eye.m_82549_(look.m_82490_(4.5)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        double nearest = Math.min(9.0, hit.m_82450_().m_82557_(eye));
        for (Entity entity : player.m_9236_().entities()) {
            Vec3 at = entity == player ? null : entity.m_20191_().m_82371_(eye, eye.m_82549_(look.m_82490_(3.0))).orElse(null);
            if (at != null && at.m_82557_(eye) < nearest) {
                nearest = at.m_82557_(eye);
                hit = new EntityHitResult(entity, at);
            }
        }
        return hit;
    }

    /** The use (1) or attack (0) key press, posted before it acts: true when a listener cancelled it. */
    static boolean keyCancelled(int button) {
        // The mod reads no key mapping off the event.
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(button, null, InteractionHand.MAIN_HAND);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        if (event.shouldSwingHand()) {
            Minecraft.m_91087_().f_91074_.m_6674_(InteractionHand.MAIN_HAND);
        }
        return true;
    }

    /** The mouse position in GUI coordinates (the window is twice the GUI's size). */
    private static int mouse(int axis) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The GUI scale is fixed at 2, so a cursor at 640 gives 320; Minecraft's scale follows the
        // option and window.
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
     * {@code close} presses Escape on the open screen; {@code scroll <delta>} turns the mouse wheel; {@code turn <dx>
     * <dy>} moves the mouse, turning the view, and prints where it faces; {@code screen} draws a frame and prints the
     * open screen, what the world showed and the text drawn.
     */
    static boolean input(String word, String rest) {
        Minecraft minecraft = Minecraft.m_91087_();
        Screen screen = minecraft.f_91080_;
        switch (word) {
            case "jump" -> jump = true;
            case "sneak" -> sneak = !sneak;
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
            case "scroll" -> {
                // Without a screen the wheel scrolls the hotbar, unless a listener takes the scroll.
                double delta = Double.parseDouble(rest);
                if (screen == null && !MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta, mouse(0), mouse(1)))) {
                    twin.m_150109_().f_35977_ = Math.floorMod(twin.m_150109_().f_35977_ - (int) Math.signum(delta), 9);
                }
            }
            case "turn" -> {
                // With no screen open the mouse turns the view; the server takes the new facing, as from a move packet.
                String[] travel = rest.split(" ");
                if (screen == null) {
                    minecraft.f_91067_.jjkf3$travel(Double.parseDouble(travel[0]), Double.parseDouble(travel[1]));
                    minecraft.f_91067_.turnPlayer();
                    twin.m_146922_(minecraft.f_91074_.m_146908_());
                    twin.m_146926_(minecraft.f_91074_.m_146909_());
                }
                System.out.printf("Facing yaw %.1f, pitch %.1f%n", twin.m_146908_(), twin.m_146909_());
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
                System.out.println(view);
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
