package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.jjc.JjcSkill;
import fr.miribex.jjkf3.network.DomainCopiesPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;
import fr.miribex.jjkf3.progression.PlayerProgress;
import fr.miribex.jjkf3.repertoire.Repertoire;
import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.technique.Technique;
import fr.miribex.jjkf3.technique.engine.TechniqueRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

/**
 * Domain copies for Yuta: picks a domain Rika has copied, either chosen in a picker or drawn at
 * random among the copies whose domain has a sure hit, and hands it out as a copied-technique item.
 */
public final class DomainCopy {
    /** The player-progress section holding the copy preference. */
    private static final String SECTION = "DomainCopy";
    /** The key for Yuta's chosen copy. */
    private static final String CHOICE = "Choice";
    /** The stored value when Yuta has no manual choice and a random draw is used. */
    public static final int RANDOM = 0;

    /**
     * Persistent-data key holding the current draw for the domain, shared by sureHitCopy and
     * armorSeen; its presence means a draw was already made, so it is stored once and reused until
     * onDomainEnded removes it.
     */
    private static final String DRAWN = "jjkf3:domain_copy";
    private static final String SKILL = "skill";

    /** Native technique ids whose domain has a sure hit. */
    private static final Set<Integer> NATIVE_SURE_HITS = Set.of(1, 2, 4, 6, 7, 8, 9, 10, 11,
            12, 13, 14, 15, 18, 19, 20, 21, 23, 24, 25, 26, 27, 29, 35, 36, 40, 43);

    /** Stored when there is nothing to draw. */
    private static final int NONE = -1;

    private DomainCopy() {}

    /** Opens the picker when a crouching Okkotsu user presses start on move 20; returns whether the key was taken. */
    public static boolean onStartKey(Player player, boolean pressed) {
        // The key is only taken while crouching, with Rika enabled, with no domain already active,
        // and with the Okkotsu technique on move 20; otherwise it passes through untouched.
        if (!player.m_6144_() || !Jjkf3Features.RIKA.isEnabled(player.m_9236_())
                || JjcDomains.hasDomain(player)
                || JjcPlayer.of(player).filter(jjc -> jjc.activeTechnique() == PlayableTechnique.OKKOTSU.id()
                && jjc.selectedMove() == 20).isEmpty()) {
            return false;
        }
        // On a release, or on the client side, the key is still reported as taken but nothing is
        // opened.
        if (pressed && player instanceof ServerPlayer yuta) {
            open(yuta);
        }
        return true;
    }

    /** Opens the picker — only if there is something to choose. */
    public static void open(ServerPlayer yuta) {
        List<DomainCopiesPacket.Entry> copies = new ArrayList<>();
        for (int technique : copies(yuta)) {
            copies.add(new DomainCopiesPacket.Entry(technique, hasSureHit(technique)));
        }
        // With no copies the player gets an action-bar message instead of an empty picker.
        if (copies.isEmpty()) {
            yuta.m_5661_(Component.m_237115_("message.jjkf3.repertoire.no_copy"), true);
            return;
        }
        Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> yuta),
                new DomainCopiesPacket(copies, choice(yuta)));
    }

    /**
     * The picker's answer: {@link #RANDOM}, or a copy Yuta knows whose domain has a sure hit.
     * Anything else is ignored.
     */
    public static void choose(ServerPlayer yuta, int technique) {
        // A client can send any id, so a non-random pick must be a known copy with a sure hit
        // before it is stored.
        if (technique != RANDOM && (!copies(yuta).contains(technique) || !hasSureHit(technique))) {
            return;
        }
        PlayerProgress.of(yuta).section(SECTION).m_128405_(CHOICE, technique);
        // Reopening sends the updated choice back, so the picker shows the stored value.
        open(yuta);
    }

    /** Yuta's stored pick if it is still among his copies, otherwise {@link #RANDOM}. */
    public static int choice(Player yuta) {
        // A missing key reads as 0, which is RANDOM, so a player who never chose falls back to a
        // random draw.
        int chosen = PlayerProgress.of(yuta).section(SECTION).m_128451_(CHOICE);
        // A pick for a copy that has since left the repertoire drops back to RANDOM without
        // rewriting the stored value.
        return copies(yuta).contains(chosen) ? chosen : RANDOM;
    }

    /** Techniques Rika has copied, read from the repertoire. */
    private static List<Integer> copies(Player yuta) {
        return Repertoire.entries(yuta).stream()
                .filter(entry -> entry.source() == Repertoire.Source.RIKA_COPY)
                .map(Repertoire.Entry::technique)
                .toList();
    }

    /** Whether this copy's domain has a sure hit — the registered domain for custom ids, a fixed list for the natives. */
    public static boolean hasSureHit(int technique) {
        // Ids of 100 and above are looked up in the registry and count as having a sure hit when
        // they define a domain; lower ids use the fixed native set.
        return technique >= 100
                ? TechniqueRegistry.get().technique(technique).flatMap(Technique::domain).isPresent()
                : NATIVE_SURE_HITS.contains(technique);
    }

    /**
     * The copied-technique item for a domain with a sure hit, drawn once and kept until the domain
     * ends. {@link Optional#empty} when Rika is disabled or no copy has a sure hit.
     */
    public static java.util.Optional<net.minecraft.world.item.ItemStack> sureHitCopy(Player yuta) {
        if (!Jjkf3Features.RIKA.isEnabled(yuta.m_9236_())) return java.util.Optional.empty();
        CompoundTag data = yuta.getPersistentData();
        // The first call during a domain makes the draw, and later calls reuse it, so the same
        // copy is handed out until the domain ends.
        if (!data.m_128441_(DRAWN)) {
            data.m_128405_(DRAWN, draw(yuta));
        }
        int technique = data.m_128451_(DRAWN);
        // NONE is stored too, so a failed draw is not retried until the draw is cleared.
        if (technique == NONE) return java.util.Optional.empty();
        var copy = new net.minecraft.world.item.ItemStack(JujutsucraftModItems.COPIED_CURSED_TECHNIQUE.get());
        // The skill is encoded with move 20, the same move that opens the picker.
        copy.m_41784_().m_128347_(SKILL, JjcSkill.encode(technique, 20));
        return java.util.Optional.of(copy);
    }

    /** Yuta's pick while it still hits, otherwise one random draw among the copies that do. */
    private static int draw(Player yuta) {
        int chosen = choice(yuta);
        // A stored pick is rechecked for a sure hit before use; when it fails, the draw is random
        // among the copies that have one.
        if (chosen != RANDOM && hasSureHit(chosen)) return chosen;
        List<Integer> striking = copies(yuta).stream().filter(DomainCopy::hasSureHit).toList();
        return striking.isEmpty() ? NONE : striking.get(yuta.m_217043_().m_188503_(striking.size()));
    }

    /**
     * For non-player wearers: keeps one randomly drawn skill-carrying armour slot and shows the
     * other slots as empty.
     */
    public static ItemStack armorSeen(LivingEntity yuta, EquipmentSlot slot, ItemStack worn) {
        // Players always see their real armour. The shared DRAWN key here holds a slot index
        // rather than a technique id.
        if (yuta instanceof Player || !Jjkf3Features.RIKA.isEnabled(yuta.m_9236_())) return worn;
        CompoundTag data = yuta.getPersistentData();
        if (!data.m_128441_(DRAWN)) {
            data.m_128405_(DRAWN, drawArmor(yuta));
        }
        int drawn = data.m_128451_(DRAWN);
        // When nothing carries a skill, all armour stays visible; otherwise only the drawn slot
        // does.
        return drawn == NONE || slot.m_20749_() == drawn ? worn : ItemStack.f_41583_;
    }

    /** Draws one armour slot whose piece carries a skill. */
    private static int drawArmor(LivingEntity yuta) {
        List<Integer> copies = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack worn = yuta.m_6844_(slot);
            // A slot only counts if its armour piece has a tag whose skill value is above 0.
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR && worn.m_41782_()
                    && worn.m_41783_().m_128459_(SKILL) > 0) {
                copies.add(slot.m_20749_());
            }
        }
        return copies.isEmpty() ? NONE : copies.get(yuta.m_217043_().m_188503_(copies.size()));
    }

    /** Forgets the draw when the domain ends. */
    public static void onDomainEnded(LivingEntity yuta) {
        yuta.getPersistentData().m_128473_(DRAWN);
    }
}
