/*
 * Takes server, company and agency from the "datos" preferences and the order values from the
 * intent. On every onResume it requests the order's diagnoses from GetDiagnosticos.aspx and
 * replaces the contents of detalle. detalle is the same list handed to PresupuestoAdapter, so it
 * is refilled in place and never reassigned. nuevoPresupuesto builds a blank Presupuesto from the
 * same values and passes it to PresupuestosDetalleActivity.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.syreza.globaldmsrfid4.Models.Presupuesto;
import com.syreza.globaldmsrfid4.Models.PresupuestoAdapter;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the diagnoses of one order (extras orsePrefijo, orseFolio, numTorre). A row opens the
 * detail screen; "Nuevo diagnóstico" opens it with a new, unsaved Presupuesto.
 */
public class PresupuestosActivity extends AppCompatActivity {
    private static String TAG = PresupuestosActivity.class.getSimpleName();
    RecyclerView rvPresupuestos;
    PresupuestoAdapter adapter;
    /**
     * Owned jointly with the adapter; replacing this reference would leave the adapter showing the
     * old list.
     */
    ArrayList<Presupuesto> detalle;
    private String server = "", empresa = "", agencia = "";
    private String prefijo = "", orseFolio = "", numTorre = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presupuestos);
        setTitle("Diagnosticos");
        SharedPreferences sp = getSharedPreferences("datos", Context.MODE_PRIVATE);
        server = sp.getString("server", "");
        empresa = sp.getString("idEmpresa", "");
        agencia = sp.getString("idAgencia", "");
        prefijo = getIntent().getStringExtra("orsePrefijo");
        orseFolio = getIntent().getStringExtra("orseFolio");
        numTorre = getIntent().getStringExtra("numTorre");

        rvPresupuestos = findViewById(R.id.rv_presupuestos);
        rvPresupuestos.setLayoutManager(new LinearLayoutManager(this));
        detalle = new ArrayList<>();
        adapter = new PresupuestoAdapter(detalle, this);
        rvPresupuestos.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so a diagnosis saved in the detail screen shows up.
        getPresupuestos();
    }

    private void getPresupuestos() {
        // The values are concatenated without URL encoding.
        String url = server + "/IpadFor/GetDiagnosticos.aspx?empID=" + empresa + "&ageID=" + agencia
                + "&prefijo=" + prefijo + "&orseFolio=" + orseFolio;
        Log.d(TAG, url);
        // This constructor sends a GET request and expects the body to be a JSON array whose
        // elements are arrays.
        JsonArrayRequest req = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each row holds the 19 fields in the order of the Presupuesto constructor.
                    ArrayList<Presupuesto> lista = new ArrayList<>();
                    for (int i = 0; i < response.length(); i++) {
                        // Re-parsing the element's string form accepts both a nested JSONArray and
                        // a string holding one.
                        JSONArray dato = new JSONArray(response.get(i).toString());
                        lista.add(new Presupuesto(dato.getString(0), dato.getString(1), dato.getString(2),
                                dato.getString(3), dato.getString(4), dato.getString(5), dato.getString(6),
                                dato.getString(7), dato.getString(8), dato.getString(9), dato.getString(10),
                                dato.getString(11), dato.getString(12), dato.getString(13), dato.getString(14),
                                dato.getString(15), dato.getString(16), dato.getString(17), dato.getString(18)));
                    }
                    // detalle is changed only after every row has parsed; if any row has fewer
                    // than 19 entries, getString throws and the previous list stays on screen.
                    detalle.clear();
                    detalle.addAll(lista);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    public void nuevoPresupuesto(View view) {
        // An empty continuacionFolio2 (and presupuesto) makes the detail screen save it as new.
        Presupuesto pres = new Presupuesto();
        // The new Presupuesto takes the company, agency and order values loaded in onCreate; folio
        // is set to the same value as orseFolio.
        pres.idEmpresa = empresa;
        pres.idAgencia = agencia;
        pres.prefijo = prefijo;
        pres.orseFolio = orseFolio;
        pres.folio = orseFolio;
        pres.torre = numTorre;
        pres.status = "AC";
        pres.continuacionFolio2 = "";
        Intent i = new Intent(this, PresupuestosDetalleActivity.class);
        // Passing the object as an extra requires Presupuesto to be Serializable or Parcelable.
        i.putExtra("presupuestoSave", pres);
        startActivity(i);
    }
}
