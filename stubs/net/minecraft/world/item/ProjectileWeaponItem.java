// Stand-in for Minecraft: net.minecraft.world.item.ProjectileWeaponItem, with only the members the mod calls.
package net.minecraft.world.item;

/**
 * Concrete here, while Minecraft's class is abstract.
 */
public class ProjectileWeaponItem extends Item {
    public ProjectileWeaponItem(Properties properties) {
        super(properties);
    }
}
