// Stand-in for PlayerAnimator's AnimationStack (dev.kosmx.playerAnim.api.layered.AnimationStack): layers by priority.
package dev.kosmx.playerAnim.api.layered;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike PlayerAnimator's AnimationStack, this stub has no get3DTransform, so its layers never
 * move any part of the player model.
 */
public class AnimationStack implements IAnimation {
    /** (priority, layer) pairs, lowest priority first. */
    private final List<Layer> layers = new ArrayList<>();

    public record Layer(int priority, IAnimation animation) {}

    /** addAnimLayer(priority, layer) */
    public void addAnimLayer(int priority, IAnimation layer) {
        int i = 0;
        while (i < layers.size() && layers.get(i).priority() <= priority) i++;
        layers.add(i, new Layer(priority, layer));
    }

    /** removeLayer(priority): removes every layer at this priority. */
    public boolean removeLayer(int priority) {
        return layers.removeIf(l -> l.priority() == priority);
    }

    /** Stand-in read-out. */
    public List<Layer> layers() { return layers; }

    @Override
    public boolean isActive() {
        for (Layer l : layers) if (l.animation().isActive()) return true;
        return false;
    }

    @Override
    public void tick() {
        for (Layer l : layers) l.animation().tick();
    }

    @Override
    public void setupAnim(float tickDelta) {
        for (Layer l : layers) if (l.animation().isActive()) l.animation().setupAnim(tickDelta);
    }
}
