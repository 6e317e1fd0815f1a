// Stand-in for the business module's webinar repository (the SDK's business module is not part of this repository).
// It loads a legacy room's info from com.pelvador.standin.ApiServer.
package com.pelvador.business.data.source;

import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.standin.ApiServer;

public class WebinarInfoRepository {
    private static final WebinarInfoRepository INSTANCE = new WebinarInfoRepository();

    public static WebinarInfoRepository getInstance(WebinarInfoRemoteDataSource remote) {
        return INSTANCE;
    }

    public void getInteractiveInfo(String webinarId, String nickName, String email, String pass, String userId,
                                   InteractiveDataSource.InteractiveCallback callback) {
        ApiServer.answer(() -> ApiServer.get().legacyInfo(webinarId, nickName, email, pass, userId), callback::onSuccess, callback::onError);
    }
}
