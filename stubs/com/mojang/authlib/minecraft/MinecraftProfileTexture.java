// Stand-in for authlib's MinecraftProfileTexture: a profile texture and its kinds (skin, cape, elytra).
package com.mojang.authlib.minecraft;

public class MinecraftProfileTexture {
    public enum Type {
        SKIN, CAPE, ELYTRA
    }
}
