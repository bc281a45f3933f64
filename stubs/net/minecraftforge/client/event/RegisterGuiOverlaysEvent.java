// Stand-in for Forge: net.minecraftforge.client.event.RegisterGuiOverlaysEvent, with only the members the mod calls.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterGuiOverlaysEvent extends Event implements IModBusEvent {
    private final List<NamedGuiOverlay> overlays = new ArrayList<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ResourceLocation key = ResourceLocation.fromNamespaceAndPath(ModLoadingContext.get().getActiveNamespace(), id);
        for (NamedGuiOverlay existing : overlays) {
            if (existing.id().equals(key)) {
                // Throws IllegalStateException here, where Forge's Preconditions check throws
                // IllegalArgumentException for a duplicate id.
                throw new IllegalStateException("Overlay already registered: " + key);
            }
        }
        overlays.add(new NamedGuiOverlay(key, overlay));
    }

    // Stub-only: the overlays in drawing order (later ones above earlier ones).
    public List<NamedGuiOverlay> jjkf3$overlays() {
        return overlays;
    }
}
