// Stand-in for the vhss module's webinar data (the SDK's vhss module is not part of this repository).
// Filled by com.pelvador.standin.ApiServer when a viewer loads a webinar.
package com.pelvador.vhss.data;

public class WebinarInfoData {
    public static class JoinInfo {
        public String join_id;
        public String third_party_user_id;
        public String role_name;
        public String nickname;
        public String avatar;

        public String getJoin_id() {
            return join_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRole_name() {
            return role_name;
        }

        public String getThird_party_user_id() {
            return third_party_user_id;
        }
    }

    public static class Interact {
        public String room_id;
        public String channel_id;
        public String inav_id;
        public String paas_access_token;
        public String paas_app_id;
    }

    public static class UserInfo {
        public String user_id;
    }

    public static class Webinar {
        public String id;
        public UserInfo userinfo = new UserInfo();

        public UserInfo getUserinfo() {
            return userinfo;
        }
    }

    public static class SsoBean {
        public int enabled;
    }

    public static class SkinData {
        public String finalVideoBackground;
        public String videoBackGroundColor;
    }

    public JoinInfo join_info = new JoinInfo();
    public Interact interact = new Interact();
    public Webinar webinar = new Webinar();
    public SsoBean ssoBean;
    public SkinData skinData;

    public JoinInfo getJoin_info() {
        return join_info;
    }

    public Webinar getWebinar() {
        return webinar;
    }
}
