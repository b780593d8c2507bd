/*
 * Shows a technician the list of service orders fetched from the server and opens a selected order
 * in OrderDetailActivity. onCreate reads the server address, company, agency, advisor and user
 * name from the "datos" preferences, then starts two Volley requests: one sets the static
 * excellence flag, the other fills seventeen parallel string lists. CustomAdapter draws rows from
 * those lists, and hidepDialog refreshes it once the order response arrives. An order opens only
 * if its status is "AR" or no order in the list has status "AR"; otherwise a warning dialog is
 * shown. The options menu offers logout and reload.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TechnicianActivity extends AppCompatActivity {
    /**
     * Tag used by the Log and VolleyLog calls in getListaOrdenes.
     */
    private static String TAG = "LoginActivity";
    private String server;
    /**
     * Static, so its value belongs to the class and outlives this instance; it is set from
     * preferences in onCreate.
     */
    public static String idEmpresa;
    private String idAgencia;
    private String asesor;
    private ListView listView;
    private ProgressDialog pDialog;
    /**
     * Parallel lists: index i in every list describes the same order, so entries must always be
     * added in one pass per row, as getListaOrdenes does.
     */
    ArrayList<String> folios = new ArrayList<>();
    ArrayList<String> estatus = new ArrayList<>();
    ArrayList<String> ordenes = new ArrayList<>();
    ArrayList<String> series = new ArrayList<>();
    ArrayList<String> listaPlacas = new ArrayList<>();
    ArrayList<String> listaModelos = new ArrayList<>();
    ArrayList<String> descripciones = new ArrayList<>();
    ArrayList<String> fechaInicio = new ArrayList<>();
    ArrayList<String> razonSocial = new ArrayList<>();
    ArrayList<String> color = new ArrayList<>();
    ArrayList<String> modelo = new ArrayList<>();
    ArrayList<String> observaciones = new ArrayList<>();
    ArrayList<String> fechaEntrega = new ArrayList<>();
    ArrayList<String> prefijo = new ArrayList<>();
    ArrayList<String> renglon = new ArrayList<>();
    /**
     * Filled from row index 15 when present, otherwise "NA".
     */
    ArrayList<String> tiorClaves = new ArrayList<>();
    /**
     * Filled from row index 16 when present, otherwise "SIN"; shown in each row as "(NT: ...)".
     */
    ArrayList<String> numTorres = new ArrayList<>();

    private CustomAdapter customAdapter;

    /**
     * Static flag set by getExcellence; it is true only when the server's first value is "1".
     */
    static Boolean excellence = false;

    @Override
    /** Metodo implementado para agregar un menu de opciones a la Activity */
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options, menu);

        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    /** Metodo implementado para especificar que hace cada opcion del menu */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.cerrar_sesion:
                //Aqui procesaremos el cerrar sesion
                SharedPreferences preferences=getSharedPreferences("datos", Context.MODE_PRIVATE);
                // commit writes synchronously, so the stored user name is gone before
                // LoginActivity starts; this activity is not finished and stays on the back stack.
                preferences.edit().remove("nomUsuario").commit();
                //Pasamos android a la aplicacion principal
                Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                break;

            case R.id.update:
                //Aqui procesaremos la opcion de actualizar el layout
                //Primero limpiamnos los arrays
                folios = new ArrayList<>();
                estatus = new ArrayList<>();
                ordenes = new ArrayList<>();
                series = new ArrayList<>();
                listaPlacas = new ArrayList<>();
                listaModelos = new ArrayList<>();
                descripciones = new ArrayList<>();
                fechaInicio = new ArrayList<>();
                razonSocial = new ArrayList<>();
                color = new ArrayList<>();
                modelo = new ArrayList<>();
                observaciones = new ArrayList<>();
                fechaEntrega = new ArrayList<>();
                prefijo = new ArrayList<>();
                renglon = new ArrayList<>();
                tiorClaves = new ArrayList<>();
                numTorres = new ArrayList<>();

                // The request is asynchronous. generaListView therefore binds an adapter to the
                // still-empty lists, and the rows appear when hidepDialog calls
                // notifyDataSetChanged in the response callback.
                getListaOrdenes();
                generaListView();
                break;
        }
        // The superclass result is returned for every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technician);
        // Reset on every creation so a stale true is not kept until getExcellence answers.
        excellence = false;


        //ASIGNAMOS LOS VALORES NECESARIOS PARA EL FUNCIONAMIENTO DEL ACTIVITY
        SharedPreferences datosRecuperados=getSharedPreferences("datos", Context.MODE_PRIVATE);

        // Missing keys default to the empty string. These four values are concatenated into both
        // request URLs, so they must be read before getExcellence and getListaOrdenes run.
        server = datosRecuperados.getString("server", "");
        idEmpresa = datosRecuperados.getString("idEmpresa", "");
        idAgencia = datosRecuperados.getString("idAgencia", "");
        asesor = datosRecuperados.getString("asesor", "");

        String myUsuario = datosRecuperados.getString("nomUsuario", "");

        setTitle(myUsuario);

        getExcellence();

        //USO DE LA CLASE PROGRESSDIALOG
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it while the order request is pending.
        pDialog.setCancelable(false);

        //LLAMAMOS AL METODO QUE RECUPERA LA INFORMACION E ITEMS
        //DESDE BASE DE DATOS Y LA MUESTRA EN LA LISTA
        getListaOrdenes();

        listView=findViewById(R.id.listView);
        generaListView();

    }

    //Metodo para generar el listView
    public void generaListView()
    {
        // A new adapter and listener are created on each call: from onCreate, from onResume and
        // after a reload.
        customAdapter=new CustomAdapter();
        listView.setAdapter(customAdapter);

       // Solo se abre la orden si esta en curso o si no hay otra en curso
       listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           @Override
           public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // An order with status "AR" always opens. Any other order opens only when no row
               // has "AR", so at most the running order can be worked on while one exists.
               if (estatus.get(position).equals("AR")){
                   Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                   intent.putExtra("orden", ordenes.get(position));//Orden
                   intent.putExtra("fechaInicio", fechaInicio.get(position));//fechaInicio
                   intent.putExtra("razonSocial", razonSocial.get(position));//razonSocial
                   intent.putExtra("serie", series.get(position));//serie
                   intent.putExtra("placa", listaPlacas.get(position));//placa
                   intent.putExtra("color", color.get(position));//color
                   intent.putExtra("modelo", listaModelos.get(position));//modelo
                   intent.putExtra("descripcion", descripciones.get(position));//descripcion
                   intent.putExtra("fechaEntrega", fechaEntrega.get(position));//fecha Entrega
                   intent.putExtra("prefijo", prefijo.get(position));//prefijo
                   intent.putExtra("renglon", renglon.get(position));//renglon
                   intent.putExtra("folio", folios.get(position));//folio
                   intent.putExtra("estatus", estatus.get(position));//estatus
                   intent.putExtra("tiorClave", tiorClaves.get(position));//TIOR
                   intent.putExtra("numTorre", numTorres.get(position));//Numero Torre
                   startActivity(intent);
               }else{
                   // Counts the "AR" rows. For example, statuses AS, PA, AS give 0, so the tapped
                   // order opens; AS, AR, PA give 1, so the dialog is shown.
                   int cont = 0;
                   for (int i = 0; i < estatus.size(); i++){
                       if (estatus.get(i).equals("AR")){
                           cont++;
                       }

                   }

                   if (cont == 0){
                       Intent intent = new Intent(getApplicationContext(), OrderDetailActivity.class);
                       intent.putExtra("orden", ordenes.get(position));//Orden
                       intent.putExtra("fechaInicio", fechaInicio.get(position));//fechaInicio
                       intent.putExtra("razonSocial", razonSocial.get(position));//razonSocial
                       intent.putExtra("serie", series.get(position));//serie
                       intent.putExtra("placa", listaPlacas.get(position));//placa
                       intent.putExtra("color", color.get(position));//color
                       intent.putExtra("modelo", listaModelos.get(position));//modelo
                       intent.putExtra("descripcion", descripciones.get(position));//descripcion
                       intent.putExtra("fechaEntrega", fechaEntrega.get(position));//fecha Entrega
                       intent.putExtra("prefijo", prefijo.get(position));//prefijo
                       intent.putExtra("renglon", renglon.get(position));//renglon
                       intent.putExtra("folio", folios.get(position));//folio
                       intent.putExtra("estatus", estatus.get(position));//estatus
                       intent.putExtra("tiorClave", tiorClaves.get(position));//TIOR
                       intent.putExtra("numTorre", numTorres.get(position));//Numero Torre
                       startActivity(intent);
                   }else{
                       // Only informs the user; its OK button does nothing beyond closing the
                       // dialog.
                       onCreateDialog();
                   }
               }

           }
       });

    }

    @Override
    public void onBackPressed() {
        // Launching the home screen sends the app to the background instead of finishing this
        // activity, so Back never returns to LoginActivity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Builds and shows a one-button warning that another operation is running and must be finished
     * or stopped first.
     */
    public void onCreateDialog() {
        // 1. Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // 2. Chain together various setter methods to set the dialog characteristics
        builder.setTitle("¡CUIDADO!")
                .setMessage("Tienes otra operación en ejecución, deberás terminala o detenerla primero")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 3. Get the AlertDialog from create()
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    //METODO PARA RECUPERACION DE LA INFO DE LA DB Y MUESTRA EN EN LISTVIEW RECOLECTANDO LA INFO
    public void getListaOrdenes(){

        showpDialog();

        // Parameters are appended without encoding, so the preference values are used exactly as
        // stored.
        String url=server + "/GetListaOrdenes.aspx?idEmpresa=" + idEmpresa + "&idAgencia=" + idAgencia + "&asesor=" + asesor;
        Log.d("getListOrde", url);
        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        // Each element of the response is itself an array describing one order. It
                        // is converted to text and parsed again as a JSONArray.
                        for (int i = 0; i<response.length(); i++ ){
                            try {
                                JSONArray detalleLista = new JSONArray(response.get(i).toString());
                                // A row short of the 15 required fields is refused before any
                                // list gets an entry.
                                if (detalleLista.length() < 15)
                                    throw new JSONException("Row " + i + " has " + detalleLista.length() + " of 15 fields");
                                folios.add(detalleLista.get(0).toString());
                                estatus.add(detalleLista.get(1).toString());
                                ordenes.add(detalleLista.get(2).toString());
                                series.add(detalleLista.get(3).toString());
                                listaPlacas.add(detalleLista.get(4).toString());
                                listaModelos.add(detalleLista.get(5).toString());
                                descripciones.add(detalleLista.get(6).toString());
                                fechaInicio.add(detalleLista.get(7).toString());
                                razonSocial.add(detalleLista.get(8).toString());
                                color.add(detalleLista.get(9).toString());
                                modelo.add(detalleLista.get(10).toString());
                                observaciones.add(detalleLista.get(11).toString());
                                fechaEntrega.add(detalleLista.get(12).toString());
                                prefijo.add(detalleLista.get(13).toString());
                                renglon.add(detalleLista.get(14).toString());
                                // Rows may have 15, 16 or 17 fields. A 16-field row gets its
                                // tiorClave from index 15 and numTorre "SIN".
                                if (detalleLista.length() > 15)
                                    tiorClaves.add(detalleLista.get(15).toString());
                                else
                                    tiorClaves.add("NA");
                                if (detalleLista.length() > 16)
                                    numTorres.add(detalleLista.get(16).toString());
                                else
                                    numTorres.add("SIN");

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getApplicationContext(),
                                        "Error: " + e.getMessage(),
                                        Toast.LENGTH_LONG).show();
                                // Stops at the first bad row. Rows parsed before it stay in the
                                // lists and are still shown.
                                break;
                            }
                        }

                        //AQUI LLAMAMOS AL ADAPTER PARA LA MUESTRA EN DISPLAY DE LA INFO RECUPERADA

                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the lists keep whatever they held, and hidepDialog
                // still closes the dialog and refreshes the list.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                hidepDialog();
            }
        });

        // 15000 ms timeout with zero retries, so a slow server yields one error and no repeated
        // request.
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy( 15000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsArrayRequest);


    }


    /** METODO PERSONALIZADO PARA MOSTRAR LOS DATOS DE LA OPERACION EN UN ADAPTER*/
    class CustomAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // The row count comes from ordenes. This relies on all the parallel lists having equal
            // length.
            return ordenes.size();
        }

        @Override
        public Object getItem(int i) {
            // Neither item nor id is used; clicks are resolved by position against the lists.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row view is inflated for every call; the recycled view argument is ignored.
            View vista=getLayoutInflater().inflate(R.layout.ordenes_layout, null);

            TextView noOrden, noSerie, placas, modelo, descrip, descrip_titulo;
            ImageView iconStatus;

            noOrden=vista.findViewById(R.id.noOrden);
            noSerie=vista.findViewById(R.id.noSerie);
            placas=vista.findViewById(R.id.placas);
            modelo=vista.findViewById(R.id.modelo);
            descrip=vista.findViewById(R.id.descrip);
            descrip_titulo=vista.findViewById(R.id.descrip_titulo);
            iconStatus=vista.findViewById(R.id.iconStatus);


            // "AR" is blue, "AS" green and "PA" red. Any other status keeps the icon defined in
            // the layout.
            if(estatus.get(i).equals("AR")){
                iconStatus.setImageResource(R.drawable.azul_75);
            }

            if(estatus.get(i).equals("AS")){
                iconStatus.setImageResource(R.drawable.verde_75);
            }

            if(estatus.get(i).equals("PA")){
                iconStatus.setImageResource(R.drawable.rojo);
            }


            // The order number is the prefix followed by the folio, e.g. prefijo "OS" and folio
            // "123" show "OS123".
            noOrden.setText(prefijo.get(i) + folios.get(i));
            noSerie.setText(" " + series.get(i));
            // For example, plate "ABC123" with no tower field shows "ABC123 (NT: SIN)".
            placas.setText(listaPlacas.get(i) + " (NT: " + numTorres.get(i) + ")");
            modelo.setText(listaModelos.get(i));
            // The leading spaces indent the description inside the row text.
            descrip.setText("               " + descripciones.get(i));


            return vista;
        }

    }

    // METODOS PARA EL CONTROL DE LA VENTANA PROGRESSDIALOG
    private void showpDialog() {
        // The check avoids calling show on a dialog that is already visible, as happens when a
        // reload starts while a request is pending.
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }

        // Called from both Volley callbacks, so the list is redrawn after either success or
        // failure.
        customAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume(){
        super.onResume();

        // Also runs right after onCreate, and again each time the user returns from
        // OrderDetailActivity.
        generaListView();
    }

    public void getExcellence(){
        // Uses the company id only; idEmpresa must already be read from preferences.
        String url = server + "/IpadFor/EsExellence.aspx?empID=" + idEmpresa;

        JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try{
                            // Only the first value of the first inner array is read; the rest of
                            // the response is ignored.
                            JSONArray parameters = (JSONArray) response.get(0);
                            String esExcellence = parameters.getString(0);

                            // Any value other than "1" sets the flag to false.
                            if (esExcellence.equals("1")){
                                excellence = true;
                            }else{
                                excellence = false;
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so a failed request leaves excellence at the false set in
            // onCreate.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        AppController.getInstance().addToRequestQueue(jsArrayRequest);
    }


}
