/*
 * Builds the "inverse" section of the config spec for Awasaka's Inverse and exposes each value
 * through an accessor. The thresholds lowerLimit, overloadStart and overloadFull are stored as
 * multiples of the pivot rather than as damage. Values are returned as stored, with no tick
 * conversion. The only change on read keeps the overload end from falling below its start.
 */
package fr.miribex.jjkf3.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Configuration of Awasaka's Inverse: strong blows hurt him less, weak ones hurt him more. */
public final class AwasakaSettings {
    private final ForgeConfigSpec.DoubleValue pivot;
    private final ForgeConfigSpec.DoubleValue minimum;
    private final ForgeConfigSpec.DoubleValue maximum;
    private final ForgeConfigSpec.DoubleValue lowerLimit;
    private final ForgeConfigSpec.DoubleValue overloadStart;
    private final ForgeConfigSpec.DoubleValue overloadFull;
    private final ForgeConfigSpec.DoubleValue drainPerSecond;
    private final ForgeConfigSpec.DoubleValue counterShare;
    private final ForgeConfigSpec.IntValue counterWindow;

    AwasakaSettings(ForgeConfigSpec.Builder builder) {
        builder.comment(
                "Awasaka's Inverse: while it is on, a blow of strength D hurts him P^2 / D, where the pivot P grows with his own",
                "strength like JJC's damage (pivot x (1 + 0.333 x Strength level)). Strong blows become weak and weak ones strong,",
                "within limits: a blow weaker than the lower limit is too slight to invert (it lands as it is), and a blow stronger",
                "than the overload start breaks through, until it lands in full past the overload end (a Hollow Purple kills him).",
                "Reference JJC blows, before the attacker's strength bonus: weak punch 4, strong punch 11, Divergent Fist 12, Blue 13,",
                "Red 40, meteor 50-70, Hollow Purple 55-80 per hit (up to x2 when charged). After a strong blow, his next hit on that",
                "attacker is a counter that nobody dodges, carrying part of the blow he absorbed.")
                .push("inverse");
        pivot = builder.comment("Base pivot: a blow of this strength (times his strength bonus) stays unchanged.")
                .defineInRange("pivot", 4.0, 0.5, 100.0);
        minimum = builder.comment("Least damage an inverted blow can do.")
                .defineInRange("minimum", 0.5, 0.0, 100.0);
        // The field is named maximum, but its file key is maximumShare, matching the accessor; as
        // a multiple of the pivot, the defaults give 1.5 × 4 = 6 damage.
        maximum = builder.comment("Most damage an inverted blow can do, as a multiple of the pivot.")
                .defineInRange("maximumShare", 1.5, 0.1, 100.0);
        // Capped at 1, so the lower limit never exceeds the pivot itself; with the defaults it is
        // 0.5 × 4 = 2.
        lowerLimit = builder.comment("Blows weaker than this multiple of the pivot are too slight to be inverted.")
                .defineInRange("lowerLimit", 0.5, 0.0, 1.0);
        overloadStart = builder.comment("Blows stronger than this multiple of the pivot start breaking through Inverse.")
                .defineInRange("overloadStart", 8.0, 1.0, 1000.0);
        // Its range is checked apart from overloadStart, so the file may set it lower;
        // overloadFull() corrects that on read.
        overloadFull = builder.comment("Blows stronger than this multiple of the pivot land in full.")
                .defineInRange("overloadFull", 30.0, 1.0, 10000.0);
        drainPerSecond = builder.comment("Cursed energy spent each second while Inverse is on.")
                .defineInRange("drainPerSecond", 5.0, 0.0, 1000.0);
        counterShare = builder.comment("Share of an absorbed strong blow his counter carries.")
                .defineInRange("counterShare", 0.5, 0.0, 5.0);
        counterWindow = builder.comment("Ticks during which the counter is ready after a strong blow.")
                .defineInRange("counterWindow", 40, 1, 400);
        builder.pop();
    }

    public double pivot() {
        return pivot.get();
    }

    public double minimum() {
        return minimum.get();
    }

    public double maximumShare() {
        return maximum.get();
    }

    public double lowerLimit() {
        return lowerLimit.get();
    }

    public double overloadStart() {
        return overloadStart.get();
    }

    public double overloadFull() {
        // Returns the larger of the two, so a file with overloadStart 20 and overloadFull 10 reads
        // as 20 and 20, and the band between start and full is never negative.
        return Math.max(overloadFull.get(), overloadStart.get());
    }

    public double drainPerSecond() {
        return drainPerSecond.get();
    }

    public double counterShare() {
        return counterShare.get();
    }

    public int counterWindow() {
        // Already in ticks, unlike the durations elsewhere in these settings: the default 40 is
        // two seconds at 20 ticks a second.
        return counterWindow.get();
    }
}
