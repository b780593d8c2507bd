/*
 * Shows, edits and saves a quality-audit checklist for one service order, identified by the prefix
 * and folio passed in the launching intent. onCreate reads the connection and company settings and
 * then starts a chain of Volley calls: GetMecanicos, then GetTitulos, then GetValores, whose last
 * callback builds the form in crearVista2. Each step needs the previous step's data, so the form
 * appears only after all three succeed. The shared auditorias list holds one title and one string
 * value per position. The form rows write into it as the user taps or types, and JSON turns it
 * into the row that InsertaAudCalidad sends. Printing asks the server for a PDF path and opens it,
 * and tapping the signature image opens PaintFirma, while onResume reloads that image without
 * caching.
 */
package com.syreza.globaldmsrfid4.Activities.AudCalidad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.syreza.globaldmsrfid4.Activities.PaintFirma;
import com.syreza.globaldmsrfid4.Multipuntos.Item_ImageView;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;
import com.google.android.material.textfield.TextInputEditText;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AudCalidadActivity extends AppCompatActivity {

    /**
     * Static, so the picker's OK button and its dialog belong to the class rather than to one
     * screen; each onCreate replaces them with the newest activity's views.
     */
    public static Button btn_ok;
    /**
     * Static mechanic id and name. setMecanico writes both, CrearVista writes nombreMeca from a
     * matched id, and JSON overwrites nombreMeca with the text shown in etMecanico.
     */
    public static String idMeca, nombreMeca;
    AdapterAudCalidad adapter;
    /**
     * Item_3RadioButton list built by GetTitulosAudCalidad; it uses the same positions as
     * auditorias but holds int values plus a second text value.
     */
    ArrayList<Item_3RadioButton> audCalidad;
    RecyclerView rvAudCalidad;
    /**
     * Items for AdapterAudCalidad. The list is created once in onCreate and CrearVista only
     * appends to it.
     */
    List<Item> items;
    private Handler handler;
    private LinearLayout parentLinearLayout;
    /**
     * Read from the "datos" preferences in onCreate and placed into every request and image URL; a
     * missing key reads as "", which leaves that part of the URL empty.
     */
    String server = "";
    String idEmpresa = "";
    String idAgencia = "";
    /**
     * Order prefix and folio from the intent extras; they name the order in the toolbar, in every
     * request URL and in the signature image path.
     */
    String folio,prefijo;
    String user = "";
    String idMeca2 = "";
    /**
     * Mechanic id sent at row position 5. JSON sets it by looking up the shown name and otherwise
     * leaves whatever value it already held.
     */
    String claveMeca;
    /**
     * Assigned by crearVista2 and null before the form exists, so JSON can only run after the
     * loading chain has finished.
     */
    TextInputEditText etMecanico;
    Toolbar toolbarAU;
    ImageButton btn_guardarAC, btn_imprimirAC, btn_enviarAC, btn_salirAC;
    Dialog dialogMeca;
    /**
     * Core model. Positions 6 to 55 hold checklist answers as string codes, and 57 to 62 hold free
     * text, the mechanic id and the date. GetTitulos builds it, GetValores fills it, the row
     * listeners change it, and validar and JSON read it.
     */
    private ArrayList<Auditoria> auditorias;
    /**
     * Static pickers, read by the static obtenerFecha whenever the OK button is pressed.
     */
    private static DatePicker datePicker;
    private static TimePicker timePicker;
    public static Dialog dateTimePicker;
    /**
     * Assigned by crearVista2; validar treats a null value here as a form that has not been built.
     */
    TextInputEditText etFecha;
    RecyclerView rv_general;
    AdapterMecanico adapterMecanico;
    /**
     * Parallel lists from GetMecanicos: entry k of idMecanico belongs to entry k of
     * nombreMecanicos, and every id-to-name and name-to-id lookup in this class relies on that
     * pairing.
     */
    List<String> nombreMecanicos;
    List<String> idMecanico;
    /**
     * Collects validar's messages, one per line, for the dialog that guardarAC shows when
     * validation fails.
     */
    String errorVal = "";
    private ImageView img_firma_tecnico;

    private String urlFirma;
    private String urlFirma2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aud_calidad);

        //Inicialización de componentes.
        claveMeca = "";
        toolbarAU = findViewById(R.id.toolbarAU);
        // Mechanic picker dialog. Its RecyclerView receives a new AdapterMecanico each time the
        // mechanic field is tapped, so the dialog shows no list until that field has been tapped
        // once.
        dialogMeca = new Dialog(this);
        dialogMeca.setContentView(R.layout.pop_general);
        rv_general = dialogMeca.findViewById(R.id.rv_general);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_general.setLayoutManager(linearLayoutManager);

        // Container into which crearVista2 appends every header and row in display order.
        parentLinearLayout = findViewById(R.id.linearLayoutMulti);

        audCalidad = new ArrayList<>();
        items = new ArrayList<>();

        // getExtras() is used without a check, so the activity must be started with extras;
        // missing keys fall back to "", which then also goes into the URLs and the title.
        prefijo = getIntent().getExtras().getString("orsePrefijo", "");
        folio = getIntent().getExtras().getString("orseFolio", "");

        //Titulo
        toolbarAU.setTitleTextColor(getResources().getColor(android.R.color.white));
        // Example: prefix "A" and folio "12" give the title "Orden: A12".
        toolbarAU.setTitle("Orden: " + prefijo + folio);

        //DateTimePicker
        dateTimePicker = new Dialog(this);
        // A single dialog hosts both pickers and the OK button; the date field is tapped to show
        // it and OK to close it.
        dateTimePicker.setContentView(R.layout.pop_datetimepicker);
        datePicker = dateTimePicker.findViewById(R.id.datePicker);
        timePicker = dateTimePicker.findViewById(R.id.timePicker);
        btn_ok = dateTimePicker.findViewById(R.id.btn_ok);
        // The 24-hour view matches obtenerFecha, which writes getHour() as is, from 0 to 23.
        timePicker.setIs24HourView(true);

        handler = new Handler();

        SharedPreferences prefs = getSharedPreferences("datos", Context.MODE_PRIVATE);
        server = prefs.getString("server", "");
        idEmpresa = prefs.getString("idEmpresa", "");
        idAgencia = prefs.getString("idAgencia", "");
        // idMeca2 and user both come from the "asesor" preference; JSON sends user at positions 4
        // and 61.
        idMeca2 = prefs.getString("asesor", "");
        user = prefs.getString("asesor", "");

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker only opens from etFecha's click listener, which crearVista2 sets
                // up, so auditorias and etFecha already exist whenever this runs. The same
                // formatted text goes to index 62 and to the visible field.
                dateTimePicker.dismiss();
                auditorias.get(62).setValor(obtenerFecha());
                etFecha.setText(obtenerFecha());
            }
        });

        btn_guardarAC = findViewById(R.id.btn_guardarAC);
        btn_imprimirAC = findViewById(R.id.btn_imprimirAC);
        btn_enviarAC = findViewById(R.id.btn_enviarAC);
        btn_salirAC = findViewById(R.id.btn_salirAC);

        //Obtener firma.
        img_firma_tecnico = findViewById(R.id.img_firma_tecnico);
        // Tapping the signature opens the drawing screen for this order through goToPaint.
        img_firma_tecnico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToPaint();
            }
        });

        img_firma_tecnico.setVisibility(View.VISIBLE);
        // Example: prefix "A" and folio "12" give
        // <server>/IMG/FIRMA/<idEmpresa>/<idAgencia>/A/12_5.jpg.
        urlFirma2 =  server+"/IMG/FIRMA/" + idEmpresa+"/"+idAgencia+"/"+prefijo+"/"+folio+"_5.jpg";
        // Both the memory and network caches are skipped, so an image replaced on the server shows
        // on the next load; when loading fails, the firmatecnico_2 drawable is shown instead.
        Picasso.get()
                .load(urlFirma2)
                .error(R.drawable.firmatecnico_2)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(img_firma_tecnico);

        // The titles are asked for once the mechanics arrive: crearVista2 and JSON both need
        // idMecanico and nombreMecanicos, which stay null until that response arrives.
        GetMecanicos();
    }

    @Override
    public void onResume() {
        // Runs right after onCreate and again on every return to this screen, for example from
        // PaintFirma or from the PDF viewer, so the image load here picks up a signature that has
        // just been drawn.
        super.onResume();

        // Releases any lock left by bloquearBotones, including after a print request that failed,
        // since that error path only logs.
        desbloquearBotones();
        urlFirma2 =  server+"/IMG/FIRMA/" + idEmpresa+"/"+idAgencia+"/"+prefijo+"/"+folio+"_5.jpg";
        Picasso.get()
                .load(urlFirma2)
                .error(R.drawable.firmatecnico_2)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(img_firma_tecnico);

    }

    /**
     * Alternative titles loader for the item-list form. It calls the same title service as
     * GetTitulos and skips the same positions, but it builds Item_3RadioButton entries with value
     * 0 and passes them to GetValoresAudCalidad.
     */
    private void GetTitulosAudCalidad(String server, final String empresaId) {
        String url = server + "/IpadFor/GetTitulosAudCalidad.aspx?idEmpresa=" + empresaId;
        Log.d("titu",url);

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A response of zero or one element counts as no titles; only a log line is
                // written and nothing further is requested.
                if(response.length()>1){
                    audCalidad = new ArrayList<>();
                    for (int i=0;i<response.length();i++){
                        try {
                            String s = response.getString(i);
                            Log.d("Se añadió ", s);
                            // Response positions 12, 18, 25, 30, 37, 48 and 62 are section titles
                            // and are not stored, so each later entry moves down by the number
                            // skipped before it. For example, response 13 lands at list position
                            // 12 and response 63 at position 56.
                            if(i==12 || i==18 || i==25 || i==30 || i==37 || i==48 || i==62){
                                //Elemento no agregado de auditoria, solo como titulo.
                            }else{
                                audCalidad.add(new Item_3RadioButton(s,0));
                            }
                        } catch (JSONException e) {
                            // A title that cannot be read is also not added, which moves every
                            // later entry down by one more position.
                            Log.e("Error", "" + e.getMessage());
                        }
                    }
                    // The freshly built list is passed along and filled in place by the values
                    // request.
                    GetValoresAudCalidad(server,empresaId,idAgencia,prefijo,folio,audCalidad);
                }else {
                    Log.e("","No hay titulos");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Volley", "" + error.getMessage());
            }
        });

        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Fills audCal in place from the saved audit of this order and then builds the item list with
     * CrearVista. It reads the same response positions as GetValores.
     */
    private void GetValoresAudCalidad(String server,String idEmpresa,String idAgencia,String prefijo,String folio,final ArrayList<Item_3RadioButton> audCal) {
        String url = server + "/IpadFor/GetValoresAudCalidad.aspx?idEmpresa=" + idEmpresa + "&idAgencia=" + idAgencia + "&prefijo=" + prefijo + "&folio=" + folio;
        Log.d("url", url);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                int val = 0;
                if (response.length() > 1) {
                    // List position i reads response position i+1, so answer 6 comes from response
                    // 7 and answer 55 from response 56. getInt also accepts numeric strings; an
                    // entry that is not a number is logged and keeps its 0.
                    for (int i = 6; i < 56; i++) {
                        Item_3RadioButton audCa = audCal.get(i);
                        val = i + 1;
                        try {
                            audCa.setValor(response.getInt(val));
                            Log.d("desc", audCa.getDescripcion());
                            Log.d("valor", response.getInt(val) + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        audCal.get(62).setValor(1);
                        // Text values come from fixed response positions: 2 and 3 go to 57 and 58,
                        // 1 (the mechanic id) to 59, 58 to 60, 57 to 61, and 4 to 62.
                        audCal.get(57).setValor2(response.getString(2));
                        audCal.get(58).setValor2(response.getString(3));
                        audCal.get(59).setValor2(response.getString(1));
                        audCal.get(60).setValor2(response.getString(58));
                        audCal.get(61).setValor2(response.getString(57));
                        audCal.get(62).setValor2(response.getString(4));
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                } else {
                    // With no saved audit, every item is reset to 0, the no-selection code.
                    for (int i = 0; i < audCal.size(); i++) {
                        audCal.get(i).setValor(0);
                    }
                }
                CrearVista(audCal);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("errorVolley: ", "" + error);
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Builds the items for AdapterAudCalidad: a leading image item, the fifty answers from
     * positions 6 to 55 with six section headers placed between them, and then six two-text items
     * for positions 57 to 62.
     */
    private void CrearVista(ArrayList<Item_3RadioButton> audCalidad){
        //Crear Vista de titulos segun la lista.
        items.add(new Item_ImageView(0, "", 0));
        int pos = 0;
        // pos counts answers from 0 while j walks positions 6 to 55, so pos is always j minus 6.
        for(int i=6,j=6;i<56;i++,j++){
            Item_3RadioButton audCal = audCalidad.get(j);
            // A header goes before the answer at pos 6, 11, 17, 21, 27 and 37, that is, at
            // positions 12, 17, 23, 27, 33 and 43, the same section starts that crearVista2 uses.
            // Each header carries the skipped title number (12, 18, 25, 30, 37 or 48) and the
            // description of the answer that follows it.
            if (pos == 6 || pos == 11 || pos == 17 || pos == 21 || pos == 27 || pos == 37) {
                if (pos == 6)
                    items.add(new Item_ImageView(12, audCal.getDescripcion(), 12));
                else if (pos == 11)
                    items.add(new Item_ImageView(18, audCal.getDescripcion(), 18));
                else if (pos == 17)
                    items.add(new Item_ImageView(25, audCal.getDescripcion(), 25));
                else if (pos == 21)
                    items.add(new Item_ImageView(30, audCal.getDescripcion(), 30));
                else if (pos == 27)
                    items.add(new Item_ImageView(37, audCal.getDescripcion(), 37));
                else if (pos == 37)
                    items.add(new Item_ImageView(48, audCal.getDescripcion(), 48));
            }
            items.add(new Item_3RadioButton(audCal.getDescripcion(), audCal.getValor()));
            pos++;
        }

        for(int i=57;i<63;i++){
            Item_3RadioButton audCal = audCalidad.get(i);
            // Position 59 holds a mechanic id. It is shown as the matching name, or as the
            // placeholder text when no id matches, and a match is also stored in the static
            // nombreMeca.
            if(i==59){
                String id = String.valueOf(audCal.getValor2());
                String mecanico="Nombre del mecanico.";
                // Needs idMecanico from GetMecanicos; the break makes the first matching id win.
                for (int j=0;j<idMecanico.size();j++){
                    if(id.equals(idMecanico.get(j))){
                        mecanico = nombreMecanicos.get(j);
                        nombreMeca = nombreMecanicos.get(j);
                        break;
                    }
                }
                items.add(new Item_2Edittext(audCal.getDescripcion(),mecanico));
            }else{
                items.add(new Item_2Edittext(audCal.getDescripcion(),audCal.getValor2()));
            }
        }

        adapter = new AdapterAudCalidad(items, this);
        rvAudCalidad.clearOnChildAttachStateChangeListeners();
        rvAudCalidad.setAdapter(adapter);
    }

    /**
     * Asks the server to generate the audit PDF for this order. The response body is a path, which
     * is appended to server to form the address that mostrarPDF opens.
     */
    private void GetAuditoriaCalidad(String server, String idEmpresa, String idAgencia, String prefijo, String folio) {
        String url = server + "/GeneraPDF/GetAuditoriaCalidad.aspx?idEmpresa=" + idEmpresa + "&idAgencia=" + idAgencia + "&folio=" + folio + "&prefijo=" + prefijo;

        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Example: a body of "/PDF/A12.pdf" becomes "<server>/PDF/A12.pdf"; the body is
                // used as returned, with no check.
                String pdf = server + response;
                Log.d("pdf",pdf);
                mostrarPDF(pdf);
        }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a log entry is written, so the buttons locked by imprimirAC stay
                // unclickable until the next unlock, for example in onResume.
                Log.e("error: ", "" + error.getMessage());
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Unlocks the buttons and hands the address to any app that accepts a browsable VIEW intent
     * for it.
     */
    public void mostrarPDF(String pdf){
        desbloquearBotones();
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse(pdf));
        startActivity(i);
    }

    /**
     * Locks all four buttons before the request so the print cannot be started twice while it
     * runs; mostrarPDF unlocks them once the address arrives.
     */
    public void imprimirAC(View view){
        bloquearBotones();
        //Generar PDF
       GetAuditoriaCalidad(server, idEmpresa, idAgencia, prefijo, folio);
    }

    //Metodo para convertir datos a JSON.
    private String JSON() {
        String json;
        // The mechanic comes from the text of etMecanico, not from position 59 of auditorias, so
        // whatever that field shows decides the id that is sent.
        nombreMeca = etMecanico.getText().toString();
        //Encuentra el id del mecánico segun el nombre.
        for(int k=0;k<nombreMecanicos.size();k++){
            if(nombreMeca.equals(nombreMecanicos.get(k))){
                claveMeca = idMecanico.get(k);
                break;
            }
        }

        // Row layout by position: 0-5 are idEmpresa, idAgencia, folio, prefijo, user and claveMeca.
        // 6 and 7 are the texts at 57 and 58, 8 is the date, and 9 and 10 are empty. 11-60 are the
        // fifty answers for indices 6 to 55, 61 is user again, and 62 is the literal "1". 63 is
        // the text at 61 and 64 the text at 60. That makes 65 entries, and the row is wrapped in
        // an outer array as [[...]]. The positions differ from those GetValores reads, so each
        // side has to be kept in step with its own service.
        JSONArray fila = new JSONArray();
        fila.put(idEmpresa);
        fila.put(idAgencia);
        fila.put(folio);
        fila.put(prefijo);
        fila.put(user);
        fila.put(claveMeca);
        String fechaHora = etFecha.getText().toString();
        Log.d("fecha",fechaHora);
        String fecha = "";
        // Keeps only the date part. obtenerFecha produces "dd/MM/yyyy H:m:00", so day 5, month 3
        // at 9:07 gives "05/03/yyyy 9:7:00", which is cut to "05/03/yyyy". Shorter text sends an
        // empty date, but validar already rejects such text.
        if(fechaHora.length()>=10){
            fecha = fechaHora.substring(0,10);
        }
        fila.put(auditorias.get(57).getValor());
        fila.put(auditorias.get(58).getValor());
        fila.put(fecha);
        fila.put("");
        fila.put("");
        //Agregar las otros valores de los radiobuttons.
        for (int i = 6; i < 56; i++) {
            fila.put(auditorias.get(i).getValor());
        }
        fila.put(user);
        fila.put("1");
        fila.put(auditorias.get(61).getValor());
        fila.put(auditorias.get(60).getValor());
        json = new JSONArray().put(fila).toString();

        Log.d("json",json);
        return json;
    }

    /**
     * Sends the JSON row as the URL-encoded contenido query parameter of a GET request that
     * expects a JSON array back. UTF-8 is a standard Java charset, so the declared exception is
     * not raised for it.
     */
    private void InsertaAudCalidad() throws UnsupportedEncodingException {
        String json = JSON();
        // Encoding keeps the brackets, quotes, commas and spaces in the JSON from breaking the
        // query string; the whole form travels inside the URL.
        String url = server + "/IpadFor/InsertaAudCalidad.aspx?contenido=" + URLEncoder.encode(json, "UTF-8");
        // The dialog cannot be cancelled, so the user waits for the answer. Both listeners dismiss
        // it before they show the result.
        final ProgressDialog pDialog = new ProgressDialog(AudCalidadActivity.this);
        pDialog.setMessage("Guardando... ");
        pDialog.setCancelable(false);
        pDialog.show();

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Any JSON array counts as success and its content is not read; a body that does
                // not parse as a JSON array reaches the error listener instead.
                pDialog.dismiss();
                AlertDialog.Builder dialog = new AlertDialog.Builder(AudCalidadActivity.this);
                dialog.setTitle("Correcto").setMessage("Se guardo correctamente").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The buttons locked by guardarAC are released only when the user confirms
                        // this dialog, on success and on error alike.
                        desbloquearBotones();
                    }
                }).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error: ", "" + error.getMessage());
                pDialog.dismiss();
                AlertDialog.Builder dialog = new AlertDialog.Builder(AudCalidadActivity.this);
                dialog.setTitle("Error").setMessage("Ha ocurrido un error: " + error).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        desbloquearBotones();
                    }
                }).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }
    //Método para validar campos
    public boolean validar(){
        boolean retorno=true;
        errorVal = "";
        // Until crearVista2 has built the form (it sets etFecha) there is nothing to check or
        // save, so that is the only problem reported.
        if (etFecha == null) {
            errorVal += "La auditoria no se ha cargado\n";
            return false;
        }
        String fechaHora = etFecha.getText().toString();
        Log.d("fecha",fechaHora);
        // Catches "0", which GetValores stores when there is no saved audit, and an empty field. A
        // date taken from the picker always has at least 10 characters.
        if(fechaHora.length()<10){
            errorVal+="Captura la fecha\n";
            retorno = false;
        }
        // Only "0" counts as unanswered, so "1", which the revisado button sets on its own,
        // passes. The message numbers items from 1: position 6 is item 1 and position 55 is item
        // 50.
        for(int i=6;i<56;i++) {
            if ("0".equals(auditorias.get(i).getValor())) {
                errorVal+="Selecciona Bien o mal en el indice: "+(i-5)+"\n";
                retorno = false;
            }
        }

        return retorno;
    }

    /**
     * Validates first. On success it locks the buttons and saves; otherwise it lists every problem
     * in one dialog, whose OK also calls desbloquearBotones although nothing was locked on this
     * path.
     */
    public void guardarAC(View view) throws UnsupportedEncodingException {
        if(validar()){
            bloquearBotones();
            InsertaAudCalidad();
        }else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(AudCalidadActivity.this);
            dialog.setTitle("Error").setMessage("Ha ocurrido un error: " + errorVal).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    desbloquearBotones();
                }
            }).show();
        }
    }

    //Obtiene los Mecánicos
    public void GetMecanicos(){
        // First link of the loading chain. Its success callback starts GetTitulos, and its error
        // listener does nothing, so on failure the form is never built.
        String url = server + "/IpadGeneral/GetMecanicos.aspx?idEmpresa="+idEmpresa+"&idAgencia="+idAgencia;

        Log.d("get_c", url);

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // New lists on every response, so a repeated call replaces the lists instead of
                // appending to them.
                nombreMecanicos = new ArrayList<>();
                idMecanico = new ArrayList<>();
                for (int i=0;i<response.length();i++){
                    try {
                        // Each element is itself an array of [id, name]; converting it through
                        // toString also accepts an element sent as a string that holds such an
                        // array. An element that fails to parse is passed over without a log
                        // entry.
                        JSONArray meca =  new JSONArray(response.get(i).toString());
                        idMecanico.add(meca.getString(0));
                        nombreMecanicos.add(meca.getString(1));
                    } catch (JSONException e) {

                    }
                }
                // Titles are requested only now because crearVista2 and JSON both need the two
                // mechanic lists.
                GetTitulos(server,idEmpresa);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    //Asigna el id y el nombre del mecánico.
    public void setMecanico(String id, String nombre){
        // Both fields are public static, so other classes can read the choice without a reference
        // to this activity.
        nombreMeca = nombre;
        idMeca = id;
    }

    //Obtiene el nombre del mecánico.
    public String getMecanico(){
        return nombreMeca;
    }

    //Mostrar Dialog
    public void mostrarDialog(){
        // Shows the dialog as it is; it contains a list only after the mechanic field's click
        // handler has set an adapter.
        dialogMeca.show();
    }

    public void enviarAC(View view){

    }

    public void goSalir(View view){
        desbloquearBotones();
        onBackPressed();
    }

    /**
     * Builds "dd/MM/yyyy H:m:00" from the static pickers. Day and month are padded to two digits,
     * hour and minute are not, and the seconds are always "00". DatePicker months start at 0,
     * hence the +1. Example: day 5, month index 2 at 14:07 gives "05/03/yyyy 14:7:00".
     */
    public static String obtenerFecha(){
        int mes = datePicker.getMonth()+1;
        String dia = (datePicker.getDayOfMonth()<10)?"0"+String.valueOf(datePicker.getDayOfMonth()):String.valueOf(datePicker.getDayOfMonth());
        String mes2 = (mes<10)?"0"+String.valueOf(mes):String.valueOf(mes);
        String anio = String.valueOf(datePicker.getYear());
        String hora = String.valueOf(timePicker.getHour());
        String minutos = String.valueOf(timePicker.getMinute());
        String segundos = "00";

        return dia +"/"+mes2+"/"+anio+" "+hora+":"+minutos+":"+segundos;
    }

    /**
     * setClickable(false) blocks taps but keeps the buttons' look. All four buttons are always
     * locked and unlocked together.
     */
    private void bloquearBotones(){
        btn_guardarAC.setClickable(false);
        btn_imprimirAC.setClickable(false);
        btn_enviarAC.setClickable(false);
        btn_salirAC.setClickable(false);
    }

    private void desbloquearBotones(){
        btn_guardarAC.setClickable(true);
        btn_imprimirAC.setClickable(true);
        btn_enviarAC.setClickable(true);
        btn_salirAC.setClickable(true);
    }

    /**
     * Second link of the chain. It fetches the titles, builds auditorias with empty values and
     * then asks GetValores for this order's saved answers.
     */
    private void GetTitulos(String server, final String empresaId) {
        String url = server + "/IpadFor/GetTitulosAudCalidad.aspx?idEmpresa=" + empresaId;
        Log.d("titu",url);

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // A new list is assigned before the size check, so when there are no titles
                // auditorias is empty, etFecha stays null and validar reports the audit as not
                // loaded.
                auditorias = new ArrayList<Auditoria>();
                if(response.length()>1){
                    for (int i=0;i<response.length();i++){
                        // Same skipped positions as in GetTitulosAudCalidad: response 13 becomes
                        // position 12 and response 69 becomes position 62, so at least 70 titles
                        // are needed for position 62 to exist.
                        if(i==12 || i==18 || i==25 || i==30 || i==37 || i==48 || i==62){
                            //Elemento no agregado de auditoria, solo como titulo.
                        }else{
                            try {
                                auditorias.add(new Auditoria(response.getString(i), ""));
                            } catch (JSONException e) {
                                // A title that fails to read is left out, which moves every later
                                // position down by one more.
                                Log.d("Titulos", "Error = " + e.getMessage());
                            }
                        }
                    }

                    GetValores(server,empresaId,idAgencia,prefijo,folio);

                }else {
                    Log.e("","No hay titulos");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error", "" + error.getMessage());
            }
        });

        AppController.getInstance().addToRequestQueue(request);
    }

    //Volley
    private void GetValores(String server,String idEmpresa,String idAgencia,String prefijo,String folio) {
        // Third link of the chain. It fills auditorias in place from the saved audit and then
        // builds the form; the response is one flat array read by fixed positions.
        String url = server + "/IpadFor/GetValoresAudCalidad.aspx?idEmpresa=" + idEmpresa + "&idAgencia=" + idAgencia + "&prefijo=" + prefijo + "&folio=" + folio;
        Log.d("url", url);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                int val = 0;
                if (response.length() > 1) {
                    // Position i reads response i+1, so answer 6 comes from response 7 and answer
                    // 55 from response 56. A missing entry is logged and leaves that value at "",
                    // the value GetTitulos gave it.
                    for (int i = 6; i < 56; i++) {
                        Auditoria auditoria = auditorias.get(i);
                        val = i + 1;
                        try {
                            auditoria.setValor(response.getString(val));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // The "1" is replaced a few lines down by response position 4, the saved
                        // date. It stays only if an earlier read in this block fails, because the
                        // exception skips the rest of the block.
                        auditorias.get(62).setValor("1");
                        // Mapping: response 2 and 3 go to the texts at 57 and 58, response 1 (the
                        // mechanic id) to 59, response 58 to 60, response 57 to 61, and response 4
                        // to the date at 62.
                        auditorias.get(57).setValor(response.getString(2));
                        auditorias.get(58).setValor(response.getString(3));
                        auditorias.get(59).setValor(response.getString(1));
                        auditorias.get(60).setValor(response.getString(58));
                        auditorias.get(61).setValor(response.getString(57));
                        auditorias.get(62).setValor(response.getString(4));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // With no saved audit every value becomes "0". The answers then show as
                    // unselected and fail validar, and the text rows and the date start out
                    // showing "0".
                    for (int i = 0; i < auditorias.size(); i++) {
                        auditorias.get(i).setValor("0");
                    }
                }

                // The form is built even after a reset, so a new audit can be filled in.
                crearVista2(auditorias);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No form is built without the saved answers, so the user is told why it stays empty.
                new AlertDialog.Builder(AudCalidadActivity.this).setTitle("Error").setMessage("Ha ocurrido un error: " + error).setPositiveButton("OK", null).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Inflates the whole form into parentLinearLayout: seven header images, each followed by its
     * rows of three buttons, and then six text rows for positions 57 to 62. The listeners write
     * straight into auditorias, which is what validar and JSON read, and etMecanico and etFecha
     * are assigned here.
     */
    private void crearVista2(final ArrayList<Auditoria> auditorias) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //Titulo con imagen 1
        View rowView = inflater.inflate(R.layout.item_titulo, null);
        ImageView imageViewTitulo = rowView.findViewById(R.id.bn_tituloAud);
        imageViewTitulo.setImageResource(R.drawable.bn_auditoria_calidad);
        // Adding at index getChildCount() appends at the end, so rows appear in the order they are
        // added.
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        // First section, positions 6 to 11. The section limits 12, 17, 23, 27, 33 and 43 are the
        // places where GetTitulos dropped a title.
        for(int i=6;i<12;i++){
            // Copied into a final local so that each row's listeners keep their own position.
            final int finalIndice = i;

            rowView = inflater.inflate(R.layout.item_3button, null);
            final TextInputEditText descripcion = rowView.findViewById(R.id.etDescripcion3);
            final ImageButton btn_bien = rowView.findViewById(R.id.btn_bien);
            final ImageButton btn_mal = rowView.findViewById(R.id.btn_mal);
            final ImageButton btn_revisado = rowView.findViewById(R.id.btn_revisado);
            parentLinearLayout.addView(rowView,parentLinearLayout.getChildCount());

            // Value codes: "0" is nothing, "1" is revisado only, "10" is bien, "11" is bien and
            // revisado, "20" is mal, and "21" is mal and revisado. The tens digit holds the choice
            // and the units digit holds the revisado flag.
            String valor = auditorias.get(finalIndice).getValor();
            descripcion.setText(auditorias.get(finalIndice).getTitle());
            // Paints the saved state once. Any code outside these six, such as "" left by a failed
            // read, keeps the layout's own backgrounds.
            switch (valor) {
                case "0":
                    //Sin seleccion
                    break;
                case "1":
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "10":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "11":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "20":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "21":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
            }
            btn_bien.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects bien while keeping the revisado flag: "0", "", "10" or "20" become
                    // "10", and "1", "11" or "21" become "11". Example: "21" turns into "11".
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    if(auditorias.get(finalIndice).getValor().equals("0") ||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20") ||
                            auditorias.get(finalIndice).getValor().equals("10")){

                        auditorias.get(finalIndice).setValor("10");

                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21") ||
                            auditorias.get(finalIndice).getValor().equals("1")){
                        auditorias.get(finalIndice).setValor("11");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_mal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirror of bien: "0", "", "10" or "20" become "20", and "1", "11" or "21"
                    // become "21". Example: "11" turns into "21".
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    if(auditorias.get(finalIndice).getValor().equals("0")||
                            auditorias.get(finalIndice).getValor().equals("10")||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20")){
                        auditorias.get(finalIndice).setValor("20");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21") ||
                            auditorias.get(finalIndice).getValor().equals("1")){
                        auditorias.get(finalIndice).setValor("21");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_revisado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only the units digit: "0" and "1", "10" and "11", "20" and "21"
                    // swap. Any other value, such as "", is left unchanged and the button keeps
                    // its colour.
                    switch (auditorias.get(finalIndice).getValor()){
                        case "0":
                            auditorias.get(finalIndice).setValor("1");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "1":
                            auditorias.get(finalIndice).setValor("0");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "10":
                            auditorias.get(finalIndice).setValor("11");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "11":
                            auditorias.get(finalIndice).setValor("10");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "20":
                            auditorias.get(finalIndice).setValor("21");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "21":
                            auditorias.get(finalIndice).setValor("20");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                    }
                    Log.d("valor ",auditorias.get(finalIndice).getValor());
                }
            });
        }

        //Titulo con imagen 2

        rowView = inflater.inflate(R.layout.item_titulo, null);
        imageViewTitulo = rowView.findViewById(R.id.bn_tituloAud);
        imageViewTitulo.setImageResource(R.drawable.bn_hoja_de_revision_frenos);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        // Same row builder as the section above, for indices 12 to 16 under its own header image.
        // The seven section loops must stay identical apart from range and image, because their
        // click handlers define the value encoding.
        for(int i=12;i<17;i++){
            final int finalIndice = i;

            rowView = inflater.inflate(R.layout.item_3button, null);
            final TextInputEditText descripcion = rowView.findViewById(R.id.etDescripcion3);
            final ImageButton btn_bien = rowView.findViewById(R.id.btn_bien);
            final ImageButton btn_mal = rowView.findViewById(R.id.btn_mal);
            final ImageButton btn_revisado = rowView.findViewById(R.id.btn_revisado);
            parentLinearLayout.addView(rowView,parentLinearLayout.getChildCount());

            final String valor = auditorias.get(finalIndice).getValor();
            descripcion.setText(auditorias.get(finalIndice).getTitle());
            // Same painting as in the first section; after this the listeners repaint on each tap,
            // and the saved code is not read again.
            switch (valor) {
                case "0":
                    //Sin seleccion
                    break;
                case "1":
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "10":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "11":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "20":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "21":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
            }
            btn_bien.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    if(auditorias.get(finalIndice).getValor().equals("0") ||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20") ||
                            auditorias.get(finalIndice).getValor().equals("10")){

                        auditorias.get(finalIndice).setValor("10");

                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("11");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_mal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    if(auditorias.get(finalIndice).getValor().equals("0")||
                            auditorias.get(finalIndice).getValor().equals("10")||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20")){
                        auditorias.get(finalIndice).setValor("20");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("21");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_revisado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (auditorias.get(finalIndice).getValor()){
                        case "0":
                            auditorias.get(finalIndice).setValor("1");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "1":
                            auditorias.get(finalIndice).setValor("0");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "10":
                            auditorias.get(finalIndice).setValor("11");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "11":
                            auditorias.get(finalIndice).setValor("10");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "20":
                            auditorias.get(finalIndice).setValor("21");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "21":
                            auditorias.get(finalIndice).setValor("20");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                    }
                    Log.d("valor ",auditorias.get(finalIndice).getValor());
                }
            });
        }

        //Titulo con imagen 3

        rowView = inflater.inflate(R.layout.item_titulo, null);
        imageViewTitulo = rowView.findViewById(R.id.bn_tituloAud);
        imageViewTitulo.setImageResource(R.drawable.bn_hoja_de_revision_alineacion);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        // Same row builder for indices 17 to 22; keep it in step with the other six sections.
        for(int i=17;i<23;i++){
            final int finalIndice = i;

            rowView = inflater.inflate(R.layout.item_3button, null);
            final TextInputEditText descripcion = rowView.findViewById(R.id.etDescripcion3);
            final ImageButton btn_bien = rowView.findViewById(R.id.btn_bien);
            final ImageButton btn_mal = rowView.findViewById(R.id.btn_mal);
            final ImageButton btn_revisado = rowView.findViewById(R.id.btn_revisado);
            parentLinearLayout.addView(rowView,parentLinearLayout.getChildCount());

            final String valor = auditorias.get(finalIndice).getValor();
            descripcion.setText(auditorias.get(finalIndice).getTitle());
            switch (valor) {
                case "0":
                    //Sin seleccion
                    break;
                case "1":
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "10":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "11":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "20":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "21":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
            }
            btn_bien.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    if(auditorias.get(finalIndice).getValor().equals("0") ||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20") ||
                            auditorias.get(finalIndice).getValor().equals("10")){

                        auditorias.get(finalIndice).setValor("10");

                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("11");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_mal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    if(auditorias.get(finalIndice).getValor().equals("0")||
                            auditorias.get(finalIndice).getValor().equals("10")||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20")){
                        auditorias.get(finalIndice).setValor("20");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("21");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_revisado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (auditorias.get(finalIndice).getValor()){
                        case "0":
                            auditorias.get(finalIndice).setValor("1");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "1":
                            auditorias.get(finalIndice).setValor("0");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "10":
                            auditorias.get(finalIndice).setValor("11");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "11":
                            auditorias.get(finalIndice).setValor("10");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "20":
                            auditorias.get(finalIndice).setValor("21");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "21":
                            auditorias.get(finalIndice).setValor("20");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                    }
                    Log.d("valor ",auditorias.get(finalIndice).getValor());
                }
            });
        }

        //Titulo con imagen 4

        rowView = inflater.inflate(R.layout.item_titulo, null);
        imageViewTitulo = rowView.findViewById(R.id.bn_tituloAud);
        imageViewTitulo.setImageResource(R.drawable.bn_hoja_de_revision_aconcalef);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        // Same row builder for indices 23 to 26; keep it in step with the other six sections.
        for(int i=23;i<27;i++){
            final int finalIndice = i;

            rowView = inflater.inflate(R.layout.item_3button, null);
            final TextInputEditText descripcion = rowView.findViewById(R.id.etDescripcion3);
            final ImageButton btn_bien = rowView.findViewById(R.id.btn_bien);
            final ImageButton btn_mal = rowView.findViewById(R.id.btn_mal);
            final ImageButton btn_revisado = rowView.findViewById(R.id.btn_revisado);
            parentLinearLayout.addView(rowView,parentLinearLayout.getChildCount());

            final String valor = auditorias.get(finalIndice).getValor();
            descripcion.setText(auditorias.get(finalIndice).getTitle());
            switch (valor) {
                case "0":
                    //Sin seleccion
                    break;
                case "1":
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "10":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "11":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "20":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "21":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
            }
            btn_bien.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    if(auditorias.get(finalIndice).getValor().equals("0") ||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20") ||
                            auditorias.get(finalIndice).getValor().equals("10")){

                        auditorias.get(finalIndice).setValor("10");

                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("11");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_mal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    if(auditorias.get(finalIndice).getValor().equals("0")||
                            auditorias.get(finalIndice).getValor().equals("10")||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20")){
                        auditorias.get(finalIndice).setValor("20");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("21");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_revisado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (auditorias.get(finalIndice).getValor()){
                        case "0":
                            auditorias.get(finalIndice).setValor("1");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "1":
                            auditorias.get(finalIndice).setValor("0");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "10":
                            auditorias.get(finalIndice).setValor("11");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "11":
                            auditorias.get(finalIndice).setValor("10");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "20":
                            auditorias.get(finalIndice).setValor("21");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "21":
                            auditorias.get(finalIndice).setValor("20");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                    }
                    Log.d("valor ",auditorias.get(finalIndice).getValor());
                }
            });
        }

        //Titulo con imagen 5
        rowView = inflater.inflate(R.layout.item_titulo, null);
        imageViewTitulo = rowView.findViewById(R.id.bn_tituloAud);
        imageViewTitulo.setImageResource(R.drawable.bn_hoja_de_revision_general);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        // Same row builder for indices 27 to 32; keep it in step with the other six sections.
        for(int i=27;i<33;i++){
            final int finalIndice = i;

            rowView = inflater.inflate(R.layout.item_3button, null);
            final TextInputEditText descripcion = rowView.findViewById(R.id.etDescripcion3);
            final ImageButton btn_bien = rowView.findViewById(R.id.btn_bien);
            final ImageButton btn_mal = rowView.findViewById(R.id.btn_mal);
            final ImageButton btn_revisado = rowView.findViewById(R.id.btn_revisado);
            parentLinearLayout.addView(rowView,parentLinearLayout.getChildCount());

            final String valor = auditorias.get(finalIndice).getValor();
            descripcion.setText(auditorias.get(finalIndice).getTitle());
            switch (valor) {
                case "0":
                    //Sin seleccion
                    break;
                case "1":
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "10":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "11":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "20":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "21":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
            }
            btn_bien.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    if(auditorias.get(finalIndice).getValor().equals("0") ||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20") ||
                            auditorias.get(finalIndice).getValor().equals("10")){

                        auditorias.get(finalIndice).setValor("10");

                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("11");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_mal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    if(auditorias.get(finalIndice).getValor().equals("0")||
                            auditorias.get(finalIndice).getValor().equals("10")||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20")){
                        auditorias.get(finalIndice).setValor("20");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("21");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_revisado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (auditorias.get(finalIndice).getValor()){
                        case "0":
                            auditorias.get(finalIndice).setValor("1");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "1":
                            auditorias.get(finalIndice).setValor("0");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "10":
                            auditorias.get(finalIndice).setValor("11");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "11":
                            auditorias.get(finalIndice).setValor("10");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "20":
                            auditorias.get(finalIndice).setValor("21");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "21":
                            auditorias.get(finalIndice).setValor("20");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                    }
                    Log.d("valor ",auditorias.get(finalIndice).getValor());
                }
            });
        }

        //Titulo con imagen 6
        rowView = inflater.inflate(R.layout.item_titulo, null);
        imageViewTitulo = rowView.findViewById(R.id.bn_tituloAud);
        imageViewTitulo.setImageResource(R.drawable.bn_hoja_de_revision_transmision);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        // Same row builder for indices 33 to 42; keep it in step with the other six sections.
        for(int i=33;i<43;i++){
            final int finalIndice = i;

            rowView = inflater.inflate(R.layout.item_3button, null);
            final TextInputEditText descripcion = rowView.findViewById(R.id.etDescripcion3);
            final ImageButton btn_bien = rowView.findViewById(R.id.btn_bien);
            final ImageButton btn_mal = rowView.findViewById(R.id.btn_mal);
            final ImageButton btn_revisado = rowView.findViewById(R.id.btn_revisado);
            parentLinearLayout.addView(rowView,parentLinearLayout.getChildCount());

            final String valor = auditorias.get(finalIndice).getValor();
            descripcion.setText(auditorias.get(finalIndice).getTitle());
            switch (valor) {
                case "0":
                    //Sin seleccion
                    break;
                case "1":
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "10":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "11":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "20":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "21":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
            }
            btn_bien.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    if(auditorias.get(finalIndice).getValor().equals("0") ||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20") ||
                            auditorias.get(finalIndice).getValor().equals("10")){

                        auditorias.get(finalIndice).setValor("10");

                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("11");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_mal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    if(auditorias.get(finalIndice).getValor().equals("0")||
                            auditorias.get(finalIndice).getValor().equals("10")||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20")){
                        auditorias.get(finalIndice).setValor("20");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("21");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_revisado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (auditorias.get(finalIndice).getValor()){
                        case "0":
                            auditorias.get(finalIndice).setValor("1");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "1":
                            auditorias.get(finalIndice).setValor("0");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "10":
                            auditorias.get(finalIndice).setValor("11");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "11":
                            auditorias.get(finalIndice).setValor("10");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "20":
                            auditorias.get(finalIndice).setValor("21");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "21":
                            auditorias.get(finalIndice).setValor("20");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                    }
                    Log.d("valor ",auditorias.get(finalIndice).getValor());
                }
            });
        }

        //Titulo con imagen 7
        rowView = inflater.inflate(R.layout.item_titulo, null);
        imageViewTitulo = rowView.findViewById(R.id.bn_tituloAud);
        imageViewTitulo.setImageResource(R.drawable.bn_hoja_de_revision_lavado);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        // Same row builder for indices 43 to 55; keep it in step with the other six sections.
        for(int i=43;i<56;i++){
            final int finalIndice = i;

            rowView = inflater.inflate(R.layout.item_3button, null);
            final TextInputEditText descripcion = rowView.findViewById(R.id.etDescripcion3);
            final ImageButton btn_bien = rowView.findViewById(R.id.btn_bien);
            final ImageButton btn_mal = rowView.findViewById(R.id.btn_mal);
            final ImageButton btn_revisado = rowView.findViewById(R.id.btn_revisado);
            parentLinearLayout.addView(rowView,parentLinearLayout.getChildCount());

            final String valor = auditorias.get(finalIndice).getValor();
            descripcion.setText(auditorias.get(finalIndice).getTitle());
            switch (valor) {
                case "0":
                    //Sin seleccion
                    break;
                case "1":
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "10":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "11":
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
                case "20":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                    break;
                case "21":
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                    break;
            }
            btn_bien.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_verde);
                    btn_mal.setBackgroundResource(R.drawable.radio_simple);
                    if(auditorias.get(finalIndice).getValor().equals("0") ||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20") ||
                            auditorias.get(finalIndice).getValor().equals("10")){

                        auditorias.get(finalIndice).setValor("10");

                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("11");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_mal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_bien.setBackgroundResource(R.drawable.radio_simple);
                    btn_mal.setBackgroundResource(R.drawable.radio_verde);
                    if(auditorias.get(finalIndice).getValor().equals("0")||
                            auditorias.get(finalIndice).getValor().equals("10")||
                            auditorias.get(finalIndice).getValor().equals("")||
                            auditorias.get(finalIndice).getValor().equals("20")){
                        auditorias.get(finalIndice).setValor("20");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }else if(auditorias.get(finalIndice).getValor().equals("1") ||
                            auditorias.get(finalIndice).getValor().equals("11") ||
                            auditorias.get(finalIndice).getValor().equals("21")){
                        auditorias.get(finalIndice).setValor("21");
                        Log.d("valor ",auditorias.get(finalIndice).getValor());
                    }
                }
            });

            btn_revisado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (auditorias.get(finalIndice).getValor()){
                        case "0":
                            auditorias.get(finalIndice).setValor("1");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "1":
                            auditorias.get(finalIndice).setValor("0");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "10":
                            auditorias.get(finalIndice).setValor("11");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "11":
                            auditorias.get(finalIndice).setValor("10");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                        case "20":
                            auditorias.get(finalIndice).setValor("21");
                            btn_revisado.setBackgroundResource(R.drawable.radio_verde);
                            break;
                        case "21":
                            auditorias.get(finalIndice).setValor("20");
                            btn_revisado.setBackgroundResource(R.drawable.radio_simple);
                            break;
                    }
                    Log.d("valor ",auditorias.get(finalIndice).getValor());
                }
            });
        }

        // Text rows for positions 57 and 58. Each field starts with the saved text, and every
        // keystroke copies the whole text back, so JSON always sees the current content.
        final int indice1 = 57;

        rowView = inflater.inflate(R.layout.item_2edittext, null);
        TextInputEditText descripcion = rowView.findViewById(R.id.etDescripcion2);
        TextInputEditText contenido = rowView.findViewById(R.id.etContenido);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        descripcion.setText(auditorias.get(indice1).getTitle());
        contenido.setText(auditorias.get(indice1).getValor());
        // The listener is attached after setText, so filling the field at build time does not
        // trigger it.
        contenido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                auditorias.get(indice1).setValor(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        final int indice2 = 58;

        rowView = inflater.inflate(R.layout.item_2edittext, null);
        descripcion = rowView.findViewById(R.id.etDescripcion2);
        contenido = rowView.findViewById(R.id.etContenido);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        descripcion.setText(auditorias.get(indice2).getTitle());
        contenido.setText(auditorias.get(indice2).getValor());
        contenido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                auditorias.get(indice2).setValor(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        final int indice3 = 59;

        rowView = inflater.inflate(R.layout.item_2edittext, null);
        descripcion = rowView.findViewById(R.id.etDescripcion2);
        // Mechanic field. It is not focusable, so it opens no keyboard and changes only through
        // the picker dialog; JSON turns its text, not position 59, into the id it sends.
        etMecanico = rowView.findViewById(R.id.etContenido);
        etMecanico.setFocusable(false);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        // Shows the name whose id equals the saved id at 59, and the field stays empty when
        // nothing matches. There is no break, so if an id repeats, the last match wins.
        for(int i=0;i<idMecanico.size();i++){
            if(auditorias.get(59).getValor().equals(idMecanico.get(i))){
                etMecanico.setText(nombreMecanicos.get(i));
            }
        }

        etMecanico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Creates a new adapter on every tap and passes it the dialog and this field. The
                // lists are loaded by then, because crearVista2 only runs after GetMecanicos has
                // succeeded.
                adapterMecanico = new AdapterMecanico(nombreMecanicos,idMecanico,AudCalidadActivity.this,dialogMeca,etMecanico);
                rv_general.setAdapter(adapterMecanico);
                dialogMeca.show();
            }
        });

        descripcion.setText(auditorias.get(indice3).getTitle());

        // Positions 60 and 61 work like 57 and 58; JSON sends them at row positions 64 and 63.
        final int indice4 = 60;

        rowView = inflater.inflate(R.layout.item_2edittext, null);
        descripcion = rowView.findViewById(R.id.etDescripcion2);
        contenido = rowView.findViewById(R.id.etContenido);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        descripcion.setText(auditorias.get(indice4).getTitle());
        contenido.setText(auditorias.get(indice4).getValor());
        contenido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                auditorias.get(indice4).setValor(charSequence.toString());
                Log.d("contenido", charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        final int indice5 = 61;

        rowView = inflater.inflate(R.layout.item_2edittext, null);
        descripcion = rowView.findViewById(R.id.etDescripcion2);
        contenido = rowView.findViewById(R.id.etContenido);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        descripcion.setText(auditorias.get(indice5).getTitle());
        contenido.setText(auditorias.get(indice5).getValor());
        contenido.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                auditorias.get(indice5).setValor(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        final int indice6 = 62;

        rowView = inflater.inflate(R.layout.item_2edittext, null);
        descripcion = rowView.findViewById(R.id.etDescripcion2);
        // Date field. Tapping it shows the shared date and time dialog, whose OK handler from
        // onCreate updates both this field and position 62.
        etFecha = rowView.findViewById(R.id.etContenido);
        etFecha.setFocusable(false);
        parentLinearLayout.addView(rowView, parentLinearLayout.getChildCount());

        descripcion.setText(auditorias.get(indice6).getTitle());
        // Starts with the saved value from response position 4, or with "0" for a new audit, which
        // validar rejects as too short.
        etFecha.setText(auditorias.get(indice6).getValor());
        etFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTimePicker.show();
            }
        });
    }

    /**
     * Opens PaintFirma with origin 2 and this order's prefix and folio. When the user comes back,
     * onResume reloads the signature image from the server.
     */
    private void goToPaint() {
        Intent i = new Intent(this, PaintFirma.class);
        i.putExtra("origin", 2);
        i.putExtra("prefijo", prefijo);
        i.putExtra("folio", folio);
        startActivity(i);
    }
}
