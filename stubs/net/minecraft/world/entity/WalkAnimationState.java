// Stand-in for Minecraft: net.minecraft.world.entity.WalkAnimationState, with only the members the mod calls.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;

    public void m_267566_(float movement, float multiplier) {
        speedOld = speed;
        speed += (movement - speed) * multiplier;
        position += speed;
    }

    public float m_267711_(float partial) { return speedOld + (speed - speedOld) * partial; }
    public float m_267590_(float partial) { return position - speed * (1.0F - partial); }
    public float m_267731_() { return speed; }
    public void m_267771_(float speed) { this.speed = speed; }
    public float m_267756_() { return position; }
}
