package fr.miribex.jjkf3.jjc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.mcreator.jujutsucraft.JujutsucraftMod;
import net.mcreator.jujutsucraft.network.JujutsucraftModVariables;
import net.mcreator.jujutsucraft.procedures.KeyChangeTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.KeyStartTechniqueOnKeyPressedProcedure;
import net.mcreator.jujutsucraft.procedures.SelectedProcedure;
import net.mcreator.jujutsucraft.world.inventory.SelectTechnique2Menu;
import net.mcreator.jujutsucraft.world.inventory.SelectTechniqueMenu;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * A player's curse state: assigned techniques, the active selection and its cost, the energy pool
 * and talents.
 *
 * <p>{@link #emptyCursedEnergy} and {@link #refillCursedEnergy} set a delta on
 * {@code PlayerCursePowerChange}, not {@code PlayerCursePower} itself.
 */
public final class JjcPlayer {

    /** Talent above which reverse technique is available. */
    private static final double REVERSE_TECHNIQUE_TALENT = 150.0;

    private final Player player;
    private final JujutsucraftModVariables.PlayerVariables variables;

    private JjcPlayer(Player player, JujutsucraftModVariables.PlayerVariables variables) {
        this.player = player;
        this.variables = variables;
    }

    /** Creative players skip cooldowns. */
    public static boolean skipsCooldowns(Entity entity) {
        return entity instanceof Player player && player.m_7500_();
    }

    /** Empty for non-players and when the variables capability is missing. */
    public static Optional<JjcPlayer> of(Entity entity) {
        if (!(entity instanceof Player player)) return Optional.empty();
        // Empty when the capability is absent, so callers must handle a player without variables.
        return player.getCapability(JujutsucraftModVariables.PLAYER_VARIABLES_CAPABILITY).resolve()
                .map(variables -> new JjcPlayer(player, variables));
    }

    /** Sends this player's variables to {@code viewer}. */
    public void syncTo(ServerPlayer viewer) {
        JujutsucraftMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> viewer),
                new JujutsucraftModVariables.PlayerVariablesSyncMessage(variables, player.m_19879_()));
    }

    public Player player() {
        return player;
    }

    // ===== Techniques =====

    public int innateTechnique() {
        return (int) variables.PlayerCurseTechnique;
    }

    public int secondTechnique() {
        return (int) variables.PlayerCurseTechnique2;
    }

    public int activeTechnique() {
        // SecondTechnique chooses which stored technique is active.
        return variables.SecondTechnique ? secondTechnique() : innateTechnique();
    }

    /** True while either technique select menu is open. */
    public boolean isChoosingTechnique() {
        return player.f_36096_ instanceof SelectTechniqueMenu || player.f_36096_ instanceof SelectTechnique2Menu;
    }

    /** Sets the innate technique, syncs, and fires the engine's select procedure. */
    public void assignTechnique(int technique) {
        variables.PlayerCurseTechnique = technique;
        sync();
        SelectedProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
    }

    // ===== Moves =====

    /** The selected move slot. */
    public int selectedMove() {
        return (int) variables.PlayerSelectCurseTechnique;
    }

    public double selectedMoveCost() {
        return variables.PlayerSelectCurseTechniqueCost;
    }

    /**
     * Selects {@code slot}, presses the start key through the engine, then restores the previous selection.
     * True when the move was selectable and is now being cast.
     */
    public boolean castMove(int slot) {
        int previous = selectedMove();
        select(slot);
        // The engine may refuse the slot. Reading the selection back is the only acceptance test.
        boolean selected = selectedMove() == slot;
        if (selected) {
            KeyStartTechniqueOnKeyPressedProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
        }
        // The previous selection is restored even after a refused slot. A started cast keeps
        // running.
        select(previous);
        JjcEntity jjc = JjcEntity.of(player);
        // Success also requires the running skill's slot to be the requested one, ruling out a
        // different move already in progress.
        return selected && jjc.isCastingTechnique() && JjcSkill.slot(jjc.skill()) == slot;
    }

    /** Slots 3–19 the engine accepts as selection and that are not passive. */
    public List<Integer> castableMoves() {
        int previous = selectedMove();
        List<Integer> slots = new ArrayList<>();
        // Scans slots 3 to 19 inclusive; each select call syncs and runs the engine.
        for (int slot = 3; slot < 20; slot++) {
            select(slot);
            // PassiveTechnique reflects the slot just selected, so it is read before moving on.
            if (selectedMove() == slot && !variables.PassiveTechnique) {
                slots.add(slot);
            }
        }
        select(previous);
        return slots;
    }

    public List<Integer> castableMovesOf(int technique) {
        return asIfInnate(technique, this::castableMoves);
    }

    /** Slot → original cost for every selectable slot of {@code technique}. */
    public Map<Integer, Double> moveCostsOf(int technique) {
        return asIfInnate(technique, () -> {
            int previous = selectedMove();
            Map<Integer, Double> costs = new HashMap<>();
            for (int slot = 3; slot < 20; slot++) {
                select(slot);
                if (selectedMove() == slot) {
                    // Unlike castableMoves, passive slots are included here.
                    costs.put(slot, variables.PlayerSelectCurseTechniqueCostOrgin);
                }
            }
            select(previous);
            return costs;
        });
    }

    /** Runs {@code question} with {@code technique} as both techniques, then restores them and syncs. */
    private <T> T asIfInnate(int technique, Supplier<T> question) {
        // All three fields are saved so the question can select freely and the real state returns
        // afterwards.
        double innate = variables.PlayerCurseTechnique;
        double second = variables.PlayerCurseTechnique2;
        boolean usedSecond = variables.SecondTechnique;
        variables.PlayerCurseTechnique = technique;
        variables.PlayerCurseTechnique2 = technique;
        variables.SecondTechnique = false;
        T answer = question.get();
        variables.PlayerCurseTechnique = innate;
        variables.PlayerCurseTechnique2 = second;
        variables.SecondTechnique = usedSecond;
        // Syncs once after restoring, so the client ends with the real techniques.
        sync();
        return answer;
    }

    private void select(int slot) {
        variables.PlayerSelectCurseTechnique = slot;
        // The flag is set before the engine's change-key procedure runs.
        variables.noChangeTechnique = true;
        sync();
        KeyChangeTechniqueOnKeyPressedProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
    }

    /** The {@code noChangeTechnique} flag set by each selection. */
    public boolean isRefreshingSelection() {
        return variables.noChangeTechnique;
    }

    // ===== Cursed energy =====

    public double cursedEnergy() {
        return variables.PlayerCursePower;
    }

    public double maxCursedEnergy() {
        return variables.PlayerCursePowerMAX;
    }

    /** Adds a signed delta to {@code PlayerCursePowerChange}. */
    public void changeCursedEnergy(double delta) {
        variables.PlayerCursePowerChange += delta;
    }

    public void emptyCursedEnergy() {
        // Overwrites any pending delta. With MAX 100 and current 40, the delta is -140.
        variables.PlayerCursePowerChange = -variables.PlayerCursePowerMAX - variables.PlayerCursePower;
    }

    public void refillCursedEnergy() {
        // Overwrites any pending delta. With MAX 100 and current 40, the delta is 60.
        variables.PlayerCursePowerChange = variables.PlayerCursePowerMAX - variables.PlayerCursePower;
    }

    // ===== Talent =====

    public double talent() {
        return variables.PlayerCursePowerFormer;
    }

    public boolean hasReverseTechniqueTalent() {
        // Strictly above 150; a talent of exactly 150 does not qualify.
        return talent() > REVERSE_TECHNIQUE_TALENT;
    }

    public int level() {
        return (int) variables.PlayerLevel;
    }

    public double fame() {
        return variables.PlayerFame;
    }

    public boolean hasSixEyes() {
        return variables.FlagSixEyes;
    }

    public void sync() {
        variables.syncPlayerVariables(player);
    }
}
