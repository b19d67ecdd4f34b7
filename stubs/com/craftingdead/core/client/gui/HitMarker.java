// Stand-in for CraftingDead's HitMarker: a marker shown for a while at a hit position, coloured by hit type.
package com.craftingdead.core.client.gui;

import com.lorvolia.mod.mixin.craftingdead.HitMarkerTypeAccessor;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Optional;
import net.minecraft.world.phys.Vec3;

public class HitMarker {

    private static final int LIFETIME_TICKS = 20;

    private final Vec3 position;
    private final Type type;
    private float age;

    public HitMarker(Vec3 position, Type type) {
        this.position = position;
        this.type = type;
    }

    // Drawing is left out; returns true once the marker has been shown for its whole lifetime.
    public boolean render(PoseStack poseStack, int width, int height, float partialTicks) {
        this.age += partialTicks;
        return this.age >= LIFETIME_TICKS;
    }

    public enum Type implements HitMarkerTypeAccessor {
        HIT(0xFFFFFFFF),
        KILL(0xFFB30C00);

        private int colour;

        Type(int colour) {
            this.colour = colour;
        }

        @Override
        public int getColour() {
            return colour;
        }

        @Override
        public void setColour(int colour) {
            this.colour = colour;
        }
    }

    public enum Mode {
        OFF,
        HIT,
        KILL,
        HIT_AND_KILL;

        public Optional<HitMarker> createHitMarker(Vec3 position, boolean killed) {
            if (killed && (this == KILL || this == HIT_AND_KILL)) {
                return Optional.of(new HitMarker(position, Type.KILL));
            }
            if (!killed && (this == HIT || this == HIT_AND_KILL)) {
                return Optional.of(new HitMarker(position, Type.HIT));
            }
            return Optional.empty();
        }
    }
}
