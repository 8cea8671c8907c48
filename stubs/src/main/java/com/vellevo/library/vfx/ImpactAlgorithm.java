// Stand-in for the VelleVo library's ImpactAlgorithm (com.vellevo.library.vfx), written from this add-on's callers.
package com.vellevo.library.vfx;

/** How an impact flash picks the pixels it brightens. */
public enum ImpactAlgorithm {
    HIGHLIGHT,
    LUMINANCE
}
