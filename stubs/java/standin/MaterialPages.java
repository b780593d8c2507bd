// Stand-in pages of material reception: an order's material header and lines (see DmsServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class MaterialPages {

    static void register(DmsServer s) {
        s.on("/GetEncabezadoOrden.aspx", req -> rows(s, req, req.q("prefijo"), "encabezado"));
        s.on("/GetDetalleMaterial.aspx", req -> rows(s, req, req.q("orsePrefijo"), "detalle"));
    }

    /** The header rows or the lines of the order's material; none for an order without material. */
    private static DmsServer.Reply rows(DmsServer s, DmsServer.Req req, String prefijo, String key) throws Exception {
        JSONArray materiales = s.data.getJSONArray("materiales");
        for (int i = 0; i < materiales.length(); i++) {
            JSONObject m = materiales.getJSONObject(i);
            if (m.getString("empID").equals(req.q("empID")) && m.getString("folio").equals(req.q("folio"))
                    && m.getString("orseFolio").equals(req.q("orseFolio")) && m.getString("prefijo").equals(prefijo)) {
                return DmsServer.json(m.getJSONArray(key));
            }
        }
        return DmsServer.json(new JSONArray());
    }
}
