// Stand-in server area of the shop module ecb (EComB/ashx/*.ashx): the sample catalogue of ecb.json, and per user
// (msisdn) a cart, orders with their status and addresses (default first); questions per product.
// AlipayTrade is a payment service: its page shows the order and its amount and answers unpaid; only a test's own
// call (pay) marks an order paid. Cash on delivery (OrderSubmit) is the shop's own flow.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Ecb extends StandInServer.Area {
    public final JSONObject data = StandInServer.data("ecb.json");
    public final Map<String, List<JSONObject>> carts = new HashMap<String, List<JSONObject>>();
    /** msisdn -> orders, newest first: orderid, status (0 unpaid, 1 to ship), paytype, amount, totalfreight, lines. */
    public final Map<String, List<JSONObject>> orders = new HashMap<String, List<JSONObject>>();
    public final Map<String, List<JSONObject>> addresses = new HashMap<String, List<JSONObject>>();
    public final List<JSONObject> questions = new ArrayList<JSONObject>();
    int seq;

    public Ecb() throws Exception {
        JSONArray q = data.getJSONArray("questions");
        for (int i = 0; i < q.length(); i++) questions.add(q.getJSONObject(i));
    }

    protected synchronized StandInServer.Reply handle(String name, StandInServer.Req req) throws Exception {
        String n = name.toLowerCase().replaceFirst("^ashx/", "").replaceFirst("\\.ashx$", "");
        String user = req.get("msisdn");
        JSONObject r = new JSONObject().put("result", true);
        switch (n) {
            case "getbannerlist": {
                JSONArray info = new JSONArray();
                JSONObject p = product(req.getInt("productid", 0));
                if (p != null) {
                    for (int i = 1; i <= 2; i++)
                        info.put(new JSONObject().put("carouselurl", StandInServer.img("ecb-" + p.getInt("id") + "-" + i))
                                .put("title", p.getString("name")).put("productid", p.getInt("id")));
                } else {
                    JSONArray b = data.getJSONArray("banners");
                    for (int i = 0; i < b.length(); i++)
                        info.put(new JSONObject(b.getJSONObject(i).toString()).put("carouselurl", StandInServer.img("ecb-banner-" + i)));
                }
                return StandInServer.Reply.json(r.put("info", info));
            }
            case "getproductlist":
            case "search": {
                List<JSONObject> found = new ArrayList<JSONObject>();
                JSONArray ps = data.getJSONArray("products");
                int cat = req.getInt("categoryid", 0);
                for (int i = 0; i < ps.length(); i++) {
                    JSONObject p = ps.getJSONObject(i);
                    boolean hit = n.equals("getproductlist")
                            || (cat != 0 ? p.getInt("cat") == cat || p.getInt("cat") / 10 == cat
                                    : p.getString("name").contains(req.get("s")));
                    if (hit) found.add(p);
                }
                int size = req.getInt("pagesize", 6), from = (req.getInt("pageindex", 1) - 1) * size;
                JSONArray info = new JSONArray();
                for (int i = from; i < Math.min(from + size, found.size()); i++) info.put(shopBean(found.get(i)));
                return StandInServer.Reply.json(r.put("info", info).put("hasmore", from + size < found.size()));
            }
            case "getsortlist": {
                JSONArray info = new JSONArray();
                JSONArray cs = data.getJSONArray("categories");
                for (int i = 0; i < cs.length(); i++) {
                    JSONObject c = cs.getJSONObject(i);
                    JSONArray items = new JSONArray();
                    for (int j = 0; j < c.getJSONArray("items").length(); j++)
                        items.put(category(c.getJSONArray("items").getJSONObject(j)));
                    info.put(category(c).put("items", items));
                }
                return StandInServer.Reply.json(r.put("info", info));
            }
            case "getproductbyid":
            case "getproductinfobyid": {
                JSONObject p = product(req.getInt("productid", 0));
                return StandInServer.Reply.json(p == null ? r.put("result", false) : r.put("info", shopBean(p)));
            }
            case "getattribute": {
                JSONObject p = product(req.getInt("productid", 0));
                if (p == null) return StandInServer.Reply.json(r.put("result", false));
                JSONArray list = new JSONArray();
                JSONArray props = p.getJSONArray("props");
                for (int i = 0; i < props.length(); i++)
                    list.put(new JSONObject().put("propertyid", props.getJSONArray(i).getInt(0))
                            .put("propertyname", props.getJSONArray(i).getString(1)).put("stockcount", props.getJSONArray(i).getInt(2)));
                return StandInServer.Reply.json(r.put("info", new JSONObject().put("productname", p.getString("name"))
                        .put("imgurl", StandInServer.img("ecb-" + p.getInt("id"))).put("salesprice", p.getDouble("price"))
                        .put("stockcount", p.getInt("stock")).put("propertylist", list)));
            }
            case "addprotocar": {
                JSONObject p = product(req.getInt("productid", 0));
                if (p == null) return StandInServer.Reply.json(r.put("result", false));
                int prop = req.getInt("propertyid", 0);
                List<JSONObject> cart = list(carts, user);
                for (JSONObject line : cart)
                    if (line.getInt("productid") == p.getInt("id") && line.getInt("propertyid") == prop)
                        return StandInServer.Reply.json(r);
                cart.add(new JSONObject().put("productid", p.getInt("id")).put("propertyid", prop));
                return StandInServer.Reply.json(r);
            }
            case "getshoppingcar": {
                JSONArray info = new JSONArray();
                for (JSONObject line : list(carts, user))
                    info.put(shopBean(product(line.getInt("productid"))).put("propertyid", line.getInt("propertyid"))
                            .put("property", propertyName(product(line.getInt("productid")), line.getInt("propertyid"))));
                return StandInServer.Reply.json(r.put("info", info));
            }
            case "shoppingcarsubmit": {
                JSONArray lines = req.json == null ? new JSONArray() : req.json.optJSONArray("info");
                if (lines == null || lines.length() == 0) return StandInServer.Reply.json(r.put("result", false));
                JSONArray orderLines = new JSONArray();
                double amount = 0;
                int freight = 0;
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject l = lines.getJSONObject(i);
                    JSONObject p = product(l.getInt("productid"));
                    if (p == null || l.getInt("count") < 1) return StandInServer.Reply.json(r.put("result", false));
                    amount += p.getDouble("price") * l.getInt("count");
                    freight = Math.max(freight, p.getInt("freight"));
                    orderLines.put(new JSONObject().put("productname", p.getString("name")).put("price", p.getDouble("price"))
                            .put("count", l.getInt("count")).put("imgurl", StandInServer.img("ecb-" + p.getInt("id"))));
                    List<JSONObject> cart = list(carts, user);
                    for (int j = cart.size() - 1; j >= 0; j--)
                        if (cart.get(j).getInt("productid") == l.getInt("productid")
                                && cart.get(j).getInt("propertyid") == l.optInt("propertyid", 0)) cart.remove(j);
                }
                String id = "EB" + (10001 + seq++);
                list(orders, user).add(0, new JSONObject().put("orderid", id).put("status", 0).put("paytype", 0)
                        .put("amount", String.format("%.2f", amount + freight)).put("totalfreight", freight)
                        .put("ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                        .put("lines", orderLines).put("msisdn", user));
                return StandInServer.Reply.json(r.put("orderid", id));
            }
            case "getmyorder": {
                JSONArray info = new JSONArray();
                for (JSONObject o : list(orders, user)) {
                    JSONArray imgs = new JSONArray();
                    int count = 0;
                    for (int i = 0; i < o.getJSONArray("lines").length(); i++) {
                        imgs.put(new JSONObject().put("imgurl", o.getJSONArray("lines").getJSONObject(i).getString("imgurl")));
                        count += o.getJSONArray("lines").getJSONObject(i).getInt("count");
                    }
                    info.put(new JSONObject().put("orderid", o.getString("orderid")).put("amount", o.getString("amount"))
                            .put("ordertime", o.getString("ordertime")).put("status", o.getInt("status"))
                            .put("productcount", count).put("phone", data.getString("phone")).put("imglist", imgs));
                }
                return StandInServer.Reply.json(r.put("info", info));
            }
            case "getorder":
            case "getorderproductlist":
            case "ordersubmit": {
                JSONObject o = order(req.get("orderid"));
                if (o == null) return StandInServer.Reply.json(r.put("result", false));
                if (n.equals("getorder"))
                    return StandInServer.Reply.json(r.put("info", new JSONObject().put("amount", o.getString("amount"))
                            .put("totalfreight", o.getInt("totalfreight"))));
                if (n.equals("getorderproductlist"))
                    return StandInServer.Reply.json(r.put("info", new JSONObject().put("paytype", o.getInt("paytype"))
                            .put("productlist", o.getJSONArray("lines"))));
                // 货到付款：未付款的订单，发往用户的默认地址
                List<JSONObject> addr = list(addresses, o.getString("msisdn"));
                if (o.getInt("status") != 0 || addr.isEmpty() || req.getInt("paytype", 0) != 2)
                    return StandInServer.Reply.json(r.put("result", false));
                o.put("status", 1).put("paytype", 2).put("address", addr.get(0));
                return StandInServer.Reply.json(r);
            }
            case "alipaytrade": {
                JSONObject o = order(req.get("orderid"));
                if (o == null) return StandInServer.Reply.text("<html><body><p>订单不存在</p></body></html>");
                return StandInServer.Reply.text("<html><head><meta charset='utf-8'><title>支付宝</title></head><body>"
                        + "<p>订单号：" + o.getString("orderid") + "</p><p>金额：￥" + o.getString("amount") + "</p>"
                        + "<p>" + (o.getInt("paytype") == 1 ? "已支付" : "未支付") + "</p></body></html>");
            }
            case "addaddress": {
                List<JSONObject> addr = list(addresses, user);
                String action = req.get("action");
                if (action.equals("list")) {
                    JSONArray info = new JSONArray();
                    for (int i = 0; i < addr.size(); i++) info.put(new JSONObject(addr.get(i).toString()).put("isdefault", i == 0));
                    return StandInServer.Reply.json(r.put("info", info));
                }
                JSONObject a = null;
                if (action.equals("update")) {
                    for (JSONObject x : addr) if (x.getString("id").equals(req.get("id"))) a = x;
                } else if (action.equals("add")) {
                    a = new JSONObject().put("id", "A" + (++seq));
                }
                if (a == null || req.get("username").isEmpty() || req.get("mobile").isEmpty() || req.get("address").isEmpty())
                    return StandInServer.Reply.json(r.put("result", false));
                a.put("username", req.get("username")).put("mobile", req.get("mobile")).put("address", req.get("address"))
                        .put("postcode", req.get("postcode"));
                // 保存的地址成为默认地址
                addr.remove(a);
                addr.add(0, a);
                return StandInServer.Reply.json(r);
            }
            case "consultation": {
                int pid = req.getInt("productid", 0);
                if (req.get("action").equals("add")) {
                    if (product(pid) == null || req.get("content").trim().isEmpty())
                        return StandInServer.Reply.json(r.put("result", false));
                    questions.add(new JSONObject().put("productid", pid).put("content", req.get("content"))
                            .put("reply", "").put("msisdn", user));
                    return StandInServer.Reply.json(r);
                }
                JSONArray info = new JSONArray();
                for (JSONObject q : questions)
                    if (q.getInt("productid") == pid)
                        info.put(new JSONObject().put("content", q.getString("content")).put("reply", q.getString("reply")));
                return StandInServer.Reply.json(r.put("info", info));
            }
        }
        return null;
    }

    /** The payment service's answer for a paid order: only a test calls this. */
    public synchronized void pay(String orderid) throws Exception {
        JSONObject o = order(orderid);
        o.put("status", 1).put("paytype", 1);
    }

    public synchronized JSONObject order(String orderid) throws Exception {
        for (List<JSONObject> l : orders.values())
            for (JSONObject o : l) if (o.getString("orderid").equals(orderid)) return o;
        return null;
    }

    static List<JSONObject> list(Map<String, List<JSONObject>> m, String user) {
        List<JSONObject> l = m.get(user);
        if (l == null) m.put(user, l = new ArrayList<JSONObject>());
        return l;
    }

    JSONObject product(int id) throws Exception {
        JSONArray ps = data.getJSONArray("products");
        for (int i = 0; i < ps.length(); i++) if (ps.getJSONObject(i).getInt("id") == id) return ps.getJSONObject(i);
        return null;
    }

    static String propertyName(JSONObject p, int propertyid) throws Exception {
        JSONArray props = p.getJSONArray("props");
        for (int i = 0; i < props.length(); i++) if (props.getJSONArray(i).getInt(0) == propertyid) return props.getJSONArray(i).getString(1);
        return "";
    }

    static JSONObject category(JSONObject c) throws Exception {
        return new JSONObject().put("categoryid", c.getInt("id")).put("categoryname", c.getString("name"))
                .put("ecid", 609710).put("moduletype", 0);
    }

    /** A product in the app's ShopBean format. */
    JSONObject shopBean(JSONObject p) throws Exception {
        int id = p.getInt("id");
        return new JSONObject().put("ecid", 609710).put("moduletype", 0).put("categoryid", p.getInt("cat"))
                .put("productid", id).put("phone", data.getString("phone")).put("productname", p.getString("name"))
                .put("property", "").put("imgurl", StandInServer.img("ecb-" + id)).put("stock", "" + p.getInt("stock"))
                .put("indexflag", true).put("carouselfileurl", "").put("primelabel", "原价").put("primeprice", "" + p.get("prime"))
                .put("saleslabel", p.getString("label")).put("salesprice", p.getDouble("price")).put("discounttype", 0)
                .put("details", p.optString("details", "<p>" + p.getString("name") + "</p>")).put("ordernum", 0)
                .put("csid", "").put("description", "").put("delflag", false).put("status", 1).put("issms", 0)
                .put("paytype", 0).put("addtime", "2026-01-01 10:00").put("freight", p.getInt("freight"));
    }
}
