/*
 * Shows one work-order operation to a technician and lets them start, pause or finish it through
 * HTTP GET requests on the app's shared Volley queue. onCreate reads the server and company
 * settings from the "datos" preferences and the order data from Intent extras. It queues lookups
 * whose callbacks later set button visibility, urlN and tipoMultipuntos, and the ids/desc
 * stop-reason lists, then sets the buttons from the status code. Each status update stores the
 * server's last reply element in resultado, and hidepDialog reads it to pick the result dialog,
 * whose OK action updates the buttons or returns to TechnicianActivity. The remaining methods open
 * related screens, passing prefijo and folio as extras.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.syreza.globaldmsrfid4.Activities.AudCalidad.AudCalidadActivity;
import com.syreza.globaldmsrfid4.Models.Empresa;
import com.syreza.globaldmsrfid4.Multipuntos.Multipuntos2;
import com.syreza.globaldmsrfid4.Multipuntos.MultipuntosGM;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderDetailActivity extends AppCompatActivity {
    /**
     * Log tag for every Volley response and error logged by this activity.
     */
    private static String TAG = "LoginActivity";

    private TextView tRazonSocial;
    private TextView tNoSerie;
    private TextView tPlacas;
    private TextView tModelo;
    private ImageButton btn_valuation;
    private TextView tObserv;
    private TextView tFechaInicio;
    private TextView tFechaEntrega;
    private TextView tColor;
    private ImageView tEstatus;
    private Button bIniciar;
    private Button bEsperar;
    private Button bTerminar;
    private Button btn_multipuntos;

    private ImageView imageStatus;
    private TextView alertTittle;

    private ProgressDialog pDialog;

    /**
     * orden through renglon are copied from Intent extras in onCreate; prefijo and folio identify
     * the order in each request URL and each outgoing Intent.
     */
    String orden;
    String serie;
    String placa;
    String modelo;
    String descripcion;
    String fechaInicio;
    String fechaEntrega;
    String razonSocial;
    String color;
    String estatus;
    String prefijo;
    String folio;
    String renglon;

    /**
     * idMotivoParo and observaciones hold the id and text of the stop reason chosen in pausar, and
     * updateOperacion2 sends both; they start empty.
     */
    String idMotivoParo = "";
    String numTorre;
    /**
     * Holds the last element of the latest status-update reply; hidepDialog treats only the exact
     * text "correcto" as success.
     */
    String resultado;
    String observaciones = "";

    /**
     * Parallel lists appended by getMotivoParo and never cleared, so index i in ids and in desc
     * belongs to the same stop reason.
     */
    ArrayList<String> ids = new ArrayList<>();
    ArrayList<String> desc = new ArrayList<>();

    String server;
    String empresaID;
    String agencia;

    private Button btn_causaRaiz;

    /**
     * Both start empty and are set only by getURLNM's callback; until it answers, irMultipuntos
     * opens Multipuntos2 because "" is not "2".
     */
    private String urlN = "";
    private String tipoMultipuntos = "";

    String empresaM;

    // Clave del tipo de orden, usada para la valuacion
    String tiorClave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        // Missing keys read as "", so a request URL then starts directly with its path.
        SharedPreferences sharedPreferences = getSharedPreferences("datos", Context.MODE_PRIVATE);

        server = sharedPreferences.getString("server","");

        empresaID=sharedPreferences.getString("idEmpresa", "");
        agencia=sharedPreferences.getString("idAgencia", "");

        //Boton causa raiz
        getExcellence();

        // Both callbacks run on the main thread after onCreate returns, so the btn_causaRaiz
        // lookup a few lines below is already done by the time the getExcellence reply sets its
        // visibility.
        getURLNM();

        btn_causaRaiz = findViewById(R.id.btn_causaRaiz);
        btn_multipuntos = findViewById(R.id.btn_multipuntos);

        SharedPreferences preferences = getSharedPreferences("datos", Context.MODE_PRIVATE);

        empresaM=preferences.getString("empresaMarca", "");

        resultado="";

        // The static excellence flag only enables or disables the button; its visibility is set
        // separately by the getExcellence reply, so the two can disagree.
        if(TechnicianActivity.excellence == true){
            Log.d("is","ford");
            btn_causaRaiz.setEnabled(true);
        }
        else{
            Log.d("isnot", "ford");
            btn_causaRaiz.setBackgroundColor(Color.TRANSPARENT);
            btn_causaRaiz.setEnabled(false);
        }


        tRazonSocial = findViewById(R.id.razonSocial);
        tNoSerie = findViewById(R.id.detail_noSerie);
        tPlacas = findViewById(R.id.detail_placas);
        tModelo = findViewById(R.id.detail_modelo);
        tObserv = findViewById(R.id.observaciones);
        tFechaInicio = findViewById(R.id.fechaIni);
        tFechaEntrega = findViewById(R.id.fechaFin);
        tColor = findViewById(R.id.detail_color);
        tEstatus = findViewById(R.id.estatus);
        bIniciar = findViewById(R.id.btn_iniciar);
        bEsperar = findViewById(R.id.btn_esperar);
        bTerminar = findViewById(R.id.btn_terminar);
        btn_valuation = findViewById(R.id.btn_valuation);
        // When the flag is true, this second check also gives the button its causa_raiz image.
        if(TechnicianActivity.excellence == true){
            btn_causaRaiz.setBackgroundResource(R.drawable.causa_raiz);
            btn_causaRaiz.setEnabled(true);
        }
        else{
            btn_causaRaiz.setBackgroundColor(Color.TRANSPARENT);
            btn_causaRaiz.setEnabled(false);
        }

        // estatus must be present, because the switch below on a null String throws
        // NullPointerException.
        Intent intent = getIntent();
        orden = intent.getStringExtra("orden");
        serie = intent.getStringExtra("serie");
        placa = intent.getStringExtra("placa");
        modelo = intent.getStringExtra("modelo");
        descripcion = intent.getStringExtra("descripcion");
        fechaInicio = intent.getStringExtra("fechaInicio");
        razonSocial = intent.getStringExtra("razonSocial");
        color = intent.getStringExtra("color");
        fechaEntrega = intent.getStringExtra("fechaEntrega");
        prefijo = intent.getStringExtra("prefijo");
        renglon = intent.getStringExtra("renglon");
        folio = intent.getStringExtra("folio");
        estatus = intent.getStringExtra("estatus");

        //Campo para tior valuacion
        tiorClave = intent.getStringExtra("tiorClave");
        // tiorClave must be read first because isValuation puts it in the request URL, and
        // btn_valuation is already found so its callback can change it.
        isValuation();

        numTorre = intent.getStringExtra("numTorre");
        // Queued once here, so the stop-reason lists fill only once per activity instance.
        getMotivoParo();

        tRazonSocial.setText(razonSocial);
        tNoSerie.setText(serie);
        tPlacas.setText(placa);
        tModelo.setText(modelo);
        // Shows "Operación <orden>:" with the description on the next line.
        tObserv.setText("Operación " + orden + ": \n" + descripcion);
        tFechaInicio.setText(fechaInicio);
        tFechaEntrega.setText(fechaEntrega);
        tColor.setText(color);

        // Prefix and folio are joined with no separator, e.g. prefijo "OS" and folio "123" give
        // "Orden: OS123".
        setTitle("Orden: " + prefijo + folio);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // hidepDialog closes it.
        pDialog.setCancelable(false);

        // "AS" enables only start; "AR" disables start and enables pause and finish with the
        // started banner; "PA" matches "AS" but shows the on-hold banner. Disabled buttons are
        // dimmed to 0.3 alpha, and any other code keeps the layout defaults.
        switch(estatus){
            case "AS":
                tEstatus.setVisibility(View.GONE);
                bIniciar.setEnabled(true);
                bIniciar.setAlpha(1);
                bEsperar.setEnabled(false);
                bEsperar.setAlpha(0.3f);
                bTerminar.setEnabled(false);
                bTerminar.setAlpha(0.3f);
                break;
            case "AR":
                bIniciar.setEnabled(false);
                bIniciar.setAlpha(0.3f);
                bEsperar.setEnabled(true);
                bEsperar.setAlpha(1);
                bTerminar.setEnabled(true);
                bTerminar.setAlpha(1);
                tEstatus.setVisibility(View.VISIBLE);
                tEstatus.setImageResource(R.drawable.banner_iniciada);
                break;
            case "PA":
                bIniciar.setEnabled(true);
                bIniciar.setAlpha(1);
                bEsperar.setEnabled(false);
                bEsperar.setAlpha(0.3f);
                bTerminar.setEnabled(false);
                bTerminar.setAlpha(0.3f);
                tEstatus.setVisibility(View.VISIBLE);
                tEstatus.setImageResource(R.drawable.banner_en_espera);
                break;
            default:
                break;
        }

        // Visible only when isValuation's reply says so; it sends prefix and folio to
        // ValDiagnosticoActivity.
        btn_valuation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderDetailActivity.this, ValDiagnosticoActivity.class);
                intent.putExtra("prefijo", prefijo);
                intent.putExtra("folio", folio);
                startActivity(intent);

            }
        });
    }

    /**
     * metodo picks the icon and the OK action: 0 shows the error icon and OK does nothing; 1
     * switches the buttons to the same state as "AR" in onCreate; 2 and 3 return to
     * TechnicianActivity. Any other value shows the dialog with no OK button. Each call overwrites
     * imageStatus and alertTittle.
     */
    public void onCreateDialog(String title, final int metodo){
        final AlertDialog.Builder builder  =  new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View view = inflater.inflate(R.layout.iniciar_alert, null);

        imageStatus = view.findViewById(R.id.imageStatus);
        alertTittle = view.findViewById(R.id.titulo);
        alertTittle.setText(title);
        switch (metodo){
            case 0: imageStatus.setImageResource(R.drawable.cancel);
                builder.setView(view)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                break;
            case 1: imageStatus.setImageResource(R.drawable.play);
                builder.setView(view)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                bIniciar.setEnabled(false);
                                bIniciar.setAlpha(0.3f);
                                bEsperar.setEnabled(true);
                                bEsperar.setAlpha(1);
                                bTerminar.setEnabled(true);
                                bTerminar.setAlpha(1);
                                tEstatus.setVisibility(View.VISIBLE);
                                tEstatus.setImageResource(R.drawable.banner_iniciada);
                            }
                        });
                break;
            case 2: imageStatus.setImageResource(R.drawable.pause);
                builder.setView(view)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                irAtras();
                            }
                        });
                break;
            case 3: imageStatus.setImageResource(R.drawable.checked);
                builder.setView(view)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                irAtras();
                            }
                        });
                break;
            default:
                break;
        }
        builder.create().show();
    }

    public void iniciar(View view){
        // Sends status "AR" with metodo 1, so a "correcto" reply leads to the dialog whose OK
        // enables pause and finish.
        updateOperacion("AR", 1);
    }
    public void pausar(final View view){
        // The array is a snapshot of desc when the button is pressed; reasons that arrive later
        // appear only on the next press.
        final CharSequence[] types = desc.toArray(new String[desc.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Selecciona el motivo del paro: ");
        builder.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // types was built from desc, and getMotivoParo fills ids in the same order, so the
                // same index picks the matching id. If the reasons have not arrived yet, both
                // lists are empty and the dialog shows no items.
                observaciones = (String) types[which];
                idMotivoParo = ids.get(which);
                // Pause uses updateOperacion2 because only that request carries the reason text
                // and id.
                updateOperacion2("PA", 2);
            }
        });
        builder.show();
    }
    public void terminar(View view) {
        // Sends status "TE" with metodo 3, whose success dialog returns to TechnicianActivity.
        updateOperacion("TE", 3);
    }

    public void irMensaje(View view) {
        Intent i = new Intent(getApplicationContext(), MessagesActivity.class);
        i.putExtra("orden", orden);
        i.putExtra("prefijo", prefijo);
        i.putExtra("folio", folio);
        startActivity(i);
    }
    public void irAtras(){
        // Starts a new TechnicianActivity without finishing this one or setting flags, so this
        // screen stays on the back stack.
        Intent i = new Intent(getApplicationContext(), TechnicianActivity.class);
        startActivity(i);
    }
    public void irMultipuntos(View view) {
        // Only the exact value "2" opens MultipuntosGM, which also gets urlN; any other value,
        // including "" before getURLNM answers, opens Multipuntos2.
        if(tipoMultipuntos.compareTo("2") != 0) {
            Intent i = new Intent(getApplicationContext(), Multipuntos2.class);
            i.putExtra("orden", orden);
            i.putExtra("prefijo", prefijo);
            i.putExtra("folio", folio);
            startActivity(i);

        }
        else{
            Intent i = new Intent(getApplicationContext(), MultipuntosGM.class);
            i.putExtra("orden", orden);
            i.putExtra("prefijo", prefijo);
            i.putExtra("folio", folio);
            i.putExtra("URLN", urlN);
            startActivity(i);
        }
    }

        public void goCausaRaiz (View view){
            // Prefix and folio go under the keys orsePrefijo and orseFolio here, unlike
            // irMensaje's prefijo and folio, so each key must match what the target screen reads.
            Intent i = new Intent(getApplicationContext(), CausaRaizActivity.class);
            i.putExtra("orsePrefijo", prefijo);
            i.putExtra("orseFolio", folio);
            startActivity(i);
        }

        public void goPresupuestos (View view) {
            Intent i = new Intent(getApplicationContext(), PresupuestosActivity.class);
            i.putExtra("orsePrefijo", prefijo);
            i.putExtra("orseFolio", folio);
            i.putExtra("numTorre", numTorre);
            startActivity(i);
        }

        public void goAudCalidad (View view) {
            Intent i = new Intent(getApplicationContext(), AudCalidadActivity.class);
            i.putExtra("orsePrefijo", prefijo);
            i.putExtra("orseFolio", folio);
            i.putExtra("numTorre", numTorre);
            startActivity(i);
        }

        public void goPuntos25 (View view) {
            Intent i = new Intent(getApplicationContext(), Puntos25Activity.class);
            i.putExtra("folio", folio);
            i.putExtra("prefijo", prefijo);
            i.putExtra("orden", orden);
            startActivity(i);
        }

        public void goRecepcionMaterial (View view) {
            Intent i = new Intent(getApplicationContext(), RecepcionMaterial.class);
            i.putExtra("folio", folio);
            // Folio is sent twice, under "folio" and under "orseFolio".
            i.putExtra("orseFolio", folio);
            i.putExtra("prefijo", prefijo);
            startActivity(i);
        }
        /**
         * Values go into the URL without encoding, e.g. server "S", estatus "AR", renglon "1",
         * folio "5", prefijo "OS" give
         * "S/TerminarOrden.aspx?estatus=AR&renglon=1&folio=5&prefijo=OS".
         */
        public void updateOperacion (String estatusO, final int metodo){
            showpDialog();
            // Clears the previous result so an earlier "correcto" cannot count as success for this
            // request.
            resultado = "";

            String urlActualizarO = server + "/" + "TerminarOrden.aspx?" +
                    "estatus=" + estatusO +
                    "&renglon=" + renglon +
                    "&folio=" + folio +
                    "&prefijo=" + prefijo;

            Log.d("update", urlActualizarO);

            JsonArrayRequest OrdenReq = new JsonArrayRequest(urlActualizarO,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            try {
                                // Only the last element of the response is kept, because
                                // hidepDialog treats the update as done only when that element
                                // equals "correcto". An empty array leaves resultado empty.
                                for (int i = 0; i < response.length(); i++) {
                                    resultado = response.get(i).toString();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            // Runs on both the success and the parse-error path, so the progress
                            // dialog always closes and a result dialog follows.
                            hidepDialog(metodo);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(),
                            error.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    // resultado is still "" here, so hidepDialog shows the error dialog.
                    hidepDialog(metodo);
                }
            });
            // 15-second timeout with zero retries, so Volley sends the status change once; a
            // timeout goes to the error listener.
            OrdenReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(OrdenReq);
        }
        /**
         * Pause variant: the path sits under /IpadFor and adds empresaID, the reason text and its
         * id.
         */
        public void updateOperacion2 (String estatusO, final int metodo){
            showpDialog();
            resultado = "";

            String motivo;
            try {
                // Only the reason text is encoded, because it is free text; e.g. "Falta pieza"
                // becomes "Falta+pieza". The other values are appended as they are.
                motivo = URLEncoder.encode(observaciones, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported.
                throw new RuntimeException(e);
            }
            String urlActualizarO = server + "/IpadFor/TerminarOrden2.aspx?" +
                    "estatus=" + estatusO +
                    "&renglon=" + renglon +
                    "&folio=" + folio +
                    "&prefijo=" + prefijo +
                    "&empresaID=" + empresaID +
                    "&motivo=" + motivo +
                    "&idMotivo=" + idMotivoParo;

            Log.d("terminaOp", urlActualizarO);
            JsonArrayRequest OrdenReq = new JsonArrayRequest(urlActualizarO,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d(TAG, response.toString());
                            try {
                                // As in updateOperacion, every element is logged but only the last
                                // one stays in resultado.
                                for (int i = 0; i < response.length(); i++) {
                                    resultado = response.get(i).toString();
                                    Log.d("TerminaOrden2", resultado);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                            hidepDialog(metodo);
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                    Toast.makeText(getApplicationContext(),
                            error.getMessage(),
                            Toast.LENGTH_SHORT).show();
                    hidepDialog(metodo);
                }
            });
            OrdenReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(OrdenReq);
        }
        private void showpDialog() {
            // Avoids calling show again on a dialog that is already open.
            if (!pDialog.isShowing())
                pDialog.show();
        }

        /**
         * Any reply other than exactly "correcto", including an empty one, shows the generic error
         * dialog with metodo 0, whichever action was tried. For example, ["correcto"] with metodo
         * 2 shows "Operación en Espera", and its OK returns to TechnicianActivity.
         */
        private void hidepDialog(int metodo) {
            if (pDialog.isShowing())
                pDialog.dismiss();
            if(resultado.equals("correcto")){
                switch (metodo){
                    case 1: onCreateDialog("Operación Iniciada", metodo);
                        break;
                    case 2: onCreateDialog("Operación en Espera", metodo);
                        break;
                    case 3: onCreateDialog("Operación Terminada", metodo);
                        break;
                    default: break;
                }
            }else{
                onCreateDialog("Error al actualizar operación", 0);
            }
        }
        /**
         * Each reply element is expected to be a two-item array of id then description, e.g.
         * [["7","X"]] adds "7" to ids and "X" to desc.
         */
        public void getMotivoParo () {
            String urlMotivos = server + "/" + "ConsultarMotivoParo.aspx";
            JsonArrayRequest motivosReq = new JsonArrayRequest(urlMotivos, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.d(TAG, response.toString());

                    try {
                        for (int i = 0; i < response.length(); i++) {
                            // The element is turned into text and parsed again, so it can be a
                            // nested array or a string holding JSON array text.
                            JSONArray valores =  new JSONArray(response.get(i).toString());
                            ids.add(valores.get(0).toString());
                            desc.add(valores.get(1).toString());

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Error: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged; the lists stay empty and the pause dialog then has
                    // no items.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());

                }
            });
            motivosReq.setRetryPolicy(new DefaultRetryPolicy(15000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(motivosReq);
        }
    /**
     * Scans every company and keeps the brand of the last one whose id matches
     * TechnicianActivity.idEmpresa; it returns true only for exactly "FORD", and with no match
     * marca stays "" and the result is false.
     */
    public boolean getMarca () {
        String marca = "";
        for (Empresa emp:
                LoginActivity.empresas) {
            if (TechnicianActivity.idEmpresa.equals(emp.getIdEmpresa())) {
                marca = emp.getEmpresaMarca();
            }


        }
        return (marca.equals("FORD"))? true:false;
    }
    public void getURLNM(){
        // contenido is JSON-array text of the two ids, e.g. empresaID "3" and agencia "9" give
        // contenido=["3","9"], appended without encoding.
        String urlGetURLNM = server+"/IpadFor/GetURLNM.aspx?contenido=[\""+empresaID+"\",\""+agencia+"\"]";
        JsonArrayRequest urlNMReq = new JsonArrayRequest(urlGetURLNM,
                response -> {
                    try {
                        // Replies with fewer than two elements leave urlN and tipoMultipuntos
                        // unchanged.
                        if(response.length() >= 2) {
                            urlN = response.getString(0);
                            tipoMultipuntos = response.getString(1);
                            Log.d("getURLNM", "urlN: " + urlN + " | tipoMultipuntos: " + tipoMultipuntos);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },error -> {
            Log.e("getURLNM", "Error: " + error.toString());
        });

        // No retry policy is set here, so Volley's default timeout and retries apply.
        AppController.getInstance().addToRequestQueue(urlNMReq);
    }

// Boton causa raiz
        public void getExcellence (){
            // The reply's first element must be an array whose first string is "1" to show
            // btn_causaRaiz; any other value makes it INVISIBLE, which still keeps its space in
            // the layout.
            String urlExcellence = server + "/IpadFor/EsExellence.aspx?empID="+empresaID;
            JsonArrayRequest excellenceReq = new JsonArrayRequest(urlExcellence, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    try {
                        JSONArray res = (JSONArray) response.get(0);
                        if(res.getString(0).equals("1")){
                            btn_causaRaiz.setVisibility(View.VISIBLE);
                        }else {
                            btn_causaRaiz.setVisibility(View.INVISIBLE);
                        }
                    } catch (JSONException e) {
                        // An empty or badly shaped reply is only logged and the visibility stays
                        // as it was.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(excellenceReq);
        }

    //Funcion para ver si la orden es de valuacion
    public void isValuation (){
        // tiorClave is not encoded, and if the extra was missing, string concatenation puts the
        // text "null" in the URL.
        String urlValuacion = server + "/GetTiorValuacion.aspx?idEmpresa="+empresaID+"&tiorClave="+tiorClave;
        JsonArrayRequest valuacionReq = new JsonArrayRequest(urlValuacion, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONArray res = response.getJSONArray(0);
                    // Same reply shape as getExcellence: a first string of "1" shows
                    // btn_valuation, and anything else hides it without removing its space.
                    if(res.getString(0).equals("1")){
                        btn_valuation.setVisibility(View.VISIBLE);
                    }else {
                        btn_valuation.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error: " + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(valuacionReq);
    }

    @Override
    protected void onResume() {
        super.onResume();

        getExcellence();
        getURLNM();

    }

}
