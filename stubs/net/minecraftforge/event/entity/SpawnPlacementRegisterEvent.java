// Stand-in for Forge: net.minecraftforge.event.entity.SpawnPlacementRegisterEvent, with only the members the mod calls.
package net.minecraftforge.event.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class SpawnPlacementRegisterEvent extends Event implements IModBusEvent {
    public enum Operation { OR, AND, REPLACE }

    public record Placement(EntityType<?> type, SpawnPlacements.Type placement, Heightmap.Types heightmap,
                            SpawnPlacements.SpawnPredicate<?> predicate, Operation operation) {
    }

    private final List<Placement> placements = new ArrayList<>();

    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType, Heightmap.Types heightmap,
                                            SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        // Each call is only appended in order; Forge instead combines registrations for one entity
        // type according to the Operation.
        placements.add(new Placement(entityType, placementType, heightmap, predicate, operation));
    }

    // Stub-only: what listeners registered.
    public List<Placement> jjkf3$placements() {
        return placements;
    }
}
