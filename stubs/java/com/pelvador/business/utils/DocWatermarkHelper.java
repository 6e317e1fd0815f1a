// Stand-in for the business module's document watermark helper (the SDK's business module is not part of this repository).
package com.pelvador.business.utils;

import android.text.TextUtils;

import com.pelvador.business.data.WebinarInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DocWatermarkHelper {
    public static boolean isDocWatermarkEnable(WebinarInfo info) {
        return info != null && !TextUtils.isEmpty(info.watermark);
    }

    /** The VHOPS watermark option for the text. */
    public static JSONObject makeWatermarkOption(String watermark) {
        try {
            return new JSONObject().put("text", watermark);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
