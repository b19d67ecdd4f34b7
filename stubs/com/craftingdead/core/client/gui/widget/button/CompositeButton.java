// Stand-in for CraftingDead's CompositeButton: a textured button built from atlas positions and an action.
package com.craftingdead.core.client.gui.widget.button;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.TextComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * The texture and atlas positions are only stored, and no drawing is overridden. This stub
 * therefore renders as a plain vanilla button with an empty label, unlike CraftingDead's, which
 * draws its texture.
 */
public class CompositeButton extends Button {

    private final ResourceLocation texture;
    private final int atlasX;
    private final int atlasY;
    private final int hoverAtlasX;
    private final int hoverAtlasY;
    private final int inactiveAtlasX;
    private final int inactiveAtlasY;

    private CompositeButton(Builder builder) {
        super(builder.x, builder.y, builder.width, builder.height, new TextComponent(""),
                builder.action);
        this.texture = builder.texture;
        this.atlasX = builder.atlasX;
        this.atlasY = builder.atlasY;
        this.hoverAtlasX = builder.hoverAtlasX;
        this.hoverAtlasY = builder.hoverAtlasY;
        this.inactiveAtlasX = builder.inactiveAtlasX;
        this.inactiveAtlasY = builder.inactiveAtlasY;
    }

    public static Builder button(int x, int y, int width, int height, ResourceLocation texture) {
        return new Builder(x, y, width, height, texture);
    }

    public static class Builder {

        private final int x;
        private final int y;
        private final int width;
        private final int height;
        private final ResourceLocation texture;
        private int atlasX;
        private int atlasY;
        private int hoverAtlasX;
        private int hoverAtlasY;
        private int inactiveAtlasX;
        private int inactiveAtlasY;
        private OnPress action = button -> {};

        private Builder(int x, int y, int width, int height, ResourceLocation texture) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.texture = texture;
        }

        public Builder setAtlasPos(int x, int y) {
            this.atlasX = x;
            this.atlasY = y;
            return this;
        }

        public Builder setHoverAtlasPos(int x, int y) {
            this.hoverAtlasX = x;
            this.hoverAtlasY = y;
            return this;
        }

        public Builder setInactiveAtlasPos(int x, int y) {
            this.inactiveAtlasX = x;
            this.inactiveAtlasY = y;
            return this;
        }

        public Builder setAction(OnPress action) {
            this.action = action;
            return this;
        }

        public CompositeButton build() {
            return new CompositeButton(this);
        }
    }
}
