package com.pelvador.business_interactive.internal;

import com.pelvador.business.core.antation.VHNonNullParams;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.RequestDataCallbackV2;
import com.pelvador.vhss.data.DocListInfoData;
import com.pelvador.vhss.data.UserStateListData;

/**
 * Results are reported only through the callback argument, never by return value; every method
 * here is void. Parameters marked VHNonNullParams must not be null. The paged list calls take
 * pageNum and pageSize as given, with no range enforced at this level. setKickOut and setBanned
 * take a status in addition to the user, while the rest act on the current session. The beauty
 * settings take no callback, so there is no result to check for them.
 */
public interface IInteractiveApi {
    // 同意观众上麦申请
    void agreeApply(@VHNonNullParams String applyId, RequestCallback callback);

    // 拒绝观众上麦申请
    void rejectApply(@VHNonNullParams String applyId, RequestCallback callback);

    //拒绝邀请发言
    void rejectInvite(RequestCallback callback);

    //同意邀请发言
    void agreeInvite( RequestCallback callback);
    //切换设备
    void switchDevice(@VHNonNullParams String userId, @VHNonNullParams String device, @VHNonNullParams String status, RequestCallback callback);
    // 获取文档列表
    void getDocList(int pageNum, int pageSize, String keyword, RequestDataCallbackV2<DocListInfoData> callback);


    // 切换主讲人
    void setMainSpeaker(@VHNonNullParams String userId, RequestCallback callback);

    /**
     * 操作上麦用户下麦
     *
     * @param userId
     * @param callback
     */
    void downMic(@VHNonNullParams String userId, final RequestCallback callback);

    //用户邀请观众上麦
    void invite(@VHNonNullParams String userId, final RequestCallback callback);
    // 获取禁言用户的列表
    void getLimitUserList(int pageNum, int pageSize, RequestDataCallbackV2<UserStateListData> callback);

    //获取在线用户列表
    void getOnlineUserList(int pageNum, int pageSize, RequestDataCallbackV2<UserStateListData> callback);
    /**
     * 踢出用户
     *
     * @param userId
     * @param callback
     */
    void setKickOut(@VHNonNullParams String userId, @VHNonNullParams String status, RequestCallback callback);


    /**
     * 设置禁言用户
     *
     * @param userId
     * @param callback
     */
    void setBanned(@VHNonNullParams String userId, @VHNonNullParams String status, RequestCallback callback);
    /**
     * 禁言全体
     *
     * @param callback
     */
    void setUserNoSpeak( RequestCallback callback);

    /**
     * 取消申请排麦
     *
     * @param callback
     */
    void cancelApply(RequestCallback callback);

    /**
     * 申请排麦
     *
     * @param callback
     */
    void apply(RequestCallback callback);

    /**
     * 云渲染开始
     * @param callback
     */
    void startDocCloudRender( RequestCallback callback);
    /**
     * 云渲染停止
     * @param callback
     */
    void stopDocCloudRender( RequestCallback callback);
    /**
     * 主动举手
     *
     * @param callback
     */
    void  setHandsUp(@VHNonNullParams String status, final RequestCallback callback);

    /**
     * 设置美颜的开关：true 开，false 关
     *
     * @param enable
     */
    void setEnableBeautify(boolean enable);

    /**
     * 设置美颜级别
     *
     * @param level
     */
    void setBeautifyLevel(int level);
}
