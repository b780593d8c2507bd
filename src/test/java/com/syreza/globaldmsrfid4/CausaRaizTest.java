/*
 * Tests the root cause review screen under Robolectric, against the `server` whose data the tests
 * read and whose routes they replace. Each test opens `CausaRaizActivity` through `open`, waits
 * with `waitUntil` for the loads that finish after `setup()`, then inspects the views. Those views
 * are the vehicle photo, the sense icons, the radio list `rv_items` and the mixed list `rv_items2`
 * of sliders and a system/component/cause grid. Other tests cover playing the customer's recording
 * and reporting it played, an order with no values, a slow or failing titles request, and row
 * state left behind when a holder is reused.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.CausaRaizActivity;

import standin.DmsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CausaRaizTest extends StandInTest {

    /** Opens the review as OrderDetailActivity.goCausaRaiz does. */
    private CausaRaizActivity open(String folio) {
        // The folio chooses the order; the server keeps its data under keys such as "1/1/OS/1001",
        // as the later asserts show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CausaRaizActivity.class)
                .putExtra("orsePrefijo", "OS").putExtra("orseFolio", folio);
        // `setup()` runs create, start and resume, which starts the loads; their results arrive
        // later, so every test waits before asserting.
        return Robolectric.buildActivity(CausaRaizActivity.class, intent).setup().get();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int drawable(ImageView image) {
        // Gives the resource id the drawable was inflated from, so icons can be compared with
        // `R.drawable` constants.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheOrdersRootCauseDataAndVehiclePhoto() throws Exception {
        CausaRaizActivity review = open("1001");
        RecyclerView radios = review.findViewById(R.id.rv_items), rest = review.findViewById(R.id.rv_items2);
        // Both lists fill after their requests return, so a non-zero child count marks each as
        // loaded.
        waitUntil("the root cause lists", () -> radios.getChildCount() > 0 && rest.getChildCount() > 0);
        ImageView car = review.findViewById(R.id.img_car);
        // The photo loads on its own, apart from the lists, and needs its own wait.
        waitUntil("the vehicle photo", () -> car.getDrawable() != null);

        // A width of 16 checks that the bitmap was decoded from the server's photo and is not a
        // placeholder.
        assertEquals(16, ((BitmapDrawable) car.getDrawable()).getBitmap().getWidth());
        assertEquals("Descripcion de la falla por el cliente", text(review.getWindow().getDecorView(), R.id.etDescripcion1));
        assertEquals("El cliente escucha un rechinido al frenar en frio", text(review.getWindow().getDecorView(), R.id.etComentarios1));
        assertEquals(R.drawable.vistabx4, drawable(review.findViewById(R.id.img_vista)));
        assertEquals(R.drawable.tactox4, drawable(review.findViewById(R.id.img_tacto)));
        assertEquals(R.drawable.oidobx4, drawable(review.findViewById(R.id.img_oido)));

        // Child 0 is the header row, so the first data row is child 1.
        assertEquals(15, radios.getChildCount());
        View first = radios.getChildAt(1);
        assertEquals("Al arrancar", text(first, R.id.etCrDescripcion));
        // The `btn_radio_activo` background marks the chosen option; the row's second option text
        // also shows.
        assertEquals(R.drawable.btn_radio_activo, shadowOf(first.findViewById(R.id.btn_radio).getBackground()).getCreatedFromResId());
        assertEquals("En marcha", text(first, R.id.etCrDescripcion1));

        List<String> sliders = new ArrayList<>();
        List<String> grid = new ArrayList<>();
        // Only laid-out children are read, and each row kind is recognised by its views. A
        // `seekbar2` row is a single slider, a `seekbar1` row is a pair read from `seekbar` and
        // `seekbar1`, and an `etSistema` row is a grid row.
        for (int i = 0; i < rest.getChildCount(); i++) {
            View row = rest.getChildAt(i);
            if (row.findViewById(R.id.seekbar2) != null) sliders.add(text(row, R.id.etDescripcion1) + "="
                    + ((SeekBar) row.findViewById(R.id.seekbar2)).getProgress());
            if (row.findViewById(R.id.seekbar1) != null) sliders.add(text(row, R.id.etDescripcion1) + "="
                    + ((SeekBar) row.findViewById(R.id.seekbar)).getProgress() + "/" + ((SeekBar) row.findViewById(R.id.seekbar1)).getProgress());
            if (row.findViewById(R.id.etSistema) != null) grid.add(text(row, R.id.etSistema).trim() + "|"
                    + text(row, R.id.etComponente).trim() + "|" + text(row, R.id.etCausaRaiz).trim());
        }
        // The order follows adapter positions; "Traccion=50/70" is a pair row, so its value shows
        // both sliders.
        assertEquals("[Temperatura ambiente=30, Velocidad=60, Revoluciones del motor=20, Carga=40, Nivel de combustible=90, "
                + "Traccion=50/70, Marcha=10, Presion de llantas=80/25, Temperatura de motor=35/45, Tipo de camino=55, "
                + "Inclinacion=65, Curvas=75, Kilometraje=90]", sliders.toString());
        // The first grid entry is the header, then come the two filled rows, then four empty rows.
        assertEquals("[SISTEMA|COMPONENTE|CAUSA RAIZ, Frenos|Balatas|Desgaste, Suspension|Amortiguador|Fuga de aceite, ||, ||, ||, ||]",
                grid.toString());
    }

    @Test
    public void playsTheCustomersRecordingAndReportsItPlayed() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Records every player created, so the test can check that the latest one is playing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Registers the recording's URL with a 500 ms duration and no preparation delay, so the
        // shadow player accepts that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.address() + "/CR/1/1/OS/1001.wav"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        CausaRaizActivity review = open("1001");
        View play = review.findViewById(R.id.btn_reproducir2);
        // The play button is enabled only once the screen has the recording.
        waitUntil("the recording to be offered", play::isEnabled);

        play.performClick();
        waitUntil("the recording to play", () -> "Reproduciendo audio".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(players.get(players.size() - 1).isPlaying());
        // The played flag is still empty when playback starts, so it is reported only after the
        // toast appears.
        assertEquals("", server.data.getJSONObject("causaRaiz").getJSONObject("1/1/OS/1001").optString("vozReproducida"));
        waitUntil("the recording reported played", () -> "1".equals(server.data.optJSONObject("causaRaiz")
                .optJSONObject("1/1/OS/1001").optString("vozReproducida")));
    }

    @Test
    public void anOrderWithoutValuesSaysThereIsNoData() throws Exception {
        // Order 1002 has no root cause values.
        CausaRaizActivity review = open("1002");
        waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No hay datos".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", String.valueOf(shadowOf(dialog).getTitle()));
        // With no data, the recording is never offered.
        assertFalse(review.findViewById(R.id.btn_reproducir2).isEnabled());
    }

    @Test
    public void titlesAnsweringLateOrFailingLeaveTheReviewUsable() throws Exception {
        // Titles answer after 2.5 s with the usual data, and the lists must still fill and show
        // the first row's text.
        server.on("/IpadFor/GetTitulosCausaRaiz.aspx", req -> {
            Thread.sleep(2500);
            return DmsServer.json(server.data.getJSONArray("causaRaizTitulos"));
        });
        CausaRaizActivity late = open("1001");
        RecyclerView radios = late.findViewById(R.id.rv_items), rest = late.findViewById(R.id.rv_items2);
        waitUntil("the root cause lists", () -> radios.getChildCount() > 0 && rest.getChildCount() > 0);
        assertEquals("Al arrancar", text(radios.getChildAt(1), R.id.etCrDescripcion));

        // With the titles request answering not found, the screen shows the "No hay datos" error
        // instead.
        server.on("/IpadFor/GetTitulosCausaRaiz.aspx", req -> DmsServer.notFound());
        open("1001");
        waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No hay datos".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Advances the main looper 3 s so that any delayed posts run before the dialog is
        // dismissed. The loop then proves that no dialog, progress dialog included, is left
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    private static int resId(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** A holder of the given type bound to the given positions in turn, as RecyclerView reuses one. */
    @SuppressWarnings("unchecked")
    private static View bound(RecyclerView list, int type, int... positions) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // One holder is bound to each position in turn, so every later binding must overwrite the
        // state the earlier ones left.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, type);
        for (int position : positions) adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void aReusedRowShowsOnlyItsOwnRow() throws Exception {
        CausaRaizActivity review = open("1001");
        RecyclerView radios = review.findViewById(R.id.rv_items), rest = review.findViewById(R.id.rv_items2);
        waitUntil("the root cause lists", () -> radios.getChildCount() > 0 && rest.getChildCount() > 0);

        // Row 1 has its first option chosen, row 0 is a header of one text, row 2 has its second option chosen.
        View row = bound(radios, 0, 1, 0, 2);
        // Bound last to row 2, the holder must undo row 1's choice: all three views show, the
        // first option is inactive and the second is active.
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_radio).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.etCrDescripcion1).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_radio1).getVisibility());
        assertEquals(R.drawable.btn_radio_inactivo, resId(row.findViewById(R.id.btn_radio)));
        assertEquals(R.drawable.btn_radio_activo, resId(row.findViewById(R.id.btn_radio1)));

        // View type 6 is a slider pair row and type 5 a grid cell; positions are collected from
        // the adapter, not from the laid-out children.
        List<Integer> pairs = new ArrayList<>(), cells = new ArrayList<>();
        for (int p = 0; p < rest.getAdapter().getItemCount(); p++) {
            if (rest.getAdapter().getItemViewType(p) == 6) pairs.add(p);
            if (rest.getAdapter().getItemViewType(p) == 5) cells.add(p);
        }
        // Traccion shows its image and Temperatura de motor hides it.
        View fresh = bound(rest, 6, pairs.get(0)), reused = bound(rest, 6, pairs.get(2), pairs.get(0));
        // Bound last to Traccion after Temperatura de motor hid the image, the reused holder must
        // show it again and keep a fresh holder's slider weight.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.img).getVisibility());
        assertEquals(((LinearLayout.LayoutParams) fresh.findViewById(R.id.rl_seekbar).getLayoutParams()).weight,
                ((LinearLayout.LayoutParams) reused.findViewById(R.id.rl_seekbar).getLayoutParams()).weight, 0);
        // The first cells are the header.
        TextView cell = bound(rest, 5, cells.get(1)).findViewById(R.id.etSistema),
                reusedCell = bound(rest, 5, cells.get(0), cells.get(1)).findViewById(R.id.etSistema);
        // A cell bound first to a header cell must lose the header's text color and background.
        assertEquals(cell.getCurrentTextColor(), reusedCell.getCurrentTextColor());
        assertEquals(resId(cell), resId(reusedCell));
    }
}
