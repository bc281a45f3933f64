/*
 * Declares the mod's entity types in one Forge DeferredRegister and hands that register to the mod
 * event bus. Each type is built by a supplier that runs only when the registry event fires, so the
 * public RegistryObject fields exist from class load but yield a type only after register(modBus)
 * has been called and registration has run. Other classes, such as the attribute and spawn
 * placement listeners, reach the types through these fields.
 */
package fr.miribex.jjkf3.entity;

import fr.miribex.jjkf3.Jjkf3;
import fr.miribex.jjkf3.content.charles.ForecastCaster;
import fr.miribex.jjkf3.content.clone.PlayerClone;
import fr.miribex.jjkf3.content.knuckle.DebtMascot;
import fr.miribex.jjkf3.content.larue.HeartHand;
import fr.miribex.jjkf3.content.mai.ZeninMai;
import fr.miribex.jjkf3.content.mechamaru.MechamaruPuppet;
import fr.miribex.jjkf3.content.training.DomainDummy;
import fr.miribex.jjkf3.prison.PrisonFigure;
import fr.miribex.jjkf3.prison.PrisonRealmCube;
import fr.miribex.jjkf3.remains.Remains;
import fr.miribex.jjkf3.sukuna.MiniSukuna;
import fr.miribex.jjkf3.sukuna.VesselSukuna;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * All entity types registered by this mod.
 */
public final class Jjkf3Entities {
    /**
     * Every type below shares this register, so each register name must be unique within it;
     * DeferredRegister rejects a second entry with the same name.
     */
    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "jjkf3");

    /**
     * The register name and the string passed to the builder's last call are built from the same
     * word for each entry and are kept in step. The builder is typed to the entity class so that
     * its constructor reference matches the factory the game calls to create an instance.
     */
    public static final RegistryObject<EntityType<Remains>> REMAINS = ENTITY_TYPES.register("remains",
            () -> EntityType.Builder.<Remains>m_20704_(Remains::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.3F)
                    .m_20702_(8).m_20717_(10)
                    .m_20712_(Jjkf3.id("remains").toString()));

    /**
     * Entries differ only in the numbers and flags fed to the builder; an entry that leaves out a
     * call keeps the builder's default for that setting.
     */
    public static final RegistryObject<EntityType<PrisonRealmCube>> PRISON_REALM = ENTITY_TYPES.register("prison_realm",
            () -> EntityType.Builder.<PrisonRealmCube>m_20704_(PrisonRealmCube::new, MobCategory.MISC)
                    .m_20699_(0.75F, 0.75F)
                    .m_20702_(10).m_20717_(4)
                    .m_20712_(Jjkf3.id("prison_realm").toString()));

    public static final RegistryObject<EntityType<PrisonFigure>> PRISON_FIGURE = ENTITY_TYPES.register("prison_figure",
            () -> EntityType.Builder.<PrisonFigure>m_20704_(PrisonFigure::new, MobCategory.MISC)
                    .m_20699_(0.7F, 2.4F)
                    .m_20702_(8).m_20717_(3)
                    .m_20712_(Jjkf3.id("prison_figure").toString()));

    public static final RegistryObject<EntityType<MiniSukuna>> MINI_SUKUNA = ENTITY_TYPES.register("mini_sukuna",
            () -> EntityType.Builder.<MiniSukuna>m_20704_(MiniSukuna::new, MobCategory.MISC)
                    .m_20699_(0.9F, 0.4F)
                    .m_20702_(10)
                    .m_20712_(Jjkf3.id("mini_sukuna").toString()));

    public static final RegistryObject<EntityType<PlayerClone>> PLAYER_CLONE = ENTITY_TYPES.register("player_clone",
            () -> EntityType.Builder.<PlayerClone>m_20704_(PlayerClone::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_(Jjkf3.id("player_clone").toString()));

    public static final RegistryObject<EntityType<MechamaruPuppet>> MECHAMARU_PUPPET = ENTITY_TYPES.register("mechamaru_puppet",
            () -> EntityType.Builder.<MechamaruPuppet>m_20704_(MechamaruPuppet::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_(Jjkf3.id("mechamaru_puppet").toString()));

    /**
     * ZeninMai and VesselSukuna are the only types here in MobCategory.MONSTER, and ZeninMai is
     * the only one given a spawn placement in Jjkf3EntityAttributes.
     */
    public static final RegistryObject<EntityType<ZeninMai>> ZENIN_MAI = ENTITY_TYPES.register("zenin_mai",
            () -> EntityType.Builder.<ZeninMai>m_20704_(ZeninMai::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20712_(Jjkf3.id("zenin_mai").toString()));

    public static final RegistryObject<EntityType<DomainDummy>> DOMAIN_DUMMY = ENTITY_TYPES.register("domain_dummy",
            () -> EntityType.Builder.<DomainDummy>m_20704_(DomainDummy::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.95F)
                    .m_20702_(10)
                    .m_20712_(Jjkf3.id("domain_dummy").toString()));

    /**
     * ForecastCaster, DebtMascot and HeartHand each add the no-argument m_20716_ call that the
     * other entries do not make.
     */
    public static final RegistryObject<EntityType<ForecastCaster>> FORECAST_CASTER = ENTITY_TYPES.register("forecast_caster",
            () -> EntityType.Builder.<ForecastCaster>m_20704_(ForecastCaster::new, MobCategory.MISC)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20716_()
                    .m_20712_(Jjkf3.id("forecast_caster").toString()));

    /**
     * VesselSukuna is the only entry with the m_20719_ call, and its attribute set comes from
     * Jujutsu Craft's SukunaEntity instead of a factory of its own.
     */
    public static final RegistryObject<EntityType<VesselSukuna>> VESSEL_SUKUNA = ENTITY_TYPES.register("vessel_sukuna",
            () -> EntityType.Builder.<VesselSukuna>m_20704_(VesselSukuna::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20719_()
                    .m_20702_(4).m_20717_(3)
                    .m_20712_(Jjkf3.id("vessel_sukuna").toString()));

    public static final RegistryObject<EntityType<DebtMascot>> DEBT_MASCOT = ENTITY_TYPES.register("debt_mascot",
            () -> EntityType.Builder.<DebtMascot>m_20704_(DebtMascot::new, MobCategory.MISC)
                    .m_20699_(0.8F, 1.3F)
                    .m_20702_(10).m_20717_(1)
                    .m_20716_()
                    .m_20712_(Jjkf3.id("debt_mascot").toString()));

    public static final RegistryObject<EntityType<HeartHand>> HEART_HAND = ENTITY_TYPES.register("heart_hand",
            () -> EntityType.Builder.<HeartHand>m_20704_(HeartHand::new, MobCategory.MISC)
                    .m_20699_(1.6F, 3.2F)
                    .m_20702_(10).m_20717_(1)
                    .m_20716_()
                    .m_20712_(Jjkf3.id("heart_hand").toString()));

    private Jjkf3Entities() {
    }

    /**
     * Must be called with the mod event bus while the mod is being built, before registry events
     * fire; until registration has run, calling get() on any of the fields above throws.
     */
    public static void register(IEventBus modBus) {
        ENTITY_TYPES.register(modBus);
    }
}
