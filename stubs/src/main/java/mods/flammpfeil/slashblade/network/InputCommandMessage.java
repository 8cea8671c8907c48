// Stand-in for SlashBlade's input message (mods.flammpfeil.slashblade.network): the input commands its client holds,
// sent each client tick on SlashBlade's channel and stored in the sender's InputState.
package mods.flammpfeil.slashblade.network;

import java.util.EnumSet;
import java.util.Optional;
import java.util.function.Supplier;
import mods.flammpfeil.slashblade.SlashBlade;
import mods.flammpfeil.slashblade.capability.inputstate.CapabilityInputState;
import mods.flammpfeil.slashblade.util.InputCommand;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public record InputCommandMessage(EnumSet<InputCommand> commands) {
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(SlashBlade.prefix("main"), () -> "1", "1"::equals, "1"::equals);

    /** SlashBlade.register calls this once. */
    public static void register() {
        CHANNEL.registerMessage(0, InputCommandMessage.class, InputCommandMessage::encode, InputCommandMessage::decode,
                InputCommandMessage::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /** Forge-bus listener on the client (SlashBlade.register adds it): sends the held movement keys, sneak, sprint and jump. */
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (event.phase != TickEvent.Phase.START || mc.f_91074_ == null) return;
        Options o = mc.f_91066_;
        EnumSet<InputCommand> commands = EnumSet.noneOf(InputCommand.class);
        if (o.f_92085_.m_90857_()) commands.add(InputCommand.FORWARD);
        if (o.f_92087_.m_90857_()) commands.add(InputCommand.BACK);
        if (o.f_92086_.m_90857_()) commands.add(InputCommand.LEFT);
        if (o.f_92088_.m_90857_()) commands.add(InputCommand.RIGHT);
        if (o.f_92090_.m_90857_()) commands.add(InputCommand.SNEAK);
        if (o.f_92091_.m_90857_()) commands.add(InputCommand.SPRINT);
        if (o.f_92089_.m_90857_()) commands.add(InputCommand.JUMP);
        CHANNEL.sendToServer(new InputCommandMessage(commands));
    }

    public void encode(FriendlyByteBuf buf) {
        int bits = 0;
        for (InputCommand command : commands) bits |= 1 << command.ordinal();
        buf.writeInt(bits);
    }

    public static InputCommandMessage decode(FriendlyByteBuf buf) {
        int bits = buf.readInt();
        EnumSet<InputCommand> commands = EnumSet.noneOf(InputCommand.class);
        for (InputCommand command : InputCommand.values()) if ((bits & 1 << command.ordinal()) != 0) commands.add(command);
        return new InputCommandMessage(commands);
    }

    /** On the server: the sender's InputState now holds these commands. */
    public void handle(Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            if (context.get().getSender() == null) return;
            context.get().getSender().getCapability(CapabilityInputState.INPUT_STATE).ifPresent(state -> {
                state.getCommands().clear();
                state.getCommands().addAll(commands);
            });
        });
        context.get().setPacketHandled(true);
    }
}
