package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.CausaRaizActivity;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class CausaRaizTest extends StandInTest {

    /** Opens the review as OrderDetailActivity.goCausaRaiz does. */
    private CausaRaizActivity open(String folio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CausaRaizActivity.class)
                .putExtra("orsePrefijo", "OS").putExtra("orseFolio", folio);
        return Robolectric.buildActivity(CausaRaizActivity.class, intent).setup().get();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int drawable(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheOrdersRootCauseDataAndVehiclePhoto() throws Exception {
        CausaRaizActivity review = open("1001");
        RecyclerView radios = review.findViewById(R.id.rv_items), rest = review.findViewById(R.id.rv_items2);
        waitUntil("the root cause lists", () -> radios.getChildCount() > 0 && rest.getChildCount() > 0);
        ImageView car = review.findViewById(R.id.img_car);
        waitUntil("the vehicle photo", () -> car.getDrawable() != null);

        assertEquals(16, ((BitmapDrawable) car.getDrawable()).getBitmap().getWidth());
        assertEquals("Descripcion de la falla por el cliente", text(review.getWindow().getDecorView(), R.id.etDescripcion1));
        assertEquals("El cliente escucha un rechinido al frenar en frio", text(review.getWindow().getDecorView(), R.id.etComentarios1));
        assertEquals(R.drawable.vistabx4, drawable(review.findViewById(R.id.img_vista)));
        assertEquals(R.drawable.tactox4, drawable(review.findViewById(R.id.img_tacto)));
        assertEquals(R.drawable.oidobx4, drawable(review.findViewById(R.id.img_oido)));

        assertEquals(15, radios.getChildCount());
        View first = radios.getChildAt(1);
        assertEquals("Al arrancar", text(first, R.id.etCrDescripcion));
        assertEquals(R.drawable.btn_radio_activo, shadowOf(first.findViewById(R.id.btn_radio).getBackground()).getCreatedFromResId());
        assertEquals("En marcha", text(first, R.id.etCrDescripcion1));

        List<String> sliders = new ArrayList<>();
        List<String> grid = new ArrayList<>();
        for (int i = 0; i < rest.getChildCount(); i++) {
            View row = rest.getChildAt(i);
            if (row.findViewById(R.id.seekbar2) != null) sliders.add(text(row, R.id.etDescripcion1) + "="
                    + ((SeekBar) row.findViewById(R.id.seekbar2)).getProgress());
            if (row.findViewById(R.id.seekbar1) != null) sliders.add(text(row, R.id.etDescripcion1) + "="
                    + ((SeekBar) row.findViewById(R.id.seekbar)).getProgress() + "/" + ((SeekBar) row.findViewById(R.id.seekbar1)).getProgress());
            if (row.findViewById(R.id.etSistema) != null) grid.add(text(row, R.id.etSistema).trim() + "|"
                    + text(row, R.id.etComponente).trim() + "|" + text(row, R.id.etCausaRaiz).trim());
        }
        assertEquals("[Temperatura ambiente=30, Velocidad=60, Revoluciones del motor=20, Carga=40, Nivel de combustible=90, "
                + "Traccion=50/70, Marcha=10, Presion de llantas=80/25, Temperatura de motor=35/45, Tipo de camino=55, "
                + "Inclinacion=65, Curvas=75, Kilometraje=90]", sliders.toString());
        assertEquals("[SISTEMA|COMPONENTE|CAUSA RAIZ, Frenos|Balatas|Desgaste, Suspension|Amortiguador|Fuga de aceite, ||, ||, ||, ||]",
                grid.toString());
    }

    @Test
    public void playsTheCustomersRecordingAndReportsItPlayed() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.address() + "/CR/1/1/OS/1001.wav"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        CausaRaizActivity review = open("1001");
        View play = review.findViewById(R.id.btn_reproducir2);
        waitUntil("the recording to be offered", play::isEnabled);

        play.performClick();
        waitUntil("the recording to play", () -> "Reproduciendo audio".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(players.get(players.size() - 1).isPlaying());
        assertEquals("", server.data.getJSONObject("causaRaiz").getJSONObject("1/1/OS/1001").optString("vozReproducida"));
        waitUntil("the recording reported played", () -> "1".equals(server.data.optJSONObject("causaRaiz")
                .optJSONObject("1/1/OS/1001").optString("vozReproducida")));
    }

    @Test
    public void anOrderWithoutValuesSaysThereIsNoData() throws Exception {
        CausaRaizActivity review = open("1002");
        waitUntil("the error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No hay datos".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", String.valueOf(shadowOf(dialog).getTitle()));
        assertFalse(review.findViewById(R.id.btn_reproducir2).isEnabled());
    }
}
