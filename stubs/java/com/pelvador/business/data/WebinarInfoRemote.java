// Stand-in for the business module's webinar loader (the SDK's business module is not part of this repository).
// It loads the viewer's webinar info from com.pelvador.standin.ApiServer.
package com.pelvador.business.data;

import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.standin.ApiServer;

import org.json.JSONException;
import org.json.JSONObject;

public class WebinarInfoRemote {
    private static final WebinarInfoRemote INSTANCE = new WebinarInfoRemote();

    public static WebinarInfoRemote getInstance() {
        return INSTANCE;
    }

    public void getWatchWebinarInfo(boolean refresh, String webinarId, String nickName, String email, String pass, String userId,
                                    String recordId, String paramsStr, String visitorId, Object extra,
                                    WebinarInfoDataSource.LoadWebinarInfoCallback callback) {
        ApiServer.answer(() -> ApiServer.get().watch(webinarId, nickName, email, pass, userId), info -> {
            String response;
            try {
                response = new JSONObject().put("code", 200).put("data", new JSONObject().put("webinar_id", info.webinar_id)
                        .put("user_id", info.user_id).put("role_name", info.role_name)).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onWebinarInfoLoaded(response, info);
        }, callback::onError);
    }
}
