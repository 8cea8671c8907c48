// Stand-in for FML's FMLClientSetupEvent (net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent): a MOD-bus setup event the launcher may post.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
