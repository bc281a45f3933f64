/*
 * Tracks each player's progress in a MakiAwakening section of PlayerProgress: whether Mai's
 * sacrifice was witnessed, a compound of defeated Zenin type paths and whether the gift was
 * granted. Progress has a fixed order: the sacrifice must be recorded before defeats count, and
 * tryAwaken grants the physical-gift item once the defeat count reaches the configured number, the
 * feature is enabled and the Special Grade advancement is done. maiDied and defeated act only for
 * players whose innate technique is Heavenly Restriction.
 */
package fr.miribex.jjkf3.content.mai;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.Jjkf3Features;
import fr.miribex.jjkf3.jjc.JjcAdvancements;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.progression.PlayerProgress;
import fr.miribex.jjkf3.reroll.PlayableTechnique;

import java.util.Set;

import net.mcreator.jujutsucraft.init.JujutsucraftModItems;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Maki's awakening: witnessing Mai's sacrifice and defeating enough Zenin
 * members grants the physical gift, once Special Grade is reached.
 */
public final class MakiAwakening {

    private static final String SECTION = "MakiAwakening";
    private static final String MAI_SACRIFICE = "MaiSacrifice";
    private static final String ZENIN_DEFEATED = "ZeninDefeated";
    private static final String AWAKENED = "Awakened";

    /**
     * Range in blocks. Here it is a straight-line distance, while ConstructionTechnique uses it to
     * grow the caster's bounding box.
     */
    static final double NEAR = 32;

    /** Jujutsucraft entity ids of the Zenin clan members that count. */
    private static final Set<String> ZENIN_CLAN = Set.of(
            "zenin_naobito", "zenin_naoya", "zenin_naoya_cursed_spirit",
            "zenin_ogi", "zenin_jinichi", "zenin_chojuro",
            "zenin_ranta", "zenin_nobuaki");

    private MakiAwakening() {}

    /** A player is Maki when their innate technique is Heavenly Restriction. */
    public static boolean isMaki(Player player) {
        return JjcPlayer.of(player)
                .filter(data -> data.innateTechnique() == PlayableTechnique.HEAVENLY_RESTRICTION.id())
                .isPresent();
    }

    /** A Maki near Mai's death witnesses her sacrifice. */
    static void maiDied(LivingEntity mai) {
        // Scans every player in the level and keeps server players who count as Maki and stand
        // within NEAR of the dead entity.
        for (Player player : mai.m_9236_().m_6907_()) {
            if (player instanceof ServerPlayer maki
                    && isMaki(maki) && maki.m_20270_(mai) <= NEAR) {
                witnessed(maki);
            }
        }
    }

    /** Records the sacrifice once and tells the player. */
    public static void witnessed(ServerPlayer maki) {
        // The early return makes repeat calls harmless, so the message and sound play only the
        // first time.
        if (section(maki).m_128471_(MAI_SACRIFICE)) return;
        section(maki).m_128379_(MAI_SACRIFICE, true);
        maki.m_5661_(Component.m_237115_("message.jjkf3.maki.mai_sacrifice"), false);
        maki.m_6330_(SoundEvents.f_11700_, SoundSource.PLAYERS, 1f, 0.6f);
    }

    /** Counts each distinct Zenin member defeated by Maki after the sacrifice. */
    static void defeated(ServerPlayer maki, LivingEntity zenin) {
        // Kills made before the sacrifice is recorded are dropped and never counted later.
        if (!isMaki(maki) || !section(maki).m_128471_(MAI_SACRIFICE)) {
            return;
        }
        // Only entities registered under the jujutsucraft namespace whose path is in ZENIN_CLAN
        // count; for example, jujutsucraft:zenin_naoya counts.
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(zenin.m_6095_());
        if (type == null || !"jujutsucraft".equals(type.m_135827_())
                || !ZENIN_CLAN.contains(type.m_135815_())) {
            return;
        }
        // Keys are type paths, so killing the same member twice counts once. The compound is
        // written back so that a newly created one is kept. The message shows the distinct count
        // against the required number.
        CompoundTag defeated = section(maki).m_128469_(ZENIN_DEFEATED);
        if (defeated.m_128441_(type.m_135815_())) return;
        defeated.m_128379_(type.m_135815_(), true);
        section(maki).m_128365_(ZENIN_DEFEATED, defeated);
        maki.m_5661_(Component.m_237110_("message.jjkf3.maki.zenin_defeated",
                defeated.m_128440_(), Jjkf3Config.mai().zeninToDefeat()), true);
        tryAwaken(maki);
    }

    /**
     * AWAKENED is set before the gift is given, so the item is granted only once. Example: with
     * zeninToDefeat at 3, the sacrifice witnessed and three members recorded, a player without
     * Special Grade gets nothing until a later periodic check from MaiEvents finds the advancement
     * done.
     */
    static void tryAwaken(ServerPlayer maki) {
        CompoundTag section = section(maki);
        boolean ready = section.m_128471_(MAI_SACRIFICE)
                && section.m_128469_(ZENIN_DEFEATED).m_128440_() >= Jjkf3Config.mai().zeninToDefeat();
        if (!ready || section.m_128471_(AWAKENED)) return;
        if (!Jjkf3Features.MAKI_PHYSICAL_GIFT_EVENT.isEnabled(maki.m_9236_())) return;
        // Maki must also have reached Special Grade.
        if (!JjcAdvancements.isDone(maki, JjcAdvancements.SPECIAL_GRADE)) return;
        section.m_128379_(AWAKENED, true);
        ItemStack gift = new ItemStack(JujutsucraftModItems.ITEM_MASTER_PHYSICAL_GIFTED.get());
        if (!maki.m_150109_().m_36054_(gift)) maki.m_36176_(gift, false);
        maki.m_5661_(Component.m_237115_("message.jjkf3.maki.awakened"), false);
        maki.m_6330_(SoundEvents.f_12513_, SoundSource.PLAYERS, 1f, 0.8f);
    }

    public static boolean hasAwakened(Player maki) {
        return section(maki).m_128471_(AWAKENED);
    }

    private static CompoundTag section(Player player) {
        return PlayerProgress.of(player).section(SECTION);
    }
}
