// Stand-in for the business module's internal helpers (the SDK's business module is not part of this repository).
package com.pelvador.business.utils;

public class VHInternalUtils {
    /** Role "1" is the host. */
    public static boolean isHost(String roleName) {
        return "1".equals(roleName);
    }
}
