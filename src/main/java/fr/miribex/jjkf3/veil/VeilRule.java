package fr.miribex.jjkf3.veil;

import fr.miribex.jjkf3.jjc.JjcEntity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcReverseTechnique;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * One of the access tests a veil applies to entities crossing its wall, one for entering and one for leaving.
 */
public enum VeilRule {
    /**
     * No restriction.
     */
    ANYONE,
    /**
     * Nobody passes, except the owner and those passing freely.
     */
    NOBODY,
    /**
     * Only non-curses carrying cursed energy pass.
     */
    SORCERERS,
    /**
     * Only non-curses carrying no cursed energy pass.
     */
    NON_SORCERERS,
    /**
     * Only curses pass.
     */
    CURSES,
    /**
     * Only non-curses pass.
     */
    NOT_CURSES,
    /**
     * Only the owner and those sharing his friend number pass.
     */
    ALLIES;

    /**
     * Entity types that carry no cursed energy of their own.
     */
    private static final TagKey<EntityType<?>> NO_CURSE_POWER = TagKey.m_203882_(Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("forge", "no_curse_power"));

    /**
     * Whether this test excludes anyone at all.
     */
    public boolean restricts() {
        // Every rule except ANYONE counts as one condition toward upkeep cost and health.
        return this != ANYONE;
    }

    /**
     * Whether {@code entity} passes this test.
     */
    boolean allows(LivingEntity entity, Veil veil) {
        return switch (this) {
            case ANYONE -> true;
            case NOBODY -> false;
            // SORCERERS and NON_SORCERERS both exclude curses, so a curse passes neither.
            case SORCERERS -> !JjcReverseTechnique.isCursedSpirit(entity) && hasCursedEnergy(entity);
            case NON_SORCERERS -> !JjcReverseTechnique.isCursedSpirit(entity) && !hasCursedEnergy(entity);
            case CURSES -> JjcReverseTechnique.isCursedSpirit(entity);
            case NOT_CURSES -> !JjcReverseTechnique.isCursedSpirit(entity);
            // The owner is normally admitted before rules are checked; this keeps ALLIES correct
            // when called directly.
            case ALLIES -> veil.isOwnedBy(entity) || veil.ownerAlly(entity);
        };
    }

    private static boolean hasCursedEnergy(LivingEntity entity) {
        // Players count only if their maximum cursed energy is above zero; a player with no jjc
        // data carries none.
        if (entity instanceof Player) {
            return JjcPlayer.of(entity).filter(jjc -> jjc.maxCursedEnergy() > 0).isPresent();
        }
        // Other entities need to be jujutsu beings whose type is not tagged forge:no_curse_power.
        return JjcEntity.isJujutsuBeing(entity) && !entity.m_6095_().m_204039_(NO_CURSE_POWER);
    }
}
