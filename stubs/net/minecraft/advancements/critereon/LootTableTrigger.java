// Stand-in for Minecraft's LootTableTrigger: the advancement trigger fired when a player opens a loot table.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class LootTableTrigger {
    private final Map<UUID, List<ResourceLocation>> triggered = new ConcurrentHashMap<>();

    public void m_54597_(ServerPlayer player, ResourceLocation lootTable) {
        // Records only; Minecraft grants matching advancements.
        triggered.computeIfAbsent(player.m_142081_(), id -> new ArrayList<>()).add(lootTable);
    }
}
