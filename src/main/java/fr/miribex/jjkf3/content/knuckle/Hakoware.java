package fr.miribex.jjkf3.content.knuckle;

import fr.miribex.jjkf3.config.Jjkf3Config;
import fr.miribex.jjkf3.config.KnuckleSettings;
import fr.miribex.jjkf3.energy.NpcCursedEnergy;
import fr.miribex.jjkf3.incapacitation.Unconsciousness;
import fr.miribex.jjkf3.jjc.JjcPlayer;
import fr.miribex.jjkf3.network.DebtorsPacket;
import fr.miribex.jjkf3.network.Jjkf3Network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.PacketDistributor;

/**
 * Хаковарэ: удары кулака оформляют долг, по долгу начисляются проценты, при
 * нехватке энергии должник становится банкротом, а кулак может взыскать долг.
 */
public final class Hakoware {
	/** Тег состояния удара: кулак «заряжен» до этого игрового тика. */
	private static final String ARMED = "jjkf3:hakoware_armed";

	/** Тотемы должников, по одному на долговую пару; не сохраняются. */
	private static final Map<DebtKey, DebtMascot> MASCOTS = new HashMap<>();

	/** Как часто (в тиках жизни должника) проверяется банкротство. */
	private static final int BANKRUPTCY_CHECK_INTERVAL = 10;

	/** Раз во сколько тиков сервера кредиторам рассылается список должников. */
	private static final int SYNC_INTERVAL = 20;

	/** Кредиторы, которым список отправляли в прошлый раз. */
	private static final Set<UUID> SYNCED = new HashSet<>();
	/** Ключ тотема: пара должник — кредитор. */
	private record DebtKey(UUID debtor, UUID creditor) {
		static DebtKey of(Debt debt) {
			return new DebtKey(debt.debtor(), debt.creditor());
		}
	}
	private Hakoware() {
	}

	// === Взвод ===

	/**
	 * Заряжает хаковарэ: следующий рукопашный удар, пока заряд не истёк, открывает
	 * долг у того, кого ударили.
	 */
	public static void arm(final LivingEntity knuckle) {
		// The expiry is an absolute game time, so isArmed keeps working across reloads without a
		// countdown.
		knuckle.getPersistentData().m_128356_(ARMED, knuckle.m_9236_().m_46467_() + Jjkf3Config
				.knuckle().armedTicks());
		tell(knuckle, Component.m_237115_("message.jjkf3.hakoware.armed"));
	}

	/** Заряжен ли ещё кулак. */
	static boolean isArmed(final LivingEntity knuckle) {
		// An absent tag reads as zero, which is never at or after the current time once the world
		// has run, so an unarmed entity reads as not armed.
		return knuckle.getPersistentData().m_128454_(ARMED) >= knuckle.m_9236_().m_46467_();
	}

	// === Удар ===

	/**
	 * Обрабатывает нанесённый урон. Удар должника по кредитору гасит долг; удар
	 * кредитора по должнику или заряженный рукопашный удар даёт в долг. Возвращает
	 * урон, который остаётся.
	 *
	 * @param melee {@code true} — удар нанесён напрямую, а не снарядом.
	 */
	public static float onBlow(
			final LivingEntity attacker, final LivingEntity victim, final float damage,
			final boolean melee) {
		// Self-hits, client-side calls and zero or negative damage never touch the ledger and pass
		// through unchanged.
		if (attacker == victim || !(attacker.m_9236_() instanceof ServerLevel level) || damage
				<= 0) {
			return damage;
		}
		final HakowareLedger ledger = HakowareLedger.of(level.m_7654_());
		final KnuckleSettings settings = Jjkf3Config.knuckle();

		// Сперва гасим встречное: должник бьёт своего кредитора.
		final Optional<Debt> owed = ledger.find(attacker.m_20148_(), victim.m_20148_())
				.filter(debt -> !debt.isBankrupt());

		// Repayment is checked before lending, so a debtor striking their creditor always pays
		// down rather than borrowing more in reverse.
		if (owed.isPresent()) {
			final Debt debt = owed.get();

			// Damage converts to repayment at this rate; the same rate converts any surplus back
			// to damage below.
			final double perDamage = settings.repaymentPerDamage() * betweenPlayers(attacker, victim, settings);
			// Example: debt 30, damage 10, perDamage 5 gives a payment of 50, leaving a surplus of
			// 20 and returning 4 damage.
			final double surplus = debt.repay(damage * perDamage);
			ledger.m_77762_();
			// A repaid debt is removed at once so the tick loop never charges interest on a zero
			// balance.
			if (debt.isRepaid()) {
				settle(ledger, debt, attacker, victim);
			}
			// Урон проходит только из того, что осталось сверх долга.
			return (float) (surplus / perDamage);
		}

		// Иначе удар даёт в долг: банкрота не трогаем, а новый долг открывает только
		// заряженный рукопашный удар.
		final Optional<Debt> lent = ledger.find(victim.m_20148_(), attacker.m_20148_());

		// A bankrupt debtor takes full damage and the bankrupt debt is left untouched.
		if (lent.filter(Debt::isBankrupt).isPresent()) {
			return damage;
		}

		// An existing debt grows on any hit from its creditor, melee or not; only opening a new
		// one needs an armed melee blow.
		if (lent.isEmpty() && (!melee || !isArmed(attacker))) {
			return damage;
		}
		// The charge is spent on use, so one arming opens at most one new debt.
		attacker.getPersistentData().m_128473_(ARMED);
		final Debt debt = ledger.open(victim.m_20148_(), attacker.m_20148_());
		// A fresh debt from open starts at zero, which is how the first blow is told apart from
		// adding to a loan.
		final boolean opened = debt.amount() <= 0;
		debt.lend(damage * settings.lendingPerDamage() * betweenPlayers(attacker, victim, settings));
		ledger.m_77762_();
		if (opened) {
			level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11752_, SoundSource.PLAYERS, 1.2f, 1.4f);
			tell(attacker, Component.m_237110_("message.jjkf3.hakoware.attached",
					victim.m_5446_(), amount(debt)));
			tell(victim, Component.m_237110_("message.jjkf3.hakoware.indebted",
					attacker.m_5446_(), amount(debt)).m_130940_(ChatFormatting.LIGHT_PURPLE));
		}
		// Lending absorbs the whole blow: the victim takes no damage when the amount is added to
		// the debt.
		return 0;
	}

	/** Множитель для ударов между двумя игроками. */
	private static double betweenPlayers(final LivingEntity attacker, final LivingEntity victim,
			final KnuckleSettings settings) {
		return (attacker instanceof Player && victim
				instanceof Player) ? settings.betweenPlayers() : 1.0;
	}

	/** Закрывает погашенный долг и убирает его тотем. */
	private static void settle(
			final HakowareLedger ledger, final Debt debt, final LivingEntity debtor,
			final LivingEntity creditor) {
		ledger.remove(debt);
		// Removing the mascot together with the entry keeps MASCOTS from holding totems for pairs
		// the ledger no longer has.
		Optional.ofNullable(MASCOTS.remove(DebtKey.of(debt))).ifPresent(DebtMascot::vanish);
		tell(debtor, Component.m_237110_("message.jjkf3.hakoware.repaid", creditor.m_5446_()));
		tell(creditor, Component.m_237110_("message.jjkf3.hakoware.repaid_to", debtor.m_5446_()));
	}

	/** Снимает все долги перед кулаком, кроме банкротств. */
	public static void cancelLoans(final LivingEntity knuckle) {
		if (!(knuckle.m_9236_() instanceof ServerLevel level)) {
			return;
		}
		final HakowareLedger ledger = HakowareLedger.of(level.m_7654_());
		// debtsOwedTo returns a fresh list, so removing entries while iterating is allowed.
		for (final Debt debt : ledger.debtsOwedTo(knuckle.m_20148_())) {
			// Банкротства остаются.
			if (!debt.isBankrupt()) {
				ledger.remove(debt);
				Optional.ofNullable(MASCOTS.remove(DebtKey.of(debt))).ifPresent(DebtMascot::vanish);
			}
		}
	}

	/** Списывает долги должника; у игроков банкротства остаются. */
	public static void forgiveDebts(final LivingEntity debtor) {
		release(debtor, debtor instanceof Player);
	}

	/**
	 * Снимает все долги должника, включая банкротства. Возвращает, сколько долгов
	 * снято.
	 */
	public static int clear(final LivingEntity debtor) {
		final int cleared = release(debtor, false);
		if (cleared > 0) {
			tell(debtor, Component.m_237115_("message.jjkf3.hakoware.discharged"));
		}
		return cleared;
	}

	/**
	 * Снимает долги должника; {@code keepBankrupts} оставляет банкротства.
	 * Возвращает, сколько долгов снято.
	 */
	private static int release(final LivingEntity debtor, final boolean keepBankrupts) {
		if (!(debtor.m_9236_() instanceof ServerLevel level)) {
			return 0;
		}
		final HakowareLedger ledger = HakowareLedger.of(level.m_7654_());
		int released = 0;
		// debtsOf is a live view of the ledger map, so it is copied before removal to avoid
		// concurrent modification.
		for (final Debt debt : ledger.debtsOf(debtor.m_20148_()).stream().toList()) {
			if (keepBankrupts && debt.isBankrupt()) {
				continue;
			}
			ledger.remove(debt);
			Optional.ofNullable(MASCOTS.remove(DebtKey.of(debt))).ifPresent(DebtMascot::vanish);
			released++;
		}
		return released;
	}

	// === Запросы ===

	/** Банкрот ли сущность хотя бы по одному долгу. */
	public static boolean isBankrupt(final LivingEntity entity) {
		return entity.m_9236_() instanceof ServerLevel level && HakowareLedger.of(level.m_7654_()).isBankrupt(entity.m_20148_());
	}

	/** Сколько {@code debtor} должен {@code knuckle}; ноль, если долга нет. */
	public static double debt(final LivingEntity debtor, final LivingEntity knuckle) {
		if (debtor.m_9236_() instanceof ServerLevel level) {
			return HakowareLedger.of(level.m_7654_()).find(debtor.m_20148_(), knuckle
					.m_20148_()).map(Debt::amount).orElse(0.0);
		}
		return 0;
	}

	// === Взыскание ===

	/** Отправляет кулаку список его должников и открывает экран взыскания. */
	public static void openCollection(final ServerPlayer knuckle) {
		Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> knuckle), debtorsOf(knuckle,
				true));
	}

	/**
	 * Взыскивает долг: забирает у должника проклятую энергию, но не больше долга,
	 * передаёт её кулаку и закрывает долг. Банкротства не взыскиваются.
	 */
	public static void collect(final ServerPlayer knuckle, final UUID debtorId) {
		final HakowareLedger ledger = HakowareLedger.of(knuckle.f_8924_);

		final Optional<Debt> found = ledger.find(debtorId, knuckle.m_20148_()).filter(debt -> !debt
				.isBankrupt());

		if (found.isEmpty()) {
			return;
		}
		final Debt debt = found.get();
		final Optional<LivingEntity> debtor = find(knuckle.f_8924_, debtorId);
		// When the debtor cannot be found nothing is drained, yet the debt is still closed with
		// zero taken.
		final double taken = debtor.map(target -> Math.min(debt.amount(), cursedEnergy(target))).orElse(0.0);
		debtor.ifPresent(target -> drainCursedEnergy(target, taken));
		// The knuckle receives exactly what was drained, capped by both the debt and the debtor's
		// energy.
		JjcPlayer.of(knuckle).ifPresent(energy -> energy.changeCursedEnergy(taken));
		ledger.remove(debt);
		Optional.ofNullable(MASCOTS.remove(DebtKey.of(debt))).ifPresent(DebtMascot::vanish);
		knuckle.m_9236_().m_5594_(null, knuckle.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 1f,
				0.6f);
		tell(knuckle, Component.m_237110_("message.jjkf3.hakoware.collected",
				Math.round(taken), name(debt)));
		debtor.ifPresent(target -> tell(target, Component.m_237110_("message.jjkf3.hakoware.collected_from",
				knuckle.m_5446_(), Math.round(taken))));

		// Обновляем открытый экран.
		openCollection(knuckle);
	}

	/** Собирает список должников кулака; местоположение — только у найденных. */
	private static DebtorsPacket debtorsOf(final ServerPlayer knuckle, final boolean open) {
		final List<DebtorsPacket.Entry> entries = new ArrayList<>();
		for (final Debt debt : HakowareLedger.of(knuckle.f_8924_).debtsOwedTo(knuckle.m_20148_())) {
			final Optional<DebtorsPacket.Location> location = find(knuckle.f_8924_, debt.debtor())
					.map(debtor -> new DebtorsPacket.Location(debtor.m_9236_().m_46472_().m_135782_(), debtor
							.m_20183_()));
			entries.add(new DebtorsPacket.Entry(
					debt.debtor(), name(debt), debt.amount(), debt.isBankrupt(), location));
		}
		return new DebtorsPacket(open, entries);
	}

	/**
	 * Рассылает список должников нынешним и прошлым кредиторам, чтобы у тех, чьи
	 * долги исчезли, список тоже обновился.
	 */
	private static void syncCreditors(final MinecraftServer server, final HakowareLedger ledger) {
		// Creditors in the previous broadcast are also sent a list, so one whose last debt
		// vanished gets an empty list instead of a stale one.
		final Set<UUID> creditors = new HashSet<>();
		ledger.all().forEach(debt -> creditors.add(debt.creditor()));
		final Set<UUID> told = new HashSet<>(creditors);
		told.addAll(SYNCED);
		for (final UUID creditor : told) {
			final ServerPlayer knuckle = server.m_6846_().m_11259_(creditor);
			if (knuckle != null) {
				Jjkf3Network.CHANNEL.send(PacketDistributor.PLAYER.with(() -> knuckle), debtorsOf(knuckle,
						false));
			}
		}
		// Only creditors who currently hold debts are remembered for the next round.
		SYNCED.clear();
		SYNCED.addAll(creditors);
	}

	private static String name(final Debt debt) {
		return debt.debtorName().isEmpty() ? "?" : debt.debtorName();
	}

	/** Снимает энергию с должника: у игрока через {@link JjcPlayer}, у NPC через {@code NpcCursedEnergy}. */
	private static void drainCursedEnergy(final LivingEntity debtor, final double amount) {
		if (debtor instanceof Player player) {
			JjcPlayer.of(player).ifPresent(energy -> energy.changeCursedEnergy(-amount));
		} else {
			NpcCursedEnergy.change(debtor, -amount);
		}
	}

	// === Тик ===

	/**
	 * Обходит все долги: списывает истёкшие банкротства, снимает займы мёртвого или
	 * бессознательного кредитора, начисляет проценты, объявляет банкротство и ведёт
	 * тотемы.
	 */
	public static void tick(final MinecraftServer server) {
		final HakowareLedger ledger = HakowareLedger.of(server);
		final KnuckleSettings settings = Jjkf3Config.knuckle();
		final long gameTime = server.m_129783_().m_46467_();
		// all() is a snapshot, so removals made inside the loop do not disturb iteration.
		for (final Debt debt : ledger.all()) {
			// Запись могли удалить или заменить раньше в этом же тике.
			if (ledger.find(debt.debtor(), debt.creditor()).filter(current -> current ==
					debt).isEmpty()) {
				continue;
			}
			final DebtKey key = DebtKey.of(debt);
			// Expired bankruptcies are dropped before anything else, so they never accrue or
			// trigger a new bankruptcy.
			if (debt.isDischarged(gameTime)) {
				ledger.remove(debt);
				Optional.ofNullable(MASCOTS.remove(key)).ifPresent(DebtMascot::vanish);
				find(server, debt.debtor()).ifPresent(debtor -> tell(debtor,
						Component.m_237115_("message.jjkf3.hakoware.discharged")));
				continue;
			}
			final Optional<LivingEntity> debtor = find(server, debt.debtor());
			final Optional<LivingEntity> creditor = find(server, debt.creditor());

			// Кредитор мёртв или без сознания — его займы снимаются.
			if (!debt.isBankrupt() && creditor.filter(knuckle -> !knuckle.m_6084_() || Unconsciousness
					.isUnconscious(knuckle)).isPresent()) {
				cancelLoans(creditor.get());
				continue;
			}
			// Interest and totems pause while the debtor is offline, unloaded or dead, but the
			// debt is kept.
			if (debtor.isEmpty() || !debtor.get().m_6084_()) {
				continue;
			}
			final LivingEntity target = debtor.get();
			// The last seen name is stored so collection screens can show debtors who are offline.
			debt.debtorName(target.m_5446_().getString());
			final DebtMascot mascot = mascotFor(debt, target);
			if (!debt.isBankrupt()) {
				accrue(ledger, debt, target, creditor, mascot, settings);
				// Bankruptcy is tested only every tenth tick of the debtor's own life, when the
				// debt exceeds their current cursed energy.
				if (target.f_19797_ % BANKRUPTCY_CHECK_INTERVAL == 0 && debt.amount() > cursedEnergy(target)) {
					goBankrupt(ledger, debt, target, creditor, mascot, gameTime + settings
							.bankruptcyTicks());
				}
			}
			mascot.debt(debt.amount());
			mascot.follow(target);
		}
		// Totems removed by the world are dropped so mascotFor summons replacements.
		MASCOTS.values().removeIf(Entity::m_213877_);

		// Список должников кредиторам — раз в SYNC_INTERVAL тиков.
		if (server.m_129921_() % SYNC_INTERVAL == 0) {
			syncCreditors(server, ledger);
		}
	}

	/**
	 * Начисляет проценты, если кредитор в том же измерении и не дальше
	 * {@link KnuckleSettings#interestRange()} от должника.
	 */
	private static void accrue(
			final HakowareLedger ledger, final Debt debt, final LivingEntity debtor, final
			Optional<LivingEntity> creditor, final DebtMascot
					mascot, final KnuckleSettings settings) {
		// Interest needs the creditor in the same level within interestRange; an absent creditor
		// never counts as near.
		final boolean near = creditor.filter(knuckle -> knuckle.m_9236_() == debtor.m_9236_()
				&& knuckle.m_20270_(debtor) <= settings.interestRange()).isPresent();
		// debt.accrue reports whether interest was actually added this tick; only then is the
		// ledger marked dirty and both sides told.
		if (!near || !debt.accrue(settings.interestTicks(), settings.interestRate())) {
			return;
		}
		ledger.m_77762_();
		mascot.announceInterest();
		final Component interest = Component.m_237110_("message.jjkf3.hakoware.interest", amount(debt))
				.m_130940_(ChatFormatting.YELLOW);
		tell(debtor, interest);
		creditor.ifPresent(knuckle -> tell(knuckle, interest));
	}

	/** Объявляет банкротство до {@code until}: тотем меняется, на должника ложится Зетсу. */
	private static void goBankrupt(
			final HakowareLedger ledger, final Debt debt, final LivingEntity debtor,
			final Optional<LivingEntity> creditor, final DebtMascot mascot,
			final long until) {
		debt.goBankrupt(until);
		ledger.m_77762_();
		mascot.kind(DebtMascot.Kind.TORITATEN);
		debtor.m_9236_().m_5594_(null, debtor.m_20183_(), SoundEvents.f_12363_, SoundSource.PLAYERS, 0.8f,
				1.6f);
		Zetsu.impose(debtor);
		tell(debtor, Component.m_237115_("message.jjkf3.hakoware.bankrupt").m_130940_(ChatFormatting.DARK_PURPLE));
		creditor.ifPresent(knuckle -> tell(knuckle, Component.m_237110_("message.jjkf3.hakoware" +
				".bankrupt_debtor", debtor.m_5446_())));
	}

	/**
	 * Тотем долга. Если его нет, он удалён или остался в другом измерении, призывается
	 * новый.
	 */
	private static DebtMascot mascotFor(final Debt debt, final LivingEntity debtor) {
		final DebtKey key = DebtKey.of(debt);
		DebtMascot mascot = MASCOTS.get(key);
		final DebtMascot.Kind kind = debt.isBankrupt() ? DebtMascot.Kind.TORITATEN : DebtMascot.Kind.POTCLEAN;
		// A totem left in another dimension is discarded and resummoned beside the debtor.
		if (mascot == null || mascot.m_213877_() || mascot.m_9236_() != debtor.m_9236_()) {
			if (mascot != null) {
				mascot.m_146870_();
			}
			mascot = DebtMascot.summon(debtor, debt.creditor(), kind);
			MASCOTS.put(key, mascot);
		}
		return mascot;
	}

	// === Мелочёвка ===

	/** Проклятая энергия должника: у игрока из {@link JjcPlayer}, у NPC из {@code NpcCursedEnergy}. */
	static double cursedEnergy(final LivingEntity debtor) {
		if (debtor instanceof Player player) {
			return JjcPlayer.of(player).map(JjcPlayer::cursedEnergy).orElse(0.0);
		}
		return NpcCursedEnergy.current(debtor);
	}

	/** Ищет живую сущность по UUID: сначала среди игроков, потом во всех измерениях. */
	static Optional<LivingEntity> find(final MinecraftServer server, final UUID uuid) {
		// Online players are checked first because this is a cheap lookup; other entities need a
		// scan of every level.
		final ServerPlayer player = server.m_6846_().m_11259_(uuid);
		if (player != null) {
			return Optional.of(player);
		}
		for (final ServerLevel level : server.m_129785_()) {
			if (level.m_8791_(uuid) instanceof LivingEntity living) {
				return Optional.of(living);
			}
		}
		return Optional.empty();
	}

	private static String amount(final Debt debt) {
		// Rounded to a whole number with grouping separators for chat messages.
		return String.format("%,d", Math.round(debt.amount()));
	}

	private static void tell(final LivingEntity entity, final Component message) {
		if (entity instanceof ServerPlayer player) {
			// Sent to the action bar; non-player entities are silently skipped.
			player.m_5661_(message, true);
		}
	}

	/** Забывает тотемы и рассылку при остановке сервера. */
	public static void forgetMascots() {
		MASCOTS.clear();
		SYNCED.clear();
	}
}
