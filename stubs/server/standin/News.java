// Stand-in server area of the news modules (newsa/ for infoa, newsb/ for newsb): categories, paged article lists,
// carousels and article content built from stubs/server/news.json, kept in memory; JSON envelope of util.Response.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class News extends StandInServer.Area {
    final JSONObject data = StandInServer.data("news.json");
    final JSONObject a = data.getJSONObject("newsa");
    final JSONObject b = data.getJSONObject("newsb");
    /** newsa items (MsgID, CategoryID, IConType 1 list / 2 top, IConFileID = the content key, ...). */
    public final List<JSONObject> newsaItems = new ArrayList<JSONObject>();
    /** newsb items (msgid, categoryid, ordernum, ...), newest = highest ordernum. */
    public final List<JSONObject> newsbItems = new ArrayList<JSONObject>();
    /** Set by a test: every call of this area answers HTTP 500. */
    public boolean down;

    public News() throws Exception {
        JSONArray cats = a.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            for (int k = 1; k <= c.getInt("items"); k++) addNewsa(c.getInt("id"), c.getString("name") + "新闻" + k, 1, c.getInt("id") * 100 + k);
        }
        JSONArray top = a.getJSONArray("top");
        for (int k = 0; k < top.length(); k++) addNewsa(1, top.getString(k), 2, 901 + k);
        cats = b.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            for (int k = 1; k <= c.getInt("items"); k++) addNewsb(c.getInt("id"), c.getString("name") + "新闻" + k);
        }
    }

    /** A newsa list item (type 1) or top item (type 2) with the given id. */
    public JSONObject addNewsa(int category, String title, int type, int id) throws Exception {
        JSONObject o = new JSONObject().put("MsgID", id).put("CategoryID", category).put("MsgType", 1).put("Title", title)
                .put("Summary", title + "的摘要").put("IConFileID", 5000 + id).put("IConType", type).put("OrderNum", id)
                .put("Source", a.getString("source")).put("AddTime", "2013-05-20 10:" + (10 + id % 50));
        newsaItems.add(o);
        return o;
    }

    /** A newsb item, newest of its category. */
    public JSONObject addNewsb(int category, String title) throws Exception {
        int order = 1;
        for (JSONObject o : newsbItems) if (o.getInt("categoryid") == category) order++;
        int id = category * 100 + order;
        JSONObject o = new JSONObject().put("msgid", id).put("categoryid", category).put("title", title)
                .put("iconurl", StandInServer.img("newsb_" + id)).put("ordernum", order).put("source", b.getString("source"))
                .put("addtime", "2013-05-20 10:" + (10 + order % 50)).put("linkurl", "");
        newsbItems.add(o);
        return o;
    }

    protected StandInServer.Reply handle(String name, StandInServer.Req req) throws Exception {
        if (down) return new StandInServer.Reply(500, "text/plain", new byte[0]);
        // newsa/ and newsb/ share two names; newsb's own requests carry the lower-case key "ecid"
        boolean newsb = req.json != null && req.json.has("ecid");
        if (name.equals("GetFile")) return StandInServer.Reply.png(String.valueOf(req.params));
        if (name.equals("Original")) {
            JSONObject o = find(newsbItems, "msgid", req.getInt("msgid", 0));
            return o == null ? null : StandInServer.Reply.text("<html><body><h3>" + o.getString("title") + "</h3><p>原文</p></body></html>");
        }
        if (name.equals("GetCatagory") && !newsb) {
            JSONArray info = new JSONArray(), cats = a.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.getJSONObject(i);
                info.put(new JSONObject().put("CategoryID", String.valueOf(c.getInt("id"))).put("CategoryName", c.getString("name"))
                        .put("OrderNum", c.getInt("order")).put("DefaultFlag", i == 0));
            }
            return StandInServer.Reply.json(new JSONObject().put("Result", true).put("Info", info));
        }
        if (name.equals("GetNewsList")) {
            // Desc: the newest with MsgID > SinceID; Asc: the next older ones, MsgID < SinceID. CategoryID 0: all.
            int cat = req.getInt("CategoryID", 0), since = req.getInt("SinceID", 0), type = req.getInt("IConType", 1);
            boolean desc = !"Asc".equalsIgnoreCase(req.get("OrderType"));
            List<JSONObject> list = new ArrayList<JSONObject>();
            for (JSONObject o : sorted(newsaItems, "MsgID"))
                if (o.getInt("IConType") == type && (cat == 0 || o.getInt("CategoryID") == cat)
                        && (desc ? o.getInt("MsgID") > since : o.getInt("MsgID") < since) && list.size() < req.getInt("Size", 10))
                    list.add(o);
            // nothing: no Info at all, which the client reads as "no update" (an empty Info reads as a failure)
            return StandInServer.Reply.json(new JSONObject().put("Result", true).put("Info", list.isEmpty() ? null : new JSONArray(list)));
        }
        if (name.equals("GetNewsContent") && !newsb) {
            JSONArray info = new JSONArray();
            JSONObject o = find(newsaItems, "IConFileID", req.getInt("ContentID", 0));
            if (o != null)
                info.put(new JSONObject().put("MsgID", o.getInt("MsgID")).put("Title", o.getString("Title"))
                        .put("Content", a.getString("content")).put("Source", o.getString("Source")).put("AddTime", o.getString("AddTime")));
            return StandInServer.Reply.json(new JSONObject().put("Result", true).put("Info", info));
        }
        if (name.equals("GetCatagory")) {
            JSONArray info = new JSONArray(), cats = b.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.getJSONObject(i);
                info.put(new JSONObject().put("categoryid", String.valueOf(c.getInt("id"))).put("categoryname", c.getString("name"))
                        .put("ordernum", c.getInt("order")));
            }
            return StandInServer.Reply.json(new JSONObject().put("result", true).put("info", info));
        }
        if (name.equals("GetNewsListByPage")) {
            List<JSONObject> all = inCategory(req.getInt("categoryid", 0));
            int size = req.getInt("size", 20), from = (req.getInt("pageindex", 1) - 1) * size;
            List<JSONObject> page = all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
            return StandInServer.Reply.json(new JSONObject().put("result", true).put("notice", "")
                    .put("hasmore", from + size < all.size()).put("info", new JSONArray(page)));
        }
        if (name.equals("GetCarousel")) {
            // the newest items of the category; the second one links to a web page instead of the article
            int cat = req.getInt("categoryid", 0), count = 0;
            JSONArray cats = b.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) if (cats.getJSONObject(i).getInt("id") == cat) count = cats.getJSONObject(i).getInt("carousel");
            JSONArray info = new JSONArray();
            List<JSONObject> all = inCategory(cat);
            for (int i = 0; i < count && i < all.size(); i++) {
                JSONObject o = all.get(i);
                info.put(new JSONObject().put("msgid", o.getInt("msgid")).put("carouselurl", StandInServer.img("carousel_" + o.getInt("msgid")))
                        .put("title", o.getString("title")).put("ordernum", count - i)
                        .put("linkurl", i == 1 ? original(o) : ""));
            }
            return StandInServer.Reply.json(new JSONObject().put("result", true).put("info", info));
        }
        if (name.equals("GetNewsContent")) {
            JSONObject o = find(newsbItems, "msgid", req.getInt("msgid", 0));
            if (o == null) return StandInServer.Reply.json(new JSONObject().put("result", false));
            JSONArray letters = b.getJSONArray("letters"), content = new JSONArray();
            for (int i = 0; i < letters.length(); i++)
                content.put(new JSONObject().put("letter", letters.getString(i)).put("ordernum", String.valueOf(i + 1))
                        .put("imageurl", i == 0 ? StandInServer.img("newsb_pic_" + o.getInt("msgid")) : "").put("imagedesc", ""));
            return StandInServer.Reply.json(new JSONObject().put("result", true).put("title", o.getString("title"))
                    .put("source", o.getString("source")).put("addtime", o.getString("addtime")).put("originalurl", original(o))
                    .put("shareurl", original(o) + "&from=share").put("topfigureurl", StandInServer.img("newsb_top_" + o.getInt("msgid")))
                    .put("content", content));
        }
        return null;
    }

    private static String original(JSONObject o) throws Exception {
        return StandInServer.BASE + "newsb/Original?msgid=" + o.getInt("msgid");
    }

    /** newsb items of a category, newest first. */
    private List<JSONObject> inCategory(int cat) throws Exception {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject o : sorted(newsbItems, "ordernum")) if (o.getInt("categoryid") == cat) list.add(o);
        return list;
    }

    /** A copy sorted by the int key, highest first. */
    private static List<JSONObject> sorted(List<JSONObject> items, final String key) {
        List<JSONObject> list = new ArrayList<JSONObject>(items);
        Collections.sort(list, new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                return y.optInt(key) - x.optInt(key);
            }
        });
        return list;
    }

    private static JSONObject find(List<JSONObject> items, String key, int value) throws Exception {
        for (JSONObject o : items) if (o.getInt(key) == value) return o;
        return null;
    }
}
