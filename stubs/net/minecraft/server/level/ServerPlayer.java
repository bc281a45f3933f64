// Stand-in for Minecraft: net.minecraft.server.level.ServerPlayer, with only the members the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private ResourceKey<Level> respawnDimension = Level.f_46428_;
    @Nullable private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    /**
     * Starts at full operator level 4; Minecraft asks the server's op list instead.
     */
    private int permissionLevel = 4;
    /** The name the player list shows, when a listener gave one. */
    @Nullable private Component tabListDisplayName;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        f_8924_ = server;
    }

    public class ServerPlayerGameMode {
        private GameType type = GameType.SURVIVAL;

        public GameType m_9290_() { return type; }

        public void changeGameModeForPlayer(GameType type) {
            this.type = type;
            boolean creative = type == GameType.CREATIVE, spectator = type == GameType.SPECTATOR;
            m_150110_().f_35936_ = creative || spectator;
            m_150110_().f_35937_ = creative;
            m_150110_().f_35934_ = creative || spectator;
            m_150110_().f_35935_ = spectator || creative && m_150110_().f_35935_;
            m_150110_().mayBuild = type != GameType.ADVENTURE && !spectator;
        }
    }

    public boolean setGameMode(GameType type) {
        // No game mode event is posted here; Forge first posts one that may cancel or alter the
        // change.
        if (f_8941_.m_9290_() == type) return false;
        f_8941_.changeGameModeForPlayer(type);
        return true;
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }
    public PlayerAdvancements m_8960_() { return f_8924_.m_6846_().jjkf3$advancements(this); }
    @Override
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    @Override
    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }
    public void refreshTabListName() {
        PlayerEvent.TabListNameFormat event = new PlayerEvent.TabListNameFormat(this);
        MinecraftForge.EVENT_BUS.post(event);
        // Only stores the name; Minecraft also sends it to every player's list.
        tabListDisplayName = event.getDisplayName();
    }

    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }
    @Override
    public boolean m_20310_(int level) { return permissionLevel >= level; }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        ResourceKey<Level> from = m_9236_().m_46472_();
        if (level != m_9236_()) {
            m_9236_().jjkf3$leave(this);
            setLevel(level);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yRot, xRot);
        m_5616_(yRot);
        // As Forge does once a teleport has taken the player to another level.
        if (from != level.m_46472_()) {
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from, level.m_46472_()));
        }
    }

    public ResourceKey<Level> m_8963_() { return respawnDimension; }
    @Nullable public BlockPos m_8961_() { return respawnPosition; }
    public float m_8962_() { return respawnAngle; }
    public boolean m_8964_() { return respawnForced; }

    /**
     * sendMessage is ignored; Minecraft messages the player when asked and the spawn changed.
     */
    public void m_9158_(ResourceKey<Level> dimension, @Nullable BlockPos pos, float angle, boolean forced, boolean sendMessage) {
        if (pos == null) {
            respawnDimension = Level.f_46428_;
            respawnPosition = null;
            respawnAngle = 0.0F;
            respawnForced = false;
            return;
        }
        respawnDimension = dimension;
        respawnPosition = pos;
        respawnAngle = angle;
        respawnForced = forced;
    }
}
