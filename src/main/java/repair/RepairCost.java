package repair;

/**
 * Resources a base repair or upgrade takes: split logs, stone pebbles and scrap metal. Amounts are
 * fractional; callers carry the fraction between repairs and only take whole items.
 */
public record RepairCost(double splitLogs, double stonePebbles, double scrapMetal) {
    /**
     * The zero cost. Adding it with plus gives an equal cost.
     */
    public static final RepairCost EMPTY = new RepairCost(0, 0, 0);

    public double getSplitLogs() {
        return this.splitLogs;
    }

    public double getStonePebbles() {
        return this.stonePebbles;
    }

    public double getScrapMetal() {
        return this.scrapMetal;
    }

    /**
     * Whole item counts, for showing stored and consumed amounts; these are whole already, so the
     * epsilon only absorbs floating error.
     */
    public int logs() {
        return wholeItems(this.splitLogs);
    }

    public int pebbles() {
        return wholeItems(this.stonePebbles);
    }

    public int scrap() {
        return wholeItems(this.scrapMetal);
    }

    /**
     * Component-wise sum with no rounding, so fractions build up across calls.
     */
    public RepairCost plus(RepairCost other) {
        return new RepairCost(
                this.splitLogs + other.splitLogs,
                this.stonePebbles + other.stonePebbles,
                this.scrapMetal + other.scrapMetal);
    }

    /**
     * Not rounded: a small automatic repair may cost 0.004 of a log, and the caller adds that to
     * its pending usage and takes an item only once a whole one is used up.
     */
    public RepairCost scale(double factor) {
        return new RepairCost(this.splitLogs * factor, this.stonePebbles * factor, this.scrapMetal * factor);
    }

    private static int wholeItems(double amount) {
        // The 1e-07 keeps a sum that should be whole from flooring one short. 2.99999999 + 1e-07
        // floors to 3, while 2.5 still gives 2.
        return (int) Math.floor(amount + 1e-07);
    }
}
