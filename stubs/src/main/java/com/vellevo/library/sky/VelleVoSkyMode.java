// Stand-in for the VelleVo library's VelleVoSkyMode (com.vellevo.library.sky), written from this add-on's callers.
package com.vellevo.library.sky;

/** Sky styles the library can draw. */
public enum VelleVoSkyMode {
    AURORA
}
