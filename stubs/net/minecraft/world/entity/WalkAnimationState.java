// Stand-in for Minecraft: net.minecraft.world.entity.WalkAnimationState, with only the members the mod calls.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;

    public void update(float movement) {
        speedOld = speed;
        speed += (Math.min(movement, 1.0F) - speed) * 0.4F;
        position += speed;
    }

    public float m_267711_(float partial) { return speedOld + (speed - speedOld) * partial; }
    public float m_267590_(float partial) { return position - speed * (1.0F - partial); }
    public float m_267731_() { return position; }
    public void m_267771_(float position) { this.position = position; }
}
