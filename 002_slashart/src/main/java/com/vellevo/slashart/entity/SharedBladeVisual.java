package com.vellevo.slashart.entity;

import net.minecraft.world.entity.Entity;

/** Lets an entity be switched to the shared library visual. */
public interface SharedBladeVisual
{
    /** Whether this entity uses the library visual. */
    boolean velleVo$usesLibraryVisual();

    void velleVo$setLibraryVisual(boolean value);

    /**
     * Null is ignored. A non-null entity that does not implement this interface throws
     * ClassCastException.
     */
    static void enable(final Entity entity)
    {
        if (entity != null)
        {
            ((SharedBladeVisual) entity).velleVo$setLibraryVisual(true);
        }
    }
}
