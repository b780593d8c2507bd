// Stand-in pages of the 25 safety points (Puntos25Activity): stores the 123 values Get25PtosSeg sends, by
// order, and Consultar25PtosSeg returns them in the positions the screen reads (see DmsServer).
package standin;

import org.json.JSONArray;

import java.util.Arrays;

public class Puntos25Pages {

    static void register(DmsServer s) {
        s.on("/IpadGM/Consultar25PtosSeg.aspx", req -> {
            JSONArray ids = DmsServer.array(req.q("contenido"));
            JSONArray saved = s.data.getJSONObject("puntos25").optJSONArray(
                    ids.getString(0) + "/" + ids.getString(1) + "/" + ids.getString(3) + ids.getString(2));
            // Nothing saved: no row, so the screen keeps its blank checklist.
            if (saved == null) return DmsServer.json(new JSONArray());
            String[] row = new String[154];
            Arrays.fill(row, "");
            row[5] = saved.getString(6);
            row[12] = saved.getString(13);
            row[115] = saved.getString(16);
            row[150] = saved.getString(19);
            row[151] = saved.getString(20);
            row[153] = saved.getString(14);
            for (int n = 1; n <= 25; n++) {
                // Point n was sent as choice, operacion, cotisacion, fecha from 22 + 4(n-1).
                int p = 18 + 4 * n;
                row[12 + n] = saved.getString(p);
                row[36 + 2 * n] = saved.getString(p + 1);
                row[37 + 2 * n] = saved.getString(p + 2);
                row[87 + n] = saved.getString(p + 3);
            }
            return DmsServer.json(new JSONArray().put(new JSONArray(Arrays.asList(row))));
        });
        s.on("/IpadGM/Get25PtosSeg.aspx", req -> {
            JSONArray values = DmsServer.array(req.q("contenido"));
            s.data.getJSONObject("puntos25").put(
                    values.getString(0) + "/" + values.getString(1) + "/" + values.getString(21) + values.getString(2), values);
            return DmsServer.json(new JSONArray().put("Procedimeinto se realizo"));
        });
    }
}
