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

    public static final EntityDataSerializer<Byte> BYTE = f_135027_;
    public static final EntityDataSerializer<Integer> INT = f_135028_;
    public static final EntityDataSerializer<Float> FLOAT = f_135029_;
    public static final EntityDataSerializer<String> STRING = f_135030_;
    public static final EntityDataSerializer<Component> COMPONENT = f_135031_;
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = f_135033_;
    public static final EntityDataSerializer<Boolean> BOOLEAN = f_135035_;
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = f_135038_;
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = f_135041_;
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = f_135042_;
    public static final EntityDataSerializer<Long> LONG = f_244073_;
}
