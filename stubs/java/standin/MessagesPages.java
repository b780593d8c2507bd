// Stand-in pages of an order's message thread: texts, photos and videos (MessagesActivity, EditImageActivity;
// see DmsServer). Threads are kept under "mensajes" by "idEmpresa/idAgencia/prefijo/folio"; stored media are
// served from /Mensajes/.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class MessagesPages {

    static void register(DmsServer s) throws Exception {
        JSONObject threads = s.data.getJSONObject("mensajes");
        // Seeded photos are served as a small generated image.
        for (Iterator<String> keys = threads.keys(); keys.hasNext(); ) {
            JSONArray rows = threads.getJSONArray(keys.next());
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONArray(i).getString(4).endsWith(".png")) s.files.put(rows.getJSONArray(i).getString(4), placeholder());
            }
        }
        s.on("/IpadFor/GetParametrosFoto.aspx", req -> DmsServer.json(new JSONArray().put(new JSONArray()
                .put(req.url("/SubirFotos.aspx"))
                .put(s.data.getJSONObject("gruposFotos").optString(req.q("idEmpresa") + "/" + req.q("idAgencia"), "")))));
        s.on("/BuscarMensajes.aspx", req -> {
            JSONArray rows = new JSONArray();
            JSONArray thread = threads.optJSONArray(String.join("/", req.q("idEmpresa"), req.q("idAgencia"), req.q("prefijo"), req.q("folio")));
            for (int i = 0; thread != null && i < thread.length(); i++) {
                JSONArray row = new JSONArray(thread.getJSONArray(i).toString());
                if (row.getString(4).startsWith("/")) row.put(4, req.url(row.getString(4)));
                rows.put(row);
            }
            return DmsServer.json(rows);
        });
        s.on("/InsertarMensaje.aspx", req -> {
            JSONArray thread = thread(s, req.q("idEmpresa"), req.q("idAgencia"), req.q("prefijo"), req.q("folio"));
            if (thread == null) return DmsServer.text("0");
            add(thread, req.f("titulo"), req.f("mensaje"), req.f("fecha"), req.f("direcionFoto"), req.f("status"),
                    req.f("telefono"), req.f("requiereAut"));
            return DmsServer.text("1");
        });
        // Chunks of the media being uploaded, by order and linea, until the closing call.
        Map<String, TreeMap<Integer, String>> chunks = new HashMap<>();
        s.on("/SubirMP.aspx", req -> {
            JSONArray thread = thread(s, req.q("idEmpresa"), req.q("idAgencia"), req.q("prefijo"), req.q("folio"));
            if (thread == null) return DmsServer.text("No existe la orden");
            String key = String.join("/", req.q("idEmpresa"), req.q("idAgencia"), req.q("prefijo"), req.q("folio"));
            TreeMap<Integer, String> parts = chunks.computeIfAbsent(key, k -> new TreeMap<>());
            if (req.q("termino").equals("0")) {
                parts.put(Integer.parseInt(req.q("linea")), req.f("datos"));
                return DmsServer.text("OK");
            }
            chunks.remove(key);
            byte[] file = DmsServer.base64(String.join("", parts.values()));
            store(s, thread, req.q("idEmpresa"), req.q("idAgencia"), req.q("prefijo") + req.q("folio"), "." + req.q("extencion"), file,
                    req.q("titulo"), req.q("mensaje"), req.q("status").isEmpty() ? "1" : req.q("status"));
            return DmsServer.text("OK");
        });
        // The multipart upload named by GetParametrosFoto: parts files, fileType and
        // username = e<->a<->prefijo<->folio<->titulo<->grupoFotos<->4.
        s.on("/SubirFotos.aspx", req -> {
            String type = req.headers.get("content-type");
            String body = new String(req.body, StandardCharsets.ISO_8859_1);
            List<String[]> images = new ArrayList<>();
            String[] user = {};
            for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
                int start = part.indexOf("\r\n\r\n");
                if (start < 0) continue;
                String head = part.substring(0, start), content = part.substring(start + 4, part.length() - 2);
                if (head.contains("name=\"files\"")) images.add(new String[]{head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "_$1"), content});
                if (head.contains("name=\"username\"")) user = content.split("<->");
            }
            JSONArray thread = user.length < 5 ? null : thread(s, user[0], user[1], user[2], user[3]);
            if (thread == null) return DmsServer.text("No existe la orden");
            for (String[] image : images) {
                store(s, thread, user[0], user[1], user[2] + user[3], image[0], image[1].getBytes(StandardCharsets.ISO_8859_1), user[4], "", "1");
            }
            return DmsServer.text("OK");
        });
    }

    /** The thread of an order the stand-in holds (started empty), or null for an unknown order. */
    private static JSONArray thread(DmsServer s, String idEmpresa, String idAgencia, String prefijo, String folio) throws Exception {
        if (OrdersPages.order(s, idEmpresa, idAgencia, prefijo, folio) == null) return null;
        String key = String.join("/", idEmpresa, idAgencia, prefijo, folio);
        if (!s.data.getJSONObject("mensajes").has(key)) s.data.getJSONObject("mensajes").put(key, new JSONArray());
        return s.data.getJSONObject("mensajes").getJSONArray(key);
    }

    /** Appends a row [ident, titulo, mensaje, fecha, dirFoto, status, tel, requiereAuto]. */
    private static void add(JSONArray thread, String... fields) {
        JSONArray row = new JSONArray().put(String.valueOf(thread.length() + 1));
        for (String field : fields) row.put(field);
        thread.put(row);
    }

    /** Serves an uploaded file under /Mensajes/ and adds the message showing it. */
    private static void store(DmsServer s, JSONArray thread, String idEmpresa, String idAgencia, String orden, String name,
                              byte[] file, String titulo, String mensaje, String status) {
        String path = "/Mensajes/" + idEmpresa + "/" + idAgencia + "/" + orden + "_" + (thread.length() + 1) + name;
        s.files.put(path, file);
        add(thread, titulo, mensaje, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()), path, status, "", "");
    }

    private static byte[] placeholder() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 40 * 30; i++) image.setRGB(i % 40, i / 40, 0x3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
