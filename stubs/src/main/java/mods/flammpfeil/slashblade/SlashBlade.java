// Stand-in for SlashBlade's main class (mods.flammpfeil.slashblade.SlashBlade), written from this add-on's callers.
package mods.flammpfeil.slashblade;

import mods.flammpfeil.slashblade.ability.Untouchable;
import mods.flammpfeil.slashblade.capability.slashblade.ISlashBladeState;
import mods.flammpfeil.slashblade.compat.playerAnim.PlayerAnimationOverrider;
import mods.flammpfeil.slashblade.client.SlashBladeKeyMappings;
import mods.flammpfeil.slashblade.entity.EntityAbstractSummonedSword;
import mods.flammpfeil.slashblade.entity.EntityDrive;
import mods.flammpfeil.slashblade.entity.EntityJudgementCut;
import mods.flammpfeil.slashblade.entity.EntitySlashEffect;
import mods.flammpfeil.slashblade.event.BladeMotionEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.network.InputCommandMessage;
import mods.flammpfeil.slashblade.registry.ComboStateRegistry;
import mods.flammpfeil.slashblade.registry.SlashArtsRegistry;
import mods.flammpfeil.slashblade.registry.SlashBladeItems;
import mods.flammpfeil.slashblade.registry.SpecialEffectsRegistry;
import mods.flammpfeil.slashblade.registry.slashblade.SlashBladeDefinition;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

public final class SlashBlade {
    public static final String MODID = "slashblade";

    /** Named blades (one registry for every level in the stand-in). */
    public static final MappedRegistry<SlashBladeDefinition> NAMED_BLADES = new MappedRegistry<>(SlashBladeDefinition.REGISTRY_KEY);

    private SlashBlade() {
    }

    public static ResourceLocation prefix(String path) {
        return new ResourceLocation(MODID, path);
    }

    /**
     * The level is ignored here; SlashBlade itself reads the named blades from the level's
     * registry access, which datapacks fill.
     */
    public static Registry<SlashBladeDefinition> getSlashBladeDefinitionRegistry(Level level) {
        return NAMED_BLADES;
    }

    /**
     * The lookup provider is ignored as well, unlike SlashBlade, which looks the definitions up
     * through it.
     */
    public static Registry<SlashBladeDefinition> getSlashBladeDefinitionRegistry(HolderLookup.Provider access) {
        return NAMED_BLADES;
    }

    /** SlashBlade's entity types. */
    public static final class RegistryEvents {
        public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);

        public static final EntityType<EntitySlashEffect> SlashEffect = EntityType.Builder
                .<EntitySlashEffect>m_20704_(EntitySlashEffect::new, MobCategory.MISC)
                .m_20699_(3.0F, 3.0F).m_20702_(4).m_20717_(20).m_20712_("slashblade:slasheffect");
        public static final EntityType<EntityDrive> Drive = EntityType.Builder
                .<EntityDrive>m_20704_(EntityDrive::new, MobCategory.MISC)
                .m_20699_(3.0F, 3.0F).m_20702_(4).m_20717_(20).m_20712_("slashblade:drive");
        public static final EntityType<EntityAbstractSummonedSword> SummonedSword = EntityType.Builder
                .<EntityAbstractSummonedSword>m_20704_(EntityAbstractSummonedSword::new, MobCategory.MISC)
                .m_20699_(0.5F, 0.5F).m_20702_(4).m_20717_(20).m_20712_("slashblade:summonedsword");
        public static final EntityType<EntityJudgementCut> JudgementCut = EntityType.Builder
                .<EntityJudgementCut>m_20704_(EntityJudgementCut::new, MobCategory.MISC)
                .m_20699_(2.5F, 2.5F).m_20702_(4).m_20717_(20).m_20712_("slashblade:judgementcut");

        static {
            ENTITIES.register("slasheffect", () -> SlashEffect);
            ENTITIES.register("drive", () -> Drive);
            ENTITIES.register("summonedsword", () -> SummonedSword);
            ENTITIES.register("judgementcut", () -> JudgementCut);
        }

        private RegistryEvents() {
        }
    }

    // ---- launcher hooks ----

    private static boolean listenersAdded;

    /**
     * Hooks every SlashBlade DeferredRegister to the mod bus (call before registration fires) and adds
     * the Forge-bus listeners (held-blade tick on PlayerTickEvent START, Untouchable on LivingAttackEvent, stun on LivingTickEvent,
     * on a client the input message each ClientTickEvent, and with PlayerAnimator the player animations on BladeMotionEvent), registers
     * the input message on SlashBlade's channel, and on the client the key mappings' registration.
     */
    public static void register(IEventBus modBus) {
        if (!listenersAdded) {
            listenersAdded = true;
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.PlayerTickEvent.class, ItemSlashBlade::onPlayerTick);
            MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, LivingAttackEvent.class, Untouchable::onLivingAttack);
            MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, net.minecraftforge.event.entity.living.LivingEvent.LivingTickEvent.class, mods.flammpfeil.slashblade.ability.StunManager::onLivingTick);
            InputCommandMessage.register();
            if (FMLEnvironment.dist == Dist.CLIENT) {
                MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, InputCommandMessage::onClientTick);
            }
            // With PlayerAnimator present, the client's setup makes the player animations, played on each blade motion.
            if (FMLEnvironment.dist == Dist.CLIENT && ModList.get().isLoaded("playeranimator")) {
                modBus.addListener(EventPriority.NORMAL, false, FMLClientSetupEvent.class, setup -> MinecraftForge.EVENT_BUS.addListener(
                        EventPriority.NORMAL, false, BladeMotionEvent.class, PlayerAnimationOverrider.getInstance()::onBladeAnimationStart));
            }
        }
        ComboStateRegistry.COMBO_STATE.register(modBus);
        SlashArtsRegistry.SLASH_ARTS.register(modBus);
        SpecialEffectsRegistry.SPECIAL_EFFECT.register(modBus);
        SlashBladeItems.ITEMS.register(modBus);
        SlashBladeCreativeGroup.CREATIVE_MODE_TABS.register(modBus);
        RegistryEvents.ENTITIES.register(modBus);
        if (FMLEnvironment.dist.isClient()) {
            modBus.addListener(EventPriority.NORMAL, false, RegisterKeyMappingsEvent.class, SlashBladeKeyMappings::register);
        }
    }

    /** Adds a named blade to the definition registry. */
    public static SlashBladeDefinition registerBlade(SlashBladeDefinition definition) {
        NAMED_BLADES.register(definition.getName(), definition);
        return definition;
    }

    /** A new blade stack with the given slash art and special effects (needs registration to have fired). */
    public static ItemStack createBlade(ResourceLocation slashArt, ResourceLocation... specialEffects) {
        ItemStack stack = new ItemStack(SlashBladeItems.SLASHBLADE.get());
        ISlashBladeState state = stack.getCapability(ItemSlashBlade.BLADESTATE).orElse(null);
        if (state != null) {
            state.setSlashArtsKey(slashArt);
            for (ResourceLocation effect : specialEffects) state.addSpecialEffect(effect);
        }
        return stack;
    }
}
