/*
 * Spawns a cinematic slash on the server and tracks its hit window. spawn posts a DoSlashEvent
 * that listeners may cancel or change, adds the visual to the level and keeps the event's
 * knockback action as beforeHit. poll reports hit moments, and firstHit limits each entity to one
 * hit per window.
 */
package com.vellevo.slashart.mechanic;

import com.vellevo.slashart.entity.CinematicSlashEntity;
import com.vellevo.slashart.util.HeldBladeState;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import mods.flammpfeil.slashblade.capability.concentrationrank.CapabilityConcentrationRank;
import mods.flammpfeil.slashblade.capability.concentrationrank.IConcentrationRank;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.event.SlashBladeEvent;
import mods.flammpfeil.slashblade.util.KnockBacks;
import mods.flammpfeil.slashblade.util.VectorHelper;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;

public final class SlashHitWindow {
private final Set<Entity> hit=new HashSet<>();private int lastAge;
public final CinematicSlashEntity visual;public final double damage;public final Consumer<LivingEntity> beforeHit;
private SlashHitWindow(CinematicSlashEntity v,double d,Consumer<LivingEntity> h){visual=v;damage=d;beforeHit=h;}
/**
 * Returns null on the client, when there is no blade state, when the event is cancelled, or when
 * the spawn fails. An explicit color wins; otherwise the slash uses 0x555555 below concentration
 * rank C and the blade colour from rank C up.
 */
public static SlashHitWindow spawn(LivingEntity owner,float roll,Vec3 off,boolean mute,boolean critical,double damage,Integer color){ISlashBladeState s=HeldBladeState.resolve(owner);if(owner.m_9236_().f_46443_||s==null)return null;SlashBladeEvent.DoSlashEvent ev=new SlashBladeEvent.DoSlashEvent(owner.m_21205_(),s,owner,roll,critical,0,KnockBacks.cancel);if(MinecraftForge.EVENT_BUS.post(ev))return null;CinematicSlashEntity v=new CinematicSlashEntity(owner,ev.getRoll(),1,false,mute,ev.isCritical());v.m_146884_(v.m_20182_().m_82549_(VectorHelper.getVectorForRotation(-90,owner.m_5675_(0)).m_82490_(off.f_82480_)).m_82549_(VectorHelper.getVectorForRotation(0,owner.m_5675_(0)+90).m_82490_(off.f_82481_)).m_82549_(owner.m_20154_().m_82490_(off.f_82481_)));float rank=owner.getCapability(CapabilityConcentrationRank.RANK_POINT).map(c->c.getRankLevel(owner.m_9236_().m_46467_())).orElse(0f);v.setColor(color!=null?color:(IConcentrationRank.ConcentrationRanks.getRankFromLevel(rank).level<IConcentrationRank.ConcentrationRanks.C.level?0x555555:s.getColorCode()));return owner.m_9236_().m_7967_(v)?new SlashHitWindow(v,damage,ev.getKnockback().action):null;}
/**
 * poll passes on even positive ages, once for each age: ages 2, 4 and 6 pass, but odd ages and a
 * repeat call at the same age do not, and nothing passes once finished.
 */
public boolean finished(){return visual.m_213877_()||visual.f_19797_>CinematicSlashEntity.LIFETIME;}public boolean poll(){int a=visual.f_19797_;if(finished()||a<=0||a%2!=0||a==lastAge)return false;lastAge=a;return true;}
/** Records the target; true only the first time it is hit by this window. */
public boolean firstHit(Entity entity){return hit.add(entity);}
}
