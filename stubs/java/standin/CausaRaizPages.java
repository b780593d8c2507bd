// Stand-in pages of the root-cause review (CausaRaizActivity): the titles, an order's values, its vehicle
// photo and the customer's recording (tiny placeholders under stubs/cr), and whether it was played (see DmsServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

public class CausaRaizPages {

    static void register(DmsServer s) throws Exception {
        JSONObject orders = s.data.getJSONObject("causaRaiz");
        for (Iterator<String> keys = orders.keys(); keys.hasNext(); ) {
            String key = keys.next();
            s.files.put("/CR/" + key + ".jpg", read(orders.getJSONObject(key).getString("foto")));
            s.files.put("/CR/" + key + ".wav", read(orders.getJSONObject(key).getString("voz")));
        }
        s.on("/IpadFor/GetTitulosCausaRaiz.aspx", req -> DmsServer.json(s.data.getJSONArray("causaRaizTitulos")));
        s.on("/IpadFor/GetValoresCausaRaiz.aspx", req -> {
            JSONObject order = orders.optJSONObject(key(req));
            return DmsServer.json(order == null ? new JSONArray() : order.getJSONArray("valores"));
        });
        s.on("/IpadFor/VozDeCliente.aspx", req -> {
            boolean exists = s.files.containsKey("/CR/" + key(req) + ".wav");
            if (exists && req.q("accion").equals("2")) orders.getJSONObject(key(req)).put("vozReproducida", "1");
            return DmsServer.json(new JSONArray().put(new JSONArray().put(exists ? "1" : "0")));
        });
        s.on("/GeneraPDF/GetCausaRaiz.aspx", req -> DmsServer.text("/CR/" + key(req) + ".wav"));
    }

    static String key(DmsServer.Req req) {
        return req.q("idEmpresa") + "/" + req.q("idAgencia") + "/" + req.q("prefijo") + "/" + req.q("folio");
    }

    static byte[] read(String name) throws Exception {
        return Files.readAllBytes(new File(System.getProperty("stubs.dir", "stubs"), name).toPath());
    }
}
