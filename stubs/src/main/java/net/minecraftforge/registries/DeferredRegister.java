// Stand-in for Forge's DeferredRegister (net.minecraftforge.registries.DeferredRegister), written from this add-on's callers.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public class DeferredRegister<T> {
    private static final List<DeferredRegister<?>> HOOKED = new ArrayList<>();

    private final ResourceLocation registryName;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(ResourceLocation registryName, String modid) {
        this.registryName = registryName;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryName(), modid);
    }

    /** Works for any registry key: the registry (looked up by key.location()) is created when missing. */
    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> registryKey, String modid) {
        // Forge does not create a registry from a key here; this stub makes one when the key has
        // none.
        RegistryManager.getOrCreate(registryKey);
        return new DeferredRegister<>(registryKey.m_135782_(), modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        ResourceLocation key = new ResourceLocation(modid, name);
        RegistryObject<I> object = new RegistryObject<>(key, registryName);
        for (RegistryObject<T> existing : entries.keySet()) {
            if (existing.getId().equals(key)) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        @SuppressWarnings("unchecked")
        RegistryObject<T> asT = (RegistryObject<T>) object;
        entries.put(asT, supplier);
        return object;
    }

    /** Hooks this register to the mod bus: the RegisterEvent for its registry fills every entry. */
    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::onRegister);
        synchronized (HOOKED) {
            HOOKED.add(this);
        }
    }

    private void onRegister(RegisterEvent event) {
        if (registered || !event.getRegistryName().equals(registryName)) return;
        registered = true;
        ForgeRegistry<T> registry = RegistryManager.getOrCreate(registryName);
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> entry : entries.entrySet()) {
            T value = entry.getValue().get();
            if (value == null) throw new NullPointerException("Supplier for " + entry.getKey().getId() + " returned null");
            registry.register(entry.getKey().getId(), value);
            entry.getKey().updateReference(value);
        }
    }

    public Collection<RegistryObject<T>> getEntries() {
        return Collections.unmodifiableSet(entries.keySet());
    }

    /** Stand-in registration step: RegistryManager.fireRegistration on the mod bus. */
    public static boolean fireRegistration() {
        // Forge fires RegisterEvent itself during loading; in this stub the caller must fire it on
        // the mod bus through this method.
        return RegistryManager.fireRegistration(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
