/*
 * Tests the order chat screen under Robolectric, checking both what the server stores and what the
 * list shows. The helpers open `MessagesActivity` with the order extras and read the stored thread
 * from `server.data`. They map list positions to laid-out children and drive the attach dialog,
 * whose positive, negative and neutral buttons start the camera, video and image pickers. Tests
 * send text, a camera photo marked in `EditImageActivity`, videos in chunks and several images at
 * once, and cover failed sends and uploads.
 */
package com.syreza.globaldmsrfid4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syreza.globaldmsrfid4.Activities.EditImageActivity;
import com.syreza.globaldmsrfid4.Activities.ImageActivity;
import com.syreza.globaldmsrfid4.Activities.MessagesActivity;
import com.syreza.globaldmsrfid4.Models.ChatMessage;
import com.syreza.globaldmsrfid4.Models.DrawableImageView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.DmsServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Native graphics decode and draw real bitmaps, so the tests can check image widths and pixel
 * colors.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagesTest extends StandInTest {


    /** The thread's last row was written by jperez; uploads must carry the signed-in user instead. */
    private MessagesActivity openAsRtorres() {
        // `commit()` writes the user name before the activity is built, so the screen reads it in
        // `onCreate`.
        RuntimeEnvironment.getApplication().getSharedPreferences("datos", Context.MODE_PRIVATE).edit()
                .putString("nomUsuario", "rtorres").commit();
        return open("1001");
    }

    private MessagesActivity open(String folio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessagesActivity.class)
                .putExtra("orden", "Afinacion mayor").putExtra("prefijo", "OS").putExtra("folio", folio);
        return Robolectric.buildActivity(MessagesActivity.class, intent).setup().get();
    }

    private JSONArray thread() {
        // Each message is an array; the asserts read index 1 as the user, 2 as the text, 3 as the
        // time and 4 as the file path.
        return server.data.optJSONObject("mensajes").optJSONArray("1/1/OS/1001");
    }

    private static String dirFoto(ListView chat) {
        // The last item's file path is used to tell when an upload has reached the list.
        return ((ChatMessage) chat.getItemAtPosition(chat.getCount() - 1)).dirFoto;
    }

    private static View row(ListView chat, int i) {
        // `getChildAt` counts from the first visible row, so the adapter position is shifted by
        // `getFirstVisiblePosition()`.
        return chat.getChildAt(i - chat.getFirstVisiblePosition());
    }

    private static ImageView image(ListView chat, int i) {
        return row(chat, i).findViewById(R.id.msgImage);
    }

    /** The bubble stands at the right edge of its row. */
    private static boolean onRight(ListView chat, int i) {
        // A left-aligned bubble starts at 0; a bubble pushed to the right edge has a positive
        // left.
        return ((ViewGroup) row(chat, i)).getChildAt(0).getLeft() > 0;
    }

    private static void attach(MessagesActivity activity, int button) {
        // The attach button opens an AppCompat dialog whose button picks the source. `idle()` runs
        // the posted work, so the started intent is recorded before the test reads it.
        activity.findViewById(R.id.attach).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File png(File dir, String name, int color) throws Exception {
        // A 400×300 image of one color, written as PNG, so its exact bytes and pixels can be
        // compared later.
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void readsTheThreadWithTheCustomerOnTheLeftAndPhotosShown() throws Exception {
        ListView chat = open("1001").findViewById(R.id.chat);
        // Three rows must be laid out and the photo in row 2 must have loaded.
        waitUntil("the thread and its photo", () -> chat.getChildCount() == 3 && image(chat, 2).getDrawable() != null);
        assertEquals("Buen dia, ¿ya quedo mi auto?", ((TextView) row(chat, 0).findViewById(R.id.msgr)).getText().toString());
        assertFalse(onRight(chat, 0));
        assertTrue(onRight(chat, 1));
        assertEquals(View.GONE, image(chat, 1).getVisibility());
        assertEquals("Foto de las balatas", ((TextView) row(chat, 2).findViewById(R.id.msgr)).getText().toString());
        // A width of 40 is the server's stored image, not a placeholder.
        assertEquals(40, ((BitmapDrawable) image(chat, 2).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void sendsATextWithTheTimeItWasSent() throws Exception {
        MessagesActivity activity = open("1001");
        waitUntil("the thread", () -> ((ListView) activity.findViewById(R.id.chat)).getCount() == 3);
        ((EditText) activity.findViewById(R.id.editText)).setText("Su auto esta listo");
        activity.findViewById(R.id.sendButton).performClick();
        // The stored thread grows from 3 to 4 rows; the time field starts with today's date in
        // "d/MM/yyyy " form.
        waitUntil("the stored message", () -> thread().length() == 4);
        JSONArray row = thread().getJSONArray(3);
        assertEquals("jperez", row.getString(1));
        assertEquals("Su auto esta listo", row.getString(2));
        assertTrue(row.getString(3), row.getString(3).startsWith(new SimpleDateFormat("d/MM/yyyy ").format(new Date())));

        // Reopening reloads from the server, so the sent message is shown because it was stored,
        // and it sits on the right as the user's own.
        ListView chat = open("1001").findViewById(R.id.chat);
        waitUntil("the reloaded thread", () -> chat.getChildCount() == 4);
        assertEquals("Su auto esta listo", ((TextView) row(chat, 3).findViewById(R.id.msgr)).getText().toString());
        assertTrue(onRight(chat, 3));
    }

    @Test
    public void aFailedSendIsShown() throws Exception {
        // Order 9999 does not exist, so the send fails with a toast and no thread is created.
        MessagesActivity activity = open("9999");
        ((EditText) activity.findViewById(R.id.editText)).setText("Hola");
        activity.findViewById(R.id.sendButton).performClick();
        waitUntil("the error", () -> "Error al enviar mensaje".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.data.getJSONObject("mensajes").has("1/1/OS/9999"));
    }

    @Test
    public void aPhotoIsMarkedCaptionedAndSent() throws Exception {
        MessagesActivity activity = open("1001");
        ListView chat = activity.findViewById(R.id.chat);
        waitUntil("the thread", () -> chat.getCount() == 3);
        // Registers an activity for `ACTION_IMAGE_CAPTURE` in the default category, so the screen
        // finds a camera and starts it for a result.
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, capture);
        attach(activity, DialogInterface.BUTTON_POSITIVE);

        // The camera writes its photo to the URI it was given.
        Intent camaraIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The photo is written through the content resolver to the URI the screen passed in
        // `EXTRA_OUTPUT`.
        Uri output = camaraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = png(activity.getCacheDir(), "taken.png", Color.BLUE);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(Files.readAllBytes(taken.toPath()));
        }
        // The result data is null because the photo is already at the output URI.
        shadowOf(activity).receiveResult(camaraIntent, Activity.RESULT_OK, null);

        // After the photo, the screen starts `EditImageActivity` for a result; the test builds
        // that activity from the intent.
        Intent editIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditImageActivity editor = Robolectric.buildActivity(EditImageActivity.class, editIntent).setup().get();
        // Idling lets layout give the photo a size, so its center can be computed.
        shadowOf(Looper.getMainLooper()).idle();
        DrawableImageView photo = editor.findViewById(R.id.imagenEditar);
        // A horizontal stroke 60 px long across the center marks the photo.
        float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 30, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + 30, y, 0));
        ((EditText) editor.findViewById(R.id.txtMensaje)).setText("Balata trasera");
        editor.findViewById(R.id.btnEnviar).performClick();
        waitUntil("the sent photo", editor::isFinishing);

        JSONArray row = thread().getJSONArray(3);
        assertEquals("Balata trasera", row.getString(2));
        // The file name joins prefix and folio with the message number, 4.
        assertEquals("/Mensajes/1/1/OS1001_4.png", row.getString(4));
        byte[] stored = server.files.get(row.getString(4));
        Bitmap sent = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The 400×300 photo is sent scaled to 1000 wide, making it 750 high. The center pixel
        // (500, 375) holds the red stroke, while (500, 100), above it, keeps the blue background.
        assertEquals(1000, sent.getWidth());
        assertEquals(Color.RED, sent.getPixel(500, 375));
        assertEquals(Color.BLUE, sent.getPixel(500, 100));

        // Result code 100 and the editor's result intent are handed back, and the screen then adds
        // the photo row.
        shadowOf(activity).receiveResult(editIntent, 100, shadowOf(editor).getResultIntent());
        waitUntil("the photo in the thread", () -> chat.getChildCount() == 4);
        assertEquals("Balata trasera", ((TextView) row(chat, 3).findViewById(R.id.msgr)).getText().toString());
        assertEquals(1000, ((BitmapDrawable) image(chat, 3).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void tappingAnImageShowsItFullScreen() throws Exception {
        MessagesActivity activity = open("1001");
        ListView chat = activity.findViewById(R.id.chat);
        waitUntil("the photo", () -> chat.getChildCount() == 3 && image(chat, 2).getDrawable() != null);
        // Clicking the photo row starts `ImageActivity`, titled with prefix and folio.
        chat.performItemClick(row(chat, 2), 2, 2);

        Intent shown = shadowOf(activity).getNextStartedActivity();
        ImageActivity full = Robolectric.buildActivity(ImageActivity.class, shown).setup().get();
        assertEquals("OS1001", full.getTitle().toString());
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) full.findViewById(R.id.imagen)).getDrawable()).getBitmap();
        assertEquals(40, bitmap.getWidth());
        // The full-screen bitmap is the server's 40 px image, checked by one known pixel.
        assertEquals(0xFF3366CC, bitmap.getPixel(20, 15));
    }

    @Test
    public void videosUploadInChunksAndShowOnceEach() throws Exception {
        MessagesActivity activity = openAsRtorres();
        ListView chat = activity.findViewById(R.id.chat);
        waitUntil("the thread", () -> chat.getCount() == 3);
        // Two rounds, for messages 4 and 5, each sending 100000 random bytes seeded by n.
        for (int n = 4; n <= 5; n++) {
            // About 135000 Base64 characters: two chunks.
            byte[] video = new byte[100000];
            new Random(n).nextBytes(video);
            File file = new File(activity.getCacheDir(), "video" + n + ".mp4");
            Files.write(file.toPath(), video);
            attach(activity, DialogInterface.BUTTON_NEGATIVE);
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                    Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            String path = "/Mensajes/1/1/OS1001_" + n + ".mp4";
            // The wait ends when the last row points at this video. The count then equals n, the
            // stored bytes match and the row carries the signed-in user.
            waitUntil("the video in the thread", () -> dirFoto(chat).endsWith(path));
            assertEquals(n, chat.getCount());
            assertArrayEquals(video, server.files.get(path));
            assertEquals("rtorres", thread().getJSONArray(n - 1).getString(1));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Video rows show the `ic_add_a_photo` icon instead of a frame.
        assertEquals(R.drawable.ic_add_a_photo, shadowOf(image(chat, 4).getDrawable()).getCreatedFromResId());
        chat.performItemClick(row(chat, 4), 4, 4);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/*", viewer.getType());
        assertEquals(server.address() + "/Mensajes/1/1/OS1001_5.mp4", viewer.getDataString());
    }

    @Test
    public void severalImagesUploadAndShowOnceEach() throws Exception {
        MessagesActivity activity = openAsRtorres();
        ListView chat = activity.findViewById(R.id.chat);
        // Also waits for `getServidorMM()` to be non-empty, the upload address that image uploads
        // need.
        waitUntil("the thread and upload address", () -> chat.getCount() == 3 && !activity.getServidorMM().isEmpty());
        attach(activity, DialogInterface.BUTTON_NEUTRAL);
        File red = png(activity.getCacheDir(), "rojo.png", Color.RED), green = png(activity.getCacheDir(), "verde.png", Color.GREEN);
        // Two URIs in `ClipData` form a multi-select result.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(red));
        picked.addItem(new ClipData.Item(Uri.fromFile(green)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);

        // Each name carries its message number and its index in the selection, so waiting for the
        // second image means both are in.
        waitUntil("the photos in the thread", () -> dirFoto(chat).endsWith("/Mensajes/1/1/OS1001_5_image_1.png"));
        assertEquals(5, chat.getCount());
        assertArrayEquals(Files.readAllBytes(red.toPath()), server.files.get("/Mensajes/1/1/OS1001_4_image_0.png"));
        assertArrayEquals(Files.readAllBytes(green.toPath()), server.files.get("/Mensajes/1/1/OS1001_5_image_1.png"));
        assertEquals("rtorres rtorres", thread().getJSONArray(3).getString(1) + " " + thread().getJSONArray(4).getString(1));
    }

    /** The message of the error dialog the screen shows, once it shows one. */
    private String shownError() throws Exception {
        // Waits for a shown `AlertDialog` and reads its message view.
        waitUntil("the error", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void imagesPickedBeforeTheUploadAddressIsKnownEndTheWaitWithAnError() throws Exception {
        // An empty photo-parameters answer leaves the upload address unknown. The picked image
        // then ends in an error, with no progress dialog left showing and the thread still at 3
        // rows.
        server.on("/IpadFor/GetParametrosFoto.aspx", req -> DmsServer.json(new JSONArray()));
        MessagesActivity activity = open("1001");
        ListView chat = activity.findViewById(R.id.chat);
        waitUntil("the thread", () -> chat.getCount() == 3);
        attach(activity, DialogInterface.BUTTON_NEUTRAL);
        Intent result = new Intent().setData(Uri.fromFile(png(activity.getCacheDir(), "rojo.png", Color.RED)));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);

        assertEquals("No se pudieron subir las imágenes", shownError());
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) assertFalse(dialog.isShowing());
        }
        assertEquals(3, chat.getCount());
    }

    @Test
    public void aVideoTheServerRefusesIsShownAsFailed() throws Exception {
        // The server refuses uploads for order 9999, and the error shows its reason after the
        // colon.
        MessagesActivity activity = open("9999");
        File file = new File(activity.getCacheDir(), "video.mp4");
        Files.write(file.toPath(), new byte[1000]);
        attach(activity, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("No se pudo subir el video: No existe la orden", shownError());
    }
}
