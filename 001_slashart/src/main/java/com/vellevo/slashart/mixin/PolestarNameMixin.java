/*
 * Recolors the display name of certain SlashBlade items with a per-character color gradient. After
 * ItemStack's hover-name lookup returns, the injector picks a color list from the item's
 * translation key. It then splits the returned name into code points with their decoded styles and
 * rebuilds it one character at a time with interpolated colors. Stacks that are not blades, that
 * carry a custom name, or whose key is not listed keep the original name.
 */
package com.vellevo.slashart.mixin;

import java.util.ArrayList;

import mods.flammpfeil.slashblade.item.ItemSlashBlade;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.StringDecomposer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class PolestarNameMixin {
    @Inject(method = "getHoverName", at = @At("RETURN"), cancellable = true)
    private void velleVo$bladeGradient(CallbackInfoReturnable<Component> ci) {
        ItemStack stack = (ItemStack) (Object) this;
        // Custom-named stacks are left alone, so a name the player set is never recolored.
        if (!(stack.m_41720_() instanceof ItemSlashBlade) || stack.m_41788_()) {
            return;
        }

        // Each list holds 24-bit RGB stops with no alpha byte, which is why the red channel below
        // can be shifted down without masking. Several blade keys may share one list.
        int[] colors = switch (stack.m_41778_()) {
            case "item.slashblade.everbright_polestar", "item.slashblade.everbright_polestar_light_wings" ->
                    new int[]{0xFF91D2, 0x60B5FF};
            case "item.slashblade.miyabi_4" ->
                    new int[]{0x246B4B, 0x75E6DF};
            case "item.slashblade.fire_fly_4", "item.slashblade.fire_fly_4_ex" ->
                    new int[]{0x75E6DF, 0xE6D17A, 0xF4FFF8};
            case "item.slashblade.denia_4" ->
                    new int[]{0xFFADD8, 0xB9DEFF};
            case "item.slashblade.denia_4_ex" ->
                    new int[]{0x304B9B, 0xA966DD};
            case "item.slashblade.cyrene_4" ->
                    new int[]{0xFFADD8, 0xA966DD};
            case "item.slashblade.march7th_4" ->
                    new int[]{0xB9DEFF, 0xFFFFFF, 0xFFADD8};
            case "item.slashblade.march7th_4_ex" ->
                    new int[]{0x8B202D, 0xEF4848};
            case "item.slashblade.herta_4" ->
                    new int[]{0xA966DD, 0xB0B0B0};
            case "item.slashblade.defier_thorn" ->
                    new int[]{0x64E6DF, 0xFFFFFF, 0x4B96F5};
            default -> null;
        };
        if (colors == null) {
            return;
        }

        String name = ci.getReturnValue().getString();
        ArrayList<Integer> chars = new ArrayList<>();
        ArrayList<Style> styles = new ArrayList<>();
        // Formatting codes in the plain string are consumed here and turned into styles, so only
        // visible code points are collected. The chars and styles lists stay index-aligned.
        StringDecomposer.m_14346_(name, Style.f_131099_, (index, style, codePoint) -> {
            chars.add(codePoint);
            styles.add(style);
            return true;
        });

        MutableComponent gradient = Component.m_237119_();
        for (int i = 0; i < chars.size(); i++) {
            // Maps the character index onto the stop range 0..colors.length-1, and a single
            // character gets 0, the first stop. For example, three stops over five characters give
            // values 0, 0.5, 1, 1.5 and 2.
            double value = chars.size() < 2 ? 0.0D : (double) i * (colors.length - 1) / (chars.size() - 1);
            // Clamping keeps the last character in the final segment with t = 1 instead of
            // indexing past the array. With value 2 and three stops, segment is 1 and t is 1,
            // which gives exactly the last stop.
            int segment = Math.min((int) value, colors.length - 2);
            double t = value - segment;
            int start = colors[segment];
            int end = colors[segment + 1];
            int red = (int) Math.round((start >> 16) + ((end >> 16) - (start >> 16)) * t);
            int green = (int) Math.round((start >> 8 & 0xFF) + ((end >> 8 & 0xFF) - (start >> 8 & 0xFF)) * t);
            int blue = (int) Math.round((start & 0xFF) + ((end & 0xFF) - (start & 0xFF)) * t);
            // Each code point becomes its own literal with its decoded style, the gradient color
            // and italics turned off. An empty name yields an empty component.
            gradient.m_7220_(Component.m_237113_(new String(Character.toChars(chars.get(i))))
                    .m_6270_(styles.get(i).m_178520_(red << 16 | green << 8 | blue).m_131155_(false)));
        }
        ci.setReturnValue(gradient);
    }
}
