// Stand-in for the legacy vss2 module's chat message (the SDK's vss2 module is not part of this repository).
package pelvador.com.vss2.data;

public class ResponseChatInfo {
    public String user_id;
    public String nick_name;
    public String role_name;
    public String content;
    public long time;
}
