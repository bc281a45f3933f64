// Stand-in for Minecraft: net.minecraft.world.entity.player.Abilities, with only the members the mod calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_;
    public boolean f_35935_;
    public boolean f_35936_;
    public boolean f_35937_;
    public boolean mayBuild = true;
}
