// Stand-in for Minecraft's PreparableReloadListener: something that reloads when resources/data packs reload.
package net.minecraft.server.packs.resources;

/**
 * Declares no reload method, unlike the game's interface.
 */
public interface PreparableReloadListener {
}
