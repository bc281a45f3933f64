// Stand-in for Minecraft: net.minecraft.world.DifficultyInstance, with only the members the mod calls.
package net.minecraft.world;

public class DifficultyInstance {
    private final float effectiveDifficulty;

    public DifficultyInstance() {
        // Fixed here; the game computes it from difficulty and time.
        this(1.5F);
    }

    public DifficultyInstance(float effectiveDifficulty) {
        this.effectiveDifficulty = effectiveDifficulty;
    }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }
}
