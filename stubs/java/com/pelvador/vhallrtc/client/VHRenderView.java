// Stand-in for the RTC client's video view (the SDK's RTC module is not part of this repository).
// A plain stand-in: a real android View that an app can place, with no rendering behind it.
package com.pelvador.vhallrtc.client;

import android.content.Context;
import android.view.View;

import org.vhwebrtc.EglBase;

public class VHRenderView extends View {
    public VHRenderView(Context context) {
        super(context);
    }

    public void init(EglBase.Context context, Object events) {
    }

    public void release() {
    }
}
