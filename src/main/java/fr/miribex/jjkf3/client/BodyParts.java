package fr.miribex.jjkf3.client;

import fr.miribex.jjkf3.limb.BodyZone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * Maps body zones to the parts of vanilla humanoid models and to Geckolib
 * bones, the latter found by name.
 */
final class BodyParts {

    private static final Map<BodyZone, Set<String>> BONE_NAMES = Map.of(
            BodyZone.HEAD, Set.of("head"),
            BodyZone.RIGHT_ARM, Set.of("rightarm", "armright"),
            BodyZone.LEFT_ARM, Set.of("leftarm", "armleft"),
            BodyZone.RIGHT_LEG, Set.of("rightleg", "legright"),
            BodyZone.LEFT_LEG, Set.of("leftleg", "legleft"));

    /** Bone names that identify a trunk piece, whatever their depth in the model. */
    private static final Set<String> TRUNK_NAMES = Set.of("torso", "body", "chest", "upperbody", "waist");

    private BodyParts() {
    }

    /** Whether the zone has a visible model piece: the trunk or one of the named zones. */
    static boolean isVisible(BodyZone zone) {
        // BODY is visible although it has no entry in BONE_NAMES, because the trunk is found
        // through trunk names instead.
        return zone == BodyZone.BODY || BONE_NAMES.containsKey(zone);
    }

    /** The humanoid model parts that render this zone; empty for a zone without one. */
    static List<ModelPart> humanoidParts(HumanoidModel<?> model, BodyZone zone) {
        List<ModelPart> parts = new ArrayList<>(2);
        switch (zone) {
            case HEAD -> {
                parts.add(model.f_102808_);
                parts.add(model.f_102809_);
            }
            case RIGHT_ARM -> parts.add(model.f_102811_);
            case LEFT_ARM -> parts.add(model.f_102812_);
            case RIGHT_LEG -> parts.add(model.f_102813_);
            case LEFT_LEG -> parts.add(model.f_102814_);
            case BODY -> parts.add(model.f_102810_);
        }
        // Player models add each zone's outer layer, so the overlay follows the base part.
        if (model instanceof PlayerModel<?> player) {
            switch (zone) {
                case RIGHT_ARM -> parts.add(player.f_103375_);
                case LEFT_ARM -> parts.add(player.f_103374_);
                case RIGHT_LEG -> parts.add(player.f_103377_);
                case LEFT_LEG -> parts.add(player.f_103376_);
                case BODY -> parts.add(player.f_103378_);
            }
        }
        return parts;
    }

    static Optional<GeoBone> geoBone(BakedGeoModel model, BodyZone zone) {
        Set<String> names = BONE_NAMES.get(zone);
        // Zones with no bone names, such as BODY, get no single bone here.
        return names == null ? Optional.empty() : find(model.topLevelBones(), names);
    }

    /**
     * A piece of the trunk. {@code withChildren} is false when the bone also
     * carries limbs, so only its own cubes belong to the trunk.
     */
    record TrunkPart(GeoBone bone, boolean withChildren) {
    }

    /**
     * The pieces of a model that make up the trunk, found by name wherever they
     * sit in the hierarchy. A trunk bone that carries limbs is taken without its
     * children, plus those children that are neither zone bones, trunk bones nor
     * limb holders; any other trunk bone is taken whole.
     */
    static List<TrunkPart> trunk(BakedGeoModel model) {
        List<TrunkPart> trunk = new ArrayList<>();
        // Breadth-first walk: every level is scanned, so trunk bones are found at any depth.
        for (List<GeoBone> level = model.topLevelBones(); !level.isEmpty(); level = next(level)) {
            for (GeoBone bone : level) {
                if (!isTrunkBone(bone)) {
                    continue;
                }
                // A trunk bone holding limbs keeps only its own cubes; its limb branches are found
                // as zone bones elsewhere.
                if (holdsLimbs(bone)) {
                    // The bone holds limbs: keep its own cubes, and the children
                    // that are neither limbs nor trunk pieces nor limb holders.
                    trunk.add(new TrunkPart(bone, false));
                    // Only direct children are added whole; nested trunk bones are picked up by
                    // the walk itself on a later level.
                    bone.getChildBones().stream()
                            .filter(child -> !isZoneBone(child) && !isTrunkBone(child) && !holdsLimbs(child))
                            .forEach(child -> trunk.add(new TrunkPart(child, true)));
                } else {
                    // No limbs underneath: the bone is taken whole, children included.
                    trunk.add(new TrunkPart(bone, true));
                }
            }
        }
        return trunk;
    }

    static Optional<BodyZone> zoneOfBone(String boneName) {
        String name = normalise(boneName);
        return BONE_NAMES.entrySet().stream()
                .filter(entry -> entry.getValue().contains(name))
                .map(java.util.Map.Entry::getKey)
                .findFirst();
    }

    private static boolean isTrunkBone(GeoBone bone) {
        return TRUNK_NAMES.contains(normalise(bone.getName()));
    }

    /** Whether any zone bone hangs off this bone, at any depth. */
    private static boolean holdsLimbs(GeoBone bone) {
        for (GeoBone child : bone.getChildBones()) {
            // Recurses down the whole subtree; true as soon as one zone bone is found.
            if (isZoneBone(child) || holdsLimbs(child)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isZoneBone(GeoBone bone) {
        String name = normalise(bone.getName());
        return BONE_NAMES.values().stream().anyMatch(names -> names.contains(name));
    }

    /** The bones one generation down. */
    private static List<GeoBone> next(List<GeoBone> bones) {
        List<GeoBone> next = new ArrayList<>();
        for (GeoBone bone : bones) {
            next.addAll(bone.getChildBones());
        }
        return next;
    }

    private static Optional<GeoBone> find(List<GeoBone> bones, Set<String> names) {
        // Breadth-first, so the shallowest bone with a matching name wins over a deeper one.
        for (List<GeoBone> level = bones; !level.isEmpty(); level = next(level)) {
            for (GeoBone bone : level) {
                if (names.contains(normalise(bone.getName()))) {
                    return Optional.of(bone);
                }
            }
        }
        return Optional.empty();
    }

    private static String normalise(String name) {
        // Names compare case-insensitively and ignore underscores, so "Right_Arm" matches
        // "rightarm".
        return name.toLowerCase(Locale.ROOT).replace("_", "");
    }
}
