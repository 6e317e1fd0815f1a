/*
 * Adapts the Rtc interface to an interactive room backed by a VHILSS instance, with a
 * MessageServer handling messages alongside it. initWebinarInfo stores the webinar details, passes
 * them to the message server and hands the room a report-log JSON. enterRoom, publish,
 * switchDevice and unpublish then read that stored info, so initWebinarInfo has to run first.
 * Device switches and leaving the mic go through InteractiveRepository, and its result is passed
 * on to the caller's callback, while chat history, broadcast mixing, forced leave and document
 * cloud rendering fail with error 20000. onDestroy releases the room and disconnects the message
 * server.
 */
package com.pelvador.business_interactive;

import android.content.Context;
import android.text.TextUtils;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.InteractiveRepository;
import com.pelvador.business.data.source.UserInfoRepository;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.InteractiveRemoteDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private; the webinarInfo and mContext fields it uses are inherited from Rtc, not
 * declared here.
 */
class InterActiveFlash extends Rtc {
    /**
     * Wraps the room; methods below reach directly into its mRoom and mLocalStream members.
     */
    private VHILSS vhilss;
    /**
     * Receives the webinar info in initWebinarInfo and is disconnected in onDestroy.
     */
    private MessageServer messageServer;

    /**
     * @param context         上下文
     * @param roomCallback    房间回调
     * @param messageCallback 消息回调
     */
    public InterActiveFlash(Context context, Rtc.RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        // Echo cancellation defaults to on.
        this(context, true, roomCallback, messageCallback);
    }

    /**
     * @param context         上下文
     * @param aec             回声消除
     * @param roomCallback    房间回调
     * @param messageCallback 消息回调
     */
    public InterActiveFlash(Context context, boolean aec, Rtc.RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        // roomCallback goes to VHILSS, so room events reach the caller from there, while
        // messageCallback is attached to the message server.
        vhilss = new VHILSS(context, aec, roomCallback);
        mContext = context;
        messageServer = new MessageServer();
        messageServer.setCallback(messageCallback);
    }

    /**
     * 设置获取信息信息
     * {@link WebinarInfo}
     */
    @Override
    public void initWebinarInfo(WebinarInfo info, RequestCallback callback) {
        // Must be assigned before getDataCollectionStr, which reads join_id, webinar_id and
        // data_report from this field.
        this.webinarInfo = info;
        messageServer.setWebinarInfo(webinarInfo);
        // 设置数据上报表信息
        getDataCollectionStr();
        // The callback is optional; success is reported synchronously because no request is made.
        if(null == callback) return;
        callback.onSuccess();
    }

    /**
     * 获取数据上报表信息
     */
    private void getDataCollectionStr() {
        if (vhilss == null) return;
        // Only the app key is fetched through the repository; every other value comes from the SDK
        // or the stored webinar info.
        UserInfoRepository userRepo = UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance());
        JSONObject obj = new JSONObject();
        try {
            obj.put("bu", PelvadorSDK.BU);
            // pf and vtype are fixed values sent unchanged on every report, unlike the per-webinar
            // ids.
            obj.put("pf", 5);
            obj.put("app_id", userRepo.getAppkey(mContext));
            obj.put("uid", webinarInfo.join_id);
            obj.put("aid", webinarInfo.webinar_id);
            obj.put("vid", webinarInfo.data_report.vid);
            obj.put("vfid", webinarInfo.data_report.vfid);
            obj.put("host", webinarInfo.data_report.host);
            obj.put("vtype", "2");
            obj.put("ndi", PelvadorSDK.getmIMEI());
            obj.put("biz_role", "");
            obj.put("biz_id", webinarInfo.webinar_id);
            obj.put("biz_des01", "");
            obj.put("biz_des02", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // mRoom is used without a null check, so the room must already exist inside VHILSS.
        vhilss.mRoom.setReportLogData(obj);
    }

    /**
     * 加入rtc房间
     */
    @Override
    public void enterRoom() {
        // Before initWebinarInfo there is no webinarInfo for the join payload, so nothing is joined.
        if (vhilss == null || webinarInfo == null) return;
        JSONObject obj = new JSONObject();
        try {
            // These three fields are serialized with toString and passed as the join attributes
            // string.
            obj.put("join_uid", webinarInfo.join_id);
            obj.put("join_uname", webinarInfo.nick_name);
            obj.put("join_role", webinarInfo.role_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null or empty enterToken means no join is attempted and nothing is reported to the
        // caller.
        if (webinarInfo != null && !TextUtils.isEmpty(webinarInfo.enterToken) && vhilss != null) {
            vhilss.enterRoom(webinarInfo.enterToken, obj.toString());
        }
    }


    /**
     * 推流
     */
    @Override
    public void publish() {
        if (vhilss == null) return;
        // The stored join_id is passed for both arguments, and webinarInfo is read without a null
        // check, so initWebinarInfo must have run.
        vhilss.publish(webinarInfo.join_id, webinarInfo.join_id);
    }

    /**
     * 发送问题（未实现）
     *
     * @param content  内容
     * @param callback 回调
     */
    @Override
    public void sendQuestion(String content, RequestCallback callback) {
    }

    /**
     * 举手（未实现）
     *
     * @param webinarId 活动id
     * @param type      操作类型
     * @param callback  回调
     */
    @Override
    public void onRaiseHand(String webinarId, int type, RequestCallback callback) {
    }

    /**
     * 回复邀请（未实现）
     *
     * @param webinarId 活动id
     * @param type      同意 or 拒绝
     * @param callback  回调
     */
    @Override
    public void replyInvitation(String webinarId, int type, RequestCallback callback) {
    }

    /**
     * 不支持该接口
     *
     * @param show_all           是否查询所有
     * @param chatRecordCallback 回调
     */
    @Override
    public void acquireChatRecord(boolean show_all, ChatServer.ChatRecordCallback chatRecordCallback) {
        if (null != chatRecordCallback) {
            // 20000 is the shared error code for every unsupported call in this class, paired with
            // the localized no-support string.
            chatRecordCallback.onFailed(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
        }
    }

    /**
     * 不支持该接口
     *
     * @param page               页码
     * @param chatRecordCallback 回调
     */
    @Override
    public void acquireChatRecord(int page, ChatServer.ChatRecordCallback chatRecordCallback) {
        if (null != chatRecordCallback) {
            chatRecordCallback.onFailed(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
        }
    }

    /**
     * 不支持该接口
     *
     * @param page               第几页
     * @param limit              每次请求的数量
     * @param msgId              消息id
     * @param anchor_path        锚点
     * @param is_role            角色
     * @param chatRecordCallback 回调
     */
    @Override
    public void acquireChatRecord(int page, int limit, String msgId, String anchor_path, String is_role, ChatServer.ChatRecordCallback chatRecordCallback) {
        if (null != chatRecordCallback) {
            chatRecordCallback.onFailed(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
        }
    }

    /**
     * 取消推流
     *
     * @param callback 回调
     */
    @Override
    public void unpublish(final RequestCallback callback) {
        if (vhilss == null) return;
        // The local stream is unpublished first; the server is only told about leaving the mic
        // when webinarInfo is set, and otherwise the callback is never called.
        vhilss.unpublish();
        if (webinarInfo == null) return;
        InteractiveRepository repository = InteractiveRepository.getInstance(InteractiveRemoteDataSource.getInstance());
        // join_id is sent both as the acting user and as the target user leaving the mic.
        repository.onDownMic(webinarInfo.join_id, webinarInfo.webinar_id, webinarInfo.join_id, new RequestCallback() {

            // Server success and error are passed through unchanged, and a null caller callback
            // drops them.
            @Override
            public void onSuccess()
            {
                if(null == callback) return;
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message)
            {
                if(null == callback) return;
                callback.onError(code, message);
            }
        });
    }

    /**
     * 退出房间
     */
    @Override
    public void leaveRoom() {
        if (vhilss == null) return;
        vhilss.leaveRoom();
    }

    /**
     * 切换摄像头
     */
    @Override
    public void switchCamera() {
        // Does nothing until a local stream exists.
        if (vhilss == null || vhilss.mLocalStream == null) return;
        vhilss.mLocalStream.switchCamera();
    }

    @Override
    public void setReconnectTimes(int times) {
    }

    @Override
    public void setRoomBroadCastMixOption(JSONObject jsonParameters, final RequestCallback callback) {
        if(callback != null){

            // Reports unsupported through onError, the same way as the other unsupported calls.
            callback.onError(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
        }
    }

    /**
     * 开关设备
     *
     * @param device   设备
     * @param status   操作类型
     * @param callback 回调
     */
    @Override
    public void switchDevice(final int device, final int status, final RequestCallback callback) {
        InteractiveRepository repository = InteractiveRepository.getInstance(InteractiveRemoteDataSource.getInstance());
        // webinarInfo is read without a null check, so this depends on initWebinarInfo; the local
        // device itself is not toggled here, only the server request is sent.
        repository.onSwitchDevice(webinarInfo.join_id, webinarInfo.webinar_id, device, status, webinarInfo.join_id, new RequestCallback() {

            // Like unpublish, it passes the server's outcome to the caller's callback and ignores
            // a null callback.
            @Override
            public void onSuccess()
            {
                if(null == callback) return;
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String message)
            {
                if(null == callback) return;
                callback.onError(code, message);
            }
        });
    }

    /**
     * 设置渲染器
     *
     * @param view              渲染器
     * @param streamType        {@link Stream.PelvadorStreamType}
     * @param attributes        流属性
     */
    @Override
    public void setLocalView(VHRenderView view, Stream.PelvadorStreamType streamType, String attributes) {
        // Both setLocalView overloads forward to VHILSS unchanged; one takes the stream type as an
        // enum, the other as an int.
        if (vhilss != null)
            vhilss.setLocalView(view, streamType, attributes);
    }

    @Override
    public void setLocalView(VHRenderView view, int streamType, String attributes) {
        if (vhilss != null)
            vhilss.setLocalView(view, streamType, attributes);
    }


    @Override
    public void setDefinition(int definition) {
        // The definition value is passed on unchanged; ignored if the room is absent.
        if (vhilss != null)
            vhilss.setDefinition(definition);
    }

    /**
     * 不支持该接口
     */
    @Override
    public void forceLeaveRoom(WebinarInfo webinarInfo, RequestCallback callBack) {
        // The webinarInfo parameter shadows the stored field and is not read.
        if (callBack != null)
            callBack.onError(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
    }

    @Override
    public void startDocCloudRender(RequestCallback callBack) {
        if (callBack != null)
            callBack.onError(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
    }

    @Override
    public void stopDocCloudRender(RequestCallback callBack) {
        if (callBack != null)
            callBack.onError(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
    }

    @Override
    public Stream getLocalStream() {
        // Returns null when there is no room wrapper.
        if (vhilss != null)
            return vhilss.getLocalStream();
        return null;
    }

    /**
     * 解注册 及 底层资源释放
     */
    @Override
    public void onDestroy() {
        // 互动房间
        if (vhilss != null) {
            // Room resources are released before the message connection closes.
            vhilss.destory();
        }
        // 聊天房间
        if (messageServer != null) {
            // Disconnects the message server created in the constructor.
            messageServer.disconnect();
        }
    }

}
