package com.vellevo.slashart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mods.flammpfeil.slashblade.registry.specialeffects.SpecialEffect;
import mods.flammpfeil.slashblade.slasharts.SlashArts;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.ClientHost;

/** Every asset the started mod names resolves to a file in the built resources. */
class AssetsTest {
    private static final String NS = VelleVoSlashArtMod.CONTENT_NAMESPACE;
    /** Files the code names that other mods ship: the VelleVo library (star_fantasy_library) and SlashBlade. */
    private static final Set<String> FOREIGN = Set.of("textures/cil_particle/star.png", "textures/particle/high_rank_star.png",
            "textures/particle/slam/thunder_shockwave_ring.png", "model/util/drive.obj", "model/util/slashdim.obj",
            "model/util/slashdim.png", "model/util/ss.png", "model/pa/player_motion.vmd");
    private static JsonObject lang;

    @BeforeAll
    static void start() {
        TestHost.start(true);
        lang = json("assets/" + NS + "/lang/en_us.json");
    }

    private static boolean exists(String path) {
        return AssetsTest.class.getClassLoader().getResource(path) != null;
    }

    private static JsonObject json(String path) {
        try (InputStream in = AssetsTest.class.getClassLoader().getResourceAsStream(path)) {
            assertNotNull(in, path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new AssertionError(path, e);
        }
    }

    private static List<ResourceLocation> ours(IForgeRegistry<?> registry) {
        return registry.getKeys().stream().filter(k -> k.m_135827_().equals(NS)).toList();
    }

    private static void assertLang(String key) {
        assertTrue(lang.has(key), "en_us.json lacks " + key);
    }

    @Test
    void registeredContentHasLangKeys() {
        for (ResourceLocation id : ours(RegistryManager.ACTIVE.getRegistry(SlashArts.REGISTRY_KEY))) assertLang("slash_art." + NS + "." + id.m_135815_());
        for (ResourceLocation id : ours(RegistryManager.ACTIVE.getRegistry(SpecialEffect.REGISTRY_KEY))) assertLang("se." + NS + "." + id.m_135815_());
        for (ResourceLocation id : ours(ForgeRegistries.ENTITY_TYPES)) assertLang("entity." + NS + "." + id.m_135815_());
        for (ResourceLocation id : ours(ForgeRegistries.MOB_EFFECTS)) assertLang("effect." + NS + "." + id.m_135815_());
        // Minecraft's and SlashBlade's own key mappings are named in their lang files.
        for (KeyMapping key : ClientHost.KEYS) {
            if (key.m_90860_().startsWith("key.slashblade.") || List.of(Minecraft.m_91087_().f_91066_.f_92059_).contains(key)) continue;
            assertLang(key.m_90860_());
            assertLang(key.m_90858_());
        }
    }

    @Test
    void translationKeysInTheCodeAreInTheLangFile() throws Exception {
        Pattern key = Pattern.compile("(?:tooltip|key|itemGroup|attribute|effect|message|gui)\\.(?:[a-z]+\\.)?(?:" + NS + "|"
                + VelleVoSlashArtMod.MODID + ")(?:\\.[a-z0-9_]+)*");
        Set<String> found = constants(key);
        assertTrue(found.contains("itemGroup." + NS + ".slashblade"), found.toString());
        found.forEach(AssetsTest::assertLang);
    }

    @Test
    void soundsHaveEntriesAndFiles() {
        JsonObject sounds = json("assets/" + NS + "/sounds.json");
        List<ResourceLocation> ids = ours(ForgeRegistries.SOUND_EVENTS);
        assertEquals(27, ids.size());
        for (ResourceLocation id : ids) {
            SoundEvent event = ForgeRegistries.SOUND_EVENTS.getValue(id);
            assertEquals(id, event.m_11660_());
            assertTrue(sounds.has(id.m_135815_()), "sounds.json lacks " + id);
            for (JsonElement sound : sounds.getAsJsonObject(id.m_135815_()).getAsJsonArray("sounds")) {
                JsonObject entry = sound.isJsonObject() ? sound.getAsJsonObject() : null;
                if (entry != null && entry.has("type") && entry.get("type").getAsString().equals("event")) continue;
                ResourceLocation file = new ResourceLocation(entry == null ? sound.getAsString() : entry.get("name").getAsString());
                String path = "assets/" + file.m_135827_() + "/sounds/" + file.m_135815_() + ".ogg";
                assertTrue(exists(path), id + ": missing " + path);
            }
        }
    }

    @Test
    void particlesHaveDefinitionsAndSprites() {
        List<ResourceLocation> ids = ours(ForgeRegistries.PARTICLE_TYPES);
        assertEquals(2, ids.size());
        for (ResourceLocation id : ids) {
            JsonObject definition = json("assets/" + NS + "/particles/" + id.m_135815_() + ".json");
            assertTrue(definition.getAsJsonArray("textures").size() > 0, id.toString());
            for (JsonElement texture : definition.getAsJsonArray("textures")) {
                ResourceLocation sprite = new ResourceLocation(texture.getAsString());
                String path = "assets/" + sprite.m_135827_() + "/textures/particle/" + sprite.m_135815_() + ".png";
                assertTrue(exists(path), id + ": missing " + path);
            }
        }
    }

    @Test
    void registeredShadersHaveTheirPrograms() {
        List<ShaderInstance> shaders = ClientHost.shaders.getShaders();
        assertEquals(9, shaders.size());
        for (ShaderInstance shader : shaders) {
            ResourceLocation id = new ResourceLocation(shader.m_173365_());
            JsonObject definition = json("assets/" + id.m_135827_() + "/shaders/core/" + id.m_135815_() + ".json");
            for (String[] program : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
                ResourceLocation file = new ResourceLocation(definition.get(program[0]).getAsString());
                String path = "assets/" + file.m_135827_() + "/shaders/core/" + file.m_135815_() + program[1];
                assertTrue(exists(path), id + ": missing " + path);
            }
        }
    }

    @Test
    void texturesAndModelsNamedInTheCodeExist() throws Exception {
        Set<String> named = constants(Pattern.compile("(?:textures|geo|animations|model)/[A-Za-z0-9_/.-]+\\.(?:png|json|obj|vmd)"));
        assertTrue(named.size() > 20, named.toString());
        List<String> missing = new ArrayList<>();
        for (String path : named) {
            if (FOREIGN.contains(path)) continue;
            if (!exists("assets/" + NS + "/" + path) && !exists("assets/slashblade/" + path)) missing.add(path);
        }
        assertEquals(List.of(), missing);
    }

    /** Strings matching the pattern in the class files of the built mod (its constant pools hold them as text). */
    private static Set<String> constants(Pattern pattern) throws Exception {
        Set<String> found = new TreeSet<>();
        for (URL url : Collections.list(AssetsTest.class.getClassLoader().getResources("com/vellevo/slashart"))) {
            if (!url.getProtocol().equals("file")) continue;
            try (Stream<Path> files = Files.walk(Path.of(url.toURI()))) {
                for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                    if (file.toString().contains("test-classes")) continue;
                    Matcher m = pattern.matcher(new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
                    while (m.find()) found.add(m.group());
                }
            }
        }
        return found;
    }
}
