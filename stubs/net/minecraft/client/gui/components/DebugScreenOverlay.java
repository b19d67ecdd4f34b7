// Stand-in for Minecraft's DebugScreenOverlay: the F3 overlay (a mixin target here).
package net.minecraft.client.gui.components;

public class DebugScreenOverlay {
}
