/*
 * Part of the stand-in for the app's servers (see AppServer): the other servers that the code reaches
 * by a fixed address (the cloud video server, the push-to-TV server, the vote and phone-number
 * servers, the upload addresses), answered on the same port at the paths the code asks for, from
 * data/side.json and what the requests change:
 * - the video server (VideoConstants.serverBaseUrl): a resource's play address by its id and
 *   definition, a live channel's playbill for today and a past programme's address, each request's
 *   sign checked;
 * - the set-top boxes' 5.1 channel server (GetVoice51Manager.serverUrl): JiDingHe.jsp, rtp=1 sends a
 *   channel to the box with that mac, rtp=0 tells the box's channel;
 * - the push-to-TV server (the app server's host at ServerConfig.serverPort): pushEquiment.jsp, rtp=0
 *   lists the TVs a phone (imei) bound, rtp=1 binds a TV of the data by its imei, rtp=2 unbinds,
 *   rtp=3 pushes an item to a bound TV;
 * - the number sync server (PhoneNumberSync.serverUrl): a unikey for a request with a good digest;
 *   being on no carrier's network, it finds no number for it ("null", as the code reads);
 * - the video-quality uploads (BstVideoView/VideoMainView.uploadServerAddress, SVConfig.SERVER_ADDRESS):
 *   keeps each JSON record with a "data" list, refuses anything else.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SideServers {

    /** One path's answer: the request (query and form body) and its body as text in, the reply out (null: 400). */
    interface Answer {
        String answer(AppServer.Request request, String body);
    }

    private final JSONObject data = AppServer.data("side.json");
    /** mac of a set-top box -> the 5.1 channel sent to it */
    private final Map<String, JSONObject> boxChannels = new HashMap<String, JSONObject>();
    /** the TVs bound: cid (given by the server), imei of the phone and of the TV, name */
    private final List<JSONObject> bindings = new ArrayList<JSONObject>();
    private final List<JSONObject> pushes = new ArrayList<JSONObject>();
    private final List<String> unikeys = new ArrayList<String>();
    private final List<JSONObject> uploads = new ArrayList<JSONObject>();
    private int lastCid = 0;

    static void register(AppServer server) {
        SideServers side = new SideServers();
        on(server, "/OUTSIDE/getmiguurlbyid", side::playUrl);
        on(server, "/OUTSIDE/getmigurerunsurlbyid", side::replayUrl);
        on(server, "/ZHIBO/getplaybillbyid", side::playbill);
        server.serve("/OUTSIDE/stream/", side::stream, "audio/mpeg");
        on(server, "/api/builder/JiDingHe.jsp", side::voice51);
        on(server, "/builder/pushEquiment.jsp", side::pushTv);
        on(server, "/v1/uerNetInfo/genUnikey", side::genUnikey);
        on(server, "/v1/uerNetInfo/qryUserMobile", side::queryMobile);
        on(server, "/remoteqoe/global_center_new/WebApiVideoRecordsUpload/upload", side::upload);
    }

    private static void on(AppServer server, String path, Answer answer) {
        server.context(path, ex -> reply(ex, server.host, answer));
    }

    private static void reply(HttpExchange ex, String host, Answer answer) throws IOException {
        String body = new String(AppServer.read(ex.getRequestBody()), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        boolean form = !body.isEmpty() && !body.trim().startsWith("{");
        String out = null;
        try {
            out = answer.answer(new AppServer.Request(form ? query + "&" + body : query), body);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        byte[] bytes = (out == null ? "{\"code\":400,\"msg\":\"bad request\"}" : out.replace("{host}", host))
                .getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(out == null ? 400 : 200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    // ---- the video server: {"code", "msg", "data"} as TaskRunnable reads it

    private static String videoReply(int code, String msg, Object value) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("msg", msg);
        if (value != null) {
            reply.put("data", value);
        }
        return reply.toJSONString();
    }

    /** The request's own error, or null when its app id and sign (MD5 of the other values in order and the key) hold. */
    private String videoRequestError(AppServer.Request request) {
        JSONObject video = data.getJSONObject("video");
        if (!video.getString("appid").equals(request.get("appid"))) {
            return "unknown appid";
        }
        StringBuilder values = new StringBuilder();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!param.getKey().equals("sign")) {
                values.append(param.getValue());
            }
        }
        return md5(values + video.getString("signKey")).equals(request.get("sign")) ? null : "bad sign";
    }

    private JSONObject resource(String id) {
        return data.getJSONObject("video").getJSONObject("resources").getJSONObject(id);
    }

    private String playUrl(AppServer.Request request, String body) {
        String error = videoRequestError(request);
        if (error != null) {
            return videoReply(401, error, null);
        }
        String id = request.get("contid");
        JSONObject resource = resource(id);
        if (resource == null) {
            return videoReply(404, "no such resource", null);
        }
        // a definition the resource lacks gets its first one
        List<String> definitions = resource.getJSONArray("definitions").toJavaList(String.class);
        String definition = definitions.contains(request.get("definition")) ? request.get("definition") : definitions.get(0);
        JSONObject answer = new JSONObject(true);
        answer.put("resourceId", id);
        answer.put("definition", definition);
        answer.put("playurl", "http://{host}/OUTSIDE/stream/" + id + "_" + definition + ".mp3");
        answer.put("sdkkey", definition);
        return videoReply(200, "success", answer);
    }

    /** A live channel's past programme (programid: its start, or its name's id), from its address at the programme's start. */
    private String replayUrl(AppServer.Request request, String body) {
        String error = videoRequestError(request);
        if (error != null) {
            return videoReply(401, error, null);
        }
        String id = request.get("contid");
        JSONObject resource = resource(id);
        if (resource == null || !resource.getBooleanValue("live") || request.get("programid").isEmpty()) {
            return videoReply(404, "no such programme", null);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("resourceId", id);
        answer.put("definition", request.get("definition"));
        answer.put("playurl", "http://{host}/OUTSIDE/stream/" + id + "_" + encode(request.get("programid")) + ".mp3");
        answer.put("playseek", request.get("programid"));
        return videoReply(200, "success", answer);
    }

    /** Today's programmes of a channel. */
    private String playbill(AppServer.Request request, String body) {
        String error = videoRequestError(request);
        if (error != null) {
            return videoReply(401, error, null);
        }
        JSONArray programmes = data.getJSONObject("video").getJSONObject("playbills").getJSONArray(request.get("contid"));
        if (programmes == null) {
            return videoReply(404, "no playbill", null);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray list = new JSONArray();
        for (int i = 0; i < programmes.size(); i++) {
            JSONObject programme = programmes.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("sequence", String.valueOf(i + 1));
            row.put("playName", programme.getString("name"));
            row.put("startTime", today + " " + programme.getString("start"));
            row.put("endTime", today + " " + programme.getString("end"));
            list.add(row);
        }
        return videoReply(200, "success", list);
    }

    /** The media of an address this server gave: the tone, for a resource or 5.1 channel of the data. */
    private byte[] stream(String name) {
        int cut = name.indexOf('_');
        if (cut < 0 || (resource(name.substring(0, cut)) == null && voiceChannel(name.substring(0, cut)) == null)) {
            return null;
        }
        try (InputStream in = AppServer.class.getResourceAsStream("/data/media/tone.mp3")) {
            return AppServer.read(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JiDingHe.jsp and pushEquiment.jsp: {"result": [...]}, a message as [{"msg"}]

    private static String result(Object... rows) {
        JSONObject reply = new JSONObject(true);
        JSONArray list = new JSONArray();
        Collections.addAll(list, rows);
        reply.put("result", list);
        return reply.toJSONString();
    }

    private static String message(String msg) {
        JSONObject row = new JSONObject();
        row.put("msg", msg);
        return result(row);
    }

    private JSONObject voiceChannel(String id) {
        JSONArray channels = data.getJSONObject("voice51").getJSONArray("channels");
        for (int i = 0; i < channels.size(); i++) {
            if (channels.getJSONObject(i).getString("id").equals(id)) {
                return channels.getJSONObject(i);
            }
        }
        return null;
    }

    private synchronized String voice51(AppServer.Request request, String body) {
        String mac = request.get("mac");
        if (mac.isEmpty()) {
            return message("缺少机顶盒");
        }
        if (request.get("rtp").equals("1")) {
            JSONObject channel = voiceChannel(request.get("cid"));
            if (channel == null) {
                return message("机顶盒没有该频道");
            }
            boxChannels.put(mac, channel);
            return message("已发送到机顶盒：" + channel.getString("name"));
        }
        if (request.get("rtp").equals("0")) {
            JSONObject channel = boxChannels.get(mac);
            if (channel == null) {
                return result();
            }
            JSONObject row = new JSONObject(true);
            row.put("channel_id", channel.getString("id"));
            row.put("channel_name", channel.getString("name"));
            row.put("play_url", "http://{host}/OUTSIDE/stream/" + channel.getString("id") + "_51.mp3");
            return result(row);
        }
        return null;
    }

    private JSONObject binding(String cid, String imei) {
        for (JSONObject binding : bindings) {
            if (binding.getString("cid").equals(cid) && binding.getString("phone").equals(imei)) {
                return binding;
            }
        }
        return null;
    }

    private synchronized String pushTv(AppServer.Request request, String body) {
        String imei = request.get("imei");
        String cid = request.get("cid");
        if (imei.isEmpty()) {
            return message("缺少手机标识");
        }
        switch (request.get("rtp")) {
            case "0": {
                List<JSONObject> rows = new ArrayList<JSONObject>();
                for (JSONObject binding : bindings) {
                    if (binding.getString("phone").equals(imei)) {
                        JSONObject row = new JSONObject(true);
                        row.put("cid", binding.getString("cid"));
                        row.put("imei", binding.getString("tv"));
                        row.put("cna", binding.getString("cna"));
                        rows.add(row);
                    }
                }
                return result(rows.toArray());
            }
            case "1": {
                // cid is the scanned TV's imei
                JSONObject tv = null;
                for (Object o : data.getJSONObject("pushtv").getJSONArray("tvs")) {
                    if (((JSONObject) o).getString("imei").equals(cid)) {
                        tv = (JSONObject) o;
                    }
                }
                if (tv == null) {
                    return message("未找到该电视");
                }
                for (JSONObject binding : bindings) {
                    if (binding.getString("tv").equals(cid) && binding.getString("phone").equals(imei)) {
                        return message("该电视已绑定");
                    }
                }
                JSONObject binding = new JSONObject(true);
                binding.put("cid", String.valueOf(++lastCid));
                binding.put("phone", imei);
                binding.put("tv", cid);
                binding.put("cna", request.get("cna").isEmpty() ? tv.getString("name") : request.get("cna"));
                bindings.add(binding);
                return message("绑定成功");
            }
            case "2":
                return bindings.remove(binding(cid, imei)) ? message("解绑成功") : message("未绑定该电视");
            case "3": {
                JSONObject binding = binding(cid, imei);
                if (binding == null) {
                    return message("请先绑定电视");
                }
                if (!data.getJSONObject("pushtv").getJSONArray("types").contains(request.get("type")) || request.get("id").isEmpty()) {
                    return message("推送内容有误");
                }
                JSONObject push = new JSONObject(true);
                push.put("tv", binding.getString("tv"));
                push.put("type", request.get("type"));
                push.put("id", request.get("id"));
                push.put("time", request.get("time"));
                pushes.add(push);
                return message("已推送到" + binding.getString("cna"));
            }
            default:
                return null;
        }
    }

    // ---- the number sync server

    /** The request's digest: MD5 (upper case) of its other "name=value"s sorted, without "=", and the secret. */
    private boolean digestHolds(AppServer.Request request) {
        JSONObject phone = data.getJSONObject("phone");
        if (!phone.getString("appkey").equals(request.get("appkey"))) {
            return false;
        }
        List<String> pairs = new ArrayList<String>();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (!param.getKey().equals("digest")) {
                pairs.add(param.getKey() + "=" + param.getValue());
            }
        }
        Collections.sort(pairs);
        return md5(String.join("", pairs).replace("=", "") + phone.getString("secret")).toUpperCase().equals(request.get("digest"));
    }

    private synchronized String genUnikey(AppServer.Request request, String body) {
        if (!digestHolds(request)) {
            return "{\"code\":\"1\",\"msg\":\"digest error\"}";
        }
        String key = md5(request.get("timestamp") + unikeys.size());
        unikeys.add(key);
        return "{\"code\":\"0\",\"unikey\":\"" + key + "\"}";
    }

    private synchronized String queryMobile(AppServer.Request request, String body) {
        if (!digestHolds(request)) {
            return "{\"code\":\"1\",\"msg\":\"digest error\"}";
        }
        if (!unikeys.contains(request.get("unikey"))) {
            return "{\"code\":\"2\",\"msg\":\"unknown key\"}";
        }
        // no carrier's network here to tell the line a request came on
        return "{\"code\":\"0\",\"mobile\":\"null\"}";
    }

    // ---- the video-quality uploads

    private synchronized String upload(AppServer.Request request, String body) {
        JSONObject record;
        try {
            record = JSON.parseObject(body);
        } catch (RuntimeException e) {
            return null;
        }
        if (record == null || record.getJSONArray("data") == null) {
            return null;
        }
        uploads.add(record);
        return "{\"code\":0,\"msg\":\"success\",\"count\":" + uploads.size() + "}";
    }

    // ----

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "utf-8");
        } catch (Exception e) {
            return s;
        }
    }
}
