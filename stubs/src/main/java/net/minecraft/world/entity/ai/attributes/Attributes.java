// Stand-in for Minecraft's Attributes (net.minecraft.world.entity.ai.attributes.Attributes), written from this add-on's callers.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() {}

    /**
     * Minecraft also defines horse jump strength and zombie reinforcement chance, which are absent
     * here; the eleven below are registered into Forge's attribute registry when this class first
     * loads.
     */
    public static final Attribute f_22276_ = new RangedAttribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0).m_22084_(true);
    public static final Attribute f_22277_ = new RangedAttribute("attribute.name.generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute f_22278_ = new RangedAttribute("attribute.name.generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute f_22279_ = new RangedAttribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0).m_22084_(true);
    public static final Attribute f_22280_ = new RangedAttribute("attribute.name.generic.flying_speed", 0.4, 0.0, 1024.0).m_22084_(true);
    public static final Attribute f_22281_ = new RangedAttribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute f_22282_ = new RangedAttribute("attribute.name.generic.attack_knockback", 0.0, 0.0, 5.0);
    public static final Attribute f_22283_ = new RangedAttribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0).m_22084_(true);
    public static final Attribute f_22284_ = new RangedAttribute("attribute.name.generic.armor", 0.0, 0.0, 30.0).m_22084_(true);
    public static final Attribute f_22285_ = new RangedAttribute("attribute.name.generic.armor_toughness", 0.0, 0.0, 20.0).m_22084_(true);
    public static final Attribute f_22286_ = new RangedAttribute("attribute.name.generic.luck", 0.0, -1024.0, 1024.0).m_22084_(true);

    static {
        // vanilla entries in Forge's attribute registry, under minecraft:<name>
        String[] names = {"generic.max_health", "generic.follow_range", "generic.knockback_resistance", "generic.movement_speed",
                "generic.flying_speed", "generic.attack_damage", "generic.attack_knockback", "generic.attack_speed",
                "generic.armor", "generic.armor_toughness", "generic.luck"};
        Attribute[] values = {f_22276_, f_22277_, f_22278_, f_22279_, f_22280_, f_22281_, f_22282_, f_22283_, f_22284_, f_22285_, f_22286_};
        for (int i = 0; i < names.length; i++) {
            net.minecraftforge.registries.ForgeRegistries.ATTRIBUTES.register(new net.minecraft.resources.ResourceLocation("minecraft", names[i]), values[i]);
        }
    }
}
