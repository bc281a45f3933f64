// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.DespawnTenShadowsTechniqueProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

public class DespawnTenShadowsTechniqueProcedure {
}
