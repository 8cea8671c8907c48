// Stand-in for SlashBlade's SlashBladeDefinition (mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition), written from this add-on's callers.
package mods.flammpfeil.slashblade.registry.slashblade;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.registry.SlashBladeItems;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A named blade: what getBlade() puts on a fresh blade stack. */
public class SlashBladeDefinition {
    public static final ResourceKey<Registry<SlashBladeDefinition>> REGISTRY_KEY = ResourceKey.m_135788_(SlashBlade.prefix("named_blades"));
    public static final BladeComparator COMPARATOR = new BladeComparator();

    private final ResourceLocation name;
    private final String translationKey;
    private ResourceLocation slashArts = SlashBlade.prefix("none");
    private final List<ResourceLocation> specialEffects = new ArrayList<>();
    private int colorCode = 0x3333FF;
    private ResourceLocation model;
    private ResourceLocation texture;
    private float baseAttackModifier = 4.0F;
    private int maxDamage = 40;
    private ResourceLocation creativeGroup = SlashBlade.prefix("slashblade");

    public SlashBladeDefinition(ResourceLocation name, String translationKey) {
        this.name = name;
        this.translationKey = translationKey;
    }

    public ResourceLocation getName() { return name; }
    public String getTranslationKey() { return translationKey; }
    public ResourceLocation getCreativeGroup() { return creativeGroup; }

    public SlashBladeDefinition slashArts(ResourceLocation id) { this.slashArts = id; return this; }
    public SlashBladeDefinition addSpecialEffect(ResourceLocation id) { this.specialEffects.add(id); return this; }
    public SlashBladeDefinition colorCode(int color) { this.colorCode = color; return this; }
    public SlashBladeDefinition model(ResourceLocation model) { this.model = model; return this; }
    public SlashBladeDefinition texture(ResourceLocation texture) { this.texture = texture; return this; }
    public SlashBladeDefinition maxDamage(int value) { this.maxDamage = value; return this; }
    public SlashBladeDefinition creativeGroup(ResourceLocation group) { this.creativeGroup = group; return this; }

    public ItemStack getBlade() {
        return getBlade(SlashBladeItems.SLASHBLADE.get());
    }

    /** A new blade stack of the item with this definition's state. */
    public ItemStack getBlade(Item item) {
        ItemStack stack = new ItemStack(item);
        ISlashBladeState state = stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (state == null) return stack;
        state.setBladeId(name);
        state.setTranslationKey(translationKey);
        state.setSlashArtsKey(slashArts);
        state.setSpecialEffects(specialEffects);
        state.setColorCode(colorCode);
        if (model != null) state.setModel(model);
        if (texture != null) state.setTexture(texture);
        state.setBaseAttackModifier(baseAttackModifier);
        state.setMaxDamage(maxDamage);
        return stack;
    }

    /** Orders registry entries by their definition's name. */
    public static class BladeComparator implements Comparator<Holder.Reference<SlashBladeDefinition>> {
        @Override
        public int compare(Holder.Reference<SlashBladeDefinition> a, Holder.Reference<SlashBladeDefinition> b) {
            return a.m_203334_().getName().compareTo(b.m_203334_().getName());
        }
    }
}
