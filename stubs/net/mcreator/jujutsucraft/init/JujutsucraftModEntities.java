// Stand-in for the base mod: net.mcreator.jujutsucraft.init.JujutsucraftModEntities, with only the members the mod calls.
package net.mcreator.jujutsucraft.init;

import java.util.ArrayList;
import java.util.List;
import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.entity.BulletCannonProjectileEntity;
import net.mcreator.jujutsucraft.entity.EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity;
import net.mcreator.jujutsucraft.entity.EntityItemEntity;
import net.mcreator.jujutsucraft.entity.FushiguroTojiBugEntity;
import net.mcreator.jujutsucraft.entity.GeoMobEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShibuyaEntity;
import net.mcreator.jujutsucraft.entity.ItadoriYujiShinjukuEntity;
import net.mcreator.jujutsucraft.entity.KenjakuEntity;
import net.mcreator.jujutsucraft.entity.NpcEntity;
import net.mcreator.jujutsucraft.entity.OkkotsuYutaCullingGameEntity;
import net.mcreator.jujutsucraft.entity.PandaNormalEntity;
import net.mcreator.jujutsucraft.entity.Rika2Entity;
import net.mcreator.jujutsucraft.entity.RikaEntity;
import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.entity.SukunaFushiguroEntity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class JujutsucraftModEntities {
    public static final DeferredRegister<EntityType<?>> REGISTRY = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, JujutsucraftMod.MODID);
    private static final List<RegistryObject<? extends EntityType<? extends GeoMobEntity>>> MOBS = new ArrayList<>();

    public static final RegistryObject<EntityType<BulletCannonProjectileEntity>> BULLET_CANNON_PROJECTILE = REGISTRY.register("bullet_cannon_projectile",
            () -> EntityType.Builder.<BulletCannonProjectileEntity>m_20704_(BulletCannonProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F).m_20702_(64).m_20717_(1).m_20712_("jujutsucraft:bullet_cannon_projectile"));
    public static final RegistryObject<EntityType<EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity>> EIGHT_HANDLED_SWORD_DIVERGENT_SILA_DIVINE_GENERAL_MAHORAGA =
            mob("eight_handled_sword_divergent_sila_divine_general_mahoraga", EightHandledSwordDivergentSilaDivineGeneralMahoragaEntity::new, 1.4F, 4.0F);
    public static final RegistryObject<EntityType<EntityItemEntity>> ENTITY_ITEM = mob("entity_item", EntityItemEntity::new, 0.5F, 0.5F);
    public static final RegistryObject<EntityType<FushiguroTojiBugEntity>> FUSHIGURO_TOJI_BUG = mob("fushiguro_toji_bug", FushiguroTojiBugEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<ItadoriYujiEntity>> ITADORI_YUJI = mob("itadori_yuji", ItadoriYujiEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<ItadoriYujiShibuyaEntity>> ITADORI_YUJI_SHIBUYA = mob("itadori_yuji_shibuya", ItadoriYujiShibuyaEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<ItadoriYujiShinjukuEntity>> ITADORI_YUJI_SHINJUKU = mob("itadori_yuji_shinjuku", ItadoriYujiShinjukuEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<KenjakuEntity>> KENJAKU = mob("kenjaku", KenjakuEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<OkkotsuYutaCullingGameEntity>> OKKOTSU_YUTA_CULLING_GAME = mob("okkotsu_yuta_culling_game", OkkotsuYutaCullingGameEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<PandaNormalEntity>> PANDA_NORMAL = mob("panda_normal", PandaNormalEntity::new, 0.9F, 2.0F);
    public static final RegistryObject<EntityType<RikaEntity>> RIKA = mob("rika", RikaEntity::new, 1.2F, 3.0F);
    public static final RegistryObject<EntityType<Rika2Entity>> RIKA_2 = mob("rika_2", Rika2Entity::new, 1.2F, 3.0F);
    public static final RegistryObject<EntityType<SukunaEntity>> SUKUNA = mob("sukuna", SukunaEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<SukunaFushiguroEntity>> SUKUNA_FUSHIGURO = mob("sukuna_fushiguro", SukunaFushiguroEntity::new, 0.6F, 1.8F);
    public static final RegistryObject<EntityType<NpcEntity>> FUSHIGURO_MEGUMI = npc("fushiguro_megumi");
    public static final RegistryObject<EntityType<NpcEntity>> FUSHIGURO_MEGUMI_SHIBUYA = npc("fushiguro_megumi_shibuya");
    public static final RegistryObject<EntityType<NpcEntity>> OGAMI = npc("ogami");

    static {
        for (String id : List.of("awasaka_jiro", "charles_bernard", "curse_user_1", "fushiguro_toji", "hoshi_kirara",
                "larue", "mechamaru", "okkotsu_yuta", "zenin_maki_culling_game")) {
            npc(id);
        }
    }

    private static RegistryObject<EntityType<NpcEntity>> npc(String name) {
        return mob(name, NpcEntity::new, 0.6F, 1.8F);
    }

    private static <T extends GeoMobEntity> RegistryObject<EntityType<T>> mob(String name, EntityType.EntityFactory<T> factory,
                                                                             float width, float height) {
        RegistryObject<EntityType<T>> type = REGISTRY.register(name, () -> EntityType.Builder.m_20704_(factory, MobCategory.MONSTER)
                .m_20699_(width, height).m_20702_(64).m_20717_(3).m_20712_(JujutsucraftMod.MODID + ":" + name));
        MOBS.add(type);
        return type;
    }

    public static void registerAttributes(EntityAttributeCreationEvent event) {
        for (RegistryObject<? extends EntityType<? extends GeoMobEntity>> type : MOBS) {
            event.put(type.get(), GeoMobEntity.createAttributes().m_22265_());
        }
    }
}
