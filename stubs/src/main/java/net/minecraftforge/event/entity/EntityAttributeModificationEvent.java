// Stand-in for Forge's EntityAttributeModificationEvent (MOD bus): records attributes added to entity types.
package net.minecraftforge.event.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeModificationEvent extends Event {
    private final Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> added = new LinkedHashMap<>();
    private final List<EntityType<? extends LivingEntity>> types;

    /** types: the living entity types that have attribute suppliers (may be empty). */
    public EntityAttributeModificationEvent(List<EntityType<? extends LivingEntity>> types) {
        this.types = types;
    }

    /** Adds attribute with its default base value. */
    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute) {
        add(entityType, attribute, Double.NaN);
    }

    public void add(EntityType<? extends LivingEntity> entityType, Attribute attribute, double value) {
        added.computeIfAbsent(entityType, k -> new LinkedHashMap<>()).put(attribute, value);
    }

    /** Stand-in hook: type → (attribute → base value, NaN = the attribute's default). */
    public Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> getAdded() {
        return Collections.unmodifiableMap(added);
    }
}
