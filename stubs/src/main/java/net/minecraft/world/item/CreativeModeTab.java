// Stand-in for Minecraft's CreativeModeTab (net.minecraft.world.item.CreativeModeTab) with Forge's builder extras.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ResourceLocation> tabsBefore;
    private final List<ItemStack> displayItems = new ArrayList<>();

    protected CreativeModeTab(Builder builder) {
        this.displayName = builder.displayName;
        this.iconGenerator = builder.iconGenerator;
        this.displayItemsGenerator = builder.displayItemsGenerator;
        this.tabsBefore = List.copyOf(builder.tabsBefore);
    }

    public static Builder builder() { return new Builder(); }

    public Component m_40786_() { return displayName; }
    /**
     * The game reads the icon supplier once and caches it; here it runs on every call.
     */
    public ItemStack m_40787_() { return iconGenerator == null ? ItemStack.EMPTY : iconGenerator.get(); }

    /** buildContents(parameters): runs the display-items generator. */
    public void m_269498_(ItemDisplayParameters parameters) {
        displayItems.clear();
        // Stacks go into a plain list. Repeats are kept and no Forge contents event is posted,
        // whereas the game rejects a stack added twice.
        if (displayItemsGenerator != null) displayItemsGenerator.m_257865_(parameters, displayItems::add);
    }

    public Collection<ItemStack> m_260957_() { return displayItems; }

    public enum TabVisibility {
        PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY
    }

    public static class Builder {
        private Component displayName = Component.empty();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator displayItemsGenerator;
        private final List<ResourceLocation> tabsBefore = new ArrayList<>();

        public Builder m_257941_(Component name) { this.displayName = name; return this; }
        public Builder m_257737_(Supplier<ItemStack> icon) { this.iconGenerator = icon; return this; }
        public Builder m_257501_(DisplayItemsGenerator gen) { this.displayItemsGenerator = gen; return this; }

        public Builder withTabsBefore(ResourceLocation... ids) {
            tabsBefore.addAll(List.of(ids));
            return this;
        }

        public CreativeModeTab build() { return new CreativeModeTab(this); }
        public CreativeModeTab m_257652_() { return build(); }
    }

    @FunctionalInterface
    public interface Output {
        /** accept(ItemStack) */
        void m_246342_(ItemStack stack);
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    /** The context handed to a display-items generator. */
    public static final class ItemDisplayParameters {
        private final HolderLookup.Provider holders;
        private final boolean hasPermissions;

        public ItemDisplayParameters(HolderLookup.Provider holders, boolean hasPermissions) {
            this.holders = holders;
            this.hasPermissions = hasPermissions;
        }

        /** holders() */
        public HolderLookup.Provider f_268485_() { return holders; }
    }
}
