/*
 * Declares the mod's particle types in one DeferredRegister under the "tcdeuaddons" namespace:
 * five smoke types for supply drops, plus flash, smoke and ember types for thrown explosives, C4
 * and grenades. Each register call stores only a supplier. The SimpleParticleType is built and
 * entered into the particle registry when Forge fires registration for a register attached to the
 * mod event bus, and until then the RegistryObject fields hold no value. SMOKE_TICKS is a plain
 * constant and is not tied to any of these types in this class.
 */
package supply;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Particle-type registry.
 */
public final class ModParticles {

    /** 60 ticks: 3 seconds at 20 ticks/sec. */
    public static final int SMOKE_TICKS = 60;

    /**
     * Ids join this namespace with each register name, as in
     * tcdeuaddons:military_supply_drop_smoke, so every name passed to register below must be
     * unique within it.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
        DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "tcdeuaddons");

    /**
     * All five supply-drop smoke types are built the same way, with the constructor flag false,
     * and only their ids tell them apart.
     */
    public static final RegistryObject<SimpleParticleType> MILITARY_SUPPLY_DROP_SMOKE =
        PARTICLES.register("military_supply_drop_smoke", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> MEDICAL_SUPPLY_DROP_SMOKE =
        PARTICLES.register("medical_supply_drop_smoke", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> ARMORY_SUPPLY_DROP_SMOKE =
        PARTICLES.register("armory_supply_drop_smoke", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> BUILDER_SUPPLY_DROP_SMOKE =
        PARTICLES.register("builder_supply_drop_smoke", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> CIVILIAN_SUPPLY_DROP_SMOKE =
        PARTICLES.register("civilian_supply_drop_smoke", () -> new SimpleParticleType(false));

    /** Flash for thrown explosive explosions. */
    public static final RegistryObject<SimpleParticleType> THROWN_EXPLOSIVE_FLASH =
        PARTICLES.register("thrown_explosive_explosion_flash", () -> new SimpleParticleType(false));

    /** Smoke for thrown explosive explosions. */
    public static final RegistryObject<SimpleParticleType> THROWN_EXPLOSIVE_SMOKE =
        PARTICLES.register("thrown_explosive_explosion_smoke", () -> new SimpleParticleType(false));

    /** C4 explosion flash particle. */
    public static final RegistryObject<SimpleParticleType> C4_EXPLOSION_FLASH =
        PARTICLES.register("c4_explosion_flash", () -> new SimpleParticleType(false));

    /** C4 explosion smoke particle. */
    public static final RegistryObject<SimpleParticleType> C4_EXPLOSION_SMOKE =
        PARTICLES.register("c4_explosion_smoke", () -> new SimpleParticleType(false));

    /** Flash grenade after-smoke particle. */
    public static final RegistryObject<SimpleParticleType> FLASH_GRENADE_AFTERSMOKE =
        PARTICLES.register("flash_grenade_aftersmoke", () -> new SimpleParticleType(false));

    /** Fire grenade flash particle. */
    public static final RegistryObject<SimpleParticleType> FIRE_GRENADE_FLASH =
        PARTICLES.register("fire_grenade_flash", () -> new SimpleParticleType(false));

    /** Fire grenade ember particle. */
    public static final RegistryObject<SimpleParticleType> FIRE_GRENADE_EMBER =
        PARTICLES.register("fire_grenade_ember", () -> new SimpleParticleType(false));

    /** Fire grenade smoke particle. */
    public static final RegistryObject<SimpleParticleType> FIRE_GRENADE_SMOKE =
        PARTICLES.register("fire_grenade_smoke", () -> new SimpleParticleType(false));

    /** Smoke grenade particle. */
    public static final RegistryObject<SimpleParticleType> SMOKE_GRENADE =
        PARTICLES.register("smoke_grenade", () -> new SimpleParticleType(false));
}
