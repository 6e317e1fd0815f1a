/*
 * Runs one publisher's session in an RTC room. The constructor builds a Room that shares one
 * EglBase with the local stream and with the render views created here, and it attaches
 * RoomListener as the delegate. Callers set the definition, then call setLocalView to build the
 * local stream, enterRoom to connect and start audio routing, and publish. unpublish, leaveRoom
 * and destory unwind these steps. RoomListener subscribes to each remote stream it sees and
 * forwards selected events to the app's Rtc.RoomCallback, posting view work to the Handler of the
 * constructing thread.
 */
package com.pelvador.business_interactive;

import android.content.Context;
import android.os.Handler;

import com.pelvador.logmanager.VLog;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.pelvador.vhallrtc.common.AppRTCAudioManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.vhwebrtc.EglBase;

/**
 * Rtc 本地码流类
 * 为推流提供接口
 */
public class VHILSS {
    private static final String TAG = "VHILSS";
    /**
     * Constants for callers; initLocalStream switches on SD, 1 and HD, and UHD falls to the
     * default 192x144.
     */
    public static final int SD = 0;
    public static final int HD = 2;
    public static final int UHD = 5;
    /**
     * Created once in the constructor and shared by the room, the local stream and subscribed
     * render views; destory releases it.
     */
    private EglBase mRootEglBase;
    protected Room mRoom;
    protected Stream mLocalStream;
    private VHRenderView mLocalView;
    private Context mContext;
    /**
     * Read only when initLocalStream builds a stream, so a later change has no effect until
     * setLocalView runs again.
     */
    private int mDefinition = 1;
    private Rtc.RoomCallback roomCallback;
    /**
     * Bound to the Looper of the thread that runs the constructor; every task posted below runs
     * there, in posting order.
     */
    private Handler handler;
    private AppRTCAudioManager audioManager;
    /**
     * Tracks whether audioManager.start was posted, so destory only posts a stop when one is
     * pending; the stop then runs after the start on the same handler.
     */
    private boolean isAudioManagerRunning = false;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public VHILSS(Context context, boolean openSoftEC, Rtc.RoomCallback roomCallback) {
        // Both are required because the room and audio manager are built from the context, and
        // every forwarded event calls roomCallback without a null check.
        if (context == null || roomCallback == null) {
            throw new IllegalArgumentException("arguments should not be null");
        }

        mContext = context;
        // new Handler() needs a Looper on the current thread, so the constructor fails unless it
        // runs on one, such as the main thread.
        handler = new Handler();
        this.roomCallback = roomCallback;
        mRootEglBase = EglBase.create();
        mRoom = new Room(mContext,
                null,
                openSoftEC,//是否采用软回音消除
                mRootEglBase,
                false,
                false);
        // Room events go to RoomListener, which is the only path by which roomCallback is reached.
        mRoom.setRoomDeleagte(new RoomListener());
        audioManager = AppRTCAudioManager.create(context);
    }

    public EglBase getEglBase() {
        return mRootEglBase;
    }

    /**
     * \if ENGLISH
     * Set the clarity for publishing. Must(!!) be set before setLocalView.
     * @else
     * 设置推流的清晰度。必须在setLocalView 之前设置
     * \endif
     * @param type 清晰度。<br></br>
     *              0 画质为标清(192x144)<br></br>
     *              1 320x240<br></br>
     *              2 画质为高清(480x360)<br></br>
     *              其他值按192x144处理<br></br>
     */
    public void setDefinition(int type) {
        mDefinition = type;
    }

    /**
     * Keeps the view for the new stream, then rebuilds the local stream; the view is attached only
     * if that stream has video.
     */
    public void setLocalView(VHRenderView renderView, Stream.PelvadorStreamType streamType, String userAtr) {
        mLocalView = renderView;
        initLocalStream(streamType, userAtr);
    }

    /**
     * The int stream type is passed through unchanged, while the enum overload first converts it
     * with getValue.
     */
    public void setLocalView(VHRenderView renderView, int streamType, String userAtr) {
        mLocalView = renderView;
        initLocalStream(streamType, userAtr);
    }

    private void initLocalStream(Stream.PelvadorStreamType streamType, String userAtr) {
        initLocalStream(streamType.getValue(), userAtr);
    }

    private void initLocalStream(int streamType, String userAtr) {
        // Any earlier stream is stopped and disposed before it is replaced, so calling
        // setLocalView again swaps streams without leaving the old one running.
        if (mLocalStream != null) {
            mLocalStream.stopStats();
            mLocalStream.dispose();
            mLocalStream = null;
        }

        JSONObject localStreamOption = new JSONObject();
        int frameResolutionType;
        try {
            // For example, mDefinition 2 selects 480x360 and adds bitrate bounds of 200, 400 and
            // 600 kbps. 0, 1 and any other value set only the resolution, with no bitrate keys.
            switch (mDefinition) {
                case SD:
                    frameResolutionType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution192x144.getValue();
                    break;
                case 1:
                    frameResolutionType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution320x240.getValue();
                    break;
                case HD:
                    frameResolutionType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution480x360.getValue();
                    localStreamOption.put("minBitrateKbps", 200);
                    localStreamOption.put("currentBitrateKbps", 400);
                    localStreamOption.put("maxBitrateKbps", 600);
                    break;
                default:
                    frameResolutionType = Stream.PelvadorFrameResolutionValue.PelvadorFrameResolution192x144.getValue();
                    break;
            }

            // These keys are written in every case. A JSONException is only printed, and the
            // stream is still built from whatever was put.
            localStreamOption.put("streamType", streamType);
            localStreamOption.put("frameResolutionType", frameResolutionType);
            localStreamOption.put("numSpatialLayers", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Built from the room's peer connection factory and the shared EglBase; userAtr is passed
        // through as given.
        mLocalStream = new Stream(mContext,
                mRootEglBase,
                mRoom.getPeerConnectionFactory(),
                localStreamOption,
                userAtr);

        // Audio-only streams get no view. For video, existing views are removed first so
        // mLocalView is the only one rendering it.
        if (mLocalStream.hasVideo()) {
            mLocalStream.removeAllRenderView();
            mLocalStream.addRenderView(mLocalView);
        }
    }

    public Stream getLocalStream() {
        return mLocalStream;
    }

    /**
     * 连接房间
     *
     * @param token 连接房间的token
     */
    protected void enterRoom(String token, String extend) {
        // Does nothing if mRoom is null; the connect call is made before audio routing is started.
        if (mRoom != null) {
            mRoom.connectWithEncodedToken(token, extend);
                // audioManager.start runs later on the handler's thread, but the flag is set
                // straight away on the calling thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        audioManager.start(null);
                    }
                });
                isAudioManagerRunning = true;
        }

    }

    public void publish(String name, String id) {
        // Returns silently when setLocalView has not created a stream yet, so publishing must
        // follow setLocalView.
        if (mLocalStream == null || mRoom == null) {
            return;
        }

        // For example, name "host" and id "42" give the attributes
        // {"name":"host","actualName":"42","type":"publisher"}, which are set on the stream just
        // before publishing.
        JSONObject userAtr = new JSONObject();
        try {
            userAtr.put("name", name);
            userAtr.put("actualName", id);
            userAtr.put("type", "publisher");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mLocalStream.setAttributes(userAtr.toString());

        mRoom.publish(mLocalStream);
    }

    public void unpublish() {
        // Only stops statistics on the local stream; the stream is not disposed, so a later
        // publish can reuse it.
        if (mLocalStream != null) {
            mLocalStream.stopStats();
        }

        if (mRoom != null) {
            mRoom.unpublish();
        }
    }


    /**
     * 退出房间，并停止音频管理
     */
    protected void leaveRoom() {
        // Leaves the room without disposing it and posts the audio stop behind any pending start.
        // It clears the flag so destory does not post a second stop.
        if (mRoom != null) {
            mRoom.leave();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    audioManager.stop();
                }
            });
            isAudioManagerRunning = false;
        }
    }

    /**
     * 销毁方法
     */
    protected void destory() {
        // Teardown runs in this order: local stream, then room leave and dispose, then the audio
        // stop if one is pending, then the local view.
        if (mLocalStream != null) {
            mLocalStream.stopStats();
            mLocalStream.dispose();
        }

        if (mRoom != null) {
            mRoom.leave();
            mRoom.dispose();

            if (isAudioManagerRunning) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        audioManager.stop();
                    }
                });
            }

        }

        if (mLocalView != null) {
            mLocalView.release();
        }

        // Released after the stream, room and view that were created with it have been torn down.
        mRootEglBase.release();
    }


    /**
     * Room delegate that auto-subscribes remote streams and passes a subset of events on to
     * roomCallback. Internal-stream, unsubscribe, update, reconnect and mix events are only logged
     * or ignored and never reach it, so RoomCallback's default methods are not called from here.
     */
    private class RoomListener implements Room.RoomDelegate {
        @Override
        public void onDidConnect(Room room, JSONObject jsonObject) {
            VLog.e(TAG, " onDidConnect " + jsonObject.toString());
            // Streams already in the room when the connection completes are subscribed before the
            // app hears onDidConnect.
            for (Stream stream : room.getRemoteStreams()) {
                room.subscribe(stream);
                VLog.e(TAG, "Stream Object: " + stream.getUserAttributes());
            }
            roomCallback.onDidConnect();
        }

        @Override
        public void onDidError(Room room, Room.VHRoomErrorStatus vhRoomErrorStatus, String error) {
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
        public void onDidInternalStreamFailed(Room room, Stream vhStream, JSONObject reason) {

        }

        @Override
        public void onDidUnPublishStream(Room room, Stream stream) {
            VLog.e(TAG, " onDidUnPublishStream " + stream);
            roomCallback.onDidUnPublishStream();
        }

        @Override
        public void onDidSubscribeStream(Room room, Stream stream) {
            VLog.e(TAG, " onDidSubscribeStream " + stream);
            // 为该流增加vhallRenderView进行渲染
            handler.post(new Runnable() {
                @Override
                public void run() {
                    VHRenderView newRenderView = new VHRenderView(mContext);
                    newRenderView.init(getEglBase().getEglBaseContext(), null);
                    stream.removeAllRenderView();
                    stream.addRenderView(newRenderView);
                    roomCallback.onDidSubscribeStream(stream, newRenderView);
                }
            });
        }

        @Override
        public void onDidUnSubscribeStream(Room room, Stream stream) {
            VLog.e(TAG, " onDidUnSubscribeStream " + stream);
        }

        /**
         * Forwarded directly rather than posted, so this runs on whatever thread the room uses for
         * delegate calls.
         */
        @Override
        public void onDidChangeStatus(Room room, Room.VHRoomStatus vhRoomStatus) {
            roomCallback.onDidRoomStatus(room, vhRoomStatus);
        }

        @Override
        public void onDidAddStream(Room room, Stream stream) {
            VLog.e(TAG, " onDidAddStream " + stream);
            VLog.e(TAG, "Stream Object: " + stream.getUserAttributes());
            // Each newly added stream is subscribed automatically; its view arrives later through
            // onDidSubscribeStream.
            room.subscribe(stream);
        }

        @Override
        public void onDidRemoveStream(Room room, Stream stream) {
            VLog.e(TAG, " onDidRemoveStream " + stream);
            // Posted like the subscribe callback, so a removal reaches the app after any subscribe
            // already queued for the same stream.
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
        public void onReconnect(int current,int max) {

        }

        @Override
        public void onStreamMixed(JSONObject jsonObject) {

        }
    }

}
