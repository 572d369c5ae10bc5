// Stand-in server area of the shell (FrameworkA/, PushA/, upload/): the XML envelope of util.Response.
// State in memory: SMS codes and registered users, feedback, crash logs, uploaded pictures.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

public class Framework extends StandInServer.Area {
    public final JSONObject data = StandInServer.data("framework.json");
    /** msisdn -> the SMS code last sent to it (also printed in the log). */
    public final Map<String, String> codes = new ConcurrentHashMap<String, String>();
    /** msisdn -> login password of the registered users. */
    public final Map<String, String> users = new ConcurrentHashMap<String, String>();
    /** Feedback, crash logs and uploaded pictures, as received (case-free maps). */
    public final List<Map<String, String>> advices = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<Map<String, String>>();
    public final List<Map<String, String>> uploads = new CopyOnWriteArrayList<Map<String, String>>();
    private final Random random = new Random();

    protected StandInServer.Reply handle(String name, StandInServer.Req req) throws Exception {
        if (name.equalsIgnoreCase("GetECMobileClientParams")) {
            List<String> e = pairs(data.getJSONObject("clientParams"), false);
            e.addAll(pairs(data.getJSONObject("developerAccounts"), true));
            return StandInServer.Reply.xml(true, "", e.toArray(new String[0]));
        }
        if (name.equalsIgnoreCase("GetRegVerificationCode")) {
            String msisdn = req.get("LoginMsisdn");
            if (!msisdn.matches("1\\d{10}")) return StandInServer.Reply.xml(false, "手机号码有误");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(msisdn, code);
            StandInServer.log("SMS to " + msisdn + ": 验证码 " + code);
            return StandInServer.Reply.xml(true, "验证码已发送");
        }
        if (name.equalsIgnoreCase("RegistMobileClient")) {
            String msisdn = req.get("Msisdn");
            if (!req.get("VerificationCode").equals(codes.get(msisdn))) return StandInServer.Reply.xml(false, "验证码有误");
            codes.remove(msisdn);
            String password = "pw" + random.nextInt(1000000);
            users.put(msisdn, password);
            return StandInServer.Reply.xml(true, "注册成功", "Msisdn", msisdn, "Password", password);
        }
        if (name.equalsIgnoreCase("SubmitAdviceToECECC")) {
            if (req.get("Content").trim().length() == 0) return StandInServer.Reply.xml(false, "内容为空");
            advices.add(req.params);
            return StandInServer.Reply.xml(true, "提交成功");
        }
        if (name.equalsIgnoreCase("CheckClientVersion")) {
            return StandInServer.Reply.xml(true, "", pairs(data.getJSONObject("version"), false).toArray(new String[0]));
        }
        if (name.equalsIgnoreCase("SubmitSystemLog")) {
            Map<String, String> log = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            log.putAll(req.params);
            log.put("FileData", new String(java.util.Base64.getMimeDecoder().decode(req.get("FileData")), StandardCharsets.UTF_8));
            logs.add(log);
            return StandInServer.Reply.xml(true, "上传成功", "FileID", String.valueOf(logs.size()));
        }
        if (name.equalsIgnoreCase("ec609710.apk")) {
            // Only the two bytes that open a ZIP archive are served, unlike a real Android
            // package, which is a complete ZIP archive. A download can therefore be checked for
            // its status and content type, but the file cannot be installed or unpacked.
            return new StandInServer.Reply(200, "application/vnd.android.package-archive", "PK".getBytes(StandardCharsets.UTF_8));
        }
        if (name.equalsIgnoreCase("SyncCompanyApp")) {
            JSONArray apps = data.getJSONArray("companyApps");
            List<String> e = new ArrayList<String>();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
                app.put("IconKey", StandInServer.img(app.getString("IconKey")));
                StringBuilder s = new StringBuilder();
                List<String> p = pairs(app, false);
                for (int j = 0; j < p.size(); j += 2) s.append('<').append(p.get(j)).append('>').append(p.get(j + 1)).append("</").append(p.get(j)).append('>');
                e.add("App");
                e.add(s.toString());
            }
            return StandInServer.Reply.xml(true, "", e.toArray(new String[0]));
        }
        if (name.equalsIgnoreCase("page")) {
            return StandInServer.Reply.text(data.getString("uploadPage").replace("UPLOAD_URL", StandInServer.BASE + "upload/file"));
        }
        if (name.equalsIgnoreCase("file")) {
            Map<String, String> parts = multipart(req);
            if (!parts.containsKey("file_data")) return StandInServer.Reply.json(new JSONObject().put("result", "0"));
            uploads.add(parts);
            String url = StandInServer.img("upload" + uploads.size());
            return StandInServer.Reply.json(new JSONObject().put("result", "1").put("url", url));
        }
        return null;
    }

    /** The object's fields as (name, escaped value) pairs; DES-encrypted first when asked (util.SecurityUtil.desDecrypt). */
    private static List<String> pairs(JSONObject o, boolean des) throws Exception {
        List<String> e = new ArrayList<String>();
        for (Iterator<?> it = o.keys(); it.hasNext(); ) {
            String k = (String) it.next();
            String v = o.optString(k);
            if (des) {
                Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
                c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                        .generateSecret(new DESKeySpec("DES_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8))));
                v = java.util.Base64.getEncoder().encodeToString(c.doFinal(v.getBytes(StandardCharsets.UTF_8)));
            }
            e.add(k);
            e.add(StandInServer.esc(v));
        }
        return e;
    }

    /** The parts of a multipart/form-data body: name -> text (a file part: its size, and its file name under "filename"). */
    private static Map<String, String> multipart(StandInServer.Req req) {
        Map<String, String> parts = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        String boundary = "--" + req.contentType.replaceFirst(".*boundary=", "").replace("\"", "");
        for (String part : new String(req.body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String body = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher f = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            if (f.find()) {
                parts.put("filename", f.group(1));
                parts.put(n.group(1), String.valueOf(body.length()));
            } else {
                parts.put(n.group(1), new String(body.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return parts;
    }
}
