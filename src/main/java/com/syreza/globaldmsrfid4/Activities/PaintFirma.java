/*
 * Shows a signature pad over an image fetched from the server, then uploads what the user draws.
 * onCreate builds the image URL from stored preferences and intent extras and asks Picasso for it.
 * After a fixed 3 s wait it adds the Firma view, with either the fetched bitmap or a bundled image
 * as its background. Firma records touch strokes into one Path and paints them. parsearFoto turns
 * the view's drawing cache, enabled when the view is added, into a PNG and Base64 text, and
 * agregarFirma POSTs it. One progress dialog serves both phases: it is shown while the image loads
 * and again while saving, and each outcome dismisses it.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class PaintFirma extends AppCompatActivity{

    /**
     * The drawing view is created in onCreate, but only the delayed runnable attaches it to
     * rlFirma; parsearFoto checks that through getParent.
     */
    private Firma firma;
    public int colorPincel;
    private Dialog dialogSalir;
    private ImageView image_2;
    private ImageButton btn_guardarIMG;
    private String server,empresaID,agenciaID,usuario;
    private SharedPreferences sp;
    private String prefijo,folio,url;
    /**
     * photoId is 4 when the launching intent passes origin 1 and 5 otherwise. It picks both the
     * server file-name suffix and the fallback background.
     */
    private int origen,photoId,imagenDef;
    private ProgressDialog progressDialog;
    RelativeLayout.LayoutParams layoutParams;
    RelativeLayout relativeLayout;
    /**
     * One-slot holder that the Picasso callback writes and the delayed runnable reads. It stays
     * null if the load fails or has not finished.
     */
    final Drawable[] drawable = new Drawable[1];
    private String claveUsuario;
    private Handler handler;
    /**
     * Kept in a field because Picasso holds Target callbacks only weakly, so an unreferenced
     * anonymous target could be collected before the bitmap arrives.
     */
    private Target target;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paint);

        btn_guardarIMG = findViewById(R.id.btn_guardarIMG);

        sp = getSharedPreferences("datos", Context.MODE_PRIVATE);
        server = sp.getString("server", "");
        agenciaID = sp.getString("idAgencia","");
        empresaID = sp.getString("idEmpresa","");
        usuario = sp.getString("usuarioLogin","");

        Intent intent = getIntent();
        prefijo = intent.getStringExtra("prefijo");
        folio = intent.getStringExtra("folio");
        origen = intent.getIntExtra("origin",0);

        // Example: origin 1 gives 4; a missing extra defaults to 0 and gives 5.
        photoId = origen==1?4:5;

        // Example: folio "A12" with photoId 5 ends the path in "/A12_5.jpg"; the same
        // folio_photoId pair is sent back when saving.
        url = server+"/IMG/FIRMA/"+empresaID+"/"+agenciaID+"/"+prefijo+"/"+folio+"_"+photoId+".jpg";
        Log.d("fir",url);
        firma = new Firma(this);

        progressDialog = new ProgressDialog(PaintFirma.this);
        progressDialog.setMessage("Espere...");
        progressDialog.show();

        relativeLayout = findViewById(R.id.rlFirma);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 500);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        // Network and memory caches are both bypassed, so a signature saved earlier is fetched
        // fresh each time the screen opens.
        Picasso.get()
                .load(url)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .priority(Picasso.Priority.HIGH)
                .into(target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        // Only stores the bitmap; nothing is displayed until the delayed runnable
                        // runs.
                        drawable[0] = new BitmapDrawable(getBaseContext().getResources(), bitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });

        handler = new Handler();
        // The wait is fixed and not tied to the load. Whatever the Picasso callback has stored
        // after 3 s is used; otherwise the bundled image for photoId 4 or 5 is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(drawable[0]!=null){
                    firma.setBackground(drawable[0]);
                }
                else {
                    if (photoId==4) {
                        firma.setBackgroundResource(R.drawable.firmatecnico_2);
                    } else if (photoId==5) {
                        firma.setBackgroundResource(R.drawable.firma_cliente);
                    }
                }

                // Wrap-content width, 500 px height, centered in rlFirma, as set up in onCreate
                // before the image request.
                firma.setLayoutParams(layoutParams);
                relativeLayout.addView(firma, layoutParams);
                // Required by parsearFoto, which reads getDrawingCache; the cache holds the
                // background together with the painted path.
                firma.setDrawingCacheEnabled(true);
                progressDialog.dismiss();
            }
        }, 3000);

        btn_guardarIMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parsearFoto();
            }
        });

    }

    public void backImagen(View view) {
        onBackPressed();
    }

    /**
     * Converts the pad's current pixels into text for upload, then hands them to agregarFirma,
     * which closes the dialog it opens here.
     */
    private void parsearFoto(){
        // Until the 3 s runnable has added the pad (the wait dialog can be cancelled with back)
        // there is no drawing cache and nothing to save.
        if (firma.getParent() == null) {
            return;
        }
        progressDialog.setMessage("Guardando...");
        progressDialog.show();
        // Copies the cache bitmap, so the PNG holds the background image with the strokes drawn on
        // top.
        Bitmap bitmap = Bitmap.createBitmap(firma.getDrawingCache());
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG,100, stream);
        byte[] byteArray = stream.toByteArray();
        String foto64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
        // Base64.DEFAULT inserts line breaks, so newlines become "º" and carriage returns "ª"; "+"
        // becomes "-" and "/" becomes "_". Decoding the image needs the same four substitutions
        // undone.
        foto64  = foto64.replace("\n", "º").replace("\r","ª").replace("+","-").replace("/","_");
        agregarFirma(foto64);
    }

    /**
     * Sends the encoded image as form field "foto" and identifies the file in the query string,
     * where folio carries the photoId suffix. Example: folio "A12" with photoId 4 sends
     * folio=A12_4.
     */
    private void agregarFirma(String fotoBase64) {
        String url_post = server + "/IpadFor/AgregarFotoFirma.aspx?idEmpresa="+
                empresaID+"&idAgencia="+agenciaID+"&prefijo="+prefijo+"&folio="+folio+"_"+photoId;

        StringRequest request = new StringRequest(Request.Method.POST, url_post,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response", response);
                        // Success is any response that contains "Correcto", and closing that
                        // confirmation leaves the screen through onBackPressed. Any other text is
                        // shown as-is and the user stays on the pad.
                        if(response.contains("Correcto")){
                            progressDialog.dismiss();
                            new AlertDialog.Builder(PaintFirma.this)
                                    .setTitle("Correcto")
                                    .setMessage("Se guardó firma")
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            onBackPressed();
                                        }
                                    })
                                    .show();
                        }else{
                            progressDialog.dismiss();
                            new AlertDialog.Builder(PaintFirma.this)
                                    .setTitle("Aviso")
                                    .setMessage(""+response)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Dismisses the saving dialog first, then shows the alert and a toast naming the
                // Volley error class. Error types not listed get no toast.
                progressDialog.dismiss();
                new AlertDialog.Builder(PaintFirma.this)
                        .setTitle("Error")
                        .setMessage("Ha ocurrido un error"+error.getMessage())
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                Log.e("response", "" + error.getMessage());
                if (error instanceof AuthFailureError) {
                    Toast.makeText(getApplicationContext(), "Auth Failure Error", Toast.LENGTH_SHORT).show();
                } else if (error instanceof NetworkError) {
                    Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ParseError) {
                    Toast.makeText(getApplicationContext(), "Parse Error", Toast.LENGTH_SHORT).show();
                } else if (error instanceof ServerError) {
                    Toast.makeText(getApplicationContext(), "Server Error", Toast.LENGTH_SHORT).show();
                } else if (error instanceof TimeoutError) {
                    Toast.makeText(getApplicationContext(), "Timeout Error", Toast.LENGTH_SHORT).show();
                }
            }
        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("foto", fotoBase64);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Signature pad view. Its single Path accumulates every stroke until reset clears it.
     */
    class Firma extends View {

        float x = 0, y = 0;
        Path path = new Path();

        public Firma(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Black 20 px stroke with round joins and caps, so consecutive line segments look
            // continuous.
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(20f);
            paint.setColor(Color.BLACK);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setDither(false);

            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            x = event.getX();
            y = event.getY();
            switch (event.getAction()) {
                // Starts a new subpath at the touch point. Returning true is what makes the view
                // receive the following MOVE and UP events. It returns before invalidate, so a tap
                // alone draws nothing.
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                default:
                    // Other actions, such as cancel, are declined and skip the redraw.
                    return false;
            }
            invalidate();
            return true;
        }

        /**
         * Clears the strokes without invalidating, so the change shows only at the next redraw.
         */
        public void reset(){
            path.reset();
        }

    }

}
