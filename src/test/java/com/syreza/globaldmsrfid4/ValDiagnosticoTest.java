/*
 * Drives the valuation screen under Robolectric for order OS1001 and checks what it writes into
 * the inherited server's data and what it shows when reopened. open() starts the activity and
 * waits for its questions, row() reaches a child of llValu by position, and save() clicks save and
 * returns the popup's message. background() reports which drawable resource a button was drawn
 * from, which shows its colour state.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syreza.globaldmsrfid4.Activities.ValDiagnosticoActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ValDiagnosticoTest extends StandInTest {

    /** Opens the screen as OrderDetailActivity's btn_valuation does, for order OS1001. */
    private ValDiagnosticoActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ValDiagnosticoActivity.class)
                .putExtra("prefijo", "OS").putExtra("folio", "1001");
        ValDiagnosticoActivity screen = Robolectric.buildActivity(ValDiagnosticoActivity.class, intent).setup().get();
        // A visible ll_buttons is taken as the sign that the questions have loaded, so rows of
        // llValu are not read before they exist.
        waitUntil("the questions", () -> screen.findViewById(R.id.ll_buttons).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** Rows: 0-2 technician items, 3 notes, 4 interval title, 5 (10,000 and 20,000 km), 6 (30,000 km). */
    private View row(ValDiagnosticoActivity screen, int i) {
        return ((LinearLayout) screen.findViewById(R.id.llValu)).getChildAt(i);
    }

    private String save(ValDiagnosticoActivity screen) throws Exception {
        screen.findViewById(R.id.btn_save).performClick();
        // The latest dialog can still be the earlier DatePickerDialog, so the wait holds until the
        // newest dialog has a pop_message view before its text is read.
        waitUntil("the save's message", () -> ShadowDialog.getLatestDialog().findViewById(R.id.pop_message) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pop_message)).getText().toString();
    }

    private int background(View row, int id) {
        // getCreatedFromResId gives the drawable resource a background was loaded from, so tests
        // compare it with ids such as ic_green, c_yellow or ic_gray.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void answersAreSavedAndShownOnReopening() throws Exception {
        ValDiagnosticoActivity screen = open();
        assertEquals(7, ((LinearLayout) screen.findViewById(R.id.llValu)).getChildCount());
        row(screen, 0).findViewById(R.id.btn_green).performClick();
        row(screen, 1).findViewById(R.id.btn_yellow).performClick();
        row(screen, 1).findViewById(R.id.etDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 11 is the twelfth month and the saved and reshown
        // text carries 12 as its month.
        picker.updateDate(2026, 11, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((EditText) row(screen, 1).findViewById(R.id.comments)).setText("Balatas al 30%");
        ((EditText) row(screen, 3).findViewById(R.id.etNotes)).setText("Revisar ruido en frio");
        ((CheckBox) row(screen, 5).findViewById(R.id.checkbox_comment1)).setChecked(true);
        ((CheckBox) row(screen, 6).findViewById(R.id.checkbox_comment0)).setChecked(true);

        assertEquals("Guardado con exito", save(screen));
        // The saved row is read straight from the server's data: under valoresValuacion, then the
        // key empresa/agencia/prefijo/folio, then item key "2" for the second technician row.
        JSONArray balatas = server.data.getJSONObject("valoresValuacion").getJSONObject("1/1/OS/1001").getJSONArray("2");
        // The whole row is compared as one JSON text, so any change in field order, count or value
        // fails here, and each slash of the date appears escaped.
        assertEquals("[\"1\",\"1\",\"1001\",\"OS\",\"2\",\"\",\"2\",\"20\\/12\\/2026\",\"Balatas al 30%\",\"jperez\",\"T01\",\"1\"]",
                balatas.toString());

        // A fresh activity must reload everything from the server, so these checks cover the
        // save-and-load round trip, not views kept in memory.
        ValDiagnosticoActivity again = open();
        assertEquals(R.drawable.ic_green, background(row(again, 0), R.id.btn_green));
        assertEquals(R.drawable.c_yellow, background(row(again, 1), R.id.btn_yellow));
        assertEquals("20/12/2026", ((EditText) row(again, 1).findViewById(R.id.etDate)).getText().toString());
        assertEquals("Balatas al 30%", ((EditText) row(again, 1).findViewById(R.id.comments)).getText().toString());
        assertEquals(View.GONE, row(again, 0).findViewById(R.id.comments).getVisibility());
        assertEquals(R.drawable.ic_gray, background(row(again, 2), R.id.btn_red));
        assertEquals("Revisar ruido en frio", ((EditText) row(again, 3).findViewById(R.id.etNotes)).getText().toString());
        // Row 5 has two check boxes and only the second was ticked, so the first must come back
        // unticked.
        assertFalse(((CheckBox) row(again, 5).findViewById(R.id.checkbox_comment0)).isChecked());
        assertTrue(((CheckBox) row(again, 5).findViewById(R.id.checkbox_comment1)).isChecked());
        assertTrue(((CheckBox) row(again, 6).findViewById(R.id.checkbox_comment0)).isChecked());
    }

    @Test
    public void aYellowOrRedItemWithoutADateIsRefused() throws Exception {
        ValDiagnosticoActivity screen = open();
        row(screen, 2).findViewById(R.id.btn_red).performClick();

        assertEquals("Agrega una fecha al campo Amortiguadores", save(screen));
        // A refused save must leave no entry at all for the order.
        assertFalse(server.data.getJSONObject("valoresValuacion").has("1/1/OS/1001"));
    }
}
