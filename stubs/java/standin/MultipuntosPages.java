// Stand-in pages of the multipoint inspection (Multipuntos2) and the GM multipoint (MultipuntosGM), and of
// the document both print (see DmsServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class MultipuntosPages {

    /** Detail rows (datos[n]) in the order MultipuntosGM.toJson sends them. */
    static final int[] DETALLE = rango("1-4,6,8,11,15-21,23-29,66-68,30-43,46,44,45,47-65,69-72,77,73-76");
    /** Header values (datos[80][n]) in the order of toJson's comments; the last three go to the order row. */
    static final int[] COMENTARIOS = rango("0-12,15,13,14,16-19");
    static final int[] FECHAS_ORDEN = {12, 14, 15};

    static void register(DmsServer s) {
        s.on("/GetValoresMultiputos.aspx", req -> DmsServer.json(valores(s, req.q("idEmpresa"))));
        s.on("/GetMultiputosXOrden.aspx", req -> {
            JSONArray rows = guardados(s, clave(req.q("idEmpresa"), req.q("idAgencia"), req.q("prefijo"), req.q("folio")));
            return DmsServer.json(rows == null ? new JSONArray().put(new JSONArray().put("0")) : rows);
        });
        s.on("/InsertaActualizaMultipuntos.aspx", req -> {
            s.data.getJSONObject("multipuntos").getJSONObject("guardados").put(clave(req.q("idEmpresa"),
                    req.q("idAgencia"), req.q("prefijo"), req.q("folio")), DmsServer.array(req.q("content")));
            return DmsServer.text("correcto");
        });
        s.on("/ProcesaMensajeGM.aspx", req -> {
            JSONObject body = new JSONObject(new String(req.body, StandardCharsets.UTF_8));
            JSONArray content = DmsServer.array(body.getString("content"));
            JSONArray ids = body.getString("accion").equals("InsertaMultipuntosGM") ? content.getJSONArray(0) : content;
            String clave = clave(ids.getString(0), ids.getString(1), ids.getString(2), ids.getString(3));
            if (!existeOrden(s, ids)) {
                return DmsServer.json(new JSONObject().put("response", "ERROR").put("error", "No existe la orden " + ids.getString(2) + ids.getString(3)));
            }
            JSONObject orden = ordenGM(s, clave);
            if (body.getString("accion").equals("ObtenerPtosSeguridadGM")) {
                return DmsServer.json(new JSONObject().put("response", "OK").put("datos", datosGM(s, orden)));
            }
            JSONArray comentarios = content.getJSONArray(content.length() - 1);
            for (int k = 0; k < DETALLE.length; k++) orden.getJSONObject("detalle").put("" + DETALLE[k], content.getJSONArray(k + 1));
            for (int k = 0; k < COMENTARIOS.length; k++) orden.getJSONArray("cabecera").put(COMENTARIOS[k], comentarios.getString(k));
            for (int k = 0; k < FECHAS_ORDEN.length; k++) {
                orden.getJSONArray("orden").put(FECHAS_ORDEN[k], comentarios.getString(COMENTARIOS.length + k));
            }
            s.data.getJSONObject("multipuntosGM").getJSONObject("ordenes").put(clave, orden);
            return DmsServer.json(new JSONObject().put("response", "OK"));
        });
        s.on("/GeneraPDF/GetMultipuntos.aspx", req -> {
            String e = req.q("idEmpresa"), a = req.q("idAgencia"), p = req.q("prefijo"), f = req.q("folio");
            StringBuilder html = new StringBuilder("<html><body><h1>Multipuntos " + p + f + "</h1><table>");
            if (OrdersPages.company(s, e).optString("tipoMultipuntos").equals("2")) {
                JSONObject orden = ordenGM(s, clave(e, a, p, f));
                for (int r : DETALLE) fila(html, "Renglon " + r, orden.getJSONObject("detalle").optJSONArray("" + r));
                fila(html, "Encabezado", orden.getJSONArray("cabecera"));
                fila(html, "Orden", orden.getJSONArray("orden"));
            } else {
                JSONArray rows = guardados(s, clave(e, a, p, f));
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    fila(html, rows.getJSONArray(i).getString(0), new JSONArray().put(rows.getJSONArray(i).getString(1))
                            .put(rows.getJSONArray(i).getString(2)));
                }
            }
            String path = "/GeneraPDF/Multipuntos_" + e + "_" + a + "_" + p + f + ".html";
            s.files.put(path, html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8));
            return DmsServer.text(path);
        });
    }

    static String clave(String e, String a, String p, String f) {
        return e + "/" + a + "/" + p + "/" + f;
    }

    static JSONArray valores(DmsServer s, String idEmpresa) throws Exception {
        JSONArray rows = s.data.getJSONObject("multipuntos").getJSONObject("valores").optJSONArray(idEmpresa);
        return rows == null ? new JSONArray() : rows;
    }

    /** The saved rows [descripcion, valor, fecha] of an order, mapped back from the content it saved; null if none. */
    static JSONArray guardados(DmsServer s, String clave) throws Exception {
        JSONArray content = s.data.getJSONObject("multipuntos").getJSONObject("guardados").optJSONArray(clave);
        if (content == null) return null;
        JSONArray valores = valores(s, clave.substring(0, clave.indexOf('/'))), rows = new JSONArray();
        for (int i = 0; i < valores.length(); i++) {
            int c = i < 72 ? i : i >= 87 && i <= 91 ? i - 11 : -1;
            JSONArray enviado = c < 0 ? valores.getJSONArray(i) : content.getJSONArray(c);
            rows.put(new JSONArray().put(valores.getJSONArray(i).getString(0)).put(enviado.getString(1)).put(enviado.optString(2, "")));
        }
        return rows;
    }

    static boolean existeOrden(DmsServer s, JSONArray ids) throws Exception {
        return OrdersPages.order(s, ids.getString(0), ids.getString(1), ids.getString(2), ids.getString(3)) != null;
    }

    /** The GM record of an order: order row (16), header values (20) and detail rows by number. */
    static JSONObject ordenGM(DmsServer s, String clave) throws Exception {
        JSONObject orden = s.data.getJSONObject("multipuntosGM").getJSONObject("ordenes").optJSONObject(clave);
        if (orden != null) return orden;
        JSONArray fila = new JSONArray(), cabecera = new JSONArray();
        for (int i = 0; i < 20; i++) cabecera.put("");
        for (int i = 0; i < 16; i++) fila.put("");
        return new JSONObject().put("orden", fila).put("cabecera", cabecera).put("detalle", new JSONObject());
    }

    /** datos[0] order row, [1..79] detail rows [valor, operacion, cotizacion, fecha], [80] header values, [81] labels. */
    static JSONArray datosGM(DmsServer s, JSONObject orden) throws Exception {
        JSONArray datos = new JSONArray().put(orden.getJSONArray("orden"));
        for (int r = 1; r < 80; r++) {
            JSONArray fila = orden.getJSONObject("detalle").optJSONArray("" + r);
            datos.put(fila != null ? fila : new JSONArray().put("0").put("").put("").put(""));
        }
        return datos.put(orden.getJSONArray("cabecera")).put(s.data.getJSONObject("multipuntosGM").getJSONArray("catalogo"));
    }

    static void fila(StringBuilder html, String nombre, JSONArray valores) throws Exception {
        html.append("<tr><td>").append(esc(nombre)).append("</td>");
        for (int i = 0; valores != null && i < valores.length(); i++) html.append("<td>").append(esc(valores.getString(i))).append("</td>");
        html.append("</tr>");
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** "1-3,7" as {1, 2, 3, 7}. */
    static int[] rango(String text) {
        return java.util.Arrays.stream(text.split(",")).flatMapToInt(part -> {
            String[] ends = part.split("-");
            return java.util.stream.IntStream.rangeClosed(Integer.parseInt(ends[0]), Integer.parseInt(ends[ends.length - 1]));
        }).toArray();
    }
}
