/*
 * Holds the height, launcher and carry settings and rejects any values outside the allowed limits
 * when the record is built. The shorter constructor fills in the default carry gap.
 * randomStepCount derives how many whole adjustment steps fit in the height range.
 */
package games.dmg.spigotheights;

public record HeightSettings(double minimum, double maximum, double adjustmentStep,
        double launcherThreshold, double launcherSpeed, int launcherCooldownTicks,
        double carryMinimumScaleGap) {
    public static final double DEFAULT_CARRY_MINIMUM_SCALE_GAP = 0.1;

    public HeightSettings(double minimum, double maximum, double adjustmentStep,
            double launcherThreshold, double launcherSpeed, int launcherCooldownTicks) {
        this(minimum, maximum, adjustmentStep, launcherThreshold, launcherSpeed,
                launcherCooldownTicks, DEFAULT_CARRY_MINIMUM_SCALE_GAP);
    }

    /**
     * Both constructors pass through here, so every instance has positive finite values, a minimum
     * no greater than the maximum, both within 0.0625 to 16, a launcher threshold inside that
     * range, a non-negative cooldown and a finite non-negative gap.
     */
    public HeightSettings {
        if (!Double.isFinite(carryMinimumScaleGap) || carryMinimumScaleGap < 0)
            throw new IllegalArgumentException(
                    "carry.minimum-scale-gap must be a finite nonnegative number");
        requirePositiveFinite("height.minimum", minimum);
        requirePositiveFinite("height.maximum", maximum);
        requirePositiveFinite("height.adjustment-step", adjustmentStep);
        requirePositiveFinite("launcher.maximum-player-scale-exclusive", launcherThreshold);
        requirePositiveFinite("launcher.speed", launcherSpeed);
        if (minimum > maximum) throw new IllegalArgumentException(
                "height.minimum must not exceed height.maximum");
        if (minimum < 0.0625 || maximum > 16)
            throw new IllegalArgumentException(
                    "height range must stay within Minecraft's 0.0625 to 16.0 scale range");
        if (launcherThreshold < minimum || launcherThreshold > maximum)
            throw new IllegalArgumentException(
                    "launcher threshold must be within the height range");
        if (launcherCooldownTicks < 0)
            throw new IllegalArgumentException(
                    "launcher.cooldown-ticks must not be negative");
    }

    public int randomStepCount() {
        // Minimum 0.5, maximum 2 and step 0.25 give 1.5 / 0.25 = 6; the epsilon keeps a quotient
        // that rounding leaves just under a whole number from losing a step.
        return (int) Math.floor((maximum - minimum) / adjustmentStep + 1.0E-9);
    }

    private static void requirePositiveFinite(String key, double value) {
        if (!Double.isFinite(value) || value <= 0)
            throw new IllegalArgumentException(key + " must be a finite positive number");
    }
}
