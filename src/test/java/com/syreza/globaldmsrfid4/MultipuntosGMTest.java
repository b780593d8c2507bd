/*
 * Exercises the MultipuntosGM checklist for company 2, which loads and saves an order's inspection
 * through the URL given in the URLN extra. A loaded order yields 102 list rows. Helpers scroll a
 * row into view before reading it, read ImageView drawables and dialog text, and fetch the
 * server's stored record. That record holds a detalle map of per-row arrays and a cabecera array
 * of header values. The tests cover load, edit, save and reopen, an error reply, and printing.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Multipuntos.MultipuntosGM;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


public class MultipuntosGMTest extends StandInTest {

    /** Company 2 takes the GM checklist. */
    @Before
    public void signInCompany2() {
        // Runs before every test, so each screen opens as company 2, whose stored records are
        // keyed with a leading 2.
        signIn("2");
    }

    /** Opens the checklist as OrderDetailActivity does, with the URL GetURLNM gives. */
    private MultipuntosGM open(String folio) {
        Intent intent = new Intent().putExtra("orden", "Revision de seguridad").putExtra("prefijo", "OS")
                .putExtra("folio", folio).putExtra("URLN", server.address() + "/ProcesaMensajeGM.aspx");
        // Returns at once without waiting. Callers that need rows use openLoaded, while the error
        // test needs the screen before any rows exist.
        return Robolectric.buildActivity(MultipuntosGM.class, intent).setup().get();
    }

    private MultipuntosGM openLoaded(String folio) throws Exception {
        MultipuntosGM screen = open(folio);
        RecyclerView list = screen.findViewById(R.id.rvElementos);
        // 102 is the full row count for folio 2001. Waiting for it means the adapter holds the
        // loaded list rather than an empty or partial one.
        waitUntil("the rows", () -> list.getAdapter().getItemCount() == 102);
        return screen;
    }

    private View row(MultipuntosGM screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.rvElementos);
        // Scrolling first makes the RecyclerView lay out and bind the position, because holders
        // exist only for laid-out rows. Far rows such as 96 or 101 would otherwise never get one.
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int image(View row, int id) {
        // Returns the resource id the image's drawable was created from, so active and inactive
        // button drawables can be told apart.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields an empty string when no dialog exists or it lacks the standard message view,
        // which keeps the waitUntil conditions free of null checks.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private JSONObject stored() throws Exception {
        return server.data.getJSONObject("multipuntosGM").getJSONObject("ordenes").getJSONObject("2/1/OS/2001");
    }

    /**
     * Row 0 is a section title. Row 1 carries status, operation, quote and date. Rows 7, 33, 100
     * and 101 show header values in their extra fields, including row 33's pressure pair.
     */
    @Test
    public void loadShowsTheLabelsAndTheOrdersValues() throws Exception {
        MultipuntosGM screen = openLoaded("2001");

        assertEquals("INSPECCION BAJO EL COFRE", text(row(screen, 0), R.id.tvClave));
        View aceite = row(screen, 1);
        assertEquals("Aceite de motor", text(aceite, R.id.tvClave2));
        assertEquals(R.drawable.btn_rojo_activo, image(aceite, R.id.btnRojo));
        assertEquals("Cambio de aceite", text(aceite, R.id.etOperacion));
        assertEquals("850.00", text(aceite, R.id.etCotizacion));
        assertEquals("20/12/2026", text(aceite, R.id.tvFecha));
        assertEquals("12.4", text(row(screen, 7), R.id.etDatoExtra3));
        assertEquals("Presion antes", text(row(screen, 33), R.id.tvEtiqueta1));
        assertEquals("35", text(row(screen, 33), R.id.etPsiDespues));
        assertEquals("50,000 km", text(row(screen, 100), R.id.etDatoExtra3));
        assertEquals("10/06/2027", text(row(screen, 101), R.id.tvFecha));
    }

    /**
     * Worked mapping from the assertions: row 4 is saved red, so detalle 4 becomes code 2 followed
     * by the operation, the quote and the picked date. Picker month 1 is stored as 02. Row 1,
     * switched to green, stores code 0. Cabecera holds row 7 at index 0, row 33's before and after
     * values at 1 and 2, row 34 at 3, and row 96 at 17.
     */
    @Test
    public void editsAreSavedAndShownOnReopening() throws Exception {
        MultipuntosGM screen = openLoaded("2001");
        row(screen, 1).findViewById(R.id.btnVerde).performClick();
        View direccion = row(screen, 4);
        direccion.findViewById(R.id.btnRojo).performClick();
        ((TextView) direccion.findViewById(R.id.etOperacion)).setText("Purgar sistema");
        ((TextView) direccion.findViewById(R.id.etCotizacion)).setText("450.00");
        direccion.findViewById(R.id.tvFecha).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((TextView) row(screen, 7).findViewById(R.id.etDatoExtra3)).setText("12.1");
        ((TextView) row(screen, 33).findViewById(R.id.etPsiAntes)).setText("28");
        ((TextView) row(screen, 33).findViewById(R.id.etPsiDespues)).setText("36");
        ((TextView) row(screen, 34).findViewById(R.id.etDatoExtra2)).setText("5");
        ((TextView) row(screen, 96).findViewById(R.id.etDatoExtra3)).setText("Cambiar balatas y discos \"urgente\"");
        screen.findViewById(R.id.btnGuardar).performClick();
        waitUntil("the save", () -> dialogMessage().equals("Los multipuntos se guardaron correctamente."));

        assertEquals("[\"2\",\"Purgar sistema\",\"450.00\",\"01\\/02\\/2027\"]", stored().getJSONObject("detalle").getJSONArray("4").toString());
        assertEquals("0", stored().getJSONObject("detalle").getJSONArray("1").getString(0));
        assertEquals("12.1", stored().getJSONArray("cabecera").getString(0));
        assertEquals("28", stored().getJSONArray("cabecera").getString(1));
        assertEquals("36", stored().getJSONArray("cabecera").getString(2));
        assertEquals("5", stored().getJSONArray("cabecera").getString(3));
        assertEquals("Cambiar balatas y discos \"urgente\"", stored().getJSONArray("cabecera").getString(17));

        MultipuntosGM reopened = openLoaded("2001");
        assertEquals(R.drawable.btn_verde_activo, image(row(reopened, 1), R.id.btnVerde));
        View reopenedDireccion = row(reopened, 4);
        assertEquals(R.drawable.btn_rojo_activo, image(reopenedDireccion, R.id.btnRojo));
        assertEquals("Purgar sistema", text(reopenedDireccion, R.id.etOperacion));
        assertEquals("450.00", text(reopenedDireccion, R.id.etCotizacion));
        assertEquals("01/02/2027", text(reopenedDireccion, R.id.tvFecha));
        assertEquals("12.1", text(row(reopened, 7), R.id.etDatoExtra3));
        assertEquals("28", text(row(reopened, 33), R.id.etPsiAntes));
        assertEquals("36", text(row(reopened, 33), R.id.etPsiDespues));
        assertEquals("5", text(row(reopened, 34), R.id.etDatoExtra2));
        assertEquals("Cambiar balatas y discos \"urgente\"", text(row(reopened, 96), R.id.etDatoExtra3));
    }

    /**
     * Folio 2999 is unknown, so the reply is not OK. Its text becomes the dialog message under the
     * title Error en servidor, and the list stays at zero rows.
     */
    @Test
    public void aNonOkReplyIsShownAsTheServerError() throws Exception {
        MultipuntosGM screen = open("2999");
        waitUntil("the error", () -> !dialogMessage().isEmpty());

        assertEquals("No existe la orden OS2999", dialogMessage());
        assertEquals("Error en servidor", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvElementos)).getAdapter().getItemCount());
    }

    /**
     * The printed document must carry row 1's code, operation and quote, and the header value from
     * row 7, as table cells.
     */
    @Test
    public void printOpensTheStandInsDocument() throws Exception {
        MultipuntosGM screen = openLoaded("2001");
        screen.findViewById(R.id.btnImprimir).performClick();
        String document = openedDocument(screen);
        assertTrue(document.contains("<td>Renglon 1</td><td>2</td><td>Cambio de aceite</td><td>850.00</td>"));
        assertTrue(document.contains("<td>Encabezado</td><td>12.4</td>"));
    }
}
