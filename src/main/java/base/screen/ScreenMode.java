/*
 * Names four screen modes: base information, recipes, members and shield.
 */
package base.screen;

enum ScreenMode {
    BASE_INFORMATION,
    RECIPES,
    MEMBERS,
    SHIELD
}
