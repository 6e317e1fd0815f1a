// Stand-in for the business module's support helpers (the SDK's business module is not part of this repository).
package com.pelvador.business.support;

import com.pelvador.vhss.data.WebinarInfoData;

public class VHSupportUtils {
    /** The viewer's avatar, or "" when there is none. */
    public static String getHeaderIcon(WebinarInfoData data) {
        return data == null || data.join_info == null || data.join_info.avatar == null ? "" : data.join_info.avatar;
    }
}
