/*
 * Shows a material order: its header fields and a list of material lines, fetched from the server
 * in that order. onCreate reads the folio, orseFolio and prefijo extras and the server and company
 * from the "datos" preferences, then calls getEncabezado. Only after the header reply parses does
 * getEncabezado fill the text views and call getDetalleMaterial with the same values. That second
 * reply is appended to detalleMaterials, behind a caption row, and handed to a new adapter. Errors
 * from either request are only logged, and a failed header stops the detail load.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.syreza.globaldmsrfid4.DetallesMaterialAdapter;
import com.syreza.globaldmsrfid4.Models.DetalleMaterial;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class RecepcionMaterial extends AppCompatActivity{

    ArrayList<DetalleMaterial> detalleMaterials;
    DetallesMaterialAdapter adapter;
    RecyclerView rv_ordenmateriales;
    /**
     * Views are paired as label and value; only the views ending in "tx" receive server data.
     */
    TextView tx_noOrden,tx_noOrdentx,tx_requisicion,tx_requisiciontx,tx_fecha,tx_fechatx,tx_almacen,tx_almacentx,nombreClientetx,nombreCliente,tx_tipoOrden,tx_tipoOrdentx;
    private RecyclerView.LayoutManager layoutManager;
    String folio,orseFolio,orsePrefijo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recepcion_material);
        //encabezado orden de material
        tx_noOrden = findViewById(R.id.tx_noOrden);
        tx_noOrdentx = findViewById(R.id.tx_noOrdentx);
        tx_requisicion = findViewById(R.id.tx_requisicion);
        tx_requisiciontx = findViewById(R.id.tx_requisiciontx);
        tx_fecha = findViewById(R.id.tx_fecha);
        tx_fechatx = findViewById(R.id.tx_fechatx);
        tx_almacen = findViewById(R.id.tx_almacen);
        tx_almacentx = findViewById(R.id.tx_almacentx);
        nombreClientetx = findViewById(R.id.nombreClientetx);
        nombreCliente = findViewById(R.id.nombreCliente);
        tx_tipoOrden = findViewById(R.id.tx_tipoOrden);
        tx_tipoOrdentx = findViewById(R.id.tx_tipoOrdentx);
        //recyclerview de materiales
        rv_ordenmateriales = findViewById(R.id.rv_ordenmateriales);
        rv_ordenmateriales.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rv_ordenmateriales.setLayoutManager(layoutManager);
        folio=getIntent().getStringExtra("folio");
        orseFolio=getIntent().getStringExtra("orseFolio");
        orsePrefijo=getIntent().getStringExtra("prefijo");
        // Created once per activity, so the single detail reply adds exactly one caption row.
        detalleMaterials = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences("datos", MODE_PRIVATE);
        // A "/" is appended to the server so both request methods can add the page name directly.
        getEncabezado(sharedPreferences.getString("server", "") + "/", sharedPreferences.getString("idEmpresa", ""), folio, orseFolio, orsePrefijo);


    }

    /**
     * The header reply's query values are appended as given; the prefix travels as "prefijo" here
     * but as "orsePrefijo" in the detail request.
     */
    public void getEncabezado(String url, String empId, String folio, String orseFolio, String prefijo) {
        String finalUrl = url+"GetEncabezadoOrden.aspx?empID="+empId+"&folio="+folio+"&orseFolio="+orseFolio+"&prefijo="+prefijo;

        JsonArrayRequest request = new JsonArrayRequest(finalUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                //valores del encabezado de la orden
                String tipoOrdenClave="",tipoOrdenNombre="",noOrden="",requisicion="",fecha="",almacen="",cliente="";
                try {
                    // Every row is read in full, but only the last row's values reach the views.
                    // An empty reply leaves every value "" and still loads the detail. A row
                    // shorter than 27 columns makes getString throw, which skips both the view
                    // update and the detail load.
                    for (int i=0; i< response.length(); i++){
                        JSONArray dato = new JSONArray(response.get(i).toString());
                        tipoOrdenClave =  dato.getString(0);
                        tipoOrdenNombre =         dato.getString(1);
                        String VIN =               dato.getString(2);
                        String CTA =               dato.getString(3);
                        noOrden =         dato.getString(4);
                        String notas =             dato.getString(5);
                        requisicion =            dato.getString(6);
                        String costo =             dato.getString(7);
                        String folioEdoCuenta =    dato.getString(8);
                        fecha =             dato.getString(9);
                        almacen =        dato.getString(10);
                        String enviar =             dato.getString(11);
                        // Column 12 is the client shown in nombreClientetx; columns not copied
                        // outside the loop are read but not displayed.
                        cliente =          dato.getString(12);
                        String repgpo =            dato.getString(13);
                        String repcve =            dato.getString(14);
                        String repnom =            dato.getString(15);
                        String razonSocial =       dato.getString(16);
                        String direccion =         dato.getString(17);
                        String numExt =            dato.getString(18);
                        String numInt =            dato.getString(19);
                        String pob =               dato.getString(20);
                        String estad =             dato.getString(21);
                        String municipio =         dato.getString(22);
                        String pais =              dato.getString(23);
                        String cp =                dato.getString(24);
                        String colonia =           dato.getString(25);
                        String telefono =          dato.getString(26);
                    }
                    //llenar datos del encabezado de la orden
                    tx_noOrdentx.setText(noOrden);
                    tx_requisiciontx.setText(requisicion);
                    tx_fechatx.setText(fecha);
                    tx_almacentx.setText(almacen);
                    nombreClientetx.setText(cliente);
                    // The type is shown as its key and name joined by one space; when both are
                    // empty this is a single space.
                    tx_tipoOrdentx.setText(tipoOrdenClave+" "+tipoOrdenNombre);
                    //cargar detalle de la orden
                    getDetalleMaterial(url,empId,folio,orseFolio,prefijo);
                } catch (JSONException e) {
                    Log.e("Error:",e.getMessage()+"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error:",error.getMessage()+"");
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request);

    }
    /**
     * Appends a caption row and then one DetalleMaterial per reply row, passing 21 values in the
     * constructor's order.
     */
    public void getDetalleMaterial(String url, String empId, String folio, String orseFolio, String orsePrefijo){
        String urlDetalle = url+"GetDetalleMaterial.aspx?empID="+empId+"&folio="+folio+"&orseFolio="+orseFolio+"&orsePrefijo="+orsePrefijo;
        JsonArrayRequest request = new JsonArrayRequest(urlDetalle, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // The caption strings occupy the constructor positions that data rows use for
                    // cantidad1, cantidad2, unidad, fecha_cambio and tipodisposicion, so the
                    // adapter can draw this first item as column titles.
                    detalleMaterials.add(new DetalleMaterial("","","","","","","","","","Orden N°","Cantidad","Precio/Unitario","","","Importe","Descripcion","","","","",""));
                    for (int i=0; i< response.length(); i++) {
                        // Each reply element is an array of at least 23 columns (indexes 0 to 22);
                        // a shorter row throws and ends the loop.
                        JSONArray dato = new JSONArray(response.get(i).toString());
                        String tipo =dato.getString(0);
                        String prefijo =dato.getString(1);
                        // The local folio shadows the parameter and the field of that name;
                        // neither is changed here.
                        String folio =dato.getString(2);
                        String status =dato.getString(3);
                        String fecha =dato.getString(4);
                        String nuevopart =dato.getString(5);
                        String nuevodesc  =dato.getString(6);
                        String reparadopart =dato.getString(7);
                        String reparadodesc =dato.getString(8);
                        String cantidad1 =dato.getString(9);
                        String cantidad2 =dato.getString(10);
                        String unidad =dato.getString(11);
                        String refpedido =dato.getString(12);
                        String usuario =dato.getString(13);
                        String fecha_cambio =dato.getString(14);
                        String tipodisposicion =dato.getString(15);
                        String costo_rep_part =dato.getString(16);
                        // columns 17 and 18 are skipped
                        String costo_tiempo =dato.getString(19);
                        String folio_orse =dato.getString(20);
                        String campo21 =dato.getString(21);
                        String campo22 =dato.getString(22);
                        //save data
                        detalleMaterials.add(new DetalleMaterial(tipo,prefijo,folio,status,fecha,nuevopart,nuevodesc,reparadopart,reparadodesc,cantidad1,cantidad2,unidad,refpedido,usuario,fecha_cambio,tipodisposicion,costo_rep_part,costo_tiempo,folio_orse,campo21,campo22));
                    }
                    // The adapter is set only after the whole loop succeeds; on a parse error the
                    // rows already added stay in the list but nothing is shown.
                    adapter = new DetallesMaterialAdapter(detalleMaterials);
                    rv_ordenmateriales.setAdapter(adapter);
                } catch (JSONException e) {
                    Log.e("error:",e.getMessage()+"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed detail request is only logged, so the header stays visible with an
                // empty list.
                Log.d("err: ",error.getMessage()+"");
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
}
