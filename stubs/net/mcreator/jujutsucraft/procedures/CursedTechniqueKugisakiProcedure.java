// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.CursedTechniqueKugisakiProcedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

public class CursedTechniqueKugisakiProcedure {
}
