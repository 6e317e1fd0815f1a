// Stand-in for the business module's user repository (the SDK's business module is not part of this repository).
// The app key is the one the app saved in its "pelvador_sdk" preferences; questions go to com.pelvador.standin.ApiServer.
package com.pelvador.business.data.source;

import android.content.Context;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.standin.ApiServer;

public class UserInfoRepository {
    private static final UserInfoRepository INSTANCE = new UserInfoRepository();

    public static UserInfoRepository getInstance(UserInfoRemoteDataSource remote, UserInfoLocalDataSource local) {
        return INSTANCE;
    }

    public String getAppkey(Context context) {
        return context.getSharedPreferences("pelvador_sdk", Context.MODE_PRIVATE).getString("app_key", "");
    }

    public void sendQuestion(String userId, String webinarId, String msg, RequestCallback callback) {
        ApiServer server = ApiServer.get();
        ApiServer.answer(() -> server.question(server.webinar(webinarId), msg), result -> callback.onSuccess(), callback::onError);
    }
}
