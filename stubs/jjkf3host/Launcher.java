// Stand-in host: starts the mod the way Forge would (mod construction, subscribers, lifecycle events, a server with one player) and reads console lines.
package jjkf3host;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.miribex.jjkf3.Jjkf3;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ConfigTracker;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Launcher {
    /** The mod's own dimensions, loaded beside the overworld. */
    private static final List<String> MOD_DIMENSIONS = List.of("prison_realm", "inner_world");

    public final boolean client;
    public final MinecraftServer server = new MinecraftServer();
    public final Commands commands = new Commands();
    public final ServerLevel level;
    /** Dev: a new object once he respawns. */
    public ServerPlayer player;
    /** The players who logged out, by name, kept with their data until they log in again. */
    private final Map<String, ServerPlayer> offline = new HashMap<>();

    private Launcher(boolean client, boolean addon, Path gameDir) {
        this.client = client;
        FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        FMLPaths.jjkf3$setGameDir(gameDir);

        // Mod construction: the base mod first, as it is a dependency, then this mod.
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
        context.jjkf3$setActiveMod(JujutsucraftMod.MODID);
        new JujutsucraftMod(context);
        context.jjkf3$setActiveMod(Jjkf3.MOD_ID);
        new Jjkf3(context);
        registerSubscribers(context.getModEventBus());
        if (addon) {
            context.getModEventBus().register(ExampleAddon.class);
        }

        // Registration, attributes, configs and setup, in Forge's order.
        IEventBus modBus = context.getModEventBus();
        modBus.post(new RegisterEvent());
        registerVanilla();
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        EntityAttributeModificationEvent modification = new EntityAttributeModificationEvent();
        modBus.post(modification);
        modification.jjkf3$additions().forEach((type, additions) -> {
            var builder = DefaultAttributes.SUPPLIERS.get(type).toBuilder();
            additions.forEach(addition -> {
                if (addition.value() == null) builder.m_22266_(addition.attribute());
                else builder.m_22268_(addition.attribute(), addition.value());
            });
            DefaultAttributes.SUPPLIERS.put(type, builder.m_22265_());
        });
        modBus.post(new SpawnPlacementRegisterEvent());
        ConfigTracker.INSTANCE.jjkf3$loadConfigs(gameDir.resolve("config"));
        modBus.post(new FMLCommonSetupEvent());
        if (client) {
            ClientStart.setUp(modBus);
        }

        // The server: the overworld with a stone floor around the spawn, and the mod's dimensions.
        level = new ServerLevel(server, Level.f_46428_, new net.minecraft.core.RegistryAccess());
        server.addLevel(Level.f_46428_, level);
        for (String dimension : MOD_DIMENSIONS) {
            ResourceKey<Level> key = ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, Jjkf3.id(dimension));
            server.addLevel(key, new ServerLevel(server, key, new net.minecraft.core.RegistryAccess()));
        }
        for (int x = -32; x <= 32; x++) {
            for (int z = -32; z <= 32; z++) {
                level.m_7731_(new BlockPos(x, -1, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
        ServerLifecycleHooks.jjkf3$setServer(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        VanillaCommands.register(commands.getDispatcher());

        // One player logs in.
        login("Dev");
    }

    /**
     * A player logs in at the spawn, or one who left comes back where he was, with his data; the first one is Dev, the
     * local player's twin on a client. A name that is online is refused.
     */
    public ServerPlayer login(String name) {
        if (server.m_6846_().m_11255_(name) != null) {
            throw new IllegalArgumentException(name + " is already online");
        }
        ServerPlayer joined = offline.remove(name);
        if (joined == null) {
            // Unlike Minecraft's offline-mode UUID, which hashes the name behind an
            // "OfflinePlayer:" prefix, this hashes the bare name.
            joined = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
            joined.f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), joined);
            joined.m_7678_(level.m_220360_().m_123341_() + 0.5, level.m_220360_().m_123342_(), level.m_220360_().m_123343_() + 0.5, 0, 0);
        }
        server.m_6846_().add(joined);
        if (player == null) {
            player = joined;
            SimpleChannel.jjkf3$clientPlayer = player;
            if (client) {
                ClientStart.join(this);
            }
        }
        joined.m_9236_().m_7967_(joined);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    /** A player leaves as Forge has him leave: PlayerLoggedOutEvent, then out of the player list and of his level. */
    private void logout(String name) {
        ServerPlayer leaving = server.m_6846_().m_11255_(name);
        if (leaving == null) {
            System.out.println(name + " is not online.");
            return;
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
        server.m_6846_().remove(leaving);
        leaving.m_9236_().jjkf3$leave(leaving);
        offline.put(leaving.m_36316_().getName(), leaving);
        System.out.println(leaving.m_36316_().getName() + " left the game.");
    }

    /** Starts the mod and its server; {@code gameDir} holds the config folder. */
    public static Launcher start(boolean client, Path gameDir) {
        return start(client, false, gameDir);
    }

    /** As above; with {@code addon}, the example add-on (ExampleAddon) registers its technique too. */
    public static Launcher start(boolean client, boolean addon, Path gameDir) {
        return new Launcher(client, addon, gameDir);
    }

    public static void main(String[] args) throws IOException {
        boolean client = Arrays.asList(args).contains("--client");
        Launcher launcher = start(client, Arrays.asList(args).contains("--addon"), Path.of("run"));
        System.out.println("Started " + (client ? "client" : "server") + "; player Dev logged in.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                launcher.run(line.trim());
            }
        }
        launcher.stop();
        System.out.println("Server stopped.");
    }

    /** Runs one console line and returns what it printed. */
    public String input(String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new TeeStream(out, captured), true, StandardCharsets.UTF_8));
        try {
            run(line);
        } finally {
            System.out.flush();
            System.setOut(out);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    private void run(String line) {
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        try {
            switch (line.startsWith("/") ? "/" : words[0]) {
                case "/" -> commands.performPrefixedCommand(source(), line);
                case "tick" -> tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
                case "use" -> use(rest);
                case "attack" -> attack(rest);
                // On a client, the keys go through the local player's movement input (ClientStart).
                case "sneak" -> {
                    if (client) ClientStart.input(words[0], rest);
                    else player.m_20260_(!player.m_6144_());
                }
                case "slot" -> player.m_150109_().f_35977_ = Integer.parseInt(rest);
                case "drop" -> drop();
                case "var" -> variable(rest.split(" ", 2));
                case "login" -> System.out.println(login(rest).m_36316_().getName() + " logged in.");
                case "logout" -> logout(rest);
                case "respawn" -> respawn(rest);
                case "jump" -> {
                    if (client) ClientStart.input(words[0], rest);
                    else jump();
                }
                case "mine" -> mine(rest.split(" "));
                default -> {
                    if (!client || !ClientStart.input(words[0], rest)) {
                        System.out.println("Unknown input: " + line);
                    }
                }
            }
        } catch (CommandSyntaxException | RuntimeException e) {
            System.out.println("Error: " + e.getMessage());
        }
    }

    /** The player's command source, at permission level 4. */
    public CommandSourceStack source() {
        // This always uses level 4, whatever the player's op level. In Minecraft a player's
        // commands run at his own permission level.
        return new CommandSourceStack(player, player.m_20182_(), player.m_284548_(), server, 4, player.m_36316_().getName());
    }

    /** Runs n server ticks: tick events, levels, their entities, queued work. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, server));
            server.tick();
            for (ServerLevel each : server.m_129785_()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, each, () -> true));
                each.tick();
                for (Entity entity : List.copyOf(each.entities())) {
                    if (!entity.m_213877_() && entity.m_9236_() == each) {
                        each.guardEntityTick(Entity::m_8119_, entity);
                    }
                }
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, each, () -> true));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, server));
            if (client) {
                ClientStart.tick(this);
            }
        }
    }

    /**
     * Right-click with the held item: on the entity or block named, or in the air, falling through to the held item's
     * own use when the entity or block does not take it. On a client the key press is posted first, and the client
     * half of the use runs, with the local player in the client level, before the server's.
     */
    private void use(String target) throws CommandSyntaxException {
        if (client && ClientStart.keyCancelled(1)) {
            return;
        }
        if (client) {
            use(target, Minecraft.m_91087_().f_91074_);
        }
        use(target, player);
    }

    private void use(String target, Player user) throws CommandSyntaxException {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack held = user.m_21120_(hand);
        // The player's own level, which is not the overworld once he has been sent elsewhere.
        Level here = user.m_9236_();
        String[] xyz = target.split(" ");
        InteractionResult result = InteractionResult.PASS;
        if (xyz.length == 3) {
            BlockPos pos = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(user, hand, pos, hit, Direction.UP);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                result = event.getCancellationResult();
            } else {
                BlockState state = here.m_8055_(pos);
                // Unlike Minecraft, the block's own use runs even when the player sneaks with an
                // item in hand. The event's useBlock and useItem results are also ignored here.
                result = state.m_60734_().m_6227_(state, here, pos, user, hand, hit);
                if (!result.m_19077_()) {
                    result = held.m_41720_().m_6225_(new UseOnContext(user, hand, hit));
                }
            }
        } else if (!target.isEmpty()) {
            Entity entity = entity(target);
            // As Forge: first the click at a point of the entity (its middle, as the console does not aim), then, unless
            // that took it, the click on the entity.
            PlayerInteractEvent.EntityInteractSpecific specific = new PlayerInteractEvent.EntityInteractSpecific(user, hand, entity, new Vec3(0, entity.m_20206_() / 2, 0));
            if (MinecraftForge.EVENT_BUS.post(specific)) {
                result = specific.getCancellationResult();
            }
            if (!result.m_19077_()) {
                PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(user, hand, entity);
                if (MinecraftForge.EVENT_BUS.post(event)) {
                    result = event.getCancellationResult();
                } else {
                    result = entity.m_6096_(user, hand);
                    if (!result.m_19077_() && entity instanceof net.minecraft.world.entity.LivingEntity living) {
                        result = held.m_41720_().m_6880_(held, user, living, hand);
                    }
                }
            }
        }
        if (result == InteractionResult.PASS && !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(user, hand))) {
            held.m_41720_().m_7203_(here, user, hand);
        }
    }

    /** Left-click on an entity: the attack event, then a player hit with the attack damage; on a client, the key press first. */
    private void attack(String target) throws CommandSyntaxException {
        Entity entity = entity(target);
        if (client && ClientStart.keyCancelled(0) || MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, entity))) {
            return;
        }
        player.m_6674_(InteractionHand.MAIN_HAND);
        // The damage is the bare attack-damage attribute. Minecraft's Player.attack also scales it
        // by the attack cooldown and adds critical and enchantment bonuses, and none of that
        // happens here.
        entity.m_6469_(player.m_269291_().m_269075_(player), (float) player.attributeValue(Attributes.f_22281_));
    }

    /** Space on the ground: the jump's upward speed (more under Jump Boost), then LivingJumpEvent, whose listeners may change it. */
    void jump() {
        if (!player.m_20096_()) {
            System.out.println("Dev is not on the ground.");
            return;
        }
        net.minecraft.world.effect.MobEffectInstance boost = player.m_21124_(MobEffects.f_19603_);
        Vec3 motion = player.m_20184_();
        // The jump has no forward push for sprinting, which Minecraft's jump adds.
        player.m_20334_(motion.f_82479_, 0.42 + (boost == null ? 0 : 0.1 * (boost.m_19564_() + 1)), motion.f_82481_);
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(player));
    }

    /**
     * Left-click on a block, held until it breaks: LeftClickBlock, BreakSpeed (at the bare hand's speed) and BreakEvent;
     * the block is broken unless one of them is cancelled. On a client, the key press first.
     */
    private void mine(String[] xyz) {
        BlockPos pos = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
        Level here = player.m_9236_();
        BlockState state = here.m_8055_(pos);
        String at = pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
        if (state.m_60795_()) {
            System.out.println("There is no block at " + at + ".");
        } else if (client && ClientStart.keyCancelled(0)
                || MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP))
                || MinecraftForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, state, 1.0F, pos))
                || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(here, pos, state, player))) {
            System.out.println("The block at " + at + " was not broken.");
        } else {
            // The block turns to air with no drops and no tool wear, unlike a survival break in
            // Minecraft, which drops the block's loot.
            here.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
            System.out.println("Dev broke the block at " + at + ".");
        }
    }

    /**
     * Sets one of Dev's base-mod player variables by field name, as the base mod's progression would, and syncs them;
     * with no value, prints it.
     */
    private void variable(String[] field) {
        JujutsucraftModVariables.PlayerVariables vars = player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve().orElseThrow();
        try {
            Field found = JujutsucraftModVariables.PlayerVariables.class.getField(field[0]);
            Class<?> type = found.getType();
            if (field.length > 1) {
                found.set(vars, type == double.class ? Double.parseDouble(field[1]) : type == boolean.class ? Boolean.parseBoolean(field[1]) : field[1]);
                vars.syncPlayerVariables(player);
            }
            System.out.println(field[0] + " = " + found.get(vars));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("No player variable " + field[0]);
        }
    }

    /**
     * The death screen's Respawn button, Dev's or a named player's: as Forge does, a new player object takes the dead
     * one's place at his respawn point (else the spawn), cloned from it (PlayerEvent.Clone), then PlayerRespawnEvent.
     */
    private void respawn(String name) {
        ServerPlayer dead = name.isEmpty() ? player : server.m_6846_().m_11255_(name);
        if (dead == null) {
            System.out.println(name + " is not online.");
            return;
        }
        if (dead.m_6084_()) {
            System.out.println(dead.m_36316_().getName() + " is not dead.");
            return;
        }
        BlockPos at = dead.m_8961_();
        // The respawn point is used as stored. Minecraft also checks that its bed or anchor still
        // stands before using it.
        ServerLevel home = at == null ? null : server.m_129880_(dead.m_8963_());
        if (home == null) {
            home = level;
            at = level.m_220360_();
        }
        server.m_6846_().remove(dead);
        dead.m_146870_();
        ServerPlayer reborn = new ServerPlayer(server, home, dead.m_36316_());
        reborn.f_8906_ = new ServerGamePacketListenerImpl(server, new Connection(PacketFlow.SERVERBOUND), reborn);
        reborn.m_20234_(dead.m_19879_());
        reborn.m_9158_(dead.m_8963_(), dead.m_8961_(), dead.m_8962_(), dead.m_8964_(), false);
        reborn.setGameMode(dead.f_8941_.m_9290_());
        // What Minecraft and Forge carry over a death: the inventory and experience under keepInventory, and the persisted data.
        if (level.m_46469_().m_46207_(GameRules.f_46133_)) {
            reborn.m_150109_().m_36006_(dead.m_150109_());
            reborn.f_36078_ = dead.f_36078_;
            reborn.f_36079_ = dead.f_36079_;
            reborn.f_36080_ = dead.f_36080_;
        }
        reborn.getPersistentData().m_128365_("PlayerPersisted", dead.getPersistentData().m_128469_("PlayerPersisted"));
        reborn.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, dead.m_8962_(), 0);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(reborn, dead, true));
        if (dead == player) {
            player = reborn;
            SimpleChannel.jjkf3$clientPlayer = player;
        }
        server.m_6846_().add(reborn);
        home.m_7967_(reborn);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(reborn, false));
        System.out.println(reborn.m_36316_().getName() + " respawned in " + home.m_46472_().m_135782_() + " at " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_());
    }

    /** Q: one of the held items is thrown, unless ItemTossEvent is cancelled. */
    private void drop() {
        ItemStack one = player.m_150109_().getSelected().m_41620_(1);
        player.capturedDrops = new ArrayList<>();
        ItemEntity item = player.m_7197_(one, false, true);
        player.capturedDrops = null;
        if (item != null && !MinecraftForge.EVENT_BUS.post(new ItemTossEvent(item, player))) {
            player.m_9236_().m_7967_(item);
        }
    }

    /** One entity by selector, name or UUID. */
    public Entity entity(String selector) throws CommandSyntaxException {
        List<? extends Entity> found = EntitySelector.parse(new StringReader(selector)).findEntities(source());
        if (found.isEmpty()) {
            throw new IllegalArgumentException("No entity was found: " + selector);
        }
        return found.get(0);
    }

    public void stop() {
        if (client) {
            ClientStart.leave();
        }
        server.m_6846_().m_11314_().forEach(online -> MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(online)));
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppingEvent(server));
        MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.server.ServerStoppedEvent(server));
    }

    /** Registers every class of the mod annotated @Mod.EventBusSubscriber on its bus; client-only ones only on a client. */
    private void registerSubscribers(IEventBus modBus) {
        Path root;
        try {
            root = Path.of(Jjkf3.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.resolve("fr/miribex/jjkf3"))) {
            files.filter(file -> file.toString().endsWith(".class"))
                    .forEach(file -> names.add(root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "")));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        names.sort(null);
        for (String name : names) {
            Class<?> type;
            try {
                type = Class.forName(name, false, Launcher.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) {
                continue;
            }
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
    }

    /** The vanilla items and effects the console commands may name, under their minecraft: ids. */
    private static void registerVanilla() {
        for (Field field : Items.class.getFields()) {
            Object value = staticValue(field);
            if (value instanceof Item item && !ForgeRegistries.ITEMS.containsKey(new ResourceLocation(item.toString()))) {
                ForgeRegistries.ITEMS.register(new ResourceLocation(item.toString()), item);
            }
        }
        for (Field field : MobEffects.class.getFields()) {
            if (staticValue(field) instanceof MobEffect effect) {
                ForgeRegistries.MOB_EFFECTS.register(new ResourceLocation(effect.getDescriptionId().replace("effect.minecraft.", "minecraft:")), effect);
            }
        }
    }

    private static Object staticValue(Field field) {
        try {
            return Modifier.isStatic(field.getModifiers()) ? field.get(null) : null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /** Writes to the console and to a capture at once. */
    private static final class TeeStream extends OutputStream {
        private final OutputStream first;
        private final OutputStream second;

        TeeStream(OutputStream first, OutputStream second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void write(int b) throws IOException {
            first.write(b);
            second.write(b);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) throws IOException {
            first.write(bytes, offset, length);
            second.write(bytes, offset, length);
        }
    }
}
