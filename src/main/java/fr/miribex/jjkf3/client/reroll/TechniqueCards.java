package fr.miribex.jjkf3.client.reroll;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.reroll.Draw;
import fr.miribex.jjkf3.reroll.PlayableTechnique;
import fr.miribex.jjkf3.reroll.Rarity;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;

/**
 * Le dessin des cartes de technique : fond selon la rareté, cadre, modèle du personnage et nom.
 */
final class TechniqueCards {

    /**
     * The Toji card uses this fixed model rather than the technique's own model.
     */
    private static final ResourceLocation TOJI = ResourceLocation.fromNamespaceAndPath("jujutsucraft", "fushiguro_toji");

    /** La part de la hauteur de carte (hors barre du nom) donnée au modèle. */
    private static final float MODEL_SHARE = 0.62F;
    /** Rotation du modèle, en degrés, par rapport à la vue de face. */
    private static final float TURN = 25;

    private static final int NAME_BAR = 13;
    private static final int TEXT = 0xFFFFFFFF;

    /** Les marionnettes sont gardées d'un affichage à l'autre : on ne recrée pas l'entité à chaque frame. */
    private static final Map<ResourceLocation, Optional<LivingEntity>> PUPPETS = new HashMap<>();

    private TechniqueCards() {
    }

    /** Une carte : ce qu'il faut savoir de la technique, et rien d'autre. */
    record Card(PlayableTechnique technique, Rarity rarity, boolean toji) {

        static Card of(Draw draw) {
            return new Card(draw.technique(), draw.rarity(), draw.traits().totalRestriction());
        }

        /** Une restriction totale porte son propre titre à la place de celui de la technique. */
        Component title() {
            return toji ? Component.m_237115_("technique.jjkf3.toji") : technique.title();
        }
    }

    static void draw(GuiGraphics graphics, Card card, int x, int y, int width, int height, boolean showName) {
        draw(graphics, card, x, y, width, height, showName, true);
    }

    static void draw(GuiGraphics graphics, Card card, int x, int y, int width, int height, boolean showName,
            boolean clip) {
        int color = card.rarity().color();

        /* Le fond : un dégradé sombre tiré de la couleur de la rareté. */
        graphics.m_280024_(x, y, x + width, y + height,
                shade(color, 0.22F), shade(color, 0.6F));

        /* Un voile blanc qui s'éclaircit vers le bas, derrière la marionnette. */
        graphics.m_280024_(x + 2, y + height / 6, x + width - 2, y + height - NAME_BAR,
                0x00FFFFFF, FastColor.ARGB32.m_13660_(70, 255, 255, 255));

        outline(graphics, x, y, width, height, color);
        outline(graphics, x + 1, y + 1, width - 2, height - 2, shade(color, 0.45F));

        /* La marionnette se tient juste au-dessus de la barre du nom. */
        Optional<LivingEntity> puppet = puppet(card);
        // Without a name bar, the model goes down to 3 px from the bottom; the 2 px lift keep the
        // feet off the frame.
        int modelBottom = y + height - (showName ? NAME_BAR : 3) - 2;

        if (puppet.isPresent()) {
            if (clip) {
                graphics.m_280588_(x + 2, y + 2, x + width - 2, y + height - 2);
            }
            // The model takes 62 % of the height above the bar: for a 98 px card, 85 * 0.62 gives
            // about 52 px.
            render(graphics, puppet.get(), x + width / 2, modelBottom, (height - NAME_BAR) * MODEL_SHARE);
            if (clip) {
                graphics.m_280618_();
            }
        } else {
            /* Sans modèle, un grand point d'interrogation. */
            Font font = Minecraft.m_91087_().f_91062_;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(x + width / 2f, y + height / 2f - 8, 0);
            graphics.m_280168_().m_85841_(3, 3, 1);
            graphics.m_280137_(font, "?", 0, -4, TEXT);
            graphics.m_280168_().m_85849_();
        }

        if (showName) {
            graphics.m_280509_(x + 1, y + height - NAME_BAR, x + width - 1, y + height - 1, 0xB0000000);
            fitted(graphics, card.title(), x + width / 2, y + height - NAME_BAR + 3, width - 6, TEXT);
        }
    }

    /** Un texte centré qui rétrécit pour tenir dans sa place plutôt que d'être coupé. */
    static void fitted(GuiGraphics graphics, Component text, int centerX, int y, int maxWidth, int color) {
        Font font = Minecraft.m_91087_().f_91062_;
        int width = font.m_92852_(text);
        // Text is only ever scaled down, never up: a text 80 px wide for 66 available gets a scale
        // of 0.825.
        float scale = width > maxWidth ? maxWidth / (float) width : 1;

        graphics.m_280168_().m_85836_();
        // The vertical shift recentres the scaled-down line on the height of a normal line.
        graphics.m_280168_().m_252880_(centerX, y + font.f_92710_ * (1 - scale) / 2f, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1);
        graphics.m_280653_(font, text, 0, 0, color);
        graphics.m_280168_().m_85849_();
    }

    static void outline(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    static int shade(int color, float factor) {
        return FastColor.ARGB32.m_13660_(255,
                (int) (FastColor.ARGB32.m_13665_(color) * factor),
                (int) (FastColor.ARGB32.m_13667_(color) * factor),
                (int) (FastColor.ARGB32.m_13669_(color) * factor));
    }

    /** Le modèle remplit la hauteur donnée, quelle que soit la taille de l'entité. */
    private static void render(GuiGraphics graphics, LivingEntity puppet, int x, int bottom, float height) {
        // A height below 0.5 counts as 0.5 so a tiny entity does not blow up the scale, and the
        // scale is at least 1.
        int scale = Math.max(Math.round(height / Math.max(puppet.m_20206_(), 0.5F)), 1);
        float bodyRot = puppet.f_20883_;
        float yRot = puppet.m_146908_();

        /* Orientation fixe pour le rendu ; corps et regard restaurés ensuite. */
        puppet.f_20883_ = 180 + TURN;
        puppet.m_146922_(180 + TURN);
        puppet.m_146926_(0);
        puppet.f_20885_ = puppet.m_146908_();
        puppet.f_20886_ = puppet.m_146908_();

        /* La marionnette se tient à l'endroit. */
        Quaternionf pose = new Quaternionf().rotateZ((float) Math.PI);
        InventoryScreen.m_280432_(graphics, x, bottom, scale, pose, null, puppet);

        puppet.f_20883_ = bodyRot;
        puppet.m_146922_(yRot);
    }

    private static Optional<LivingEntity> puppet(Card card) {
        Optional<ResourceLocation> npc = card.toji() ? Optional.of(TOJI) : card.technique().npc();
        // The entity is created on first use of each id, then reused for every card that shows it.
        return npc.flatMap(id -> PUPPETS.computeIfAbsent(id, TechniqueCards::create));
    }

    /** Une entité nue, jamais ajoutée au monde : elle ne sert qu'au rendu de la carte. */
    private static Optional<LivingEntity> create(ResourceLocation id) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without a loaded level, nothing is created, and this absence is kept in the cache until
        // forget.
        if (minecraft.f_91073_ == null) {
            return Optional.empty();
        }

        try {
            return EntityType.m_20632_(id.toString())
                    .map(type -> type.m_20615_(minecraft.f_91073_))
                    .filter(LivingEntity.class::isInstance)
                    .map(LivingEntity.class::cast);
        } catch (RuntimeException e) {
            Jjkf3.LOGGER.warn("Cannot draw the card of {}", id, e);
            return Optional.empty();
        }
    }

    /** Fait vieillir les marionnettes d'un tick, pour que leurs modèles s'animent. */
    static void tick() {
        // Only the age counter moves forward; the entity gets no full tick.
        PUPPETS.values().forEach(maybe -> maybe.ifPresent(puppet -> puppet.f_19797_++));
    }

    /** Oublie toutes les marionnettes en cache. */
    static void forget() {
        PUPPETS.clear();
    }
}
