/*
 * Loads the multipoint inspection of one service order from a server, shows it as rows in a
 * RecyclerView, and lets the user sign, save and print it. onCreate reads connection and user
 * values from the "datos" shared preferences and the order from the intent, then posts a load
 * request whose positional reply procesarDatos turns into MultipuntosCh rows. The list is shared
 * with the adapter, so rebuilding it and calling notifyDataSetChanged is what refreshes the
 * screen. Saving sends the text from toJson, which depends on the row order and row kinds set by
 * procesarDatos. Printing asks the server for a PDF path and opens it in a browser.
 */
package com.syreza.globaldmsrfid4.Multipuntos;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.syreza.globaldmsrfid4.Activities.PaintFirma;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipuntosGM extends AppCompatActivity {

    private LinearLayout parentLinearLayout;
    private RecyclerView rvElementos;
    private MultipuntosAdapter adapter;
    /**
     * The same list instance is handed to the adapter, filled by procesarDatos and read by toJson,
     * so its order is part of what the save request sends.
     */
    private ArrayList<MultipuntosCh> multipuntosChList;
    private ArrayList<Object> listaElementos;
    /**
     * Filled once in onCreate from preferences and intent extras, then concatenated into every URL
     * and request body; urlN is the endpoint for both load and save.
     */
    private String server, empresa, agencia, orden, prefijo, folio, usuario, asesor, urlN;
    private ImageView imgFirma;
    Button btnGuardar, btnImprimir, btnSalir;
    /**
     * Set by procesarDatos from catalog entries 44, 45, 49 and 50; cad3 and cad4 relabel the extra
     * rows of the tyre groups. Being static, the values from the last load stay in place across
     * instances.
     */
    public static String cad1 ="", cad2 ="", cad3 ="", cad4 ="";

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate and again on return from PaintFirma, so a newly
        // drawn signature shows without restarting the screen.
        super.onResume();
        String urlImg = this.server + "/IMG/FIRMA/" + this.empresa + "/" + this.agencia + "/" + this.prefijo + "/" + this.folio +  "_4.jpg";
        Log.d("firma", "Recargando firma: " + urlImg);
        // Both caches are bypassed because the signature URL stays the same after a redraw, and a
        // cached copy would show the old image; on a failed load the placeholder drawable is
        // shown.
        Picasso.get()
                .load(urlImg)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .priority(Picasso.Priority.HIGH)
                .error(R.drawable.firmatecnico_2)
                .into(imgFirma);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multipuntos_gm);

        parentLinearLayout = findViewById(R.id.linearLayoutContenedor);
        rvElementos = findViewById(R.id.rvElementos);
        imgFirma = findViewById(R.id.imgFirma);
        rvElementos.setLayoutManager(new LinearLayoutManager(this));
        rvElementos.setHasFixedSize(true);
        multipuntosChList = new ArrayList<>();
        // The adapter keeps this list, so later clear and add calls change what it shows once it
        // is notified.
        adapter = new MultipuntosAdapter(multipuntosChList);
        rvElementos.setAdapter(adapter);

        // Missing keys give empty strings, so a URL built from an empty server starts with the
        // path alone.
        SharedPreferences preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
        server = preferences.getString("server", "");
        agencia = preferences.getString("idAgencia", "");
        empresa = preferences.getString("idEmpresa", "");
        usuario = preferences.getString("usuarioLogin", "");
        asesor = preferences.getString("asesor", "");

        Intent intent = getIntent();
        // Extras not passed come back null and are concatenated into the title and URLs as the
        // text "null".
        orden = intent.getStringExtra("orden");
        prefijo = intent.getStringExtra("prefijo");
        folio = intent.getStringExtra("folio");
        urlN = intent.getStringExtra("URLN");
        this.setTitle("Orden: " + prefijo + folio);
        btnGuardar = findViewById(R.id.btnGuardar);
        btnImprimir = findViewById(R.id.btnImprimir);
        btnSalir = findViewById(R.id.btnSalir);
        String urlImg = server + "/IMG/FIRMA/" + empresa + "/" + agencia + "/" + prefijo + "/" + folio  + "_4.jpg";
        Log.d("firma", urlImg);
        Picasso.get().load(urlImg)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .priority(Picasso.Priority.HIGH)
                .error(R.drawable.firmatecnico_2)
                .into(imgFirma);
        // Tapping the signature opens PaintFirma with the order's prefix and folio; the saved
        // result is picked up by the reload in onResume.
        imgFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MultipuntosGM.this, PaintFirma.class);
                intent.putExtra("origin", 1);
                intent.putExtra("prefijo", prefijo);
                intent.putExtra("folio", folio);
                startActivity(intent);
            }
        });
        // toJson runs once here for the log and again inside insertarMultipuntosBD; both give the
        // same text while the list is unchanged.
        btnGuardar.setOnClickListener(view -> {
            String json = toJson();
            Log.d("MultipuntosGM", "JSON generado: " + json);
            insertarMultipuntosBD();
        });
        // Imprimir uses the field values read in onCreate, not the current list, so unsaved edits
        // are not in the PDF.
        btnImprimir.setOnClickListener(view -> GetMultipuntos(server, empresa, agencia, prefijo, folio));
        btnSalir.setOnClickListener(view -> onBackPressed());
        listaElementos = new ArrayList<>();
        // Until the reply arrives the list is empty, and a save at that point sends only the
        // header and an empty comment, for example [["e","a","p","f","u"],[""]].
        cargarDatosDesdeBD();
    }

    /**
     * Posts the ObtenerPtosSeguridadGM action for this order; only a reply with response "OK" and
     * a non-null datos array reaches procesarDatos, every other outcome shows an alert and leaves
     * the list as it was.
     */
    private void cargarDatosDesdeBD() {
        String url = this.urlN;

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("servicio", "servicioIpad");
            jsonBody.put("accion", "ObtenerPtosSeguridadGM");
            // The parameters go as one string whose text is a JSON array, so the body holds it
            // quoted, e.g. "[\"1\",\"2\",\"A\",\"100\"]".
            String contenidoArray = "[" +
                    "\"" + empresa + "\"," +
                    "\"" + agencia + "\"," +
                    "\"" + prefijo + "\"," +
                    "\"" + folio + "\"]";
            jsonBody.put("content", contenidoArray);
        } catch (JSONException e) {
            e.printStackTrace();
            mostrarAlerta("Error interno", "No se pudo generar la petición.");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    Log.d("MultipuntosGM", "Respuesta: " + response.toString());
                    try {
                        // The comparison ignores case; a reply without the response key takes the
                        // error branch and shows the error field or the default text.
                        if (response.has("response") && "OK".equalsIgnoreCase(response.getString("response"))) {
                            // The isNull check makes a JSON null datos give an alert instead of a
                            // JSONException from getJSONArray.
                            if (response.has("datos") && !response.isNull("datos")) {
                                JSONArray datos = response.getJSONArray("datos");
                                procesarDatos(datos);
                            } else {
                                Log.e("MultipuntosGM", "No se encontró el arreglo 'datos' en la respuesta");
                                mostrarAlerta("Error en respuesta", "No se encontró el arreglo 'datos' en la respuesta.");
                            }
                        } else {
                            String error = response.optString("error", "Respuesta no OK");
                            Log.e("MultipuntosGM", "Error en la respuesta: " + error);
                            mostrarAlerta("Error en servidor", error);
                        }
                    } catch (JSONException e) {
                        Log.e("MultipuntosGM", "JSON malformado: " + e.getMessage());
                        mostrarAlerta("Error en datos", "JSON malformado: " + e.getMessage());
                    }
                },
                error -> {
                    Log.e("MultipuntosGM", "Error: " + error.toString());
                    mostrarAlerta("Error de red", "No se pudo conectar con el servidor:\n" + error.toString());
                });

        // Volley delivers both callbacks on the main thread, so the alerts and list changes happen
        // there.
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Rebuilds the row list from the positional arrays in datos, setting each row's esTitulo kind,
     * which toJson later uses to decide which fields to send and to which output array.
     */
    private void procesarDatos(JSONArray datos) {

        try {

            // Clearing first keeps a second load from appending a duplicate set of rows.
            multipuntosChList.clear();
            JSONArray detalleTallerNew = null, cabeceraMPOS = null, catMultPuntosGM = null;
            MultipuntosCh aux, aux2, aux3;
            // índice dentro de datos con el detalle del punto actual; 0 = sin detalle
            int renglon = 0;

            detalleTallerNew = datos.getJSONArray(0);
            // Positions in datos are fixed: 0 holds the order-level detail, 80 the header
            // values and 81 the catalog of labels. A shorter response throws JSONException here
            // and only the error is shown.
            cabeceraMPOS = datos.getJSONArray(80);
            catMultPuntosGM = datos.getJSONArray(81);
            // These four catalog indices are also excluded from the rows below, so they appear
            // only as labels of other rows.
            cad1 = catMultPuntosGM.getString(44);
            cad2 = catMultPuntosGM.getString(45);
            cad3 = catMultPuntosGM.getString(49);
            cad4 = catMultPuntosGM.getString(50);

            // Walks catalog entries 11 to 118. Each branch maps a catalog index to the datos
            // row holding its detail (renglon), e.g. i=12 reads row 1, i=23 row 15, i=39 row 66,
            // i=70 row 48, i=108 row 69, i=118 row 76. Indices with no branch are added with only
            // their label.
            for(int i=11; i<=118; i++){
                // Every index starts as a row holding just its catalog label; the branches below
                // attach detail, header text or extra rows.
                aux = new MultipuntosCh();
                aux.clave = catMultPuntosGM.getString(i);

                // Index 18 becomes a comment-only row (kind 3) holding header value 0 and no
                // detail.
                if(i==18) {
                    renglon = 0;
                    aux.datoExtra = cabeceraMPOS.getString(0);
                    aux.esTitulo = 3;
                } else if((i>11 &&i<16) || i==17 || i==19)
                    renglon = i-11;
                else if(i==21)
                    renglon = i-10;
                else if(i>22&&i<27)
                    renglon = i-8;
                else if((i>27&&i<31)|| (i>31&&i<39))
                    renglon = i-9;
                else if(i>38&&i<42)
                    renglon = i+27;
                else if(i==43) {
                    // Index 43 expands into four rows: its label as a plain title, a pressure row
                    // with header values 1 and 2 (kind 5), a cad3 row with detail row 30 and
                    // comment header 3 (kind 2), then the current row relabeled cad4 with detail
                    // row 31.
                    aux2 = new MultipuntosCh();
                    aux2.clave = aux.clave;
                    multipuntosChList.add(aux2);
                    aux2 = new MultipuntosCh();
                    aux2.psiAntes = cabeceraMPOS.getString(1);
                    aux2.psiDespues = cabeceraMPOS.getString(2);
                    aux2.esTitulo=5;
                    multipuntosChList.add(aux2);

                    aux2 = new MultipuntosCh();
                    aux2.clave = cad3;
                    detalleTallerNew = datos.getJSONArray(30);
                    aux2.esTitulo=2;
                    aux2.valor = detalleTallerNew.getString(0);
                    aux2.operacion= detalleTallerNew.getString(1);
                    aux2.cotizacion= detalleTallerNew.getString(2);
                    aux2.fecha= detalleTallerNew.getString(3);
                    aux2.datoExtra = cabeceraMPOS.getString(3);
                    multipuntosChList.add(aux2);
                    aux.clave = cad4;
                    renglon = 31;
                } else if(i==46) {
                    // Same four-row pattern as index 43: index 46 uses header 4, 5 and 6 with
                    // detail rows 32 and 33, index 47 uses 7, 8, 9 with 34 and 35, and index 48
                    // uses 10, 11, 12 with 36 and 37.
                    aux2 = new MultipuntosCh();
                    aux2.clave = aux.clave;
                    multipuntosChList.add(aux2);
                    aux2 = new MultipuntosCh();
                    aux2.psiAntes = cabeceraMPOS.getString(4);
                    aux2.psiDespues = cabeceraMPOS.getString(5);
                    aux2.esTitulo=5;
                    multipuntosChList.add(aux2);

                    aux2 = new MultipuntosCh();
                    aux2.clave = cad3;
                    detalleTallerNew = datos.getJSONArray(32);
                    aux2.esTitulo=2;
                    aux2.valor = detalleTallerNew.getString(0);
                    aux2.operacion= detalleTallerNew.getString(1);
                    aux2.cotizacion= detalleTallerNew.getString(2);
                    aux2.fecha= detalleTallerNew.getString(3);
                    aux2.datoExtra = cabeceraMPOS.getString(6);
                    multipuntosChList.add(aux2);
                    aux.clave = cad4;
                    renglon = 33;
                } else if(i==47) {
                    aux2 = new MultipuntosCh();
                    aux2.clave = aux.clave;
                    multipuntosChList.add(aux2);
                    aux2 = new MultipuntosCh();
                    aux2.psiAntes = cabeceraMPOS.getString(7);
                    aux2.psiDespues = cabeceraMPOS.getString(8);
                    aux2.esTitulo=5;
                    multipuntosChList.add(aux2);

                    aux2 = new MultipuntosCh();
                    aux2.clave = cad3;
                    detalleTallerNew = datos.getJSONArray(34);
                    aux2.esTitulo=2;
                    aux2.valor = detalleTallerNew.getString(0);
                    aux2.operacion= detalleTallerNew.getString(1);
                    aux2.cotizacion= detalleTallerNew.getString(2);
                    aux2.fecha= detalleTallerNew.getString(3);
                    aux2.datoExtra = cabeceraMPOS.getString(9);
                    multipuntosChList.add(aux2);
                    aux.clave = cad4;
                    renglon = 35;
                } else if(i==48) {
                    aux2 = new MultipuntosCh();
                    aux2.clave = aux.clave;
                    multipuntosChList.add(aux2);
                    aux2 = new MultipuntosCh();
                    aux2.psiAntes = cabeceraMPOS.getString(10);
                    aux2.psiDespues = cabeceraMPOS.getString(11);
                    aux2.esTitulo=5;
                    multipuntosChList.add(aux2);

                    aux2 = new MultipuntosCh();
                    aux2.clave = cad3;
                    detalleTallerNew = datos.getJSONArray(36);
                    aux2.esTitulo=2;
                    aux2.valor = detalleTallerNew.getString(0);
                    aux2.operacion= detalleTallerNew.getString(1);
                    aux2.cotizacion= detalleTallerNew.getString(2);
                    aux2.fecha= detalleTallerNew.getString(3);
                    aux2.datoExtra = cabeceraMPOS.getString(12);
                    multipuntosChList.add(aux2);
                    aux.clave = cad4;
                    renglon = 37;
                }
                else if(i>50 && i<55)
                    renglon = i-13;
                else if(i==56)
                    aux.clave = catMultPuntosGM.getString(i) + " // " +
                            catMultPuntosGM.getString(i+3) + " // " +
                            catMultPuntosGM.getString(i+2) + " //" +
                            catMultPuntosGM.getString(i+1);
                else if(i>60&&i<63)
                    renglon = i-19;
                else if(i==63) {
                    // Index 63 takes comment header 15 and detail row 46 (63 - 17).
                    aux.datoExtra = cabeceraMPOS.getString(15);
                    renglon = i-17;
                }
                else if(i>64&&i<67){
                    // For 65 and 66 the comment is header 13 or 14 (i - 52) and the detail row is
                    // 44 or 45 (i - 21).
                    aux.datoExtra = cabeceraMPOS.getString(i-52);
                    renglon = i-21;
                }
                else if(i==67) {
                    // Index 67 takes comment header 16 and detail row 47 (67 - 20).
                    aux.datoExtra = cabeceraMPOS.getString(16);
                    renglon = i-20;
                }
                else if(i>69&&i<81)
                    renglon = i-22;
                else if(i>81&&i<88)
                    renglon = i-23;
                else if(i==89)
                    renglon = i-24;
                else if(i>107&&i<112)
                    renglon = i-39;
                else if(i==112)
                    renglon = i-35;
                else if(i>113&&i<117)
                    renglon = i-41;
                else if(i==118)
                    renglon = i-42;

                // Row 0 of datos is the order-level detail, never a point's detail, so 0 can
                // serve as "no detail".
                if(renglon!=0) {
                    // Each detail row holds four strings at positions 0 to 3: valor, operacion,
                    // cotizacion and fecha.
                    detalleTallerNew = datos.getJSONArray(renglon);
                    aux.esTitulo=1;
                    aux.valor = detalleTallerNew.getString(0);
                    aux.operacion= detalleTallerNew.getString(1);
                    aux.cotizacion= detalleTallerNew.getString(2);
                    aux.fecha= detalleTallerNew.getString(3);
                    // These four rows also carry a header comment, so kind 2 makes toJson send
                    // both their detail and the comment.
                    if(i==63||i==65||i==66||i==67) {
                        aux.esTitulo=2;
                    }
                }
                // Resetting here means an index with no matching branch stays label-only instead
                // of reusing the previous row's detail.
                renglon = 0;

                // Indices 57 to 59 are dropped because index 56 already folded their labels into
                // its own, in the order 56, 59, 58, 57; 90 to 106 are not shown at all. That
                // leaves 84 loop rows, plus 12 from the four groups and 6 below, for 102 rows.
                if(i==44||i==45||i==49||i==50||i==57||i==58||i==59||(i>89&&i<107)) {

                } else {
                    multipuntosChList.add(aux);
                }
            }

            // Three comment rows read header values 17, 18 and 19; kind 3 sends only their text
            // into the comment array.
            aux = new MultipuntosCh();
            aux2 = new MultipuntosCh();
            aux3 = new MultipuntosCh();
            aux.clave = "Comentarios Alta";
            aux2.clave = "Comentarios Media";
            aux3.clave = "Comentarios Baja";
            aux.esTitulo=3;
            aux2.esTitulo=3;
            aux3.esTitulo=3;
            aux.datoExtra = cabeceraMPOS.getString(17);
            aux2.datoExtra = cabeceraMPOS.getString(18);
            aux3.datoExtra = cabeceraMPOS.getString(19);
            multipuntosChList.add(aux);
            multipuntosChList.add(aux2);
            multipuntosChList.add(aux3);

            // The closing rows read order detail row 0: positions 12 and 15 as dates (kind 4,
            // fecha only) and 14 as text (kind 3).
            aux = new MultipuntosCh();
            aux2 = new MultipuntosCh();
            aux3 = new MultipuntosCh();
            aux.clave = "Siguiente Cita";
            aux2.clave = "Proximo Servicio";
            aux3.clave = "Fecha Aproximada";
            aux.esTitulo=4;
            aux2.esTitulo=3;
            aux3.esTitulo=4;
            detalleTallerNew = datos.getJSONArray(0);
            aux.fecha = detalleTallerNew.getString(12);
            aux2.datoExtra = detalleTallerNew.getString(14);
            aux3.fecha = detalleTallerNew.getString(15);
            multipuntosChList.add(aux);
            multipuntosChList.add(aux2);
            multipuntosChList.add(aux3);

            // The adapter is notified once, after the whole list is built.
            runOnUiThread(() -> adapter.notifyDataSetChanged());

        } catch (JSONException e) {
            // The rows added before the exception are dropped, so nothing partial is shown or
            // saved, and the error is shown as for a malformed reply.
            e.printStackTrace();
            Log.e("MultipuntosGM", "Error procesando datos: " + e.getMessage());
            multipuntosChList.clear();
            mostrarAlerta("Error en datos", "JSON malformado: " + e.getMessage());
        }
    }
    /**
     * Posts the InsertaMultipuntosGM action with the toJson text and reports the outcome in an
     * alert; the list is not reloaded afterwards.
     */
    private void insertarMultipuntosBD() {
        String url = this.urlN;

        String json = this.toJson();

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("servicio", "servicioIpad");
            jsonBody.put("accion", "InsertaMultipuntosGM");
            // The serialized text is stored as a string value, so it travels as a quoted string
            // inside the body.
            jsonBody.put("content", json);
        } catch (JSONException e) {
            e.printStackTrace();
            mostrarAlerta("Error interno", "No se pudo generar la petición.");
            return;
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                response -> {
                    Log.d("MultipuntosGM", "Respuesta INSERT: " + response.toString());
                    try {
                        if (response.has("response") && "OK".equalsIgnoreCase(response.getString("response"))) {
                            mostrarAlerta("Éxito", "Los multipuntos se guardaron correctamente.");
                        } else {
                            String error = response.optString("error", "Respuesta no OK en inserción");
                            mostrarAlerta("Error en el servidor", error);
                        }
                    } catch (JSONException e) {
                        mostrarAlerta("Error en la respuesta", "JSON malformado: " + e.getMessage());
                    }
                },
                error -> {
                    Log.e("MultipuntosGM", "Error en inserción: " + error.toString());
                    mostrarAlerta("Error de red", "No se pudo conectar con el servidor:\n" + error.toString());
                });

        AppController.getInstance().addToRequestQueue(request);
    }


    /**
     * Posting through runOnUiThread lets any callback show the dialog; the null listener just
     * closes it.
     */
    private void mostrarAlerta(String titulo, String mensaje) {
        runOnUiThread(() -> {
            new AlertDialog.Builder(MultipuntosGM.this)
                    .setTitle(titulo)
                    .setMessage(mensaje)
                    .setPositiveButton("Aceptar", null)
                    .show();
        });
    }

    /**
     * Builds one outer JSON array as text: first the header array (company, agency, prefix, folio,
     * user), then one four-element array per detail row, then one array gathering every comment,
     * pressure and date value in list order.
     */
    public String toJson() {
        String cabecera = "[" +
                "\"" + empresa + "\"," +
                "\"" + agencia + "\"," +
                "\"" + prefijo + "\"," +
                "\"" + folio + "\"," +
                "\"" + usuario + "\"" +
                "],";

        StringBuilder imagenesJson = new StringBuilder();
        StringBuilder comentariosJson = new StringBuilder();
        comentariosJson.append("[");
        int tamanoLista = multipuntosChList.size();
        // 102 matches the number of rows procesarDatos builds, so with a full load every row is
        // read; rows past index 101 would not be sent.
        int limiteIteraciones = 102;

        for (int i = 0; i < Math.min(limiteIteraciones, tamanoLista); i++) {
            MultipuntosCh obj = multipuntosChList.get(i);

            // Kind 1 adds only a detail array; null fields become empty strings before
            // JSONObject.quote escapes them.
            if (obj.esTitulo == 1) {
                String valor = obj.valor != null ? obj.valor : "";
                String operacion = obj.operacion != null ? obj.operacion : "";
                String cotizacion = obj.cotizacion != null ? obj.cotizacion : "";
                String fecha = obj.fecha != null ? obj.fecha : "";

                imagenesJson.append("[")
                        .append(JSONObject.quote(valor)).append(",")
                        .append(JSONObject.quote(operacion)).append(",")
                        .append(JSONObject.quote(cotizacion)).append(",")
                        .append(JSONObject.quote(fecha))
                        .append("],");

            } else if (obj.esTitulo == 2) {
                // Kind 2 adds a detail array like kind 1 and also appends its comment to the
                // comment array.
                String valor = obj.valor != null ? obj.valor : "";
                String operacion = obj.operacion != null ? obj.operacion : "";
                String cotizacion = obj.cotizacion != null ? obj.cotizacion : "";
                String fecha = obj.fecha != null ? obj.fecha : "";
                String comentario = obj.datoExtra != null ? obj.datoExtra : "";

                imagenesJson.append("[")
                        .append(JSONObject.quote(valor)).append(",")
                        .append(JSONObject.quote(operacion)).append(",")
                        .append(JSONObject.quote(cotizacion)).append(",")
                        .append(JSONObject.quote(fecha))
                        .append("],");

                comentariosJson.append(JSONObject.quote(comentario)).append(",");

            } else if (obj.esTitulo == 3) {
                // Kind 3 rows add only their text to the comment array.
                String comentario = obj.datoExtra != null ? obj.datoExtra : "";
                comentariosJson.append(JSONObject.quote(comentario)).append(",");

            } else if (obj.esTitulo == 5) {
                // Kind 5 adds two entries, before then after, so the comment array carries both
                // pressures at that point in list order.
                String antes = obj.psiAntes != null ? obj.psiAntes : "";
                String despues = obj.psiDespues != null ? obj.psiDespues : "";
                comentariosJson.append(JSONObject.quote(antes)).append(",").append(JSONObject.quote(despues)).append(",");

            } else if (obj.esTitulo == 4) {
                // Kind 4 adds only the date; rows of any other kind add nothing.
                String fecha = obj.fecha != null ? obj.fecha : "";
                comentariosJson.append(JSONObject.quote(fecha)).append(",");
            }
        }

        // Every detail array and comment ends with a comma, so the final empty string closes the
        // comment array; with no rows the output is the header followed by [""].
        return "[" + cabecera + imagenesJson.toString() + comentariosJson.toString() + "\"" + "\"]]";
    }


    /**
     * A StringRequest built without a method sends GET; the reply body is a path that is appended
     * to server.
     */
    private void GetMultipuntos(final String server , final String idEmpresa , final String idAgencia , final String prefijo , final String folio) {
        String url = server + "/GeneraPDF/GetMultipuntos.aspx?idEmpresa=" + idEmpresa + "&idAgencia=" + idAgencia + "&prefijo=" + prefijo + "&folio=" + folio ;
        Log.d("Imprimir",url);
        StringRequest stringRequest;
        stringRequest = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply of "/PDF/a.pdf" becomes server + "/PDF/a.pdf", with no separator added
                // between them.
                String urlPdf = server + response;
                Log.d("respons",urlPdf);
                mostrarPDF(urlPdf);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", "" + error.getMessage());
                        mostrarAlerta("Error de red", "No se pudo conectar con el servidor:\n" + error.toString());
                    }
                }
        );
        // Uses the shared application queue, as the load and save requests do.
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Opens the URL with ACTION_VIEW limited to browsable apps, so the PDF is shown outside this
     * activity.
     */
    public void mostrarPDF(String url) {
        Intent browserIntent = new Intent();
        browserIntent.setAction(Intent.ACTION_VIEW);
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setData(Uri.parse(url));
        startActivity(browserIntent);
    }
}
