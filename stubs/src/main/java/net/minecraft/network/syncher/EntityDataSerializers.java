// Stand-in for Minecraft's EntityDataSerializers (net.minecraft.network.syncher.EntityDataSerializers), written from this add-on's callers.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;

/**
 * These serializers only carry a name; Minecraft's write, read and copy values.
 */
public final class EntityDataSerializers {
    private EntityDataSerializers() {}

    public static final EntityDataSerializer<Integer> f_135028_ = EntityDataSerializer.simple("int");
    public static final EntityDataSerializer<Float> f_135029_ = EntityDataSerializer.simple("float");
    public static final EntityDataSerializer<Boolean> f_135035_ = EntityDataSerializer.simple("boolean");
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = EntityDataSerializer.simple("optional_uuid");
    public static final EntityDataSerializer<Long> f_244073_ = EntityDataSerializer.simple("long");
}
