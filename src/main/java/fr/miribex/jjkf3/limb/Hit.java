package fr.miribex.jjkf3.limb;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.config.LimbSettings;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;

/**
 * Whether a hit cuts: either a configured cutting skill, or a weapon move or
 * plain melee attack by a wielder holding a blade or having claws.
 */
public record Hit(boolean cutting) {

    public static final TagKey<Item> CUTTING_WEAPONS = TagKey.m_203882_(
            Registries.f_256913_, Jjkf3.id("cutting_weapons"));

    /**
     * Entity types whose claws cut like a blade.
     */
    private static final TagKey<EntityType<?>> CLAWED = TagKey.m_203882_(
            Registries.f_256939_,
            ResourceLocation.fromNamespaceAndPath("forge", "have_claws"));

    /**
     * Each technique owns a block of 100 skill slots; the slots up to 2 within
     * a block are basic attacks.
     */
    private static final int LAST_BASIC_ATTACK_SLOT = 2;
    /**
     * Slot example: skill 302 gives floorMod 2, a basic attack; 303 does not. floorMod keeps
     * negative skills in 0..99.
     */
    private static final int SLOTS_PER_TECHNIQUE = 100;

    public static Hit of(LivingEntity target, DamageSource source,
                         Optional<Strike> strike, LimbSettings config) {
        // A strike only speaks for the source it belongs to.
        Optional<Strike> owned = strike.filter(candidate -> belongsTo(candidate, source));
        // A matching strike decides alone; the plain melee check is then skipped.
        if (owned.isPresent()) {
            Strike jjc = owned.get();
            return new Hit(isCutting(jjc, wielder(jjc.striker(), source), config));
        }

        var attacker = source.m_7639_();
        boolean melee = source.m_7640_() == attacker
                && attacker instanceof LivingEntity;
        // The cast only runs when melee holds, since && stops at false first.
        return new Hit(melee && wieldsBlade((LivingEntity) attacker));
    }

    /**
     * The strike belongs to the source if its striker is the direct or causing
     * entity, or if the striker's stored owner UUID is the causing entity's.
     */
    private static boolean belongsTo(Strike strike, DamageSource source) {
        var striker = strike.striker();
        var by = source.m_7639_();
        if (striker == source.m_7640_() || striker == by) return true;
        // An entity with no stored owner reads as an empty string and matches nobody.
        String owner = striker.getPersistentData().m_128461_("OWNER_UUID");
        return by != null && !owner.isEmpty() && owner.equals(by.m_20148_().toString());
    }

    private static boolean isCutting(Strike strike, Optional<LivingEntity> wielder,
                                     LimbSettings config) {
        // A configured cutting skill cuts whatever is held.
        if (config.cuttingSkills().contains(strike.skill())) return true;

        boolean weaponMove = strike.physical()
                || Math.floorMod(strike.skill(), SLOTS_PER_TECHNIQUE) <= LAST_BASIC_ATTACK_SLOT
                || config.bladeSkills().contains(strike.skill());
        // Other weapon moves cut only when the wielder holds a tagged blade or is a clawed type.
        return weaponMove && wielder.filter(Hit::wieldsBlade).isPresent();
    }

    /**
     * The striker if it is alive, otherwise the entity causing the damage.
     */
    private static Optional<LivingEntity> wielder(net.minecraft.world.entity.Entity striker,
                                                   DamageSource source) {
        if (striker instanceof LivingEntity livingStriker) return Optional.of(livingStriker);
        return source.m_7639_() instanceof LivingEntity shooter
                ? Optional.of(shooter) : Optional.empty();
    }

    static boolean wieldsBlade(LivingEntity attacker) {
        return attacker.m_21205_().m_204117_(CUTTING_WEAPONS)
                || attacker.m_6095_().m_204039_(CLAWED);
    }
}
