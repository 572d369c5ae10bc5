// Stand-in server area of the social circles module snsb (SNSa/api/): JSON in, JSON out.
// State in memory: users (UID by Msisdn), circles and their members, topics and comments, uploaded files.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

public class Sns extends StandInServer.Area {
    /** UID -> user (fields as GetUserByUID answers them). */
    public final Map<Integer, JSONObject> users = new LinkedHashMap<Integer, JSONObject>();
    /** CID -> circle (CID, CName, Description, CImgUrl, DefaultCircle). */
    public final Map<Integer, JSONObject> circles = new LinkedHashMap<Integer, JSONObject>();
    /** CID -> member UIDs. */
    public final Map<Integer, Set<Integer>> members = new HashMap<Integer, Set<Integer>>();
    /** Topics (ParentID 0) and comments, MID = index + 1. */
    public final List<JSONObject> messages = new ArrayList<JSONObject>();
    /** FileKey -> uploaded bytes. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();

    public Sns() throws Exception {
        load();
    }

    /** (Re)loads the sample data (stubs/server/sns.json): earlier posts, uploads and card edits are dropped. */
    public synchronized void load() throws Exception {
        users.clear();
        circles.clear();
        members.clear();
        messages.clear();
        files.clear();
        JSONObject data = StandInServer.data("sns.json");
        JSONArray a = data.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject u = a.getJSONObject(i);
            String img = (String) u.remove("Avatar");
            u.put("ImgUrl", img.isEmpty() ? "" : StandInServer.img(img));
            users.put(u.getInt("UID"), u);
        }
        a = data.getJSONArray("circles");
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            Set<Integer> m = new LinkedHashSet<Integer>();
            JSONArray ids = (JSONArray) c.remove("Members");
            for (int j = 0; j < ids.length(); j++) m.add(ids.getInt(j));
            members.put(c.getInt("CID"), m);
            c.put("CImgUrl", StandInServer.img((String) c.remove("CImg")));
            circles.put(c.getInt("CID"), c);
        }
        a = data.getJSONArray("messages");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < a.length(); i++) {
            JSONObject m = a.getJSONObject(i);
            addMessage(m.getInt("CID"), m.getInt("UID"), m.getInt("ParentID"), m.getString("MContent"),
                    m.has("Img") ? StandInServer.img(m.getString("Img")) : "").put("AddTime", now - 60 * m.getLong("MinutesAgo"));
        }
    }

    protected StandInServer.Reply handle(String name, StandInServer.Req req) throws Exception {
        if (name.startsWith("resource/")) {
            byte[] b = files.get(name.substring(name.lastIndexOf('/') + 1));
            return b == null ? null : new StandInServer.Reply(200, "image/jpeg", b);
        }
        if (!name.startsWith("api/")) return null;
        String m = name.substring(4);
        JSONObject out = new JSONObject();
        if (m.equalsIgnoreCase("GetCircles")) {
            JSONObject u = user(req);
            Map<Integer, Integer> seen = new HashMap<Integer, Integer>();
            for (String ci : req.get("CInfo").split(",")) {
                String[] p = ci.split(":");
                if (p.length == 2) seen.put(Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim()));
            }
            JSONArray info = new JSONArray();
            for (JSONObject c : circles.values()) {
                int cid = c.getInt("CID");
                if (!members.get(cid).contains(u.getInt("UID"))) continue;
                int max = seen.containsKey(cid) ? seen.get(cid) : 0, notLook = 0;
                for (JSONObject t : messages)
                    if (t.getInt("CID") == cid && t.getInt("ParentID") == 0 && t.getInt("MID") > max) notLook++;
                info.put(new JSONObject(c.toString()).put("UserCount", members.get(cid).size()).put("NotLookMsg", notLook));
            }
            return StandInServer.Reply.json(out.put("UID", u.getInt("UID")).put("Result", true).put("Info", info));
        }
        if (m.equalsIgnoreCase("GetMessages")) {
            int cid = req.getInt("CID", 0), before = req.getInt("MID", 0), page = req.getInt("PageNum", 20);
            List<JSONObject> topics = new ArrayList<JSONObject>();
            for (int i = messages.size() - 1; i >= 0; i--) {
                JSONObject t = messages.get(i);
                if (t.getInt("CID") == cid && t.getInt("ParentID") == 0 && (before == 0 || t.getInt("MID") < before)) topics.add(t);
            }
            JSONArray info = new JSONArray();
            for (JSONObject t : topics.subList(0, Math.min(page, topics.size()))) {
                List<JSONObject> cmts = comments(t.getInt("MID"));
                JSONArray last = new JSONArray();
                for (JSONObject c : cmts.subList(Math.max(0, cmts.size() - 3), cmts.size())) last.put(view(c));
                info.put(view(t).put("CmtCount", cmts.size()).put("Cmts", last));
            }
            return StandInServer.Reply.json(out.put("Result", true).put("HasMore", topics.size() > page).put("Info", info));
        }
        if (m.equalsIgnoreCase("GetCmtsByMID")) {
            JSONArray info = new JSONArray();
            for (JSONObject c : comments(req.getInt("MID", 0))) info.put(view(c));
            return StandInServer.Reply.json(out.put("Result", true).put("Info", info));
        }
        if (m.equalsIgnoreCase("SendMessage")) {
            int uid = req.getInt("UID", 0), cid = req.getInt("CID", 0);
            boolean ok = members.containsKey(cid) && members.get(cid).contains(uid);
            if (ok) addMessage(cid, uid, req.getInt("ParentID", 0), req.get("MContent"), fileUrl(req.get("ImgUrl")));
            return StandInServer.Reply.json(out.put("Result", ok));
        }
        if (m.equalsIgnoreCase("UploadFile")) {
            String key = "sns" + (files.size() + 1) + "." + (req.get("Ex").isEmpty() ? "jpg" : req.get("Ex"));
            files.put(key, req.body);
            return StandInServer.Reply.json(out.put("Result", true).put("FileKey", key));
        }
        if (m.equalsIgnoreCase("GetUserByUID")) {
            return StandInServer.Reply.json(new JSONObject(user(req).toString()).put("Result", true));
        }
        if (m.equalsIgnoreCase("UpdateUserByUID")) {
            JSONObject u = user(req);
            for (String k : new String[] {"UserName", "City", "Company", "Address", "Position", "Email", "QQ"}) u.put(k, req.get(k));
            u.put("Gender", req.getInt("Gender", 0));
            // ImgUrl "" = 头像未改
            if (!req.get("ImgUrl").isEmpty()) u.put("ImgUrl", fileUrl(req.get("ImgUrl")));
            return StandInServer.Reply.json(out.put("Result", true));
        }
        if (m.equalsIgnoreCase("GetUsersByCID")) {
            Set<Integer> ids = members.get(req.getInt("CID", 0));
            if (ids == null) return StandInServer.Reply.json(out.put("Result", false).put("Info", new JSONArray()));
            JSONArray info = new JSONArray();
            for (int uid : ids) {
                JSONObject u = new JSONObject(users.get(uid).toString());
                info.put(u.put("AvatarImgUrl", u.remove("ImgUrl")));
            }
            return StandInServer.Reply.json(out.put("Result", true).put("Info", info));
        }
        return null;
    }

    /** Adds a topic (parentId 0) or a comment; returns it. */
    public synchronized JSONObject addMessage(int cid, int uid, int parentId, String content, String imgUrl) throws Exception {
        JSONObject msg = new JSONObject().put("MID", messages.size() + 1).put("CID", cid).put("UID", uid)
                .put("ParentID", parentId).put("MContent", content).put("ImgUrl", imgUrl)
                .put("AddTime", System.currentTimeMillis() / 1000);
        messages.add(msg);
        return msg;
    }

    /** The user a request names by UID, else by Msisdn (new numbers become new users of the default circles). */
    JSONObject user(StandInServer.Req req) throws Exception {
        JSONObject u = users.get(req.getInt("UID", 0));
        if (u != null) return u;
        String msisdn = req.get("Msisdn");
        for (JSONObject v : users.values()) if (v.getString("Msisdn").equals(msisdn)) return v;
        int uid = users.size() + 1;
        u = new JSONObject().put("UID", uid).put("Msisdn", msisdn).put("UserName", msisdn).put("Gender", 1)
                .put("ImgUrl", "").put("UType", 1).put("IsClientUser", true);
        for (String k : new String[] {"City", "Address", "Company", "Position", "QQ", "Email"}) u.put(k, "");
        users.put(uid, u);
        for (JSONObject c : circles.values()) if (c.getInt("DefaultCircle") == 1) members.get(c.getInt("CID")).add(uid);
        return u;
    }

    List<JSONObject> comments(int mid) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : messages) if (c.getInt("ParentID") == mid && mid > 0) list.add(c);
        return list;
    }

    /** A message as the app reads it: poster's name and avatar, "Parentid". */
    JSONObject view(JSONObject msg) throws Exception {
        JSONObject u = users.get(msg.getInt("UID"));
        return new JSONObject().put("MID", msg.getInt("MID")).put("UID", msg.getInt("UID"))
                .put("UName", u.getString("UserName")).put("UAvatar", u.getString("ImgUrl"))
                .put("MContent", msg.getString("MContent")).put("ImgUrl", msg.getString("ImgUrl"))
                .put("Parentid", msg.getInt("ParentID")).put("AddTime", msg.getLong("AddTime"));
    }

    /** Absolute URL of an uploaded file's key ("" stays ""). */
    String fileUrl(String key) {
        return key.isEmpty() || key.startsWith("http") ? key : StandInServer.BASE + "SNSa/resource/" + key;
    }
}
