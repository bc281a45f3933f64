/*
 * Gives Yuta a sword for a random Rika copy when he picks up one of his own domain decorations,
 * and later takes those swords back. pickUp checks the decoration, owner, feature and active
 * domain, draws from the repertoire, tags and names the sword, places it, removes the decoration
 * and starts the borrowed technique; discardSwords finds swords by the same tag.
 */
package fr.miribex.jjkf3.content.okkotsu;

import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcDomains;
import fr.miribex.jjkf3.repertoire.BorrowedTechnique;
import fr.miribex.jjkf3.repertoire.Repertoire;
import fr.miribex.jjkf3.reroll.PlayableTechnique;

import java.util.List;

import net.mcreator.jujutsucraft.entity.EntityItemEntity;
import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/**
 * Swords picked up from the decorations of Yuta's domain: each one grants a random technique
 * Rika has copied.
 */
public final class DomainSwords {
    /**
     * Boolean flag written on each granted sword; discardSwords matches on it.
     */
    private static final String SWORD = "jjkf3:domain_sword";

    private DomainSwords() {}

    /** Gives Yuta a sword for a random copied technique — or tells him there is none. */
    public static boolean pickUp(ServerPlayer yuta, Entity decoration) {
        if (!(decoration instanceof EntityItemEntity item)
                || !item.m_20088_().m_135370_(EntityItemEntity.DATA_domain_decoration)
                || !yuta.m_20149_().equals(decoration.getPersistentData().m_128461_("OWNER_UUID"))
                || !Jjkf3Features.RIKA.isEnabled(yuta.m_9236_()) || !JjcDomains.hasDomain(yuta)) {
            // False means the pickup was not handled here.
            return false;
        }
        List<Repertoire.Entry> copies = Repertoire.entries(yuta).stream()
                .filter(entry -> entry.source() == Repertoire.Source.RIKA_COPY).toList();
        if (copies.isEmpty()) {
            yuta.m_5661_(Component.m_237115_("message.jjkf3.repertoire.no_copy"), true);
            // The decoration stays and the interaction still counts as handled.
            return true;
        }
        // The index ranges from 0 to size minus one, so three copies give index 0, 1 or 2.
        int technique = copies.get(yuta.m_217043_().m_188503_(copies.size())).technique();
        var sword = new ItemStack(JujutsucraftModItems.SWORD_OKKOTSU_YUTA.get());
        sword.m_41784_().m_128379_(SWORD, true);
        // Ids with no playable technique are named by their number, so 105 shows as "105".
        Component name = PlayableTechnique.byId(technique).map(PlayableTechnique::title)
                .orElse(Component.m_237113_(String.valueOf(technique)));
        sword.m_41714_(name);
        // An empty main hand takes the sword; otherwise it goes to the inventory and is dropped if
        // that is full.
        if (yuta.m_21205_().m_41619_()) {
            yuta.m_21008_(InteractionHand.MAIN_HAND, sword);
        } else if (!yuta.m_150109_().m_36054_(sword)) {
            yuta.m_36176_(sword, false);
        }
        decoration.m_146870_();
        BorrowedTechnique.use(yuta, technique, BorrowedTechnique.Reason.SWORD);
        yuta.m_5661_(Component.m_237110_("message.jjkf3.repertoire.sword", name), true);
        return true;
    }

    /** Removes every domain sword from Yuta's inventory. */
    public static void discardSwords(ServerPlayer yuta) {
        // A count of -1 removes every matching stack, with no limit.
        yuta.m_150109_().m_36022_(stack -> stack.m_41782_()
                && stack.m_41783_().m_128471_(SWORD), -1, yuta.f_36095_.m_39730_());
    }
}
