/*
 * Tests OrderDetailActivity for status changes, button visibility and navigation. It is opened
 * with an order's extras copied from the server's order records. Most actions reply through an
 * AlertDialog with a custom titulo view. So waitForDialog matches that title, ok confirms the
 * dialog and idles the main looper, and backToList follows the started intent into
 * TechnicianActivity to read the order list. Switching company through signIn changes which
 * buttons show and which checklist opens.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syreza.globaldmsrfid4.Activities.OrderDetailActivity;
import com.syreza.globaldmsrfid4.Activities.Puntos25Activity;
import com.syreza.globaldmsrfid4.Activities.RecepcionMaterial;
import com.syreza.globaldmsrfid4.Activities.TechnicianActivity;
import com.syreza.globaldmsrfid4.Activities.ValDiagnosticoActivity;
import com.syreza.globaldmsrfid4.Multipuntos.Multipuntos2;
import com.syreza.globaldmsrfid4.Multipuntos.MultipuntosGM;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

public class OrderDetailTest extends StandInTest {

    /** The extras TechnicianActivity passes for an operation, taken from the stand-in's data. */
    private static final String[] EXTRAS = {"orden", "fechaInicio", "razonSocial", "serie", "placa", "color", "modelo",
            "descripcion", "fechaEntrega", "prefijo", "renglon", "folio", "estatus", "tiorClave", "numTorre"};

    /**
     * Holds the screen from the latest open call; tests that call open twice replace it.
     */
    private OrderDetailActivity detail;

    /**
     * Returns the live JSONObject from the server data, so status changes the server makes are
     * visible here. It yields null for an unknown folio, which makes open fail with a
     * NullPointerException.
     */
    private JSONObject order(String folio) throws Exception {
        JSONArray orders = server.data.getJSONArray("ordenes");
        for (int i = 0; i < orders.length(); i++) {
            if (orders.getJSONObject(i).getString("folio").equals(folio)) return orders.getJSONObject(i);
        }
        return null;
    }

    private void open(String folio) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
        // Every key in EXTRAS must exist in the order record, or getString throws JSONException.
        for (String extra : EXTRAS) intent.putExtra(extra, order(folio).getString(extra));
        detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /**
     * Matches on the custom titulo view rather than the standard title. It also requires the
     * dialog to be showing, so an older dismissed dialog with the same title is not taken.
     */
    private AlertDialog waitForDialog(String title) throws Exception {
        waitUntil(title, () -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            TextView titulo = dialog == null ? null : dialog.findViewById(R.id.titulo);
            return titulo != null && dialog.isShowing() && title.equals(titulo.getText().toString());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private View button(String text) {
        ArrayList<View> found = new ArrayList<>();
        detail.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws when no view carries the text, which fails the test.
        return found.get(0);
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work queued by the click, such as a started activity or button updates,
        // before the test inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses OK on a result dialog that goes back to the order list, and opens that list as technician T02. */
    private ListView backToList(AlertDialog dialog) throws Exception {
        ok(dialog);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(TechnicianActivity.class.getName(), next.getComponent().getClassName());
        // The advisor code T02 is written to the datos preferences before TechnicianActivity is
        // built, and the list is expected to settle at two rows.
        RuntimeEnvironment.getApplication().getSharedPreferences("datos", 0).edit().putString("asesor", "T02").commit();
        ListView listView = Robolectric.buildActivity(TechnicianActivity.class, next).setup().get().findViewById(R.id.listView);
        waitUntil("the order list", () -> listView.getChildCount() == 2);
        return listView;
    }

    /**
     * Starting order 1001 sets its server status to AR. After OK, start is disabled while pause
     * and finish are enabled.
     */
    @Test
    public void startingRunsTheOperation() throws Exception {
        open("1001");
        detail.findViewById(R.id.btn_iniciar).performClick();
        AlertDialog dialog = waitForDialog("Operación Iniciada");
        assertEquals("AR", order("1001").getString("estatus"));

        ok(dialog);
        assertFalse(detail.findViewById(R.id.btn_iniciar).isEnabled());
        assertTrue(detail.findViewById(R.id.btn_esperar).isEnabled());
        assertTrue(detail.findViewById(R.id.btn_terminar).isEnabled());
    }

    @Test
    public void pausingStoresTheChosenStopReason() throws Exception {
        open("1004");
        // A press before the stop reasons load shows fewer items, so the button is pressed again
        // on each check until the list has three.
        waitUntil("the stop reasons", () -> {
            detail.findViewById(R.id.btn_esperar).performClick();
            return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length == 3;
        });
        assertEquals("Espera de autorizacion", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1].toString());
        // Choosing item index 1 stores reason id 2, the order becomes PA, and its list icon turns
        // to the red drawable.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlertDialog dialog = waitForDialog("Operación en Espera");
        assertEquals("PA", order("1004").getString("estatus"));
        assertEquals("2", order("1004").getString("idMotivoParo"));

        ListView listView = backToList(dialog);
        assertEquals(R.drawable.rojo, TechnicianTest.icon(listView, 0));
    }

    /**
     * Finishing sets status TE, and the test then expects icon 0 for that list row.
     */
    @Test
    public void finishingEndsTheOperation() throws Exception {
        open("1004");
        detail.findViewById(R.id.btn_terminar).performClick();
        AlertDialog dialog = waitForDialog("Operación Terminada");
        assertEquals("TE", order("1004").getString("estatus"));

        ListView listView = backToList(dialog);
        assertEquals(0, TechnicianTest.icon(listView, 0));
    }

    @Test
    public void aFailedStatusChangeAfterASuccessShowsTheError() throws Exception {
        open("1001");
        detail.findViewById(R.id.btn_iniciar).performClick();
        ok(waitForDialog("Operación Iniciada"));
        // Stopping the server after one successful change makes the next request fail. That
        // failure must surface as the update-error dialog.
        server.stop();

        detail.findViewById(R.id.btn_terminar).performClick();
        waitForDialog("Error al actualizar operación");
    }

    /**
     * For company 1's order 1001, the root-cause and valuation buttons become visible, and
     * valuation starts ValDiagnosticoActivity with the folio. For company 2's order 2001, both
     * stay invisible.
     */
    @Test
    public void rootCauseAndValuationButtonsFollowTheServer() throws Exception {
        open("1001");
        waitUntil("the valuation button", () -> detail.findViewById(R.id.btn_valuation).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_causaRaiz).getVisibility());
        detail.findViewById(R.id.btn_valuation).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ValDiagnosticoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("folio"));

        signIn("2");
        open("2001");
        waitUntil("the root-cause button hidden", () -> detail.findViewById(R.id.btn_causaRaiz).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.btn_valuation).getVisibility());
    }

    @Test
    public void multipointOpensTheCompanysInspection() throws Exception {
        signIn("2");
        open("2001");
        // Until the order data loads, the button can start another screen, so it is pressed on
        // each check until MultipuntosGM is the started class. A further press then checks the
        // URLN extra.
        waitUntil("the GM multipoint", () -> {
            detail.findViewById(R.id.btn_multipuntos).performClick();
            return shadowOf(detail).getNextStartedActivity().getComponent().getClassName().equals(MultipuntosGM.class.getName());
        });
        detail.findViewById(R.id.btn_multipuntos).performClick();
        assertEquals(server.address() + "/ProcesaMensajeGM.aspx", shadowOf(detail).getNextStartedActivity().getStringExtra("URLN"));

        signIn("1");
        open("1001");
        // Waiting for the valuation button makes sure company 1's data has loaded before the
        // multipoint press picks Multipuntos2.
        waitUntil("the valuation button", () -> detail.findViewById(R.id.btn_valuation).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn_multipuntos).performClick();
        assertEquals(Multipuntos2.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reachesTheSafetyPointsAndTheMaterialReception() throws Exception {
        open("1001");
        // Both buttons are found by label. Safety points get the folio, prefix and order name.
        // Material reception gets the folio twice, as folio and orseFolio, plus the prefix.
        button("25 Puntos de Seguridad").performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(Puntos25Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("folio"));
        assertEquals("OS", next.getStringExtra("prefijo"));
        assertEquals("Afinacion mayor", next.getStringExtra("orden"));

        button("Recepción de Material").performClick();
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(RecepcionMaterial.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("folio"));
        assertEquals("1001", next.getStringExtra("orseFolio"));
        assertEquals("OS", next.getStringExtra("prefijo"));
    }
}
