// Stand-in for Forge: net.minecraftforge.event.entity.living.MobEffectEvent, with only the members the mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.HasResult;

public class MobEffectEvent extends LivingEvent {
    protected final MobEffectInstance effectInstance;

    public MobEffectEvent(LivingEntity living, MobEffectInstance effect) {
        super(living);
        this.effectInstance = effect;
    }

    public MobEffectInstance getEffectInstance() {
        return effectInstance;
    }

    @Cancelable
    public static class Remove extends MobEffectEvent {
        private final MobEffect effect;

        /**
         * Forge derives one of effect and instance from the other. Here both are passed in and
         * never checked to match.
         */
        public Remove(LivingEntity living, MobEffect effect, MobEffectInstance instance) {
            super(living, instance);
            this.effect = effect;
        }

        public MobEffect getEffect() {
            return effect;
        }
    }

    @HasResult
    public static class Applicable extends MobEffectEvent {
        public Applicable(LivingEntity living, MobEffectInstance effect) {
            super(living, effect);
        }
    }

    public static class Added extends MobEffectEvent {
        private final MobEffectInstance oldEffectInstance;
        private final Entity source;

        public Added(LivingEntity living, MobEffectInstance oldEffectInstance, MobEffectInstance newEffectInstance, Entity source) {
            super(living, newEffectInstance);
            this.oldEffectInstance = oldEffectInstance;
            this.source = source;
        }

        public MobEffectInstance getOldEffectInstance() {
            return oldEffectInstance;
        }

        public Entity getEffectSource() {
            return source;
        }
    }

    public static class Expired extends MobEffectEvent {
        public Expired(LivingEntity living, MobEffectInstance effect) {
            super(living, effect);
        }
    }
}
