/*
 * Drives AudCalidadActivity under Robolectric against a test server whose data and files are read
 * directly. It loads a saved audit, fills and saves one, checks that saves with missing answers or
 * an unloaded form are refused, prints, and checks that the list adapter resets reused holders.
 * Each test opens the activity with the extras OrderDetailActivity passes and waits for all 63
 * form children. Rows are found by title, answers are read from which buttons have the radio_verde
 * background, and saved values are read from the server's audCalidad store.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.AudCalidad.AdapterAudCalidad;
import com.syreza.globaldmsrfid4.Activities.AudCalidad.AudCalidadActivity;
import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item;
import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item_2Edittext;
import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item_3RadioButton;

import org.json.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;


public class AudCalidadTest extends StandInTest {

    /**
     * Listed in the order their section images appear; each answer row's title starts with its
     * section name followed by " - ".
     */
    private static final String[] SECTIONS = {"Calidad", "Frenos", "Alineacion", "Clima", "General", "Transmision", "Lavado"};

    /** Opens the audit as OrderDetailActivity.goAudCalidad does and waits for the form. */
    private AudCalidadActivity open(String folio) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudCalidadActivity.class)
                .putExtra("orsePrefijo", "OS").putExtra("orseFolio", folio).putExtra("numTorre", "12");
        AudCalidadActivity audit = Robolectric.buildActivity(AudCalidadActivity.class, intent).setup().get();
        ViewGroup form = audit.findViewById(R.id.linearLayoutMulti);
        // Waiting is needed because the form is filled from the server's asynchronous answer; 63
        // children means every section image and row has been added.
        waitUntil("the audit form", () -> form.getChildCount() == 63);
        return audit;
    }

    /** The form row whose title is the given text. */
    private View row(AudCalidadActivity audit, String title) {
        ViewGroup form = audit.findViewById(R.id.linearLayoutMulti);
        for (int i = 0; i < form.getChildCount(); i++) {
            // Answer rows carry etDescripcion3 and text rows carry etDescripcion2, so both are
            // checked; the first row whose title matches is returned, and no match throws.
            TextView t = form.getChildAt(i).findViewById(R.id.etDescripcion3);
            if (t == null) t = form.getChildAt(i).findViewById(R.id.etDescripcion2);
            if (t != null && t.getText().toString().equals(title)) return form.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private String field(AudCalidadActivity audit, String title) {
        return ((TextView) row(audit, title).findViewById(R.id.etContenido)).getText().toString();
    }

    private boolean marked(View row, int button) {
        // A button counts as on when its background drawable was created from radio_verde.
        return shadowOf(row.findViewById(button).getBackground()).getCreatedFromResId() == R.drawable.radio_verde;
    }

    /** Taps "Bien" on every answer row except the one with the given title. */
    private void markAllBut(AudCalidadActivity audit, String skipped) {
        ViewGroup form = audit.findViewById(R.id.linearLayoutMulti);
        for (int i = 0; i < form.getChildCount(); i++) {
            TextView t = form.getChildAt(i).findViewById(R.id.etDescripcion3);
            // Only rows with etDescripcion3 are answer rows; passing "" skips none, since no
            // answer row has an empty title.
            if (t != null && !t.getText().toString().equals(skipped)) form.getChildAt(i).findViewById(R.id.btn_bien).performClick();
        }
    }

    private String latestMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" while no alert has been shown, so waitUntil can keep polling.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void theSavedAuditLoadsWithEachRowUnderItsSectionImage() throws Exception {
        AudCalidadActivity audit = open("1001");
        ViewGroup form = audit.findViewById(R.id.linearLayoutMulti);
        // section starts at -1 and rises at each image, so it indexes SECTIONS for the rows that
        // follow; seven images end it at 6.
        int section = -1, rows = 0;
        for (int i = 0; i < form.getChildCount(); i++) {
            View child = form.getChildAt(i);
            if (child.findViewById(R.id.bn_tituloAud) != null) section++;
            TextView t = child.findViewById(R.id.etDescripcion3);
            if (t == null) continue;
            assertTrue(t.getText() + " under section " + section, t.getText().toString().startsWith(SECTIONS[section] + " - "));
            rows++;
        }
        assertEquals(6, section);
        assertEquals(50, rows);
        View discos = row(audit, "Frenos - Discos");
        // A saved answer can turn on Mal and Revisado together while Bien stays off.
        assertTrue(marked(discos, R.id.btn_mal) && marked(discos, R.id.btn_revisado) && !marked(discos, R.id.btn_bien));
        assertTrue(marked(row(audit, "Lavado - Carroceria"), R.id.btn_bien));
        assertEquals("Luis Hernandez", field(audit, "Mecanico"));
        assertEquals("10/12/2026", field(audit, "Fecha de auditoria"));
        assertEquals("Sin observaciones", field(audit, "Observaciones"));
        assertEquals("Cliente satisfecho", field(audit, "Comentarios del asesor"));
    }

    @Test
    public void markingChoosingMechanicAndDateThenSavingIsShownOnReopening() throws Exception {
        AudCalidadActivity audit = open("1002");
        // Every answer row is set to Bien first, so Discos is the only row that differs in the
        // save.
        markAllBut(audit, "");
        row(audit, "Frenos - Discos").findViewById(R.id.btn_mal).performClick();
        row(audit, "Frenos - Discos").findViewById(R.id.btn_revisado).performClick();
        ((TextView) row(audit, "Observaciones").findViewById(R.id.etContenido)).setText("Tornillo flojo");

        // Tapping the Mecanico field opens a dialog listing mechanics in rv_general; choosing the
        // third one must close it.
        row(audit, "Mecanico").findViewById(R.id.etContenido).performClick();
        RecyclerView mechanics = ShadowDialog.getLatestDialog().findViewById(R.id.rv_general);
        waitUntil("the mechanics list", () -> mechanics.getChildCount() == 3);
        mechanics.getChildAt(2).findViewById(R.id.etGeneral).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        row(audit, "Fecha de auditoria").findViewById(R.id.etContenido).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(2026, 11, 15);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(9);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(30);
        // DatePicker months count from 0, so month 11 appears as 12; the field also shows the time
        // as h:mm:ss with an unpadded hour.
        picker.findViewById(R.id.btn_ok).performClick();
        assertEquals("15/12/2026 9:30:00", field(audit, "Fecha de auditoria"));
        audit.findViewById(R.id.img_firma_tecnico).performClick();
        // The dialog that sign returns must report that the signature was saved before the audit
        // is saved.
        assertEquals("Se guardó firma", String.valueOf(shadowOf(sign(audit)).getMessage()));

        audit.findViewById(R.id.btn_guardarAC).performClick();
        // The save is asynchronous, so the test waits for the success alert before reading the
        // server.
        waitUntil("the save", () -> latestMessage().equals("Se guardo correctamente"));
        // The saved array is positional: index 1 holds the mechanic code, 2 the observations, 4
        // the date without the time shown in the field, and 15 the Discos answer, where Mal plus
        // Revisado is expected as "21".
        JSONArray saved = server.data.getJSONObject("audCalidad").getJSONArray("1/1/OS/1002");
        assertEquals("M03", saved.getString(1));
        assertEquals("15/12/2026", saved.getString(4));
        assertEquals("Tornillo flojo", saved.getString(2));
        assertEquals("21", saved.getString(15));

        // Reopening the same folio reads everything back from the server, so the saved values must
        // appear again.
        AudCalidadActivity reopened = open("1002");
        assertEquals("Ana Torres", field(reopened, "Mecanico"));
        assertEquals("15/12/2026", field(reopened, "Fecha de auditoria"));
        assertEquals("Tornillo flojo", field(reopened, "Observaciones"));
        assertTrue(marked(row(reopened, "Frenos - Discos"), R.id.btn_mal));
        assertTrue(marked(row(reopened, "Lavado - Olor"), R.id.btn_bien));
        ImageView firma = reopened.findViewById(R.id.img_firma_tecnico);
        // The signature is loaded asynchronously; it counts as drawn once the image is a bitmap
        // not created from the firmatecnico_2 placeholder.
        waitUntil("the signature drawn", () -> firma.getDrawable() instanceof BitmapDrawable
                && shadowOf(firma.getDrawable()).getCreatedFromResId() != R.drawable.firmatecnico_2);
        assertTrue(server.files.containsKey("/IMG/FIRMA/1/1/OS/1002_5.jpg"));
    }

    @Test
    public void aRowLeftUnmarkedWithNoDateIsRefused() throws Exception {
        AudCalidadActivity audit = open("1002");
        // Leaving one row unmarked while no date is set makes the single alert list both problems,
        // each line ending in "\n", and report the row as index 7.
        markAllBut(audit, "Frenos - Balatas delanteras");
        audit.findViewById(R.id.btn_guardarAC).performClick();
        assertEquals("Ha ocurrido un error: Captura la fecha\nSelecciona Bien o mal en el indice: 7\n", latestMessage());
        // A refused save must leave no entry for this folio on the server.
        assertFalse(server.data.getJSONObject("audCalidad").has("1/1/OS/1002"));
    }

    @Test
    public void printingOpensTheStandInsDocumentOfTheAudit() throws Exception {
        AudCalidadActivity audit = open("1001");
        audit.findViewById(R.id.btn_imprimirAC).performClick();
        // openedDocument gives the HTML that printing opened; it must carry the mechanic line and
        // the Discos answer written as "Mal, revisado".
        String html = openedDocument(audit);
        assertTrue(html, html.contains("Mecanico: Luis Hernandez") && html.contains("Frenos - Discos: Mal, revisado"));
    }

    @Test
    public void savingBeforeTheFormHasLoadedIsRefused() throws Exception {
        // With the server stopped the form never loads, so saving must be refused with its own
        // message rather than proceed on empty data.
        server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudCalidadActivity.class)
                .putExtra("orsePrefijo", "OS").putExtra("orseFolio", "1002");
        AudCalidadActivity audit = Robolectric.buildActivity(AudCalidadActivity.class, intent).setup().get();
        audit.findViewById(R.id.btn_guardarAC).performClick();
        assertEquals("Ha ocurrido un error: La auditoria no se ha cargado\n", latestMessage());
    }

    @Test
    public void theListAdaptersReusedRowsShowTheirOwnItem() throws Exception {
        AudCalidadActivity audit = open("1001");
        // The test asserts that 21 shows Mal and Revisado, and that after Bien is tapped, 1
        // becomes 11 with Bien and Revisado on.
        List<Item> items = Arrays.asList(new Item_3RadioButton("Frenos - Discos", 21), new Item_3RadioButton("Frenos - Balatas", 1),
                new Item_2Edittext("Fecha de auditoria", ""), new Item_2Edittext("Observaciones", ""));
        AdapterAudCalidad adapter = new AdapterAudCalidad(items, audit);
        RecyclerView list = new RecyclerView(audit);
        list.setLayoutManager(new LinearLayoutManager(audit));
        // Each holder shows one row and then, before any layout, the next, as a scrolled list reuses it.
        RecyclerView.ViewHolder buttons = adapter.createViewHolder(list, 2);
        adapter.bindViewHolder(buttons, 0);
        // Binding row 1 right after row 0 checks that Mal from the first item is cleared rather
        // than carried over.
        adapter.bindViewHolder(buttons, 1);
        assertTrue(marked(buttons.itemView, R.id.btn_revisado) && !marked(buttons.itemView, R.id.btn_mal));
        buttons.itemView.findViewById(R.id.btn_bien).performClick();
        // The click must update the item last bound to the holder, not the first.
        assertEquals(11, ((Item_3RadioButton) items.get(1)).getValor());
        assertTrue(marked(buttons.itemView, R.id.btn_bien) && marked(buttons.itemView, R.id.btn_revisado));

        // Type 3 is the Item_2Edittext layout; the holder is bound to the date row and then reused
        // for Observaciones.
        RecyclerView.ViewHolder texts = adapter.createViewHolder(list, 3);
        adapter.bindViewHolder(texts, 2);
        adapter.bindViewHolder(texts, 3);
        TextView observaciones = texts.itemView.findViewById(R.id.etContenido);
        // After reuse, tapping Observaciones must not open the shared static dateTimePicker, and
        // the field must still accept typing.
        observaciones.performClick();
        assertFalse(AudCalidadActivity.dateTimePicker.isShowing());
        assertTrue(observaciones.getInputType() != InputType.TYPE_NULL);
    }
}
