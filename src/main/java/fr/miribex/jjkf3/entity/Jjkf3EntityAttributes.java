/*
 * Subscribes on the mod event bus to give Zenin Mai its natural spawn rule and to supply attribute
 * sets for the mod's living entity types. Both handlers read the types through the RegistryObjects
 * in Jjkf3Entities, so they rely on those types already being registered when these events fire.
 */
package fr.miribex.jjkf3.entity;

import fr.miribex.jjkf3.content.charles.ForecastCaster;
import fr.miribex.jjkf3.content.clone.PlayerClone;
import fr.miribex.jjkf3.content.mai.ZeninMai;
import fr.miribex.jjkf3.content.mechamaru.MechamaruPuppet;
import fr.miribex.jjkf3.content.training.DomainDummy;
import fr.miribex.jjkf3.prison.PrisonFigure;
import fr.miribex.jjkf3.sukuna.MiniSukuna;

import net.mcreator.jujutsucraft.entity.SukunaEntity;
import net.mcreator.jujutsucraft.procedures.SpawnLevel2Procedure;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "jjkf3", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class Jjkf3EntityAttributes {
    private Jjkf3EntityAttributes() {
    }

    /**
     * Zenin Mai spawns on the ground, gated by Jujutsu Craft's level-2 spawn check; this placement replaces any
     * existing one.
     */
    @SubscribeEvent
    public static void onSpawnPlacements(SpawnPlacementRegisterEvent event) {
        // The predicate ignores the entity type, spawn reason, position and random, so whether a
        // spawn passes the check depends on the level alone as judged by SpawnLevel2Procedure, on
        // top of the on-ground placement and heightmap.
        event.register(Jjkf3Entities.ZENIN_MAI.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> SpawnLevel2Procedure.execute(level),
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }

    /**
     * Each put pairs a registered type with the attribute set built by its entity class's static
     * factory.
     */
    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        event.put(Jjkf3Entities.MINI_SUKUNA.get(), MiniSukuna.createAttributes().m_22265_());
        event.put(Jjkf3Entities.PRISON_FIGURE.get(), PrisonFigure.attributes().m_22265_());
        event.put(Jjkf3Entities.PLAYER_CLONE.get(), PlayerClone.attributes().m_22265_());
        event.put(Jjkf3Entities.MECHAMARU_PUPPET.get(), MechamaruPuppet.attributes().m_22265_());
        event.put(Jjkf3Entities.ZENIN_MAI.get(), ZeninMai.attributes().m_22265_());
        // VesselSukuna reuses Jujutsu Craft's SukunaEntity attribute set, so any change to that
        // set carries over to this type.
        event.put(Jjkf3Entities.VESSEL_SUKUNA.get(), SukunaEntity.createAttributes().m_22265_());
        event.put(Jjkf3Entities.DOMAIN_DUMMY.get(), DomainDummy.attributes().m_22265_());
        event.put(Jjkf3Entities.FORECAST_CASTER.get(), ForecastCaster.attributes().m_22265_());
    }
}
