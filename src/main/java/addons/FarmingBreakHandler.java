/*
 * Controls resource gathering when a non-operator player breaks certain blocks. A correct tool is
 * refused inside a safe zone. Metal and sulfur ore go to node handlers that take one use from the
 * block entity, give items, and turn the block into f_50069_ once no uses are left. The twelve
 * wood blocks and plain f_50069_ stone, when custom mining is enabled, give items in place of
 * breaking. They also count breaks per position in BlockCooldowns. Each resource path cancels the
 * event, so the block itself stays, and player rewards are multiplied by the biome and
 * hourly-event multipliers.
 */
package addons;

import addons2.AddonsMod;
import addons.core.BlockCooldowns;
import app.base2.OreNodeBlockEntity;
import app.base2.UsageLimitedBlockEntity;
import app.welmedor.MetalRegenerator;
import app.welmedor.QuarryScanner;
import app.supply.HourlyEventManager;
import app.supply.HourlyEventType;
import base.BaseAccess;
import biomes.BiomeRegistry;
import blocks.BlockRegistry;
import item.ModItems2;

import com.craftingdead.core.world.item.ModItems;
import com.lorvolia.mod.config.Configuration;
import com.lorvolia.mod.util.PlayerUtil;

import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.TranslatableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "tcdeuaddons")
public class FarmingBreakHandler {
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onFarmingBreak(BlockEvent.BreakEvent event) {
        if (!AddonsMod.isEnabled()) {
            return;
        }
        if (!(event.getWorld() instanceof Level level)) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null || player.m_5833_()) {
            return;
        }
        if (BaseAccess.isOperator(player)) {
            return;
        }

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);
        // True for twelve specific Blocks constants. It selects the hatchet, fire axe and chainsaw
        // tool set and the splitLog drop below.
        boolean isWood = state.m_60713_(Blocks.f_49999_)
                || state.m_60713_(Blocks.f_50000_)
                || state.m_60713_(Blocks.f_50001_)
                || state.m_60713_(Blocks.f_50002_)
                || state.m_60713_(Blocks.f_50003_)
                || state.m_60713_(Blocks.f_50004_)
                || state.m_60713_(Blocks.f_50010_)
                || state.m_60713_(Blocks.f_50005_)
                || state.m_60713_(Blocks.f_50006_)
                || state.m_60713_(Blocks.f_50007_)
                || state.m_60713_(Blocks.f_50008_)
                || state.m_60713_(Blocks.f_50009_);
        // This first isStone also covers both ores, and it is used only for the safe-zone check.
        // It is narrowed again further down.
        boolean isStone = state.m_60713_(BlockRegistry.metalOre.get())
                || state.m_60713_(BlockRegistry.sulfurOre.get())
                || state.m_60713_(Blocks.f_50069_);

        ItemStack stack = player.m_21205_();
        boolean properTool = (isWood && (stack.m_150930_(ModItems.HATCHET.get()) || stack.m_150930_(ModItems.FIRE_AXE.get()) || stack.m_150930_(ModItems.CHAINSAW.get())))
                || (isStone && (stack.m_150930_(ModItems.PICKAXE.get()) || stack.m_150930_(ModItems.SLEDGEHAMMER.get())));
        // Only a matching tool triggers the safe-zone refusal. A wrong tool falls through, and for
        // ores the node handlers then return without giving anything.
        if ((isWood || isStone) && properTool) {
            if (PlayerUtil.isInSafeZone(level, pos)) {
                player.m_6352_(
                        new TranslatableComponent("message.tcdeuaddons.farming.safezone_disabled"),
                        UUID.randomUUID());
                event.setCanceled(true);
                return;
            }
        }

        // Metal ore is always cancelled, and it is handled before the m_7500_ return. So metal
        // nodes follow the use-limited path even for players that skip the later checks.
        if (state.m_60713_(BlockRegistry.metalOre.get())) {
            event.setCanceled(true);
            if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
                breakMetalNode(serverLevel, serverPlayer, event, state);
            }
            return;
        }

        // Players for whom m_7500_ is true leave here uncancelled. For them sulfur ore and the
        // wood or stone cooldown logic do not apply.
        if (player.m_7500_()) {
            return;
        }

        if (state.m_60713_(BlockRegistry.sulfurOre.get())) {
            event.setCanceled(true);
            if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
                breakSulfurNode(serverLevel, serverPlayer, event, state);
            }
            return;
        }

        // With custom mining off, wood and stone breaks go ahead uncancelled and give no custom
        // drop.
        if (!Configuration.SERVER_CONFIG.allowCustomMining.get()) {
            return;
        }

        long now = System.currentTimeMillis();

        // When m_5776_ is true, the handler returns without cancelling.
        if (level.m_5776_()) {
            return;
        }

        Biome biome = level.m_204166_(pos).m_203334_();
        ResourceLocation biomeKey = level.m_5962_().m_175515_(Registry.f_122885_).m_7981_(biome);
        ResourceLocation sawmillBiomeId = BiomeRegistry.sawmillBiome.getId();
        ResourceLocation quarryBiomeId = BiomeRegistry.quarryBiome.getId();

        // getInfo returns a Cooldown whose fields are changed in place below and then written back
        // through updateBlock.
        BlockCooldowns cooldowns = BlockCooldowns.get((ServerLevel) level);
        BlockCooldowns.Cooldown cooldown = cooldowns.getInfo(pos);

        // Both ores have already returned by this point, so plain f_50069_ is the only stone that
        // still counts.
        isStone = state.m_60713_(Blocks.f_50069_);

        if (!isWood && !isStone) {
            return;
        }

        // The tool check is repeated by comparing item identity, with the same tool sets as the
        // earlier m_150930_ check.
        Item tool = player.m_21205_().m_41720_();
        properTool = (isWood && (tool == ModItems.HATCHET.get() || tool == ModItems.FIRE_AXE.get() || tool == ModItems.CHAINSAW.get()))
                || (isStone && (tool == ModItems.PICKAXE.get() || tool == ModItems.SLEDGEHAMMER.get()));
        if (!properTool) {
            return;
        }

        // A cooldownUntil of 0 means no cooldown is running. Once a cooldown that was set has
        // passed, both fields are zeroed so counting starts again from nothing.
        if (now >= cooldown.cooldownUntil && cooldown.cooldownUntil > 0) {
            cooldown.breakCount = 0;
            cooldown.cooldownUntil = 0;
        }

        if (now < cooldown.cooldownUntil) {
            player.m_6352_(
                    new TranslatableComponent("message.tcdeuaddons.farming.block_exhausted"),
                    UUID.randomUUID());
            event.setCanceled(true);
            return;
        }

        // The base amount is 1 to 3. A biome multiplier is rounded up, e.g. 3 × 1.5 = 4.5 becomes
        // 5, and 2 × 1.5 = 3.0 stays 3. The hourly-event multiplier is applied after that.
        int amount = ThreadLocalRandom.current().nextInt(1, 4);
        if (isWood && biomeKey.equals(sawmillBiomeId)) {
            amount = (int) Math.ceil(amount * Configuration.SERVER_CONFIG.sawmillBiomeMultiplier.get());
        } else if (isStone && biomeKey.equals(quarryBiomeId)) {
            amount = (int) Math.ceil(amount * Configuration.SERVER_CONFIG.quarryBiomeMultiplier.get());
        }
        amount *= HourlyEventManager.getMultiplier(
                level.m_142572_(),
                isWood ? HourlyEventType.WOOD_FARMING : HourlyEventType.STONE_FARMING);

        ItemStack drop = isWood
                ? new ItemStack(ModItems2.splitLog.get(), amount)
                : new ItemStack(ModItems2.stonePebble.get(), amount);
        // The stack is offered through m_36054_. If that reports false, it goes to m_36176_
        // instead.
        if (!player.m_150109_().m_36054_(drop)) {
            player.m_36176_(drop, false);
        }

        // The held stack takes the configured damage. The callback passes m_7655_ on to m_21190_
        // when the stack breaks.
        player.m_21205_().m_41622_(Configuration.SERVER_CONFIG.toolDamageOnBreak.get(),
                player,
                p -> p.m_21190_(player.m_7655_()));

        cooldown.breakCount++;
        // The threshold is drawn again on every break: 20–35 for wood and 15–25 for stone, because
        // nextInt's upper bound is exclusive. Example: the count reaches 22 and the draw is 21, so
        // the cooldown starts and the count is clamped to 21.
        int maxBeforeCooldown = isWood
                ? ThreadLocalRandom.current().nextInt(20, 36)
                : ThreadLocalRandom.current().nextInt(15, 26);
        // The cooldown lasts 4 days for wood (345,600,000 ms) and 8 days for stone (691,200,000
        // ms).
        long cooldownMs = isWood
                ? 4 * 24 * 60 * 60 * 1000L
                : 8 * 24 * 60 * 60 * 1000L;

        if (cooldown.breakCount >= maxBeforeCooldown) {
            cooldown.cooldownUntil = now + cooldownMs;
            cooldown.breakCount = maxBeforeCooldown;
        }

        cooldowns.updateBlock(pos,
                cooldown.breakCount,
                cooldown.cooldownUntil);
        // Cancelling keeps the block in place, so the same position can be harvested again until
        // its cooldown begins.
        event.setCanceled(true);
    }

    /**
     * Needs a pickaxe or sledgehammer, a state in BlockTags.f_144282_, and a
     * UsageLimitedBlockEntity. If any is missing it returns silently, and the caller has already
     * cancelled the event.
     */
    private static void breakSulfurNode(
            ServerLevel level, ServerPlayer player, BlockEvent.BreakEvent event, BlockState state
    ) {
        ItemStack stack = player.m_21205_();
        boolean properTool = stack.m_150930_(ModItems.PICKAXE.get()) || stack.m_150930_(ModItems.SLEDGEHAMMER.get());
        if (!properTool || !state.m_204336_(BlockTags.f_144282_)) {
            return;
        }
        if (!(level.m_7702_(event.getPos()) instanceof UsageLimitedBlockEntity usage)) {
            return;
        }

        // tryConsumeUse is given the game time m_46467_. A negative result means no use was taken,
        // so only m_6801_ with -1 is sent.
        int remaining = usage.tryConsumeUse(level.m_46467_());
        if (remaining < 0) {
            level.m_6801_(player.m_142049_(), event.getPos(), -1);
            return;
        }

        QuarryScanner.registerIfRoom(level, event.getPos());
        // Gives 1 to 3 sulfur, multiplied by the SULFUR_FARMING hourly multiplier.
        int amount = 1 + level.f_46441_.nextInt(3);
        amount *= HourlyEventManager.getMultiplier(level.m_142572_(), HourlyEventType.SULFUR_FARMING);
        ItemStack drop = new ItemStack(ModItems2.sulfur.get(), amount);
        if (!player.m_150109_().m_36054_(drop)) {
            player.m_36176_(drop, false);
        }

        stack.m_41622_(Configuration.SERVER_CONFIG.toolDamageOnBreak.get(),
                player,
                p -> p.m_21190_(player.m_7655_()));
        level.m_5898_(player, 2001, event.getPos(), Block.m_49956_(state));
        level.m_6801_(player.m_142049_(), event.getPos(), -1);
        // At zero uses left, the node is marked depleted with QuarryScanner's next regeneration
        // time and replaced by the default state of f_50069_. Otherwise m_7260_ is called with the
        // same state.
        if (remaining == 0) {
            long nextRegen = QuarryScanner.nextRegenTime(level);
            usage.markDepleted(nextRegen);
            QuarryScanner.markDepleted(level, event.getPos(), nextRegen);
            level.m_7731_(event.getPos(), Blocks.f_50069_.m_49966_(), 3);
        } else {
            level.m_7260_(event.getPos(), state, state, 3);
        }
    }

    /**
     * Works the same way as breakSulfurNode, but uses OreNodeBlockEntity, MetalRegenerator, the
     * metal item and METAL_FARMING.
     */
    private static void breakMetalNode(
            ServerLevel level, ServerPlayer player, BlockEvent.BreakEvent event, BlockState state
    ) {
        ItemStack stack = player.m_21205_();
        boolean properTool = stack.m_150930_(ModItems.PICKAXE.get()) || stack.m_150930_(ModItems.SLEDGEHAMMER.get());
        if (!properTool || !state.m_204336_(BlockTags.f_144282_)) {
            return;
        }
        if (!(level.m_7702_(event.getPos()) instanceof OreNodeBlockEntity oreNode)) {
            return;
        }

        // A negative remaining count means this hit used nothing, so the player gets no metal and
        // the tool takes no damage.
        int remaining = oreNode.tryConsumeUse(level.m_46467_());
        if (remaining < 0) {
            level.m_6801_(player.m_142049_(), event.getPos(), -1);
            return;
        }

        MetalRegenerator.registerIfRoom(level, event.getPos());
        int amount = 1 + level.f_46441_.nextInt(3);
        amount *= HourlyEventManager.getMultiplier(level.m_142572_(), HourlyEventType.METAL_FARMING);
        ItemStack drop = new ItemStack(ModItems2.metal.get(), amount);
        if (!player.m_150109_().m_36054_(drop)) {
            player.m_36176_(drop, false);
        }

        stack.m_41622_(Configuration.SERVER_CONFIG.toolDamageOnBreak.get(),
                player,
                p -> p.m_21190_(player.m_7655_()));
        level.m_5898_(player, 2001, event.getPos(), Block.m_49956_(state));
        level.m_6801_(player.m_142049_(), event.getPos(), -1);
        // The last use turns the block into the default state of f_50069_ and records the
        // regeneration time in both the node and MetalRegenerator.
        if (remaining == 0) {
            long nextRegen = MetalRegenerator.nextRegenTime(level);
            oreNode.markDepleted(nextRegen);
            MetalRegenerator.markDepleted(level, event.getPos(), nextRegen);
            level.m_7731_(event.getPos(), Blocks.f_50069_.m_49966_(), 3);
        } else {
            level.m_7260_(event.getPos(), state, state, 3);
        }
    }
}
