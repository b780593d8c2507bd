package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;
import com.syreza.globaldmsrfid4.Activities.PaintFirma;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.DmsServer;

/** Runs each test against a fresh stand-in server, signed in as the seeded technician T01 of company 1. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected DmsServer server;

    @Before
    public void startStandIn() throws Exception {
        server = new DmsServer(0);
        // Android creates the manifest's providers at start; Robolectric doesn't. Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.syreza.globaldmsrfid4.com.squareup.picasso");
        signIn("1");
    }

    @After
    public void stopStandIn() throws Exception {
        server.stop();
    }

    /** Writes what LoginActivity writes for technician T01 of the given company. */
    protected void signIn(String idEmpresa) {
        RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE).edit()
                .putString("server", server.address()).putString("idEmpresa", idEmpresa).putString("idAgencia", "1")
                .putString("asesor", "T01").putString("nomUsuario", "jperez").putString("usuarioLogin", "jperez")
                .commit();
    }

    /** The document a print button opened: the view intent it started, fetched from the stand-in. */
    protected String openedDocument(Activity screen) throws Exception {
        waitUntil("the document", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().startsWith(server.address() + "/"));
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Draws a stroke on the signature screen that the given screen started, saves it and returns the reply. */
    protected AlertDialog sign(Activity screen) throws Exception {
        PaintFirma paint = Robolectric.buildActivity(PaintFirma.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RelativeLayout rlFirma = paint.findViewById(R.id.rlFirma);
        waitUntil("the signature pad", () -> rlFirma.getChildCount() == 1 && rlFirma.getChildAt(0).getWidth() > 0);
        View pad = rlFirma.getChildAt(0);
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 250, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 100, 0));
        paint.findViewById(R.id.btn_guardarIMG).performClick();
        waitUntil("the reply", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Lets the app's requests reach the stand-in and their replies run on the main thread. */
    protected void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }
}
