/*
 * Opens the photo named by the "path" extra, scales it to 1000 px wide, and hands it to
 * DrawableImageView together with a blank bitmap of the same size. enviar compresses that bitmap
 * to PNG, stores it in externalCacheDir and Base64-encodes it into foto64. subirParte then posts
 * foto64 in chunks, sending each request only after the previous one answers, and ends with a
 * closing call. enviar needs imagen from onCreate, and subirParte needs the mensaje and foto64
 * that enviar sets.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syreza.globaldmsrfid4.Models.DrawableImageView;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Lets the technician mark the photo taken in MessagesActivity, uploads it with a caption through
 * SubirMP.aspx (the same chunked upload as the videos) and returns result code 100 with the PNG's
 * name in externalCacheDir ("filename", without extension) and the caption ("msn").
 */
public class EditImageActivity extends AppCompatActivity {

    /**
     * Chunk size in Base64 characters: a 200000-character foto64 goes as 90000, 90000 and 20000
     * (linea 1 to 3), followed by the closing call with linea 3.
     */
    private static final int CARACTERES = 90000;
    private DrawableImageView imagenEditar;
    private EditText txtMensaje;
    private Bitmap imagen;
    private String server, empresaID, agenciaID, usuario;
    /**
     * mensaje and foto64 are set by enviar and read by every subirParte call; filename names both
     * the cached PNG and the result extra.
     */
    private String prefijo, folio, filename, mensaje, foto64;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        // These keys are written by LoginActivity; the empty defaults would leave server blank and
        // the upload URL relative.
        SharedPreferences sp = getSharedPreferences("datos", Context.MODE_PRIVATE);
        server = sp.getString("server", "");
        empresaID = sp.getString("idEmpresa", "");
        agenciaID = sp.getString("idAgencia", "");
        usuario = sp.getString("nomUsuario", "");

        Intent intent = getIntent();
        prefijo = intent.getStringExtra("prefijo");
        folio = intent.getStringExtra("folio");
        filename = intent.getStringExtra("filename");
        // The title is the two values run together, so prefijo "OS" and folio "1001" give
        // "OS1001".
        setTitle(prefijo + folio);

        imagenEditar = findViewById(R.id.imagenEditar);
        txtMensaje = findViewById(R.id.txtMensaje);

        Bitmap foto = null;
        try (InputStream is = getContentResolver().openInputStream(Uri.parse(intent.getStringExtra("path")))) {
            foto = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeStream returns null for data it cannot decode; finishing here also keeps a zero
        // width out of the height division below.
        if (foto == null || foto.getWidth() == 0) {
            Toast.makeText(getApplicationContext(), "No se pudo abrir la foto", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Scaled to 1000 px wide like MessagesActivity's copy; the strokes are drawn into imagen.
        Bitmap escalada = Bitmap.createScaledBitmap(foto, 1000, Math.max(1, 1000 * foto.getHeight() / foto.getWidth()), true);
        // The height is 1000*h/w rounded down and at least 1, so a 4000x3000 photo gives 1000x750
        // and a 3000x2 one gives 1 instead of 0.
        imagen = Bitmap.createBitmap(escalada.getWidth(), escalada.getHeight(), Bitmap.Config.ARGB_8888);
        imagenEditar.setNewImage(imagen, escalada);
    }

    public void enviar(View view) {
        mensaje = txtMensaje.getText().toString();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        imagen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bytes = stream.toByteArray();
        // The file is written before anything is sent so the caller can load filename.png after
        // the result; if writing fails, no upload starts.
        try (FileOutputStream os = new FileOutputStream(new File(getExternalCacheDir(), filename + ".png"))) {
            os.write(bytes);
        } catch (IOException e) {
            Toast.makeText(getApplicationContext(), "No se pudo guardar la imagen", Toast.LENGTH_LONG).show();
            return;
        }
        // Same substitutions as the video and signature uploads.
        foto64 = Base64.encodeToString(bytes, Base64.DEFAULT)
                .replace("\n", "º").replace("\r", "ª").replace("+", "-").replace("/", "_");
        // The dialog stays up across every chunk and is dismissed only by the closing answer or by
        // an error.
        progressDialog = ProgressDialog.show(this, "", "Enviando...", true);
        subirParte(1);
    }

    /**
     * Sends chunk linea (90000 characters each, termino 0); once every chunk is sent, the closing
     * call goes with the last chunk's linea, termino "1-4" and empty datos.
     */
    private void subirParte(final int linea) {
        // With 150000 characters, linea 2 starts at 90000 and linea 3 starts at 180000, which is
        // at least the length, so the third call becomes the closing call and is sent as linea 2.
        int inicio = (linea - 1) * CARACTERES;
        final boolean cierre = inicio >= foto64.length();
        final String datos = cierre ? "" : foto64.substring(inicio, Math.min(inicio + CARACTERES, foto64.length()));
        // Only usuario and mensaje are URL-encoded; the other values are inserted as they are.
        String url = server + "/SubirMP.aspx?linea=" + (cierre ? linea - 1 : linea) + "&idEmpresa=" + empresaID
                + "&idAgencia=" + agenciaID + "&prefijo=" + prefijo + "&folio=" + folio
                + "&termino=" + (cierre ? "1-4" : "0") + "&extencion=png&titulo=" + Uri.encode(usuario)
                + "&mensaje=" + Uri.encode(mensaje) + "&status=";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The next chunk is requested only from this callback, so chunks arrive in
                        // order; the answers to intermediate chunks are not checked.
                        if (!cierre) {
                            subirParte(linea + 1);
                            return;
                        }
                        progressDialog.dismiss();
                        // If the closing answer lacks "OK", the screen stays open, and a new
                        // enviar restarts the upload from chunk 1.
                        if (response.contains("OK")) {
                            Intent data = new Intent();
                            data.putExtra("filename", filename);
                            data.putExtra("msn", mensaje);
                            setResult(100, data);
                            finish();
                        } else {
                            Toast.makeText(getApplicationContext(), "No se pudo enviar la imagen: " + response, Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error on any chunk ends the sequence; no later chunk or closing call is sent.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), "Error al enviar la imagen: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The chunk travels in the POST body; everything else travels in the query string.
                Map<String, String> params = new HashMap<>();
                params.put("datos", datos);
                return params;
            }
        };
        // 15000 ms timeout with 0 retries, so a chunk that times out fails at once rather than
        // being posted twice.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        AppController.getInstance().addToRequestQueue(request);
    }
}
