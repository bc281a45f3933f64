package fr.miribex.jjkf3.technique.engine;

import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.technique.MoveSlots;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

/**
 * A hotbar walk from a start slot in one direction.
 */
record SelectionWalk(int technique, int start, int direction) {
    /** Starts at the selected move when refreshing, otherwise one step past it. */
    static SelectionWalk begin(JjcPlayer player, int technique) {
        int direction = direction(player.player());
        // Refreshing re-checks the current move in place instead of advancing, so the walk can
        // land on the same slot.
        int start = player.isRefreshingSelection()
                ? player.selectedMove()
                : MoveSlots.wrap(player.selectedMove() + direction);
        return new SelectionWalk(technique, start, direction);
    }

    /** The direction walked from a body: crouching walks backwards. */
    static int direction(Entity player) {
        return player.m_6144_() ? -1 : 1;
    }

    /**
     * The slots to visit up to the native slot, end points included. The step count is bounded so
     * a cycle that never reaches the native slot cannot loop forever.
     */
    List<Integer> path(int nativeSlot) {
        var path = new ArrayList<Integer>();
        int slot = start;
        // At most 22 slots are visited, start included, so a step function that skips the native
        // slot still ends.
        for (int step = 0; step <= 21; step++) {
            path.add(slot);
            // The native slot ends the walk and is included as the last entry.
            if (slot == nativeSlot) {
                break;
            }
            slot = MoveSlots.step(slot, direction);
        }
        return path;
    }
}
