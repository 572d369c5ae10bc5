// Stand-in server area of the article modules (articlea/, ArticleD/): JSON bodies in, JSON answers out.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Article extends StandInServer.Area {
    public final JSONObject data = StandInServer.data("article.json");
    /** Favourites: {Id, ModuleType, Msisdn, MsgID}, oldest first. */
    public final List<JSONObject> favorites = new ArrayList<JSONObject>();
    /** Comments of every article: {CommentID, MsgID, ParentID, ReplyTitle, Content, Msisdn, Floor, AddTime, UserIcon}. */
    public final List<JSONObject> comments = new ArrayList<JSONObject>();
    int lastId;

    public Article() throws Exception {
        JSONArray c = data.getJSONArray("comments");
        for (int i = 0; i < c.length(); i++) {
            JSONObject s = c.getJSONObject(i);
            addComment(s.getInt("MsgID"), s.getString("Msisdn"), "", "", s.getString("Content"),
                    System.currentTimeMillis() - (c.length() - i) * 3600000L);
        }
    }

    protected StandInServer.Reply handle(String name, StandInServer.Req req) throws Exception {
        String mt = req.get("ModuleType");
        JSONObject r = new JSONObject().put("Result", true);
        if (name.equalsIgnoreCase("GetCatagory")) {
            r.put("Info", categories(mt));
        } else if (name.equalsIgnoreCase("GetInfoListByPage")) {
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject a : articles(mt)) {
                boolean inCategory = req.getInt("CategoryID", 0) == 0 || a.getInt("CategoryID") == req.getInt("CategoryID", 0);
                if (inCategory && a.getString("Title").contains(req.get("Filter"))) found.add(a);
            }
            int size = req.getInt("Size", 10), from = (req.getInt("PageIndex", 1) - 1) * size;
            JSONArray info = new JSONArray();
            for (int i = from; i < found.size() && i < from + size; i++) info.put(listRow(found.get(i)));
            r.put("HasMore", from + size < found.size()).put("Info", info);
        } else if (name.equalsIgnoreCase("GetInfoContent")) {
            JSONObject a = article(req.getInt("MsgID", 0));
            if (a == null) return StandInServer.Reply.json(r.put("Result", false));
            JSONObject part = new JSONObject().put("Letter", a.getString("Text"))
                    .put("ImageUrl", a.has("Image") ? StandInServer.img(a.getString("Image")) : "").put("ImageDesc", a.optString("ImageDesc"));
            r.put("Title", a.getString("Title")).put("Source", "本公司").put("AddTime", a.getString("AddTime"))
                    .put("IsFavorites", favorite(null, req.get("Msisdn"), a.getInt("MsgID")) != null)
                    .put("Content", new JSONArray().put(part)).put("WapUrl", "")
                    .put("ShareUrl", StandInServer.BASE + "articlea/Share?MsgID=" + a.getInt("MsgID"));
        } else if (name.equalsIgnoreCase("ManageFavorites")) {
            int msgId = req.getInt("MsgID", 0);
            JSONObject f = favorite(mt, req.get("Msisdn"), msgId);
            if (req.get("OpType").equals("1") && f == null && article(msgId) != null) {
                favorites.add(new JSONObject().put("Id", ++lastId).put("ModuleType", mt).put("Msisdn", req.get("Msisdn")).put("MsgID", msgId));
            } else if (req.get("OpType").equals("2") && f != null) {
                favorites.remove(f);
            } else {
                r.put("Result", false);
            }
        } else if (name.equalsIgnoreCase("GetFavorites")) {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (JSONObject f : favorites)
                if (f.getString("ModuleType").equals(mt) && f.getString("Msisdn").equals(req.get("Msisdn"))) mine.add(0, f);
            JSONArray info = new JSONArray();
            for (JSONObject f : page(mine, "Id", req, r)) {
                JSONObject a = article(f.getInt("MsgID"));
                info.put(new JSONObject().put("Id", f.getInt("Id")).put("MsgID", f.getInt("MsgID"))
                        .put("Title", a.getString("Title")).put("IConFileID", a.getInt("MsgID")));
            }
            r.put("Info", info);
        } else if (name.equalsIgnoreCase("GetComment")) {
            List<JSONObject> of = new ArrayList<JSONObject>();
            for (JSONObject c : comments) if (c.getInt("MsgID") == req.getInt("MsgID", 0)) of.add(0, c);
            JSONArray info = new JSONArray();
            for (JSONObject c : page(of, "CommentID", req, r)) info.put(c);
            r.put("Info", info);
        } else if (name.equalsIgnoreCase("AddComment")) {
            addComment(req.getInt("MsgID", 0), req.get("Msisdn"), req.get("ParentID"), req.get("ReplyTitle"), req.get("Content"),
                    System.currentTimeMillis());
        } else if (name.equalsIgnoreCase("Share")) {
            JSONObject a = article(req.getInt("MsgID", 0));
            return a == null ? null : StandInServer.Reply.text("<h3>" + a.getString("Title") + "</h3><p>" + a.getString("Text") + "</p>");
        } else if (name.equalsIgnoreCase("ShowMap.aspx")) {
            return StandInServer.Reply.text("<p>" + StandInServer.esc(req.get("address")) + " (" + req.get("lng") + ", " + req.get("lat") + ")</p>");
        } else if (name.equalsIgnoreCase("GetFile")) {
            return StandInServer.Reply.png(String.valueOf(req.params));
        } else if (name.equalsIgnoreCase("GetSingleMessage")) {
            JSONObject p = data.getJSONObject("pages").optJSONObject(mt);
            if (p == null) return StandInServer.Reply.json(new JSONObject().put("result", false));
            JSONArray content = new JSONArray();
            for (int i = 0; i < p.getJSONArray("content").length(); i++) {
                JSONObject c = new JSONObject(p.getJSONArray("content").getJSONObject(i).toString());
                content.put(c.put("imageurl", c.has("image") ? StandInServer.img(c.getString("image")) : ""));
            }
            return StandInServer.Reply.json(new JSONObject(p.toString()).put("result", true).put("content", content));
        } else {
            return null;
        }
        return StandInServer.Reply.json(r);
    }

    JSONArray categories(String mt) throws Exception {
        JSONArray c = data.getJSONObject("categories").optJSONArray(mt);
        return c == null ? new JSONArray() : c;
    }

    /** The articles of a module type's categories, newest first as in the data. */
    List<JSONObject> articles(String mt) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("articles");
        JSONArray cats = categories(mt);
        for (int i = 0; i < all.length(); i++)
            for (int j = 0; j < cats.length(); j++)
                if (cats.getJSONObject(j).getString("CategoryID").equals(all.getJSONObject(i).getString("CategoryID")))
                    list.add(all.getJSONObject(i));
        return list;
    }

    JSONObject article(int msgId) throws Exception {
        JSONArray all = data.getJSONArray("articles");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("MsgID") == msgId) return all.getJSONObject(i);
        return null;
    }

    JSONObject listRow(JSONObject a) throws Exception {
        return new JSONObject().put("MsgID", a.getInt("MsgID")).put("CategoryID", a.getInt("CategoryID")).put("MsgType", 1)
                .put("Title", a.getString("Title")).put("Description", a.getString("Text")).put("IConFileID", a.getInt("MsgID"))
                .put("OrderNum", 0).put("Source", "本公司").put("AddTime", a.getString("AddTime")).put("Version", 1)
                .put("LinkUrl", a.has("Link") ? StandInServer.img(a.getString("Link")) : "");
    }

    /** A favourite of the user (of any module type when mt is null). */
    public JSONObject favorite(String mt, String msisdn, int msgId) throws Exception {
        for (JSONObject f : favorites)
            if ((mt == null || f.getString("ModuleType").equals(mt)) && f.getString("Msisdn").equals(msisdn) && f.getInt("MsgID") == msgId)
                return f;
        return null;
    }

    public void addComment(int msgId, String msisdn, String parentId, String replyTitle, String content, long time) throws Exception {
        int floor = 1;
        for (JSONObject c : comments) if (c.getInt("MsgID") == msgId) floor++;
        comments.add(new JSONObject().put("CommentID", String.valueOf(++lastId)).put("MsgID", msgId).put("ParentID", parentId)
                .put("ReplyTitle", replyTitle).put("Content", content).put("Msisdn", msisdn).put("Floor", String.valueOf(floor))
                .put("AddTime", "/Date(" + time + ")/").put("UserIcon", ""));
    }

    /** Newest-first rows older than SinceID (all when 0), Size of them; puts HasMore beside Info. */
    List<JSONObject> page(List<JSONObject> rows, String idKey, StandInServer.Req req, JSONObject r) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        int since = req.getInt("SinceID", 0), size = req.getInt("Size", 10), left = 0;
        for (JSONObject row : rows) {
            if (since > 0 && row.getInt(idKey) >= since) continue;
            if (out.size() < size) out.add(row); else left++;
        }
        r.put("HasMore", left > 0);
        return out;
    }
}
