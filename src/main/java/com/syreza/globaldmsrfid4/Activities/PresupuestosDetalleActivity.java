/*
 * Shows the diagnosis header of a budget (Presupuesto) that arrives in the intent as an editable
 * row list, saves it to the server, and opens the operations screen. onCreate reads server,
 * company, advisor and user from the "datos" preferences, unpacks the parcelable and requests the
 * catalogues; when they arrive, crearDatos rebuilds the rows with the complaint-type and diagnosis
 * lists. On Save, onClick copies each row's dato back into pres by title, serializes it with
 * toJSON and sends it through iaDiagnostico. The reply supplies the new continuacionFolio2, which
 * renames the title, enables the detail button and triggers another row rebuild.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.syreza.globaldmsrfid4.Models.Presupuesto;
import com.syreza.globaldmsrfid4.Models.PresupuestoCab;
import com.syreza.globaldmsrfid4.Models.PresupuestosCabAdapter;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PresupuestosDetalleActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Log tag used by the Volley callbacks.
     */
    private static String TAG = PresupuestosDetalleActivity.class.getSimpleName();
    private RecyclerView.LayoutManager layoutManager;
    ArrayList<PresupuestoCab> detalle;
    PresupuestosCabAdapter adapter;
    RecyclerView rvPresupuestosEnc;
    Button btnDetalle,btnGuardar;
    /**
     * Option lists for the "Tipo Queja" and "AutoDiag" rows, taken from column 3 of catalogue rows
     * tagged TIPOQUEJA or DIAGNOSTICO; both are recreated empty at each catalogue request.
     */
    ArrayList<String> tiposQuejas,diagnosticos;
    private String jsonResponse;
    private String server = "", empresa = "", asesor = "", usuario = "";
    /**
     * Replaced in onCreate by the intent's parcelable; Save writes row edits into this same object
     * before serializing it.
     */
    private Presupuesto pres = new Presupuesto();
    String contenido = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presupuestos_detalle);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SharedPreferences datos = getSharedPreferences("datos", Context.MODE_PRIVATE);
        server = datos.getString("server", "");
        empresa = datos.getString("idEmpresa", "");
        asesor = datos.getString("asesor", "");
        usuario = datos.getString("usuarioLogin", "");
        pres = getIntent().getExtras().getParcelable("presupuestoSave");
        setTitle("Diagnostico: "+pres.continuacionFolio2);

        rvPresupuestosEnc = findViewById(R.id.rv_presupuestosCab);
        btnDetalle = findViewById(R.id.btn_detalle);
        btnGuardar = findViewById(R.id.btn_guardar);
        btnGuardar.setOnClickListener(this);
        btnDetalle.setOnClickListener(this);
        // An empty continuacionFolio2 keeps the detail screen unreachable until a save reply fills
        // it in and re-enables the button.
        if(pres.continuacionFolio2.compareTo("")==0){
            btnDetalle.setEnabled(false);
        }
        else{
            btnDetalle.setEnabled(true);
        }

        rvPresupuestosEnc.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvPresupuestosEnc.setLayoutManager(layoutManager);
        getCatalogosDiagnostico();
    }
    /**
     * Rebuilds every row from pres, discarding edits not yet copied back by Save. bEdit is true
     * only for status "AC". It is the last argument of each row from "Con. Folio" to "E.
     * Diagnostico", so those rows follow the status, while "Folio" and "Torre" pass false and
     * "Comentarios" passes true. The titles here must match the switch labels in onClick exactly,
     * or Save silently skips that field.
     */
    public void crearDatos() {
        boolean bEdit=(pres.status.compareTo("AC")==0);
        detalle = new ArrayList<PresupuestoCab>();
        detalle.add(new PresupuestoCab("Folio",pres.folio+" : "+pres.continuacionFolio2,  false));
        detalle.add(new PresupuestoCab("Torre",pres.torre,  false));
        detalle.add(new PresupuestoCab("Con. Folio", pres.continuacionFolio,bEdit));
        // The two catalogue lists are passed by reference, so rows built before the catalogue
        // reply hold the then-empty lists.
        detalle.add(new PresupuestoCab("AutoDiag", pres.datoSinEtiqueta, true, diagnosticos,bEdit));
        detalle.add(new PresupuestoCab("Tipo Queja", pres.tipoQueja, true, tiposQuejas,bEdit));
        detalle.add(new PresupuestoCab("Desc. Cliente", pres.descripcionQuejaCliente,bEdit));
        detalle.add(new PresupuestoCab("Sintoma",pres.sintoma,bEdit));
        detalle.add(new PresupuestoCab("Sistema", pres.sistema,bEdit));
        detalle.add(new PresupuestoCab("Componente",pres.componente,bEdit));
        detalle.add(new PresupuestoCab("Parte Causante",pres.parteCausante,bEdit));
        detalle.add(new PresupuestoCab("E. Diagnostico",pres.equipoDiagnostico,bEdit));
        detalle.add(new PresupuestoCab("Comentarios",pres.comentariosTecnico, true));
        // onClick later reads dato from these same PresupuestoCab objects, so the adapter must be
        // built on this list rather than a copy.
        adapter = new PresupuestosCabAdapter(detalle,getApplicationContext());
        this.rvPresupuestosEnc.setAdapter(adapter);
    }

    @Override
    public void onClick(View view){
        if(view.equals(btnDetalle)){
            Intent intent=new Intent(getApplicationContext(), PresupuestosDetOperActivity.class);
            intent.putExtra("presupuestoSave", pres);
            startActivity(intent);
        }
        if(view.equals(btnGuardar)){
            // Folio and Torre are shown read-only and are never copied back; any title with no
            // case is ignored.
            for(PresupuestoCab items : detalle ){
                switch (items.titulo) {
                    case "Folio":
                        break;
                    case "Torre":
                        break;
                    case "Con. Folio":
                        pres.continuacionFolio=items.dato;
                        break;
                    case "AutoDiag":
                        pres.datoSinEtiqueta=items.dato;
                        break;
                    case "Tipo Queja":
                        pres.tipoQueja=items.dato;
                        break;
                    case "Desc. Cliente":
                        pres.descripcionQuejaCliente=items.dato;
                        break;
                    case "Sintoma":
                        pres.sintoma=items.dato;
                        break;
                    case "Sistema":
                        pres.sistema=items.dato;
                        break;
                    case "Componente":
                        pres.componente=items.dato;
                        break;
                    case "Parte Causante":
                        pres.parteCausante=items.dato;
                        break;
                    case "E. Diagnostico":
                        pres.equipoDiagnostico=items.dato;
                        break;
                    case "Comentarios":
                        pres.comentariosTecnico=items.dato;
                        break;
                }
            }
            // Status "1" is sent when no continuacionFolio2 exists yet (first save) and "3" once
            // one has been assigned.
            String status=(pres.continuacionFolio2.compareTo("")==0?"1":"3");
            // The whole JSON travels URL-encoded as the contenido query parameter of a GET.
            contenido=pres.toJSON(asesor, usuario,status);
            iaDiagnostico(contenido);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume builds the rows; later ones keep the rows and their unsaved edits.
        if (detalle == null) {
            crearDatos();
        }
    }
    /**
     * Builds the catalogue URL from the stored server and company id; the response rebuilds the
     * rows whether or not onResume already did.
     */
    private void getCatalogosDiagnostico() {
        //llena los combos
        String parametros="empID="+empresa;
        String url = server + "/IpadFor/GetCatalogosDiagnostico.aspx?"+parametros;
        tiposQuejas = new ArrayList<>();
        diagnosticos= new ArrayList<>();
        Log.d("hola",url);

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                try {
                    jsonResponse = "";
                    for (int i = 0; i < response.length(); i++) {
                        // Each element of the reply is itself an array, re-parsed from its string
                        // form. Column 0 is the catalogue tag and column 3 the text shown; rows
                        // with other tags are ignored.
                        JSONArray dato = new JSONArray(response.get(i).toString());
                        if(((String) dato.get(0)).compareTo("TIPOQUEJA")==0){
                            tiposQuejas.add(((String) dato.get(3)));
                        }
                        if(((String) dato.get(0)).compareTo("DIAGNOSTICO")==0){
                            diagnosticos.add(((String) dato.get(3)));
                        }
                    }

                    // Runs after both lists are filled, so the combo rows get complete options;
                    // this replaces the rows that onResume may have built with empty lists.
                    crearDatos();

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
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }
    /**
     * Sends the serialized budget URL-encoded in a GET. Save stays disabled until either callback
     * runs, which prevents a second submit while one is pending.
     */
    private void iaDiagnostico(String contenido) {
        String parametros;
        try {
            parametros="contenido="+URLEncoder.encode(contenido, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new RuntimeException(e);
        }

        String url = server + "/IpadFor/IADiagnostico.aspx?"+parametros;
        btnGuardar.setEnabled(false);
        Log.d("hola",url);

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                // Re-enabled before parsing, so a malformed reply still leaves Save usable.
                btnGuardar.setEnabled(true);
                try {
                    jsonResponse = "";
                    // Each reply row overwrites presupuesto and continuacionFolio2 with its column
                    // 0, so the last row wins. An empty reply changes nothing in pres but still
                    // rebuilds the rows below.
                    for (int i = 0; i < response.length(); i++) {
                        JSONArray dato = new JSONArray(response.get(i).toString());
                        pres.presupuesto=dato.get(0).toString();
                        pres.continuacionFolio2=pres.presupuesto;
                        setTitle("Diagnostico: "+pres.continuacionFolio2);
                        btnDetalle.setEnabled(true);
                    }
                    // Rebuilding redraws the "Folio" row with the new continuacionFolio2 and
                    // reapplies the status-based editability.
                    crearDatos();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                btnGuardar.setEnabled(true);
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);
    }
}
