// Stand-in for the SDK's document (whiteboard) client (the SDK's ops module is not part of this repository).
// It joins the channel's document state on com.pelvador.standin.ApiServer and gets the host's operate events;
// the document view is a plain stand-in.
package com.pelvador.ops;

import android.content.Context;
import android.view.View;

import com.pelvador.standin.ApiServer;

import org.json.JSONObject;

public class VHOPS {
    public static final String KEY_OPERATE = "operate";
    public static final String TYPE_ACTIVE = "active";
    public static final String TYPE_SWITCHOFF = "switchoff";
    public static final String TYPE_SWITCHON = "switchon";

    public interface EventListener {
        void onEvent(String key, String message, String data);

        void onError(int code, int reason, String message);
    }

    private final Context context;
    private final String channelId;
    private EventListener listener;
    public JSONObject watermark;
    private View activeView;

    private final EventListener client = new EventListener() {
        @Override
        public void onEvent(String key, String message, String data) {
            if (TYPE_ACTIVE.equals(message)) {
                activeView = new View(context);
                activeView.setTag(data);
            }
            if (listener != null) {
                listener.onEvent(key, message, data);
            }
        }

        @Override
        public void onError(int code, int reason, String message) {
            if (listener != null) {
                listener.onError(code, reason, message);
            }
        }
    };

    public VHOPS(Context context, String channelId, String roomId, String token) {
        this.context = context;
        this.channelId = channelId;
    }

    public void setWatermark(JSONObject option) {
        watermark = option;
    }

    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    public void join() {
        ApiServer.get().joinDocs(channelId, client);
    }

    public void leave() {
        ApiServer.get().leaveDocs(channelId, client);
    }

    /** The active document's view (its tag is the document id), or null before one is active. */
    public View getActiveView() {
        return activeView;
    }
}
