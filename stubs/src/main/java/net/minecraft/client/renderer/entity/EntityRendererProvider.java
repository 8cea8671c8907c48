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
        private final ItemRenderer itemRenderer;

        public Context(EntityRenderDispatcher entityRenderDispatcher, ItemRenderer itemRenderer) {
            this.entityRenderDispatcher = entityRenderDispatcher;
            this.itemRenderer = itemRenderer;
        }

        /** Stand-in constructor: the dispatcher of Minecraft.getInstance(). */
        public Context() {
            this(Minecraft.m_91087_().m_91290_(), new ItemRenderer());
        }

        /** getEntityRenderDispatcher() */
        public EntityRenderDispatcher m_174022_() { return entityRenderDispatcher; }

        /** getItemRenderer() */
        public ItemRenderer m_174025_() { return itemRenderer; }
    }
}
