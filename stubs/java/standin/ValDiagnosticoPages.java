// Stand-in page of the valuation diagnosis (ValDiagnosticoActivity): ProcesaMensaje.aspx, servicio
// "Valuaciones" (see DmsServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class ValDiagnosticoPages {

    static void register(DmsServer s) {
        s.on("/ProcesaMensaje.aspx", req -> {
            JSONObject message = new JSONObject(new String(req.body, StandardCharsets.UTF_8));
            JSONArray content = DmsServer.array(message.getString("content"));
            JSONObject saved = s.data.getJSONObject("valoresValuacion");
            switch (message.getString("accion")) {
                case "ObtenerPreguntasDiagnostico":
                    return ok(questions(s, content.getString(0)));
                case "ObtenerValoresxOrden": {
                    // Saved answers in question order: [id, clvValor, answer, user, date and time, comment].
                    JSONObject values = saved.optJSONObject(key(content.getString(0), content.getString(1),
                            content.getString(2), content.getString(3)));
                    if (values == null) return DmsServer.json(new JSONObject().put("response", "ERROR").put("error", "Sin diagnostico"));
                    JSONArray questions = questions(s, content.getString(0)), rows = new JSONArray();
                    for (int i = 0; i < questions.length(); i++) {
                        String id = questions.getJSONArray(i).getString(0);
                        JSONArray v = values.optJSONArray(id);
                        rows.put(v == null ? new JSONArray().put(id).put("").put("0").put("").put("").put("")
                                : new JSONArray().put(id).put(v.getString(5)).put(v.getString(6)).put(v.getString(9))
                                .put(v.getString(7).isEmpty() ? "" : v.getString(7).split(" ")[0] + " 00:00:00")
                                .put(v.getString(8)));
                    }
                    return ok(rows);
                }
                case "InsertaActualizaDiagnostico":
                    // Each item: [idEmpresa, idAgencia, folio, prefijo, id, clvValor, answer, date, comment, user, idMeca, opc].
                    for (int i = 0; i < content.length(); i++) {
                        JSONArray v = content.getJSONArray(i);
                        String order = key(v.getString(0), v.getString(1), v.getString(3), v.getString(2));
                        if (!saved.has(order)) saved.put(order, new JSONObject());
                        saved.getJSONObject(order).put(v.getString(4), v);
                    }
                    return ok(new JSONArray());
            }
            return DmsServer.json(new JSONObject().put("response", "ERROR").put("error", "Accion desconocida"));
        });
    }

    static String key(String idEmpresa, String idAgencia, String prefijo, String folio) {
        return idEmpresa + "/" + idAgencia + "/" + prefijo + "/" + folio;
    }

    static JSONArray questions(DmsServer s, String idEmpresa) throws Exception {
        JSONArray questions = s.data.getJSONObject("preguntasValuacion").optJSONArray(idEmpresa);
        return questions == null ? new JSONArray() : questions;
    }

    static DmsServer.Reply ok(JSONArray datos) throws Exception {
        return DmsServer.json(new JSONObject().put("response", "OK").put("datos", datos));
    }
}
