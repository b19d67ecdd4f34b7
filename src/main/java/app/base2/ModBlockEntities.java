/*
 * Registers every block entity type under the "tcdeuaddons" namespace through one deferred
 * register. Each entry pairs a block entity constructor with the block or blocks it may sit on
 * and, for most entries, a data-fixer type looked up by name. The suppliers run only when the
 * register is processed, so the blocks they reference must already be registered by then.
 */
package app.base2;

import com.mojang.datafixers.types.Type;

import net.minecraft.Util;
import net.minecraft.util.datafix.fixes.References;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import blocks.BlockRegistry;

public class ModBlockEntities {
    /**
     * Entries take effect only once this register is attached to the mod's event bus.
     */
    public static final DeferredRegister<BlockEntityType<?>> blockEntities =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITIES, "tcdeuaddons");

    /**
     * The base-center entity is bound to a single block.
     */
    public static final RegistryObject<BlockEntityType<BaseCenterBlockEntity>> baseCenterBlockEntity = blockEntities.register("base_center",
            () -> BlockEntityType.Builder.m_155273_(BaseCenterBlockEntity::new, BlockRegistry.baseCenter.get()).m_58966_(datafixType("base_center")));

    /**
     * The two ore entries pass null as their data-fixer type, so no data-fixer type is looked up
     * for them.
     */
    public static final RegistryObject<BlockEntityType<UsageLimitedBlockEntity>> sulfurOreBlockEntity = blockEntities.register("sulfur_ore",
            () -> BlockEntityType.Builder.m_155273_(UsageLimitedBlockEntity::new, BlockRegistry.sulfurOre.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<OreNodeBlockEntity>> metalOreBlockEntity = blockEntities.register("metal_ore",
            () -> BlockEntityType.Builder.m_155273_(OreNodeBlockEntity::new, BlockRegistry.metalOre.get()).m_58966_(null));
    /**
     * The constructor reference resolves to the public (pos, state) constructor, which reads the
     * burn time from the server configuration.
     */
    public static final RegistryObject<BlockEntityType<BaseCampfireBlockEntity>> baseCampfireBlockEntity = blockEntities.register("base_campfire",
            () -> BlockEntityType.Builder.m_155273_(BaseCampfireBlockEntity::new, BlockRegistry.baseCampfire.get()).m_58966_(datafixType("base_campfire")));
    /**
     * The furnace entry builds a subclass entity on its own block; the campfire server tick routes
     * to its metal processing.
     */
    public static final RegistryObject<BlockEntityType<MetalFurnaceBlockEntity>> baseFurnaceBlockEntity = blockEntities.register("base_furnace",
            () -> BlockEntityType.Builder.m_155273_(MetalFurnaceBlockEntity::new, BlockRegistry.baseFurnace.get()).m_58966_(datafixType("base_furnace")));
    public static final RegistryObject<BlockEntityType<BaseStorageContainer>> woodChestBlockEntity = blockEntities.register("wood_chest",
            () -> BlockEntityType.Builder.m_155273_(BaseStorageContainer::new, BlockRegistry.woodChest.get()).m_58966_(datafixType("wood_chest")));

    public static final RegistryObject<BlockEntityType<WaterPumpBlockEntity>> waterPumpBlockEntity = blockEntities.register("water_pump",
            () -> BlockEntityType.Builder.m_155273_(WaterPumpBlockEntity::new, BlockRegistry.waterPump.get()).m_58966_(datafixType("water_pump")));
    public static final RegistryObject<BlockEntityType<DecayingBlockEntity>> siegeLadderBlockEntity = blockEntities.register("siege_ladder",
            () -> BlockEntityType.Builder.m_155273_(DecayingBlockEntity::new, BlockRegistry.siegeLadder.get()).m_58966_(datafixType("siege_ladder")));
    /**
     * This entry is not final, unlike the others, and a single type is shared by the wall sign and
     * the standing sign.
     */
    public static RegistryObject<BlockEntityType<CustomSignBlockEntity>> signBlockEntity =
            blockEntities.register("sign_block", () -> BlockEntityType.Builder.m_155273_(CustomSignBlockEntity::new, BlockRegistry.woodWallSign.get(), BlockRegistry.woodSign.get())
                    .m_58966_(datafixType("sign_block"))
            );


    private static Type<?> datafixType(String name) {
        // Fetches the data-fixer type for a block entity of the given name.
        return Util.m_137456_(References.f_16781_, name);
    }
}
