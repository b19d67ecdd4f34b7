/*
 * Builds two entity type tags for the "tcdeuaddons" namespace during data generation. m_6577_
 * makes FLY_HURT_TARGET a tag that refers to ZOMBIES, so any entity added to ZOMBIES is also
 * counted in FLY_HURT_TARGET without a second edit.
 */
package addons.datagen;

import addon.tags.AddonEntityTags;

import com.craftingdead.survival.world.entity.SurvivalEntityTypes;

import net.minecraft.data.DataGenerator;
import net.minecraft.data.tags.EntityTypeTagsProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.NotNull;

public class CraftingDeadEntityTypeTagsProvider extends EntityTypeTagsProvider {
    public CraftingDeadEntityTypeTagsProvider(DataGenerator generatorIn,
                                              ExistingFileHelper existingFileHelper) {
        super(generatorIn, "tcdeuaddons", existingFileHelper);
    }

    @Override
    protected void m_6577_() {
        this.m_206424_(AddonEntityTags.FLY_HURT_TARGET).m_206428_(AddonEntityTags.ZOMBIES);

        // One vanilla entity type plus five zombie variants from SurvivalEntityTypes. Each variant
        // is read with .get() when m_6577_ runs, so those entries must already hold their entity
        // types by then.
        this.m_206424_(AddonEntityTags.ZOMBIES)
                .m_126582_(EntityType.f_20501_)
                .m_126582_(
                        SurvivalEntityTypes.TANK_ZOMBIE
                                .get())
                .m_126582_(
                        SurvivalEntityTypes.FAST_ZOMBIE
                                .get())
                .m_126582_(
                        SurvivalEntityTypes.WEAK_ZOMBIE
                                .get())
                .m_126582_(
                        SurvivalEntityTypes.POLICE_ZOMBIE
                                .get())
                .m_126582_(
                        SurvivalEntityTypes.DOCTOR_ZOMBIE
                                .get());
    }

    /**
     * Display name for this provider.
     */
    @NotNull
    @Override
    public String m_6055_() {
        return "Crafting Dead Addons Entity Type Tags";
    }
}
