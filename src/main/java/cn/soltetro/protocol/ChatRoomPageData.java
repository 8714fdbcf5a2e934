/*
 * Holds the two page addresses, chat_url and header_url, read from a JSON object by parse; both
 * start as empty strings.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

/**
 * 在线互动页面的数据
 */
public class ChatRoomPageData extends GeneralBaseData {
    private static final long serialVersionUID = 2L;
    public String chat_url = "";  // 在线互动的地址
    public String header_url = ""; // 头部信息的地址

    @Override
    public void parse(JSONObject jo) {
        // A null object leaves both addresses at their empty defaults, but the debug log line is
        // still written.
        if (jo != null) {
            header_url = JsonUtils.getString(jo, "header_url");
            chat_url = JsonUtils.getString(jo, "chat_url");
        }
        printMe();
    }

    private void printMe() {
        AppLog.logDebug("printMe " + this.getClass().getName());
    }

    @Override
    public String getKey() {
        return null;
    }
}
