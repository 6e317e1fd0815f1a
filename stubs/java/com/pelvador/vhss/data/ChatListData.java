// Stand-in for a vhss result page (the SDK's vhss module is not part of this repository): one page of chat messages, oldest first.
package com.pelvador.vhss.data;

import org.json.JSONObject;

import java.util.List;

public class ChatListData {
    /** How many there are in all, before paging. */
    public int total;
    public List<JSONObject> list;

    public ChatListData(int total, List<JSONObject> list) {
        this.total = total;
        this.list = list;
    }
}
