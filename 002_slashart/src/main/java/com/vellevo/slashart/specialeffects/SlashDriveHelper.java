/*
 * Spawns drive projectiles for a player, returning null when m_5776_ holds for the level.
 * spawnSlashDrive delegates to the library's Drive.doSlash and enables SharedBladeVisual on the
 * result. spawnWitherDrive and spawnBladeDrive each build a CrossDriveEntity by hand with the same
 * position, color, scale, timing and knockback setup, differing only in damage kind (WITHER versus
 * PHYSICAL).
 */
package com.vellevo.slashart.specialeffects;

import com.vellevo.slashart.entity.CrossDriveEntity;
import com.vellevo.slashart.entity.SharedBladeVisual;
import com.vellevo.slashart.registry.CSAEntityRegistry;

import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.slasharts.Drive;
import mods.flammpfeil.slashblade.util.KnockBacks;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public final class SlashDriveHelper {
    /**
     * Fixed offset handed to Drive.doSlash for every slash drive.
     */
    private static final Vec3 CENTER_OFFSET = Vec3.f_82478_;

    private SlashDriveHelper() {
    }

    public static EntityDrive spawnSlashDrive(Player player, float roll, boolean critical, double damage, int lifetime, float speed) {
        if (player.m_9236_().m_5776_()) {
            return null;
        }

        EntityDrive drive = Drive.doSlash(player, roll, lifetime, CENTER_OFFSET, critical, damage, speed);
        // The visual flag is applied after doSlash, to the entity it returns.
        SharedBladeVisual.enable(drive);
        return drive;
    }

    public static CrossDriveEntity spawnWitherDrive(
        Player player,
        float roll,
        boolean critical,
        double damage,
        int lifetime,
        float speed,
        float visualScale,
        float hitboxScale
    ) {
        if (player.m_9236_().m_5776_()) {
            return null;
        }

        Vec3 lookAngle = player.m_20154_();
        // Spawn point: m_20182_ raised by 0.75 of m_20206_ and moved 0.3 along the look vector.
        // For example, a height of 1.8 puts it 1.35 above m_20182_.
        Vec3 pos = player.m_20182_()
                .m_82520_(0.0D, player.m_20206_() * 0.75D, 0.0D)
                .m_82549_(lookAngle.m_82490_(0.3D));
        CrossDriveEntity drive = new CrossDriveEntity(CSAEntityRegistry.CROSS_DRIVE.get(), player.m_9236_());
        drive.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        drive.m_5602_(player);
        drive.setBladeVariant(CrossDriveEntity.BladeVariant.VANILLA_DRIVE);
        drive.setDamageKind(CrossDriveEntity.DamageKind.WITHER);
        drive.velleVo$setLibraryVisual(true);
        drive.setColor(readColor(player.m_21205_()));
        drive.setVisualScale(visualScale);
        // hitboxScale feeds both the hitbox and the base size, while visualScale only reaches
        // setVisualScale.
        drive.setHitboxScale(hitboxScale);
        drive.setBaseSize(hitboxScale);
        drive.setLifetime(lifetime);
        drive.setRotationRoll(roll);
        drive.setSpeed(speed);
        drive.setDamage(damage);
        drive.setIsCritical(critical);
        // Knockback is always set to KnockBacks.cancel, whatever the caller passes elsewhere.
        drive.setKnockBack(KnockBacks.cancel);
        // m_6686_ reads the speed back through getSpeed, so setSpeed has to run before this call.
        drive.m_6686_(lookAngle.f_82479_, lookAngle.f_82480_, lookAngle.f_82481_, drive.getSpeed(), 0.0F);
        player.m_9236_().m_7967_(drive);
        return drive;
    }

    public static CrossDriveEntity spawnBladeDrive(
        Player player,
        float roll,
        boolean critical,
        double damage,
        int lifetime,
        float speed,
        float visualScale,
        float hitboxScale
    ) {
        if (player.m_9236_().m_5776_()) {
            return null;
        }

        Vec3 lookAngle = player.m_20154_();
        Vec3 pos = player.m_20182_()
                .m_82520_(0.0D, player.m_20206_() * 0.75D, 0.0D)
                .m_82549_(lookAngle.m_82490_(0.3D));
        CrossDriveEntity drive = new CrossDriveEntity(CSAEntityRegistry.CROSS_DRIVE.get(), player.m_9236_());
        drive.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        drive.m_5602_(player);
        drive.setBladeVariant(CrossDriveEntity.BladeVariant.VANILLA_DRIVE);
        // Same setup as spawnWitherDrive; only the PHYSICAL damage kind differs.
        drive.setDamageKind(CrossDriveEntity.DamageKind.PHYSICAL);
        drive.velleVo$setLibraryVisual(true);
        drive.setColor(readColor(player.m_21205_()));
        drive.setVisualScale(visualScale);
        drive.setHitboxScale(hitboxScale);
        drive.setBaseSize(hitboxScale);
        drive.setLifetime(lifetime);
        drive.setRotationRoll(roll);
        drive.setSpeed(speed);
        drive.setDamage(damage);
        drive.setIsCritical(critical);
        drive.setKnockBack(KnockBacks.cancel);
        // As in spawnWitherDrive, setSpeed must come before this call, because the speed is read
        // back through getSpeed.
        drive.m_6686_(lookAngle.f_82479_, lookAngle.f_82480_, lookAngle.f_82481_, drive.getSpeed(), 0.0F);
        player.m_9236_().m_7967_(drive);
        return drive;
    }

    /**
     * Reads the color code from the stack's blade state, falling back to 0xFFF0 when the stack has
     * none.
     */
    private static int readColor(ItemStack stack) {
        return stack.getCapability(ItemSlashBlade.BLADESTATE)
                .map(bladeState -> bladeState.getColorCode())
                .orElse(0xFFF0);
    }
}
