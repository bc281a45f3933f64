package fr.miribex.jjkf3.mixin.client;

import net.minecraft.client.renderer.RenderType;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the composite state of a composite render type; the class is private, so it is named by
 * its binary name.
 */
@Mixin(targets = "net.minecraft.client.renderer.RenderType$CompositeRenderType")
public interface CompositeRenderTypeAccessor {
    /**
     * The jjkf3$ prefix keeps this accessor from colliding with a method of the same name on the
     * target class.
     */
    @Accessor("state")
    RenderType.CompositeState jjkf3$state();
}
