/*
 * Part of the stand-in for the app's server (see AppServer): the cloud.* (news, video, live, music, mine, recommend) actions.
 * They answer from data/cloud.json by the request's parameters; the recommend pages (getRecommendTriple,
 * getRecommendSlide, getRecommendFlow), getSpecialList and superSearch, which the radio pages send too, are answered
 * here for the cloud's own page types, specials, news, videos, singers, songs and music albums and handed on to the action
 * registered before otherwise. Their rows may hold the radio part's items ("radio:kind:id"), as RadioActions shows them.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

class CloudActions extends DataActions {

    /** The radio part, whose items ("radio:kind:id") the cloud pages hold too. */
    private final RadioActions radio;

    /** On cloud.json, with what the actions are sent added to it (SMS texts, orders, the action log). */
    private CloudActions(JSONObject data, RadioActions radio) {
        super(data);
        this.radio = radio;
    }

    static void register(AppServer server, RadioActions radio) {
        final CloudActions c = new CloudActions(AppServer.data("cloud.json"), radio);

        // the recommend pages of the cloud tabs (推荐 home, 视频 video_root, 直播 play_root, 新闻 news_root, ...)
        c.shared(server, "getRecommendTriple", r -> {
            JSONObject p = c.recommendPage(r);
            return p == null ? null : list(c.triple(p, r));
        });
        c.shared(server, "getRecommendSlide", r -> {
            JSONObject p = c.recommendPage(r);
            return p == null ? null : c.map(strings(p.getJSONArray("slides")), c::slide);
        });
        c.shared(server, "getRecommendFlow", r -> {
            JSONObject p = c.recommendPage(r);
            if (p == null) {
                return null;
            }
            List<String> flow = strings(p.getJSONArray("flow"));
            int pno = r.getInt("pno", 1), pse = r.getInt("pse", 20);
            List<String> rows = "true".equals(r.get("isUpAll")) ? page(flow, 1, Math.max(pno, 1) * pse) : page(flow, pno, pse);
            return c.map(rows, c::content);
        });
        c.shared(server, "getSpecialList", r -> {
            JSONObject sp = c.find("specials", "id", r.get("sli"));
            return sp == null ? null : list(obj("name", sp.getString("name"), "content", sp.containsKey("channels")
                    ? c.map(strings(sp.getJSONArray("channels")), c::channel) : c.videos(strings(sp.getJSONArray("videos")))));
        });
        // the live page's specials: those of the asked rtp (a live special's list its channels)
        server.on("getSpecialListByType", r -> c.map(c.where("specials", "rtp", r.get("rtp")), sp -> obj("id", sp.getString("id"),
                "special_id", sp.getString("id"), "name", sp.getString("name"), "rtp", sp.getString("rtp"), "pic", sp.getString("pic"))));

        // news
        server.on("CNGetSelectedList", r -> c.d.getJSONArray("columns"));
        server.on("CNGetNewsListBySelected", r -> c.map(page(c.where("news", "selected_id", r.get("rid")),
                r.getInt("pno", 1), r.getInt("pse", 20)), c::news));
        server.on("CNGetSelectedNewsList", r -> {
            JSONArray groups = new JSONArray();
            for (JSONObject col : c.all("columns")) {
                List<JSONObject> news = page(c.where("news", "selected_id", col.getString("sid")), 1, r.getInt("pse", 3));
                groups.add(obj("selected_id", col.getString("sid"), "selected_name", col.getString("name"),
                        "newsList", c.map(news, c::news)));
            }
            return groups;
        });
        server.on("CNGetNewsDetail", r -> {
            // the page sends the news id without a name, right after the action; its web view loads content as the
            // address of the article's page (new_content, inline HTML, reaches no web view made after the reply)
            JSONObject n = c.find("news", "id", r.at(1));
            if (n == null) {
                return null;
            }
            JSONObject out = c.news(n);
            out.put("content", out.getString("url"));
            return list(out);
        });
        server.serve("/news/", path -> {
            JSONObject n = c.find("news", "id", path.replace(".html", ""));
            return n == null ? null : article(n).getBytes(StandardCharsets.UTF_8);
        }, "text/html; charset=utf-8");

        // video and live: getVideo's pages tell themselves apart by tid
        server.on("getVideo", r -> {
            switch (r.get("tid")) {
            case "0": // list by type (pty, the name its list shows) and scene; kwd the chosen tag filters, {column: value}
                JSONObject tags = r.get("kwd").isEmpty() ? new JSONObject() : JSON.parseObject(r.get("kwd"));
                List<JSONObject> found = new ArrayList<JSONObject>();
                for (JSONObject v : c.all("videos")) {
                    boolean keep = !v.containsKey("aid") && matches(v, "pty", c.ptyId(r.get("pty"))) && matches(v, "sce", r.get("sce"));
                    for (String column : tags.keySet()) {
                        keep &= tags.getString(column).equals(v.getString(column));
                    }
                    if (keep) {
                        found.add(v);
                    }
                }
                return page(found, r.getInt("pno", 1), r.getInt("pse", 20));
            case "1": // details of a video or an episode
                JSONObject v = c.find("videos", "id", r.get("rid"));
                return v == null ? null : list(v);
            case "2": // episodes of a series
                JSONArray episodes = new JSONArray();
                for (JSONObject e : c.where("videos", "aid", r.get("rid"))) {
                    episodes.add(obj("rid", e.getString("id"), "cid", e.getString("ses")));
                }
                return r.get("rid").isEmpty() ? null : episodes;
            case "3": // filter tags of a type
                JSONArray filters = c.d.getJSONObject("video_tags").getJSONArray(c.ptyId(r.get("pty")));
                return filters == null ? null : list(obj("category", filters));
            case "5": // membership products
                return c.d.getJSONArray("vip_products");
            default:
                return null;
            }
        });
        server.on("cloudLiveDetails", r -> {
            JSONObject t = c.find("time_lives", "lid", r.get("rid"));
            return t == null ? null : list(t);
        });
        server.on("videoVipUser", r -> list(obj("isVip", c.d.getJSONArray("vip_users").contains(r.get("fsp")) ? 1 : 0)));

        // music: getMusic's pages tell themselves apart by tid (0 singer, 1 albums, 2 songs)
        server.on("getMusic", r -> {
            String sid = r.first("sid"); // the common parameters send another sid (the system id) after it
            int pno = r.getInt("pno", 1), pse = r.getInt("pse", 20);
            switch (r.get("tid")) {
            case "0":
                JSONObject s = c.find("singers", "sid", sid);
                return s == null ? null : list(s);
            case "1":
                return page(c.where("albums", "sid", sid), pno, pse);
            case "2":
                JSONArray songs = new JSONArray();
                for (JSONObject m : page(c.where("songs", "sid", sid), pno, pse)) {
                    JSONObject a = c.find("albums", "aid", m.getString("aid"));
                    songs.add(obj("mid", m.getString("mid"), "mn", m.getString("mn"), "sn",
                            c.find("singers", "sid", sid).getString("sn"), "p", a.getString("p"), "R", m.getString("R"),
                            "an", a.getString("an")));
                }
                return sid.isEmpty() ? null : songs;
            default:
                return null;
            }
        });
        server.on("getMusicDetails", r -> {
            // msd names an album or one of its songs
            JSONObject a = c.find("albums", "aid", r.get("msd"));
            JSONObject m = c.find("songs", "mid", r.get("msd"));
            if (a == null && m != null) {
                a = c.find("albums", "aid", m.getString("aid"));
            }
            if (a == null) {
                return null;
            }
            // pno: the page of its songs, twenty a page
            JSONObject out = c.album(a, null);
            out.put("song", new JSONArray(page(out.getJSONArray("song"), r.getInt("pno", 1), 20)));
            return list(out);
        });
        server.on("getSongRank", r -> {
            JSONObject rank = c.find("song_ranks", "rid", r.get("rid"));
            if (rank == null) {
                return null;
            }
            JSONArray rows = new JSONArray();
            for (String mid : strings(rank.getJSONArray("songs"))) {
                JSONObject m = c.find("songs", "mid", mid);
                JSONObject s = c.find("singers", "sid", m.getString("sid"));
                rows.add(obj("id", mid, "name", m.getString("mn"), "pic", c.find("albums", "aid", m.getString("aid")).getString("p"),
                        "valid_date", rank.getString("valid_date"), "singer", list(c.singer(s))));
            }
            return rows;
        });
        server.on("getSingerTags", r -> {
            LinkedHashSet<String> tags = new LinkedHashSet<String>();
            for (JSONObject s : c.all("singers")) {
                tags.addAll(strings(s.getJSONArray("tags")));
            }
            return list(obj("tags", new ArrayList<String>(tags)));
        });
        // the music search's singers: by name (kwd; "_" when the singer categories search by tags only) and by
        // the chosen tags (stag, one a group split by "|", "全部" for any); brn/rct a page
        c.shared(server, "superSearch", r -> {
            String kwd = r.get("kwd").trim();
            List<JSONObject> found = new ArrayList<JSONObject>();
            if (r.get("rtp").equals("song") || r.get("rtp").equals("music")) {
                // songs (115) or albums (110) whose name holds the keyword
                boolean songs = r.get("rtp").equals("song");
                for (JSONObject o : c.all(songs ? "songs" : "albums")) {
                    if (!kwd.isEmpty() && o.getString(songs ? "mn" : "an").contains(kwd)) {
                        JSONObject al = songs ? c.find("albums", "aid", o.getString("aid")) : o;
                        JSONObject out = songs ? (JSONObject) c.album(al, o).getJSONArray("song").get(0) : c.album(al, null);
                        out.put("type", songs ? "115" : "110");
                        found.add(out);
                    }
                }
                return c.more(found, r);
            }
            if (r.get("rtp").equals("news") || r.get("rtp").equals("video")) {
                // news (52) or videos (54, of the list src when given) whose name, or column or type name, holds the keyword
                return c.more(r.get("rtp").equals("news") ? c.foundNews(kwd) : c.foundVideos(kwd, r.get("src")), r);
            }
            if (!r.get("rtp").equals("singer")) {
                return null;
            }
            for (JSONObject s : c.all("singers")) {
                boolean keep = r.get("kwd").equals("_") || s.getString("sn").contains(r.get("kwd").trim());
                for (String tag : r.get("stag").split("\\|")) {
                    keep &= tag.isEmpty() || tag.equals("全部") || strings(s.getJSONArray("tags")).contains(tag);
                }
                if (keep) {
                    JSONObject out = c.singer(s);
                    out.put("type", "114");
                    found.add(out);
                }
            }
            return c.more(found, r);
        });

        // the video search: the videos found, a group a video list (src its pty, which 更多 searches), brn/rct a page of each
        server.on("searchVideoYun", r -> {
            JSONArray out = new JSONArray();
            for (JSONObject l : c.all("video_lists")) {
                List<JSONObject> found = r.get("rtp").equals("video") ? c.foundVideos(r.get("kwd").trim(), l.getString("pty")) : new ArrayList<JSONObject>();
                int from = Math.max(r.getInt("brn", 0), 0);
                if (from < found.size()) {
                    out.add(obj("src", l.getString("pty"), "type", l.getString("pty"), "title", l.getString("name"),
                            "content", found.subList(from, Math.min(found.size(), from + r.getInt("rct", 20)))));
                }
            }
            return out;
        });

        // mine: invitations, the carrier's account queries, memberships, the action log
        server.on("cloudRecommendInfo", r -> {
            String un = r.first("un");
            List<JSONObject> invited = c.where("invitations", "inviter", un);
            if (un.isEmpty()) {
                return null;
            }
            switch (r.get("tid")) {
            case "0":
                JSONObject info = c.d.getJSONObject("invitation");
                return list(obj("desc", info.getString("desc"), "status", invited.isEmpty() ? 0 : 1, "flow", info.getString("flow"),
                        "qRUrl", "http://{host}/media/invite_qr_" + un + ".png", "dZPUrl", "http://{host}/media/invite.html?un=" + un));
            case "1":
                JSONArray details = new JSONArray();
                for (JSONObject i : page(invited, r.getInt("pno", 1), r.getInt("pse", 15))) {
                    details.add(obj("name", masked(i.getString("invited")), "invited", i.getString("invited"),
                            "time", i.getString("time"), "flow", i.getString("flow"), "user_type", i.getIntValue("user_type")));
                }
                return list(obj("user_info", obj("count", invited.size()), "details", details));
            case "2":
                Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (JSONObject i : c.all("invitations")) {
                    counts.merge(i.getString("inviter"), 1, Integer::sum);
                }
                List<String> inviters = new ArrayList<String>(counts.keySet());
                inviters.sort((a, b) -> counts.get(b) - counts.get(a));
                JSONArray rankings = new JSONArray();
                for (String i : page(inviters, r.getInt("pno", 1), r.getInt("pse", 50))) {
                    rankings.add(obj("name", masked(i), "count", counts.get(i)));
                }
                return list(obj("user_ranking", obj("name", masked(un), "count", invited.size(),
                        "ranking", inviters.indexOf(un) + 1), "rankings", rankings));
            default:
                return null;
            }
        });
        server.on("qryBalanceOfAccount", r -> c.carrier(r, a -> obj("prepay_fee", a.getString("prepay_fee"))));
        server.on("qryRealTimeFee", r -> c.carrier(r, a -> obj("unbill_fee", a.getString("unbill_fee"))));
        server.on("sFreeMinQry", r -> c.carrier(r, a -> obj("BILL_TYPE", 0, "BEGIN_DATE", 20240501, "END_DATE", 20240531,
                "OUTMSG", "ok", "RECORD_COUNT", a.getJSONArray("FEE_INFO").size(), "FEE_LIST", obj("FEE_INFO", a.getJSONArray("FEE_INFO")))));
        server.on("qryOrdPudInfo", r -> c.carrier(r, a -> obj("BUSI_INFO_LIST", obj("BUSI_INFO", a.getJSONArray("BUSI_INFO")))));
        server.on("sShortAddMode", r -> {
            // an order through the carrier: kept, never opened (nothing is paid here)
            JSONObject a = c.find("accounts", "phone_no", r.get("phone_no"));
            c.store("short_orders", obj("phone_no", r.get("phone_no"), "prod_prcid", r.get("prod_prcid"),
                    "operate_type", r.get("operate_type"), "time", now()));
            return list(obj("resCode", a == null ? "2" : "1", "resMsg", a == null ? "号码不存在" : "订购未生效",
                    "detailMsg", "", "outData", obj()));
        });
        server.on("cloudPhoneSem", r -> {
            String fsp = r.get("fsp");
            JSONObject area = null;
            for (JSONObject a : c.all("phone_areas")) {
                if (fsp.length() == 11 && fsp.startsWith(a.getString("prefix"))) {
                    area = a;
                }
            }
            if (area == null) {
                return null;
            }
            boolean inside = area.getString("province").equals(c.d.getString("inside_province")) && area.getString("operator").equals("中国移动");
            return "1".equals(r.get("tid")) ? list(obj("inside", inside ? "1" : "0")) : null;
        });
        server.on("userActionInfo", r -> {
            c.store("action_log", obj("un", r.get("un"), "rid", r.get("rid"), "rtp", r.get("rtp"), "time", now()));
            return new JSONArray();
        });

        // the cloud account pages, where no other part answers their actions
        c.ifAbsent(server, "SendMSM", r -> {
            if (r.get("fsp").length() != 11) {
                return null;
            }
            // the text the app sent (cnt, with its own code) is kept and printed where the SMS would arrive;
            // the app reads only result ("-1": busy)
            c.store("sms", obj("fsp", r.get("fsp"), "cnt", r.get("cnt"), "time", now()));
            System.out.println("SMS to " + r.get("fsp") + ": " + r.get("cnt"));
            return list(obj("result", "0"));
        });
    }

    // ---- answers built from the data

    /** The recommend page of the request's type (and id, when the data has one for it). */
    private JSONObject recommendPage(AppServer.Request r) {
        JSONObject pages = d.getJSONObject("pages");
        JSONObject p = pages.getJSONObject(r.get("rtp") + "/" + r.get("rid"));
        return p != null ? p : pages.getJSONObject(r.get("rtp"));
    }

    /** A page of rows: each row a layout, a title (with a "more" shortcut when the data has one) and its items. */
    private JSONObject triple(JSONObject p, AppServer.Request r) {
        JSONArray data = new JSONArray();
        for (Object o : page(p.getJSONArray("rows"), r.getInt("pno", 1), r.getInt("pse", 20))) {
            JSONObject row = (JSONObject) o;
            JSONObject title = obj("text", row.getString("title"), "shortcut", !row.containsKey("more") ? obj("text", "", "action", list())
                    : obj("text", "更多", "action", content(row.getString("more")).getJSONObject("background").get("action")));
            data.add(obj("layout", row.getString("layout"), "title", title, "content", map(strings(row.getJSONArray("items")), this::content)));
        }
        return obj("title", obj("text", p.getString("title")), "data", data);
    }

    private JSONObject slide(String ref) {
        JSONObject content = content(ref);
        JSONObject bg = content.getJSONObject("background");
        return obj("id", ref, "_id", ref, "pic_url", bg.getString("pic_url"),
                "hint_text", content.getJSONObject("title").getString("text"),
                "vice_text", content.getJSONObject("subtitle1").getString("text"),
                "corner_ne", obj("text", ""), "action", bg.get("action"));
    }

    /**
     * One item of a recommend row ("kind:id"): its picture, title and subtitle, and the action a tap runs with the
     * item as the action's data, by kind.
     */
    private JSONObject content(String ref) {
        String kind = ref.substring(0, ref.indexOf(':')), id = ref.substring(ref.indexOf(':') + 1);
        String act;
        JSONObject payload;
        String title, sub, pic, layout = "";
        switch (kind) {
        case "news": // news_details opens the article page; news (the list's item) too
        case "article":
            payload = news(find("news", "id", id));
            act = kind.equals("news") ? "news_details" : "news";
            title = payload.getString("title");
            sub = payload.getString("selected_name");
            pic = payload.getString("title_pic");
            layout = payload.getString("layout");
            break;
        case "column":
            JSONObject col = find("columns", "sid", id);
            payload = obj("id", id, "rid", id, "name", col.getString("name"));
            act = "news_list";
            title = col.getString("name");
            sub = "新闻栏目";
            pic = col.getString("icon");
            break;
        case "video":
        case "show":
        case "camera":
            JSONObject v = find("videos", "id", id);
            payload = (JSONObject) v.clone();
            act = kind.equals("video") ? "video_play" : kind.equals("show") ? "episode_play" : "camera";
            if (kind.equals("show")) {
                payload.put("count", where("videos", "aid", id).size() + "");
                payload.put("episode", where("videos", "aid", id));
            }
            title = v.getString("name");
            sub = v.getString("des");
            pic = v.getString("pic");
            break;
        case "videolist":
            JSONObject vl = find("video_lists", "pty", id);
            payload = obj("id", id, "pty", vl.getString("name"), "tid", 0, "sce", "", "name", vl.getString("name"));
            act = "video_list";
            title = vl.getString("name");
            sub = "全部" + vl.getString("name");
            pic = vl.getString("pic");
            break;
        case "live":
            JSONObject t = find("time_lives", "lid", id);
            payload = obj("id", id, "name", t.getString("name"), "logo", t.getString("pic_url"), "live_status", t.getString("status"));
            act = "app_live";
            title = t.getString("name");
            sub = t.getString("content"); // what is on, under the name (the banner and icon rows show it alone)
            pic = t.getString("pic_url");
            break;
        case "channel":
            JSONObject ch = find("channels", "id", id);
            payload = obj("id", id, "name", ch.getString("name"), "url", ch.getString("url"), "logo", ch.getString("pic"));
            act = "play_url";
            title = ch.getString("name");
            sub = ch.getString("program");
            pic = ch.getString("pic");
            break;
        case "song":
        case "album":
            JSONObject m = kind.equals("song") ? find("songs", "mid", id) : null;
            JSONObject a = find("albums", "aid", m != null ? m.getString("aid") : id);
            payload = album(a, m);
            act = kind.equals("song") ? "music_play" : "music_details";
            title = m != null ? m.getString("mn") : a.getString("an");
            sub = find("singers", "sid", a.getString("sid")).getString("sn");
            pic = a.getString("p");
            break;
        case "singer":
            JSONObject s = find("singers", "sid", id);
            payload = singer(s);
            act = "singer_list";
            title = s.getString("sn");
            sub = s.getString("si");
            pic = s.getString("p");
            break;
        case "rank":
            JSONObject rank = find("song_ranks", "rid", id);
            payload = obj("id", id, "rid", id, "name", rank.getString("name"), "logo", rank.getString("pic"));
            act = "song_rank";
            title = rank.getString("name");
            sub = rank.getString("valid_date");
            pic = rank.getString("pic");
            break;
        case "special":
            JSONObject sp = find("specials", "id", id);
            payload = obj("id", id, "name", sp.getString("name"), "rtp", sp.getString("rtp"), "live_id", "", "logo", sp.getString("pic"));
            act = "special_type";
            title = sp.getString("name");
            sub = sp.containsKey("channels") ? sp.getJSONArray("channels").size() + "个频道" : strings(sp.getJSONArray("videos")).size() + "个视频";
            pic = sp.getString("pic");
            break;
        case "link":
            JSONObject l = find("links", "id", id);
            payload = obj("id", id, "name", l.getString("name"), "url", l.getString("url"));
            act = "in_link";
            title = l.getString("name");
            sub = "";
            pic = l.getString("pic");
            break;
        case "radio": // a radio item ("radio:kind:id"), as the radio pages show it
            return radio.content(id);
        default:
            throw new IllegalArgumentException("no item kind " + ref);
        }
        JSONObject action = obj("event", "click", "do", act);
        action.put(act, payload);
        return obj("_id", ref, "background", obj("pic_url", pic, "layout", layout, "action", list(action)),
                "title", obj("text", title), "subtitle1", obj("text", sub), "corner_sw", obj("text", ""), "corner_ne", obj("text", ""));
    }

    /** A news article as an HTML page: its title, time and text. */
    private static String article(JSONObject n) {
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + n.getString("title") + "</h3><p>"
                + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(n.getLongValue("this_time"))) + "</p><p>" + n.getString("content") + "</p></body></html>";
    }

    /** A news article as the news pages read it, with the address of its page on this server. */
    private JSONObject news(JSONObject n) {
        JSONObject out = (JSONObject) n.clone();
        out.put("url", "http://{host}/news/" + n.getString("id") + ".html");
        out.put("link", out.getString("url"));
        out.put("rtp", "news");
        return out;
    }

    private JSONObject singer(JSONObject s) {
        return obj("id", s.getString("sid"), "name", s.getString("sn"), "pic", s.getString("p"), "logo", s.getString("p"),
                "introduction", s.getString("si"));
    }

    /** An album with its singer and its songs (only song, when one is given). */
    /** The found items from brn, rct of them, with a "more" entry when more are left. */
    private JSONArray more(List<JSONObject> found, AppServer.Request r) {
        int from = Math.max(r.getInt("brn", 0), 0), count = r.getInt("rct", 20);
        JSONArray out = new JSONArray(new ArrayList<Object>(found.subList(Math.min(from, found.size()), Math.min(found.size(), from + count))));
        if (from + count < found.size()) {
            out.add(obj("type", "more", "next_page", (from + count) + ""));
        }
        return out;
    }

    private JSONObject album(JSONObject a, JSONObject song) {
        JSONObject s = find("singers", "sid", a.getString("sid"));
        JSONArray songs = new JSONArray();
        for (JSONObject m : where("songs", "aid", a.getString("aid"))) {
            if (song == null || song == m) {
                String url = "http://{host}/media/song_" + m.getString("mid") + ".mp3";
                songs.add(obj("id", m.getString("mid"), "name", m.getString("mn"), "duration", m.getString("duration"),
                        "play_url", url, "url", url, "download_url", url, "pic", a.getString("p"), "logo", a.getString("p"),
                        "album_id", a.getString("aid"), "album", obj("id", a.getString("aid"), "name", a.getString("an"), "pic", a.getString("p")),
                        "singer", list(singer(s))));
            }
        }
        return obj("id", a.getString("aid"), "name", a.getString("an"), "pic", a.getString("p"), "logo", a.getString("p"),
                "intro", a.getString("ai"), "create_date", a.getString("t"), "chapters_count", songs.size() + "",
                "singer", list(singer(s)), "song", songs);
    }

    /** A live channel as the live page lists it (its id the video server's resource). */
    private JSONObject channel(String id) {
        JSONObject ch = find("channels", "id", id);
        return obj("id", id, "name", ch.getString("name"), "pic", ch.getString("pic"), "des", ch.getString("program"));
    }

    /** The news whose title or column name holds kwd, as the news search lists them (type 52). */
    private List<JSONObject> foundNews(String kwd) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject n : all("news")) {
            if (!kwd.isEmpty() && (n.getString("title").contains(kwd) || n.getString("selected_name").contains(kwd))) {
                JSONObject o = news(n);
                o.put("type", "52");
                out.add(o);
            }
        }
        return out;
    }

    /** The videos (not episodes) of the list pty (any when empty) whose name or type name holds kwd (type 54). */
    private List<JSONObject> foundVideos(String kwd, String pty) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject v : all("videos")) {
            if (!kwd.isEmpty() && !v.containsKey("aid") && matches(v, "pty", pty)
                    && (v.getString("name").contains(kwd) || kwd.equals(v.getString("tpe")))) {
                JSONObject o = (JSONObject) v.clone();
                o.put("type", "54");
                out.add(o);
            }
        }
        return out;
    }

    /** The id of the video list named name (the pages send the list's name as its pty), or name itself. */
    private String ptyId(String name) {
        for (JSONObject l : all("video_lists")) {
            if (l.getString("name").equals(name)) {
                return l.getString("pty");
            }
        }
        return name;
    }

    private JSONArray videos(List<String> ids) {
        JSONArray out = new JSONArray();
        for (String id : ids) {
            out.add(find("videos", "id", id));
        }
        return out;
    }

    /** The carrier's reply to a query about phone_no's account: resCode 0 and what out gives, or 2 for an unknown number. */
    private Object carrier(AppServer.Request r, java.util.function.Function<JSONObject, JSONObject> out) {
        JSONObject a = find("accounts", "phone_no", r.get("phone_no"));
        return list(obj("resCode", a == null ? "2" : "0", "resMsg", a == null ? "号码不存在" : "成功", "detailMsg", "",
                "outData", a == null ? obj() : out.apply(a)));
    }

    // ---- helpers

    private static String masked(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    /** Registers name's action; what it does not answer (null) goes to the action registered before, if any. */
    private void shared(AppServer server, String name, AppServer.Action action) {
        final AppServer.Action before = server.action(name);
        server.on(name, r -> {
            Object out = action.answer(r);
            return out != null || before == null ? out : before.answer(r);
        });
    }

    /** Registers name's action unless another part already answers it. */
    private void ifAbsent(AppServer server, String name, AppServer.Action action) {
        if (server.action(name) == null) {
            server.on(name, action);
        }
    }
}
