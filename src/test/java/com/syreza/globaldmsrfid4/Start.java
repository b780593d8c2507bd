/*
 * Starts a DmsServer on a chosen port, launches LoginActivity and writes a PNG of it. When a
 * technician is given, it signs in as that technician and builds whatever activity login started.
 * It then lets replies arrive for a fixed time, writes a second PNG and stops the server. shot
 * runs pending main-thread work first, then draws the window's decor view into a bitmap.
 */
package com.syreza.globaldmsrfid4;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.squareup.picasso.PicassoProvider;
import com.syreza.globaldmsrfid4.Activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.DmsServer;

/**
 * The program's start here (README.md): the stand-in server, then the app in Robolectric, launched as
 * Android launches it, with a PNG of each screen it shows. Not a test: surefire runs it only by name.
 * -Dport=8080 (stand-in port), -Dsignin=T01 (sign in as that technician of company 1, agency 1),
 * -Dshots=target (folder of the PNGs).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the "port" system property and falls back to 8080 when it is
        // absent or not a number.
        DmsServer server = new DmsServer(Integer.getInteger("port", 8080));
        System.out.println("Stand-in DMS server at " + server.address());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.syreza.globaldmsrfid4.com.squareup.picasso");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        shot(login, "login");
        // An empty or absent property ends the run after the login shot. Otherwise the id fills
        // etAsesor and its lower case fills etUsuario, so T01 becomes t01.
        String technician = System.getProperty("signin", "");
        if (technician.isEmpty()) return;
        ((EditText) login.findViewById(R.id.etServidor)).setText(server.address());
        ((EditText) login.findViewById(R.id.etEmpresa)).setText("1");
        ((EditText) login.findViewById(R.id.etAgencia)).setText("1");
        ((EditText) login.findViewById(R.id.etAsesor)).setText(technician);
        ((EditText) login.findViewById(R.id.etUsuario)).setText(technician.toLowerCase());
        login.findViewById(R.id.btnIniciarSesion).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // Resolves the class named in the intent, so whichever activity login chose is built.
        Activity list = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Waits a fixed 100 rounds, each advancing the looper 20 ms and sleeping 20 ms, about 2 s
        // of real time. No condition is checked, so the shot is taken whether or not the list has
        // filled.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shot(list, "orders");
        server.stop();
    }

    private static void shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Under NATIVE graphics mode, draw
        // produces real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the defaults give "target/login.png". The folder must already exist for
        // FileOutputStream to open the file.
        String file = System.getProperty("shots", "target") + "/" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}
