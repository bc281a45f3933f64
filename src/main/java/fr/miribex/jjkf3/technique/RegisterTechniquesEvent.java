/*
 * Collects the techniques and enhancements that listeners pass to register, in call order. The
 * getters return read-only views backed by the live lists, so they still show anything registered
 * later.
 */
package fr.miribex.jjkf3.technique;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Fired on the mod event bus to collect addon techniques and technique enhancements.
 */
public final class RegisterTechniquesEvent extends Event implements IModBusEvent {

    private final List<Technique> techniques = new ArrayList<>();
    private final List<TechniqueEnhancement> enhancements = new ArrayList<>();

    /**
     * There is no duplicate check: registering the same technique twice lists it twice.
     */
    public void register(Technique technique) {
        techniques.add(technique);
    }

    public void register(TechniqueEnhancement enhancement) {
        enhancements.add(enhancement);
    }

    public List<Technique> techniques() {
        return Collections.unmodifiableList(techniques);
    }

    public List<TechniqueEnhancement> enhancements() {
        return Collections.unmodifiableList(enhancements);
    }
}
