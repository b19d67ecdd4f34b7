// Stand-in for Minecraft's CreativeModeTab: a creative inventory tab.
package net.minecraft.world.item;

import com.lorvolia.mod.mixin.screen.CreativeModeTabAccessor;
import net.minecraft.core.NonNullList;

public abstract class CreativeModeTab implements CreativeModeTabAccessor {
    public static CreativeModeTab[] f_40748_ = new CreativeModeTab[0];
    public static final CreativeModeTab f_40753_ = new CreativeModeTab("misc") {
        @Override
        public ItemStack m_6976_() {
            return new ItemStack(Items.f_42611_);
        }
    };
    public static final CreativeModeTab f_40754_ = new CreativeModeTab("search") {
        @Override
        public ItemStack m_6976_() {
            return ItemStack.f_41583_;
        }
    };

    private int f_40762_;
    private final String langId;

    public CreativeModeTab(String langId) {
        this.langId = langId;
        this.f_40762_ = f_40748_.length;
        CreativeModeTab[] tabs = java.util.Arrays.copyOf(f_40748_, f_40748_.length + 1);
        tabs[f_40762_] = this;
        f_40748_ = tabs;
    }

    public int m_40775_() {
        return f_40762_;
    }

    @Override
    public void setId(int id) {
        this.f_40762_ = id;
    }

    public abstract ItemStack m_6976_();

    /**
     * Empty here, so the list is left unchanged, while the game's version adds each registered
     * item's stacks for this tab.
     */
    public void m_6151_(NonNullList<ItemStack> items) {
    }
}
