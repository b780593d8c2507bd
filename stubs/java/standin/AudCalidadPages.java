// Stand-in pages of the quality audit (AudCalidadActivity): the audit titles, the agency's mechanics, an
// order's saved audit, its save and the printable document built from it (see DmsServer).
package standin;

import org.json.JSONArray;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class AudCalidadPages {

    /** Title positions that are section headings, not audit rows. */
    static final List<Integer> HEADINGS = List.of(12, 18, 25, 30, 37, 48, 62);
    static final Map<String, String> ANSWERS = Map.of("1", "Revisado", "10", "Bien", "11", "Bien, revisado",
            "20", "Mal", "21", "Mal, revisado");

    static void register(DmsServer s) {
        s.on("/IpadGeneral/GetMecanicos.aspx", req -> DmsServer.json(mecanicos(s, req.q("idEmpresa"), req.q("idAgencia"))));
        s.on("/IpadFor/GetTitulosAudCalidad.aspx", req -> DmsServer.json(s.data.getJSONArray("audCalidadTitulos")));
        s.on("/IpadFor/GetValoresAudCalidad.aspx", req -> DmsServer.json(valores(s, req)));
        s.on("/IpadFor/InsertaAudCalidad.aspx", req -> {
            // Row: e, a, folio, prefijo, user, mechanic, texts, date, "", "", 50 answers, user, "1", two texts.
            JSONArray row = DmsServer.array(req.q("contenido")).getJSONArray(0);
            JSONArray values = new JSONArray().put(row.getString(2));
            for (int j = 1; j <= 56; j++) values.put(row.getString(j + 4));
            values.put(row.getString(63)).put(row.getString(64));
            s.data.getJSONObject("audCalidad").put(row.getString(0) + "/" + row.getString(1) + "/" + row.getString(3)
                    + "/" + row.getString(2), values);
            return DmsServer.json(new JSONArray().put("OK"));
        });
        s.on("/GeneraPDF/GetAuditoriaCalidad.aspx", req -> {
            JSONArray titles = s.data.getJSONArray("audCalidadTitulos"), v = valores(s, req);
            JSONArray mecanicos = mecanicos(s, req.q("idEmpresa"), req.q("idAgencia"));
            String mecanico = v.optString(1);
            for (int i = 0; i < mecanicos.length(); i++) {
                if (mecanicos.getJSONArray(i).getString(0).equals(mecanico)) mecanico = mecanicos.getJSONArray(i).getString(1);
            }
            StringBuilder html = new StringBuilder("<html><body><h1>Auditoria de calidad " + req.q("prefijo") + req.q("folio")
                    + "</h1><p>Mecanico: " + mecanico + "</p><p>Fecha: " + v.optString(4) + "</p>");
            // Stored value j + 1 answers row j of the titles without their headings.
            for (int i = 0, row = 0; i < titles.length(); i++) {
                if (HEADINGS.contains(i)) html.append("<h2>").append(titles.getString(i)).append("</h2>");
                else if (row++ >= 6 && row <= 56) html.append("<p>").append(titles.getString(i)).append(": ")
                        .append(ANSWERS.getOrDefault(v.optString(row), "")).append("</p>");
            }
            html.append("<p>").append(v.optString(2)).append("</p><p>").append(v.optString(3)).append("</p><p>")
                    .append(v.optString(58)).append("</p><p>").append(v.optString(57)).append("</p></body></html>");
            String path = "/PDF/AudCalidad/" + req.q("idEmpresa") + "/" + req.q("idAgencia") + "/" + req.q("prefijo") + req.q("folio") + ".html";
            s.files.put(path, html.toString().getBytes(StandardCharsets.UTF_8));
            return DmsServer.text(path);
        });
    }

    static JSONArray mecanicos(DmsServer s, String idEmpresa, String idAgencia) throws Exception {
        JSONArray rows = s.data.getJSONObject("mecanicos").optJSONArray(idEmpresa + "/" + idAgencia);
        return rows == null ? new JSONArray() : rows;
    }

    /** The order's saved audit, or an empty array when nothing is saved. */
    static JSONArray valores(DmsServer s, DmsServer.Req req) throws Exception {
        JSONArray values = s.data.getJSONObject("audCalidad").optJSONArray(req.q("idEmpresa") + "/" + req.q("idAgencia")
                + "/" + req.q("prefijo") + "/" + req.q("folio"));
        return values == null ? new JSONArray() : values;
    }
}
