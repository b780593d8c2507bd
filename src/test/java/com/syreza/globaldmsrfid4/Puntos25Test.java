/*
 * Drives Puntos25Activity in Robolectric against the DmsServer set up by StandInTest. Each test
 * opens the checklist for a folio and reads or changes rows of its RecyclerView. It then presses
 * save and checks the toast and what the server holds under "puntos25". Folio 1002 already has
 * saved points. Folio 1001 has nothing under its key until a test saves it. The helpers text and
 * icon go through row, which lays out the whole list, so any position from 0 to 30 has a bound
 * view holder.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.Puntos25Activity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Puntos25Test extends StandInTest {

    /**
     * Replaced on every open call, so a second open in one test works on a fresh activity that
     * reloads from the server.
     */
    private Puntos25Activity screen;

    /** Opens the checklist as the order screen does and waits for the load to finish. */
    private void open(String folio) throws Exception {
        // The saved key checked later, "1/1/OS1001", lines up with company 1 and agency 1 from
        // signIn, this prefijo "OS" and folio 1001.
        Intent intent = new Intent().putExtra("folio", folio).putExtra("prefijo", "OS").putExtra("orden", "Frenos delanteros");
        screen = Robolectric.buildActivity(Puntos25Activity.class, intent).setup().get();
        // The screen shows a dialog while it loads. The wait ends only once the latest dialog has
        // been dismissed.
        waitUntil("the points", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Row of detalle's position n (0-24 points, 25-27 importance, 28 maintenance, 29 KM, 30 repair), all laid out. */
    private View row(int n) {
        RecyclerView rv = screen.findViewById(R.id.rv_puntos);
        // An exact height of 100000 lets the RecyclerView lay out every row, not just a screenful.
        // Without it, findViewHolderForAdapterPosition returns null for the lower positions, such
        // as 29 and 30.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    private String text(int n, int id) {
        return ((TextView) row(n).findViewById(id)).getText().toString();
    }

    private int icon(int n, int id) {
        // getCreatedFromResId gives the drawable resource the button shows. An unclicked point
        // shows ic_v_n, and a clicked V shows ic_v_s, as the next test checks.
        return shadowOf(((ImageButton) row(n).findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void save() {
        screen.findViewById(R.id.btn_guardar).performClick();
    }

    @Test
    public void savedPointsAreShown() throws Exception {
        open("1002");
        // In folio 1002's saved data, point 0 is chosen as V and point 7 as R, with an operation,
        // a quote and a date. The later rows 25 to 30 carry their own saved texts.
        assertEquals(R.drawable.ic_v_s, icon(0, R.id.btn_v));
        assertEquals(R.drawable.ic_r_s, icon(7, R.id.btn_r));
        assertEquals("Cambio de balatas", text(7, R.id.txt_opera));
        assertEquals("1850", text(7, R.id.txt_cotiza));
        assertEquals("20/01/2027", text(7, R.id.txt_progra));
        assertEquals(R.drawable.ic_a_s, icon(13, R.id.btn_a));
        assertEquals("Balatas delanteras al limite", text(25, R.id.txt_opera));
        assertEquals("Plumas desgastadas", text(26, R.id.txt_opera));
        assertEquals("Limpiar bornes de bateria", text(27, R.id.txt_opera));
        assertEquals("15/03/2027", text(28, R.id.txt_progra));
        assertEquals("45200", text(29, R.id.txt_cotiza));
        assertEquals("20/01/2027", text(30, R.id.txt_progra));
    }

    @Test
    public void chosenPointsAreSavedAndShownOnReopening() throws Exception {
        open("1001");
        assertEquals(R.drawable.ic_v_n, icon(0, R.id.btn_v));
        // Gives each of the 25 points exactly one choice: R for point 4, A for point 2 and V for
        // the rest. Save refuses to run while any point is left without a choice.
        for (int n = 0; n < 25; n++) row(n).findViewById(n == 4 ? R.id.btn_r : n == 2 ? R.id.btn_a : R.id.btn_v).performClick();
        row(4).findViewById(R.id.btn_b).performClick();
        ((TextView) row(4).findViewById(R.id.txt_opera)).setText("Cambio de focos");
        ((TextView) row(4).findViewById(R.id.txt_cotiza)).setText("420");
        // Tapping the date field opens a DatePickerDialog. Its month is zero-based, so
        // updateDate(2027, 1, 5) becomes "05/02/2027".
        row(4).findViewById(R.id.txt_progra).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2027, 1, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the date-set callback on the main looper, so the field holds the date before save
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) row(29).findViewById(R.id.txt_cotiza)).setText("38000");
        save();
        waitUntil("the save", () -> "Guardado Correcto.".equals(ShadowToast.getTextOfLatestToast()));
        // Array indexes do not follow row positions. Row 29's KM lands at 6, and row 4's operation
        // and date land at 39 and 41.
        JSONArray stored = server.data.getJSONObject("puntos25").getJSONArray("1/1/OS1001");
        assertEquals("38000", stored.getString(6));
        assertEquals("2", stored.getString(38));
        assertEquals("Cambio de focos", stored.getString(39));
        assertEquals("05/02/2027", stored.getString(41));

        // A fresh activity reloads from the server, so these checks prove the saved values come
        // back unchanged.
        open("1001");
        assertEquals(R.drawable.ic_a_s, icon(2, R.id.btn_a));
        assertEquals(R.drawable.ic_r_s, icon(4, R.id.btn_r));
        assertEquals("Cambio de focos", text(4, R.id.txt_opera));
        assertEquals("420", text(4, R.id.txt_cotiza));
        assertEquals("05/02/2027", text(4, R.id.txt_progra));
        assertEquals(R.drawable.ic_v_s, icon(24, R.id.btn_v));
        assertEquals("38000", text(29, R.id.txt_cotiza));
    }

    @Test
    public void typedTextWithQuotesAndSymbolsIsSavedAsTyped() throws Exception {
        open("1001");
        // Row 0's text is stored at index 23 and row 25's at 14. The quotes, ampersand, hash and
        // percent sign must come back exactly as typed.
        for (int n = 0; n < 25; n++) row(n).findViewById(R.id.btn_v).performClick();
        row(0).findViewById(R.id.btn_b).performClick();
        ((TextView) row(0).findViewById(R.id.txt_opera)).setText("Focos \"H4\" & micas #2");
        ((TextView) row(25).findViewById(R.id.txt_opera)).setText("Balatas al 10% \"urgente\"");
        save();
        waitUntil("the save", () -> "Guardado Correcto.".equals(ShadowToast.getTextOfLatestToast()));
        JSONArray stored = server.data.getJSONObject("puntos25").getJSONArray("1/1/OS1001");
        assertEquals("Focos \"H4\" & micas #2", stored.getString(23));
        assertEquals("Balatas al 10% \"urgente\"", stored.getString(14));
    }

    @Test
    public void saveIsRefusedWhileAPointHasNoChoice() throws Exception {
        open("1001");
        // Leaves only index 11 unchosen. The toast counts points from one, so it names point 12,
        // and nothing gets stored under the key.
        for (int n = 0; n < 25; n++) if (n != 11) row(n).findViewById(R.id.btn_v).performClick();
        save();
        assertEquals("Error: Deves Seleeccionar un opcion en el punto 12", ShadowToast.getTextOfLatestToast());
        assertFalse(server.data.getJSONObject("puntos25").has("1/1/OS1001"));
    }
}
