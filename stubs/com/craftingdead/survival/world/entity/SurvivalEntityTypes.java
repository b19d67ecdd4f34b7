// Stand-in for CraftingDead Survival's SurvivalEntityTypes: the survival mod's registered zombie entity types.
package com.craftingdead.survival.world.entity;

import com.craftingdead.survival.world.entity.monster.ModZombie;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class SurvivalEntityTypes {

    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITIES, "craftingdeadsurvival");

    public static final RegistryObject<EntityType<ModZombie>> ALFA_ZOMBIE = zombie("alfa_zombie");

    public static final RegistryObject<EntityType<ModZombie>> BOUNTY_HUNTER_ZOMBIE = zombie("bounty_hunter_zombie");

    public static final RegistryObject<EntityType<ModZombie>> DESERT_RAIDER_ZOMBIE = zombie("desert_raider_zombie");

    public static final RegistryObject<EntityType<ModZombie>> DOCTOR_ZOMBIE = zombie("doctor_zombie");

    public static final RegistryObject<EntityType<ModZombie>> FAST_ZOMBIE = zombie("fast_zombie");

    public static final RegistryObject<EntityType<ModZombie>> FIREFIGHTER_ZOMBIE = zombie("firefighter_zombie");

    public static final RegistryObject<EntityType<ModZombie>> HAZMAT_ZOMBIE = zombie("hazmat_zombie");

    public static final RegistryObject<EntityType<ModZombie>> JUGGERNAUT_ZOMBIE = zombie("juggernaut_zombie");

    public static final RegistryObject<EntityType<ModZombie>> MINER_ZOMBIE = zombie("miner_zombie");

    public static final RegistryObject<EntityType<ModZombie>> NINJA_ZOMBIE = zombie("ninja_zombie");

    public static final RegistryObject<EntityType<ModZombie>> PILOT_ZOMBIE = zombie("pilot_zombie");

    public static final RegistryObject<EntityType<ModZombie>> POLICE_ZOMBIE = zombie("police_zombie");

    public static final RegistryObject<EntityType<ModZombie>> SCOUT_ZOMBIE = zombie("scout_zombie");

    public static final RegistryObject<EntityType<ModZombie>> SNIPER_ZOMBIE = zombie("sniper_zombie");

    public static final RegistryObject<EntityType<ModZombie>> SOLDIER_ZOMBIE = zombie("soldier_zombie");

    public static final RegistryObject<EntityType<ModZombie>> SWAT_ZOMBIE = zombie("swat_zombie");

    public static final RegistryObject<EntityType<ModZombie>> TANK_ZOMBIE = zombie("tank_zombie");

    public static final RegistryObject<EntityType<ModZombie>> WEAK_ZOMBIE = zombie("weak_zombie");

    public static final RegistryObject<EntityType<ModZombie>> WINTER_SOLDIER_ZOMBIE = zombie("winter_soldier_zombie");

    static {
        // The real mod attaches its registers from its constructor; here they attach on class load.
        ENTITY_TYPES.register(MinecraftForge.EVENT_BUS);
    }

    private static RegistryObject<EntityType<ModZombie>> zombie(String name) {
        return ENTITY_TYPES.register(name,
                () -> EntityType.Builder.<ModZombie>m_20704_(ModZombie::new, MobCategory.MONSTER)
                        .m_20699_(0.6F, 1.95F)
                        .m_20712_(name));
    }
}
