// Stand-in for the base mod: net.mcreator.jujutsucraft.procedures.TechniqueRika1Procedure, with only the members the mod calls.
package net.mcreator.jujutsucraft.procedures;

public class TechniqueRika1Procedure {
}
