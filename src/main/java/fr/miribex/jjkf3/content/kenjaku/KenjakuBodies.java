package fr.miribex.jjkf3.content.kenjaku;

import com.mojang.authlib.GameProfile;

import fr.miribex.jjkf3.appearance.Appearance;
import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.grade.Calamity;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.progression.PlayerProgress;
import fr.miribex.jjkf3.repertoire.BorrowedTechnique;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * The body Kenjaku currently inhabits, and the stolen techniques he can hold.
 *
 * <p>A carrier holds <code>{@code 1 + level / N}</code> stolen techniques at
 * once (the config's {@code levels-per-technique}); a calamity has no limit.
 */
public final class KenjakuBodies {

    /** Section of the player's progress that records the inhabited body;
     * absent while Kenjaku is in his own body. */
    private static final String SECTION = "KenjakuBody";

    private static final String TYPE = "Type";
    private static final String APPEARANCE = "Appearance";

    /** The inhabited body's game profile, when it has one. */
    private static final String PROFILE = "Profile";

    private static final String NAME = "Name";

    /** Okkotsu's innate technique id. */
    private static final int OKKOTSU = 5;

    private KenjakuBodies() {}

    /** An inhabited body: its entity type, its appearance, its profile if any
     * and its display name. */
    public record Body(ResourceLocation type, CompoundTag appearance,
                       Optional<GameProfile> profile, String name) {}

    /** Whether this player's innate technique is Kenjaku's. */
    public static boolean isKenjaku(Player player) {
        // An absent player record counts as not Kenjaku.
        return JjcPlayer.of(player)
                .filter(jjc -> jjc.innateTechnique() == KenjakuTechnique.ID)
                .isPresent();
    }

    /** Can hold bodies: Kenjaku himself, or Okkotsu with Kenjaku's technique
     * in his repertoire. */
    public static boolean canHoldBodies(Player player) {
        if (isKenjaku(player)) return true;
        return JjcPlayer.of(player)
                .filter(jjc -> jjc.innateTechnique() == OKKOTSU)
                .isPresent()
                && fr.miribex.jjkf3.repertoire.Repertoire.entry(player, KenjakuTechnique.ID)
                        .isPresent();
    }

    /** Whether a player other than Kenjaku has a recorded body. */
    public static boolean livesInBorrowedBody(Player player) {
        return !isKenjaku(player) && body(player).isPresent();
    }

    /** The body currently inhabited, if there is one. */
    public static Optional<Body> body(Player player) {
        CompoundTag section = PlayerProgress.of(player).section(SECTION);
        // Type is the marker: without it no body is recorded.
        if (!section.m_128441_(TYPE)) return Optional.empty();

        // An unparsable stored type yields no body rather than an error.
        ResourceLocation type = ResourceLocation.m_135820_(section.m_128461_(TYPE));
        // A profile tag that decodes to null is treated as absent.
        Optional<GameProfile> profile = section.m_128441_(PROFILE)
                ? Optional.ofNullable(NbtUtils.m_129228_(section.m_128469_(PROFILE)))
                : Optional.empty();
        return type == null
                ? Optional.empty()
                : Optional.of(new Body(type, section.m_128469_(APPEARANCE), profile,
                        section.m_128461_(NAME)));
    }

    /** Records the inhabited body; called by {@link BrainTransplant}. */
    static void inhabit(ServerPlayer kenjaku, Body body) {
        CompoundTag section = PlayerProgress.of(kenjaku).section(SECTION);
        section.m_128359_(TYPE, body.type().toString());
        section.m_128365_(APPEARANCE, body.appearance());
        // The profile tag is removed when the new body has none, so one from the previous body
        // cannot linger.
        body.profile().ifPresentOrElse(
                profile -> section.m_128365_(PROFILE,
                        NbtUtils.m_129230_(new CompoundTag(), profile)),
                () -> section.m_128473_(PROFILE));
        section.m_128359_(NAME, body.name());

        // Refresh after every field is written so the new appearance is read whole.
        Appearance.refresh(kenjaku);
    }

    /** Clears the recorded body, if any. Techniques already learned are kept. */
    public static void forget(ServerPlayer player) {
        CompoundTag section = PlayerProgress.of(player).section(SECTION);
        if (!section.m_128441_(TYPE)) return;
        // All four keys go together, so body sees the same "no body" state as before any
        // transplant.
        List.of(TYPE, APPEARANCE, PROFILE, NAME).forEach(section::m_128473_);

        Appearance.refresh(player);
    }

    /** The player's active technique: for Kenjaku, the borrowed one if any. */
    public static int techniqueOf(Player player) {
        int innate = JjcPlayer.of(player).map(JjcPlayer::innateTechnique).orElse(0);
        // Kenjaku with nothing borrowed falls back to his own technique.
        return innate == KenjakuTechnique.ID
                ? BorrowedTechnique.technique(player).orElse(KenjakuTechnique.ID)
                : innate;
    }

    /** How many stolen techniques can be held at once; unlimited for a
     * {@link Calamity}. */
    public static int capacity(Player kenjaku) {
        if (Calamity.is(kenjaku)) return Integer.MAX_VALUE;
        // A missing record counts as level 1.
        int level = JjcPlayer.of(kenjaku).map(JjcPlayer::level).orElse(1);
        // With levels-per-technique 10, level 25 gives 1 + 2 = 3.
        return 1 + level / Jjkf3Config.kenjaku().levelsPerTechnique();
    }

    /** Adds a stolen technique to the repertoire. When the capacity is full,
     * the oldest stolen one is removed and returned. */
    static Optional<Integer> learn(ServerPlayer kenjaku, int technique) {
        // Already known: nothing changes and nothing is forgotten.
        if (fr.miribex.jjkf3.repertoire.Repertoire.entry(kenjaku, technique).isPresent()) {
            return Optional.empty();
        }
        List<fr.miribex.jjkf3.repertoire.Repertoire.Entry> stolen =
                fr.miribex.jjkf3.repertoire.Repertoire.entries(kenjaku).stream()
                        .filter(e -> e.source() == fr.miribex.jjkf3.repertoire.Repertoire.Source.STOLEN)
                        .toList();
        Optional<Integer> forgotten = Optional.empty();
        // Only one slot is freed, so a capacity that fell by more than one stays over the limit.
        if (stolen.size() >= capacity(kenjaku)) {
            // The first stolen entry is taken as the oldest, which rests on entries keeping
            // insertion order.
            forgotten = Optional.of(stolen.get(0).technique());
            fr.miribex.jjkf3.repertoire.Repertoire.remove(kenjaku, forgotten.get());
        }
        fr.miribex.jjkf3.repertoire.Repertoire.add(kenjaku,
                technique, fr.miribex.jjkf3.repertoire.Repertoire.Source.STOLEN);
        return forgotten;
    }
}
