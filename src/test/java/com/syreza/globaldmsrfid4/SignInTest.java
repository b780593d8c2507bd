/*
 * Starts LoginActivity as the launcher does, fills its form, presses sign-in and follows the
 * outcome. On success, the test builds TechnicianActivity from the intent that login started and
 * waits for the order list to fill. A form with an empty required field starts nothing and marks
 * that field.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syreza.globaldmsrfid4.Activities.LoginActivity;
import com.syreza.globaldmsrfid4.Activities.TechnicianActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends StandInTest {

    private LoginActivity openLogin() {
        // Clears what StandInTest's setup wrote to "datos", so the form starts with no saved
        // sign-in.
        RuntimeEnvironment.getApplication().getSharedPreferences("datos", 0).edit().clear().commit();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent Android uses to open the app from the
        // home screen.
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    private void fill(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void signingInListsTheTechniciansOperations() throws Exception {
        LoginActivity login = openLogin();
        fill(login, R.id.etServidor, server.address());
        fill(login, R.id.etEmpresa, "1");
        fill(login, R.id.etAgencia, "1");
        fill(login, R.id.etAsesor, "T01");
        fill(login, R.id.etUsuario, "jperez");
        login.findViewById(R.id.btnIniciarSesion).performClick();

        // Robolectric only records started activities, so the test builds the next screen itself
        // from this intent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(TechnicianActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TechnicianActivity> list = Robolectric.buildActivity(TechnicianActivity.class, next).setup();
        ListView listView = list.get().findViewById(R.id.listView);
        // The list fills from a server reply after setup returns; technician T01 has three orders.
        waitUntil("the order list", () -> listView.getChildCount() == 3);
        // The list's title is the user name typed on the sign-in form.
        assertEquals("jperez", list.get().getTitle().toString());
        assertEquals("OS1001", ((TextView) listView.getChildAt(0).findViewById(R.id.noOrden)).getText().toString());
        assertEquals("OS1003", ((TextView) listView.getChildAt(2).findViewById(R.id.noOrden)).getText().toString());
    }

    @Test
    public void anEmptyRequiredFieldIsRefused() {
        LoginActivity login = openLogin();
        fill(login, R.id.etServidor, server.address());
        fill(login, R.id.etEmpresa, "1");
        fill(login, R.id.etAgencia, "1");
        fill(login, R.id.etUsuario, "jperez");
        login.findViewById(R.id.btnIniciarSesion).performClick();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("Llene todos los campos", ShadowToast.getTextOfLatestToast());
        assertEquals("Campo requerido", ((EditText) login.findViewById(R.id.etAsesor)).getError().toString());
    }
}
