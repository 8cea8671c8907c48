// Stand-in for Minecraft's SoundManager (net.minecraft.client.sounds.SoundManager): records the sound instances played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    /** Every sound instance played, in order (launcher read-out). */
    public final List<SoundInstance> played = new ArrayList<>();

    /** play(sound) */
    public void m_120367_(SoundInstance sound) { played.add(sound); }

}
