package fr.miribex.jjkf3.client.reroll;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.reroll.Draw;
import fr.miribex.jjkf3.reroll.Rarity;
import fr.miribex.jjkf3.reroll.TechniquePool;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * L'animation du tirage : une rangée de cartes défile, la carte tirée s'arrête sous l'indicateur,
 * puis elle grossit au centre avec sa rareté au-dessus.
 *
 * Les autres cartes de la rangée sont tirées ici depuis le pool, au hasard, pour le décor.
 */
final class RouletteScreen extends Screen {

    /**
     * Every fifty-six cards make up the row, and the winner sits at index 49, so plenty of cards
     * scroll past before the stop and a few remain visible to its right.
     */
    private static final int CARDS = 56;

    /** Position de la carte gagnante dans la rangée (la 49e). */
    private static final int RESULT_INDEX = CARDS * 7 / 8;

    private static final int CARD_WIDTH = 72;
    private static final int CARD_HEIGHT = 98;
    private static final int GAP = 6;

    /**
     * The scroll lasts seven seconds, then waits 450 ms before the reveal, the zoom takes 650 ms,
     * and the continue hint appears 1.2 s after the stop.
     */
    private static final long SPIN_MILLIS = 7_000;
    private static final long PAUSE_MILLIS = 450;
    private static final long ZOOM_MILLIS = 650;
    private static final long CONTINUE_AFTER = 1_200;

    /** Agrandissement maximal de la carte au centre. */
    private static final float REVEAL_SCALE = 1.9F;
    /** Hauteur d'écran laissée libre autour de la carte agrandie. */
    private static final int REVEAL_MARGIN = 90;
    private static final int PARTICLES = 90;

    private static final int STRIP = 0xD0080810;
    private static final int MARKER = 0xFFFFD54A;
    private static final int TEXT = 0xFFFFFFFF;
    private static final int MUTED = 0xFFB0B0C0;

    private final Draw result;
    private final List<TechniqueCards.Card> strip = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    /**
     * This random source picks the decoy cards, the landing offset and the particles; the winning
     * card never depends on it.
     */
    private final RandomSource random = RandomSource.m_216327_();
    /**
     * The landing is the scroll distance in pixels where the row stops, fixed once in the
     * constructor.
     */
    private final double landing;

    /** Début réel de l'animation, posé à l'initialisation ; 0 tant que l'écran n'est pas initialisé. */
    private long start;
    /** Instant de la carte au centre, ou -1 tant que la rangée défile. */
    private long revealStart = -1;
    /**
     * The last frame time is used to measure the time between two frames for the particles.
     */
    private long lastFrame;
    /**
     * The last card is the index of the last card that played a tick; -1 lets the first card heard
     * under the marker play its tick.
     */
    private int lastCard = -1;

    RouletteScreen(Draw result) {
        super(Component.m_237115_("screen.jjkf3.roulette"));
        this.result = result;

        TechniquePool pool = new TechniquePool(Jjkf3Config.rerolls());
        for (int i = 0; i < CARDS; i++) {
            if (i == RESULT_INDEX) {
                strip.add(TechniqueCards.Card.of(result));
            } else {
                // If the pool returns nothing, the decoy is a copy of the result, so the row
                // always holds exactly CARDS cards.
                strip.add(pool.draw(random, result.side(), Optional.empty())
                        .map(TechniqueCards.Card::of)
                        .orElse(TechniqueCards.Card.of(result)));
            }
        }
        /* On atterrit quelque part sur la carte tirée, pas forcément en son milieu. */
        landing = RESULT_INDEX * (CARD_WIDTH + GAP)
                + (random.m_188500_() - 0.5) * CARD_WIDTH * 0.7;
    }

    /**
     * Initialisation can run again on a resize; the start time is only set the first time, so the
     * animation does not restart.
     */
    @Override
    protected void m_7856_() {
        if (start == 0) {
            start = Util.m_137550_();
            lastFrame = start;
        }
    }

    /**
     * Ralentissement en puissance quatre : le plus gros du trajet au début, un arrêt en douceur.
     */
    private float progress(long now) {
        // Clamping keeps the row still once the spin time has passed: t = 1 gives progress = 1, so
        // offset = landing exactly.
        float t = Mth.m_14036_((now - start) / (float) SPIN_MILLIS, 0, 1);
        return 1 - (float) Math.pow(1 - t, 4);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        long now = Util.m_137550_();
        // The frame step is capped at 0.1 s, so a frame that stalls does not throw the particles
        // far away in a single step.
        float dt = Math.min((now - lastFrame) / 1000f, 0.1F);
        lastFrame = now;

        m_280273_(graphics);

        int centerX = this.f_96543_ / 2;
        int stripTop = this.f_96544_ / 2 - CARD_HEIGHT / 2;
        // The offset grows from 0 to landing; card i sits under the marker when offset equals i *
        // 78.
        double offset = landing * progress(now);

        if (revealStart < 0) {
            renderStrip(graphics, centerX, stripTop, offset);
            tickSound(offset);
            // The reveal only starts after the pause, even though the row is already still at
            // SPIN_MILLIS.
            if (now - start >= SPIN_MILLIS + PAUSE_MILLIS) {
                reveal(now);
            }
        } else {
            renderReveal(graphics, centerX, now, dt);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderStrip(GuiGraphics graphics, int centerX, int stripTop, double offset) {
        // The visible width is at most nine cards of 78 px, which is 702 px, and stays 20 px away
        // from each edge on narrow screens.
        int stripWidth = Math.min(this.f_96543_ - 40, 9 * (CARD_WIDTH + GAP));
        int stripLeft = centerX - stripWidth / 2;

        /* Le plateau, un peu plus large que la zone où les cartes sont dessinées. */
        graphics.m_280509_(stripLeft - 4, stripTop - 10, stripLeft + stripWidth + 4, stripTop + CARD_HEIGHT + 10, STRIP);
        // The cut region clips the cards to the tray; it must be closed before the fade and the
        // marker are drawn, which go outside it.
        graphics.m_280588_(stripLeft, stripTop - 6, stripLeft + stripWidth, stripTop + CARD_HEIGHT + 6);

        for (int i = 0; i < strip.size(); i++) {
            /* L'offset reste fractionnaire pour que le défilement ne saute pas de carte en carte. */
            int x = (int) Math.round(centerX - CARD_WIDTH / 2.0 + i * (CARD_WIDTH + GAP) - offset);
            // Cards wholly outside the tray are skipped, and this drawing cost is saved on most of
            // the 56.
            if (x + CARD_WIDTH < stripLeft || x > stripLeft + stripWidth) {
                continue;
            }
            TechniqueCards.draw(graphics, strip.get(i), x, stripTop, CARD_WIDTH, CARD_HEIGHT, true);
        }

        graphics.m_280618_();

        /* Fondu de l'extrémité gauche du plateau. */
        int fade = 40;
        graphics.m_280024_(stripLeft, stripTop - 6, stripLeft + fade, stripTop + CARD_HEIGHT + 6, STRIP, 0);

        /* L'indicateur : une barre et deux triangles qui mordent dans le plateau. */
        graphics.m_280509_(centerX - 1, stripTop - 12, centerX + 1, stripTop + CARD_HEIGHT + 12, MARKER);
        triangle(graphics, centerX, stripTop - 12, 1);
        triangle(graphics, centerX, stripTop + CARD_HEIGHT + 12, -1);
    }

    private static void triangle(GuiGraphics graphics, int x, int y, int direction) {
        for (int row = 0; row < 6; row++) {
            int half = 6 - row;
            // Pointing down (direction 1), the rows go from y down; pointing up, they shift by one
            // pixel so the tip lands on y - 1 rather than on y.
            int rowY = y + direction * row - (direction < 0 ? 1 : 0);
            graphics.m_280509_(x - half, rowY, x + half, rowY + 1, MARKER);
        }
    }

    /**
     * Un tick chaque fois qu'une nouvelle carte passe sous l'indicateur, de plus en plus aigu à
     * mesure que la rangée approche de son arrêt. Le cran se déduit du nombre de cartes passées.
     */
    private void tickSound(double offset) {
        // The card index under the marker: with an offset of 40, (40 + 36) / 78 gives card 0; at
        // 43 it gives card 1.
        int card = (int) Math.floor((offset + CARD_WIDTH / 2.0) / (CARD_WIDTH + GAP));
        if (card != lastCard) {
            lastCard = card;
            // The ratio goes from 0 to 1 along the way, so the pitch rises from 1.2 to 1.8.
            float travelled = (float) (offset / landing);
            float pitch = 1.2F + 0.6F * travelled;
            play(SoundEvents.f_12215_.m_203334_(), pitch, 0.45F);
        }
    }

    /** L'arrêt : particules et son selon la rareté. */
    private void reveal(long now) {
        // Setting this field moves the screen into the reveal phase; later frames no longer draw
        // the row.
        revealStart = now;

        Rarity rarity = result.rarity();
        for (int i = 0; i < PARTICLES; i++) {
            double angle = random.m_188500_() * Math.PI * 2;
            double speed = 60 + random.m_188500_() * 220;
            int color = random.m_188503_(3) == 0 ? TEXT : rarity.color();
            particles.add(new Particle(
                    this.f_96543_ / 2f, this.f_96544_ / 2f,
                    (float) (Math.cos(angle) * speed),
                    (float) (Math.sin(angle) * speed - 60),
                    color,
                    0.8F + random.m_188501_() * 1.2F));
        }

        /* Un son propre à chaque rareté. */
        switch (rarity) {
            case COMMON -> play(SoundEvents.f_12210_.m_203334_(), 1, 0.8F);
            case RARE -> {
                play(SoundEvents.f_144243_, 1, 1);
                play(SoundEvents.f_12210_.m_203334_(), 1.4F, 0.8F);
            }
            case EPIC -> play(SoundEvents.f_12275_, 0.8F, 0.9F);
            case LEGENDARY -> play(SoundEvents.f_12496_, 1, 1);
            case STRONGEST -> {
                play(SoundEvents.f_12496_, 0.9F, 1);
                play(SoundEvents.f_11860_, 1, 0.5F);
            }
        }
    }

    private void renderReveal(GuiGraphics graphics, int centerX, long now, float dt) {
        long elapsed = now - revealStart;
        Rarity rarity = result.rarity();

        /* La lueur de la rareté, en bande horizontale derrière la carte. */
        int spread = 110;
        int glow = FastColor.ARGB32.m_13660_(90,
                FastColor.ARGB32.m_13665_(rarity.color()),
                FastColor.ARGB32.m_13667_(rarity.color()),
                FastColor.ARGB32.m_13669_(rarity.color()));
        graphics.m_280024_(0, this.f_96544_ / 2 - spread, this.f_96543_, this.f_96544_ / 2, 0, glow);
        graphics.m_280024_(0, this.f_96544_ / 2, this.f_96543_, this.f_96544_ / 2 + spread, glow, 0);

        /* La carte grossit jusqu'à sa taille finale avec un léger dépassement. */
        float maxScale = Math.min(REVEAL_SCALE, (this.f_96544_ - REVEAL_MARGIN) / (float) CARD_HEIGHT);
        float t = Mth.m_14036_(elapsed / (float) ZOOM_MILLIS, 0, 1);
        float scale = 1 + (maxScale - 1) * easeOutBack(t);

        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, this.f_96544_ / 2, 0);
        graphics.m_280168_().m_85841_(scale, scale, 1);
        TechniqueCards.draw(graphics, TechniqueCards.Card.of(result), -CARD_WIDTH / 2, -CARD_HEIGHT / 2,
                CARD_WIDTH, CARD_HEIGHT, false, false);
        graphics.m_280168_().m_85849_();

        /* Les légendes, placées d'après la taille finale de la carte : la rareté au-dessus, le nom dessous. */
        int captionY = this.f_96544_ / 2 + (int) (CARD_HEIGHT * maxScale / 2f) + 6;
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(centerX, this.f_96544_ / 2 - CARD_HEIGHT * maxScale / 2f - 22, 0);
        graphics.m_280168_().m_85841_(2, 2, 1);
        graphics.m_280653_(this.f_96547_, rarity.title(), 0, 0, rarity.color());
        graphics.m_280168_().m_85849_();

        graphics.m_280653_(this.f_96547_, TechniqueCards.Card.of(result).title(), centerX, captionY, TEXT);

        if (elapsed > CONTINUE_AFTER) {
            graphics.m_280653_(this.f_96547_, Component.m_237115_("screen.jjkf3.roulette.continue"),
                    centerX, captionY + 14, MUTED);
        }

        renderParticles(graphics, dt);

        /* Le flash : le blanc couvre l'écran à l'arrêt puis s'efface en 350 ms. */
        float flash = 1 - elapsed / 350f;
        if (flash > 0) {
            graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_,
                    FastColor.ARGB32.m_13660_((int) (220 * flash), 255, 255, 255));
        }
    }

    private void renderParticles(GuiGraphics graphics, float dt) {
        // Dead particles are removed before the update, so a particle that dies during this frame
        // is still drawn once, fully transparent.
        particles.removeIf(p -> p.life <= 0);
        for (Particle p : particles) {
            p.update(dt);
            int alpha = (int) (255 * Mth.m_14036_(p.life, 0, 1));
            int color = (alpha << 24) | (p.color & 0xFFFFFF);
            int size = p.life > 0.6F ? 3 : 2;
            graphics.m_280509_((int) p.x, (int) p.y, (int) p.x + size, (int) p.y + size, color);
        }
    }

    /** Dépasse un peu sa cible avant de s'y poser. */
    private static float easeOutBack(float t) {
        float c = 1.70158F;
        // With c = 1.70158, the curve goes from 0 to 1 and goes past 1 by about 10 % on the way
        // before landing back on it.
        return 1 + (c + 1) * (float) Math.pow(t - 1, 3) + c * (float) Math.pow(t - 1, 2);
    }

    private static void play(SoundEvent sound, float pitch, float volume) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, pitch, volume));
    }

    /**
     * Un clic pendant le défilement passe directement à l'arrêt ; un clic après l'arrêt ferme l'écran.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        long now = Util.m_137550_();
        if (revealStart < 0) {
            // A click during the scroll moves the start back so progress is 1 at once, and the row
            // is on its landing spot.
            start = now - SPIN_MILLIS;
            // MAX_VALUE can never equal a real card index; this value is set by hand before the
            // reveal.
            lastCard = Integer.MAX_VALUE;
            reveal(now);
        } else if (now - revealStart > CONTINUE_AFTER) {
            m_7379_();
        }
        return true;
    }

    @Override
    public void m_7861_() {
        ClientRerolls.closed();
        super.m_7861_();
    }

    @Override
    public void m_7379_() {
        /* Retour à l'écran des rerolls, pas au jeu. */
        ClientRerolls.switchTo(new RerollScreen());
    }

    @Override
    public boolean m_7043_() {
        // False keeps the game running while the screen is open.
        return false;
    }

    private static final class Particle {
        private static final float GRAVITY = 260;

        private float x, y, vx, vy;
        private final int color;
        private float life;

        Particle(float x, float y, float vx, float vy, int color, float life) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.color = color;
            this.life = life;
        }

        void update(float dt) {
            x += vx * dt;
            y += vy * dt;
            vy += GRAVITY * dt;
            // Horizontal speed is damped by 80 % per second, while vertical speed is only affected
            // by gravity.
            vx *= 1 - dt * 0.8F;
            life -= dt;
        }
    }
}
