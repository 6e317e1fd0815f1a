/*
 * Supplies empty bodies for the IInteractiveApi methods, so Rtc and its subclasses inherit a
 * complete implementation and override only what they support. None of these bodies calls back its
 * RequestCallback or data callback. A caller waiting on one gets no reply unless a subclass
 * overrides the method.
 */
package com.pelvador.business_interactive;

import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.RequestDataCallbackV2;
import com.pelvador.business_interactive.internal.IInteractiveApi;
import com.pelvador.vhss.data.DocListInfoData;
import com.pelvador.vhss.data.UserStateListData;

/**
 * Package-private, so these public methods reach code outside the package only through the public
 * Rtc subclass.
 */
class RtcInternal implements IInteractiveApi {


    @Override
    public void agreeApply(String id, RequestCallback callBack) {
    }

    @Override
    public void rejectApply(String id, RequestCallback callBack) {

    }

    @Override
    public void rejectInvite(RequestCallback callBack) {

    }

    @Override
    public void agreeInvite(RequestCallback callBack) {

    }

    /**
     * Takes string arguments, unlike Rtc's abstract switchDevice(int, int, callback); the two are
     * separate overloads.
     */
    @Override
    public void switchDevice(String id, String device, String status, RequestCallback callBack) {

    }

    @Override
    public void getDocList(int page, int pageSize, String keyword, RequestDataCallbackV2<DocListInfoData> callBack) {
    }


    @Override
    public void setMainSpeaker(String id, RequestCallback callBack) {
    }


    @Override
    public void downMic(String id, RequestCallback callBack) {
    }

    @Override
    public void invite(String id, RequestCallback callBack) {
    }

    @Override
    public void getLimitUserList(int page, int limit, RequestDataCallbackV2<UserStateListData> dataCall) {
    }

    @Override
    public void getOnlineUserList(int page, int limit, RequestDataCallbackV2<UserStateListData> dataCall) {

    }

    @Override
    public void setKickOut(String id, String status, RequestCallback callBack) {

    }


    @Override
    public void setBanned(String id, String status, RequestCallback callBack) {

    }


    @Override
    public void setUserNoSpeak(RequestCallback callBack) {

    }


    @Override
    public void cancelApply(RequestCallback callBack) {

    }


    @Override
    public void apply(RequestCallback callBack) {

    }

    /**
     * Rtc redeclares this and the stop below as abstract, so these empty bodies are never what a
     * concrete Rtc runs.
     */
    @Override
    public void startDocCloudRender(RequestCallback callBack) {

    }

    @Override
    public void stopDocCloudRender(RequestCallback callBack) {

    }

    @Override
    public void setHandsUp(String status, RequestCallback callback) {

    }

    @Override
    public void setEnableBeautify(boolean enable) {

    }

    @Override
    public void setBeautifyLevel(int level) {

    }

}
