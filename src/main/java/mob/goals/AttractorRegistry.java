/*
 * Keeps a static per-level set of PipeBombEntity instances for mob goals: register adds a bomb,
 * unregister removes it, and findNearest prunes stale bombs while choosing the closest one in a
 * box around the mob; unregister and findNearest drop a level once its set empties.
 */
package mob.goals;

import grenade.PipeBombEntity;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Tracks active attractor entities per level for mob goal targeting.
 */
public final class AttractorRegistry {
    /**
     * Both the level keys and the bomb sets compare by reference, so distinct but equal objects
     * are kept apart.
     */
    private static final Map<Level, Set<PipeBombEntity>> attractorsByLevel = new IdentityHashMap<>();

    public static void register(PipeBombEntity bomb) {
        // Bombs are skipped while m_5776_ is true or isAttracting is false, so one that starts
        // attracting later must be registered again.
        if (bomb.f_19853_.m_5776_() || !bomb.isAttracting()) {
            return;
        }
        attractorsByLevel
                .computeIfAbsent(bomb.f_19853_, k -> Collections.newSetFromMap(new IdentityHashMap<>()))
                .add(bomb);
    }

    public static void unregister(PipeBombEntity bomb) {
        Set<PipeBombEntity> set = attractorsByLevel.get(bomb.f_19853_);
        if (set == null) {
            return;
        }
        set.remove(bomb);
        if (set.isEmpty()) {
            attractorsByLevel.remove(bomb.f_19853_);
        }
    }

    @Nullable
    public static PipeBombEntity findNearest(Mob mob) {
        Set<PipeBombEntity> attractors = attractorsByLevel.get(mob.f_19853_);
        if (attractors == null || attractors.isEmpty()) {
            return null;
        }
        PipeBombEntity nearest = null;
        double nearestDistSq = Double.MAX_VALUE;
        Iterator<PipeBombEntity> it = attractors.iterator();
        while (it.hasNext()) {
            PipeBombEntity b = it.next();
            // Failing any of these checks removes the bomb from the set for good, through the
            // iterator so the scan can go on.
            if (!b.m_6084_() || b.m_146910_() || !b.isAttracting() || b.f_19853_ != mob.f_19853_) {
                it.remove();
                continue;
            }
            // This is a per-axis box, not a radius: a bomb offset by (3, 6, 0) is skipped because
            // 6 exceeds 5, though it stays registered.
            if (Math.abs(b.m_20185_() - mob.m_20185_()) > 20.0
                    || Math.abs(b.m_20186_() - mob.m_20186_()) > 5.0
                    || Math.abs(b.m_20189_() - mob.m_20189_()) > 20.0) {
                continue;
            }
            double distSq = mob.m_20280_(b);
            // Strict less-than keeps the first bomb found on a tie.
            if (distSq < nearestDistSq) {
                nearestDistSq = distSq;
                nearest = b;
            }
        }
        if (attractors.isEmpty()) {
            attractorsByLevel.remove(mob.f_19853_);
        }
        return nearest;
    }
}
