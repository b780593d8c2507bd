// Stand-in page of the signature screen (PaintFirma): stores the signature it uploads where the screens
// showing it load it, /IMG/FIRMA/{idEmpresa}/{idAgencia}/{prefijo}/{folio}_{4|5}.jpg (see DmsServer).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;


public class PaintFirmaPages {

    static void register(DmsServer s) {
        s.on("/IpadFor/AgregarFotoFirma.aspx", req -> {
            // folio carries the image's suffix: 1001_4 is the technician's, 1001_5 the customer's.
            String folio = req.q("folio").substring(0, req.q("folio").lastIndexOf('_'));
            JSONArray orders = s.data.getJSONArray("ordenes");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                if (o.getString("idEmpresa").equals(req.q("idEmpresa")) && o.getString("idAgencia").equals(req.q("idAgencia"))
                        && o.getString("prefijo").equals(req.q("prefijo")) && o.getString("folio").equals(folio)) {
                    s.files.put("/IMG/FIRMA/" + req.q("idEmpresa") + "/" + req.q("idAgencia") + "/" + req.q("prefijo") + "/"
                            + req.q("folio") + ".jpg", DmsServer.base64(req.f("foto")));
                    return DmsServer.text("Correcto");
                }
            }
            return DmsServer.text("No existe la orden " + req.q("prefijo") + folio);
        });
    }
}
