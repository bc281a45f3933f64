/*
 * PlayableTechnique lists every technique a player can be given. Each constant carries a numeric
 * id, a Selector that installs the technique on an entity, and an optional upstream NPC path. The
 * upstream constants delegate to the matching upstream select procedure, while the addon constants
 * write their id straight into the entity's JJC data. byId, byKey and byNpc each scan values() in
 * declaration order and return the first match. ofBody also maps variant entity types to a base
 * technique, first through BODIES and then through the Mai entity, before falling back to byNpc.
 */
package fr.miribex.jjkf3.reroll;

import fr.miribex.jjkf3.entity.Jjkf3Entities;
import fr.miribex.jjkf3.jjc.JjcPlayer;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import net.mcreator.jujutsucraft.procedures.SelectAngelProcedure;
import net.mcreator.jujutsucraft.procedures.SelectChojuroProcedure;
import net.mcreator.jujutsucraft.procedures.SelectChosoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectCrystalCurseProcedure;
import net.mcreator.jujutsucraft.procedures.SelectDaburaKarabaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectDagonProcedure;
import net.mcreator.jujutsucraft.procedures.SelectDhruvLakdawallaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectFushiguroProcedure;
import net.mcreator.jujutsucraft.procedures.SelectGetoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectGojoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectHakariProcedure;
import net.mcreator.jujutsucraft.procedures.SelectHanamiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectHazenokiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectHigurumaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectInoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectInumakiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectIshigoriProcedure;
import net.mcreator.jujutsucraft.procedures.SelectItadoriProcedure;
import net.mcreator.jujutsucraft.procedures.SelectJinichiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectJogoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectJunpeProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKaoriProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKashimoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKugisakiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKurourushiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectKusakabeProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMahitoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMahoragaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMakiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMeiMeiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectMiguelProcedure;
import net.mcreator.jujutsucraft.procedures.SelectNanamiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectNaoyaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectNishimiyaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectOgiProcedure;
import net.mcreator.jujutsucraft.procedures.SelectOkkotsuProcedure;
import net.mcreator.jujutsucraft.procedures.SelectRantaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectReggieStarProcedure;
import net.mcreator.jujutsucraft.procedures.SelectRozetsuProcedure;
import net.mcreator.jujutsucraft.procedures.SelectSmallpoxDeityProcedure;
import net.mcreator.jujutsucraft.procedures.SelectSukunaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectTakabaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectTakakoUroProcedure;
import net.mcreator.jujutsucraft.procedures.SelectTodoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectTsukumoProcedure;
import net.mcreator.jujutsucraft.procedures.SelectUraumeProcedure;
import net.mcreator.jujutsucraft.procedures.SelectYagaProcedure;
import net.mcreator.jujutsucraft.procedures.SelectYorozuProcedure;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

/**
 * The playable techniques: every character an upstream {@code SelectXProcedure} installs, plus the
 * addon's own techniques (ids above 100), each with the upstream NPC it corresponds to, if any.
 */
public enum PlayableTechnique {
    /**
     * Ids 1 to 48 feed the upstream procedures, but 42 is not used, so byId(42) is empty.
     * HEAVENLY_RESTRICTION uses -1, and the addon techniques start at 101.
     */
    SUKUNA(1, SelectSukunaProcedure::execute, "sukuna"),
    GOJO(2, SelectGojoProcedure::execute, "gojo_satoru"),
    INUMAKI(3, SelectInumakiProcedure::execute, "inumaki_toge"),
    JOGO(4, SelectJogoProcedure::execute, "jogo"),
    OKKOTSU(5, SelectOkkotsuProcedure::execute, "okkotsu_yuta"),
    FUSHIGURO(6, SelectFushiguroProcedure::execute, "fushiguro_megumi"),
    KASHIMO(7, SelectKashimoProcedure::execute, "kashimo_hajime"),
    DAGON(8, SelectDagonProcedure::execute, "dagon"),
    TSUKUMO(9, SelectTsukumoProcedure::execute, "tsukumo_yuki"),
    CHOSO(10, SelectChosoProcedure::execute, "choso"),
    MEI_MEI(11, SelectMeiMeiProcedure::execute, "mei_mei"),
    ISHIGORI(12, SelectIshigoriProcedure::execute, "ishigori_ryu"),
    NANAMI(13, SelectNanamiProcedure::execute, "nanami_kento"),
    HANAMI(14, SelectHanamiProcedure::execute, "hanami"),
    MAHITO(15, SelectMahitoProcedure::execute, "mahito"),
    MAHORAGA(16, SelectMahoragaProcedure::execute, "eight_handled_sword_divergent_sila_divine_general_mahoraga"),
    TAKABA(17, SelectTakabaProcedure::execute, "takaba_fumihiko"),
    GETO(18, SelectGetoProcedure::execute, "geto_suguru_curse_user"),
    NAOYA(19, SelectNaoyaProcedure::execute, "zenin_naoya"),
    TODO(20, SelectTodoProcedure::execute, "todo_aoi"),
    ITADORI(21, SelectItadoriProcedure::execute, "itadori_yuji"),
    JINICHI(22, SelectJinichiProcedure::execute, "zenin_jinichi"),
    KUROURUSHI(23, SelectKurourushiProcedure::execute, "cursed_spirit_grade_04"),
    URAUME(24, SelectUraumeProcedure::execute, "uraume"),
    SMALLPOX_DEITY(25, SelectSmallpoxDeityProcedure::execute, "cursed_spirit_grade_012"),
    OGI(26, SelectOgiProcedure::execute, "zenin_ogi"),
    HIGURUMA(27, SelectHigurumaProcedure::execute, "higuruma_hiromi"),
    ANGEL(28, SelectAngelProcedure::execute, "kurusu_hana"),
    HAKARI(29, SelectHakariProcedure::execute, "hakari_kinji"),
    MIGUEL(30, SelectMiguelProcedure::execute, "miguel"),
    KUSAKABE(31, SelectKusakabeProcedure::execute, "kusakabe_atsuya"),
    CHOJURO(32, SelectChojuroProcedure::execute, "zenin_chojuro"),
    YAGA(33, SelectYagaProcedure::execute, "yaga_masamichi"),
    KUGISAKI(34, SelectKugisakiProcedure::execute, "nobara_kugisaki"),
    JUNPEI(35, SelectJunpeProcedure::execute, "yoshino_junpei"),
    NISHIMIYA(36, SelectNishimiyaProcedure::execute, "nishimiya_momo"),
    DHRUV(37, SelectDhruvLakdawallaProcedure::execute, "dhruv_lakdawalla"),
    URO(38, SelectTakakoUroProcedure::execute, "uro_takako"),
    YOROZU(39, SelectYorozuProcedure::execute, "yorozu"),
    INO(40, SelectInoProcedure::execute, "ino_takuma"),
    /**
     * A null NPC path makes npc() empty, so byNpc can never return this constant. The same holds
     * for MAI, UTAHIME and KNUCKLE.
     */
    KAORI(41, SelectKaoriProcedure::execute, null),
    ROZETSU(43, SelectRozetsuProcedure::execute, "rozetsu"),
    REGGIE(44, SelectReggieStarProcedure::execute, "reggie_star"),
    HAZENOKI(45, SelectHazenokiProcedure::execute, "hazenoki"),
    RANTA(46, SelectRantaProcedure::execute, "zenin_ranta"),
    CRYSTAL_CURSE(47, SelectCrystalCurseProcedure::execute, "cursed_spirit_grade_112"),
    DABURA(48, SelectDaburaKarabaProcedure::execute, "dabura_karaba"),
    /**
     * Because its id is negative, this entry is found by byId(-1). Draws can only put it on the
     * Human side, since allowsCursedSpirits excludes it.
     */
    HEAVENLY_RESTRICTION(-1, SelectMakiProcedure::execute, "zenin_maki"),
    /**
     * The number passed to addon must equal the constant's own id. Otherwise the id written into
     * JJC data would not resolve back to this constant through byId.
     */
    KENJAKU(101, addon(101), "kenjaku"),
    KIRARA(102, addon(102), "hoshi_kirara"),
    CHARLES(103, addon(103), "charles_bernard"),
    AWASAKA(104, addon(104), "awasaka_jiro"),
    LARUE(105, addon(105), "larue"),
    PANDA(106, addon(106), "panda_normal"),
    OGAMI(107, addon(107), "ogami"),
    CLONE(108, addon(108), "curse_user_1"),
    MECHAMARU(109, addon(109), "mechamaru"),
    MAI(110, addon(110), null),
    UTAHIME(111, addon(111), null),
    KNUCKLE(112, addon(112), null);

    /** An addon technique has no upstream procedure: it is assigned directly on the entity's JJC data. */
    private static Selector addon(int id) {
        // The level and coordinates are ignored. An entity without JJC data is left unchanged,
        // because ifPresent skips it.
        return (level, x, y, z, entity) -> JjcPlayer.of(entity).ifPresent(jjc -> jjc.assignTechnique(id));
    }

    private final int id;
    private final Selector selector;
    /** The path of the matching upstream NPC entity type, if there is one. */
    @Nullable
    private final String npc;

    /**
     * Variant or alternate entity paths mapped onto a base technique, with several keys allowed to
     * share one value. The keys are bare paths, and the namespace check happens in ofBody. Because
     * this map is consulted first, the path kenjaku resolves to GETO in ofBody even though the
     * KENJAKU constant's own NPC path is kenjaku.
     */
    private static final Map<String, PlayableTechnique> BODIES = Map.ofEntries(
            Map.entry("fushiguro_megumi_shibuya", FUSHIGURO),
            Map.entry("itadori_yuji_shibuya", ITADORI),
            Map.entry("itadori_yuji_shinjuku", ITADORI),
            Map.entry("itadori_yuji_modulo", ITADORI),
            Map.entry("gojo_satoru_school_days", GOJO),
            Map.entry("geto_suguru", GETO),
            Map.entry("kenjaku", GETO),
            Map.entry("okkotsu_yuta_culling_game", OKKOTSU),
            Map.entry("sukuna_fushiguro", SUKUNA),
            Map.entry("sukuna_perfect", SUKUNA),
            Map.entry("miguel_dancer", MIGUEL),
            Map.entry("zenin_maki_culling_game", HEAVENLY_RESTRICTION),
            Map.entry("zenin_naoya_cursed_spirit", NAOYA),
            Map.entry("zenin_naobito", NAOYA),
            Map.entry("kamo_noritoshi", CHOSO));

    /** Installs a technique on an entity at a position. */
    @FunctionalInterface
    interface Selector {
        /**
         * Mirrors the parameter shape of the upstream select procedures, so their execute methods
         * can be used directly as method references.
         */
        void select(LevelAccessor level, double x, double y, double z, Entity entity);
    }

    PlayableTechnique(int id, Selector selector, @Nullable String npc) {
        this.id = id;
        this.selector = selector;
        this.npc = npc;
    }

    /** The upstream NPC entity type matching this technique, if any. */
    public Optional<ResourceLocation> npc() {
        // The NPC namespace is fixed to the upstream one. For example, GOJO gives
        // jujutsucraft:gojo_satoru and KAORI gives empty.
        return Optional.ofNullable(npc)
                .map(path -> ResourceLocation.fromNamespaceAndPath("jujutsucraft", path));
    }

    public int id() {
        return id;
    }

    public String key() {
        // The key is the lowercased constant name, for example MEI_MEI gives mei_mei. Renaming a
        // constant therefore changes both its translation key and any stored key that byKey reads.
        return name().toLowerCase(Locale.ROOT);
    }

    public Component title() {
        // For example, GOJO uses the translation key technique.jjkf3.gojo.
        return Component.m_237115_("technique.jjkf3." + key());
    }

    /** Heavenly Restriction and Hakari may not be drawn on the Cursed Spirit side. */
    public boolean allowsCursedSpirits() {
        // Hakari is the only other constant excluded here. Every other constant may be drawn on
        // either side.
        return this != HEAVENLY_RESTRICTION && this != HAKARI;
    }

    /** Installs this technique on the given entity. */
    void select(Entity player) {
        // Passes the entity's own level and position, so callers only need to supply the entity.
        selector.select(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
    }

    public static Optional<PlayableTechnique> byId(int id) {
        // This is a linear scan over all constants. Since every id in the list is distinct, at
        // most one constant can match.
        return Arrays.stream(values()).filter(technique -> technique.id == id).findFirst();
    }

    /**
     * The technique an entity type embodies: the upstream variant bodies first, then the addon's Mai
     * entity, and finally the matching NPC.
     */
    public static Optional<PlayableTechnique> ofBody(ResourceLocation type) {
        // BODIES is consulted only for the upstream namespace. The same path under any other
        // namespace skips it and goes on to the Mai check and byNpc.
        if ("jujutsucraft".equals(type.m_135827_()) && BODIES.containsKey(type.m_135815_())) {
            return Optional.of(BODIES.get(type.m_135815_()));
        }
        // The addon's Mai entity has no NPC path on MAI, so this explicit check is the only way a
        // body resolves to MAI.
        if (type.equals(Jjkf3Entities.ZENIN_MAI.getId())) return Optional.of(MAI);
        return byNpc(type);
    }

    /** The technique whose NPC is exactly this entity type. */
    public static Optional<PlayableTechnique> byNpc(ResourceLocation type) {
        // Compares the full namespaced location, so a different namespace never matches. Constants
        // with no NPC path always fail the filter.
        return Arrays.stream(values())
                .filter(technique -> technique.npc().filter(type::equals).isPresent())
                .findFirst();
    }

    public static Optional<PlayableTechnique> byKey(String key) {
        // Matches only the exact lowercase form that key() produces. For example, mei_mei finds
        // MEI_MEI, but MEI_MEI or Mei_Mei finds nothing.
        return Arrays.stream(values()).filter(technique -> technique.key().equals(key)).findFirst();
    }
}
