// Stand-in for Minecraft's BlockState: one block with concrete property values.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.Material;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean m_60795_() {
        return owner == Blocks.f_50016_;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return owner.isIn(tag);
    }

    public Material m_60767_() {
        return behaviour().material;
    }

    public Collection<Property<?>> m_61147_() {
        return values.keySet();
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        @SuppressWarnings("unchecked")
        T typed = (T) value;
        return typed;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return owner.m_49965_().state(changed);
    }

    // Moves the property to its next possible value, wrapping around.
    public <T extends Comparable<T>> BlockState m_61122_(Property<T> property) {
        T current = m_61143_(property);
        Iterator<T> it = property.m_6908_().iterator();
        T first = it.next();
        T candidate = first;
        while (!candidate.equals(current)) {
            candidate = it.next();
        }
        return m_61124_(property, it.hasNext() ? it.next() : first);
    }

    public BlockState m_60717_(Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    public FluidState m_60819_() {
        return owner.m_5888_(this);
    }

    public int m_60791_() {
        return behaviour().lightEmission.applyAsInt(this);
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    public BlockState m_60705_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.m_7417_(this, direction, neighborState, level, pos, neighborPos);
    }

    public void m_60690_(Level level, BlockPos pos, Block block, BlockPos neighborPos, boolean isMoving) {
        owner.m_6861_(this, level, pos, block, neighborPos, isMoving);
    }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // Any non-air block with collision counts as sturdy on every face, while the game tests
        // the face against the block's shape.
        return !m_60795_() && behaviour().hasCollision;
    }

    public boolean m_60629_(BlockPlaceContext context) {
        return m_60795_() || !m_60767_().m_76333_();
    }

    public boolean m_60634_(BlockGetter level, BlockPos pos, Entity entity) {
        return !m_60795_() && behaviour().hasCollision;
    }

    // Share of the block broken per tick: harder blocks take longer, unbreakable ones never break.
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        float destroyTime = behaviour().destroyTime;
        if (destroyTime < 0.0F) {
            return 0.0F;
        }
        // Ignores the player and always divides by 30, where the game uses the player's dig speed
        // and 100 without the right tool; for example destroy time 1.5 gives 1 / 1.5 / 30 ≈ 0.022,
        // about 45 ticks, and 0 gives 1 instead of the game's unbounded value.
        return destroyTime == 0.0F ? 1.0F : 1.0F / destroyTime / 30.0F;
    }

    public boolean m_60647_(BlockGetter level, BlockPos pos, PathComputationType type) {
        return switch (type) {
            case WATER -> m_60819_().m_76152_() == Fluids.f_76193_;
            case LAND, AIR -> !behaviour().hasCollision;
        };
    }

    @Nullable
    public MenuProvider m_60750_(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof MenuProvider provider ? provider : null;
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        // Passes null as the collision context, where the game passes an empty context, so a shape
        // override that reads it fails here.
        return behaviour().hasCollision ? owner.m_5940_(this, level, pos, null)
                : Shapes.m_83040_();
    }

    public Vec3 m_60824_(BlockGetter level, BlockPos pos) {
        return Vec3.f_82478_;
    }

    private BlockBehaviour.Properties behaviour() {
        return ((BlockBehaviour) owner).properties;
    }

    @Override
    public String toString() {
        return owner + values.toString();
    }
}
