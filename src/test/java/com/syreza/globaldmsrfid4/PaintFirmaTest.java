/*
 * Checks PaintFirma's signature capture. From the Multipuntos2 screen, a tap on the signature
 * image opens the drawing screen, and sign from the base class draws and saves. The result lands
 * in the server's files as a JPEG. Native graphics mode lets the test decode the stored file and
 * the shown bitmap and compare real pixels.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.syreza.globaldmsrfid4.Activities.PaintFirma;
import com.syreza.globaldmsrfid4.Multipuntos.Multipuntos2;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Without native graphics, bitmaps carry no real pixel data, so the getPixel checks would not
 * reflect the drawn stroke.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintFirmaTest extends StandInTest {


    private Multipuntos2 openMultipuntos(String folio) {
        Intent intent = new Intent().putExtra("orden", "Afinacion mayor").putExtra("prefijo", "OS").putExtra("folio", folio);
        return Robolectric.buildActivity(Multipuntos2.class, intent).setup().get();
    }

    /** Taps the technician's signature on the multipoint screen, draws a stroke on PaintFirma and saves. */
    private AlertDialog drawAndSave(String folio) throws Exception {
        // The Multipuntos2 screen is not waited on, since it only needs to accept the tap on
        // imgFirma.
        Multipuntos2 multipuntos = openMultipuntos(folio);
        multipuntos.findViewById(R.id.imgFirma).performClick();
        return sign(multipuntos);
    }

    @Test
    public void aDrawnSignatureIsStoredAndShownByTheCallingScreen() throws Exception {
        AlertDialog saved = drawAndSave("1001");
        assertEquals("Se guardó firma", shadowOf(saved).getMessage().toString());
        // The expected file path joins the company and prefix parts with the folio and suffix 4.
        // The pixel at 150, 100 is expected to lie on the drawn stroke.
        byte[] file = server.files.get("/IMG/FIRMA/1/1/OS/1001_4.jpg");
        Bitmap stored = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(Color.BLACK, stored.getPixel(150, 100));

        ImageView imgFirma = openMultipuntos("1001").findViewById(R.id.imgFirma);
        // Waits for a bitmap of the stored height, because the image view may hold another
        // drawable before the saved signature loads.
        waitUntil("the stored signature", () -> imgFirma.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) imgFirma.getDrawable()).getBitmap().getHeight() == stored.getHeight());
        Bitmap shown = ((BitmapDrawable) imgFirma.getDrawable()).getBitmap();
        assertEquals(stored.getWidth(), shown.getWidth());
        assertEquals(Color.BLACK, shown.getPixel(150, 100));
    }

    @Test
    public void aReplyWithoutCorrectoShowsTheWarning() throws Exception {
        // Folio 9999 has no order, so the reply lacks the success marker. The warning stays up and
        // no file is written.
        AlertDialog warning = drawAndSave("9999");
        assertEquals("No existe la orden OS9999", shadowOf(warning).getMessage().toString());
        assertTrue(warning.isShowing());
        assertFalse(server.files.containsKey("/IMG/FIRMA/1/1/OS/9999_4.jpg"));
    }

    @Test
    public void saveTappedAfterLeavingTheWaitEarlySavesNothing() throws Exception {
        Intent intent = new Intent().putExtra("origin", 1).putExtra("prefijo", "OS").putExtra("folio", "1001");
        PaintFirma paint = Robolectric.buildActivity(PaintFirma.class, intent).setup().get();
        // Right after setup, the latest dialog is the wait dialog. Dismissing it with back and
        // then tapping save must store nothing.
        Dialog wait = ShadowDialog.getLatestDialog();
        wait.onBackPressed();
        paint.findViewById(R.id.btn_guardarIMG).performClick();
        assertFalse(wait.isShowing());
        assertFalse(server.files.containsKey("/IMG/FIRMA/1/1/OS/1001_4.jpg"));
    }
}
