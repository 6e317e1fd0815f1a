// Stand-in for the business module's chat types (the SDK's business module is not part of this repository).
package com.pelvador.business;

import org.json.JSONObject;

import java.util.List;

public class ChatServer {
    /** An app's chat listener. */
    public interface Callback {
    }

    public interface ChatRecordCallback {
        /** Chat records, oldest first: user_id, nick_name, role_name, text, time. */
        void onDataLoaded(List<JSONObject> records);

        void onFailed(int errorCode, String msg);
    }
}
