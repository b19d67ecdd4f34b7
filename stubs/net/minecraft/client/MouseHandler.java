// Stand-in for Minecraft's MouseHandler: mouse input (a mixin target here).
package net.minecraft.client;

public class MouseHandler {
}
