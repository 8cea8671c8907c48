// Stand-in for the VelleVo library's FinalExplosionEntity (com.vellevo.library.vfx.entity), written from this add-on's callers.
package com.vellevo.library.vfx.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A visual-only explosion: it lives for its falling time and then discards itself. */
public class FinalExplosionEntity extends Entity {
    public static final EntityType<FinalExplosionEntity> TYPE = EntityType.Builder
            .<FinalExplosionEntity>of(FinalExplosionEntity::new, MobCategory.MISC)
            .sized(1.0F, 1.0F).build("vellevo_library:final_explosion");

    private int color = 0xFFFFFF;
    private float alpha = 1.0F;
    private float size = 1.0F;
    private boolean shockwave;
    private int fallingTime = 50;
    private float playbackSpeed = 1.0F;

    public FinalExplosionEntity(EntityType<? extends FinalExplosionEntity> type, Level level) {
        super(type, level);
    }

    public FinalExplosionEntity(ServerLevel level, Vec3 origin, int color, float alpha, float size,
                                boolean shockwave, int fallingTime) {
        this(TYPE, level);
        m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        this.color = color;
        this.alpha = alpha;
        this.size = size;
        this.shockwave = shockwave;
        this.fallingTime = Math.max(1, fallingTime);
    }

    public void setPlaybackSpeed(float speed) {
        this.playbackSpeed = speed > 0.0F ? speed : 1.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= fallingTime) m_146870_();
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}
}
