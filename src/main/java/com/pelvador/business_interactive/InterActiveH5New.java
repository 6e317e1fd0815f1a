/*
 * Runs one interactive real-time room session: it takes webinar data, joins the IM room, polls the
 * beauty permission, and sets up the RTC engine. After that it offers publishing, mixed broadcast,
 * chat, mic apply and invite, and moderation calls. Engine events arrive through RoomListener,
 * which tracks who is publishing, adjusts the local camera format through switchDef, and reposts
 * every callback to the main thread. initWebinarInfo must succeed before enterRoom, publish, chat
 * or moderation, because those read roomInfo and the cached room ids. leaveRoom drops the engine,
 * so later engine calls return early, and onDestroy releases what is left.
 */
package com.pelvador.business_interactive;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvador.beautify.IVHBeautifyInitListener;
import com.pelvador.beautify.VHBeautifyKit;
import com.pelvador.business.ChatServer;
import com.pelvador.business.ErrorCode;
import com.pelvador.business.H5MessageChange;
import com.pelvador.business.MessageServer;
import com.pelvador.business.NewH5ImManager;
import com.pelvador.business.PelvadorSDK;
import com.pelvador.business.common.LogReportManager;
import com.pelvador.business.core.IInteractiveNetApi;
import com.pelvador.business.core.VHEventManager;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.RequestDataCallbackV2;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business.impl.PelvadorNetApiFactory;
import com.pelvador.business.support.VHSupportUtils;
import com.pelvador.business.utils.DocWatermarkHelper;
import com.pelvador.business.utils.VHInternalUtils;
import com.pelvador.framework.PelvadorBaseSDK;
import com.pelvador.ilss.VHInteractive;
import com.pelvador.ilss.VHInteractiveApi;
import com.pelvador.logmanager.VLog;
import com.pelvador.ops.VHOPS;
import com.pelvador.vhallrtc.client.FinishCallback;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.pelvador.vhss.CallBack;
import com.pelvador.vhss.data.ChatListData;
import com.pelvador.vhss.data.DocListInfoData;
import com.pelvador.vhss.data.UserStateListData;
import com.pelvador.vhss.data.WebinarInfoData;
import com.pelvador.vhss.network.ActivityNetworkRequest;
import com.pelvador.vhss.network.ChatNetworkRequest;
import com.pelvador.vhss.network.InteractNetworkRequest;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动直播房间管理类
 *
 * @hide
 */
class InterActiveH5New extends Rtc {
    private static final String TAG = "InterActiveH5New";

    /**
     * RTC engine built in the constructor with RoomListener as its delegate. leaveRoom sets it to
     * null, and every method that checks it then returns early or reports an error.
     */
    private VHInteractive vhilss;
    /**
     * Set from webinarInfo in initData. Most requests read room_id, inav_id and the token from its
     * interact part, so it must be filled before those calls.
     */
    private WebinarInfoData roomInfo;
    /**
     * Current local stream. Both initLocalStream variants dispose the previous one before creating
     * a new one. switchDef changes its camera format and switchCamera and the beauty setters act
     * on it.
     */
    protected Stream mLocalStream;
    /**
     * Render view that the private initLocalStream attaches to a stream that has video. onDestroy
     * releases it and clears it.
     */
    private VHRenderView mLocalView;
    /**
     * Bound to the main looper, so callbacks posted through it run on the UI thread whichever
     * thread the engine or network used.
     */
    private Handler handler;
    /**
     * Read only in onDestroy: when true the IM room is left unconditionally, otherwise only when
     * no IM message listeners remain.
     */
    protected boolean leaveRoom = false;//是否退出聊天
    /**
     * Created once by initIM and reused on later inits, so the IM manager never holds two
     * listeners from this instance. onDestroy removes it.
     */
    private H5MessageChange vssMessageListener;
    /**
     * Moderation and mic calls near the end delegate to this API, passing the ids cached by
     * initData.
     */
    private IInteractiveNetApi mInteractiveApi;
    /**
     * Cached by initData from roomInfo.interact.room_id. Until then it is null, and every
     * delegated API call passes that null through.
     */
    private String mRoomId;
    /**
     * Taken from roomInfo.webinar.id; only getDocList uses it.
     */
    private String mWebinarId;
    /**
     * Taken from roomInfo.interact.channel_id; the kick-out and ban calls pass it with the room
     * id.
     */
    private String mChannelId;
    /**
     * Chooses the extra engine init arguments ("live" and "administrator" versus empty strings)
     * and is one of the conditions for creating the VHOPS board.
     */
    private boolean noDelay;//是否无延迟
    /**
     * Only created in the initIlss success path. leaveRoom and onDestroy both leave it and set it
     * to null, so whichever runs second skips it.
     */
    protected VHOPS vhops;//PPT白板
    //美颜
    private boolean enableBeauty = false;//美颜开关
    /**
     * Created in initData with the no-argument Handler constructor, so it binds to the Looper of
     * the thread that called initWebinarInfo. That thread must therefore have one.
     */
    private Handler beautyCheckerHandler;
    /**
     * Self-rescheduling check that runs every three seconds once the permission response has been
     * read. onDestroy is the only place that removes it.
     */
    private Runnable beautyCheckRun;
    /**
     * User ids taken from published, subscribed and removed streams. Being a set, a user reported
     * by both a publish and a subscribe event counts once. Its size drives the guest resolution
     * choice, and the concurrent set lets engine callback threads add and remove ids while others
     * read it.
     */
    private CopyOnWriteArraySet<String> mPublishingUsers = new CopyOnWriteArraySet<>();
    /**
     * Set when the IM speaker-switch target equals this user's id. switchDef then gives the main
     * speaker the larger camera format.
     */
    private boolean isMainHost = false;
    /**
     * When true, the IM join, automatic subscription of remote streams, the VHOPS board, the
     * post-init ownerNoSpeak call and the speak request before publishing are all skipped.
     */
    private boolean round = false;//是否是圆桌会议

    /**
     * 构造函数
     *
     * @param round                  是否是圆桌会议
     * @param context                上下文信息
     * @param soft_echo_canceller    是否开启回音消除
     * @param noDelay                是否开启无延迟直播 true:开启 false:关闭
     * @param roomCallback           互动直播房间回调类
     * @param h5MessageCallback      h5消息实现者callback
     * @param chatCallback           聊天消息回调
     */
    public InterActiveH5New(boolean round, Context context,
                            boolean soft_echo_canceller, boolean noDelay,
                            RoomCallback roomCallback,
                            MessageServer.Callback h5MessageCallback,
                            final ChatServer.Callback chatCallback) {
        // The engine is built first with a RoomListener, so engine events come back through that
        // class from the start. The main-looper handler is needed before any event is reposted.
        vhilss = new VHInteractive(context, new RoomListener(), soft_echo_canceller);
        mContext = context;
        handler = new Handler(Looper.getMainLooper());
        this.noDelay = noDelay;
        this.roomCallback = roomCallback;
        this.messageCallback = h5MessageCallback;
        this.round = round;
        mChatCallback = chatCallback;
        // The API instance comes from the factory once per session; initData later fills the ids
        // it is called with.
        mInteractiveApi = PelvadorNetApiFactory.createInteractiveApi();
        LogReportManager.doReport("115039");
    }

    /**
     * Passed to setRoomBroadCastBackgroundImage when a type 1 broadcast succeeds. It defaults to 1
     * until setCropType changes it.
     */
    public int cropType = 1;

    /**
     * 设置视频裁切类型
     *
     * @param cropType 裁切类型
     */
    @Override
    public void setCropType(int cropType) {
        this.cropType = cropType;
    }

    @Override
    public VHInteractive getVhilss() {
        return vhilss;
    }

    /**
     * vhops 监听
     */
    private VHOPS.EventListener opsListener = new VHOPS.EventListener() {
        // Turns VHOPS operate events into MessageServer events. An active event becomes event 65
        // carrying the board's active view. Switch-off becomes event 64 with watchType 0, and
        // switch-on becomes event 64 with watchType 1. Any other key or message produces nothing.
        @Override
        public void onEvent(String key, String message, String data) {
            if (key.equals(VHOPS.KEY_OPERATE)) {
                MessageServer.MsgInfo msgInfo = null;
                if (message.equals(VHOPS.TYPE_ACTIVE)) {//打开态
                    msgInfo = new MessageServer.MsgInfo();
                    msgInfo.event = 65;
                    msgInfo.h5DocView = vhops.getActiveView();
                } else if (message.equals(VHOPS.TYPE_SWITCHOFF)) {//暂停
                    msgInfo = new MessageServer.MsgInfo();
                    msgInfo.event = 64;
                    msgInfo.watchType = 0;
                } else if (message.equals(VHOPS.TYPE_SWITCHON)) {//继续
                    msgInfo = new MessageServer.MsgInfo();
                    msgInfo.event = 64;
                    msgInfo.watchType = 1;
                }
                // msgInfo stays null for unmatched messages, so only the three mapped states reach
                // the callback.
                if (msgInfo != null && messageCallback != null) {
                    messageCallback.onEvent(msgInfo);
                }

            }
        }

        @Override
        public void onError(int code, int reason, String message) {
            switch (code) {
                case -1:
                case 101:
                    try {
                        JSONObject object = new JSONObject(message);
                        object.optString("msg");
                        object.optString("cid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化视频
     *
     * @param webinarInfo 活动信息
     * @param callback    回调
     */
    @Override
    public void initWebinarInfo(WebinarInfo webinarInfo, RequestCallback callback) {
        // The field is assigned before validation, so even a null or empty webinarInfo replaces
        // the previous one. Missing data reports 20001 with the init message and does not touch
        // the engine.
        this.webinarInfo = webinarInfo;
        if (webinarInfo == null || webinarInfo.getWebinarInfoData() == null) {
            if (callback != null) {
                callback.onError(20001, ErrorCode.ERROR_MSG_INIT);
            }
            return;
        } else {
            initData(callback);
        }

    }

    /**
     * Runs four steps in order: cache ids, join IM, start the beauty permission lookup, and start
     * the engine. The beauty lookup is asynchronous, so engine init does not wait for it.
     * join_info, interact and webinar must all be non-null here.
     */
    private void initData(final RequestCallback callback) {
        roomInfo = webinarInfo.getWebinarInfoData();
        // The user id and role copied here are what switchGuestDefByNum and the speaker-switch
        // callback compare against later.
        webinarInfo.user_id = roomInfo.join_info.third_party_user_id;
        webinarInfo.role_name = roomInfo.join_info.role_name;

        mRoomId = roomInfo.interact.room_id;
        mChannelId = roomInfo.interact.channel_id;
        mWebinarId = roomInfo.webinar.id;

        // Round-table sessions skip the IM join. vssMessageListener then stays null and onDestroy
        // has no listener to remove.
        if (!round) {
            initIM();
        }

        beautyCheckerHandler = new Handler();
        // Each run forces beauty off again when the permission did not allow it, then reschedules
        // itself three seconds later. Example: a permission of 0 followed by a stream created with
        // beauty on is turned off again within three seconds. When enableBeauty is true a run only
        // reschedules.
        beautyCheckRun = new Runnable() {
            @Override
            public void run() {
                VLog.i(TAG, "time run");
                if (!enableBeauty) {
                    VHBeautifyKit.getInstance().setBeautifyEnable(false);
                }
                if (beautyCheckerHandler != null) {
                    beautyCheckerHandler.removeCallbacks(beautyCheckRun);
                    beautyCheckerHandler.postDelayed(beautyCheckRun, 3 * 1000);
                }

            }
        };
        // An IllegalStateException from initBeautify is swallowed, so engine initialization below
        // still runs.
        try {
            PelvadorBaseSDK.getInstance().initBeautify(roomInfo.interact.paas_access_token, new IVHBeautifyInitListener() {
                @Override
                public void onSuccess() {
                    // Only after the beauty SDK has initialized is the activity config fetched.
                    // Its data.permissions object decides whether beauty is allowed.
                    ActivityNetworkRequest.getConfigList(webinarInfo.webinar_id, webinarInfo.user_id, new CallBack<String>() {
                        @Override
                        public void onSuccess(String t) {
                            if (t != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject(t);
                                    String data = jsonObject.optString("data");
                                    JSONObject dataObject = new JSONObject(data);
                                    // An empty or missing permissions string leaves the beauty
                                    // state as it is and never starts the check timer.
                                    if (TextUtils.isEmpty(dataObject.optString("permissions"))) {

                                    } else {
                                        JSONObject permissions = new JSONObject(dataObject.optString("permissions"));
                                        if (permissions.has("saas_sdk_beauty_config")) {
                                            // The value arrives as a string. "1" enables beauty
                                            // and any other integer such as "0" disables it. A
                                            // non-numeric value throws NumberFormatException,
                                            // which the catch below absorbs, so no timer is
                                            // started.
                                            int saas_sdk_beauty_config = Integer.parseInt(permissions.optString("saas_sdk_beauty_config"));
                                            if (saas_sdk_beauty_config == 1) {
                                                enableBeauty = true;
                                                VHBeautifyKit.getInstance().setBeautifyEnable(true);
                                            } else {
                                                enableBeauty = false;
                                                VHBeautifyKit.getInstance().setBeautifyEnable(false);
                                            }

                                            // Removing pending runs before posting keeps only one
                                            // check queued, even if this response is handled more
                                            // than once.
                                            if (beautyCheckerHandler != null) {
                                                beautyCheckerHandler.removeCallbacks(beautyCheckRun);
                                                beautyCheckerHandler.postDelayed(beautyCheckRun, 3 * 1000);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                        }
                    });

                }

                @Override
                public void onError(int code, String msg) {
                    // A beauty init failure is logged and published on the shared event manager.
                    // The config lookup is skipped, so beauty permission is never applied.
                    VLog.e("initBeautify", "onError" + "  msg:   " + msg);
                    VHEventManager.share().notifyEvent(code, msg, "", null);
                }
            });
        } catch (IllegalStateException e) {
        }

        //初始化Ilss
        initIlss(new RequestCallback() {
            // Engine success is reposted to the main thread before it reaches the caller.
            @Override
            public void onSuccess() {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }
            }

            @Override
            public void onError(final int errorCode, final String errorMsg) {
                // Only error 30009 starts the recovery path. Every other failure goes straight to
                // the caller on whatever thread the engine reported it.
                if (errorCode != 30009) {
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg);
                    }
                    return;
                }
                // Without SSO enabled, or without interact data to identify the user, recovery is
                // just a delayed retry with no forced leave.
                if (null == roomInfo || null == roomInfo.ssoBean || roomInfo.ssoBean.enabled != 1 || null == roomInfo.interact) {
                    reInitIlss(callback, errorCode, errorMsg);
                    return;
                }
                // Forces this user out of the interactive room and then retries initIlss. The
                // retry runs whether the forced leave fails or gets any response, because both
                // branches call reInitIlss; the response is closed unread.
                VHInteractiveApi.forceLeaveRoom(roomInfo.interact.inav_id, roomInfo.interact.paas_access_token, roomInfo.join_info.third_party_user_id, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        reInitIlss(callback, errorCode, errorMsg);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        response.close();
                        reInitIlss(callback, errorCode, errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Waits one second on a new thread, then calls initIlss with the caller's callback rather than
     * the wrapper above. A second failure, including another 30009, therefore goes directly to the
     * caller, and retries never loop. An interrupt during the wait reports the original error.
     */
    private void reInitIlss(final RequestCallback callback, final int errorCode, final String errorMsg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    initIlss(callback);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(errorCode, errorMsg);
                    }
                }
            }
        }).start();
    }


    //初始化IM
    private void initIM() {
        // The listener connects IM messages to the message and chat callbacks and receives webinar
        // data changes, kick-out and speaker switches.
        if (vssMessageListener == null) {
            vssMessageListener = new H5MessageChange(messageCallback, mChatCallback, webinarInfo, new H5MessageChange.WebinarInfoChangeCallBack() {
                @Override
                public void dataChange(WebinarInfo data) {
                    // Later methods read the replaced webinarInfo, including the user_id compared
                    // in switchDef.
                    webinarInfo = data;
                }

                @Override
                public void kickedOut() {
                    // Kick-out goes to the inherited listener as event 20023 with a localized
                    // message. Nothing here leaves the room.
                    if (listener != null) {
                        listener.onEvent(20023, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_login_more));
                    }
                }

                @Override
                public void onVRtcSpeakerSwitch(String targetId) {
                    // isMainHost keeps its old value when webinarInfo is null, but switchDef still
                    // runs and returns early in that case.
                    if (null != webinarInfo) {
                        isMainHost = TextUtils.equals(webinarInfo.user_id, targetId);
                    }
                    switchDef();
                }

            });
        }
        // Entering the room and setting the listener happen on every call, even when the listener
        // already existed.
        NewH5ImManager.getInstance().enterRoom(roomInfo);
        NewH5ImManager.getInstance().setMessageListener(vssMessageListener);
    }

    /**
     * Called from engine callbacks on their own threads and from IM speaker switches. It does
     * nothing until a local stream exists, and never changes the format for a host role.
     */
    private void switchDef() {
        //1、非主持人且当前是主讲人 设置分辨率为640*480 15fps
        //2、非主持人且不是主讲人 按上麦人数切换分辨率
        //3、主持人不做切换
        if (null == webinarInfo || null == mLocalStream || VHInternalUtils.isHost(webinarInfo.role_name)) {
            return;
        }
        if (isMainHost) {
            mLocalStream.ChangeCarameFormat(640, 480, 15);
        } else {
            switchGuestDefByNum();
        }
    }

    /**
     * Only acts when automatic definition is on and this user's id is among the publishing users.
     * Examples by set size: 4 or 6 gives 480x360, 7 or 11 gives 320x240, and 12 gives 240x160, all
     * at 15 fps.
     */
    private void switchGuestDefByNum() {
        if (!mAutoDefinition) {
            return;
        }
        if (!mPublishingUsers.contains(webinarInfo.user_id)) {
            return;
        }
        int num = mPublishingUsers.size();
        if (num <= 6) {
            mLocalStream.ChangeCarameFormat(480, 360, 15);
        } else if (num <= 11) {
            mLocalStream.ChangeCarameFormat(320, 240, 15);
        } else {
            mLocalStream.ChangeCarameFormat(240, 160, 15);
        }
    }

    /**
     * The noDelay flag picks the extra init arguments: "live" and "administrator" when set, two
     * empty strings otherwise.
     */
    private void initIlss(final RequestCallback callback) {
        vhilss.init(roomInfo.interact.inav_id, roomInfo.interact.paas_access_token, roomInfo.interact.room_id, noDelay ? "live" : "", noDelay ? "administrator" : "", new VHInteractive.InitCallback() {
            @Override
            public void onSuccess() {
                // The VHOPS board is only created in no-delay, non-round sessions for join role
                // name "2". It gets the watermark when enabled, the operate listener, and is
                // joined right away.
                if (noDelay && !round && roomInfo.getJoin_info() != null && TextUtils.equals(roomInfo.getJoin_info().role_name, "2")) {
                    vhops = new VHOPS(mContext, roomInfo.interact.channel_id, roomInfo.interact.room_id, roomInfo.interact.paas_access_token);
                    if (DocWatermarkHelper.isDocWatermarkEnable(webinarInfo)) {
                        vhops.setWatermark(DocWatermarkHelper.makeWatermarkOption(webinarInfo.watermark));
                    }
                    vhops.setListener(opsListener);
                    vhops.join();
                }
                // Success is posted to the main thread before the ownerNoSpeak request below is
                // sent.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });


                // ownerNoSpeak runs only for SSO-enabled, non-round sessions, and its result is
                // ignored because no callback is passed.
                if (roomInfo.ssoBean == null || roomInfo.ssoBean.enabled != 1 || round) {
                    return;
                }
                InteractNetworkRequest.ownerNoSpeak(roomInfo.interact.room_id, null);
            }

            // Failure is not reposted, so the callback runs on the engine's reporting thread.
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
        // Applied right after init is started, whatever its outcome. setReconnectTimes can change
        // it later.
        vhilss.setReconnectTimes(2);
    }


    /**
     * 进入频道
     */
    @Override
    public void enterRoom() {
        // Returns silently when not initialized or after leaveRoom. The caller learns about the
        // connection only through RoomListener.onDidConnect.
        if (webinarInfo == null || roomInfo == null) {
            return;
        }
        if (vhilss == null) {
            return;
        }
        // The join id, nickname and role travel to the engine as a JSON string. If a put fails,
        // the keys added before it are still sent.
        JSONObject extraData = new JSONObject();
        try {
            extraData.put("join_uid", roomInfo.join_info.getJoin_id());
            extraData.put("join_uname", roomInfo.join_info.nickname);
            extraData.put("join_role", roomInfo.join_info.role_name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        vhilss.enterRoom(extraData.toString());
        LogReportManager.doReport("115040",
                new String[]{"role"},
                new String[]{roomInfo.join_info.role_name});
    }

    /**
     * 发布实时流
     */
    @Override
    public void publish() {
        // There are three paths. Hosts publish at once. Round-table sessions and a local stream of
        // type 5 publish at once. Everyone else first asks the server to speak and publishes only
        // if that succeeds; a refusal is only logged, since publish has no callback.
        if (vhilss == null) {
            return;
        }
        if (roomInfo == null) {
            VLog.e(TAG, "sorry you have not init");
            return;
        }
        //主持人直接发布
        if (roomInfo.getJoin_info() != null && VHInternalUtils.isHost(roomInfo.getJoin_info().role_name)) {
            vhilss.publish();
            return;
        }
        //圆桌或者发送的是分享流
        if (round || (mLocalStream != null && mLocalStream.getStreamType() == 5)) {
            vhilss.publish();
            return;
        }
        InteractNetworkRequest.speak(roomInfo.interact.room_id, new CallBack() {
            @Override
            public void onSuccess(Object o) {
                vhilss.publish();
            }

            @Override
            public void onError(int errorCode, String msg) {
                VLog.e(TAG, "publish  onError");

            }
        });
    }

    /**
     * 启动融流
     *
     * @param type       为1时设置背景图并开始直播
     * @param layoutType 布局类型
     * @param rehearsal  是否为彩排
     */
    @Override
    public void broadCastRoom(final int type, final int layoutType, final boolean rehearsal, final CallBack callback) {
        // Without an engine the caller gets -1 and no request is made.
        if (vhilss == null) {
            if (callback != null) {
                callback.onError(-1, "no ");
            }
            return;
        }

        // A code other than 200 in the body goes to the caller as an error. On success only type 1
        // applies the skin background image and starts the live session; other types just succeed.
        SimpleCallback broadcastCallback = new SimpleCallback(callback) {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                if (!succeeded(response)) {
                    return;
                }
                if (type == 1) {
                    // A missing skin still lets a type 1 broadcast start the live session, just
                    // without the background image.
                    if (roomInfo.skinData != null) {
                        vhilss.setRoomBroadCastBackgroundImage(roomInfo.skinData.finalVideoBackground, cropType, null);
                    }
                    liveStart(callback, rehearsal);
                } else if (callback != null) {
                    callback.onSuccess(null);
                }
            }

        };
        //处理背景颜色
        setBroadcastRoomBg(type);
        // setBroadcastRoomBg runs before the broadcast request is sent, so for type 1 the color
        // and border are set first. The image follows only after the server confirms. liveStart
        // then passes "2" for a rehearsal and "0" otherwise.
        vhilss.broadcastRoom(type, layoutType, broadcastCallback);
    }

    /**
     * Bridges an HTTP callback to the SDK's CallBack. A network failure becomes -1 with the
     * exception message, or a fixed text when no exception is given.
     */
    private class SimpleCallback implements Callback {
        private CallBack mOriginCallback;

        public SimpleCallback(CallBack mOriginCallback) {
            this.mOriginCallback = mOriginCallback;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (mOriginCallback != null) {
                mOriginCallback.onError(-1, e != null ? e.getMessage() : "broadcast is error,but not catch the error");
            }
        }

        /**
         * The base does nothing with the response. Both broadcast subclasses call succeeded first,
         * which reads and closes the body.
         */
        @Override
        public void onResponse(Call call, Response response) throws IOException {

        }

        /**
         * Reads and closes the body. A code other than 200, or a body that can't be read, goes to
         * the caller as an error, and false is returned.
         */
        protected boolean succeeded(Response response) {
            // optInt gives 0 when the code key is missing, so such a body is reported as error 0.
            // Example: {"code":200} returns true; {"code":400,"msg":"x"} calls onError(400, "x")
            // and returns false. A null body or non-JSON text lands in the catch as -1.
            try (ResponseBody body = response.body()) {
                JSONObject result = new JSONObject(body.string());
                int code = result.optInt("code");
                if (code == 200) {
                    return true;
                }
                if (mOriginCallback != null) {
                    mOriginCallback.onError(code, result.optString("msg"));
                }
            } catch (Exception e) {
                if (mOriginCallback != null) {
                    mOriginCallback.onError(-1, "Request data exception");
                }
            }
            return false;
        }
    }

    @Override
    public void setMixLayoutMode(int mode, final CallBack callBack) {
        // Without an engine this returns without calling back. Otherwise code 200 passes the
        // engine message to onSuccess, and any other code goes to onError.
        if (vhilss == null) {
            return;
        }
        vhilss.setMixLayoutMode(mode, "", new FinishCallback() {
            @Override
            public void onFinish(int code, String message) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess(message);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(code, message);
                    }
                }
            }
        });
    }

    /**
     * @param type       为1时设置背景图并开始直播
     * @param layoutType 布局类型
     */
    @Override
    public void broadCastRoom(int type, int layoutType, CallBack callback) {
        // Same as the rehearsal variant with rehearsal false.
        broadCastRoom(type, layoutType, false, callback);
    }

    /**
     * 启动融流接口(画中画定制)
     */
    @Override
    public void broadCastRoom(int type, JSONObject config, CallBack callback) {
        // Same as the rehearsal variant with rehearsal false.
        broadCastRoom(type, config, false, callback);
    }

    @Override
    public void broadCastRoom(final int type, final JSONObject config, final boolean rehearsal, final CallBack callback) {
        if (vhilss == null) {
            if (callback != null) {
                callback.onError(-1, "no ");
            }
            return;
        }
        // Uses the same response handling as the layout-type variant; only the request sends a
        // custom config instead of a layout number.
        SimpleCallback broadcastCallback = new SimpleCallback(callback) {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                if (!succeeded(response)) {
                    return;
                }
                if (type == 1) {
                    if (roomInfo.skinData != null) {
                        vhilss.setRoomBroadCastBackgroundImage(roomInfo.skinData.finalVideoBackground, cropType, null);
                    }
                    liveStart(callback, rehearsal);
                } else if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
        //处理背景颜色
        setBroadcastRoomBg(type);
        vhilss.broadcastRoom(type, config, broadcastCallback);
    }

    /**
     * 处理背景颜色
     */
    public void setBroadcastRoomBg(int type) {
        // Only a type 1 broadcast with skin data resets the background image and applies the skin
        // color to both background and border. roomInfo must already be set.
        if (type == 1 && roomInfo.skinData != null) {
            vhilss.resetRoomBroadCastBackgroundImage(null);
            vhilss.setRoomBroadCastBackgroundColor(roomInfo.skinData.videoBackGroundColor, null);
            vhilss.setRoomBroadCastBorderColor(1, roomInfo.skinData.videoBackGroundColor, null);
        }
    }


    /**
     * 发送消息
     *
     * @param msg      消息内容
     * @param type     消息类型
     * @param callBack 消息发送回调
     */
    @Override
    public void sendMsg(String msg, String type, final CallBack callBack) {
        // Sending goes through the shared IM manager that initIM entered; round-table sessions
        // never call initIM here.
        NewH5ImManager.getInstance().sendMsg(msg, type, callBack);
    }

    /**
     * 发送自定义消息（發送公有mq）
     */
    @Override
    public void sendCustom(JSONObject content, final RequestCallback callback) {
        // Uninitialized state reports -1 and sends nothing.
        if (roomInfo == null || roomInfo.interact == null) {
            if (callback != null) {
                callback.onError(-1, "no roomInfo");
            }
            return;
        }
        // The content is sent with the room and channel ids, and the result is passed through
        // unchanged.
        ChatNetworkRequest.sendCustomMessage(roomInfo.interact.room_id, roomInfo.interact.channel_id, content.toString(), new CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }

    /**
     * 提问
     */
    @Override
    public void sendQuestion(String content, final RequestCallback callback) {
        // When not logged in this returns without calling back, and roomInfo must be initialized.
        if (!PelvadorSDK.isLogin()) {
            return;
        }
        ChatNetworkRequest.submitQuestion(roomInfo.interact.room_id, content, new CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }

    /**
     * 申请/取消上麦
     *
     * @param state 1 为申请，其他为取消
     */
    @Override
    public void onRaiseHand(String webinarId, int state, final RequestCallback callback) {
        // The checks run in order: not logged in gives 20004, a missing join_id gives 20003, and a
        // null context gives 20001. Then state 1 applies for the mic and any other value cancels
        // the application.
        if (!PelvadorSDK.isLogin()) {
            if (callback != null) {
                callback.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            }
            return;
        }
        if (webinarInfo != null && !TextUtils.isEmpty(webinarInfo.join_id)) {
            if (mContext != null) {
                if (state == 1) {
                    InteractNetworkRequest.apply(roomInfo.interact.room_id, new CallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            if (callback != null) {
                                callback.onError(errorCode, msg);
                            }
                        }
                    });
                } else {
                    InteractNetworkRequest.cancelApply(roomInfo.interact.room_id, new CallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            if (callback != null) {
                                callback.onError(errorCode, msg);
                            }
                        }
                    });
                }
            } else {
                if (callback != null) {
                    callback.onError(20001, ErrorCode.ERROR_MSG_INIT);
                }
            }
        } else {
            callback.onError(20003, ErrorCode.ERROR_PARAM_STR);
        }
    }

    @Override
    public void replyInvitation(String webinarId, int state, final RequestCallback callback) {
        // State 1 accepts the invitation and 2 rejects it. Any other state sends nothing and never
        // calls back.
        if (!PelvadorSDK.isLogin()) {
            callback.onError(20004, ErrorCode.ERROR_MSG_ISLOGIN);
            return;
        }
        if (webinarInfo != null && !TextUtils.isEmpty(webinarInfo.join_id)) {
            if (state == 1) {
                InteractNetworkRequest.agreeInvite(roomInfo.interact.room_id, new CallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
            } else if (state == 2) {
                InteractNetworkRequest.rejectInvite(roomInfo.interact.room_id, new CallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        if (callback != null) {
                            callback.onError(errorCode, msg);
                        }
                    }
                });
            }
        } else {
            callback.onError(20003, ErrorCode.ERROR_PARAM_STR);
        }
    }

    /**
     * 获取聊天记录
     */
    @Override
    public void acquireChatRecord(int pos, final ChatServer.ChatRecordCallback chatRecordCallback) {
        // Fetches a page of 20 records starting at pos and converts the result with the chat API's
        // history parser.
        ChatNetworkRequest.chatGetList(roomInfo.interact.room_id, pos, 20, new CallBack<ChatListData>() {
            @Override
            public void onSuccess(ChatListData t) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onDataLoaded(PelvadorNetApiFactory.createChatApi().chatHistoryNew(t));
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onFailed(errorCode, msg);
                }
            }
        });
    }

    @Override
    public void acquireChatRecord(boolean show_all, final ChatServer.ChatRecordCallback chatRecordCallback) {
        // Always reads the first page: 100 records when show_all is true, 20 otherwise.
        ChatNetworkRequest.chatGetList(roomInfo.interact.room_id, 1, show_all ? 100 : 20, new CallBack<ChatListData>() {
            @Override
            public void onSuccess(ChatListData t) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onDataLoaded(PelvadorNetApiFactory.createChatApi().chatHistoryNew(t));
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onFailed(errorCode, msg);
                }
            }
        });
    }

    /**
     * 获取聊天记录
     *
     * @param pageSize 每页条数，限制在1~100之间
     */
    @Override
    public void acquireChatRecord(int pos, int pageSize, String msgId, String anchor_path, String is_role, final ChatServer.ChatRecordCallback chatRecordCallback) {
        // The page size is clamped to 1..100 before the request. For example 0 becomes 1 and 250
        // becomes 100.
        if (pageSize > 100) {
            pageSize = 100;
        }
        if (pageSize < 1) {
            pageSize = 1;
        }

        ChatNetworkRequest.chatGetList(roomInfo.interact.room_id, pos, pageSize, msgId, anchor_path, is_role, new CallBack<ChatListData>() {
            @Override
            public void onSuccess(ChatListData t) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onDataLoaded(PelvadorNetApiFactory.createChatApi().chatHistoryNew(t));
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (chatRecordCallback != null) {
                    chatRecordCallback.onFailed(errorCode, msg);
                }
            }
        });

    }


    /**
     * Starts the live session on the server. The fourth argument is "2" for a rehearsal and "0"
     * otherwise; the result goes straight to the caller.
     */
    private void liveStart(final CallBack callback, boolean rehearsal) {
        ActivityNetworkRequest.liveStart(roomInfo.webinar.id, "", "3", rehearsal ? "2" : "0", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }


    /**
     * 取消发布
     */
    @Override
    public void unpublish(final RequestCallback callback) {
        // Hosts stop publishing locally and succeed at once. Others must first get the server's
        // ownerNoSpeak confirmation. The engine is checked again there because leaveRoom may have
        // cleared it while the request ran.
        if (vhilss == null) {
            return;
        }
        //主持人直接unpublish并返回
        if (VHInternalUtils.isHost(roomInfo.getJoin_info().role_name)) {
            vhilss.unpublish();
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        InteractNetworkRequest.ownerNoSpeak(roomInfo.interact.room_id, new CallBack() {

            @Override
            public void onSuccess(Object t) {
                if (vhilss != null) {
                    vhilss.unpublish();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(errorCode, msg);
                }
            }
        });
    }

    @Override
    public void startDocCloudRender(RequestCallback callBack) {
        // Needs the engine and interact data, otherwise 20001 with a localized message. The
        // engine's 200 means success and any other code goes to onError.
        if (vhilss == null || webinarInfo == null || webinarInfo.getWebinarInfoData() == null || webinarInfo.getWebinarInfoData().interact == null) {
            if (callBack != null) {
                callBack.onError(20001, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_video_msg_init));
            }
            return;
        }
        vhilss.startDocCloudRender(webinarInfo.getWebinarInfoData().interact.paas_app_id, webinarInfo.getWebinarInfoData().interact.channel_id, new FinishCallback() {
            @Override
            public void onFinish(int code, String message) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(code, message);
                    }
                }
            }
        });
    }

    @Override
    public void stopDocCloudRender(RequestCallback callBack) {
        // Same checks and result mapping as starting cloud rendering.
        if (vhilss == null || webinarInfo == null || webinarInfo.getWebinarInfoData() == null || webinarInfo.getWebinarInfoData().interact == null) {
            if (callBack != null) {
                callBack.onError(20001, PelvadorSDK.mContext.getString(com.pelvador.business.R.string.error_video_msg_init));
            }
            return;
        }
        vhilss.stopDocCloudRender(webinarInfo.getWebinarInfoData().interact.paas_app_id, webinarInfo.getWebinarInfoData().interact.channel_id, new FinishCallback() {
            @Override
            public void onFinish(int code, String message) {
                if (code == 200) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(code, message);
                    }
                }
            }
        });
    }

    @Override
    public void unpublished() {
        // Stops publishing locally with no server request and no callback.
        if (vhilss == null) {
            return;
        }
        vhilss.unpublish();
    }

    /**
     * 离开频道
     */
    @Override
    public void leaveRoom() {
        // After leaving, the engine is cleared, so enterRoom and publish become no-ops for this
        // instance. A later onDestroy no longer calls release on it.
        if (vhilss != null) {
            vhilss.leaveRoom();
            vhilss = null;
            LogReportManager.doReport("115043");
        }
        if (vhops != null) {
            vhops.leave();
            vhops = null;
        }
    }

    /**
     * 切换摄像头
     */
    @Override
    public void switchCamera() {
        // Without an engine or a local stream this returns silently.
        if (vhilss == null) {
            return;
        }
        if (mLocalStream == null) {
            return;
        }
        mLocalStream.switchCamera();
    }

    @Override
    public void setRoomBroadCastMixOption(JSONObject option, final RequestCallback callback) {
        // myRoom is only set by onDidConnect, so before the room connects the caller gets -1.
        if (myRoom == null) {
            if (callback != null) {
                callback.onError(-1, "on enterRoom");
            }
            return;
        }
        myRoom.setRoomBroadCastMixOption(option, null, new FinishCallback() {
            @Override
            public void onFinish(int code, String message) {
                if (callback != null) {
                    if (code == 200) {
                        callback.onSuccess();
                    } else {
                        callback.onError(code, message);
                    }
                }
            }
        });
    }

    @Override
    public Stream getLocalStream() {
        return mLocalStream;
    }

    @Override
    public void setLocalView(VHRenderView vhRenderView, Stream.PelvadorStreamType streamType, String attributes) {
        // The view is stored before the stream is built, so the new stream can attach it.
        mLocalView = vhRenderView;
        initLocalStream(streamType, attributes);
    }

    @Override
    public void setLocalView(VHRenderView vhRenderView, int streamType, String attributes) {
        // Same as the enum variant, but takes the raw stream type number.
        mLocalView = vhRenderView;
        initLocalStream(streamType, attributes);
    }

    private void initLocalStream(Stream.PelvadorStreamType type, String attributes) {
        // Converts the enum to its integer value so both setLocalView variants share one path.
        initLocalStream(type.getValue(), attributes);
    }

    //初始化本地流
    private void initLocalStream(int streamType, String attributes) {
        // Any previous stream has its views removed, stats stopped and is disposed first. Errors
        // there are printed and creation continues.
        JSONObject option = new JSONObject();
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
        try {
            int pixType;
            // mDefinition picks the resolution. Values 0 to 2 set only the size, for example 2
            // gives 320x240 with engine default bitrates. Values 3 to 5, and anything else such as
            // 7 (which falls back to 480x360), also set 200/400/600 kbps.
            switch (mDefinition) {
                case 0:
                    pixType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution192x144.getValue();
                    break;
                case 1:
                    pixType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution240x160.getValue();
                    break;
                case 2:
                    pixType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution320x240.getValue();
                    break;
                case 3:
                    pixType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution480x360.getValue();
                    option.put("minBitrateKbps", 200);
                    option.put("currentBitrateKbps", 400);
                    option.put("maxBitrateKbps", 600);
                    break;
                case 4:
                    pixType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution570x432.getValue();
                    option.put("minBitrateKbps", 200);
                    option.put("currentBitrateKbps", 400);
                    option.put("maxBitrateKbps", 600);
                    break;
                case 5:
                    pixType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution640x480.getValue();
                    option.put("minBitrateKbps", 200);
                    option.put("currentBitrateKbps", 400);
                    option.put("maxBitrateKbps", 600);
                    break;
                default:
                    pixType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution480x360.getValue();
                    option.put("minBitrateKbps", 200);
                    option.put("currentBitrateKbps", 400);
                    option.put("maxBitrateKbps", 600);
                    break;
            }
            option.put("streamType", streamType);
            option.put("frameResolutionType", pixType);
            // A single spatial layer here, unlike the two layers in the public initLocalStream.
            option.put("numSpatialLayers", 1);
            //分享流不参与混音混画
            if (streamType == 5) {
                // Type 5 streams are kept out of both audio and video mixing.
                option.put("mixAudio", false);
                option.put("mixVideo", false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An inherited localStreamOption with a non-empty frameResolutionType replaces the whole
        // built option, including streamType and the mix flags.
        if (localStreamOption != null && !TextUtils.isEmpty(localStreamOption.optString("frameResolutionType"))) {
            mLocalStream = vhilss.createLocalStream(localStreamOption, injectAttributes(attributes));
        } else {
            mLocalStream = vhilss.createLocalStream(option, injectAttributes(attributes));
        }

        // A type 5 stream is created with its audio muted.
        if (streamType == 5) {
            if (mLocalStream != null) {
                mLocalStream.muteAudio(null);
            }
        }
        // The stored view is attached only to a stream that has video, and existing views are
        // removed first so it is not attached twice.
        if (mLocalStream != null && mLocalStream.hasVideo()) {
            mLocalStream.removeAllRenderView();
            if (mLocalView != null) {
                mLocalStream.addRenderView(mLocalView);
            }

        }
        // Beauty is switched on for every type except 5. When the permission denied it, the
        // three-second checker turns it off again.
        VHBeautifyKit.getInstance().setBeautifyEnable(streamType != 5);
    }

    /**
     * Fills avatar, nickName and role only when they are absent, so caller values win. Example:
     * {"role":"x"} gains avatar and nickName but keeps role x. Empty input starts from {}, and a
     * parse failure returns the input unchanged.
     */
    private String injectAttributes(String attributes) {
        if (TextUtils.isEmpty(attributes)) {
            attributes = new JSONObject().toString();
        }
        try {
            JSONObject object = new JSONObject(attributes);
            if (!object.has("avatar")) {
                object.put("avatar", VHSupportUtils.getHeaderIcon(webinarInfo.getWebinarInfoData()));
            }
            if (!object.has("nickName")) {
                object.put("nickName", roomInfo.getJoin_info().getNickname());
            }
            if (!object.has("role")) {
                object.put("role", roomInfo.getJoin_info().getRole_name());
            }
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attributes;
    }

    /**
     * 禁用/启用 音视频设备
     *
     * @param device   设备类型
     * @param status   设备状态
     * @param callback 回调
     */
    @Override
    public void switchDevice(int device, int status, RequestCallback callback) {
        // Acts on this user's own id and turns the device and status numbers into strings for the
        // request.
        switchDevice(roomInfo.join_info.third_party_user_id, String.valueOf(device), String.valueOf(status), callback);
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // Teardown order: stop the beauty timer, clear the publisher set, release the engine,
        // dispose the local stream (the field keeps its reference), detach the IM listener, leave
        // IM when allowed, then release the view and leave the board.
        if (beautyCheckerHandler != null) {
            beautyCheckerHandler.removeCallbacks(beautyCheckRun);
        }
        if (null != mPublishingUsers) {
            mPublishingUsers.clear();
        }
        if (vhilss != null) {
            vhilss.release();
        }
        if (mLocalStream != null) {
            mLocalStream.stopStats();
            mLocalStream.dispose();
        }
        if (vssMessageListener != null) {
            NewH5ImManager.getInstance().removeMessageListener(vssMessageListener);
        }
        // When the flag is false, IM is left only if no other listener is still registered with
        // the shared manager.
        if (leaveRoom) {
            NewH5ImManager.getInstance().leaveRoom();
        } else {
            if (NewH5ImManager.getInstance().getMessageListenerListSize() < 1) {
                NewH5ImManager.getInstance().leaveRoom();
            }
        }
        if (mLocalView != null) {
            mLocalView.release();
            mLocalView = null;
        }
        if (vhops != null) {
            vhops.leave();
            vhops = null;
        }
    }

    /**
     * Set by onDidConnect; setRoomBroadCastMixOption needs it.
     */
    private Room myRoom = null;

    //房间监听
    private class RoomListener implements Room.RoomDelegate {
        /**
         * RoomListener receives engine events on the engine's threads. State changes such as
         * subscribing, updating mPublishingUsers and switchDef happen right away, while app
         * callbacks are posted to the main thread. On connect, remote streams are subscribed only
         * outside round-table mode, but internal streams are always subscribed.
         */
        @Override
        public void onDidConnect(final Room room, final JSONObject jsonObject) {
            myRoom = room;
            if (!round) {
                for (Stream stream : room.getRemoteStreams()) {
                    room.subscribe(stream);
                }
            }

            for (Stream stream : room.getRemoteInternalStreams()) {
                room.subscribe(stream);
            }
            // Both the old and the newer callback interfaces get the connect event, the old one
            // without arguments.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallback != null) {
                        roomCallback.onDidConnect();
                    }
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidConnect(room, jsonObject);
                    }
                }
            });
            VLog.d(TAG, "onDidConnect");
        }

        @Override
        public void onDidError(final Room room, final Room.VHRoomErrorStatus vhRoomErrorStatus, final String reason) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallback != null) {
                        roomCallback.onDidError();
                    }
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidError(room, vhRoomErrorStatus, reason);
                    }
                }
            });
            VLog.e(TAG, "onDidError");
            // The error status and reason are reported together as one text value.
            LogReportManager.doReport("115045", new String[]{"reason"}, new String[]{vhRoomErrorStatus.toString() + ": " + reason});
        }

        @Override
        public void onDidPublishStream(final Room room, final Stream stream) {

            // Publishing adds the user to the set, then switchDef recalculates the camera format
            // from the new count.
            mPublishingUsers.add(stream.userId);
            switchDef();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallback != null) {
                        roomCallback.onDidPublishStream();
                    }
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidPublishStream(room, stream);
                    }
                }
            });
            VLog.d(TAG, "onDidPublishStream");
        }

        @Override
        public void onDidInternalStreamAdded(final Room room, final Stream stream) {
            // Internal streams added later are subscribed only outside round-table mode, unlike
            // those present at connect time.
            if (!round) {
                room.subscribe(stream);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidInternalStreamAdded(room, stream);
                    }
                    if (roomCallback != null) {
                        roomCallback.onDidInternalStreamAdded(room, stream);
                    }
                }
            });
        }

        @Override
        public void onDidInternalStreamRemoved(final Room room, final Stream stream) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidInternalStreamRemoved(room, stream);
                    }
                    if (roomCallback != null) {
                        roomCallback.onDidInternalStreamRemoved(room, stream);
                    }
                }
            });
        }

        @Override
        public void onDidInternalStreamFailed(final Room room, final Stream stream, final JSONObject jsonObject) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidInternalStreamFailed(room, stream, jsonObject);
                    }
                    if (roomCallback != null) {
                        roomCallback.onDidInternalStreamFailed(room, stream, jsonObject);
                    }
                }
            });
        }

        @Override
        public void onDidUnPublishStream(final Room room, final Stream stream) {

            // The user leaves the set but switchDef is not called here, so the next switchDef call
            // uses the smaller count.
            mPublishingUsers.remove(stream.userId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallback != null) {
                        roomCallback.onDidUnPublishStream();
                    }
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidUnPublishStream(room, stream);
                    }
                }
            });
            VLog.d(TAG, "onDidUnPublishStream");
        }

        @Override
        public void onDidSubscribeStream(final Room room, final Stream stream) {
            // Subscribed users also count toward mPublishingUsers, so remote senders affect the
            // guest resolution.
            if (stream != null) {
                mPublishingUsers.add(stream.userId);
            }
            switchDef();
            // Outside round-table mode a fresh render view is created on the main thread, attached
            // in place of any earlier views, and given to the old callback.
            if (!round) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        final VHRenderView vhRenderView = new VHRenderView(mContext);
                        vhRenderView.init(null, null);
                        stream.removeAllRenderView();
                        stream.addRenderView(vhRenderView);
                        if (roomCallback != null) {
                            roomCallback.onDidSubscribeStream(stream, vhRenderView);
                        }
                    }
                });
            }
            // The newer callback is posted separately and fires in every mode.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidSubscribeStream(room, stream);
                    }
                }
            });
            VLog.d(TAG, "onDidSubscribeStream");
        }

        @Override
        public void onDidUnSubscribeStream(final Room room, final Stream stream) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidUnSubscribeStream(room, stream);
                    }
                }
            });
            VLog.d(TAG, "onDidUnSubscribeStream");
        }

        @Override
        public void onDidChangeStatus(final Room room, final Room.VHRoomStatus vhRoomStatus) {
            // The status change is posted to both interfaces and its text reported.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallback != null) {
                        roomCallback.onDidRoomStatus(room, vhRoomStatus);
                    }
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidChangeStatus(room, vhRoomStatus);
                    }
                }
            });
            VLog.d(TAG, "onDidChangeStatus");
            LogReportManager.doReport("115046", new String[]{"status"}, new String[]{vhRoomStatus.toString()});
        }

        @Override
        public void onDidAddStream(final Room room, final Stream stream) {
            // New remote streams are subscribed only outside round-table mode. Only the newer
            // callback hears of the addition; the old one gets the stream later through
            // onDidSubscribeStream.
            if (!round) {
                room.subscribe(stream);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidAddStream(room, stream);
                    }
                }
            });

            VLog.d(TAG, "onDidAddStream");
        }


        @Override
        public void onDidRemoveStream(final Room room, final Stream stream) {

            // Removal shrinks the set and recalculates the camera format at once.
            mPublishingUsers.remove(stream.userId);
            switchDef();

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallback != null) {
                        roomCallback.onDidRemoveStream(room, stream);
                    }
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidRemoveStream(room, stream);
                    }
                }
            });
            VLog.d(TAG, "onDidRemoveStream");

        }

        @Override
        public void onDidUpdateOfStream(final Stream stream, final JSONObject jsonObject) {
            // Stream updates go to both interfaces with the raw JSON.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onDidUpdateOfStream(stream, jsonObject);
                    }
                    if (roomCallback != null) {
                        roomCallback.onDidUpdateOfStream(stream, jsonObject);
                    }
                }
            });
            VLog.d(TAG, "onDidUpdateOfStream");
        }

        @Override
        public void onReconnect(final int total, final int attempt) {
            // total and attempt are passed through as the engine reports them.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onReconnect(total, attempt);
                    }
                }
            });
            VLog.d(TAG, "onReconnect: " + attempt + "/" + total);
        }

        @Override
        public void onStreamMixed(final JSONObject jsonObject) {
            // Mix results go only to the newer callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (roomCallbackV2 != null) {
                        roomCallbackV2.onStreamMixed(jsonObject);
                    }
                }
            });
            VLog.e(TAG, "onStreamMixed");
        }
    }

    @Override
    public Stream initLocalStream(JSONObject config, String attributes) {
        // Unlike the private variant, this does not inject attributes, attach the stored view or
        // mute type 5, and it always turns beauty on. It returns null without an engine.
        if (vhilss == null) {
            return null;
        }

        if (mLocalStream != null) {
            mLocalStream.stopStats();
            mLocalStream.dispose();
            mLocalStream = null;
        }

        String join_id = "";
        JSONObject option = config;
        // With no config, role "1" gets 640x480 at 400/700/1000 kbps and other roles get 480x360
        // with engine default bitrates, both with two spatial layers.
        if (option == null) {
            option = new JSONObject();
            try {
                join_id = getUserId();
                //标准流
                if ("1".equals(roomInfo.getJoin_info().getRole_name())) {//主持人
                    option.put("minBitrateKbps", 400);
                    option.put("currentBitrateKbps", 700);
                    option.put("maxBitrateKbps", 1000);
                    option.put("frameResolutionType", Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution640x480.getValue());
                } else {
                    option.put("frameResolutionType", Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution480x360.getValue());

                }
                option.put("streamType", Stream.PelvadorStreamType.PelvadorStreamTypeAudioAndVideo.getValue());
                option.put("numSpatialLayers", 2);
            } catch (Exception e) {
                e.printStackTrace();
                // The old stream was already cleared above, so an error here returns null.
                return mLocalStream;
            }
        }
        mLocalStream = vhilss.createLocalStream(option, attributes);
        // join_id is only looked up when config was null. With a caller config, an empty userId is
        // just set to the empty string.
        if (mLocalStream != null && TextUtils.isEmpty(mLocalStream.userId)) {
            mLocalStream.userId = join_id;
        }
        VHBeautifyKit.getInstance().setBeautifyEnable(true);
        return mLocalStream;
    }

    /**
     * Tries the webinar user id first, then the join id, then the third-party id, stopping at the
     * first non-empty one. An exception, such as missing webinar data, keeps what was found so
     * far, and a null roomInfo gives "".
     */
    String getUserId() {
        String join_id = "";
        try {
            if (roomInfo != null) {
                join_id = roomInfo.getWebinar().getUserinfo().user_id;
                if (TextUtils.isEmpty(join_id)) {
                    join_id = roomInfo.getJoin_info().getJoin_id();
                }
                if (TextUtils.isEmpty(join_id)) {
                    join_id = roomInfo.getJoin_info().getThird_party_user_id();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return join_id;
    }

    /**
     * 同意申请连麦
     */
    @Override
    public void agreeApply(String roomJoinId, final RequestCallback callBack) {
        // This and the delegating methods below pass mRoomId from initData, so before init they
        // send a null room id.
        mInteractiveApi.agreeApply(mRoomId, roomJoinId, callBack);
    }

    /**
     * 拒绝申请连麦
     */
    @Override
    public void rejectApply(String roomJoinId, final RequestCallback callBack) {
        mInteractiveApi.rejectApply(mRoomId, roomJoinId, callBack);
    }

    /**
     * 拒绝邀请连麦
     */
    @Override
    public void rejectInvite(final RequestCallback callBack) {
        mInteractiveApi.rejectInvite(mRoomId, callBack);
    }

    @Override
    public void agreeInvite(RequestCallback callBack) {
        mInteractiveApi.agreeInvite(mRoomId, callBack);
    }

    @Override
    public void switchDevice(String roomJoinId, String device, String status, RequestCallback callback) {
        mInteractiveApi.setDeviceStatus(mRoomId, roomJoinId, device, status, callback);
    }

    @Override
    public void getDocList(int pos, int count, String keyword, RequestDataCallbackV2<DocListInfoData> callback) {
        // Document listing is the one call that also needs the webinar id.
        mInteractiveApi.getDocList(mWebinarId, mRoomId, pos, count, keyword, callback);
    }

    @Override
    public void setMainSpeaker(String roomJoinId, RequestCallback callback) {
        mInteractiveApi.setMainSpeaker(mRoomId, roomJoinId, callback);
    }

    @Override
    public void downMic(String roomJoinId, RequestCallback callback) {
        mInteractiveApi.downMic(mRoomId, roomJoinId, callback);
    }

    @Override
    public void invite(String roomJoinId, RequestCallback callback) {
        mInteractiveApi.inviteUserSpeak(mRoomId, roomJoinId, callback);
    }

    @Override
    public void getLimitUserList(int pos, int count, RequestDataCallbackV2<UserStateListData> callback) {
        mInteractiveApi.getLimitUserList(mRoomId, pos, count, callback);
    }

    @Override
    public void getOnlineUserList(int pos, int count, RequestDataCallbackV2<UserStateListData> callback) {
        mInteractiveApi.getOnlineUserList(mRoomId, pos, count, callback);
    }

    @Override
    public void setKickOut(String roomJoinId, String status, RequestCallback callback) {
        // Kick-out and ban also send the cached channel id.
        mInteractiveApi.setKickOut(mRoomId, mChannelId, roomJoinId, status, callback);
    }

    @Override
    public void setBanned(String roomJoinId, String status, RequestCallback callback) {
        mInteractiveApi.setBanned(mRoomId, mChannelId, roomJoinId, status, callback);
    }

    @Override
    public void setUserNoSpeak(RequestCallback callback) {
        mInteractiveApi.setUserNoSpeak(mRoomId, callback);
    }

    @Override
    public void cancelApply(RequestCallback callback) {
        mInteractiveApi.cancelApply(mRoomId, callback);
    }

    @Override
    public void apply(RequestCallback callBack) {
        mInteractiveApi.apply(mRoomId, callBack);
    }

    @Override
    public void setHandsUp(String status, RequestCallback callback) {
        mInteractiveApi.setHandsUp(mRoomId, status, callback);
    }

    @Override
    public void setReconnectTimes(int times) {
        // Negative values are ignored and zero is passed on; init already set 2.
        if (vhilss == null) {
            return;
        }
        if (times < 0) {
            return;
        }
        vhilss.setReconnectTimes(times);
    }

    /**
     * 设置本地流美颜开关
     *
     * @param enable 美颜开关 true:开启,false:关闭
     */
    @Override
    public void setEnableBeautify(boolean enable) {
        // Without an engine or a local stream the beauty switch is ignored silently.
        if (null == vhilss) {
            return;
        }
        if (mLocalStream == null) {
            return;
        }
        mLocalStream.setEnableBeautify(enable);
    }

    /**
     * 设置本地流美颜等级
     *
     * @param level 美颜等级
     */
    @Override
    public void setBeautifyLevel(int level) {
        // Same silent no-op rules as the beauty switch.
        if (null == vhilss) {
            return;
        }
        if (mLocalStream == null) {
            return;
        }
        mLocalStream.setBeautifyLevel(level);
    }

    /**
     * 强制用户离开
     *
     * @param webinarInfo 要强制离开的用户的webinarInfo
     * @param callback    回调
     */
    @Override
    public void forceLeaveRoom(WebinarInfo webinarInfo, final RequestCallback callback) {
        // Works on the given webinarInfo, which may be another user's. It uses that object's
        // vss_room_id, whereas the recovery in initData uses the session's inav_id.
        if (webinarInfo == null || webinarInfo.getWebinarInfoData() == null ||
                webinarInfo.getWebinarInfoData().interact == null || webinarInfo.getWebinarInfoData().join_info == null) {
            if (callback != null) {
                callback.onError(20001, ErrorCode.ERROR_MSG_INIT);
            }
            return;
        }
        VHInteractiveApi.forceLeaveRoom(webinarInfo.vss_room_id, webinarInfo.getWebinarInfoData().interact.paas_access_token, webinarInfo.getWebinarInfoData().join_info.third_party_user_id, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(-1, "error network,please try later！");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The callback runs on the HTTP client's thread. Code 200 is success, another code
                // passes the body's msg, and an unreadable body gives -1.
                try {
                    String content = response.body().string();
                    JSONObject result = new JSONObject(content);
                    String msg = result.optString("msg");
                    int code = result.optInt("code");
                    if (code == 200) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    } else if (callback != null) {
                        callback.onError(code, msg);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(-1, "Request data exception");
                    }
                }
            }
        });
    }
}
