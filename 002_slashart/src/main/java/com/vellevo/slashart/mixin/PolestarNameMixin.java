/*
 * Recolors the hover name of specific blades with a color gradient across its characters. After
 * getHoverName returns, the stack's description id selects a list of color stops. The returned
 * text is then split into code points with their styles, and each code point is rebuilt as its own
 * component. That component's color blends between neighbouring stops while the rest of its style
 * is kept.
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
    private void velleVo$bladeGradient(CallbackInfoReturnable<Component> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Items other than blades, and stacks for which the m_41788_ check is true, keep the
        // original name.
        if (!(stack.m_41720_() instanceof ItemSlashBlade) || stack.m_41788_()) {
            return;
        }
        // Unlisted ids map to null and keep the name; every listed entry has at least two stops,
        // which the blending relies on.
        int[] colors = switch (stack.m_41778_()) {
            case "item.slashblade.fire_fly_4", "item.slashblade.fire_fly_4_ex" -> new int[]{0x75E6DF, 0xE6D17A, 0xF4FFF8};
            case "item.slashblade.miyabi_4" -> new int[]{0x246B4B, 0x75E6DF};
            case "item.slashblade.everbright_polestar" -> new int[]{0xFF91D2, 0x60B5FF};
            case "item.slashblade.herta_4" -> new int[]{0xA966DD, 0xB0B0B0};
            case "item.slashblade.cyrene_4" -> new int[]{0xFFADD8, 0xA966DD};
            case "item.slashblade.march7th_4" -> new int[]{0xB9DEFF, 0xFFFFFF, 0xFFADD8};
            case "item.slashblade.march7th_4_ex" -> new int[]{0x8B202D, 0xEF4848};
            case "item.slashblade.denia_4" -> new int[]{0xFFADD8, 0xB9DEFF};
            case "item.slashblade.denia_4_ex" -> new int[]{0x304B9B, 0xA966DD};
            default -> null;
        };
        if (colors == null) return;
        String source = cir.getReturnValue().getString();
        ArrayList<Integer> codePoints = new ArrayList<>();
        ArrayList<Style> styles = new ArrayList<>();
        // Decomposing keeps each code point's own style, so existing formatting survives and only
        // the color changes.
        StringDecomposer.m_14346_(source, Style.f_131099_, (i, style, codePoint) -> {
            codePoints.add(codePoint);
            styles.add(style);
            return true;
        });
        MutableComponent colored = Component.m_237119_();
        // Spread the color stops evenly over the code points and blend linearly between neighbours
        for (int i = 0; i < codePoints.size(); i++) {
            // Index 0 maps to the first stop and the last index to the last stop; with 3 stops and
            // 5 code points, i = 3 gives 3*2/4 = 1.5, halfway between the second and third colors,
            // and a single code point takes the first stop.
            double position = codePoints.size() < 2 ? 0 : (double) i * (colors.length - 1) / (codePoints.size() - 1);
            // Clamping to length - 2 keeps base + 1 in range at the last index, where blend
            // becomes 1 and the last stop's color is produced.
            int base = Math.min((int) position, colors.length - 2);
            double blend = position - base;
            int a = colors[base], b = colors[base + 1];
            // Each channel is interpolated separately; red 0x75 to 0xE6 at blend 0.5 gives
            // round(117 + 113 * 0.5) = 174.
            int red = (int) Math.round((a >> 16) + (((b >> 16) - (a >> 16)) * blend));
            int green = (int) Math.round(((a >> 8) & 255) + (((b >> 8) & 255) - ((a >> 8) & 255)) * blend);
            int blue = (int) Math.round((a & 255) + (((b & 255) - (a & 255)) * blend));
            colored.m_7220_(Component.m_237113_(new String(Character.toChars(codePoints.get(i))))
                    .m_6270_(styles.get(i).m_178520_((red << 16) | (green << 8) | blue).m_131155_(false)));
        }
        cir.setReturnValue(colored);
    }
}
