/*
 * Drives the Multipuntos2 checklist activity under Robolectric against the test server held in the
 * inherited server field. Each test opens the screen with an order's extras and reads what it
 * shows. Helpers find a checklist row by its description text, a diagnosis-grid cell by adapter
 * position, and the server's saved array for a folio. With them, a test can set values through the
 * views, press save, and then compare both the stored JSON and a freshly opened screen. Loading
 * and saving are asynchronous, so every read that depends on the server goes through waitUntil
 * first.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Multipuntos.Multipuntos2;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.DmsServer;


public class Multipuntos2Test extends StandInTest {


    /**
     * Builds and sets up the activity with the order name, prefix and folio extras, then waits
     * until the save button is visible. The tests treat that as the form having finished loading;
     * reading rows before then would find none.
     */
    private Multipuntos2 open(String folio) throws Exception {
        Intent intent = new Intent().putExtra("orden", "Afinacion mayor").putExtra("prefijo", "OS").putExtra("folio", folio);
        Multipuntos2 screen = Robolectric.buildActivity(Multipuntos2.class, intent).setup().get();
        waitUntil("the form", () -> screen.findViewById(R.id.btnguardar).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The row whose description is the given text. */
    private View row(Multipuntos2 screen, String descripcion) {
        // Scans only the direct children of the checklist container and matches the etDescripcion
        // text exactly. Children without that field are skipped by the null check. An unknown
        // description fails the test with AssertionError instead of returning null.
        LinearLayout rows = screen.findViewById(R.id.linearLayoutMulti);
        for (int i = 0; i < rows.getChildCount(); i++) {
            EditText d = rows.getChildAt(i).findViewById(R.id.etDescripcion);
            if (d != null && d.getText().toString().equals(descripcion)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + descripcion);
    }

    /**
     * The cast fails if the id points at a view that is not an EditText.
     */
    private String text(View row, int id) {
        return ((EditText) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id that the background was created from, as recorded by
     * Robolectric's shadow, so tests can tell an active button drawable from an inactive one.
     */
    private int background(View row, int id) {
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * The RecyclerView only creates holders for laid-out positions, so this waits until the holder
     * for the given position exists. Position 0 is the header row, and ordinary rows start at 1.
     */
    private EditText cell(Multipuntos2 screen, int renglon, int id) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.rvDiagnostico);
        waitUntil("the diagnosis grid", () -> grid.findViewHolderForAdapterPosition(renglon) != null);
        return grid.findViewHolderForAdapterPosition(renglon).itemView.findViewById(id);
    }

    /**
     * Opens the date picker from the row's date field and confirms it. The month is zero-based as
     * in DatePickerDialog, so month 0 is stored and shown as 01.
     */
    private void pickDate(View row, int year, int month, int day) {
        row.findViewById(R.id.et_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Follows multipuntos, then guardados, then a key built from two leading numbers, the prefix
     * and the folio. optJSONArray yields null while nothing is saved for that folio; the tests use
     * this both to assert that no save happened and to detect a new one.
     */
    private JSONArray saved(String folio) {
        return server.data.optJSONObject("multipuntos").optJSONObject("guardados").optJSONArray("1/1/OS/" + folio);
    }

    /**
     * Falls back to an empty string when no alert dialog has been shown yet, so the waitUntil
     * condition can call equals without a null check.
     */
    private String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getTitle());
    }

    /**
     * Folio 1001 has nothing saved, so rows show the defaults: the brake-fluid row's green button
     * is active, and the text and date fields are empty. The grid header reads SISTEMA, and the
     * grid has seven rows in all.
     */
    @Test
    public void anOrderWithNothingSavedShowsTheCompanysDefaults() throws Exception {
        Multipuntos2 screen = open("1001");

        assertEquals(R.drawable.btn_verde_activo, background(row(screen, "Liquido de frenos"), R.id.btn_verde));
        assertEquals("", text(row(screen, "CCA nominal"), R.id.etCampo));
        assertEquals("", text(row(screen, "Banda de accesorios"), R.id.et_date));
        assertEquals("SISTEMA", cell(screen, 0, R.id.etSistema).getText().toString());
        assertEquals(7, ((RecyclerView) screen.findViewById(R.id.rvDiagnostico)).getAdapter().getItemCount());
    }

    /**
     * Folio 1002 arrives with saved values. Grid row 1 carries a system while row 2 is blank,
     * which shows that empty saved cells load as empty text.
     */
    @Test
    public void anOrderSavedBeforeShowsItsSavedValues() throws Exception {
        Multipuntos2 screen = open("1002");

        assertEquals(R.drawable.btn_rojo_activo, background(row(screen, "Nivel de aceite de motor"), R.id.btn_rojo));
        assertEquals(R.drawable.btn_radio_activo, background(row(screen, "Nivel de aceite de motor"), R.id.btn_cambio));
        assertEquals("15/01/2027", text(row(screen, "Mangueras de calefaccion"), R.id.et_date));
        assertEquals("600", text(row(screen, "CCA nominal"), R.id.etCampo));
        assertEquals("Revisar fuga de liquido de frenos",
                ((EditText) screen.findViewById(R.id.etComentarios1)).getText().toString());
        assertEquals("FRENOS", cell(screen, 1, R.id.etSistema).getText().toString());
        assertEquals("", cell(screen, 2, R.id.etSistema).getText().toString());
    }

    /**
     * Sets one of each input kind, saves, checks the stored array entry by entry, then reopens.
     * Worked layout from the assertions: entry 0 holds the oil row with code 21 after red plus
     * change, and entry 15 holds the accessory belt as an empty slot, code 20 and the date. Entry
     * 51 holds the CCA value, entry 76 the comment, and entries 77 to 79 the grid rows 1 to 3.
     * Each grid row is joined with pipes into six fields, so a system alone becomes FRENOS
     * followed by five pipes.
     */
    @Test
    public void theFilledFormIsSavedAndReopensAsSaved() throws Exception {
        Multipuntos2 screen = open("1001");
        row(screen, "Nivel de aceite de motor").findViewById(R.id.btn_rojo).performClick();
        row(screen, "Nivel de aceite de motor").findViewById(R.id.btn_cambio).performClick();
        row(screen, "Banda de accesorios").findViewById(R.id.btn_amarillo).performClick();
        pickDate(row(screen, "Banda de accesorios"), 2027, 0, 15);
        ((EditText) row(screen, "CCA nominal").findViewById(R.id.etCampo)).setText("650");
        ((EditText) screen.findViewById(R.id.etComentarios1)).setText("Cambiar liquido \"DOT 4\"");
        cell(screen, 1, R.id.etSistema).setText("FRENOS");
        cell(screen, 2, R.id.etComponente).setText("BALATAS 1/2\"");
        cell(screen, 3, R.id.etCausaRaiz).setText("CIL #3");
        screen.findViewById(R.id.btnguardar).performClick();
        waitUntil("the save", () -> dialogTitle().equals("Éxito"));
        assertEquals("Se han guardado los datos con éxito", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JSONArray content = saved("1001");
        assertEquals("21", content.getJSONArray(0).getString(1));
        // Android's org.json escapes each slash as \/ in toString, so the expected text carries
        // escapes while getString elsewhere returns plain slashes.
        assertEquals("[\"\",\"20\",\"15\\/01\\/2027\"]", content.getJSONArray(15).toString());
        assertEquals("650", content.getJSONArray(51).getString(1));
        assertEquals("Cambiar liquido \"DOT 4\"", content.getJSONArray(76).getString(1));
        assertEquals("FRENOS|||||", content.getJSONArray(77).getString(1));
        assertEquals("|BALATAS 1/2\"||||", content.getJSONArray(78).getString(1));

        Multipuntos2 reopened = open("1001");
        assertEquals(R.drawable.btn_rojo_activo, background(row(reopened, "Nivel de aceite de motor"), R.id.btn_rojo));
        assertEquals(R.drawable.btn_radio_activo, background(row(reopened, "Nivel de aceite de motor"), R.id.btn_cambio));
        assertEquals(R.drawable.btn_amarillo_activo, background(row(reopened, "Banda de accesorios"), R.id.btn_amarillo));
        assertEquals("15/01/2027", text(row(reopened, "Banda de accesorios"), R.id.et_date));
        assertEquals("650", text(row(reopened, "CCA nominal"), R.id.etCampo));
        assertEquals("Cambiar liquido \"DOT 4\"", ((EditText) reopened.findViewById(R.id.etComentarios1)).getText().toString());
        assertEquals("FRENOS", cell(reopened, 1, R.id.etSistema).getText().toString());
        assertEquals("", cell(reopened, 1, R.id.etComponente).getText().toString());
        assertEquals("BALATAS 1/2\"", cell(reopened, 2, R.id.etComponente).getText().toString());
        assertEquals("", cell(reopened, 3, R.id.etComponente).getText().toString());
        assertEquals("CIL #3", cell(reopened, 3, R.id.etCausaRaiz).getText().toString());

        // Saving the reopened form unchanged sends the grid back as it was.
        server.data.getJSONObject("multipuntos").getJSONObject("guardados").remove("1/1/OS/1001");
        reopened.findViewById(R.id.btnguardar).performClick();
        // The entry was removed just before, so saved() stays null until this second save reaches
        // the server. The third grid row then shows that the root-cause value is the third pipe
        // field.
        waitUntil("the second save", () -> saved("1001") != null);
        assertEquals("FRENOS|||||", saved("1001").getJSONArray(77).getString(1));
        assertEquals("|BALATAS 1/2\"||||", saved("1001").getJSONArray(78).getString(1));
        assertEquals("||CIL #3|||", saved("1001").getJSONArray(79).getString(1));
    }

    /**
     * Marking a row yellow with no date blocks the save. The warning names the row on a line
     * ending in a newline, and nothing reaches the server.
     */
    @Test
    public void aYellowItemWithoutADateIsNotSaved() throws Exception {
        Multipuntos2 screen = open("1001");
        row(screen, "Banda de accesorios").findViewById(R.id.btn_amarillo).performClick();
        screen.findViewById(R.id.btnguardar).performClick();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faltan Datos", dialogTitle());
        assertEquals("Agregue fecha a Banda de accesorios\n", shadowOf(dialog).getMessage().toString());
        assertEquals(null, saved("1001"));

        // Closed with the back key, the warning lets go of the screen as its OK does.
        dialog.onBackPressed();
        // Idling the main looper runs the dismiss handling queued by the back press. The loop then
        // checks that no progress dialog is still showing, and a second save press must give the
        // same warning, proving the screen still responds.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        screen.findViewById(R.id.btnguardar).performClick();
        assertEquals("Agregue fecha a Banda de accesorios\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * Binds the header's holder to an ordinary row twice. It must end with ordinary styling: plain
     * text input, black text and not the header's selector background. It must also keep exactly
     * one TextWatcher on the cell; a count above one would mean each bind adds a watcher.
     */
    @Test
    public void aGridHolderBoundAgainShowsItsNewRowWithOneWatcherPerCell() throws Exception {
        Multipuntos2 screen = open("1001");
        RecyclerView grid = screen.findViewById(R.id.rvDiagnostico);
        cell(screen, 0, R.id.etSistema);
        // As the RecyclerView does when it recycles the header's holder for an ordinary row.
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(0);
        grid.getAdapter().bindViewHolder(holder, 1);
        grid.getAdapter().bindViewHolder(holder, 1);

        EditText sistema = holder.itemView.findViewById(R.id.etSistema);
        assertEquals(InputType.TYPE_CLASS_TEXT, sistema.getInputType());
        assertEquals(Color.BLACK, sistema.getCurrentTextColor());
        assertNotEquals(R.drawable.edittext_selector, background(holder.itemView, R.id.etSistema));
        assertEquals(1, shadowOf(sistema).getWatchers().size());
    }

    /**
     * The PDF route answers not found, so the print request fails. The test waits for print to
     * become clickable again, then requires save and exit to be clickable too.
     */
    @Test
    public void aFailedPrintLeavesTheButtonsWorking() throws Exception {
        Multipuntos2 screen = open("1002");
        server.on("/GeneraPDF/GetMultipuntos.aspx", req -> DmsServer.notFound());
        screen.findViewById(R.id.btn_imprimirMulti).performClick();
        waitUntil("the buttons", () -> screen.findViewById(R.id.btn_imprimirMulti).isClickable());
        assertTrue(screen.findViewById(R.id.btnguardar).isClickable());
        assertTrue(screen.findViewById(R.id.btn_salir).isClickable());
    }

    /**
     * openedDocument, from the base class, returns the document the print button opened. Folio
     * 1002's saved oil-row code 21, and the hoses row's code plus date, must appear as table
     * cells.
     */
    @Test
    public void printOpensTheStandInsDocumentOfTheSavedValues() throws Exception {
        Multipuntos2 screen = open("1002");
        screen.findViewById(R.id.btn_imprimirMulti).performClick();
        String document = openedDocument(screen);
        assertTrue(document.contains("<td>Nivel de aceite de motor</td><td>21</td>"));
        assertTrue(document.contains("<td>Mangueras de calefaccion</td><td>30</td><td>15/01/2027</td>"));
    }
}
