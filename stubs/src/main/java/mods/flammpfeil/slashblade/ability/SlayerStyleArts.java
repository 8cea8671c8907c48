// Stand-in for SlashBlade's SlayerStyleArts (mods.flammpfeil.slashblade.ability.SlayerStyleArts), written from this add-on's callers.
package mods.flammpfeil.slashblade.ability;

import java.util.EnumSet;
import mods.flammpfeil.slashblade.util.InputCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Movement tricks driven by held input commands (the add-on's mixins hook these methods). */
public class SlayerStyleArts {
    public static final SlayerStyleArts INSTANCE = new SlayerStyleArts();
    public static final int TRICK_UNTOUCHABLE_TICKS = 10;

    /** Sprint while holding a blade: a dodge. */
    public void processInputCommands(ServerPlayer player, Level level, EnumSet<InputCommand> inputState) {
        if (inputState.contains(InputCommand.SPRINT) && player.m_20096_()) {
            applyBasicTrickEffects(player);
            Vec3 look = player.m_20154_();
            player.m_20256_(new Vec3(look.f_82479_, 0.0, look.f_82481_).m_82490_(1.2));
            // The client moves its player: the server sends it the new motion.
            player.f_19864_ = true;
        }
    }

    public void applyBasicTrickEffects(ServerPlayer player) {
        Untouchable.setUntouchable(player, TRICK_UNTOUCHABLE_TICKS);
    }
}
