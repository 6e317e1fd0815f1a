/*
 * Connects one webinar to a VSS room and a VHInteractive RTC client, and routes room, chat,
 * publishing and device calls to the matching VSS managers. The required order is construct, then
 * initWebinarInfo, then enterRoom. initWebinarInfo enters the VSS room if it is not already
 * entered, and initData then reads the room info, starts vhilss with the room's inav id and token,
 * and registers the message listener. publish and unpublish first ask VssRtcManager and touch the
 * local RTC client only after the server succeeds. RoomListener subscribes to remote streams and
 * forwards room events to the inherited roomCallback. onDestroy tears down the client, stream,
 * listener, room and view.
 */
package com.pelvador.business_interactive;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.pelvador.beautify.VHBeautifyKit;
import com.pelvador.business.ChatServer;
import com.pelvador.business.ErrorCode;
import com.pelvador.business.H5MessageChange;
import com.pelvador.business.MessageServer;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.data.CallBackLister;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.data.source.UserInfoRepository;
import com.pelvador.business.data.source.local.UserInfoLocalDataSource;
import com.pelvador.business.data.source.remote.UserInfoRemoteDataSource;
import com.pelvador.business.impl.PelvadorNetApiFactory;
import com.pelvador.framework.connect.PelvadorConnectService;
import com.pelvador.ilss.VHInteractive;
import com.pelvador.logmanager.VLog;
import com.pelvador.message.ConnectServer;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pelvador.com.vss2.CallBack;
import pelvador.com.vss2.VssSdk;
import pelvador.com.vss2.data.ResponseChatInfo;
import pelvador.com.vss2.data.ResponseRoomInfo;
import pelvador.com.vss2.module.chat.VssChatManager;
import pelvador.com.vss2.module.room.VssRoomManager;
import pelvador.com.vss2.module.rtc.VssRtcManager;

/**
 * RTC room implementation backed by the VSS managers; several operations here are answered with
 * error 20000 and a localized not-supported message instead of being carried out.
 */
class InterActiveH5 extends Rtc {
    /**
     * Filled only by initData; while it is null, enterRoom returns without doing anything.
     */
    private ResponseRoomInfo roomInfo;
    /**
     * Created once in the constructor and never reassigned; every RTC action and the room listener
     * go through this instance.
     */
    private VHInteractive vhilss;
    private static final String TAG = "InterActiveH5";
    /**
     * Used to post subscribe and remove events from the RTC callbacks onto the thread that built
     * this object.
     */
    private Handler handler;


    @Override
    public VHInteractive getVhilss() {
        return vhilss;
    }

    /**
     * Convenience constructor that turns the soft echo canceller on.
     */
    public InterActiveH5(Context context, Rtc.RoomCallback callback, MessageServer.Callback messageCallback) {
        this(context, true, callback, messageCallback);
    }

    public InterActiveH5(Context context, boolean useSoftEchoCanceller, Rtc.RoomCallback roomCallback, MessageServer.Callback messageCallback) {
        // RoomListener receives all room and stream events from this client.
        vhilss = new VHInteractive(context, new RoomListener(), useSoftEchoCanceller);
        vhilss.setOnMessageListener(new VHInteractive.OnMessageListener() {
            @Override
            public void onRefreshMembers(JSONObject users) {

            }

            @Override
            public void onMessage(JSONObject msg) {

            }


            @Override
            public void onRefreshMemberState() {

            }
        });
        vhilss.setOnConnectChangedListener(new PelvadorConnectService.OnConnectStateChangedListener() {
            @Override
            public void onStateChanged(ConnectServer.State state, int action) {

            }
        });
        this.mContext = context;
        // The no-argument Handler binds to the constructing thread's Looper, so construction needs
        // a Looper thread such as the main thread.
        this.handler = new Handler();
        this.roomCallback = roomCallback;
        this.messageCallback = messageCallback;
    }

    /**
     * The webinarInfo must not be null, because its vss_token and vss_room_id are read when the
     * room still has to be entered.
     */
    @Override
    public void initWebinarInfo(WebinarInfo webinarInfo, RequestCallback callback) {
        this.webinarInfo = webinarInfo;
        // An already entered VSS room that has room info is reused, and in that case leaveRoom
        // stays false, so onDestroy will not leave a room this instance did not enter.
        if (VssRoomManager.enter && (VssRoomManager.getInstance().getRoomInfo()!=null)){
            initData(callback);
        }else {
            VssRoomManager.getInstance().enterRoom(webinarInfo.vss_token, webinarInfo.vss_room_id, new CallBack<ResponseRoomInfo>() {
                @Override
                public void onSuccess(ResponseRoomInfo responseRoomInfo) {
                    // Records that this instance entered the room, so onDestroy leaves it again.
                    leaveRoom = true;
                    initData(callback);
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    /**
     * This runs only after the room manager holds room info, so roomInfo is non-null here. It
     * writes the room's third-party user id and role name back into the shared webinarInfo.
     */
    private void initData(RequestCallback callback) {
        roomInfo = VssRoomManager.getInstance().getRoomInfo();

        webinarInfo.user_id = roomInfo.getThird_party_user_id();
        webinarInfo.role_name = roomInfo.getRole_name();

        // The caller's callback is answered only by the result of this init; the reconnect setting
        // and listener registration below run at once whatever that result turns out to be.
        vhilss.init(roomInfo.getInav_id(), roomInfo.getPaas_access_token(),
                new VHInteractive.InitCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        if (callback != null) {
                            callback.onError(code, errMsg);
                        }
                    }
                });
        // This resets the reconnect count to 2, replacing any value passed earlier to
        // setReconnectTimes.
        vhilss.setReconnectTimes(2);
        // dataChange swaps this object's webinarInfo reference, so later reads of join_id and
        // webinar_id in enterRoom, sendQuestion, onRaiseHand and replyInvitation see the updated
        // data.
        vssMessageListener = new H5MessageChange(messageCallback, null, webinarInfo, new H5MessageChange.WebinarInfoChangeCallBack() {
            @Override
            public void kickedOut() {

            }

            @Override
            public void dataChange(WebinarInfo dataInfo) {
                webinarInfo = dataInfo;
            }
        });
        // The same listener object is kept in vssMessageListener so that onDestroy can remove it.
        VssRoomManager.getInstance().setVssMessageListener(vssMessageListener);
    }

    /**
     * Not supported here, so a non-null callback always gets error 20000.
     */
    @Override
    public void startDocCloudRender(RequestCallback callBack) {
        if (callBack != null) {
            callBack.onError(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
        }
    }

    @Override
    public void stopDocCloudRender(RequestCallback callBack) {
        if (callBack != null) {
            callBack.onError(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
        }
    }


    /**
     * Replaced each time initLocalStream runs and disposed in onDestroy. It stays null until
     * setLocalView is called.
     */
    protected Stream mLocalStream;

    /**
     * Joins the RTC room with a JSON description of the user. It needs a successful
     * initWebinarInfo first, and otherwise returns quietly.
     */
    @Override
    public void enterRoom() {


        if (webinarInfo == null || roomInfo == null || vhilss == null) {
            return;
        }
        // org.json drops a key whose value is null, so a null nickname leaves join_uname out of
        // the JSON instead of failing.
        JSONObject join_info = new JSONObject();
        try {
            join_info.put("join_uid", webinarInfo.join_id);
            join_info.put("join_uname", VssSdk.getInstance().getNickName());
            join_info.put("join_role", roomInfo.getRole_name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        vhilss.enterRoom(join_info.toString());
    }

    /**
     * Nothing happens when vhilss is null. A server-side failure is only logged, and no caller
     * callback exists to report it.
     */
    @Override
    public void publish() {
        if (vhilss != null) {
            VssRtcManager.getInstance().publish(new CallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    // Local publishing starts only after the server accepts the publish request.
                    vhilss.publish();
                }

                @Override
                public void onError(int code, String msg) {
                    VLog.e(TAG, "publish  onError");
                }
            });

        }
    }

    /**
     * Returns quietly when not logged in. It sends the logged-in user's id with the current
     * webinar_id, so webinarInfo must be set by then.
     */
    @Override
    public void sendQuestion(String msg, RequestCallback callback) {
        if (!PelvadorSDK.isLogin()) return;
        UserInfoRepository.getInstance(UserInfoRemoteDataSource.getInstance(), UserInfoLocalDataSource.getInstance()).
                sendQuestion(PelvadorSDK.user.user_id, webinarInfo.webinar_id, msg, callback);
    }

    /**
     * callback must not be null, because the login and join_id checks call it directly. The error
     * codes are 20004 for not logged in, 20003 for an empty join_id and 20001 when mContext is
     * null.
     */
    @Override
    public void onRaiseHand(String webinarId, int type, final RequestCallback callback) {
        if (!PelvadorSDK.isLogin()) {
            callback.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            return;
        }
        if (webinarInfo == null || TextUtils.isEmpty(webinarInfo.join_id)) {
            callback.onError(20003, ErrorCode.ERROR_PARAM_STR);
            return;
        }
        if (mContext != null) {
            // type 1 applies to speak, and every other value cancels the application. webinarId
            // is not used.
            if (type == 1) {
                VssRtcManager.getInstance().apply(new CallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
            } else {
                VssRtcManager.getInstance().cancelApply(new CallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }
                });
            }

        } else {
            if (callback != null) {
                callback.onError(20001, ErrorCode.ERROR_MSG_INIT);
            }
        }
    }

    /**
     * type 1 agrees to the invitation and type 2 rejects it. Any other value sends nothing and
     * never calls the callback, while the login and join_id checks still call a callback that must
     * not be null.
     */
    @Override
    public void replyInvitation(String webinarId, int type, final RequestCallback callback) {
        if (!PelvadorSDK.isLogin()) {
            callback.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            return;
        }
        if (webinarInfo == null || TextUtils.isEmpty(webinarInfo.join_id)) {
            callback.onError(20003, ErrorCode.ERROR_PARAM_STR);
            return;
        }
        if (type == 1) {
            VssRtcManager.getInstance().agreeInvite(new CallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        } else if (type == 2) {
            VssRtcManager.getInstance().rejectInvite(new CallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }

    @Override
    public void acquireChatRecord(int page, ChatServer.ChatRecordCallback callback) {
        // Requests a fixed page size of "20" for the given page. Results are converted to the
        // older chat-history format before delivery.
        VssChatManager.getInstance().chatLists(String.valueOf(page), "20", "", new CallBack<List<ResponseChatInfo>>() {
            @Override
            public void onSuccess(List<ResponseChatInfo> responseChatInfos) {
                if (callback != null) {
                    // Each VSS chat entry list is converted by the chat API's chatHistoryOld
                    // before it reaches ChatServer callers.
                    callback.onDataLoaded(PelvadorNetApiFactory.createChatApi().chatHistoryOld(responseChatInfos));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Always asks for page "1". The page size is "200" when isShowAllRole is true and "20"
     * otherwise, so false returns at most the 20 entries the server gives for that page.
     */
    @Override
    public void acquireChatRecord(boolean isShowAllRole, ChatServer.ChatRecordCallback callback) {
        VssChatManager.getInstance().chatLists("1", isShowAllRole ? "200" : "20", "", new CallBack<List<ResponseChatInfo>>() {
            @Override
            public void onSuccess(List<ResponseChatInfo> responseChatInfos) {
                if (callback != null) {
                    callback.onDataLoaded(PelvadorNetApiFactory.createChatApi().chatHistoryOld(responseChatInfos));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * No paged or anchored history is available here, so a non-null callback always fails with
     * 20000.
     */
    @Override
    public void acquireChatRecord(int page, int limit, String msgId, String anchor_path, String is_role, ChatServer.ChatRecordCallback callback) {
        if (callback != null) {
            callback.onFailed(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
        }
    }

    /**
     * The type argument is not forwarded; the text goes out with an empty message type, and
     * success is reported with an empty string result.
     */
    @Override
    public void sendMsg(String msg, String type, com.pelvador.vhss.CallBack callBack) {
        VssRoomManager.getInstance().sendMsg(msg,"", new CallBack<Object>() {
            @Override
            public void onSuccess(Object o) {

                if (callBack != null) {
                    callBack.onSuccess("");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callBack != null) {
                    callBack.onError(code, msg);
                }
            }
        });
    }

    /**
     * The JSON is serialized and sent as message type "service_custom". msg must not be null,
     * since toString is called on it.
     */
    @Override
    public void sendCustom(JSONObject msg, final RequestCallback callback) {
        VssRoomManager.getInstance().sendMsg(msg.toString(),"service_custom", new CallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * The server is asked to unpublish first, and the local client unpublishes only after that
     * succeeds. When vhilss is null the callback is never called.
     */
    @Override
    public void unpublish(final RequestCallback callback) {
        if (vhilss != null) {
            VssRtcManager.getInstance().unpublish("", new CallBack<Object>() {
                @Override
                public void onSuccess(Object o) {
                    vhilss.unpublish();
                    if (callback == null) return;
                    callback.onSuccess();
                }

                @Override
                public void onError(int code, String msg) {
                    if (callback == null) return;
                    callback.onError(code, msg);
                }
            });
        }
    }


    /**
     * Set by setLocalView, attached to each new local video stream, and released in onDestroy.
     */
    private VHRenderView mLocalView;

    /**
     * Leaves only the RTC room. The VSS room is left in onDestroy, and only when this instance
     * entered it.
     */
    @Override
    public void leaveRoom() {
        if (vhilss != null) {
            vhilss.leaveRoom();
        }
    }

    /**
     * Does nothing until setLocalView has created a local stream.
     */
    @Override
    public void switchCamera() {
        if (vhilss == null || mLocalStream == null) {
            return;
        }
        mLocalStream.switchCamera();
    }


    /**
     * If this runs before initData, initData later resets the count to 2.
     */
    @Override
    public void setReconnectTimes(int times) {
        if (vhilss != null) {
            vhilss.setReconnectTimes(times);
        }
    }

    @Override
    public void setRoomBroadCastMixOption(JSONObject layout, RequestCallback callback) {
        if (callback != null) {
            callback.onError(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
        }
    }

    @Override
    public Stream getLocalStream() {
        return mLocalStream;
    }


    /**
     * Stores the view before rebuilding the stream, so initLocalStream can attach it to the new
     * stream.
     */
    @Override
    public void setLocalView(VHRenderView renderView, Stream.PelvadorStreamType streamType, String attributes) {
        mLocalView = renderView;
        initLocalStream(streamType, attributes);
    }

    @Override
    public void setLocalView(VHRenderView renderView, int streamType, String attributes) {
        mLocalView = renderView;
        initLocalStream(streamType, attributes);
    }

    /**
     * Converts the enum to its int value so both setLocalView overloads share one code path.
     */
    private void initLocalStream(Stream.PelvadorStreamType streamType, String attributes) {
        initLocalStream(streamType.getValue(), attributes);
    }

    /**
     * Builds a new local stream from mDefinition or from localStreamOption and attaches mLocalView
     * to it. Any earlier stream is torn down first, and a failure during that teardown is only
     * printed, because the field is overwritten below in any case.
     */
    private void initLocalStream(int streamType, String attributes) {
        //释放已有的mLocalStream
        try {
            if (mLocalStream != null) {
                mLocalStream.removeAllRenderView();
                mLocalStream.stopStats();
                mLocalStream.dispose();
                mLocalStream = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject options = new JSONObject();
        int frameType = 0;
        // mDefinition values 0 to 5 each pick a resolution, and any other value falls back to
        // 480x360. Only 3, 4, 5 and the fallback add bitrate bounds of 200, 400 and 600 kbps; for
        // example, mDefinition 1 yields 240x160 with no bitrate keys, and 9 yields 480x360 with
        // the bounds.
        switch (mDefinition) {
            case 0:
                frameType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution192x144.getValue();
                break;
            case 1:
                frameType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution240x160.getValue();
                break;
            case 2:
                frameType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution320x240.getValue();
                break;
            case 3:
                frameType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution480x360.getValue();
                try {
                    options.put("minBitrateKbps", 200);
                    options.put("currentBitrateKbps", 400);
                    options.put("maxBitrateKbps", 600);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                frameType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution570x432.getValue();
                try {
                    options.put("minBitrateKbps", 200);
                    options.put("currentBitrateKbps", 400);
                    options.put("maxBitrateKbps", 600);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                frameType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution640x480.getValue();
                try {
                    options.put("minBitrateKbps", 200);
                    options.put("currentBitrateKbps", 400);
                    options.put("maxBitrateKbps", 600);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                frameType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution480x360.getValue();
                try {
                    options.put("minBitrateKbps", 200);
                    options.put("currentBitrateKbps", 400);
                    options.put("maxBitrateKbps", 600);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

        // These keys are added for every definition level.
        try {
            options.put("streamType", streamType);
            options.put("frameResolutionType", frameType);
            options.put("numSpatialLayers", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optString returns an empty string for a missing key, so localStreamOption is used only
        // when it has a frameResolutionType. When it is used, the options built above are
        // discarded completely.
        if (localStreamOption == null || TextUtils.isEmpty(localStreamOption.optString("frameResolutionType"))) {
            mLocalStream = vhilss.createLocalStream(options, attributes);
        } else {
            mLocalStream = vhilss.createLocalStream(localStreamOption, attributes);
        }

        // Only a stream that has video gets a render view. Beautify is turned off when streamType
        // equals 5 and turned on for any other value.
        if (mLocalStream != null && mLocalStream.hasVideo()) {
            mLocalStream.removeAllRenderView();
            if (5 == streamType) {
                VHBeautifyKit.getInstance().setBeautifyEnable(false);
            } else {
                VHBeautifyKit.getInstance().setBeautifyEnable(true);
            }
            // No view is attached when setLocalView passed null.
            if (mLocalView != null)
                mLocalStream.addRenderView(mLocalView);
        }
    }

    @Override
    public void switchDevice(int deviceType, int status, RequestCallback callback) {
        // Both ints are sent as decimal strings, so deviceType 1 and status 0 become "1" and "0".
        // CallBackLister relays the result to the caller's callback.
        VssRtcManager.getInstance().setDeviceStatus(String.valueOf(deviceType), String.valueOf(status), new CallBackLister(callback));
    }

    /**
     * The steps run in this order: release the RTC client, stop and dispose the local stream,
     * unregister the VSS listener, leave the VSS room only if this instance entered it, then
     * release the local view.
     */
    @Override
    public void onDestroy() {
        if (vhilss != null) {
            vhilss.release();
        }
        if (mLocalStream != null) {
            mLocalStream.stopStats();
            mLocalStream.dispose();
        }
        if (vssMessageListener != null) {
            VssRoomManager.getInstance().removeVssMessageListener(vssMessageListener);
        }
        if (leaveRoom) {
            VssRoomManager.leaveRoom();
        }

        if (mLocalView != null){
            mLocalView.release();
            mLocalView = null;
        }
    }

    /**
     * Set to true only in the enterRoom success path of initWebinarInfo.
     */
    private boolean leaveRoom = false;
    /**
     * Kept so onDestroy can unregister the same listener that initData registered.
     */
    private H5MessageChange vssMessageListener;

    /**
     * Receives VHInteractive room events. It subscribes to remote streams and forwards connection,
     * publish and stream changes to roomCallback.
     */
    private class RoomListener implements Room.RoomDelegate {

        /**
         * Subscribes to every remote stream already in the room when the connection is made, then
         * reports the connection.
         */
        @Override
        public void onDidConnect(Room room, JSONObject jsonObject) {
            for (Stream stream : room.getRemoteStreams()) {
                room.subscribe(stream);
            }
            roomCallback.onDidConnect();
        }

        @Override
        public void onDidError(Room room, Room.VHRoomErrorStatus vhRoomErrorStatus, String descriptiveResponse) {
            VLog.e(TAG, " onDidError " + vhRoomErrorStatus);
            roomCallback.onDidError();
        }

        @Override
        public void onDidPublishStream(Room room, Stream stream) {

            VLog.e(TAG, " onDidPublishStream " + stream);
            roomCallback.onDidPublishStream();
        }

        @Override
        public void onDidInternalStreamAdded(Room room, Stream stream) {

        }

        @Override
        public void onDidInternalStreamRemoved(Room room, Stream stream) {

        }

        @Override
        public void onDidInternalStreamFailed(Room room, Stream stream, JSONObject jsonObject) {

        }

        @Override
        public void onDidUnPublishStream(Room room, Stream stream) {

            VLog.e(TAG, " onDidUnPublishStream " + stream);
            roomCallback.onDidUnPublishStream();
        }

        /**
         * View creation is posted to the handler's thread. A fresh VHRenderView replaces any views
         * already on the stream before the stream and view are handed to roomCallback.
         */
        @Override
        public void onDidSubscribeStream(Room room, final Stream stream) {
            VLog.e(TAG, " onDidSubscribeStream " + stream);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VHRenderView vhRenderView = new VHRenderView(mContext);
                    vhRenderView.init(null, null);
                    stream.removeAllRenderView();
                    stream.addRenderView(vhRenderView);
                    roomCallback.onDidSubscribeStream(stream, vhRenderView);
                }
            });
        }

        @Override
        public void onDidUnSubscribeStream(Room room, Stream stream) {
            VLog.e(TAG, " onDidUnSubscribeStream " + stream);
        }

        /**
         * Passed on directly on the calling thread, unlike the subscribe and remove events, which
         * go through the handler.
         */
        @Override
        public void onDidChangeStatus(Room room, Room.VHRoomStatus vhRoomStatus) {

            roomCallback.onDidRoomStatus(room, vhRoomStatus);
        }

        /**
         * Streams that arrive after connecting are subscribed here; a successful subscribe then
         * comes back through onDidSubscribeStream.
         */
        @Override
        public void onDidAddStream(Room room, Stream stream) {
            VLog.e(TAG, " onDidAddStream " + stream);
            VLog.e(TAG, "Stream Object: " + stream.getUserAttributes());
            room.subscribe(stream);
        }

        @Override
        public void onDidRemoveStream(final Room room, final Stream stream) {
            VLog.e(TAG, " onDidRemoveStream " + stream);
            // Posting to the same handler keeps removal after any subscribe work for that stream
            // that was posted earlier.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    roomCallback.onDidRemoveStream(room, stream);
                }
            });
        }

        @Override
        public void onDidUpdateOfStream(Stream stream, JSONObject jsonObject) {
            VLog.e(TAG, " onDidUpdateOfStream " + stream);
        }

        @Override
        public void onReconnect(int times, int current) {
            // Only logs; with times 2 and current 1 it writes "onReconnect: 1/2".
            VLog.d(TAG, "onReconnect: " + current + "/" + times);
        }

        @Override
        public void onStreamMixed(JSONObject jsonObject) {

        }
    }

    /**
     * Forced leaving is not supported here, so a non-null callback always gets error 20000.
     */
    @Override
    public void forceLeaveRoom(WebinarInfo webinarInfo, RequestCallback callBack) {
        if (callBack != null) {
            callBack.onError(20000, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_no_support));
        }
    }
}
