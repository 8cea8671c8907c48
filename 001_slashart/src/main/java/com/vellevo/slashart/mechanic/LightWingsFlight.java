/*
 * Runs a server-side flight mode for players holding an eligible blade with the LIGHT_WINGS
 * effect. start creates a Flight in ACTIVE. Each player tick then validates it, drains durability
 * through pay, sets velocity along the look vector and strikes nearby living entities. stop
 * removes it, saves leftover fractional cost on the blade and sets a re-entry deadline in READY.
 * State changes go out as Snapshots, which clients keep in CLIENT so code that reads snapshots
 * sees the same values on both sides.
 */
package com.vellevo.slashart.mechanic;

import com.vellevo.library.vfx.VelleVoVfx;
import com.vellevo.slashart.config.DayBreakConfig;
import com.vellevo.slashart.mixin.LightWingsCollisionAccess;
import com.vellevo.slashart.network.CSANetwork;
import com.vellevo.slashart.network.LightWingsStateMessage;
import com.vellevo.slashart.registry.CSASpecialEffectRegistry;
import com.vellevo.slashart.util.DamageScalingHelper;
import com.vellevo.slashart.util.HeldBladeState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.util.AttackManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "vellevo_slashblade")
public final class LightWingsFlight {
    /**
     * Times are in game ticks. READY holds the clock value before which start refuses to begin
     * again, and REMAINDER is the blade tag key that carries fractional durability cost from one
     * flight to the next.
     */
    public static final int DASH_TICKS = 10, DASH_COOLDOWN = 20, REENTRY_COOLDOWN = 20; private static final Map<UUID, Flight> ACTIVE = new HashMap<>(); private static final Map<UUID, Long> READY = new HashMap<>(); private static final String REMAINDER = "vellevo_light_wings_durability_remainder"; private static final Map<UUID, Snapshot> CLIENT = new HashMap<>();
    public record Snapshot(boolean active, long started, long dash, boolean held, int color) {}
    /**
     * debt is the unpaid fraction of durability cost, read from the blade tag and clamped to [0,
     * 0.999999]. pay consumes only its whole part: debt 0.3 plus cost 0.8 gives 1.1, so one point
     * is consumed and 0.1 is kept. dash starts at -100 so speed sees no dash until one is set.
     */
    private static final class Flight { final ServerPlayer player; final ItemStack blade; final long started; long dash = -100, readyDash, lastDrain; boolean held; int color; double debt; final Map<UUID, Long> nextHit = new HashMap<>(); Flight(ServerPlayer p) { player=p; blade=p.m_21205_(); started=now(p); lastDrain=started; color=HeldBladeState.resolve(p).getColorCode(); debt=Math.max(0.0,Math.min(0.999999,blade.m_41784_().m_128459_(REMAINDER))); } Snapshot snapshot(){return new Snapshot(true,started,dash,held,color);} }
    private LightWingsFlight(){}
    private static long now(Player p){return p.m_9236_().m_46467_();}
    private static long clock(ServerPlayer p){return p.f_8924_.m_129783_().m_46467_();}
    public static boolean eligible(Player p){ISlashBladeState s=HeldBladeState.resolve(p);return s!=null&&!s.isBroken()&&!s.isSealed()&&s.getMaxDamage()>s.getDamage()&&s.hasSpecialEffect(CSASpecialEffectRegistry.LIGHT_WINGS.getId());}
    /**
     * Reads CLIENT, falling back to OFF, when the level flag f_46443_ is set, and ACTIVE
     * otherwise.
     */
    public static boolean active(Player p){return p.m_9236_().f_46443_?CLIENT.getOrDefault(p.m_20148_(),OFF).active:ACTIVE.containsKey(p.m_20148_());} private static final Snapshot OFF=new Snapshot(false,0,-100,false,0xffffff);
    public static Snapshot snapshot(Player p){if(p.m_9236_().f_46443_)return CLIENT.getOrDefault(p.m_20148_(),OFF);Flight f=ACTIVE.get(p.m_20148_());return f==null?OFF:f.snapshot();}
    public static void clientState(UUID id,Snapshot s){if(s.active)CLIENT.put(id,s);else CLIENT.remove(id);} public static void clearClientState(){CLIENT.clear();}
    /**
     * Takeoff charges a full DURABILITY_PER_SECOND before the flight is registered; if the blade
     * can't pay, only the remaining debt is saved. The flight opens with a dash at the start tick,
     * and the next dash is allowed DASH_COOLDOWN ticks later.
     */
    public static boolean start(ServerPlayer p){if(active(p)||!p.m_6084_()||p.m_213877_()||p.m_20096_()||p.m_6144_()||p.m_20159_()||p.m_20072_()||p.m_150110_().f_35935_||p.m_5833_()||!eligible(p)||p.f_36078_<DayBreakConfig.LIGHT_WINGS_REQUIRED_LEVEL.get()||clock(p)<READY.getOrDefault(p.m_20148_(),Long.MIN_VALUE)||SlashArtActionLock.isActionLocked(p))return false;Flight f=new Flight(p);if(!pay(f,DayBreakConfig.DURABILITY_PER_SECOND.get())){saveDebt(f);return false;}f.dash=f.started;f.readyDash=f.started+DASH_COOLDOWN;ACTIVE.put(p.m_20148_(),f);p.m_5810_();p.m_36320_();p.f_19789_=0;send(f);return true;}
    /**
     * Only a rising edge of held can start a dash, and only once readyDash is reached. Each dash
     * costs a full per-second amount, and the flight stops if that can't be paid.
     */
    public static void toggle(ServerPlayer p){if(active(p))stop(p);else start(p);}public static boolean use(ServerPlayer p,boolean held){Flight f=ACTIVE.get(p.m_20148_());if(f==null)return false;if(!valid(f)){stop(p);return false;}boolean rising=held&&!f.held;f.held=held;if(rising&&now(p)>=f.readyDash){if(!pay(f,DayBreakConfig.DURABILITY_PER_SECOND.get())){stop(p);return false;}f.dash=now(p);f.readyDash=f.dash+DASH_COOLDOWN;}send(f);return true;}
    /**
     * Adds the cost in long so a large cost can't wrap, then clamps to max: with max 100, damage
     * 99 and cost 2 it stores 100, marks the blade broken and returns false.
     */
    public static boolean consume(ServerPlayer p,int cost){ISlashBladeState s=HeldBladeState.resolve(p);if(s==null||s.isBroken())return false;int max=s.getMaxDamage();long damage=(long)s.getDamage()+cost;s.setDamage((int)Math.min(max,damage));if(damage>=max){s.setBroken(true);p.m_21190_(InteractionHand.MAIN_HAND);return false;}return true;}
    // Fractional durability cost is carried over as debt until it adds up to a whole point.
    private static boolean pay(Flight f,double cost){double total=f.debt+cost;int whole=(int)Math.floor(total+1.0E-9);f.debt=Math.max(0.0,total-whole);return whole==0||consume(f.player,whole);}private static void saveDebt(Flight f){if(f.debt>1.0E-9)f.blade.m_41784_().m_128347_(REMAINDER,f.debt);else if(f.blade.m_41782_())f.blade.m_41783_().m_128473_(REMAINDER);}
    /**
     * Inside the dash window speed ramps as 2 + 3*(age+1)/DASH_TICKS, from 2.3 at age 0 to 5.0 at
     * age 9. After the window it is 3 while held and 2 otherwise, and anything above 2 counts as
     * boosted.
     */
    public static double speed(Snapshot s,double tick){double age=tick-s.dash;return age>=0&&age<DASH_TICKS?2+3*((age+1)/DASH_TICKS):s.held?3:2;}
    /**
     * The == test against the captured stack ends the flight when the held item is swapped, even
     * for another eligible blade.
     */
    private static boolean valid(Flight f){return f.player.m_6084_()&&!f.player.m_213877_()&&f.player.m_21205_()==f.blade&&eligible(f.player)&&!f.player.m_20159_()&&!f.player.m_20072_();}
    /**
     * Debt is saved before the Flight is dropped so fractional cost is not lost, and clients
     * receive an inactive snapshot.
     */
    public static void stop(ServerPlayer p){Flight f=ACTIVE.remove(p.m_20148_());if(f==null)return;saveDebt(f);READY.put(p.m_20148_(),clock(p)+REENTRY_COOLDOWN);p.m_36321_();p.m_20256_(Vec3.f_82478_);p.f_19789_=0;send(p,new Snapshot(false,f.started,f.dash,false,f.color));}
    /**
     * The move counts as blocked when the level check over the swept box's corners fails, or when
     * the mixin's clipped motion differs from v by more than 1e-8.
     */
    public static boolean blocked(Player p,Vec3 v){AABB end=p.m_20191_().m_82369_(v);if(!p.m_9236_().m_46832_(BlockPos.m_274561_(end.f_82288_,end.f_82289_,end.f_82290_),BlockPos.m_274561_(end.f_82291_,end.f_82292_,end.f_82293_)))return true;return ((LightWingsCollisionAccess)p).velleVo$clipFlight(v).m_82557_(v)>1.0E-8;}
    /**
     * Uses snapshot speed, so it also works from CLIENT data; only a ServerPlayer stops on the
     * collision flags.
     */
    public static void travel(Player p){Vec3 v=p.m_20154_().m_82541_().m_82490_(speed(snapshot(p),now(p)));p.m_20256_(v);p.m_6478_(MoverType.SELF,v);p.f_19789_=0;p.m_267651_(false);if((p.f_19862_||p.f_19863_)&&p instanceof ServerPlayer sp)stop(sp);}
    /**
     * Drain is charged at most once per game tick at DURABILITY_PER_SECOND/20, doubled while
     * boosted. At 20 per second that is 1 point per tick when cruising and 2 while dashing or
     * held.
     */
    @SubscribeEvent public static void tick(TickEvent.PlayerTickEvent e){if(e.phase!=TickEvent.Phase.START||!(e.player instanceof ServerPlayer p))return;Flight f=ACTIVE.get(p.m_20148_());if(f==null)return;if(!valid(f)||p.m_20096_()||blocked(p,p.m_20154_().m_82490_(speed(f.snapshot(),now(p))))){stop(p);return;}if(now(p)>f.lastDrain){f.lastDrain=now(p);if(!pay(f,DayBreakConfig.DURABILITY_PER_SECOND.get()/20*(speed(f.snapshot(),now(p))>2?2:1))){stop(p);return;}}ISlashBladeState s=HeldBladeState.resolve(p);if(s.getColorCode()!=f.color){f.color=s.getColorCode();send(f);}p.m_36320_();p.f_19789_=0;p.m_20256_(p.m_20154_().m_82490_(speed(f.snapshot(),now(p))));collideEnemies(f);}
    /**
     * Damage is the player's f_22281_ attribute value times COLLISION_DAMAGE_MULTIPLIER, times 1.5
     * when boosted, passed through the global multipliers. The loop breaks if an attack ended or
     * replaced the flight. A target's 20-tick cooldown is set only when its hit lands.
     */
    private static void collideEnemies(Flight f){ServerPlayer p=f.player;long time=now(p);f.nextHit.entrySet().removeIf(en->en.getValue()<=time);double boost=speed(f.snapshot(),time)>2?1.5:1;float dmg=(float)DamageScalingHelper.applyGlobalDamageMultipliers(p,p.m_21133_(Attributes.f_22281_)*DayBreakConfig.COLLISION_DAMAGE_MULTIPLIER.get()*boost);if(dmg<=0)return;Vec3 c=p.m_20191_().m_82399_();AABB area=new AABB(c,c).m_82400_(4);for(LivingEntity e:p.m_9236_().m_6443_(LivingEntity.class,area,x->x.m_6084_()&&!x.m_213877_()&&x!=p&&!p.m_7307_(x)&&(!(x instanceof Player pl)||(!pl.m_7500_()&&!pl.m_5833_())))){if(!valid(f)||ACTIVE.get(p.m_20148_())!=f)break;if(time<f.nextHit.getOrDefault(e.m_20148_(),Long.MIN_VALUE))continue;boolean[] ok={false};AttackManager.doManagedAttack(x-> ok[0]=x.m_6469_(p.m_269291_().m_269104_(p,p),dmg),e,true,true);if(ok[0]){f.nextHit.put(e.m_20148_(),time+20);Vec3 h=e.m_20191_().m_82399_();VelleVoVfx.swordExplosion(p,h,2.0);p.m_284548_().m_6263_(null,h.f_82479_,h.f_82480_,h.f_82481_,SoundEvents.f_11913_,SoundSource.PLAYERS,1.4f,1);}}}
    private static void send(Flight f){send(f.player,f.snapshot());}private static void send(ServerPlayer p,Snapshot s){if(p.f_8906_!=null)CSANetwork.INSTANCE.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(()->p),new LightWingsStateMessage(p.m_19879_(),p.m_20148_(),s));}
    @SubscribeEvent public static void tracking(PlayerEvent.StartTracking e){if(e.getEntity() instanceof ServerPlayer sp&&e.getTarget() instanceof Player p){Flight f=ACTIVE.get(p.m_20148_());if(f!=null)CSANetwork.INSTANCE.send(PacketDistributor.PLAYER.with(()->sp),new LightWingsStateMessage(p.m_19879_(),p.m_20148_(),f.snapshot()));}}
    /**
     * stop saves debt and sets READY first, and removing READY afterwards keeps the cooldown from
     * outliving the session.
     */
    @SubscribeEvent public static void logout(PlayerEvent.PlayerLoggedOutEvent e){if(e.getEntity() instanceof ServerPlayer p)stop(p);READY.remove(e.getEntity().m_20148_());}
    @SubscribeEvent public static void dimension(PlayerEvent.PlayerChangedDimensionEvent e){if(e.getEntity() instanceof ServerPlayer p)stop(p);}
    /**
     * Saves each flight's debt to its blade before dropping server state; CLIENT is cleared only
     * by clearClientState.
     */
    public static void clearRuntimeState(){ACTIVE.values().forEach(LightWingsFlight::saveDebt);ACTIVE.clear();READY.clear();}
}
