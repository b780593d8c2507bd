/*
 * Lets the user list, add, edit and delete the operation and part rows of a diagnosis for the
 * presupuesto passed in the intent. onCreate reads server and user data from preferences and locks
 * the form unless the presupuesto status is "AC". It then calls getDiagnosticos, which fetches the
 * rows and rebuilds the RecyclerView adapter. selctDatos copies a row into the form and into
 * datoAct. onClick validates the form, writes it back into datoAct and sends it through
 * iaDetalleDiagnostico, which clears the form and reloads the list on an "OK" answer. datoAct is
 * the state these steps share: the row being edited, or a blank one for a new entry.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.syreza.globaldmsrfid4.Models.Presupuesto;
import com.syreza.globaldmsrfid4.Models.RefaOper;
import com.syreza.globaldmsrfid4.Models.RefaOperAdapter;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class PresupuestosDetOperActivity  extends AppCompatActivity
        implements View.OnClickListener {
    /**
     * Tag for the Volley debug logs of both requests.
     */
    private static String TAG = PresupuestosDetOperActivity.class.getSimpleName();
    RecyclerView rvOperRefa;
    RefaOperAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    ArrayList<RefaOper> detalle;
    private String jsonResponse;
    private String server = "";
    private String empresa = "";
    private String asesor = "";
    private String usuario = "";
    private String agencia = "";
    /**
     * Handed to the adapter built inside the Volley callback, where "this" would refer to the
     * listener instead of the activity.
     */
    PresupuestosDetOperActivity act = this;
    private Presupuesto pres = new Presupuesto();

    //ELEMENTOS DE MANTENIMIENTOS
    EditText etClave;
    EditText etDescricpion;
    EditText etPrecio;
    EditText etCantidad;
    Spinner spnTipo;
    Button btnGuardar;
    Button btnNuevo;
    Button btn_eliminar;
    ArrayList<String> lista ;
    ArrayAdapter<String> snipperDatos;
    /**
     * Starts as the same blank entry that btnNuevo loads: row "0", status "AC". onClick overwrites
     * only the form fields, so the row number and other values taken from the loaded row travel
     * with each save.
     */
    RefaOper datoAct = new RefaOper("", "", "", "", "", "0", "AC");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presupuestos_detoper);
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle("Diagnostico");
        act = this;
        //RESCATANDO LOS DATOS DE LA APLICACION
        SharedPreferences sp = getSharedPreferences("datos", Context.MODE_PRIVATE);
        server = sp.getString("server", "");
        empresa = sp.getString("idEmpresa", "");
        asesor = sp.getString("asesor", "");
        usuario = sp.getString("usuarioLogin", "");
        agencia = sp.getString("idAgencia", "");
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras with a "presupuestoSave" parcelable; pres.status and
        // pres.continuacionFolio2 are used throughout.
        pres = bundle.getParcelable("presupuestoSave");

        //RESCATANDO LOS DATOS DE LA VISTA
        rvOperRefa = findViewById(R.id.rv_oper_refa);
        etClave = findViewById(R.id.etClave);
        etCantidad = findViewById(R.id.etCantidad);
        etPrecio = findViewById(R.id.etPrecio);
        etDescricpion= findViewById(R.id.etDescripcion);
        spnTipo= findViewById(R.id.spn_tipo);
        btnGuardar= findViewById(R.id.btn_guardar);
        btnNuevo= findViewById(R.id.btn_nuevo);
        btn_eliminar= findViewById(R.id.btn_eliminar);
        btnNuevo.setOnClickListener(this);
        btnGuardar.setOnClickListener(this);
        btn_eliminar.setOnClickListener(this);
        // Nothing is selected yet, so delete starts disabled; selctDatos enables it for a loaded
        // row.
        btn_eliminar.setEnabled(false);
        // Only an "AC" presupuesto is editable. Any other status leaves every input, btnNuevo and
        // btnGuardar disabled, and selctDatos then refuses every row as well.
        if (pres.status.compareTo("AC") == 0)
        {
            btnNuevo.setEnabled(true);
            btnGuardar.setEnabled(true);
            spnTipo.setEnabled(true);
            etClave.setEnabled(true);
            etCantidad.setEnabled(true);
            etPrecio.setEnabled(true);
            etDescricpion.setEnabled(true);
        }else{
            btnNuevo.setEnabled(false);
            btnGuardar.setEnabled(false);
            spnTipo.setEnabled(false);
            etClave.setEnabled(false);
            etCantidad.setEnabled(false);
            etPrecio.setEnabled(false);
            etDescricpion.setEnabled(false);
        }
        lista = new ArrayList<>();
        // The order fixes the spinner indexes, OPERACION at 0 and REFACCION at 1, which setIndice
        // maps back to.
        lista.add("OPERACION");
        lista.add("REFACCION");
        snipperDatos = new ArrayAdapter(getApplicationContext(),  android.R.layout.simple_spinner_dropdown_item, lista);
        spnTipo.setAdapter( snipperDatos );
        //INICIAR EL RECYCLERVIEW VACIO
        rvOperRefa.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvOperRefa.setLayoutManager(layoutManager);
        //SOLICITAR DATOS DEL SERVIDOR
        getDiagnosticos();
    }


    @Override
    public void onClick(View v) {
        String error = "";
        // Resets the form through selctDatos with a blank row. Under a non-"AC" presupuesto,
        // selctDatos only shows its toast.
        if (v.equals(btnNuevo))
        {
            btn_eliminar.setEnabled(false);
            selctDatos(new RefaOper("", "", "", "", "", "0", "AC"));
        }
        // Save and delete share one path: both require every field to be filled and both send the
        // whole row.
        if ((v.equals(btnGuardar)) || v.equals(btn_eliminar) ) {

            //OCULTAR EL TECLADO
            View vs = getCurrentFocus();
            if (vs != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(vs.getWindowToken(), 0);
            }

            String tipo = spnTipo.getSelectedItem().toString();
            String clave = etClave.getText().toString();
            String descripcion = etDescricpion.getText().toString();
            String cantidad = etCantidad.getText().toString();
            String precio = etPrecio.getText().toString();
            error = "";

            // Each failed check overwrites error, so the message shown comes from the last failing
            // check in this order. Example: with clave and precio both empty, the toast reads "La
            // Clave no puede ir vacia.".
            if (precio.compareTo("")==0)
            {
                error = "El Precio no puede ir vacio.";
            }
            if (cantidad.compareTo("")==0)
            {
                error = "La Cantidad no puede ir vacia.";
            }
            if (descripcion.compareTo("")==0)
            {
                error = "La Descripcion no puede ir vacia.";
            }
            if (clave.compareTo("")==0)
            {
                error = "La Clave no puede ir vacia.";
            }
            if (error.compareTo("") == 0)
            {
                // Only these five fields come from the form. datoAct keeps the row number it was
                // loaded with, so the request addresses that same row.
                datoAct.tipo = tipo;
                datoAct.precio = precio;
                datoAct.cantidad = cantidad;
                datoAct.clave = clave;
                datoAct.descripcion = descripcion;
                // A delete is sent as the same row with status "BO" rather than as a separate
                // request. A save sends "AC" again, also after a delete that failed.
                if (v.equals(btn_eliminar))
                {
                    datoAct.status = "BO";
                }
                else
                {
                    datoAct.status = "AC";
                }
                // Serializes the row together with the company, agency, diagnosis folio and login
                // user.
                String contenido = datoAct.toJSON(empresa, agencia , pres.continuacionFolio2,usuario);
                iaDetalleDiagnostico(contenido);
            }else{
                Toast.makeText(getApplicationContext(), "Error: " + error, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void crearDatosFake() {
        detalle = new ArrayList<>();
        detalle.add(new RefaOper("Presupuesto", "11", "12", "13", "14"));
        detalle.add(new RefaOper("Refaccion 2", "21", "22", "23", "24"));
        detalle.add(new RefaOper("Presupuesto", "31", "32", "33", "34"));
        detalle.add(new RefaOper("Refaccion", "41", "42", "43", "44"));
        detalle.add(new RefaOper("Presupuesto", "51", "52", "53", "54"));
        detalle.add(new RefaOper("Refaccion", "61", "62", "63", "64"));
        detalle.add(new RefaOper("Presupuesto", "71", "72", "73", "74"));
        detalle.add(new RefaOper("Refaccion", "81", "82", "83", "84"));

        adapter = new RefaOperAdapter(detalle,getApplicationContext(),this);
        rvOperRefa.setAdapter(adapter);
    }

    /**
     * Fetches the diagnosis rows with a GET and replaces both list and adapter, so repeated calls
     * show the latest server state rather than appending.
     */
    private void getDiagnosticos() {

        String url = server + "/IpadFor/GetDetalleDiagnostico.aspx?empID="+empresa + "&ageID="+agencia+"&diagnostico="+pres.continuacionFolio2;
        // A fresh list for each call; the callback fills it and then wraps it in a new adapter.
        detalle = new ArrayList<>();
        Log.d("hola",url);
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        try {
                            // Parsing json array response
                            jsonResponse = "";
                            for (int i = 0; i < response.length(); i++) {
                                //ESTO ES PARA CADA REGISTRO
                                JSONArray respJO = new JSONArray(response.get(i).toString());
                                detalle.add(
                                        new RefaOper(
                                                ""+(String) respJO.get(5), ""+(String) respJO.get(1),""+(String) respJO.get(3),
                                                ""+(String) respJO.get(4), ""+(String) respJO.get(2),""+(String) respJO.get(0),
                                                ""+(String) respJO.get(6)
                                        ));
                            }
                            adapter = new RefaOperAdapter(detalle,getApplicationContext(),act);
                            rvOperRefa.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse error shows a toast and leaves the list on screen as it was,
                            // because the adapter is replaced only after the loop completes.
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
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
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Sends one row as URL-encoded JSON in the query string of a GET, then handles the per-item
     * status reply.
     */
    private void iaDetalleDiagnostico(String contenido) {

        // The row JSON travels URL-encoded in the query string.
        String url;
        try {
            url = server + "/IpadFor/IADetalleDiagnostico.aspx?contenido="+URLEncoder.encode(contenido, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new RuntimeException(e);
        }
        // All three buttons stay disabled while the request is pending, so the same row cannot be
        // sent twice; both callbacks turn them back on.
        btnGuardar.setEnabled(false);
        btn_eliminar.setEnabled(false);
        btnNuevo.setEnabled(false);
        Log.d("hola" ,url);
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // Re-enabled here, delete included, before the reply is checked. An "OK"
                        // item then disables delete again when it resets the form.
                        btnGuardar.setEnabled(true);
                        btn_eliminar.setEnabled(true);
                        btnNuevo.setEnabled(true);
                        try {
                            // Parsing json array response
                            jsonResponse = "";
                            for (int i = 0; i < response.length(); i++) {
                                //ESTO ES PARA CADA REGISTRO
                                JSONArray respJO = new JSONArray(response.get(i).toString());
                                String estatus = respJO.get(0).toString();
                                // The first value of each reply item is its status. "OK" clears
                                // the form to a blank entry and reloads the list, and every "OK"
                                // item triggers its own reload. Any other value is shown as the
                                // error text.
                                if (estatus.compareTo("OK") == 0)
                                {
                                    selctDatos(new RefaOper("", "", "", "", "", "0", "AC"));
                                    btn_eliminar.setEnabled(false);
                                    getDiagnosticos();
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), "Error "+ respJO.get(0).toString(), Toast.LENGTH_LONG).show();
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the form and datoAct keep what the user entered, so the
                // same click can be retried.
                btnGuardar.setEnabled(true);
                btn_eliminar.setEnabled(true);
                btnNuevo.setEnabled(true);
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Loads a row into the form. Only an "AC" row under an "AC" presupuesto is loaded, and only
     * then does datoAct take it; a rejected row leaves the form and datoAct on the row shown.
     */
    public void selctDatos(RefaOper datoAct)
    {
        if (datoAct.status.compareTo("AC") == 0 && pres.status.compareTo("AC") == 0)
        {
            this.datoAct = datoAct;
            etDescricpion.setText(datoAct.descripcion);
            etPrecio.setText(datoAct.precio);
            etCantidad.setText(datoAct.cantidad);
            etClave.setText(datoAct.clave);
            setIndice(datoAct.tipo);
            // A blank new entry (renglon "0") has nothing to delete.
            btn_eliminar.setEnabled(datoAct.renglon.compareTo("0") != 0);
            // A loaded row keeps its type: the spinner is locked for any row other than "0", and
            // only a blank entry can choose OPERACION or REFACCION.
            if (datoAct.renglon.compareTo("0")!= 0)
            {
                spnTipo.setEnabled(false);
            }else
            {
                spnTipo.setEnabled(true);
            }
        }else
        {
            Toast.makeText(getApplicationContext(),"No Puedes modificar este registro", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Selects the spinner entry whose text equals comparacion by a linear scan. A later match
     * overwrites an earlier one, and no match leaves index 0. Example: "REFACCION" selects 1,
     * while the blank entry's "" selects 0, OPERACION.
     */
    public void setIndice(String comparacion)
    {
        if (lista.size() > 0)
        {
            int contador = 0;
            int indice = 0;
            for (String dato : lista)
            {
                if (dato.compareTo(comparacion) == 0)
                {
                    indice = contador;
                }
                contador++;
            }
            spnTipo.setSelection(indice);
        }
    }

}
