// Stand-in for Minecraft's EntityRendererProvider (net.minecraft.client.renderer.entity.EntityRendererProvider) and its Context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** create(context) */
    EntityRenderer<T> m_174009_(Context context);

    class Context {
        private final EntityRenderDispatcher entityRenderDispatcher;
        /**
         * Stored but never handed out here; Minecraft's Context returns it through
         * getItemRenderer.
         */
        private final ItemRenderer itemRenderer;

        public Context(EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.itemRenderer = itemRenderer;
        }

        /** getEntityRenderDispatcher() */
        public EntityRenderDispatcher m_174022_() { return entityRenderDispatcher; }
    }
}
