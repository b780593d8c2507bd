/*
 * Tests the diagnosis screens reached from an order. PresupuestosActivity lists an order's
 * diagnoses, PresupuestosDetalleActivity edits a diagnosis header, and PresupuestosDetOperActivity
 * edits its lines. Each step follows the intent the previous screen started, checked by next, and
 * waits for asynchronous loads before touching rows. Assertions read the server's diagnosticos
 * array directly, so a test sees exactly what a save, update or delete sent.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.PresupuestosActivity;
import com.syreza.globaldmsrfid4.Activities.PresupuestosDetOperActivity;
import com.syreza.globaldmsrfid4.Activities.PresupuestosDetalleActivity;
import com.syreza.globaldmsrfid4.Models.Presupuesto;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PresupuestosTest extends StandInTest {

    /** The list of order OS1002 (seeded: 501 open with two lines, 502 closed), as goPresupuestos opens it. */
    private ActivityController<PresupuestosActivity> list() throws Exception {
        // The extras carry the order prefix, folio and tower number; the tower later appears as
        // torre in a new diagnosis. Waiting for two rows means both seeded diagnoses are listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PresupuestosActivity.class)
                .putExtra("orsePrefijo", "OS").putExtra("orseFolio", "1002").putExtra("numTorre", "7");
        ActivityController<PresupuestosActivity> list = Robolectric.buildActivity(PresupuestosActivity.class, intent).setup();
        waitUntil("the diagnoses", () -> rv(list.get(), R.id.rv_presupuestos).getChildCount() == 2);
        return list;
    }

    private RecyclerView rv(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Fails unless the last started activity is of the given class, then builds that activity from
     * the same intent, so extras arrive exactly as the app sent them.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens row i of the list, waiting for the header's catalogues. */
    private PresupuestosDetalleActivity detail(PresupuestosActivity list, int i) throws Exception {
        // Clicking child i relies on the rows being laid out, which list() waited for.
        rv(list, R.id.rv_presupuestos).getChildAt(i).performClick();
        return header(next(list, PresupuestosDetalleActivity.class));
    }

    private PresupuestosDetalleActivity header(PresupuestosDetalleActivity detail) throws Exception {
        // The header rows and the Tipo Queja spinner fill asynchronously; three spinner entries
        // mean the catalogue has loaded.
        waitUntil("the catalogues", () -> headerRow(detail, "Tipo Queja") != null
                && ((Spinner) headerRow(detail, "Tipo Queja").findViewById(R.id.spn_Select)).getCount() == 3);
        return detail;
    }

    private View headerRow(PresupuestosDetalleActivity detail, String title) {
        // Only laid-out children are scanned, matching the title against etDescripcion. Returns
        // null when none matches, which the wait in header relies on.
        RecyclerView rows = rv(detail, R.id.rv_presupuestosCab);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (text(rows.getChildAt(i), R.id.etDescripcion).equals(title)) return rows.getChildAt(i);
        }
        return null;
    }

    /**
     * Throws NullPointerException if the titled row is not laid out.
     */
    private void type(PresupuestosDetalleActivity detail, String title, String value) {
        ((EditText) headerRow(detail, title).findViewById(R.id.etDato)).setText(value);
    }

    /**
     * Diagnoses are matched on their presupuesto number compared as text; null means none is
     * stored.
     */
    private JSONObject stored(int diagnosis) throws Exception {
        JSONArray all = server.data.getJSONArray("diagnosticos");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("presupuesto").equals(String.valueOf(diagnosis))) return all.getJSONObject(i);
        }
        return null;
    }

    /**
     * Row 0 shows the folio and diagnosis number joined as 1002 : 501, and the detail's title and
     * header fields come from that diagnosis.
     */
    @Test
    public void theListOpensADiagnosis() throws Exception {
        PresupuestosActivity list = list().get();
        View first = rv(list, R.id.rv_presupuestos).getChildAt(0);
        assertEquals("1002 : 501", text(first, R.id.dt_folio));
        assertEquals("Discos delanteros", text(first, R.id.dt_componente));

        PresupuestosDetalleActivity detail = detail(list, 0);
        assertEquals("Diagnostico: 501", detail.getTitle().toString());
        assertEquals("Vibracion en el pedal", text(headerRow(detail, "Sintoma"), R.id.etDato));
        assertEquals("Vibracion", ((Spinner) headerRow(detail, "Tipo Queja").findViewById(R.id.spn_Select)).getSelectedItem());
    }

    /**
     * Worked flow: the add control sits at index 1 of the list's parent, and lines stay disabled
     * until the header is saved. The first save assigns 503, one past the seeded 501 and 502. The
     * stored record takes the chosen complaint type, the typed fields, tower 7 from the list's
     * extras and status AC. After pause and resume, the list reloads to three rows.
     */
    @Test
    public void aNewDiagnosisGetsItsNumberOpensItsLinesAndIsListed() throws Exception {
        ActivityController<PresupuestosActivity> list = list();
        ((ViewGroup) rv(list.get(), R.id.rv_presupuestos).getParent()).getChildAt(1).performClick();
        PresupuestosDetalleActivity detail = header(next(list.get(), PresupuestosDetalleActivity.class));
        assertFalse(detail.findViewById(R.id.btn_detalle).isEnabled());
        ((Spinner) headerRow(detail, "Tipo Queja").findViewById(R.id.spn_Select)).setSelection(2);
        type(detail, "Sintoma", "No enciende el tablero");
        type(detail, "Sistema", "Electrico");
        detail.findViewById(R.id.btn_guardar).performClick();

        waitUntil("the new number", () -> detail.findViewById(R.id.btn_detalle).isEnabled());
        assertEquals("Diagnostico: 503", detail.getTitle().toString());
        assertEquals("1002 : 503", text(headerRow(detail, "Folio"), R.id.etDato));
        JSONObject saved = stored(503);
        assertEquals("Falla electrica No enciende el tablero Electrico 7 AC", saved.getString("tipoQueja") + " "
                + saved.getString("sintoma") + " " + saved.getString("sistema") + " " + saved.getString("torre") + " "
                + saved.getString("status"));
        detail.findViewById(R.id.btn_detalle).performClick();
        Intent lines = shadowOf(detail).getNextStartedActivity();
        // The lines screen receives the diagnosis as a Presupuesto parcelable whose
        // continuacionFolio2 carries the new number.
        assertEquals("503", ((Presupuesto) lines.getParcelableExtra("presupuestoSave")).continuacionFolio2);

        list.pause().resume();
        waitUntil("the new diagnosis listed", () -> rv(list.get(), R.id.rv_presupuestos).getChildCount() == 3);
        assertEquals("Electrico", text(rv(list.get(), R.id.rv_presupuestos).getChildAt(2), R.id.dt_sistema));
    }

    /**
     * Saving an existing diagnosis changes comentariosTecnico in place, keeps the other fields,
     * and adds no record, so the count stays at two.
     */
    @Test
    public void anExistingDiagnosisIsUpdated() throws Exception {
        PresupuestosDetalleActivity detail = detail(list().get(), 0);
        type(detail, "Comentarios", "Cambiar discos y balatas");
        detail.findViewById(R.id.btn_guardar).performClick();

        // The test takes the save button's return to enabled as the update having finished.
        waitUntil("the update", () -> detail.findViewById(R.id.btn_guardar).isEnabled());
        assertEquals("Cambiar discos y balatas", stored(501).getString("comentariosTecnico"));
        assertEquals("Vibracion en el pedal", stored(501).getString("sintoma"));
        assertEquals(2, server.data.getJSONArray("diagnosticos").length());
    }

    @Test
    public void unsavedEditsSurviveLeavingAndReturning() throws Exception {
        PresupuestosActivity list = list().get();
        rv(list, R.id.rv_presupuestos).getChildAt(0).performClick();
        ActivityController<PresupuestosDetalleActivity> screen = Robolectric.buildActivity(PresupuestosDetalleActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        PresupuestosDetalleActivity detail = header(screen.get());
        type(detail, "Comentarios", "Cambiar discos & balatas 3/8', 100% #2");
        // Cycling the activity through stop and restart must keep the unsaved text, including
        // ampersand, apostrophe, percent and hash, so the later save stores it exactly.
        screen.pause().stop().restart().start().resume();
        detail.findViewById(R.id.btn_guardar).performClick();

        waitUntil("the update", () -> detail.findViewById(R.id.btn_guardar).isEnabled());
        assertEquals("Cambiar discos & balatas 3/8', 100% #2", stored(501).getString("comentariosTecnico"));
    }

    /** The lines screen of diagnosis 501 or 502, reached through the list and the header's Detalle. */
    private PresupuestosDetOperActivity lines(int row, int count) throws Exception {
        // Row 0 opens diagnosis 501 and row 1 opens 502; the wait holds until count lines are laid
        // out.
        PresupuestosDetalleActivity detail = detail(list().get(), row);
        detail.findViewById(R.id.btn_detalle).performClick();
        PresupuestosDetOperActivity lines = next(detail, PresupuestosDetOperActivity.class);
        waitUntil("the lines", () -> rv(lines, R.id.rv_oper_refa).getChildCount() == count);
        return lines;
    }

    /**
     * Empty strings are written as they are, which lets the validation test leave a field blank.
     */
    private void fill(PresupuestosDetOperActivity lines, String clave, String descripcion, String cantidad, String precio) {
        ((EditText) lines.findViewById(R.id.etClave)).setText(clave);
        ((EditText) lines.findViewById(R.id.etDescripcion)).setText(descripcion);
        ((EditText) lines.findViewById(R.id.etCantidad)).setText(cantidad);
        ((EditText) lines.findViewById(R.id.etPrecio)).setText(precio);
    }

    /**
     * Type index 1 shows as REFACCION. Tapping a row loads it into the form, and delete drops it
     * from the list. Worked result: the server still keeps three lines after the delete. The first
     * is marked BO, the second has quantity 4, and the third is the new REFACCION line priced 180.
     */
    @Test
    public void linesAreAddedEditedAndDeleted() throws Exception {
        PresupuestosDetOperActivity lines = lines(0, 2);
        RecyclerView rows = rv(lines, R.id.rv_oper_refa);
        ((Spinner) lines.findViewById(R.id.spn_tipo)).setSelection(1);
        fill(lines, "LIQ-10", "Liquido de frenos", "1", "180");
        lines.findViewById(R.id.btn_guardar).performClick();
        waitUntil("the added line", () -> rows.getChildCount() == 3);
        assertEquals("REFACCION LIQ-10 Liquido de frenos", text(rows.getChildAt(2), R.id.dt_tipo) + " "
                + text(rows.getChildAt(2), R.id.dt_clave) + " " + text(rows.getChildAt(2), R.id.dt_descripcion));

        rows.getChildAt(1).performClick();
        assertEquals("DSC-2201", ((EditText) lines.findViewById(R.id.etClave)).getText().toString());
        ((EditText) lines.findViewById(R.id.etCantidad)).setText("4");
        lines.findViewById(R.id.btn_guardar).performClick();
        waitUntil("the edited line", () -> text(rows.getChildAt(1), R.id.dt_cantidad).equals("4"));

        rows.getChildAt(0).performClick();
        lines.findViewById(R.id.btn_eliminar).performClick();
        waitUntil("the deleted line gone", () -> rows.getChildCount() == 2);
        // Deleting row 0 moves the former row 1 up, so DSC-2201 is now first.
        assertEquals("DSC-2201", text(rows.getChildAt(0), R.id.dt_clave));
        JSONArray saved = stored(501).getJSONArray("lineas");
        assertEquals("BO 4 REFACCION 180", saved.getJSONObject(0).getString("status") + " "
                + saved.getJSONObject(1).getString("cantidad") + " " + saved.getJSONObject(2).getString("tipo") + " "
                + saved.getJSONObject(2).getString("precio"));
    }

    /**
     * The description must reach the server unchanged, including the apostrophe, ampersand and
     * hash.
     */
    @Test
    public void aDescriptionWithQuotesAndSymbolsIsSavedAsTyped() throws Exception {
        PresupuestosDetOperActivity lines = lines(0, 2);
        fill(lines, "TOR-38", "Tornillo 3/8' & tuerca #2", "4", "12.50");
        lines.findViewById(R.id.btn_guardar).performClick();
        waitUntil("the added line", () -> rv(lines, R.id.rv_oper_refa).getChildCount() == 3);
        assertEquals("Tornillo 3/8' & tuerca #2", stored(501).getJSONArray("lineas").getJSONObject(2).getString("descripcion"));
    }

    @Test
    public void aLineThatCantBeChangedLeavesTheFormOnTheLineShown() throws Exception {
        // Marking the second seeded line CE in the server data before opening makes that line
        // unchangeable.
        stored(501).getJSONArray("lineas").getJSONObject(1).put("status", "CE");
        PresupuestosDetOperActivity lines = lines(0, 2);
        RecyclerView rows = rv(lines, R.id.rv_oper_refa);
        rows.getChildAt(0).performClick();
        // Tapping the locked line shows a toast and leaves the form on row 0. The quantity edit
        // below therefore goes to FR-101 while DSC-2201 keeps 2.
        rows.getChildAt(1).performClick();
        assertEquals("No Puedes modificar este registro", ShadowToast.getTextOfLatestToast());
        ((EditText) lines.findViewById(R.id.etCantidad)).setText("3");
        lines.findViewById(R.id.btn_guardar).performClick();

        waitUntil("the edited line", () -> text(rows.getChildAt(0), R.id.dt_cantidad).equals("3"));
        JSONArray saved = stored(501).getJSONArray("lineas");
        assertEquals("FR-101 3 DSC-2201 2", saved.getJSONObject(0).getString("clave") + " " + saved.getJSONObject(0).getString("cantidad")
                + " " + saved.getJSONObject(1).getString("clave") + " " + saved.getJSONObject(1).getString("cantidad"));
    }

    /**
     * A blank quantity is rejected with a toast, and the stored lines stay at two.
     */
    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        PresupuestosDetOperActivity lines = lines(0, 2);
        fill(lines, "LIQ-10", "Liquido de frenos", "", "180");
        lines.findViewById(R.id.btn_guardar).performClick();

        assertEquals("Error: La Cantidad no puede ir vacia.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, stored(501).getJSONArray("lineas").length());
    }

    /**
     * Diagnosis 502 is closed, so save is disabled. Tapping its line shows the toast without
     * loading the line into the form.
     */
    @Test
    public void aLineOfAClosedDiagnosisCantBeChanged() throws Exception {
        PresupuestosDetOperActivity lines = lines(1, 1);
        assertFalse(lines.findViewById(R.id.btn_guardar).isEnabled());
        rv(lines, R.id.rv_oper_refa).getChildAt(0).performClick();

        assertEquals("No Puedes modificar este registro", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) lines.findViewById(R.id.etClave)).getText().toString());
    }
}
