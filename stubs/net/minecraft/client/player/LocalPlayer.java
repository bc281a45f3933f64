// Stand-in for Minecraft: net.minecraft.client.player.LocalPlayer, with only the members the mod calls.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_;
    public Input f_108618_ = new Input();

    public LocalPlayer(ClientLevel level, ClientPacketListener connection) {
        super(level, connection.getLocalGameProfile());
        this.f_108617_ = connection;
    }
}
