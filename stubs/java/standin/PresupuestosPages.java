// Stand-in pages of an order's diagnoses (PresupuestosActivity, PresupuestosDetalleActivity,
// PresupuestosDetOperActivity): the list, the catalogues, the header and its lines (see DmsServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresupuestosPages {

    /** A diagnosis's fields in the order of the app's Presupuesto constructor: the list rows. */
    static final String[] FIELDS = {"idEmpresa", "idAgencia", "prefijo", "orseFolio", "presupuesto", "folio", "torre",
            "continuacionFolio", "continuacionFolio2", "datoSinEtiqueta", "tipoQueja", "descripcionQuejaCliente",
            "sintoma", "sistema", "componente", "parteCausante", "equipoDiagnostico", "comentariosTecnico", "status"};
    /** What IADiagnostico.aspx receives, in order; then '1' (new) or '3' (update). */
    static final String[] SENT = {"idEmpresa", "idAgencia", "prefijo", "orseFolio", "presupuesto", "continuacionFolio",
            "datoSinEtiqueta", "tipoQueja", "descripcionQuejaCliente", "sintoma", "sistema", "componente",
            "parteCausante", "equipoDiagnostico", "comentariosTecnico", "asesor", "usuario"};
    static final String[] LINE_FIELDS = {"renglon", "clave", "descripcion", "cantidad", "precio", "tipo", "status"};

    static void register(DmsServer s) {
        s.on("/IpadFor/GetDiagnosticos.aspx", req -> {
            JSONArray rows = new JSONArray();
            JSONArray all = s.data.getJSONArray("diagnosticos");
            for (int i = 0; i < all.length(); i++) {
                JSONObject d = all.getJSONObject(i);
                if (d.getString("idEmpresa").equals(req.q("empID")) && d.getString("idAgencia").equals(req.q("ageID"))
                        && d.getString("prefijo").equals(req.q("prefijo")) && d.getString("orseFolio").equals(req.q("orseFolio"))) {
                    rows.put(row(d, FIELDS));
                }
            }
            return DmsServer.json(rows);
        });
        s.on("/IpadFor/GetCatalogosDiagnostico.aspx", req -> {
            JSONArray rows = s.data.getJSONObject("catalogosDiagnostico").optJSONArray(req.q("empID"));
            return DmsServer.json(rows == null ? new JSONArray() : rows);
        });
        s.on("/IpadFor/IADiagnostico.aspx", req -> {
            JSONArray c = DmsServer.array(req.q("contenido"));
            JSONArray all = s.data.getJSONArray("diagnosticos");
            JSONObject d = find(s, c.getString(0), c.getString(1), c.getString(4));
            if (c.getString(17).equals("1")) {
                // A new diagnosis takes the next number and the order's tower.
                int last = 0;
                for (int i = 0; i < all.length(); i++) last = Math.max(last, all.getJSONObject(i).getInt("presupuesto"));
                JSONObject orden = OrdersPages.order(s, c.getString(0), c.getString(1), c.getString(2), c.getString(3));
                String torre = orden == null ? "" : orden.getString("numTorre");
                d = new JSONObject().put("presupuesto", String.valueOf(last + 1)).put("folio", c.getString(3)).put("torre", torre)
                        .put("continuacionFolio2", String.valueOf(last + 1)).put("status", "AC").put("lineas", new JSONArray());
                all.put(d);
            }
            if (d == null) return DmsServer.notFound();
            for (int i = 0; i < SENT.length; i++) if (i != 4) d.put(SENT[i], c.getString(i));
            return DmsServer.json(new JSONArray().put(new JSONArray().put(d.getString("presupuesto"))));
        });
        s.on("/IpadFor/GetDetalleDiagnostico.aspx", req -> {
            JSONArray rows = new JSONArray();
            JSONObject d = find(s, req.q("empID"), req.q("ageID"), req.q("diagnostico"));
            JSONArray lines = d == null ? new JSONArray() : d.getJSONArray("lineas");
            for (int i = 0; i < lines.length(); i++) {
                // Deleted lines ("BO") stay stored but are no longer listed.
                if (!lines.getJSONObject(i).getString("status").equals("BO")) rows.put(row(lines.getJSONObject(i), LINE_FIELDS));
            }
            return DmsServer.json(rows);
        });
        s.on("/IpadFor/IADetalleDiagnostico.aspx", req -> {
            // [idEmpresa, idAgencia, diagnosis, renglon ('0' new), clave, descripcion, cantidad, precio, usuario,
            // '1'|'3', tipo, '', 'BO' (delete) or ''].
            JSONArray c = DmsServer.array(req.q("contenido"));
            JSONObject d = find(s, c.getString(0), c.getString(1), c.getString(2));
            if (d == null) return reply("No existe el diagnostico " + c.getString(2));
            JSONArray lines = d.getJSONArray("lineas");
            JSONObject line = null;
            for (int i = 0; i < lines.length(); i++) {
                if (lines.getJSONObject(i).getString("renglon").equals(c.getString(3))) line = lines.getJSONObject(i);
            }
            if (c.getString(3).equals("0")) {
                line = new JSONObject().put("renglon", String.valueOf(lines.length() + 1)).put("status", "AC");
                lines.put(line);
            }
            if (line == null) return reply("No existe el renglon " + c.getString(3));
            line.put("clave", c.getString(4)).put("descripcion", c.getString(5)).put("cantidad", c.getString(6))
                    .put("precio", c.getString(7)).put("usuario", c.getString(8)).put("tipo", c.getString(10));
            if (c.getString(12).equals("BO")) line.put("status", "BO");
            return reply("OK");
        });
    }

    static JSONObject find(DmsServer s, String idEmpresa, String idAgencia, String presupuesto) throws Exception {
        JSONArray all = s.data.getJSONArray("diagnosticos");
        for (int i = 0; i < all.length(); i++) {
            JSONObject d = all.getJSONObject(i);
            if (d.getString("idEmpresa").equals(idEmpresa) && d.getString("idAgencia").equals(idAgencia)
                    && d.getString("presupuesto").equals(presupuesto)) return d;
        }
        return null;
    }

    static JSONArray row(JSONObject o, String[] fields) {
        JSONArray row = new JSONArray();
        for (String field : fields) row.put(o.optString(field, ""));
        return row;
    }

    static DmsServer.Reply reply(String status) {
        return DmsServer.json(new JSONArray().put(new JSONArray().put(status)));
    }
}
