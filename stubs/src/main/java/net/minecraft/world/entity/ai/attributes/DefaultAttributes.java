// Stand-in for Minecraft's DefaultAttributes (net.minecraft.world.entity.ai.attributes.DefaultAttributes): the attribute supplier of each living entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/** The stand-in's two living types: the player and the zombie used as a target. */
public final class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new LinkedHashMap<>();

    static {
        SUPPLIERS.put(EntityType.f_20532_, living().m_22268_(Attributes.f_22279_, 0.1).m_22268_(Attributes.f_22281_, 1.0)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_).m_22265_());
        SUPPLIERS.put(EntityType.f_20501_, living().m_22266_(Attributes.f_22277_).m_22266_(Attributes.f_22282_)
                .m_22266_(Attributes.f_22281_).m_22265_());
    }

    private DefaultAttributes() {
    }

    /** What every living entity has. */
    private static AttributeSupplier.Builder living() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    /** getSupplier */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) {
        return SUPPLIERS.get(type);
    }

    /** Launcher hook: the types EntityAttributeModificationEvent offers. */
    public static List<EntityType<? extends LivingEntity>> types() {
        return List.copyOf(SUPPLIERS.keySet());
    }

    /** Launcher hook: adds what EntityAttributeModificationEvent collected to the types' suppliers (NaN = the attribute's default). */
    public static void add(Map<EntityType<? extends LivingEntity>, Map<Attribute, Double>> added) {
        added.forEach((type, attributes) -> {
            AttributeSupplier.Builder builder = new AttributeSupplier.Builder(SUPPLIERS.get(type));
            attributes.forEach((attribute, value) -> builder.m_22268_(attribute, value.isNaN() ? attribute.getDefaultValue() : value));
            SUPPLIERS.put(type, builder.m_22265_());
        });
    }
}
