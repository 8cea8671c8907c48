// Stand-in for SlashBlade's SlashBladeState (mods.flammpfeil.slashblade.capability.slashblade.SlashBladeState), written from this add-on's callers.
package mods.flammpfeil.slashblade.capability.slashblade;

import java.util.ArrayList;
import java.util.List;
import mods.flammpfeil.slashblade.SlashBlade;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The blade state of one ItemStack. Every value lives in the stack's "bladeState" compound tag, so
 * it survives copies of the stack and a replaced "bladeState" tag.
 */
public class SlashBladeState implements ISlashBladeState {
    public static final String TAG = "bladeState";
    public static final int DEFAULT_COLOR = 0x3333FF;
    public static final int DEFAULT_MAX_DAMAGE = 40;
    public static final float DEFAULT_BASE_ATTACK = 4.0F;

    private final ItemStack stack;

    public SlashBladeState(ItemStack stack) {
        this.stack = stack;
    }

    protected CompoundTag tag() {
        return stack.m_41698_(TAG);
    }

    private ResourceLocation getId(String key, ResourceLocation fallback) {
        CompoundTag t = tag();
        if (!t.m_128441_(key)) return fallback;
        ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_(key));
        return id == null ? fallback : id;
    }

    private void putId(String key, ResourceLocation id) {
        if (id == null) tag().m_128473_(key);
        else tag().m_128359_(key, id.toString());
    }

    @Override public ResourceLocation getComboSeq() { return getId("currentCombo", SlashBlade.prefix("none")); }
    @Override public void setComboSeq(ResourceLocation combo) { putId("currentCombo", combo); }
    @Override public long getLastActionTime() { return tag().m_128454_("lastActionTime"); }
    @Override public void setLastActionTime(long time) { tag().m_128356_("lastActionTime", time); }
    @Override public ResourceLocation getComboRoot() { return getId("comboRoot", SlashBlade.prefix("standby")); }
    @Override public boolean isOnClick() { return tag().m_128471_("onClick"); }
    @Override public void setOnClick(boolean onClick) { tag().m_128379_("onClick", onClick); }

    @Override public ResourceLocation getSlashArtsKey() { return getId("SpecialAttackType", SlashBlade.prefix("none")); }
    @Override public void setSlashArtsKey(ResourceLocation key) { putId("SpecialAttackType", key); }

    @Override
    public List<ResourceLocation> getSpecialEffects() {
        List<ResourceLocation> list = new ArrayList<>();
        String joined = tag().m_128461_("SpecialEffects");
        if (joined == null || joined.isEmpty()) return list;
        for (String s : joined.split(",")) {
            ResourceLocation id = ResourceLocation.m_135820_(s.trim());
            if (id != null && !list.contains(id)) list.add(id);
        }
        return list;
    }

    @Override
    public void setSpecialEffects(List<ResourceLocation> effects) {
        StringBuilder sb = new StringBuilder();
        for (ResourceLocation id : effects) {
            if (sb.length() > 0) sb.append(',');
            sb.append(id);
        }
        tag().m_128359_("SpecialEffects", sb.toString());
    }

    @Override public boolean hasSpecialEffect(ResourceLocation id) { return id != null && getSpecialEffects().contains(id); }

    @Override
    public boolean addSpecialEffect(ResourceLocation id) {
        List<ResourceLocation> list = getSpecialEffects();
        if (id == null || list.contains(id)) return false;
        list.add(id);
        setSpecialEffects(list);
        return true;
    }

    @Override public String getTranslationKey() { CompoundTag t = tag(); return t.m_128441_("translationKey") ? t.m_128461_("translationKey") : "item.slashblade.slashblade"; }
    @Override public void setTranslationKey(String key) { tag().m_128359_("translationKey", key == null ? "" : key); }
    @Override public ResourceLocation getBladeId() { return getId("bladeId", null); }
    @Override public void setBladeId(ResourceLocation id) { putId("bladeId", id); }
    @Override public int getColorCode() { CompoundTag t = tag(); return t.m_128441_("SummonedSwordColor") ? t.m_128451_("SummonedSwordColor") : DEFAULT_COLOR; }
    @Override public void setColorCode(int color) { tag().m_128405_("SummonedSwordColor", color); }
    @Override public ResourceLocation getModel() { return getId("ModelName", SlashBlade.prefix("model/blade.obj")); }
    @Override public void setModel(ResourceLocation model) { putId("ModelName", model); }
    @Override public ResourceLocation getTexture() { return getId("TextureName", SlashBlade.prefix("model/blade.png")); }
    @Override public void setTexture(ResourceLocation texture) { putId("TextureName", texture); }

    @Override public float getBaseAttackModifier() { CompoundTag t = tag(); return t.m_128441_("baseAttackModifier") ? t.m_128457_("baseAttackModifier") : DEFAULT_BASE_ATTACK; }
    @Override public void setBaseAttackModifier(float value) { tag().m_128350_("baseAttackModifier", value); }
    @Override public float getAttackAmplifier() { return tag().m_128457_("AttackAmplifier"); }
    @Override public void setAttackAmplifier(float value) { tag().m_128350_("AttackAmplifier", value); }
    @Override public int getDamage() { return tag().m_128451_("Damage"); }
    @Override public void setDamage(int damage) { tag().m_128405_("Damage", Math.max(0, damage)); }
    @Override public int getMaxDamage() { CompoundTag t = tag(); return t.m_128441_("MaxDamage") ? t.m_128451_("MaxDamage") : DEFAULT_MAX_DAMAGE; }
    @Override public void setMaxDamage(int maxDamage) { tag().m_128405_("MaxDamage", maxDamage); }
    @Override public boolean isBroken() { return tag().m_128471_("isBroken"); }
    @Override public void setBroken(boolean broken) { tag().m_128379_("isBroken", broken); }
    @Override public boolean isSealed() { return tag().m_128471_("isSealed"); }
    @Override public void setSealed(boolean sealed) { tag().m_128379_("isSealed", sealed); }
    @Override public int getRefine() { return tag().m_128451_("RepairCounter"); }
    @Override public void setRefine(int refine) { tag().m_128405_("RepairCounter", refine); }
    @Override public int getKillCount() { return tag().m_128451_("killCount"); }
    @Override public void setKillCount(int count) { tag().m_128405_("killCount", count); }
    @Override public int getProudSoulCount() { return tag().m_128451_("proudSoul"); }
    @Override public void setProudSoulCount(int count) { tag().m_128405_("proudSoul", count); }
    @Override public int getTargetEntityId() { CompoundTag t = tag(); return t.m_128441_("TargetEntity") ? t.m_128451_("TargetEntity") : -1; }

    @Override
    public CompoundTag serializeNBT() {
        return tag().m_6426_();
    }
}
