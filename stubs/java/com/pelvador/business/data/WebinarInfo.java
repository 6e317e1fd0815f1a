// Stand-in for the business module's webinar info (the SDK's business module is not part of this repository).
// Filled by com.pelvador.standin.ApiServer when a viewer loads a webinar.
package com.pelvador.business.data;

import com.pelvador.vhss.data.WebinarInfoData;

import java.util.List;

public class WebinarInfo {
    /** Data-collection ids of a legacy Flash room. */
    public static class DataReport {
        public String vid;
        public String vfid;
        public String host;
    }

    public String webinar_id;
    public String webinar_type;
    public int no_delay_webinar;
    public String role_name;
    public String user_id;
    public String join_id;
    public String nick_name;
    public String enterToken;
    public String vss_token;
    public String vss_room_id;
    public DataReport data_report;
    public List<String> filters;
    public String watermark;
    public WebinarInfoData webinarInfoData;

    public WebinarInfoData getWebinarInfoData() {
        return webinarInfoData;
    }
}
