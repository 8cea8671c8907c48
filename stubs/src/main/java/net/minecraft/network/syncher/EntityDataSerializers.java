// Stand-in for Minecraft's EntityDataSerializers (net.minecraft.network.syncher.EntityDataSerializers), written from this add-on's callers.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Byte> f_135027_ = EntityDataSerializer.simple("byte");
    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple("int");
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple("float");
    public static final EntityDataSerializer<String> f_135030_ = EntityDataSerializer.simple("string");
    public static final EntityDataSerializer<Component> f_135031_ = EntityDataSerializer.simple("component");
    public static final EntityDataSerializer<ItemStack> f_135033_ = EntityDataSerializer.simple("item_stack");
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple("boolean");
    public static final EntityDataSerializer<BlockPos> f_135038_ = EntityDataSerializer.simple("block_pos");
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.simple("optional_uuid");
    public static final EntityDataSerializer<CompoundTag> f_135042_ = EntityDataSerializer.simple("compound_tag");
    public static final EntityDataSerializer<Long> f_244073_ = EntityDataSerializer.simple("long");
}
