/*
 * Decides whether a carrier's scale exceeds a rider's by at least the configured gap, rejecting
 * non-finite, non-positive or reversed values.
 */
package games.dmg.spigotheights;

public final class CarryPolicy {
    private CarryPolicy() {}

    public static boolean eligible(double carrierScale, double riderScale, double minimumGap) {
        if (!Double.isFinite(carrierScale) || !Double.isFinite(riderScale) || !Double.isFinite(minimumGap)
                || carrierScale <= 0 || riderScale <= 0 || minimumGap < 0
                || carrierScale <= riderScale) return false;
        // Small tolerance so floating-point rounding does not reject an exact configured gap.
        double precision = 4 * Math.ulp(Math.max(carrierScale, riderScale));
        // Carrier 0.3 and rider 0.2 differ by 0.09999999999999998, and the tolerance lifts this
        // past a 0.1 gap.
        return carrierScale - riderScale + precision >= minimumGap;
    }
}
