package fr.miribex.jjkf3.content.knuckle;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;

/**
 * What one debtor owes one creditor.
 *
 * <p>The amount compounds each time the interest interval comes around. A bankrupt debt does not
 * count as repaid; its bankruptcy is discharged once the game time reaches its end.
 */
final class Debt {

    private final UUID creditor;
    private final UUID debtor;
    private double amount;
    /** The debtor's last known name. */
    private String debtorName = "";
    private int interestTicks;
    /** The game time the bankruptcy expires at; zero when not in bankruptcy. */
    private long bankruptUntil;

    Debt(UUID creditor, UUID debtor, double amount) {
        this.creditor = creditor;
        this.debtor = debtor;
        this.amount = amount;
    }

    UUID creditor() {
        return creditor;
    }

    UUID debtor() {
        return debtor;
    }

    double amount() {
        return amount;
    }

    String debtorName() {
        return debtorName;
    }

    void debtorName(String name) {
        debtorName = name;
    }

    void lend(double lent) {
        amount += lent;
    }

    /** Settle with money on hand; whatever the debt did not need is handed back as change. */
    double repay(double paid) {
        // Change is only what exceeds the debt, and the amount never goes negative. Owing 80 and
        // paying 100 leaves 0 and returns 20.
        final var change = Math.max(paid - amount, 0d);
        amount = Math.max(amount - paid, 0d);
        return change;
    }

    boolean isRepaid() {
        // A bankrupt debt at zero still does not count as repaid until its bankruptcy ends.
        return amount <= 0 && !isBankrupt();
    }

    /** Compound one interest interval in; reports whether the interval has come around. */
    boolean accrue(int intervalTicks, double rate) {
        // The counter counts up to the interval and then resets, so interest compounds every
        // intervalTicks calls. With an interval of 1 or less it compounds on every call.
        if (++interestTicks < intervalTicks) return false;
        interestTicks = 0;
        // Rate is a fraction; 0.1 turns 100 into 110.
        amount *= 1 + rate;
        return true;
    }

    boolean isBankrupt() {
        // Zero doubles as "not bankrupt", so goBankrupt(0) clears the state and any positive time
        // sets it.
        return bankruptUntil > 0;
    }

    void goBankrupt(long until) {
        bankruptUntil = until;
    }

    boolean isDischarged(long gameTime) {
        // Only a bankrupt debt can be discharged; a non-bankrupt one reports false at any time.
        return isBankrupt() && gameTime >= bankruptUntil;
    }

    CompoundTag save() {
        final var tag = new CompoundTag();
        tag.m_128362_("Creditor", creditor);
        tag.m_128362_("Debtor", debtor);
        tag.m_128347_("Amount", amount);
        tag.m_128359_("DebtorName", debtorName);
        tag.m_128405_("InterestTicks", interestTicks);
        tag.m_128356_("BankruptUntil", bankruptUntil);
        return tag;
    }

    static Debt load(CompoundTag tag) {
        // Missing keys load as default values, so an older tag without the bankruptcy or name
        // entries reads as a debt that is not bankrupt and has an empty name.
        final var debt = new Debt(tag.m_128342_("Creditor"), tag.m_128342_("Debtor"), tag.m_128459_("Amount"));
        debt.interestTicks = tag.m_128451_("InterestTicks");
        debt.debtorName = tag.m_128461_("DebtorName");
        debt.bankruptUntil = tag.m_128454_("BankruptUntil");
        return debt;
    }
}
