// Stand-in page of the signature screen (PaintFirma): stores the signature it uploads where the screens
// showing it load it, /IMG/FIRMA/{idEmpresa}/{idAgencia}/{prefijo}/{folio}_{4|5}.jpg (see DmsServer).
package standin;

public class PaintFirmaPages {

    static void register(DmsServer s) {
        s.on("/IpadFor/AgregarFotoFirma.aspx", req -> {
            // folio carries the image's suffix: 1001_4 is the technician's, 1001_5 the customer's.
            String folio = req.q("folio").substring(0, req.q("folio").lastIndexOf('_'));
            if (OrdersPages.order(s, req.q("idEmpresa"), req.q("idAgencia"), req.q("prefijo"), folio) != null) {
                s.files.put("/IMG/FIRMA/" + req.q("idEmpresa") + "/" + req.q("idAgencia") + "/" + req.q("prefijo") + "/"
                        + req.q("folio") + ".jpg", DmsServer.base64(req.f("foto")));
                return DmsServer.text("Correcto");
            }
            return DmsServer.text("No existe la orden " + req.q("prefijo") + folio);
        });
    }
}
