// Stand-in server area of the shop module eca (ecomA/): catalogue from eca.json; favourites, orders and fake-product
// reports kept in memory. The Alipay page stands in for a payment service: it shows the order and its amount and
// answers unpaid; only a test's own call (markPaid) marks an order paid.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class Eca extends StandInServer.Area {
    public final JSONObject data = StandInServer.data("eca.json");
    /** Products by ProductID, defaults filled in, newest (highest id) first. */
    final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
    /** Favourites: {ID, ProductID, AddTime, Msisdn}. */
    public final List<JSONObject> favorites = new ArrayList<JSONObject>();
    /** Orders: {ID, OrderID, Msisdn, ProductID, Count, Price, UserName, Mobile, Address, ZipCode, PayType, OrderTime, Paid}. */
    public final List<JSONObject> orders = new ArrayList<JSONObject>();
    /** Fake-product reports: {ProductID, Content, Msisdn, ModuleType}. */
    public final List<JSONObject> complaints = new ArrayList<JSONObject>();
    int nextId = 1;

    public Eca() throws Exception {
        JSONArray list = data.getJSONArray("products");
        List<JSONObject> sorted = new ArrayList<JSONObject>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = new JSONObject(data.getJSONObject("productDefaults").toString());
            JSONObject own = list.getJSONObject(i);
            for (Iterator<?> it = own.keys(); it.hasNext(); ) {
                String k = (String) it.next();
                p.put(k, own.get(k));
            }
            p.put("IconUrl", file(p.getString("ProductID") + "_icon"));
            sorted.add(p);
        }
        java.util.Collections.sort(sorted, new java.util.Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return b.optInt("ProductID") - a.optInt("ProductID");
            }
        });
        for (JSONObject p : sorted) products.put(p.getString("ProductID"), p);
    }

    /** A picture of the stand-in: ecomA/GetFile?fileid=..., answered with a picture of one colour. */
    static String file(String id) {
        return StandInServer.BASE + "ecomA/GetFile?fileid=" + id;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The test's own call standing in for the payment service's notice that an order was paid. */
    public synchronized void markPaid(String orderId) throws Exception {
        order(orderId).put("Paid", true);
    }

    public synchronized JSONObject order(String orderId) throws Exception {
        for (JSONObject o : orders) if (o.getString("OrderID").equals(orderId)) return o;
        return null;
    }

    protected synchronized StandInServer.Reply handle(String name, StandInServer.Req req) throws Exception {
        String user = req.get("Msisdn");
        JSONObject r = new JSONObject().put("Result", true);
        if (name.equalsIgnoreCase("GetFile")) {
            return StandInServer.Reply.png(String.valueOf(req.params));
        } else if (name.equalsIgnoreCase("GetCategory")) {
            JSONArray info = new JSONArray();
            JSONArray cats = data.getJSONArray("categories");
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = new JSONObject(cats.getJSONObject(i).toString());
                info.put(c.put("IconUrl", file("c" + c.getString("CategoryID"))));
            }
            return StandInServer.Reply.json(r.put("HasImage", data.getBoolean("hasImage")).put("Info", info));
        } else if (name.equalsIgnoreCase("GetCarousel")) {
            JSONArray info = new JSONArray();
            JSONArray ids = data.getJSONArray("carousel");
            for (int i = 0; i < ids.length(); i++)
                info.put(new JSONObject().put("ProductID", ids.getString(i)).put("CarouselUrl", file("carousel" + ids.getString(i))));
            return StandInServer.Reply.json(r.put("Info", info));
        } else if (name.equalsIgnoreCase("GetProductList")) {
            // CategoryID "0" = all; ProductName = keyword; newest first, "more" asks for ids below SinceID
            String cat = req.get("CategoryID"), key = req.get("ProductName");
            List<JSONObject> found = new ArrayList<JSONObject>();
            for (JSONObject p : products.values())
                if ((cat.equals("0") || p.getString("CategoryID").equals(cat)) && p.getString("ProductName").contains(key))
                    found.add(p);
            JSONArray info = new JSONArray();
            boolean more = page(found, "ProductID", req, info);
            for (int i = 0; i < info.length(); i++) {
                JSONObject p = info.getJSONObject(i);
                info.put(i, new JSONObject().put("ProductID", p.get("ProductID")).put("CategoryID", p.get("CategoryID"))
                        .put("ProductName", p.get("ProductName")).put("PrimePrice", p.get("PrimePrice"))
                        .put("SalesPrice", p.get("SalesPrice")).put("IconUrl", p.get("IconUrl"))
                        .put("OrderNum", p.get("OrderNum")).put("AddTime", p.get("AddTime")));
            }
            return StandInServer.Reply.json(r.put("HasMore", more).put("Info", info));
        } else if (name.equalsIgnoreCase("GetProductDetail")) {
            JSONObject p = products.get(req.get("ProductID"));
            if (p == null) return StandInServer.Reply.json(r.put("Result", false));
            JSONArray files = new JSONArray();
            for (int i = 1; i <= p.getInt("Images"); i++)
                files.put(new JSONObject().put("originalUrl", file(p.getString("ProductID") + "_" + i))
                        .put("FileUrl", file(p.getString("ProductID") + "_" + i + "_s")));
            for (String k : new String[] {"SalesPrice", "Description", "Details", "CsPhone", "ProductName", "PrimePrice",
                    "CsStaff", "AddTime", "DiscountType", "PrimeLabel", "SalesLabel", "IconUrl"})
                r.put(k, p.get(k));
            return StandInServer.Reply.json(r.put("File", files).put("FavoriteFlag", favorite(user, p.getString("ProductID")) != null));
        } else if (name.equalsIgnoreCase("ManageFavorites")) {
            String pid = req.get("ProductID");
            JSONObject f = favorite(user, pid);
            if (!products.containsKey(pid)) return StandInServer.Reply.json(r.put("Result", false));
            if (req.get("OpType").equals("1") && f == null)
                favorites.add(new JSONObject().put("ID", nextId++).put("ProductID", pid).put("Msisdn", user).put("AddTime", now()));
            else if (req.get("OpType").equals("0") && f != null)
                favorites.remove(f);
            return StandInServer.Reply.json(r);
        } else if (name.equalsIgnoreCase("GetFavorites")) {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (int i = favorites.size() - 1; i >= 0; i--)
                if (favorites.get(i).getString("Msisdn").equals(user)) mine.add(favorites.get(i));
            JSONArray info = new JSONArray();
            boolean more = page(mine, "ID", req, info);
            for (int i = 0; i < info.length(); i++) {
                JSONObject f = info.getJSONObject(i), p = products.get(f.getString("ProductID"));
                info.put(i, new JSONObject().put("ID", f.get("ID")).put("ProductID", p.get("ProductID"))
                        .put("ProductName", p.get("ProductName")).put("PrimePrice", p.get("PrimePrice"))
                        .put("SalesPrice", p.get("SalesPrice")).put("IconUrl", p.get("IconUrl")).put("AddTime", f.get("AddTime")));
            }
            return StandInServer.Reply.json(r.put("HasMore", more).put("Info", info));
        } else if (name.equalsIgnoreCase("GetOrderList")) {
            List<JSONObject> mine = new ArrayList<JSONObject>();
            for (int i = orders.size() - 1; i >= 0; i--)
                if (orders.get(i).getString("Msisdn").equals(user)) mine.add(orders.get(i));
            JSONArray info = new JSONArray();
            boolean more = page(mine, "ID", req, info);
            for (int i = 0; i < info.length(); i++) {
                JSONObject o = info.getJSONObject(i), p = products.get(o.getString("ProductID"));
                info.put(i, new JSONObject().put("ID", o.get("ID")).put("ProductID", p.get("ProductID")).put("OrderID", o.get("OrderID"))
                        .put("ProductName", p.get("ProductName")).put("Price", o.get("Price")).put("IconUrl", p.get("IconUrl"))
                        .put("OrderTime", o.get("OrderTime")));
            }
            return StandInServer.Reply.json(r.put("HasMore", more).put("Info", info));
        } else if (name.equalsIgnoreCase("AddOrder")) {
            JSONObject item = req.json.getJSONArray("Info").getJSONObject(0);
            JSONObject p = products.get(item.getString("ProductID"));
            int count = item.optInt("Count", 0);
            if (p == null || count <= 0) return StandInServer.Reply.json(r.put("Result", false).put("OrderID", ""));
            int id = nextId++;
            JSONObject o = new JSONObject().put("ID", id).put("OrderID", "ECA" + (100000 + id)).put("Msisdn", user)
                    .put("ProductID", p.get("ProductID")).put("Count", count).put("Price", p.getString("SalesPrice"))
                    .put("OrderTime", now()).put("Paid", false);
            for (String k : new String[] {"UserName", "Mobile", "Address", "ZipCode", "PayType"}) o.put(k, req.get(k));
            orders.add(o);
            return StandInServer.Reply.json(r.put("OrderID", o.get("OrderID")));
        } else if (name.equalsIgnoreCase("GetOrderDetail")) {
            JSONObject o = order(req.get("OrderID"));
            if (o == null) return StandInServer.Reply.json(r.put("Result", false));
            return StandInServer.Reply.json(r.put("Price", o.get("Price")).put("Count", o.get("Count")).put("ZipCode", o.get("ZipCode"))
                    .put("Status", status(o)).put("Address", o.get("Address")).put("Mobile", o.get("Mobile"))
                    .put("userName", o.get("UserName")).put("ProductName", products.get(o.getString("ProductID")).get("ProductName"))
                    .put("PayType", o.get("PayType")));
        } else if (name.equalsIgnoreCase("AddComplaints")) {
            if (!products.containsKey(req.get("ProductID")) || req.get("Content").length() == 0)
                return StandInServer.Reply.json(r.put("Result", false));
            complaints.add(new JSONObject().put("ProductID", req.get("ProductID")).put("Content", req.get("Content"))
                    .put("Msisdn", user).put("ModuleType", req.get("ModuleType")));
            return StandInServer.Reply.json(r);
        } else if (name.equalsIgnoreCase("alipay/Trade")) {
            JSONObject o = order(req.get("orderid"));
            if (o == null) return StandInServer.Reply.text("<html><body><p>订单不存在</p></body></html>");
            String amount = String.format("%.2f", Double.parseDouble(o.getString("Price")) * o.getInt("Count"));
            return StandInServer.Reply.text("<html><head><meta charset=\"utf-8\"><title>支付宝</title></head><body>"
                    + "<h3>支付宝（测试替身，不收款）</h3><p>订单号：" + o.get("OrderID") + "</p><p>商品："
                    + StandInServer.esc(products.get(o.getString("ProductID")).getString("ProductName")) + " × " + o.get("Count")
                    + "</p><p>金额：￥" + amount + "</p><p>状态：" + status(o) + "</p>"
                    + "<p><a href=\"" + StandInServer.BASE + "ecomA/alipay/clientback?orderid=" + o.get("OrderID") + "\">返回商户</a></p>"
                    + "</body></html>");
        } else if (name.equalsIgnoreCase("alipay/clientback")) {
            return StandInServer.Reply.text("<html><body><p>返回商户</p></body></html>");
        }
        return null;
    }

    static String status(JSONObject o) throws Exception {
        return o.getBoolean("Paid") ? "已支付" : "未支付";
    }

    JSONObject favorite(String user, String productId) throws Exception {
        for (JSONObject f : favorites)
            if (f.getString("Msisdn").equals(user) && f.getString("ProductID").equals(productId)) return f;
        return null;
    }

    /** One page of a newest-first list: ids below SinceID (when given), Size items; true when more remain. */
    static boolean page(List<JSONObject> all, String idKey, StandInServer.Req req, JSONArray out) throws Exception {
        int since = req.getInt("SinceID", 0), size = req.getInt("Size", 10), left = 0;
        for (JSONObject o : all) {
            if (since > 0 && o.getInt(idKey) >= since) continue;
            if (out.length() < size) out.put(o);
            else left++;
        }
        return left > 0;
    }
}
