/*
 * Defines the abstract room instance that concrete interactive implementations extend. It holds
 * the shared setup state: context, local stream option, webinar info, listener, definition and
 * echo-canceller flags. It declares the abstract room, publish, chat and device operations and
 * gives empty defaults for the optional ones. Both callback fields start as no-op instances, so
 * subclasses can call them before any app callback is set. Interactive-API methods not redeclared
 * here keep RtcInternal's empty bodies.
 */
package com.pelvador.business_interactive;

import android.content.Context;

import com.pelvador.business.ChatServer;
import com.pelvador.business.MessageServer;
import com.pelvador.business.data.RequestCallback;
import com.pelvador.business.data.WebinarInfo;
import com.pelvador.business_interactive.internal.VHInteractiveListener;
import com.pelvador.ilss.VHInteractive;
import com.pelvador.vhallrtc.client.Room;
import com.pelvador.vhallrtc.client.Stream;
import com.pelvador.vhallrtc.client.VHRenderView;
import com.pelvador.vhss.CallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互动实例的抽象基类
 */
public abstract class Rtc extends RtcInternal {
    protected Context mContext;
    /**
     * Null until setLocalStreamOption stores a value; this class never reads it itself.
     */
    protected JSONObject localStreamOption = null;
    protected WebinarInfo webinarInfo;
    protected VHInteractiveListener listener = null; // 业务层接口

    /**
     * Stored as given by setDefinition with no range check; this class only holds the value.
     */
    protected int mDefinition = 3;
    protected boolean softEchoCanceller;
    protected boolean mAutoDefinition = true;

    //app业务层接口
    public interface  RoomCallback{

        void onDidConnect();

        void onDidError();

        void onDidPublishStream();

        void onDidUnPublishStream();

        void onDidSubscribeStream(Stream stream, VHRenderView renderView);

        void onDidRoomStatus(Room room, Room.VHRoomStatus status);

        void onDidRemoveStream(Room room, Stream stream);

        default  void onDidUpdateOfStream(Stream stream, JSONObject jsonObject) {
        }

        default  void onDidInternalStreamAdded(Room room, Stream stream){};
        default  void onDidInternalStreamRemoved(Room room, Stream stream){};
        default  void onDidInternalStreamFailed(Room room, Stream vhStream, JSONObject reason){};
    }

    /**
     * Adds no methods to Room.RoomDelegate, so any implementation is a full room delegate under
     * the Rtc type name.
     */
    public interface  RoomCallbackV2 extends Room.RoomDelegate {
    }
    /**
     * Starts as a no-op implementation, so calls through this field do nothing instead of failing
     * on null until a subclass replaces it.
     */
    protected RoomCallback roomCallback = new SimpleRoomCallBack();

    /**
     * Same no-op default for the delegate-style callback.
     */
    protected RoomCallbackV2 roomCallbackV2 = new SimpleRoomCallbackV2();

    protected ChatServer.Callback mChatCallback;

    protected MessageServer.Callback messageCallback;


    /**
     * Returns null unless a subclass overrides it, so callers have to handle null.
     */
    public VHInteractive getVhilss(){
        return null;
    };


    public void setLocalStreamOption(JSONObject option) {
        this.localStreamOption = option;
    }

    public void setCropType(int type){}

    public WebinarInfo getWebinarInfo() {
        return webinarInfo;
    }

    public abstract void enterRoom();
    public abstract void publish();
    /**
     * Redeclared abstract over RtcInternal's empty body, which makes each concrete subclass
     * provide its own document cloud render start; the same holds for the stop below.
     */
    @Override
    public abstract void startDocCloudRender(RequestCallback callBack);
    @Override
    public abstract void stopDocCloudRender(RequestCallback callBack);
    public abstract void sendQuestion(String text, RequestCallback callBack);
    public abstract void onRaiseHand(String webinarId, int type, RequestCallback callBack);
    public abstract void replyInvitation(String webinarId, int type, RequestCallback callBack);

    public abstract void acquireChatRecord(boolean show_all, ChatServer.ChatRecordCallback callback);

    public abstract void acquireChatRecord(int page, ChatServer.ChatRecordCallback callback);

    public abstract void acquireChatRecord(int page, int limit, String msgId, String anchor_path, String is_role, ChatServer.ChatRecordCallback callback);



    public void sendCustom(JSONObject custom, RequestCallback callBack) {}
    /**
     * Delegates to the four-argument overload with isDistribution false; that overload does
     * nothing here unless overridden.
     */
    public void broadCastRoom(int type, int mixLayoutMode, CallBack callback){
        broadCastRoom(type, mixLayoutMode, false, callback);
    }
    public void broadCastRoom(int type, int mixLayoutMode, boolean isDistribution, CallBack callback) {}
    /**
     * Delegates to the JSON overload below with soft set to false; that overload is also a no-op
     * in this class.
     */
    public void broadCastRoom(int type, JSONObject mixLayoutJson, CallBack callback){
        broadCastRoom(type, mixLayoutJson,false,callback);
    }
    public void setMixLayoutMode(int layoutMode,CallBack callBack){
    };

    public void broadCastRoom(int type, JSONObject mixLayoutJson, boolean soft, CallBack callback) {
    }

    public void sendMsg(String msg,String type,CallBack callBack){}
    /**
     * The default builds no stream and returns null.
     */
    public Stream initLocalStream(JSONObject option, String attrs) {
        return null;
    }
    public void unpublished() {}
    public abstract void unpublish(RequestCallback callBack);
    public abstract void leaveRoom();
    public abstract void switchCamera();
    public abstract void setReconnectTimes(int times);
    public abstract void setRoomBroadCastMixOption(JSONObject jsonObject, RequestCallback callback);
    public void setDefinition(int definition){
        this.mDefinition = definition;
    }
    public abstract Stream getLocalStream();
    public void initWebinarInfo(WebinarInfo webinarInfo,RequestCallback callBack){

    }
    public abstract void setLocalView(VHRenderView renderView, Stream.PelvadorStreamType streamType,String attrs);
    public abstract void setLocalView(VHRenderView renderView, int streamType, String attrs);
    public abstract void switchDevice(int device, int status, RequestCallback callBack);
    public abstract void forceLeaveRoom(WebinarInfo info, RequestCallback callBack);

    public abstract void onDestroy();

    /**
     * Builds a single-entry stream mix config. For example, (true, false, "s1") gives
     * {"config":[{"mixOption":{"mixAudio":true,"mixVideo":false},"streamID":"s1"}]}.
     */
    public JSONObject getMaxJson(boolean mixAudio, boolean mixVideo, String streamId) {
        JSONObject json = new JSONObject();
        JSONObject liveJson = new JSONObject();
        JSONObject option = new JSONObject();
        JSONArray list = new JSONArray();
        try {
            option.put("mixAudio", mixAudio);
            option.put("mixVideo", mixVideo);
            liveJson.put("mixOption", option);
            liveJson.put("streamID", streamId);
            list.put(liveJson);
            json.put("config", list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }
}
