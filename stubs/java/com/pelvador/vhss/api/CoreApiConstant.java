// Stand-in for the vhss module's API constants (the SDK's vhss module is not part of this repository).
package com.pelvador.vhss.api;

public class CoreApiConstant {
    /** The webinar is a legacy H5 room: load it through the legacy interactive info. */
    public static final int ERROR_CODE_OLD_H5 = 10030;
    /** The webinar is a legacy Flash room: load it through the legacy interactive info. */
    public static final int ERROR_CODE_OLD_FLASH = 10031;
}
