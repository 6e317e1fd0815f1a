// Stand-in for the business module's interactive API (the SDK's business module is not part of this repository).
// PelvadorNetApiFactory.createInteractiveApi() gives its implementation.
package com.pelvador.business.core;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.RequestDataCallbackV2;
import com.pelvador.vhss.data.DocListInfoData;
import com.pelvador.vhss.data.UserStateListData;

public interface IInteractiveNetApi {
    void agreeApply(String roomId, String joinId, RequestCallback callback);

    void rejectApply(String roomId, String joinId, RequestCallback callback);

    void rejectInvite(String roomId, RequestCallback callback);

    void agreeInvite(String roomId, RequestCallback callback);

    void setDeviceStatus(String roomId, String joinId, String device, String status, RequestCallback callback);

    void getDocList(String webinarId, String roomId, int pos, int count, String keyword, RequestDataCallbackV2<DocListInfoData> callback);

    void setMainSpeaker(String roomId, String joinId, RequestCallback callback);

    void downMic(String roomId, String joinId, RequestCallback callback);

    void inviteUserSpeak(String roomId, String joinId, RequestCallback callback);

    void getLimitUserList(String roomId, int pos, int count, RequestDataCallbackV2<UserStateListData> callback);

    void getOnlineUserList(String roomId, int pos, int count, RequestDataCallbackV2<UserStateListData> callback);

    void setKickOut(String roomId, String channelId, String joinId, String status, RequestCallback callback);

    void setBanned(String roomId, String channelId, String joinId, String status, RequestCallback callback);

    void setUserNoSpeak(String roomId, RequestCallback callback);

    void cancelApply(String roomId, RequestCallback callback);

    void apply(String roomId, RequestCallback callback);

    void setHandsUp(String roomId, String status, RequestCallback callback);
}
