// Stand-in for FML's FMLClientSetupEvent (net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent): a MOD-bus setup event the launcher may post.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
    /** Runs the work at once (the stand-in loads on one thread). */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
