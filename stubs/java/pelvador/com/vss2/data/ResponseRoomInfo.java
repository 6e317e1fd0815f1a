// Stand-in for the legacy vss2 module's room info (the SDK's vss2 module is not part of this repository).
package pelvador.com.vss2.data;

public class ResponseRoomInfo {
    public String third_party_user_id;
    public String role_name;
    public String nick_name;
    public String inav_id;
    public String paas_access_token;
    public String room_id;
    public String channel_id;

    public String getThird_party_user_id() {
        return third_party_user_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getInav_id() {
        return inav_id;
    }

    public String getPaas_access_token() {
        return paas_access_token;
    }
}
