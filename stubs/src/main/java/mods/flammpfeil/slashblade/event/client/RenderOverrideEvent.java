// Stand-in for SlashBlade's RenderOverrideEvent (mods.flammpfeil.slashblade.event.client.RenderOverrideEvent), written from this add-on's callers.
package mods.flammpfeil.slashblade.event.client;

import com.mojang.blaze3d.vertex.PoseStack;
import mods.flammpfeil.slashblade.client.renderer.model.obj.WavefrontObject;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

/** Posted before a blade model part is drawn. */
@Cancelable
public class RenderOverrideEvent extends Event {
    private final ItemStack stack;
    private WavefrontObject model;
    private String target;
    private ResourceLocation texture;
    private final PoseStack poseStack;
    private final MultiBufferSource buffer;
    private final int packedLight;

    public RenderOverrideEvent(ItemStack stack, WavefrontObject model, String target, ResourceLocation texture,
                               PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        this.stack = stack;
        this.model = model;
        this.target = target;
        this.texture = texture;
        this.poseStack = poseStack;
        this.buffer = buffer;
        this.packedLight = packedLight;
    }

    public ItemStack getStack() { return stack; }
    public WavefrontObject getModel() { return model; }
    public String getTarget() { return target; }
    public ResourceLocation getTexture() { return texture; }
    public PoseStack getPoseStack() { return poseStack; }
    public MultiBufferSource getBuffer() { return buffer; }
}
