// Stand-in for Minecraft's MobEffect (net.minecraft.world.effect.MobEffect): category, colour and the attribute
// modifiers it applies while active.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, Modifier> attributeModifiers = new LinkedHashMap<>();
    private String descriptionId;

    /** One attribute modifier template: the amount is scaled by (amplifier + 1) when applied. */
    public record Modifier(UUID id, String name, double amount, AttributeModifier.Operation operation) {
    }

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation op) {
        // The modifier's name comes from toString() when it is added, where the real class names
        // it from the description id when it is applied.
        attributeModifiers.put(attribute, new Modifier(UUID.fromString(uuid), toString(), amount, op));
        return this;
    }

    /** addAttributeModifiers(entity, map, amplifier) */
    public void m_6385_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, Modifier> e : attributeModifiers.entrySet()) {
            AttributeInstance inst = map.m_22146_(e.getKey());
            if (inst == null) continue;
            Modifier m = e.getValue();
            inst.m_22120_(m.id());
            inst.m_22118_(new AttributeModifier(m.id(), m.name() + " " + amplifier, m.amount() * (amplifier + 1), m.operation()));
        }
    }

    /** removeAttributeModifiers(entity, map, amplifier) */
    public void m_6386_(LivingEntity entity, AttributeMap map, int amplifier) {
        for (Map.Entry<Attribute, Modifier> e : attributeModifiers.entrySet()) {
            AttributeInstance inst = map.m_22146_(e.getKey());
            if (inst != null) inst.m_22120_(e.getValue().id());
        }
    }

    /** applyEffectTick(entity, amplifier): per-tick work, none by default. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    /** isDurationEffectTick(remaining, amplifier): whether m_6742_ runs this tick. */
    public boolean m_6584_(int remainingDuration, int amplifier) {
        return false;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.MOB_EFFECTS.getKey(this);
            // This result is not cached, so a later registration still gives a real id, while the
            // real class keeps a placeholder id in this case.
            if (id == null) return "effect.unregistered";
            descriptionId = "effect." + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }

    public void setDescriptionId(String id) { this.descriptionId = id; }
}
