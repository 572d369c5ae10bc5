// Stand-in server area of the shell (FrameworkA/, PushA/): the XML envelope of util.Response.
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONObject;

public class Framework extends StandInServer.Area {
    public final JSONObject data = StandInServer.data("framework.json");

    protected StandInServer.Reply handle(String name, StandInServer.Req req) {
        if (name.equalsIgnoreCase("GetECMobileClientParams")) {
            JSONObject p = data.optJSONObject("clientParams");
            List<String> elements = new ArrayList<String>();
            for (Iterator<?> it = p.keys(); it.hasNext(); ) {
                String k = (String) it.next();
                elements.add(k);
                elements.add(StandInServer.esc(p.optString(k)));
            }
            return StandInServer.Reply.xml(true, "", elements.toArray(new String[0]));
        }
        return null;
    }
}
