/*
 * Builds TechnicianActivity on the preferences StandInTest wrote and checks its order list against
 * the server's data. The tests cover status icons and a refresh after the server data changes.
 * They also cover sign-out, which order rows open, and a reply row with too few fields. openList
 * waits for an exact row count. click performs an item click and returns the intent it started, or
 * null when none was started.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syreza.globaldmsrfid4.Activities.LoginActivity;
import com.syreza.globaldmsrfid4.Activities.OrderDetailActivity;
import com.syreza.globaldmsrfid4.Activities.TechnicianActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.DmsServer;

public class TechnicianTest extends StandInTest {

    private TechnicianActivity list;
    private ListView listView;

    private void openList(int rows) throws Exception {
        // No intent is passed; the activity takes the technician from the "datos" preferences.
        list = Robolectric.buildActivity(TechnicianActivity.class).setup().get();
        listView = list.findViewById(R.id.listView);
        waitUntil("the order list", () -> listView.getChildCount() == rows);
    }

    /** Drawable resource of a row's status icon (0 = none). */
    static int icon(ListView listView, int row) {
        ImageView icon = listView.getChildAt(row).findViewById(R.id.iconStatus);
        // A row without a drawable counts as 0 instead of failing on a null drawable.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private Intent click(int row) {
        listView.performItemClick(listView.getChildAt(row), row, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void refreshShowsWhatTheServerHoldsNow() throws Exception {
        openList(3);
        assertEquals(R.drawable.verde_75, icon(listView, 2));
        JSONArray orders = server.data.getJSONArray("ordenes");
        // Changes the server's data directly; the refresh must fetch it again to show the new
        // icon.
        orders.getJSONObject(2).put("estatus", "PA");

        shadowOf(list).clickMenuItem(R.id.update);
        // Waits for the new icon as well as the count, because the row count stays at 3 across the
        // reload.
        waitUntil("the reloaded list", () -> listView.getChildCount() == 3 && icon(listView, 2) == R.drawable.rojo);
        assertEquals("OS1003", ((TextView) listView.getChildAt(2).findViewById(R.id.noOrden)).getText().toString());
    }

    @Test
    public void signingOutReturnsToSignInWithTheUserNameCleared() throws Exception {
        openList(3);
        // Sign-out removes nomUsuario but keeps server and asesor. The next login form is refilled
        // from these, leaving only etUsuario empty.
        shadowOf(list).clickMenuItem(R.id.cerrar_sesion);

        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("datos", 0).contains("nomUsuario"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("", ((EditText) login.findViewById(R.id.etUsuario)).getText().toString());
        assertEquals(server.address(), ((EditText) login.findViewById(R.id.etServidor)).getText().toString());
        assertEquals("T01", ((EditText) login.findViewById(R.id.etAsesor)).getText().toString());
    }

    @Test
    public void aRunningOperationAlwaysOpensAnotherOnlyWhenNoneIsRunning() throws Exception {
        openList(3);
        Intent next = click(1);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("folio"));

        SharedPreferences datos = RuntimeEnvironment.getApplication().getSharedPreferences("datos", 0);
        // With asesor set to T02, the list has two orders. Clicking row 1 starts nothing and shows
        // the warning dialog, while row 0 still opens folio 1004.
        datos.edit().putString("asesor", "T02").commit();
        openList(2);
        assertNull(click(1));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("Tienes otra operación en ejecución, deberás terminala o detenerla primero",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        assertEquals("1004", click(0).getStringExtra("folio"));
    }

    @Test
    public void aRowShortOfFieldsIsLeftOutAndTheRestShown() throws Exception {
        // Replaces the server's reply for this path. The first row has 15 fields and the second
        // only 7.
        server.on("/GetListaOrdenes.aspx", req -> DmsServer.json(new JSONArray("[['1001','AS','1','VIN1','ABC-1','Aveo',"
                + "'Afinacion','','Maria','Rojo','Aveo','','','OS','1'],['1002','AS','1','VIN2','ABC-2','Aveo','Frenos']]")));
        openList(1);
        assertEquals("OS1001", ((TextView) listView.getChildAt(0).findViewById(R.id.noOrden)).getText().toString());
        // The toast counts rows from zero, so the short second row is reported as row 1, and only
        // the first row is listed.
        assertEquals("Error: Row 1 has 7 of 15 fields", ShadowToast.getTextOfLatestToast());
    }
}
