/*
 * Part of the stand-in for the app's server (see AppServer): the radio, account, comment, task and other
 * cn.soltetro.protocol actions (and the other api/ServiceCenter.do requests outside cloud/: getIpByDomain,
 * getDuibaPage), answered from data/radio.json by the request's parameters, with what the
 * requests send kept (users, comments, praise, feedback, tasks done, logs) so that a later request shows it.
 * It serves the media too: /media/NAME.png a plain placeholder picture for every picture the data files name
 * (and the specials' and invitation codes'), /page/NAME.html and /media/invite.html a plain page for each page named,
 * /media/NAME.mp3 the on-demand audio (data/media/tone.mp3, with Range), /live/ID.mp3 a station's live stream
 * (tone.mp3 repeated for a bounded time, at its bitrate), /replay/ID.m3u8 a programme's replay (an HLS list of
 * silent ADTS AAC segments over the programme's length), /media/update.apk and /userphoto/ the photos users upload.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RadioActions extends DataActions {

    /** How long a live stream runs: this many repeats of the tone (4 s each). */
    private static final int LIVE_REPEATS = 75;
    /** A live stream's bytes a second: the tone's bitrate, 64 kbit/s. */
    private static final int LIVE_BYTES_PER_SECOND = 64000 / 8;
    /** A replay's HLS segments run this many seconds (the last one the rest of the programme). */
    private static final int REPLAY_SEGMENT_SECONDS = 30;
    /** A replay's AAC: 22.05 kHz (sampling frequency index 7) mono, frames of 1024 samples and 26 bytes. */
    private static final int REPLAY_RATE = 22050, REPLAY_RATE_INDEX = 7, REPLAY_FRAME_BYTES = 26;

    private final Map<String, byte[]> photos = new ConcurrentHashMap<String, byte[]>();

    /** On radio.json, with what the actions are sent added to it. */
    private RadioActions(JSONObject data) {
        super(data);
    }

    /** Registers the actions and the media; the instance answers the radio items other parts' pages hold (content). */
    static RadioActions register(AppServer server) {
        final RadioActions a = new RadioActions(AppServer.data("radio.json"));
        // the users' chat accounts, which this server made on the chat server (the Easemob stand-in)
        for (JSONObject c : a.all("chat_accounts")) {
            EMChatManager.registerAccount(c.getString("chatroom_username"), c.getString("chatroom_password"));
        }
        a.actions(server);
        a.media(server);
        return a;
    }

    private void actions(AppServer server) {
        // start, configuration, ads
        server.on("getIpByDomain", r -> list(obj("dom", r.get("dom"), "ip", list("127.0.0.1"))));
        server.on("getConf", r -> {
            JSONObject conf = (JSONObject) d.getJSONObject("conf").clone();
            // the update is offered to a version below the latest only
            conf.put("fullapk", r.getInt("vid", 0) < conf.getIntValue("latest_version") ? conf.getString("apk") : "");
            return list(conf);
        });
        server.on("getWelcomeInfo", r -> map(all("welcome"), w -> with(w, "action", action(w.getString("ref")))));
        server.on("getDiscoveryTypes", r -> d.getJSONArray("discovery_types"));
        server.on("getAdSwitch", r -> d.getJSONArray("ad_switch"));
        server.on("getAdList", r -> list(obj("adcontrols", d.getJSONObject("ad_controls"))));
        server.on("getRealAd", r -> new JSONArray(new ArrayList<Object>(where("real_ads", "adl", r.get("adl")))));
        server.on("getAudioAd", r -> new JSONArray(new ArrayList<Object>(where(where("audio_ads", "rtp", r.get("rtp")), "rid", r.get("rid")))));
        server.on("accessAd", r -> {
            log(r);
            return list(obj("updateFlag", 0));
        });
        for (String name : new String[] {"playHeartbeatLog", "runBindDevice", "userClickPush", "getCTR",
                "upErrorReport", "upErrorReportLt", "upSaveListSort", "userPreference", "addCustomRadio"}) {
            server.on(name, r -> {
                log(r);
                return new JSONArray();
            });
        }
        // each push shown for a day from now, its action a list as JsonUtils.parseActions reads
        server.on("getPushDetails", r -> map(all("push"), p -> with(p, "action", list(action(p.getString("ref"))),
                "end_time", System.currentTimeMillis() + 24 * 3600 * 1000L)));

        // categories and recommend pages
        server.on("getCategory", r -> where("categories", "parent_id", r.get("pad").equals("null") ? "1" : r.get("pad")));
        // pad: the parent's id ("0" the top level)
        server.on("getRadioTypes", r -> where("radio_types", "parent_id", r.get("pad")));
        server.on("getRadioAreas", r -> where("radio_areas", "parent_id", r.get("pad")));
        server.on("getAlbumTypes", r -> {
            // a category's stations (its page, SecAllTypeActivity, lists stations) or else its subcategories, or an album
            // type's children as the album lists of their tag
            JSONObject t = find("album_types", "id", r.get("pad")), cat = find("categories", "id", r.get("pad"));
            return cat != null && cat.containsKey("stations") ? map(strings(cat.getJSONArray("stations")), id -> station(find("stations", "id", id)))
                    : r.get("pad").equals("0") ? all("album_types") : t == null ? where("categories", "parent_id", r.get("pad"))
                    : map(objects(t.getJSONArray("children")), c -> with(c, "type", "30", "tag", c.getString("name"), "logo", t.getString("logo")));
        });
        server.on("getRecommendTriple", r -> {
            JSONObject p = recommend(r);
            return p == null ? null : list(triple(p.getString("title"), page(rows(p), r.getInt("pno", 1), r.getInt("pse", 20))));
        });
        server.on("getRecommendSlide", r -> {
            JSONObject p = recommend(r);
            return p == null ? null : map(strings(p.getJSONArray("slides")), this::slide);
        });
        server.on("getRecommendFlow", r -> {
            JSONObject p = recommend(r);
            return p == null ? null : map(page(strings(p.getJSONArray("flow")), r.getInt("pno", 1), r.getInt("pse", 20)), this::content);
        });
        server.on("getRecommendLive", r -> map(strings(d.getJSONObject("recommend").getJSONObject("live").getJSONArray("flow")), this::content));
        server.on("getSpecialList", r -> {
            JSONObject s = find("specials", "id", r.get("sli"));
            return s == null ? null : list(triple(s.getString("name"), rows(s)));
        });
        server.on("getRankList", r -> {
            JSONObject s = find("ranks", "id", r.get("rid"));
            return s == null ? null : list(triple(s.getString("name"), rows(s)));
        });
        server.on("getNewPlayPages", r -> {
            List<JSONObject> pages = where(where("play_pages", "rtp", r.get("rtp")), "rid", r.get("rid"));
            return new JSONArray(new ArrayList<Object>(pages.isEmpty() ? where("play_pages", "rtp", r.get("rtp")) : pages));
        });

        // stations, programmes, DJs
        server.on("getRadioProgramSchedule", r -> {
            // dte (yyyyMMdd): the day's schedule, the same every day; a programme has its replay address from its start on
            // (the one on air too, for going back in it), a day after today has no recordings yet
            JSONObject s = find("stations", "id", r.get("chi"));
            if (s == null || !r.get("dte").matches("\\d{8}")) {
                return null;
            }
            String today = new SimpleDateFormat("yyyyMMdd").format(new Date()), now = new SimpleDateFormat("HH:mm").format(new Date());
            boolean future = r.get("dte").compareTo(today) > 0;
            return list(with(station(s), "program", map(objects(programs(s)), p -> future ? with(p, "aod", list(), "playback_url", "")
                    : r.get("dte").equals(today) && now.compareTo(p.getString("start_time")) < 0 ? with(p, "playback_url", "") : p)));
        });
        server.on("getDjList", r -> map(page(where("djs", "tag", r.get("tag")), r.getInt("pno", 1), 20), this::dj));
        server.on("getDjDetails", r -> {
            JSONObject dj = find("djs", "id", r.get("djd"));
            return dj == null ? null : list(with(dj(dj), "dj_weibo", obj()));
        });
        server.on("getDjAlbumList", r -> map(filter(all("albums"), al -> strings(al.getJSONArray("dj")).contains(r.get("djd"))), this::album));
        server.on("getSavList", r -> {
            JSONArray out = new JSONArray();
            for (String id : r.get("ids").split(",")) {
                JSONObject s = find("stations", "id", id.trim());
                if (s != null) {
                    out.add(obj("CID", s.getString("id"), "CName", s.getString("name"), "CNameEn", "", "logo", s.getString("logo"),
                            "CAddr", live(s), "FM", s.getString("fm_frequency"), "RadioType", s.getString("type_id"),
                            "AreaType", s.getString("area_id"), "CodeRate", s.getString("code_rate"), "Hot", s.getString("listened_count"),
                            "ChannlStatus", "1", "TYPE", "radio", "RID", s.getString("id"), "sort_marker", out.size() + ""));
                }
            }
            return out;
        });
        server.on("getStarAlarmClock", r -> map(page(all("star_alarms"), r.getInt("pno", 1), 20),
                s -> with(s, "type", "alarm", "dj", dj(find("djs", "id", s.getString("dj"))))));

        // albums and chapters
        server.on("getAlbumList", r -> {
            List<JSONObject> albums = where(where("albums", "type_id", r.get("tid")), "tag", r.get("tag"));
            if ("hot".equals(r.get("ord"))) {
                albums.sort(Comparator.comparingInt(al -> -al.getIntValue("listened_count")));
            }
            return map(albums, this::album);
        });
        server.on("getAlbumDetails", r -> {
            JSONObject al = find("albums", "id", r.get("amd"));
            if (al == null) {
                return null;
            }
            List<JSONObject> chapters = chapters(al);
            if ("desc".equals(r.get("csb"))) {
                Collections.reverse(chapters);
            }
            // pages count from 1 (the album page asks pno=1 first), ten to a page
            int pno = Math.max(r.getInt("pno", 1), 1);
            List<JSONObject> shown = page(chapters, pno, 10);
            JSONArray rows = new JSONArray(new ArrayList<Object>(shown));
            if (pno * 10 < chapters.size()) {
                rows.add(obj("type", "more", "next_page", (pno + 1) + ""));
            }
            return list(with(album(al), "chapters", rows));
        });
        server.on("getSimilarAlbum", r -> {
            JSONObject al = find("albums", "id", r.get("amd"));
            return al == null ? null : map(filter(all("albums"), o -> o != al && o.getString("type_id").substring(0, 3)
                    .equals(al.getString("type_id").substring(0, 3))), o -> with(album(o), "chapters", list()));
        });
        server.on("upDataMessage", r -> {
            // what is new: the last chapter of each album
            JSONArray out = new JSONArray();
            for (JSONObject al : all("albums")) {
                List<JSONObject> chapters = chapters(al);
                JSONObject c = chapters.get(chapters.size() - 1);
                out.add(obj("record_type", "album", "parent_id", al.getString("id"), "album_name", al.getString("name"),
                        "record_id", c.getString("id"), "record_name", c.getString("name"), "record_playurl", c.getString("play_url"),
                        "file_size", c.getString("size"), "play_time", c.getString("duration"), "check_time", now(), "download_point", "0"));
            }
            return out;
        });

        // search
        server.on("superSearch", r -> {
            List<JSONObject> found = new ArrayList<JSONObject>();
            String rtp = r.get("rtp");
            if (rtp.isEmpty() || rtp.equals("radio") || rtp.equals("all")) {
                for (JSONObject o : named("stations", r.get("kwd"))) {
                    found.add(station(o));
                }
            }
            if (rtp.isEmpty() || rtp.equals("album") || rtp.equals("all")) {
                for (JSONObject o : named("albums", r.get("kwd"))) {
                    found.add(album(o));
                }
            }
            if (rtp.isEmpty() || rtp.equals("dj") || rtp.equals("all")) {
                for (JSONObject o : named("djs", r.get("kwd"))) {
                    found.add(dj(o));
                }
            }
            int from = Math.max(r.getInt("brn", 0), 0), count = r.getInt("rct", 20);
            JSONArray out = new JSONArray(new ArrayList<Object>(found.subList(Math.min(from, found.size()), Math.min(found.size(), from + count))));
            if (from + count < found.size()) {
                out.add(obj("type", "more", "next_page", (from + count) + ""));
            }
            return out;
        });
        // the radio words plain strings; the news and video search screens' words under other, each a {text}
        server.on("getHotSearchWords", r -> {
            JSONObject other = new JSONObject(true);
            for (Map.Entry<String, Object> e : d.getJSONObject("hot_words_other").entrySet()) {
                other.put(e.getKey(), map(strings((JSONArray) e.getValue()), w -> obj("text", w)));
            }
            return list(obj("keywords", d.getJSONArray("hot_words"), "other", other));
        });
        server.on("getTags", r -> list(obj("record_type", r.get("rtp"), "type_id", r.get("tid"),
                "values", map(where(where("tags", "rtp", r.get("rtp")), "tid", r.get("tid")), t -> with(t, "text", t.getString("name"))))));

        // comments and praise
        server.on("getComment", r -> {
            // the newest first; mcd the id of the last comment shown (the page goes on after it), rct how many
            List<JSONObject> cs = where(where("comments", "rtp", r.get("rtp")), "rid", r.get("rid"));
            JSONArray out = new JSONArray();
            boolean after = find("comments", "id", r.get("mcd")) == null;
            for (int i = cs.size() - 1; i >= 0 && (r.getInt("rct", 0) <= 0 || out.size() < r.getInt("rct", 0)); i--) {
                if (after) {
                    out.add(with(cs.get(i), "floor", i + 1, "type", "comment"));
                }
                after |= cs.get(i).getString("id").equals(r.get("mcd"));
            }
            return out;
        });
        server.on("upComment", r -> {
            JSONObject u = user(r.get("un"));
            if (r.get("ctt").trim().isEmpty() || r.get("rid").isEmpty()) {
                return null;
            }
            store("comments", obj("id", "m" + (all("comments").size() + 1), "rtp", r.get("rtp"), "rid", r.get("rid"),
                    "register_name", r.get("un"), "nickname", u == null ? r.get("un") : u.getString("nickname"),
                    "photo", u == null ? "" : u.getString("photo"), "content", r.get("ctt"), "create_time", now()));
            return new JSONArray();
        });
        server.on("yunPraiseInfo", r -> {
            String key = r.get("aro") + ":" + r.get("ari");
            JSONObject counts = d.getJSONObject("praise") == null ? new JSONObject() : d.getJSONObject("praise");
            d.put("praise", counts);
            synchronized (counts) {
                JSONObject c = counts.getJSONObject(key);
                if (c == null) {
                    c = obj("praise_count", 0, "against_count", 0, "praised", new JSONArray(), "against", new JSONArray());
                    counts.put(key, c);
                }
                String who = r.get("uid").isEmpty() ? r.get("un") : r.get("uid");
                // arv 1 praises, 2 is against; an empty arv only reads
                String list = "1".equals(r.get("arv")) ? "praised" : "2".equals(r.get("arv")) ? "against" : null;
                if (list != null && !c.getJSONArray(list).contains(who)) {
                    c.getJSONArray(list).add(who);
                }
                return list(obj("record_id", r.get("ari"), "record_type", r.get("aro"),
                        "praise_count", c.getJSONArray("praised").size() + "", "against_count", c.getJSONArray("against").size() + "",
                        "my_praise", c.getJSONArray("praised").contains(who) ? "1" : "0",
                        "my_against", c.getJSONArray("against").contains(who) ? "1" : "0"));
            }
        });
        server.on("appraiseRadio", r -> {
            // ari aro arv, as the live page names them; the play page sends them run together without a name ("r1radio1")
            Matcher m = Pattern.compile("(.+?)(radio|dj)(-?\\d+)").matcher(first(unnamed(r)));
            String ari = m.matches() ? m.group(1) : r.get("ari"), aro = m.matches() ? m.group(2) : r.get("aro"), arv = m.matches() ? m.group(3) : r.get("arv");
            if (ari.isEmpty()) {
                return null;
            }
            store("appraisals", obj("un", r.get("un"), "ari", ari, "aro", aro, "arv", arv, "time", now()));
            return server.action("yunPraiseInfo").answer(new AppServer.Request("ari=" + ari + "&aro=" + aro + "&arv=" + arv + "&un=" + r.get("un")));
        });
        server.on("feedbackQuestion", r -> {
            List<String> v = unnamed(r);
            if (r.get("cnt").trim().isEmpty()) {
                return null;
            }
            store("feedback", obj("un", r.get("un"), "cnt", r.get("cnt"), "cta", v.size() > 0 ? v.get(0) : "",
                    "cnq", v.size() > 1 ? v.get(1) : "", "time", now()));
            return list(obj("echo", "感谢反馈，已收到第" + all("feedback").size() + "条意见"));
        });

        // accounts
        server.on("userReg", r -> {
            String un = r.get("pn");
            if (un.isEmpty() || r.get("pwd").isEmpty() || user(un) != null) {
                return null;
            }
            // unk the nickname; none sent, the phone number (the pages show it masked)
            store("users", obj("register_name", un, "pwd", r.get("pwd"), "nickname", r.get("unk").isEmpty() ? un : r.get("unk"), "mobilephone", un, "photo", "",
                    "points", 0, "spent_points", 0));
            return list(obj("status", "1"));
        });
        server.on("userLogin", r -> {
            JSONObject u = user(r.first("un"));
            return u == null || !u.getString("pwd").equals(r.get("pwd")) ? null : list(userInfo(u));
        });
        // the plain sign-in page that UserManager.loginByAccount posts to: "Success" or "Fail"
        server.context("/userLogin.jsp", ex -> {
            AppServer.Request r = new AppServer.Request(new String(AppServer.read(ex.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject u = user(r.first("un"));
            boolean ok = u != null && u.getString("pwd").equals(r.get("pwd"));
            AppServer.send(ex, (ok ? "Success" : "Fail").getBytes(StandardCharsets.UTF_8), "text/plain");
        });
        server.on("userLoginByThirdParty", r -> {
            // the app server's own record of a third-party account; a token it has no record of is refused
            JSONObject u = null;
            for (JSONObject o : where("users", "tpf", r.get("tpf"))) {
                if (!r.get("uid").isEmpty() && r.get("uid").equals(o.getString("tpu"))) {
                    u = o;
                }
            }
            return u == null ? null : list(userInfo(u));
        });
        server.on("getUserInfo", r -> {
            List<String> v = unnamed(r);
            JSONObject u = user(!v.isEmpty() && !v.get(0).isEmpty() ? v.get(0) : r.get("run").isEmpty() ? r.get("un") : r.get("run"));
            return u == null ? null : list(userInfo(u));
        });
        server.on("getChatUserInfo", r -> {
            // the user with the user's chat account, if the user has one
            JSONObject u = user(r.get("uid"));
            JSONObject chat = find("chat_accounts", "register_name", r.get("uid"));
            return u == null ? null : list(chat == null ? userInfo(u) : with(userInfo(u), "chatroom_username", chat.getString("chatroom_username"),
                    "chatroom_password", chat.getString("chatroom_password")));
        });
        server.on("upUserInfo", r -> {
            // unk usx ubd uir uit uop sgt eml (and an un), sent without names; the user the common un names
            List<String> v = unnamed(r);
            JSONObject u = v.size() < 8 ? null : user(r.get("un"));
            if (u == null) {
                return null;
            }
            String[] keys = {"nickname", "sex", "birthday", "interest", "industry", "occupation", "user_signature", "email"};
            for (int i = 0; i < keys.length; i++) {
                u.put(keys[i], v.get(i));
            }
            return new JSONArray();
        });
        server.on("upUserPassword", r -> {
            // opw npw un, sent without names; a wrong old password is refused
            List<String> v = unnamed(r);
            JSONObject u = v.size() < 3 ? null : user(v.get(2));
            if (u == null || !u.getString("pwd").equals(v.get(0)) || v.get(1).isEmpty()) {
                return null;
            }
            u.put("pwd", v.get(1));
            return new JSONArray();
        });
        server.on("bindUserMobilePhone", r -> {
            JSONObject u = user(r.first("un"));
            if (u == null || !r.get("ump").matches("1\\d{10}")) {
                return null;
            }
            u.put("mobilephone", r.get("ump"));
            return new JSONArray();
        });
        server.on("upUserPhoto", r -> {
            JSONObject u = user(r.get("un"));
            if (u == null) {
                return null;
            }
            if (!r.get("phc").isEmpty()) {
                String name = u.getString("register_name") + "." + (r.get("phe").isEmpty() ? "png" : r.get("phe"));
                photos.put(name, Base64.getMimeDecoder().decode(r.get("phc")));
                u.put("photo", "http://{host}/userphoto/" + name);
            } else if (!r.get("phd").isEmpty()) {
                // one of the default photos, by id
                JSONObject ph = find("default_photos", "id", r.get("phd"));
                if (ph == null) {
                    return null;
                }
                u.put("photo", ph.getString("url"));
            }
            return list(obj("photo", u.getString("photo")));
        });
        server.on("upFile", r -> {
            String name = "f" + photos.size() + "." + (r.get("phe").isEmpty() ? "png" : r.get("phe"));
            photos.put(name, Base64.getMimeDecoder().decode(r.get("phc")));
            return list(obj("url", "http://{host}/userphoto/" + name));
        });
        server.on("getDefaultUserPhotos", r -> all("default_photos"));
        server.on("getFriends", r -> {
            JSONObject u = user(r.get("un"));
            return u == null ? null : map(strings(u.getJSONArray("friends")), id -> {
                JSONObject dj = find("djs", "id", id);
                return obj("id", id, "record_type", "dj", "record_id", id, "cou", "1", "dj_info", dj == null ? obj() : dj(dj));
            });
        });
        server.on("friending", r -> {
            JSONObject u = user(r.get("un"));
            if (u == null || find("djs", "id", r.get("rfs")) == null) {
                return null;
            }
            if (!u.containsKey("friends")) {
                u.put("friends", new JSONArray());
            }
            JSONArray friends = u.getJSONArray("friends");
            // a second request unfollows
            if (!friends.remove(r.get("rfs"))) {
                friends.add(r.get("rfs"));
            }
            return list(obj("id", r.get("rfs"), "record_type", "dj", "record_id", r.get("rfs"), "cou", friends.contains(r.get("rfs")) ? "1" : "0"));
        });

        // tasks and points
        server.on("getTaskList", r -> map(all("tasks"), t -> with(t, "task_times", done(r.get("un"), t.getString("task_id"), true) + "")));
        // the app names a task by its mark (tmk: 1001 签到, 1003 share)
        server.on("getTaskDetail", r -> {
            JSONObject t = find("tasks", "task_mark", r.get("tmk"));
            return t == null ? null : list(with(t, "user_name", r.get("un"), "task_times", done(r.get("un"), t.getString("task_id"), true) + "",
                    "task_all_times", done(r.get("un"), t.getString("task_id"), false) + ""));
        });
        server.on("submitTask", r -> {
            JSONObject t = find("tasks", "task_mark", r.get("tmk"));
            JSONObject u = user(r.get("un"));
            int left = t == null ? 0 : t.getIntValue("times_per_day") - done(r.get("un"), t.getString("task_id"), true);
            if (u == null || left <= 0) {
                return null;
            }
            store("tasks_done", obj("un", r.get("un"), "task_id", t.getString("task_id"), "task_name", t.getString("task_name"),
                    "task_points", t.getString("task_points"), "task_time", now()));
            u.put("points", u.getIntValue("points") + t.getIntValue("task_points"));
            return list(obj("task_points", t.getString("task_points"), "left_times", left - 1, "total_points", u.getIntValue("points"),
                    "left_points", (u.getIntValue("points") - u.getIntValue("spent_points")) + ""));
        });
        server.on("getTaskHistoryList", r -> {
            // the signed-in user's, newest first; ner the first row (from 1), next_row empty on the last page; the time in seconds
            List<JSONObject> mine = filter(all("tasks_done"), t -> t.getString("un").equals(r.get("un")));
            Collections.reverse(mine);
            int from = Math.max(r.getInt("ner", 1), 1) - 1;
            List<JSONObject> shown = mine.subList(Math.min(from, mine.size()), Math.min(mine.size(), from + 20));
            return map(shown, t -> with(t, "task_time", seconds(t.getString("task_time")) + "",
                    "next_row", from + 20 < mine.size() ? (from + 21) + "" : ""));
        });
        server.on("getAccountInfo", r -> {
            JSONObject u = user(r.get("un"));
            return u == null ? null : list(obj("total_points", u.getString("points"), "spend_points", u.getString("spent_points"),
                    "left_points", (u.getIntValue("points") - u.getIntValue("spent_points")) + ""));
        });
        server.on("getDuibaPage", r -> list(obj("url", "http://{host}/page/duiba.html", "un", r.get("un"))));

        // chat rooms and communities
        server.on("enterChatRoom", r -> {
            JSONObject s = find("stations", "id", r.get("rid"));
            return s == null || !"open".equals(s.getString("chat_room_enable")) ? null
                    : list(obj("id", s.getString("chat_room_id"), "name", s.getString("name"), "header_url", s.getString("logo"),
                            "chat_url", "http://{host}/page/chat_" + s.getString("chat_room_id") + ".html"));
        });
        server.on("doChatRoomMember", r -> {
            String key = "members_" + r.get("crd");
            JSONObject me = find(key, "cui", r.get("cui"));
            // cra 1 joins, 0 leaves
            if ("1".equals(r.get("cra")) && me == null && !r.get("cui").isEmpty()) {
                store(key, obj("cui", r.get("cui"), "cun", r.get("cun"), "cup", r.get("cup"), "cus", r.get("cus")));
            } else if ("0".equals(r.get("cra")) && me != null) {
                d.getJSONArray(key).remove(me);
            }
            return list(obj("key", r.get("crd"), "members", new JSONArray(new ArrayList<Object>(all(key)))));
        });
        server.on("upChatRoomLog", r -> {
            if (r.get("cmt").isEmpty() || r.get("crd").isEmpty()) {
                return null;
            }
            store("chat_" + r.get("crd"), obj("cui", r.get("cui"), "cun", r.get("cun"), "cup", r.get("cup"), "cmi", r.get("cmi"),
                    "cmt", r.get("cmt"), "cmd", r.get("cmd"), "time", now()));
            return list(obj("id", r.get("cmi"), "name", r.get("cun")));
        });
        server.on("getChatRoomLog", r -> {
            // twenty messages, oldest first, before cmd (the oldest message id shown; "0" none: pno pages back
            // from the newest, from 0), as ChatHistoryPageData reads them
            List<JSONObject> logs = all("chat_" + r.get("crd"));
            JSONObject anchor = find("chat_" + r.get("crd"), "cmd", r.get("cmd"));
            List<JSONObject> before = logs.subList(0, anchor != null ? logs.indexOf(anchor) : Math.max(0, logs.size() - 20 * Math.max(r.getInt("pno", 0), 0)));
            List<JSONObject> shown = before.subList(Math.max(0, before.size() - 20), before.size());
            return list(obj("key", r.get("crd"), "next", before.size() > 20 ? shown.get(0).getString("cmd") : "",
                    "logs", map(shown, m -> obj("username", m.getString("cui"), "usernickname", m.getString("cun"), "userphoto", m.getString("cup"),
                            "usersex", m.getString("cus"), "msg_info", m.getString("cmi"), "msg_time", m.getString("cmt"), "msg_id", m.getString("cmd")))));
        });
        server.on("getAllCommunity", r -> {
            List<String> v = unnamed(r);
            int pno = v.isEmpty() ? 1 : Math.max(parseInt(v.get(0), 1), 1);
            JSONArray out = new JSONArray(new ArrayList<Object>(page(all("communities"), pno, 10)));
            if (pno * 10 < all("communities").size()) {
                out.add(obj("type", "more", "id", (pno + 1) + ""));
            }
            return out;
        });
        server.on("GetCommunityAlbum", r -> where(where("communities", "rtp", "album"), "rid", first(unnamed(r))));
        server.on("GetCommunityDj", r -> where(where("communities", "rtp", "dj"), "rid", first(unnamed(r))));
        server.on("getMyCommunityList", r -> {
            Set<String> mine = new HashSet<String>();
            for (JSONObject p : where("posts", "mid", r.get("un"))) {
                mine.add(p.getString("community_id"));
            }
            return filter(all("communities"), c -> mine.contains(c.getString("id")));
        });
        server.on("getPostList", r -> map(where("posts", "mid", r.get("mid")), p -> with(p, "community",
                find("communities", "id", p.getString("community_id")))));
        server.on("sendPost", r -> {
            if (r.get("pct").isEmpty() || find("communities", "id", r.get("mid")) == null) {
                return null;
            }
            store("posts", obj("post_id", "po" + (all("posts").size() + 1), "community_id", r.get("mid"), "post_title", r.get("ptt"),
                    "content", r.get("pct"), "create_time", now(), "browse_count", "0", "reply_count", "0", "agree_count", "0", "mid", r.get("un")));
            return new JSONArray();
        });
    }

    // ---- the data as the pages read it

    /** A station, its live address and the programme on air now. */
    private JSONObject station(JSONObject s) {
        JSONObject out = without(s, "schedule");
        out.put("play_url", live(s));
        out.put("icecast_play_url", live(s));
        out.put("share_play_url", live(s));
        out.put("play_list", list(obj("url", live(s), "fluency", "标准")));
        String now = new SimpleDateFormat("HH:mm").format(new Date());
        for (JSONObject p : objects(s.getJSONArray("schedule"))) {
            if (p.getString("start_time").compareTo(now) <= 0 && now.compareTo(p.getString("end_time")) < 0) {
                out.put("program", obj("id", p.getString("id"), "name", p.getString("name"), "start_time", p.getString("start_time"),
                        "end_time", p.getString("end_time")));
            }
        }
        return out;
    }

    /** A station's schedule, each programme with its DJs, its broadcast days and its recordings. */
    private JSONArray programs(JSONObject s) {
        return map(objects(s.getJSONArray("schedule")), p -> program(p, s));
    }

    private JSONObject program(JSONObject p, JSONObject s) {
        JSONObject out = without(p, "dj");
        String url = "http://{host}/replay/" + p.getString("id") + ".m3u8";
        out.put("type", "3");
        out.put("logo", s.getString("logo"));
        out.put("playback_url", url);
        out.put("radio", obj("id", s.getString("id"), "name", s.getString("name"), "logo", s.getString("logo"), "play_url", live(s)));
        out.put("dj", map(strings(p.getJSONArray("dj")), id -> without(find("djs", "id", id), "")));
        JSONArray days = new JSONArray();
        for (int week = 1; week <= 7; week++) {
            days.add(obj("week", week, "start_time", p.getString("start_time"), "end_time", p.getString("end_time")));
        }
        out.put("play_time", days);
        out.put("aod", map(where("aods", "program_id", p.getString("id")), this::aod));
        return out;
    }

    private JSONObject programById(String id) {
        for (JSONObject s : all("stations")) {
            for (JSONObject p : objects(s.getJSONArray("schedule"))) {
                if (p.getString("id").equals(id)) {
                    return program(p, s);
                }
            }
        }
        return null;
    }

    private JSONObject aod(JSONObject o) {
        String url = "http://{host}/media/aod_" + o.getString("id") + ".mp3";
        return with(o, "play_url", url, "download_url", url, "url", url);
    }

    /** A DJ with the programmes the DJ presents. */
    private JSONObject dj(JSONObject dj) {
        JSONArray programs = new JSONArray();
        for (JSONObject s : all("stations")) {
            for (JSONObject p : objects(s.getJSONArray("schedule"))) {
                if (strings(p.getJSONArray("dj")).contains(dj.getString("id"))) {
                    programs.add(program(p, s));
                }
            }
        }
        return with(dj, "program", programs);
    }

    /** An album (its chapters left out) with its DJs and its chapter count. */
    private JSONObject album(JSONObject al) {
        JSONObject out = without(al, "chapters");
        out.put("chapters_count", al.getJSONArray("chapters").size() + "");
        out.put("comment_count", where(where("comments", "rtp", "album"), "rid", al.getString("id")).size() + "");
        out.put("dj", map(strings(al.getJSONArray("dj")), id -> without(find("djs", "id", id), "")));
        // its owners as AlbumOwner reads them
        out.put("owner", map(strings(al.getJSONArray("dj")), id -> obj("register_name", id, "nickname", find("djs", "id", id).getString("name"),
                "user_photo", find("djs", "id", id).getString("logo"))));
        out.put("chapter_type", "audio");
        return out;
    }

    private List<JSONObject> chapters(JSONObject al) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : objects(al.getJSONArray("chapters"))) {
            String url = "http://{host}/media/chapter_" + c.getString("id") + ".mp3";
            out.add(with(c, "play_url", url, "url", url, "download_url", url, "download_point", "0", "logo", al.getString("logo"), "album_id", al.getString("id"),
                    "album", obj("id", al.getString("id"), "name", al.getString("name"), "logo", al.getString("logo"))));
        }
        return out;
    }

    private String live(JSONObject s) {
        return "http://{host}/live/" + s.getString("id") + ".mp3";
    }

    /** The recommend page of the request's type (and id, when the data has one for it); null: none. */
    private JSONObject recommend(AppServer.Request r) {
        JSONObject pages = d.getJSONObject("recommend");
        JSONObject p = pages.getJSONObject(r.get("rtp") + "/" + r.get("rid"));
        return p != null ? p : pages.getJSONObject(r.get("rtp"));
    }

    private static List<JSONObject> rows(JSONObject page) {
        return objects(page.getJSONArray("rows"));
    }

    private JSONObject triple(String title, List<JSONObject> rows) {
        return obj("title", obj("text", title), "data", map(rows, row -> obj("layout", row.getString("layout"),
                "title", obj("text", row.getString("title")), "content", map(strings(row.getJSONArray("items")), this::content))));
    }

    private JSONObject slide(String ref) {
        JSONObject c = content(ref);
        return obj("id", ref, "_id", ref, "pic_url", c.getJSONObject("background").getString("pic_url"),
                "hint_text", c.getJSONObject("title").getString("text"), "vice_text", c.getJSONObject("subtitle1").getString("text"),
                "corner_ne", obj("text", ""), "action", c.getJSONObject("background").get("action"));
    }

    /** One item of a row ("kind:id"): its picture, title and subtitle, and the action a tap runs. */
    JSONObject content(String ref) {
        JSONObject item = item(ref);
        return obj("_id", ref, "background", obj("pic_url", item.getString("logo"), "action", list(action(ref))),
                "title", obj("text", item.getString("name")), "subtitle1", obj("text", item.getString("intro")),
                "corner_sw", obj("text", ""), "corner_ne", obj("text", ""));
    }

    /** The action that opens ref ("kind:id"), with the item as its data. */
    private JSONObject action(String ref) {
        String kind = ref.substring(0, ref.indexOf(':'));
        String act = kind.equals("station") ? "radio_play" : kind.equals("album") ? "album_details" : kind.equals("dj") ? "dj_details"
                : kind.equals("chapter") ? "chapter_play" : kind.equals("program") ? "program_details" : "general_list";
        return obj("event", "click", "do", act, act, item(ref));
    }

    private JSONObject item(String ref) {
        String kind = ref.substring(0, ref.indexOf(':')), id = ref.substring(ref.indexOf(':') + 1);
        switch (kind) {
        case "station":
            return station(find("stations", "id", id));
        case "album":
            return album(find("albums", "id", id));
        case "dj":
            return dj(find("djs", "id", id));
        case "program":
            return programById(id);
        case "chapter":
            for (JSONObject al : all("albums")) {
                for (JSONObject c : chapters(al)) {
                    if (c.getString("id").equals(id)) {
                        return with(c, "intro", al.getString("name"));
                    }
                }
            }
            throw new IllegalArgumentException("no chapter " + id);
        case "category":
            return find("categories", "id", id);
        default:
            throw new IllegalArgumentException("no item kind " + ref);
        }
    }

    private JSONObject user(String name) {
        return name == null || name.isEmpty() ? null : find("users", "register_name", name);
    }

    /** A user as the pages read one (UserInfoData); the password stays on the server. */
    private static JSONObject userInfo(JSONObject u) {
        JSONObject out = without(u, "pwd");
        out.put("id", u.getString("register_name"));
        out.put("available_points", u.getIntValue("points") - u.getIntValue("spent_points"));
        out.put("total_points", u.getIntValue("points"));
        out.put("friends_count", u.getJSONArray("friends") == null ? 0 : u.getJSONArray("friends").size());
        return out;
    }

    /** A time as now() writes it, in seconds. */
    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    /** How often un did task id (today only, or ever). */
    private int done(String un, String id, boolean today) {
        int n = 0;
        String day = now().substring(0, 10);
        for (JSONObject t : where(where("tasks_done", "un", un), "task_id", id)) {
            if (!today || t.getString("task_time").startsWith(day)) {
                n++;
            }
        }
        return n;
    }

    /** Keeps what a log or report action sends (its named parameters) under the action's name. */
    private void log(AppServer.Request r) {
        JSONObject entry = new JSONObject(true);
        entry.putAll(r.params);
        entry.put("time", now());
        store("log_" + r.get("action"), entry);
    }

    // ---- media

    private void media(AppServer server) {
        final byte[] tone = file("media/tone.mp3");
        final byte[] picture = file("media/picture.png");
        final byte[] apk = file("media/update.apk");
        final Set<String> pictures = new HashSet<String>();
        for (String name : new String[] {"radio.json", "cloud.json", "side.json"}) {
            InputStream in = AppServer.class.getResourceAsStream("/data/" + name);
            if (in != null) {
                try (InputStream i = in) {
                    Matcher m = Pattern.compile("\\{host\\}/media/([\\w.-]+\\.png)").matcher(new String(AppServer.read(i), StandardCharsets.UTF_8));
                    while (m.find()) {
                        pictures.add(m.group(1));
                    }
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        server.context("/media/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/media/".length());
            // the pictures the actions name by an id: the specials' and a user's invitation code
            if (name.endsWith(".png") && (pictures.contains(name) || name.startsWith("special_") || name.startsWith("invite_qr_"))) {
                AppServer.send(ex, picture, "image/png");
            } else if (name.endsWith(".mp3")) {
                AppServer.send(ex, tone, "audio/mpeg");
            } else if (name.equals("invite.html")) {
                AppServer.send(ex, page("invite"), "text/html; charset=utf-8");
            } else if (name.equals("update.apk")) {
                AppServer.send(ex, apk, "application/vnd.android.package-archive");
            } else {
                AppServer.send(ex, null, "");
            }
        });
        // the web pages the data and the actions name (share, faq, ads, community, the points mall, chat rooms): a plain page each
        server.context("/page/", ex -> AppServer.send(ex, page(ex.getRequestURI().getPath().substring("/page/".length()).replace(".html", "")),
                "text/html; charset=utf-8"));
        server.context("/userphoto/", ex -> AppServer.send(ex, photos.get(ex.getRequestURI().getPath().substring("/userphoto/".length())), "image/png"));
        // a programme's replay: /replay/ID.m3u8 lists its segments over its length, /replay/ID_N.aac is segment N,
        // silent ADTS AAC frames for its seconds
        final byte[] frame = silentAacFrame();
        server.context("/replay/", ex -> {
            server.asked.add(ex.getRequestURI().getPath());
            Matcher m = Pattern.compile("/replay/(\\w+?)(?:_(\\d+))?\\.(m3u8|aac)").matcher(ex.getRequestURI().getPath());
            JSONObject p = m.matches() ? programById(m.group(1)) : null;
            if (p == null || (m.group(2) == null) != m.group(3).equals("m3u8")) {
                AppServer.send(ex, null, "");
                return;
            }
            int seconds = (minutes(p.getString("end_time")) - minutes(p.getString("start_time"))) * 60;
            if (m.group(2) == null) {
                StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:" + REPLAY_SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
                for (int n = 0; n * REPLAY_SEGMENT_SECONDS < seconds; n++) {
                    list.append("#EXTINF:" + Math.min(REPLAY_SEGMENT_SECONDS, seconds - n * REPLAY_SEGMENT_SECONDS) + ".0,\n" + m.group(1) + "_" + n + ".aac\n");
                }
                AppServer.send(ex, list.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
                return;
            }
            // the frames from the segment's start to its end (or the programme's)
            long from = Long.parseLong(m.group(2)) * REPLAY_SEGMENT_SECONDS, to = Math.min(from + REPLAY_SEGMENT_SECONDS, seconds);
            int frames = from >= to ? 0 : (int) (to * REPLAY_RATE / 1024 - from * REPLAY_RATE / 1024);
            byte[] segment = new byte[frames * frame.length];
            for (int i = 0; i < frames; i++) {
                System.arraycopy(frame, 0, segment, i * frame.length, frame.length);
            }
            AppServer.send(ex, frames == 0 ? null : segment, "audio/aac");
        });
        server.context("/live/", ex -> {
            String id = ex.getRequestURI().getPath().substring("/live/".length()).replace(".mp3", "");
            if (find("stations", "id", id) == null) {
                AppServer.send(ex, null, "");
                return;
            }
            // a live stream of known length (no chunk lines inside the audio): the tone over and over;
            // untyped, as the engine takes a typed answer for a playlist; the first tone at once (a live
            // server's burst on connect), the rest at the bitrate, as a live stream comes
            long length = (long) tone.length * LIVE_REPEATS, start = System.currentTimeMillis();
            ex.sendResponseHeaders(200, length);
            try (OutputStream out = ex.getResponseBody()) {
                for (long sent = 0; sent < length;) {
                    int from = (int) (sent % tone.length), n = sent < tone.length ? tone.length : Math.min(LIVE_BYTES_PER_SECOND / 4, tone.length - from);
                    out.write(tone, from, n);
                    out.flush();
                    sent += n;
                    long due = start + (sent - tone.length) * 1000 / LIVE_BYTES_PER_SECOND;
                    if (due > System.currentTimeMillis()) {
                        Thread.sleep(due - System.currentTimeMillis());
                    }
                }
            } catch (IOException | InterruptedException e) {
                // the player left
            }
            ex.close();
        });
    }

    /** Minutes since midnight of HH:mm (24:00 included). */
    private static int minutes(String time) {
        return parseInt(time.substring(0, 2), 0) * 60 + parseInt(time.substring(3), 0);
    }

    /**
     * A silent AAC LC frame of 1024 samples (mono) in its ADTS header: a channel element with no spectral
     * data, a fill element padding the frame to REPLAY_FRAME_BYTES, the end element.
     */
    private static byte[] silentAacFrame() {
        int fill = REPLAY_FRAME_BYTES - 7 - 5; // the fill element's bytes: its header and the others' bits take 5
        StringBuilder bits = new StringBuilder();
        // ADTS: sync, MPEG-4, layer 0, no CRC; LC, rate, private bit, mono; 4 flags; frame length, VBR fullness, one block
        bits(bits, 0xFFF, 12, 0, 1, 0, 2, 1, 1, 1, 2, REPLAY_RATE_INDEX, 4, 0, 1, 1, 3, 0, 4, REPLAY_FRAME_BYTES, 13, 0x7FF, 11, 0, 2);
        // single channel element: tag 0, global gain, ics_info (long window, max_sfb 0), no pulse, TNS or gain control data
        bits(bits, 0, 3, 0, 4, 0, 8, 0, 11, 0, 3);
        // fill element: its count, EXT_FILL and its nibble, then the fill bytes
        bits(bits, 6, 3, fill, 4, 0, 4, 0, 4);
        for (int i = 1; i < fill; i++) {
            bits(bits, 0xA5, 8);
        }
        bits(bits, 7, 3); // end
        byte[] frame = new byte[REPLAY_FRAME_BYTES];
        for (int i = 0; i < bits.length(); i++) {
            frame[i / 8] |= (bits.charAt(i) - '0') << (7 - i % 8);
        }
        return frame;
    }

    /** Appends each value (of a value, width pair) as width bits, the highest first. */
    private static void bits(StringBuilder bits, int... valuesAndWidths) {
        for (int i = 0; i < valuesAndWidths.length; i += 2) {
            for (int b = valuesAndWidths[i + 1] - 1; b >= 0; b--) {
                bits.append((valuesAndWidths[i] >> b) & 1);
            }
        }
    }

    /** The plain page named name (data's pages), or null. */
    private byte[] page(String name) {
        String title = d.getJSONObject("pages").getString(name);
        return title == null ? null : ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] file(String name) {
        try (InputStream in = AppServer.class.getResourceAsStream("/data/" + name)) {
            return AppServer.read(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- helpers

    /** The entries of list name whose name holds keyword (none for an empty keyword). */
    private List<JSONObject> named(String name, String keyword) {
        return keyword.trim().isEmpty() ? new ArrayList<JSONObject>() : filter(all(name), o -> o.getString("name").contains(keyword.trim()));
    }

    /** The values the request sent without a name, in order. */
    private static List<String> unnamed(AppServer.Request r) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < r.names.size(); i++) {
            if (r.names.get(i).isEmpty()) {
                out.add(r.at(i));
            }
        }
        return out;
    }

    private static String first(List<String> values) {
        return values.isEmpty() ? "" : values.get(0);
    }

    private static int parseInt(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** A copy of o with the given keys and values put in. */
    private static JSONObject with(JSONObject o, Object... keysAndValues) {
        JSONObject out = new JSONObject(true);
        out.putAll(o);
        out.putAll(obj(keysAndValues));
        return out;
    }

    private static JSONObject without(JSONObject o, String key) {
        JSONObject out = new JSONObject(true);
        out.putAll(o);
        out.remove(key);
        return out;
    }

}
