/*
 * Lists the five kinds of global event, each with the translation key of its display name; random
 * selection indexes into this declaration order.
 */
package app.supply;

public enum HourlyEventType {
    SCRAP_METAL_DROPS("event.tcdeuaddons.type.scrap_metal"),
    WOOD_FARMING("event.tcdeuaddons.type.wood"),
    STONE_FARMING("event.tcdeuaddons.type.stone"),
    SULFUR_FARMING("event.tcdeuaddons.type.sulfur"),
    METAL_FARMING("event.tcdeuaddons.type.metal");

    private final String displayKey;

    HourlyEventType(String displayKey) {
        this.displayKey = displayKey;
    }

    public String getDisplayKey() {
        return this.displayKey;
    }
}
