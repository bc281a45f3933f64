// Stand-in for Forge: net.minecraftforge.event.PlayLevelSoundEvent, with only the members the mod calls.
package net.minecraftforge.event;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class PlayLevelSoundEvent extends Event {
    private final Level level;
    private Supplier<SoundEvent> sound;
    /**
     * Only the new volume and pitch are kept; Forge also keeps the original values and the sound
     * source.
     */
    private float newVolume;
    private float newPitch;

    public PlayLevelSoundEvent(Level level, Supplier<SoundEvent> sound, float volume, float pitch) {
        this.level = level;
        this.sound = sound;
        this.newVolume = volume;
        this.newPitch = pitch;
    }

    public Level getLevel() {
        return level;
    }

    // The holder of the sound: get() gives the sound event.
    public Supplier<SoundEvent> getSound() {
        return sound;
    }

    public void setSound(Supplier<SoundEvent> sound) {
        this.sound = sound;
    }

    public float getNewVolume() {
        return newVolume;
    }

    public void setNewVolume(float volume) {
        newVolume = volume;
    }

    public float getNewPitch() {
        return newPitch;
    }

    public void setNewPitch(float pitch) {
        newPitch = pitch;
    }

    public static class AtPosition extends PlayLevelSoundEvent {
        private final Vec3 position;

        public AtPosition(Level level, Vec3 position, Supplier<SoundEvent> sound, float volume, float pitch) {
            super(level, sound, volume, pitch);
            this.position = position;
        }

        public Vec3 getPosition() {
            return position;
        }
    }
}
