// Stand-in for playerAnimator: dev.kosmx.playerAnim.api.layered.AnimationStack (the layers of one player, by priority).
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AnimationStack implements IAnimation {
    private record Entry(int priority, IAnimation layer) {
    }

    private final List<Entry> layers = new ArrayList<>();

    public void addAnimLayer(int priority, IAnimation layer) {
        layers.add(new Entry(priority, layer));
        layers.sort(Comparator.comparingInt(Entry::priority));
    }

    public boolean removeLayer(IAnimation layer) {
        return layers.removeIf(e -> e.layer() == layer);
    }

    @Override
    public boolean isActive() {
        for (Entry e : layers) {
            if (e.layer().isActive()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void tick() {
        // Every layer is ticked here, active or not, while playerAnimator's stack ticks only the
        // active ones.
        for (Entry e : layers) {
            e.layer().tick();
        }
    }
}
