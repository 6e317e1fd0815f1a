/*
 * Wraps an inner Rtc that is created during init and forwards nearly every call to it. The
 * constructors only store the context, callbacks and echo-cancel flag. The WebinarInfo-based init
 * overloads build an InterActiveH5New from data the caller already has. The string-based overloads
 * first fetch the room info remotely, then build an InterActiveH5New. For old-room error codes
 * they instead fall back to legacy data and pick InterActiveFlash or InterActiveH5. Callers
 * construct, call init, wait for its callback, then enterRoom, setLocalStreamOption, setLocalView
 * and publish; until an init has created the inner rtc, every forwarding method silently does
 * nothing.
 */
package com.pelvador.business_interactive;

import android.content.Context;
import android.text.TextUtils;

import com.pelvador.business.ChatServer;
import com.pelvador.business.ErrorCode;
import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorCallback;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.core.antation.VHStreamTypeParams;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.RequestDataCallbackV2;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.WebinarInfoRemote;
import com.pelvador.business.data.WebinarInfoRemoteDataSource;
import com.pelvador.business.data.source.InteractiveDataSource;
import com.pelvador.business.data.source.WebinarInfoDataSource;
import com.pelvador.business.data.source.WebinarInfoRepository;
import com.pelvador.business.utils.VHInternalUtils;
import com.pelvador.business_interactive.internal.VHInteractiveListener;
import com.pelvador.ilss.VHInteractive;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.api.CoreApiConstant;
import com.pelvador.vhss.data.DocListInfoData;
import com.pelvador.vhss.data.UserStateListData;

import org.json.JSONObject;

/**
 * 功能描述：连麦互动房间类 <br/>
 */
public class InterActive extends Rtc {
    /*
     * 内部rtc不再对外暴露
     */
    private Rtc rtc;

    /**
     * The listener is stored on the current inner rtc only, so this returns false before any init.
     * An init that later builds a new rtc leaves that new instance without the listener until this
     * is called again.
     */
    public boolean setListener(VHInteractiveListener listener) {
        if (rtc != null) {
            rtc.listener = listener;
            return true;
        }
        return false;
    }

    /**
     * 连麦构造方法
     *
     * @param mContext        上下文
     * @param roomCallback    房间回调
     * @param messageCallback 消息回调
     */
    public InterActive(Context mContext, RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        // Delegates with soft echo cancellation turned on.
        this(mContext, true, roomCallback, messageCallback);
    }

    /**
     * 连麦构造方法
     *
     * @param mContext          上下文
     * @param softEchoCanceller 是否开启软回
     * @param roomCallback      房间回调
     * @param messageCallback   消息回调
     */
    public InterActive(Context mContext, boolean softEchoCanceller, RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        // Only stores state; nothing is built until init, which reads softEchoCanceller and these
        // callbacks when it creates the inner rtc.
        this.mContext = mContext;
        this.roomCallback = roomCallback;
        this.messageCallback = messageCallback;
        this.softEchoCanceller = softEchoCanceller;
    }

    /**
     * This constructor does not assign roomCallback or softEchoCanceller, so those fields keep
     * whatever value they already hold when init builds the inner rtc.
     */
    public InterActive(Context mContext, RoomCallbackV2 roomCallbackV2, ChatServer.Callback chatCallback, MessageServer.Callback messageCallback) {
        this.mContext = mContext;
        this.roomCallbackV2 = roomCallbackV2;
        this.messageCallback = messageCallback;
        mChatCallback = chatCallback;
    }

    /**
     * Like the V2 constructor, but it sets the plain room callback and leaves roomCallbackV2 and
     * softEchoCanceller unassigned.
     */
    public InterActive(Context mContext, RoomCallback roomCallback, ChatServer.Callback chatCallback, MessageServer.Callback messageCallback) {
        this.mContext = mContext;
        this.roomCallback = roomCallback;
        this.messageCallback = messageCallback;
        mChatCallback = chatCallback;
    }

    /**
     * 初始化房间(支拉流分离)
     *
     * @param item     房间基础信息
     * @param callback 回调
     */
    public void init(WebinarInfo item, RequestCallback callback) {
        // All three conditions must hold: a non-null item, a non-empty webinar id and loaded
        // webinar data. Otherwise the else branch reports 20001 when a callback is given.
        if (item != null && !TextUtils.isEmpty(item.webinar_id) && item.getWebinarInfoData() != null) {
            // Rejects with 20027 unless webinar_type is "3" or no_delay_webinar is nonzero. For
            // example, type "1" with no_delay_webinar 0 is rejected, while type "1" with
            // no_delay_webinar 1 passes.
            if (!TextUtils.equals("3", item.webinar_type) && item.no_delay_webinar == 0) {
                if (callback != null)
                    callback.onError(20027, ErrorCode.ERROR_MSG_DELAY);
                return;
            }
            // A host role is refused here with 20003, routed through
            // PelvadorCallback.ErrorCallback rather than a direct null-checked call.
            if (VHInternalUtils.isHost(item.role_name)) {
                PelvadorCallback.ErrorCallback(callback, 20003, mContext.getString(R.string.check_permission_setting));
                return;
            }

            // The field is set before the inner rtc reports back. From this point on, methods
            // guarded by webinarInfo != null (enterRoom, publish and others) will forward calls.
            webinarInfo = item;
            // An rtc that is still in this room is reused on repeated init, so the constructor
            // flags (round, no-delay, callbacks) of the first call stay in effect. For another
            // room, or after leaveRoom, the old rtc is released and a new one is built.
            if (rtc == null || rtc.getVhilss() == null || !TextUtils.equals(rtc.webinarInfo.webinar_id, item.webinar_id)) {
                // The previous instance is destroyed before its reference is overwritten.
                if (rtc != null) {
                    rtc.onDestroy();
                }
                // Built with round = false. The no-delay flag is true only when no_delay_webinar
                // equals exactly 1, so a value of 2 passes the check above but yields false here.
                rtc = new InterActiveH5New(false, mContext, softEchoCanceller, item.no_delay_webinar == 1, roomCallback, messageCallback, mChatCallback);
                ((InterActiveH5New) rtc).leaveRoom = true;
            }
            // Both callbacks are reassigned on every call, even when the rtc is reused, so a
            // reused instance picks up the current values.
            rtc.roomCallbackV2 = roomCallbackV2;
            rtc.mChatCallback = mChatCallback;
            // The inner rtc performs the room setup and reports its outcome to the callback.
            rtc.initWebinarInfo(item, callback);
            if (VHInternalUtils.isHost(item.role_name)) {
                rtc.setDefinition(5);
            }
        } else {
            if (callback != null)
                callback.onError(20001, mContext.getString(com.pelvador.business.R.string.error_no_support));

        }

    }

    /**
     * 房间初始化
     *
     * @param item     房间基础信息
     * @param callback 回调
     */
    public void init(boolean round, WebinarInfo item, RequestCallback callback) {
        // Unlike the overload above, this one skips the type/delay and host checks and always
        // constructs a fresh rtc with the caller's round flag.
        if (item != null && !TextUtils.isEmpty(item.webinar_id) && item.getWebinarInfoData() != null) {
            webinarInfo = item;
            rtc = new InterActiveH5New(round, mContext, softEchoCanceller, item.no_delay_webinar == 1, roomCallback, messageCallback, mChatCallback);
            rtc.roomCallbackV2 = roomCallbackV2;
            rtc.mChatCallback = mChatCallback;
            rtc.initWebinarInfo(item, callback);
        } else {
            if (callback != null)
                callback.onError(20001, mContext.getString(com.pelvador.business.R.string.error_no_support));

        }
    }

    /**
     * 房间初始化
     *
     * @param webinar_id 房间Id
     * @param nickName   昵称
     * @param email      email
     * @param callback   回调
     */
    public void init(String webinar_id, String nickName, String email, String pass, RequestCallback callback) {
        // Same as the full overload with round = false and an empty paramsStr.
        init(false, webinar_id, nickName, email, pass, "", callback);
    }

    /**
     * 房间初始化
     *
     * @param webinar_id 房间Id
     * @param nickName   昵称
     * @param email      email
     * @param callback   回调
     */
    public void init(String webinar_id, String nickName, String email, String pass, String paramsStr, RequestCallback callback) {
        // Same as the full overload with round = false.
        init(false, webinar_id, nickName, email, pass, paramsStr, callback);
    }

    /**
     * 房间初始化
     *
     * @param webinar_id 房间Id
     * @param nickName   昵称
     * @param email      email
     * @param callback   回调
     */
    public void init(boolean round, String webinar_id, String nickName, String email, String pass, String paramsStr, RequestCallback callback) {
        // A logged-in SDK user supplies user_id; otherwise it is empty and both nickname and email
        // become mandatory. For example, with no login, nickname "a" and email "", the call
        // reports 20003 and makes no request.
        String user_id = PelvadorSDK.isLogin() ? PelvadorSDK.user.user_id : "";
        if (TextUtils.isEmpty(user_id) && (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(email))) {
            PelvadorCallback.ErrorCallback(callback, 20003, ErrorCode.ERROR_PARAM_STR);
            return;
        }
        // The info request is asynchronous, and the inner rtc is only created inside its callback.
        // Guarded methods called before the callback arrives therefore do nothing.
        WebinarInfoRemote.getInstance().getWatchWebinarInfo(false, webinar_id, nickName, email, pass, user_id, "", paramsStr, "", null, new WebinarInfoDataSource.LoadWebinarInfoCallback() {
            @Override
            public void onWebinarInfoLoaded(String response, WebinarInfo webinarInfo) {
                // Applies the same type/delay rule as the WebinarInfo overload; on rejection
                // neither the field nor rtc is changed.
                if (!TextUtils.equals("3", webinarInfo.webinar_type) && webinarInfo.no_delay_webinar == 0) {
                    if (callback != null)
                        callback.onError(20027, ErrorCode.ERROR_MSG_DELAY);
                    return;
                }
                // Qualified with InterActive.this because the callback parameter shadows the
                // field.
                InterActive.this.webinarInfo = webinarInfo;
                // As in the WebinarInfo overloads, the V2 callback is copied onto the new rtc.
                rtc = new InterActiveH5New(round, mContext, softEchoCanceller, InterActive.this.webinarInfo.no_delay_webinar == 1, roomCallback, messageCallback, mChatCallback);
                rtc.roomCallbackV2 = roomCallbackV2;
                // The fetched info, not the caller's strings, drives the room setup.
                rtc.initWebinarInfo(webinarInfo, callback);
            }

            @Override
            public void onError(int errorCode, String msg) {
                // Only the two old-room codes trigger the fallback; every other error goes to the
                // callback unchanged.
                if (errorCode == CoreApiConstant.ERROR_CODE_OLD_H5 || errorCode == CoreApiConstant.ERROR_CODE_OLD_FLASH) {
                    // Round rooms have no legacy path, so they end with 20001.
                    if (round) {
                        if (callback != null)
                            callback.onError(20001, mContext.getString(com.pelvador.business.R.string.error_no_support));
                        return;
                    }
                    // 旧版房间走兼容接口获取数据
                    WebinarInfoRepository infoRepository = WebinarInfoRepository.getInstance(WebinarInfoRemoteDataSource.getInstance());
                    // The legacy lookup reuses the same identity values, including the user_id
                    // resolved above.
                    infoRepository.getInteractiveInfo(webinar_id, nickName, email, pass, user_id, new InteractiveDataSource.InteractiveCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            // The data delivered to onSuccess is cast directly to WebinarInfo.
                            InterActive.this.webinarInfo = (WebinarInfo) data;
                            //根据数据判断使用方法
                            if (TextUtils.isEmpty(InterActive.this.webinarInfo.vss_token)) {
                                rtc = new InterActiveFlash(mContext, softEchoCanceller, roomCallback, messageCallback);
                            } else {
                                rtc = new InterActiveH5(mContext, softEchoCanceller, roomCallback, messageCallback);
                            }
                            rtc.initWebinarInfo(InterActive.this.webinarInfo, callback);
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            // Legacy lookup errors pass through with their own code and message.
                            if (callback != null)
                                callback.onError(errorCode, msg);
                        }
                    });
                } else if (callback != null) {
                    callback.onError(errorCode, msg);
                }

            }
        });
    }

    /**
     * 需要房间初始化成功以后才可以调用
     */
    @Override
    public void enterRoom() {
        // Needs both the room info and the inner rtc; if either is missing, the call is silently
        // dropped.
        if (webinarInfo != null && rtc != null) {
            rtc.enterRoom();
        }
    }

    /**
     * 设置本地流参数，需在init之后、setLocalView之前调用
     *
     * @param option 本地流参数
     */
    @Override
    public void setLocalStreamOption(JSONObject option) {
        // Guarded only on rtc, so it can run before webinarInfo is set.
        if (rtc != null) {
            rtc.setLocalStreamOption(option);
        }
    }

    /**
     * 设置cropType
     *
     * @param cropType 裁剪类型
     */
    @Override
    public void setCropType(int cropType) {
        if (rtc != null)
            rtc.setCropType(cropType);

    }

    /**
     * 获取互动房间对象
     *
     * @return vhilss
     */
    @Override
    public VHInteractive getVhilss() {
        // Returns null until an init has created the inner rtc.
        if (rtc != null) {
            return rtc.getVhilss();
        }
        return null;
    }

    /**
     * 推流
     */
    @Override
    public void publish() {
        // Same double guard as enterRoom; with no room info nothing is published and no error is
        // reported.
        if (webinarInfo != null && rtc != null) {
            rtc.publish();
        }
    }


    /**
     * 连麦互动 开启文档直播
     *
     * @param callBack 接口返回
     */
    @Override
    public void startDocCloudRender(RequestCallback callBack) {
        // Doc cloud render start/stop require only the inner rtc.
        if (rtc != null) {
            rtc.startDocCloudRender(callBack);
        }
    }

    /**
     * 连麦互动 关闭文档直播
     *
     * @param callBack 接口返回
     */
    @Override
    public void stopDocCloudRender(RequestCallback callBack) {
        if (rtc != null) {
            rtc.stopDocCloudRender(callBack);
        }
    }

    /**
     * 连麦互动发送问答
     *
     * @param content  内容
     * @param callBack 接口返回
     */
    @Override
    public void sendQuestion(String content, RequestCallback callBack) {
        // Question, raise-hand and invitation replies all require both webinarInfo and rtc;
        // otherwise the callback is never invoked.
        if (webinarInfo != null && rtc != null) {
            rtc.sendQuestion(content, callBack);
        }
    }

    /**
     * 连麦互动举手
     *
     * @param webinarId 房间Id
     * @param type      类型
     * @param callBack  接口返回
     */
    @Override
    public void onRaiseHand(String webinarId, int type, RequestCallback callBack) {
        if (webinarInfo != null && rtc != null) {
            rtc.onRaiseHand(webinarId, type, callBack);
        }
    }

    /**
     * 连麦互动回复邀请
     *
     * @param webinarId 房间Id
     * @param type      回复类型
     * @param callBack  接口返回
     */
    @Override
    public void replyInvitation(String webinarId, int type, RequestCallback callBack) {
        if (webinarInfo != null && rtc != null) {
            rtc.replyInvitation(webinarId, type, callBack);
        }
    }

    /**
     * 请求获取聊天记录
     * @param show_all 是否获取全部聊天记录
     * @param callback 结果回调。
     */
    @Override
    public void acquireChatRecord(boolean show_all, ChatServer.ChatRecordCallback callback) {
        // All three chat-record overloads require room info and forward their paging arguments
        // unchanged.
        if (webinarInfo != null && rtc != null) {
            rtc.acquireChatRecord(show_all, callback);
        }
    }

    /**
     * 请求获取聊天记录
     * @param page 分页 index
     * @param chatRecordCallback 结果回调。
     */
    @Override
    public void acquireChatRecord(int page, ChatServer.ChatRecordCallback chatRecordCallback) {
        if (webinarInfo != null && rtc != null) {
            rtc.acquireChatRecord(page,chatRecordCallback);
        }
    }

    /**
     * 请求获取聊天记录
     * @param page 分页 index
     * @param limit 每页条数
     * @param msgId 消息id
     * @param anchor_path 锚点方向
     * @param is_role 角色过滤
     * @param callback 结果回调。
     */
    @Override
    public void acquireChatRecord(int page, int limit, String msgId, String anchor_path, String is_role, ChatServer.ChatRecordCallback callback) {
        if (webinarInfo != null && rtc != null) {
            rtc.acquireChatRecord(page,limit, msgId, anchor_path, is_role, callback);
        }
    }

    /**
     * 停止推流
     */
    @Override
    public void unpublish(RequestCallback callback) {
        // Requires room info and reports through the callback, whereas unpublished below needs
        // only the inner rtc and takes no callback.
        if (webinarInfo != null && rtc != null) {
            rtc.unpublish(callback);
        }
    }


    /**
     * 停止推流
     */
    @Override
    public void unpublished() {
        if (rtc != null) {
            rtc.unpublished();
        }
    }


    /**
     * 离开直播间
     */
    @Override
    public void leaveRoom() {
        // Leaves through the inner rtc but keeps the reference, so a later init can decide whether
        // to reuse it.
        if (rtc != null) {
            rtc.leaveRoom();
        }
    }

//    start--------------------V2 接口
    /**
     * 切换摄像头
     */
    @Override
    public void switchCamera() {
        // Camera switching is dropped until both room info and rtc exist.
        if (webinarInfo != null && rtc != null) {
            rtc.switchCamera();
        }
    }

    @Override
    public void setReconnectTimes(int count) {
        // The count is forwarded unchanged; no range is checked here.
        if (rtc != null) {
            rtc.setReconnectTimes(count);
        }
    }

    /**
     * 设置混流配置
     *
     * @param config   混流配置
     * @param callBack 接口返回
     */
    @Override
    public void setRoomBroadCastMixOption(JSONObject config, RequestCallback callBack) {
        // The mix configuration JSON is passed through as given.
        if (rtc != null) {
            rtc.setRoomBroadCastMixOption(config, callBack);
        }
    }

    /**
     * 设置本地流渲染容器
     *
     * @param view       渲染容器
     * @param streamType 流类型
     * @param attributes 流属性
     */
    @Override
    public void setLocalView(VHRenderView view, Stream.PelvadorStreamType streamType, String attributes) {
        // Enum stream-type variant; the overload below takes an int constrained by the
        // VHStreamTypeParams annotation. Both clear the local stream's userId after the view is
        // set.
        if (rtc != null) {
            rtc.setLocalView(view, streamType, attributes);
            rtc.getLocalStream().userId = ""; //设置完渲染容器以后就置空。
        }
    }

    /**
     * 设置本地流渲染容器
     *
     * @param view       渲染容器
     * @param streamType 流类型
     * @param attributes 流属性
     */
    @Override
    public void setLocalView(VHRenderView view, @VHStreamTypeParams int streamType, String attributes) {
        if (rtc != null) {
            rtc.setLocalView(view, streamType, attributes);
            rtc.getLocalStream().userId = ""; //设置完渲染容器以后就置空。
        }
    }

    /**
     * 设置清晰度，非主持人设置后关闭自动清晰度
     *
     * @param definition 视频清晰度
     */
    @Override
    public void setDefinition(int definition) {
        // The definition is applied first, then the role decides the auto flag. For example, a
        // non-host calling setDefinition(3) ends with definition 3 and mAutoDefinition false, and
        // nothing in this method sets it back to true. A host leaves the flag as it was.
        if (rtc != null) {
            rtc.setDefinition(definition);
            if (!VHInternalUtils.isHost(webinarInfo.role_name)) {
                rtc.mAutoDefinition = false;
            }
        }
    }

    @Override
    public Stream getLocalStream() {
        // Returns null before any init.
        if (rtc != null) {
            return rtc.getLocalStream();
        }
        return null;
    }



    /**
     * 功能:开启关闭音视频
     * @param device 设备类型
     * @param status 开关状态
     * @param callBack 接口返回
     */
    @Override
    public void switchDevice(int device, int status, RequestCallback callBack) {
        // The int-based device switch acts on the local user and needs room info. The string-based
        // overload further down targets another participant and needs only rtc.
        if (webinarInfo != null && rtc != null) {
            rtc.switchDevice(device, status, callBack);
        }
    }
//    end--------------------V2 接口

    /**
     * 销毁连麦对象
     */
    @Override
    public void onDestroy() {
        // The inner reference is kept after destruction, so later calls still reach the destroyed
        // instance until an init replaces it.
        if (rtc != null) {
            rtc.onDestroy();

        }
    }

    /**
     * 强制离开直播间
     *
     * @param callBack 接口返回
     */
    @Override
    public void forceLeaveRoom(WebinarInfo webinarInfo, RequestCallback callBack) {
        // Uses the WebinarInfo passed in, which shadows the field, not the one stored by init.
        if (rtc != null) {
            rtc.forceLeaveRoom(webinarInfo,callBack);
        }
    }

    /**
     * 设置旁路混流
     *
     * @param type       类型
     * @param layoutType 混流布局
     * @param rehearsal  是否彩排
     */
    @Override
    public void broadCastRoom(int type, int layoutType, boolean rehearsal, CallBack callback) {
        // Layout-number variant with an explicit rehearsal flag.
        if (rtc != null) {
            rtc.broadCastRoom(type, layoutType, rehearsal, callback);
        }
    }

    @Override
    public void broadCastRoom(int type, JSONObject jsonObject, boolean rehearsal, CallBack callback) {
        // JSON-layout variant with an explicit rehearsal flag.
        if (rtc != null) {
            rtc.broadCastRoom(type, jsonObject, rehearsal, callback);
        }
    }

    @Override
    public void broadCastRoom(int type, int layoutType, CallBack callback) {
        // Shorthand that always passes rehearsal = false.
        if (rtc != null) {
            rtc.broadCastRoom(type, layoutType, false, callback);
        }
    }

    @Override
    public void broadCastRoom(int type, JSONObject jsonObject, CallBack callback) {
        // JSON shorthand that also fixes rehearsal to false.
        if (rtc != null) {
            rtc.broadCastRoom(type, jsonObject, false, callback);
        }
    }

    /**
     * 更改混流时的layout
     */
    @Override
    public void setMixLayoutMode(int layoutType, CallBack callback) {
        // Changes only the layout, forwarding the layout number unchanged.
        if (rtc != null) {
            rtc.setMixLayoutMode(layoutType, callback);
        }
    }

    /**
     * 发送自定义消息
     */
    @Override
    public void sendCustom(JSONObject data, RequestCallback callback) {
        // Custom messages bypass the chat word filter applied in sendMsg.
        if (rtc != null) {
            rtc.sendCustom(data, callback);
        }
    }

    /**
     * 发送文本聊天，观众发送的内容命中过滤词时直接返回错误
     */
    @Override
    public void sendMsg(String msg, String type, CallBack imCallback) {
        // Filtering applies only when role_name is exactly "2" and a filter list is present.
        // Matching is a plain substring test: with filters ["abc"], the message "xabcx" stops at
        // the first hit with 20020 and is never sent.
        if (webinarInfo != null && TextUtils.equals(webinarInfo.role_name, "2") && webinarInfo.filters != null) {
            for (int i = 0; i < webinarInfo.filters.size(); i++) {
                // msg and imCallback must be non-null when filters apply, otherwise this
                // throws.
                if (msg.contains(webinarInfo.filters.get(i))) {
                    // The message string comes from PelvadorSDK.mContext, not this instance's
                    // context.
                    imCallback.onError(20020, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_chat_forbid));
                    return;
                }
            }
        }
        // Messages from other roles, or with no filter hit, are forwarded; with no inner rtc they
        // are dropped without a callback.
        if (rtc != null) {
            rtc.sendMsg(msg, type, imCallback);
        }
    }

    @Override
    public Stream initLocalStream(JSONObject jsonObject, String attributes) {
        // Returns null before init; otherwise the inner rtc builds the stream from the JSON
        // options and attributes.
        if (rtc != null) {
            return rtc.initLocalStream(jsonObject, attributes);
        }
        return null;
    }



//    start---------------------mvp接口

    /**
     * --accept participant requests
     *
     * @param receive_account_id ID of participant
     */
    @Override
    public void agreeApply(String receive_account_id, RequestCallback callBack) {
        // Accept and reject for participant applications need only the inner rtc, not room info.
        if (rtc != null) {
            rtc.agreeApply(receive_account_id, callBack);
        }
    }

    /**
     * --refuse participant requests
     *
     * @param receive_account_id ID of participant
     */
    @Override
    public void rejectApply(String receive_account_id, RequestCallback callBack) {
        if (rtc != null) {
            rtc.rejectApply(receive_account_id, callBack);
        }
    }

    /**
     * --reject invitation
     */
    @Override
    public void rejectInvite(RequestCallback callBack) {
        // Invitation answers need only the inner rtc, without the webinarInfo check that
        // replyInvitation uses.
        if (rtc != null) {
            rtc.rejectInvite(callBack);
        }
    }

    /**
     * --agree to invitation
     */
    @Override
    public void agreeInvite(RequestCallback callBack) {
        if (rtc != null) {
            rtc.agreeInvite(callBack);
        }
    }

    /**
     * 开启/关闭 用户的设备
     *
     * @param receive_account_id ID of participant
     * @param device             设备类型
     * @param status             开关状态
     */
    @Override
    public void switchDevice(String receive_account_id, String device, String status, RequestCallback callBack) {
        // Device, status and target id are passed as strings, exactly as given.
        if (rtc != null) {
            rtc.switchDevice(receive_account_id, device, status, callBack);
        }
    }

    /**
     * --get document list
     *
     * @param page    页码
     * @param limit   分页数
     * @param keyword 关键字
     */
    @Override
    public void getDocList(int page, int limit, String keyword, RequestDataCallbackV2<DocListInfoData> callBack) {
        // Page, limit and keyword are forwarded without validation; results arrive through the
        // typed callback.
        if (rtc != null) {
            rtc.getDocList(page, limit, keyword, callBack);
        }
    }

    /**
     * --set main speaker
     *
     * @param receive_account_id ID of participant
     */
    @Override
    public void setMainSpeaker(String receive_account_id, RequestCallback callBack) {
        // Speaker and mic changes for another participant are forwarded by account id.
        if (rtc != null) {
            rtc.setMainSpeaker(receive_account_id, callBack);
        }
    }

    /**
     * --make participant leave the mic
     *
     * @param receive_account_id ID of participant
     */
    @Override
    public void downMic(String receive_account_id, RequestCallback callBack) {
        if (rtc != null) {
            rtc.downMic(receive_account_id, callBack);
        }
    }

    /**
     * --invite some audiences to join
     *
     * @param receive_account_id ID of participant
     */
    @Override
    public void invite(String receive_account_id, RequestCallback callBack) {
        // The invitation target is a single account id string.
        if (rtc != null) {
            rtc.invite(receive_account_id, callBack);
        }
    }

    /**
     * --Get the list of the banned user
     */
    @Override
    public void getLimitUserList(int page, int limit, RequestDataCallbackV2<UserStateListData> callBack) {
        // Both user-list queries page through the inner rtc with the same page and limit
        // arguments.
        if (rtc != null) {
            rtc.getLimitUserList(page, limit, callBack);
        }
    }

    /**
     * --User get online list
     */
    @Override
    public void getOnlineUserList(int page, int limit, RequestDataCallbackV2<UserStateListData> callBack) {
        if (rtc != null) {
            rtc.getOnlineUserList(page, limit, callBack);
        }
    }

    /**
     * --making participant into or out of room
     *
     * @param receive_account_id ID of participant
     * @param status             状态
     */
    @Override
    public void setKickOut(String receive_account_id, String status, RequestCallback callBack) {
        // The status string decides the kick-out direction and is passed through untouched.
        if (rtc != null) {
            rtc.setKickOut(receive_account_id, status, callBack);
        }
    }

    /**
     * --making participant speak or no speaking
     *
     * @param receive_account_id ID of participant
     * @param status             状态
     */
    @Override
    public void setBanned(String receive_account_id, String status, RequestCallback callBack) {
        // Per-user ban; the status string is forwarded as is.
        if (rtc != null) {
            rtc.setBanned(receive_account_id, status, callBack);
        }
    }

    /**
     * 是否开启全体禁言和取消全体禁言
     */
    @Override
    @Deprecated
    public void setUserNoSpeak(RequestCallback callBack) {
        // Deprecated room-wide mute; it still forwards when rtc exists.
        if (rtc != null) {
            rtc.setUserNoSpeak(callBack);
        }
    }

    /**
     * --audience cancel Apply
     */
    @Override
    public void cancelApply(RequestCallback callBack) {
        // Apply and cancel-apply are the audience side of the accept/reject flow above.
        if (rtc != null) {
            rtc.cancelApply(callBack);
        }
    }

    /**
     * audience apply join room
     */
    @Override
    public void apply(RequestCallback callBack) {
        if (rtc != null) {
            rtc.apply(callBack);
        }
    }

    /**
     * 设置举手开关
     *
     * @param status 状态
     */
    @Override
    public void setHandsUp(String status, RequestCallback callBack) {
        // The status string toggles hand raising for the room and is forwarded unchanged.
        if (rtc != null) {
            rtc.setHandsUp(status, callBack);
        }
    }
//    end---------------------mvp接口


    @Override
    public void setEnableBeautify(boolean enable) {
        // Beauty settings need only the inner rtc and are dropped before init.
        if (rtc != null) {
            rtc.setEnableBeautify(enable);
        }
    }

    @Override
    public void setBeautifyLevel(int level) {
        // The level is forwarded without range checks.
        if (rtc != null) {
            rtc.setBeautifyLevel(level);
        }
    }
}
