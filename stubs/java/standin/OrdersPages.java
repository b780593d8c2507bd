// Stand-in pages of the order list and the order detail screen (see DmsServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrdersPages {

    static final String[] ORDER_FIELDS = {"folio", "estatus", "orden", "serie", "placa", "modelo", "descripcion",
            "fechaInicio", "razonSocial", "color", "modelo", "observaciones", "fechaEntrega", "prefijo", "renglon",
            "tiorClave", "numTorre"};

    static void register(DmsServer s) {
        s.on("/GetListaOrdenes.aspx", req -> {
            JSONArray rows = new JSONArray();
            JSONArray orders = s.data.getJSONArray("ordenes");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (!o.getString("idEmpresa").equals(req.q("idEmpresa")) || !o.getString("idAgencia").equals(req.q("idAgencia"))
                        || !o.getString("asesor").equals(req.q("asesor"))) continue;
                JSONArray row = new JSONArray();
                for (String field : ORDER_FIELDS) row.put(o.optString(field, ""));
                rows.put(row);
            }
            return DmsServer.json(rows);
        });
        s.on("/IpadFor/EsExellence.aspx", req -> DmsServer.json(new JSONArray().put(
                new JSONArray().put(company(s, req.q("empID")).optString("excellence", "0")))));
        s.on("/IpadFor/GetURLNM.aspx", req -> {
            JSONArray ids = DmsServer.array(req.q("contenido"));
            JSONObject company = company(s, ids.getString(0));
            return DmsServer.json(new JSONArray().put(req.url("/ProcesaMensajeGM.aspx"))
                    .put(company.optString("tipoMultipuntos", "1")));
        });
        s.on("/GetTiorValuacion.aspx", req -> {
            JSONArray tiors = company(s, req.q("idEmpresa")).optJSONArray("tiorValuacion");
            String valuation = "0";
            for (int i = 0; tiors != null && i < tiors.length(); i++) {
                if (tiors.getString(i).equals(req.q("tiorClave"))) valuation = "1";
            }
            return DmsServer.json(new JSONArray().put(new JSONArray().put(valuation)));
        });
        s.on("/ConsultarMotivoParo.aspx", req -> DmsServer.json(s.data.getJSONArray("motivosParo")));
        s.on("/TerminarOrden.aspx", req -> changeStatus(s, req, ""));
        s.on("/IpadFor/TerminarOrden2.aspx", req -> changeStatus(s, req, req.q("idMotivo")));
    }

    static JSONObject company(DmsServer s, String idEmpresa) throws Exception {
        JSONObject company = s.data.getJSONObject("empresas").optJSONObject(idEmpresa);
        return company == null ? new JSONObject() : company;
    }

    /** The seeded order of that company and agency, or null. */
    static JSONObject order(DmsServer s, String idEmpresa, String idAgencia, String prefijo, String folio) throws Exception {
        JSONArray orders = s.data.getJSONArray("ordenes");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (o.getString("idEmpresa").equals(idEmpresa) && o.getString("idAgencia").equals(idAgencia)
                    && o.getString("prefijo").equals(prefijo) && o.getString("folio").equals(folio)) return o;
        }
        return null;
    }

    /** Stores a status change (AR running, PA paused, TE finished) on the operation it names. */
    private static DmsServer.Reply changeStatus(DmsServer s, DmsServer.Req req, String idMotivo) throws Exception {
        JSONArray orders = s.data.getJSONArray("ordenes");
        for (int i = 0; i < orders.length(); i++) {
            JSONObject o = orders.getJSONObject(i);
            if (o.getString("folio").equals(req.q("folio")) && o.getString("prefijo").equals(req.q("prefijo"))
                    && o.getString("renglon").equals(req.q("renglon"))) {
                o.put("estatus", req.q("estatus"));
                o.put("idMotivoParo", idMotivo);
                return DmsServer.json(new JSONArray().put("correcto"));
            }
        }
        return DmsServer.json(new JSONArray().put("No existe la operacion"));
    }
}
