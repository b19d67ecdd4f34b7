/*
 * Sets up the deferred entity-type registry for the "tcdeuaddons" namespace and holds one
 * RegistryObject handle for each of the mod's fourteen entity types. These include creatures, a
 * loot bag, a corpse, a trader, a supply drop and eight grenade or charge types. No entity type is
 * built when the class loads: each registration stores a supplier, and Forge runs it during entity
 * registration once ENTITIES has been attached to the mod event bus. Each supplier chains
 * EntityType.Builder settings and passes the result through buildEntityType, which finishes the
 * builder under the namespaced id. Other code must call get() on these handles only after
 * registration has run.
 */
package app.entity;

import app.trader.CustomTrader;
import corpse.CorpseEntity;
import grenade.C4Entity;
import grenade.DecoyGrenadeEntity;
import grenade.ExplosiveGrenadeEntity;
import grenade.FlashGrenadeEntity;
import grenade.IncendiaryGrenade;
import grenade.PipeBombEntity;
import grenade.SmokeGrenadeEntity;
import grenade.SmokeGrenadeEntity2;
import perch.FlyEntity;
import perch.PerchEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The modid here must be the same as the namespace string used in ENTITIES and buildEntityType, so
 * that the subscriber and the registered ids belong to one mod.
 */
@Mod.EventBusSubscriber(modid = "tcdeuaddons", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEntities {
    /**
     * Collects every register call below; the registry entries are only created when Forge's
     * entity registration runs for this register.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITIES, "tcdeuaddons");

    // Builds the entity type using the mod-namespaced id
    private static <T extends Entity> EntityType<T> buildEntityType(String name, EntityType.Builder<T> builder) {
        // Each field below passes the same name to register and to this method, so the builder
        // gets the same id as the registry key; for example, "fly" becomes "tcdeuaddons:fly".
        return builder.m_20712_(new ResourceLocation("tcdeuaddons", name).toString());
    }

    /**
     * AMBIENT puts flies under the ambient spawn cap rather than the creature cap; their tracking
     * range of 256 is far larger than the perch's 4.
     */
    public static final RegistryObject<EntityType<FlyEntity>> FLY = ENTITIES.register("fly", () ->
        buildEntityType("fly", EntityType.Builder.m_20704_(FlyEntity::new, MobCategory.AMBIENT)
            .setTrackingRange(256)
            .m_20699_(0.45F, 0.45F))
    );

    /**
     * WATER_AMBIENT counts perch against the water-ambient spawn cap, and the small tracking range
     * of 4 limits which clients are sent updates for them.
     */
    public static final RegistryObject<EntityType<PerchEntity>> PERCH = ENTITIES.register("perch", () ->
        buildEntityType("perch", EntityType.Builder.m_20704_(PerchEntity::new, MobCategory.WATER_AMBIENT)
            .setTrackingRange(4)
            .m_20699_(0.35F, 0.35F))
    );

    /**
     * Velocity updates are turned off, so clients learn the bag's motion only from the position
     * syncs sent every 3 ticks.
     */
    public static final RegistryObject<EntityType<LootBagEntity>> LOOT_BAG = ENTITIES.register("loot_bag", () ->
            buildEntityType("loot_bag", EntityType.Builder.m_20704_(LootBagEntity::new, MobCategory.MISC)
                    .setTrackingRange(64)
                    .setUpdateInterval(3)
                    .m_20699_(0.25F, 0.35625F)
                    .m_20719_()
                    .setShouldReceiveVelocityUpdates(false))
    );

    /**
     * Corpses get a wider tracking range (96) than the loot bag, with the same 3-tick update
     * interval.
     */
    public static final RegistryObject<EntityType<CorpseEntity>> PLAYER_CORPSE = ENTITIES.register("player_corpse", () ->
            buildEntityType("player_corpse", EntityType.Builder.m_20704_(CorpseEntity::new, MobCategory.MISC)
                    .setTrackingRange(96)
                    .setUpdateInterval(3)
                    .m_20699_(0.6F, 0.6F))
    );

    /**
     * CREATURE is the only category here that falls under the creature spawn cap; tracking and
     * update settings are otherwise set like the corpse's, with a range of 10.
     */
    public static final RegistryObject<EntityType<CustomTrader>> CUSTOM_TRADER = ENTITIES.register("custom_trader", () ->
            buildEntityType("custom_trader", EntityType.Builder.m_20704_(CustomTrader::new, MobCategory.CREATURE)
                    .setTrackingRange(10)
                    .setUpdateInterval(3)
                    .m_20699_(0.6F, 1.95F))
    );

    /**
     * Sets neither tracking range nor update interval, so the builder's defaults apply to supply
     * drops.
     */
    public static final RegistryObject<EntityType<LootDropEntity>> SUPPLY_DROP = ENTITIES.register("supply_drop", () ->
            buildEntityType("supply_drop", EntityType.Builder.<LootDropEntity>m_20704_(LootDropEntity::new, MobCategory.MISC)
                    .m_20699_(2.0F, 1.375F))
    );

    /**
     * Uses the grenade settings that the types below repeat: tracking range 64, position sync
     * every 4 ticks, and no velocity packets.
     */
    public static final RegistryObject<EntityType<SmokeGrenadeEntity>> GAS_GRENADE = ENTITIES.register("gas_grenade", () ->
            buildEntityType("gas_grenade", EntityType.Builder.<SmokeGrenadeEntity>m_20704_(SmokeGrenadeEntity::new, MobCategory.MISC)
                    .setTrackingRange(64)
                    .setUpdateInterval(4)
                    .m_20699_(0.25F, 0.5F)
                    .setShouldReceiveVelocityUpdates(false))
    );

    /**
     * Configured the same way as the gas grenade.
     */
    public static final RegistryObject<EntityType<DecoyGrenadeEntity>> DECOY_GRENADE = ENTITIES.register("decoy_grenade", () ->
            buildEntityType("decoy_grenade", EntityType.Builder.<DecoyGrenadeEntity>m_20704_(DecoyGrenadeEntity::new, MobCategory.MISC)
                    .setTrackingRange(64)
                    .setUpdateInterval(4)
                    .m_20699_(0.25F, 0.5F)
                    .setShouldReceiveVelocityUpdates(false))
    );

    /**
     * Configured the same way as the gas grenade.
     */
    public static final RegistryObject<EntityType<IncendiaryGrenade>> FIRE_GRENADE = ENTITIES.register("fire_grenade", () ->
            buildEntityType("fire_grenade", EntityType.Builder.<IncendiaryGrenade>m_20704_(IncendiaryGrenade::new, MobCategory.MISC)
                    .setTrackingRange(64)
                    .setUpdateInterval(4)
                    .m_20699_(0.25F, 0.5F)
                    .setShouldReceiveVelocityUpdates(false))
    );

    /**
     * Differs from the other grenades only in its second float argument, 0.25 instead of 0.5.
     */
    public static final RegistryObject<EntityType<ExplosiveGrenadeEntity>> FRAG_GRENADE = ENTITIES.register("frag_grenade", () ->
            buildEntityType("frag_grenade", EntityType.Builder.<ExplosiveGrenadeEntity>m_20704_(ExplosiveGrenadeEntity::new, MobCategory.MISC)
                    .setTrackingRange(64)
                    .setUpdateInterval(4)
                    .m_20699_(0.25F, 0.25F)
                    .setShouldReceiveVelocityUpdates(false))
    );

    /**
     * Configured the same way as the gas grenade.
     */
    public static final RegistryObject<EntityType<PipeBombEntity>> PIPE_BOMB = ENTITIES.register("pipe_bomb", () ->
            buildEntityType("pipe_bomb", EntityType.Builder.<PipeBombEntity>m_20704_(PipeBombEntity::new, MobCategory.MISC)
                    .setTrackingRange(64)
                    .setUpdateInterval(4)
                    .m_20699_(0.25F, 0.5F)
                    .setShouldReceiveVelocityUpdates(false))
    );

    /**
     * Has its own registry id and entity class, separate from the gas grenade's, while sharing all
     * the same builder settings.
     */
    public static final RegistryObject<EntityType<SmokeGrenadeEntity2>> SMOKE_GRENADE = ENTITIES.register("smoke_grenade", () ->
            buildEntityType("smoke_grenade", EntityType.Builder.<SmokeGrenadeEntity2>m_20704_(SmokeGrenadeEntity2::new, MobCategory.MISC)
                    .setTrackingRange(64)
                    .setUpdateInterval(4)
                    .m_20699_(0.25F, 0.5F)
                    .setShouldReceiveVelocityUpdates(false))
    );

    /**
     * Configured the same way as the gas grenade.
     */
    public static final RegistryObject<EntityType<FlashGrenadeEntity>> FLASH_GRENADE = ENTITIES.register("flash_grenade", () ->
            buildEntityType("flash_grenade", EntityType.Builder.<FlashGrenadeEntity>m_20704_(FlashGrenadeEntity::new, MobCategory.MISC)
                    .setTrackingRange(64)
                    .setUpdateInterval(4)
                    .m_20699_(0.25F, 0.5F)
                    .setShouldReceiveVelocityUpdates(false))
    );

    /**
     * Keeps the grenade tracking and update settings but passes 0.65 and 0.25 as its float
     * arguments.
     */
    public static final RegistryObject<EntityType<C4Entity>> C4_EXPLOSIVE = ENTITIES.register("c4_explosive", () ->
            buildEntityType("c4_explosive", EntityType.Builder.<C4Entity>m_20704_(C4Entity::new, MobCategory.MISC)
                    .setTrackingRange(64)
                    .setUpdateInterval(4)
                    .m_20699_(0.65F, 0.25F)
                    .setShouldReceiveVelocityUpdates(false))
    );
}
