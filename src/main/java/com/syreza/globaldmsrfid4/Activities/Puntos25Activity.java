/*
 * Shows and saves a 25-point vehicle safety checklist for one order, identified by a company, an
 * agency, a folio and a prefix. onCreate reads the server, company, agency, asesor and login user
 * from the "datos" preferences and the folio and prefix from the launching intent. It then calls
 * getPuntos, which shows a blank 31-row list and asks Consultar25PtosSeg.aspx for the stored
 * answers, replacing the list when they arrive. The save button runs getJson over that same list,
 * and update sends the result to Get25PtosSeg.aspx only when every point has a selection. Load and
 * save share one progress dialog and the detalle list, whose row order both sides depend on.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.app.ProgressDialog;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.syreza.globaldmsrfid4.Models.Punto;
import com.syreza.globaldmsrfid4.Models.PuntosAdapter;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Both buttons register this activity as their listener, so onClick tells them apart by comparing
 * the view it receives.
 */
public class Puntos25Activity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = "Puntos25Activity";
    RecyclerView rvPuntos;
    PuntosAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Holds 31 rows once getPuntos has run: indexes 0–24 are the numbered points, then 25
     * IMPORTANCIA ALTA, 26 MEDIA, 27 BAJA, 28 F. P. MANTENIMIENTO, 29 KM and 30 F. P. REPARACION.
     * getJson reads these indexes directly, so the order must stay in step with every place that
     * builds the list.
     */
    ArrayList<Punto> detalle;
    private ProgressDialog pDialog;
    /**
     * Set back to 1 whenever the list is rebuilt, and sent as element 18 of the save array.
     */
    private int opcion = 1;

    private String jsonResponse;

    private Button btnSalir, btnGuardar;

    private String server = "";
    private String empresa = "";
    private String agencia = "";
    private String prefijo = "";
    private String folio = "";

    private String numTorre = "";
    private String asesor = "";
    private String user = "";
    /**
     * Empty means the last getJson call found every point selected; otherwise it holds the message
     * shown to the user.
     */
    private String errorJson = "";
    /**
     * Holds the last element of the most recent save response, because the response loop
     * overwrites it once per element.
     */
    String resultado = "";

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puntos);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTitle("Puntos Seguridad");

        // Progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        rvPuntos = findViewById(R.id.rv_puntos);


        btnGuardar = findViewById(R.id.btn_guardar);
        btnGuardar.setOnClickListener(this);

        btnSalir = findViewById(R.id.btn_salir);
        btnSalir.setOnClickListener(this);

        // Missing keys fall back to empty strings, so an unset server leaves a request URL that
        // starts directly with the path.
        SharedPreferences sharedPreferences = getSharedPreferences("datos", Context.MODE_PRIVATE);
        server = sharedPreferences.getString("server", "");
        empresa = sharedPreferences.getString("idEmpresa", "");
        agencia = sharedPreferences.getString("idAgencia", "");

        asesor = sharedPreferences.getString("asesor", "");
        user = sharedPreferences.getString("usuarioLogin", "");

        // A missing folio or prefijo extra stays null, and string concatenation in getJson and
        // getPuntos writes it as the text null.
        Intent intent = getIntent();
        folio = intent.getStringExtra("folio");
        prefijo = intent.getStringExtra("prefijo");
        String orden = intent.getStringExtra("orden");
        // Declares that item changes never resize the RecyclerView itself, which lets it skip a
        // full relayout when the adapter changes.
        rvPuntos.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        rvPuntos.setLayoutManager(layoutManager);

        // Runs only after the RecyclerView has its layout manager, because getPuntos attaches an
        // adapter right away.
        getPuntos();
    }

    /**
     * Fills the same 31-row layout as getPuntos, but puts "1" in the two string slots after the
     * numbers instead of empty strings, and attaches a new adapter to it.
     */
    public void crearDatosFake() {
        detalle = new ArrayList<>();
        detalle.add(new Punto("1 ALTAS, BAJAS Y NIEBLA", -1, 0, "1", "1", "", "1", "LUCES"));
        detalle.add(new Punto("2 CUARTOS DELANTEROS, TRASEROS Y LATERALES", -1, 0, "1", "1", ""));
        detalle.add(new Punto("3 DIRECCIONALES E INTERMITENTES", -1, 0, "1", "1", ""));
        detalle.add(new Punto("4 FRENOS Y REVERSA", -1, 0, "1", "1", ""));
        detalle.add(new Punto("5 INTERIORES", -1, 0, "1", "1", ""));
        detalle.add(new Punto("6 REFRIGERANTE", -1, 0, "1", "1", "", "1", "FUGAS Y NIVELES"));
        detalle.add(new Punto("7 LIMPIAPARABRISAS", -1, 0, "1", "1", ""));
        detalle.add(new Punto("8 FRENOS Y EMBRAGUE", -1, 0, "1", "1", ""));
        detalle.add(new Punto("9 TRANSMISIÓN Y TRANSEJE", -1, 0, "1", "1", ""));
        detalle.add(new Punto("10 DIRECCIÓN HIDRÁULICA", -1, 0, "1", "1", ""));
        detalle.add(new Punto("11 CRISTALES / ESPEJOS", -1, 0, "1", "1", "", "", "CARROCERIA"));
        detalle.add(new Punto("12 PUERTAS / COFRE / CAJUELA / SALPICADERA", -1, 0, "1", "1", ""));
        detalle.add(new Punto("13 ASIENTOS / TABLERO / CONSOLA", -1, 0, "1", "1", ""));
        detalle.add(new Punto("14 PLUMAS LIMPIAPARABRISAS", -1, 0, "1", "1", ""));
        detalle.add(new Punto("15 DELANTERAS (DERECHA-IZQUIERDA) / TRASERAS (DERECHA-IZQUIERDA)", -1, 0, "1", "1", "", "", "LLANTAS (ESTADO Y PRESION)"));
        detalle.add(new Punto("16 REFACCIÓN", -1, 0, "1", "1", ""));
        detalle.add(new Punto("17 RÓTULAS Y GUARDAPOLVOS", -1, 0, "1", "1", "", "1", "SUSPENSION Y DIRECCION"));
        detalle.add(new Punto("18 AMORTIGUADORES", -1, 0, "1", "1", ""));
        detalle.add(new Punto("19 CAJA DE DIRECCIÓN", -1, 0, "1", "1", ""));
        detalle.add(new Punto("20 TERMINALES DE DIRECCIÓN", -1, 0, "1", "1", ""));
        detalle.add(new Punto("21 DISCOS / BALATAS DELANTERAS", -1, 0, "1", "1", "", "1", "FRENOS"));
        detalle.add(new Punto("22 DISCOS / BALATAS TRASERAS (INCLUYE DESMONTAR TAMBOR CUANDO APLIQUE)", -1, 0, "1", "1", ""));
        detalle.add(new Punto("23 TUBERÍA DE ESCAPE", -1, 0, "1", "1", "", "1", "OREOS"));
        detalle.add(new Punto("24 SOPORTES DE MOTOR", -1, 0, "1", "1", ""));
        detalle.add(new Punto("25 CLAXON", -1, 0, "1", "1", ""));

        detalle.add(new Punto("IMPORTANCIA ALTA", 0, 1, "1", "1", "","","",1));
        detalle.add(new Punto("IMPORTANCIA MEDIA", 0, 1, "1", "1", "","","",1));
        detalle.add(new Punto("IMPORTANCIA BAJA", 0, 1, "1", "1", "","","",1));
        detalle.add(new Punto("F. P. MANTENIMIENTO", 0, 1, "1", "1", "","","",2));
        detalle.add(new Punto("KM", 0, 1, "1", "1", "","","",3));
        detalle.add(new Punto("F. P. REPARACION", 0, 1, "1", "1", "","","",2));
        adapter = new PuntosAdapter(detalle, this);
        rvPuntos.setAdapter(adapter);
    }

    // Builds the positional parameter array sent to Get25PtosSeg.aspx
    private String getJson(){
        // Cleared here so that a message from an earlier save cannot carry over into this one.
        errorJson = "";
        // Elements 0–2 are empresa, agencia and folio, elements 3–5 are empty, element 6 is the
        // cotisacion of the KM row (index 29), and elements 7–12 are empty.
        String contenido = "[\"" +empresa+"\",";
        contenido+= "\"" +agencia+"\",";
        contenido+= "\"" +folio+"\",";

        contenido+= "\"\",";
        contenido+= "\"\",";
        contenido+= "\"\",";
        contenido+= "\"" +esc(detalle.get(29).cotisacion)+"\",";
        contenido+= "\"\",";
        contenido+= "\"\",";
        contenido+= "\"\",";
        contenido+= "\"\",";
        contenido+= "\"\",";
        contenido+= "\"\",";

        // Positions 13–21 are, in order: F. P. REPARACION (30), ALTA (25), a fixed "0", F. P.
        // MANTENIMIENTO (28), the asesor, opcion, BAJA (27), MEDIA (26) and the prefix. BAJA
        // comes before MEDIA here.
        contenido+= "\"" +esc(detalle.get(30).fecha)+"\",";
        contenido+= "\"" +esc(detalle.get(25).operacion)+"\",";
        contenido+= "\"0\",";
        contenido+= "\"" +esc(detalle.get(28).fecha)+"\",";
        contenido+= "\"" +asesor+"\",";
        contenido+= "\"" +opcion+"\",";

        contenido+= "\"" +esc(detalle.get(27).operacion)+"\",";
        contenido+= "\"" +esc(detalle.get(26).operacion)+"\",";
        contenido+= "\"" +prefijo+"\",";

        // Elements 22–121 hold four values per point, in the order opcion, operacion, cotisacion,
        // fecha, so point k starts at 22 + 4(k−1). Point 25 therefore starts at 118 and ends at
        // 121.
        for (int i = 0; i < 25; i++) {
            contenido+= "\""+detalle.get(i).opcion+"\",";
            contenido+= "\""+esc(detalle.get(i).operacion)+"\",";
            contenido+= "\""+esc(detalle.get(i).cotisacion)+"\",";
            contenido+= "\""+esc(detalle.get(i).fecha)+"\",";

            // Any negative opcion still has the −1 that getPuntos starts with. Each hit overwrites
            // the message, so with points 3 and 7 unselected the text names point 7. The array is
            // built and returned either way, and onClick decides whether to send it.
            if(detalle.get(i).opcion<0){
                errorJson = "Deves Seleeccionar un opcion en el punto "+(i+1);
            }
        }



        // The user goes last, without a trailing comma, as element 122, which brings the array to
        // 123 elements.
        contenido+= "\""+user+"\"";
        contenido+= "]";

        return contenido;
    }

    // Escapes backslashes and double quotes of a typed value for its place between double quotes.
    private static String esc(String value) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added before each quote would itself be doubled, so a"b would become a\\"b instead of
        // a\"b.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Shows the blank checklist at once, then replaces it asynchronously with the stored answers.
     * The request needs server, empresa, agencia, folio and prefijo, which onCreate sets before
     * calling this.
     */
    private void getPuntos() {
        detalle = new ArrayList<>();
        // Every point starts with −1 as its second argument, the value getJson treats as
        // unselected, so a save is refused until each point holds something else.
        detalle.add(new Punto("1 ALTAS, BAJAS Y NIEBLA", -1, 0, "", "", "", "1", "LUCES"));
        detalle.add(new Punto("2 CUARTOS DELANTEROS, TRASEROS Y LATERALES", -1, 0, "", "", ""));
        detalle.add(new Punto("3 DIRECCIONALES E INTERMITENTES", -1, 0, "", "", ""));
        detalle.add(new Punto("4 FRENOS Y REVERSA", -1, 0, "", "", ""));
        detalle.add(new Punto("5 INTERIORES", -1, 0, "", "", ""));
        detalle.add(new Punto("6 REFRIGERANTE", -1, 0, "", "", "", "1", "FUGAS Y NIVELES"));
        detalle.add(new Punto("7 LIMPIAPARABRISAS", -1, 0, "", "", ""));
        detalle.add(new Punto("8 FRENOS Y EMBRAGUE", -1, 0, "", "", ""));
        detalle.add(new Punto("9 TRANSMISIÓN Y TRANSEJE", -1, 0, "", "", ""));
        detalle.add(new Punto("10 DIRECCIÓN HIDRÁULICA", -1, 0, "", "", ""));
        detalle.add(new Punto("11 CRISTALES / ESPEJOS", -1, 0, "", "", "", "", "CARROCERIA"));
        detalle.add(new Punto("12 PUERTAS / COFRE / CAJUELA / SALPICADERA", -1, 0, "", "", ""));
        detalle.add(new Punto("13 ASIENTOS / TABLERO / CONSOLA", -1, 0, "", "", ""));
        detalle.add(new Punto("14 PLUMAS LIMPIAPARABRISAS", -1, 0, "", "", ""));
        detalle.add(new Punto("15 DELANTERAS (DERECHA-IZQUIERDA) / TRASERAS (DERECHA-IZQUIERDA)", -1, 0, "", "", "", "", "LLANTAS (ESTADO Y PRESION)"));
        detalle.add(new Punto("16 REFACCIÓN", -1, 0, "", "", ""));
        detalle.add(new Punto("17 RÓTULAS Y GUARDAPOLVOS", -1, 0, "", "", "", "1", "SUSPENSION Y DIRECCION"));
        detalle.add(new Punto("18 AMORTIGUADORES", -1, 0, "", "", ""));
        detalle.add(new Punto("19 CAJA DE DIRECCIÓN", -1, 0, "", "", ""));
        detalle.add(new Punto("20 TERMINALES DE DIRECCIÓN", -1, 0, "", "", ""));
        detalle.add(new Punto("21 DISCOS / BALATAS DELANTERAS", -1, 0, "", "", "", "1", "FRENOS"));
        detalle.add(new Punto("22 DISCOS / BALATAS TRASERAS (INCLUYE DESMONTAR TAMBOR CUANDO APLIQUE)", -1, 0, "", "", ""));
        detalle.add(new Punto("23 TUBERÍA DE ESCAPE", -1, 0, "", "", "", "1", "OREOS"));
        detalle.add(new Punto("24 SOPORTES DE MOTOR", -1, 0, "", "", ""));
        detalle.add(new Punto("25 CLAXON", -1, 0, "", "", ""));

        // The six rows after the points carry a trailing 1 for the three IMPORTANCIA rows, 2 for
        // the two F. P. rows and 3 for KM.
        detalle.add(new Punto("IMPORTANCIA ALTA", 0, 1, "", "", "", "", "",1));
        detalle.add(new Punto("IMPORTANCIA MEDIA", 0, 1, "", "", "", "", "",1));
        detalle.add(new Punto("IMPORTANCIA BAJA", 0, 1, "", "", "","","",1));
        detalle.add(new Punto("F. P. MANTENIMIENTO", 0, 1, "", "", "","","",2));
        detalle.add(new Punto("KM", 0, 1, "", "", "","","",3));
        detalle.add(new Punto("F. P. REPARACION", 0, 0, "", "", "","","",2));
        opcion = 1;
        adapter = new PuntosAdapter(detalle, this);
        rvPuntos.setAdapter(adapter);

        showpDialog();

        // The query carries the four-element array empresa, agencia, folio, prefijo as plain text,
        // without URL encoding.
        String json = "[\""+empresa+"\",\""+agencia+"\",\""+folio+"\",\""+prefijo+"\"]";

        String urlJsonArry = server+"/IpadGM/Consultar25PtosSeg.aspx?contenido="+json;
        Log.d("hola",urlJsonArry);
        // Creating volley request obj
        JsonArrayRequest req = new JsonArrayRequest(urlJsonArry,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        try {
                            // Each element of the response is itself an array serialized as text,
                            // which is parsed again here. The list is rebuilt from scratch for
                            // every element, so when there are several elements only the last
                            // one's values remain.
                            for(int i=0; i<response.length();i++) {
                                JSONArray array = new JSONArray(response.get(i).toString());
                                detalle = new ArrayList<>();
                                // For point k (1–25), the second argument is the integer parsed
                                // from element 12+k, the next two strings come from 36+2k and
                                // 37+2k, and the fifth comes from 87+k; for point 1 that is 13,
                                // 38, 39 and 88. Each element used is cast to String. split("
                                // ")[0] keeps only the text before the first space, so "a b"
                                // becomes "a".
                                detalle.add(new Punto("1 ALTAS, BAJAS Y NIEBLA", Integer.parseInt((String) array.get(13)), 0, (String) array.get(38), (String) array.get(39), ((String)array.get(88)).split(" ")[0], "1", "LUCES"));
                                detalle.add(new Punto("2 CUARTOS DELANTEROS, TRASEROS Y LATERALES", Integer.parseInt((String) array.get(14)), 0, (String) array.get(40), (String) array.get(41), (String) array.get(89)));
                                detalle.add(new Punto("3 DIRECCIONALES E INTERMITENTES", Integer.parseInt((String) array.get(15)), 0, (String) array.get(42), (String) array.get(43), (String) array.get(90)));
                                detalle.add(new Punto("4 FRENOS Y REVERSA", Integer.parseInt((String) array.get(16)), 0, (String) array.get(44), (String) array.get(45), (String) array.get(91)));
                                detalle.add(new Punto("5 INTERIORES", Integer.parseInt((String) array.get(17)), 0, (String) array.get(46), (String) array.get(47), (String) array.get(92)));
                                detalle.add(new Punto("6 REFRIGERANTE", Integer.parseInt((String) array.get(18)), 0, (String) array.get(48), (String) array.get(49), (String) array.get(93), "1", "FUGAS Y NIVELES"));
                                detalle.add(new Punto("7 LIMPIAPARABRISAS", Integer.parseInt((String) array.get(19)), 0, (String) array.get(50), (String) array.get(51), (String) array.get(94)));
                                detalle.add(new Punto("8 FRENOS Y EMBRAGUE", Integer.parseInt((String) array.get(20)), 0, (String) array.get(52), (String) array.get(53), (String) array.get(95)));
                                detalle.add(new Punto("9 TRANSMISIÓN Y TRANSEJE", Integer.parseInt((String) array.get(21)), 0, (String) array.get(54), (String) array.get(55), (String) array.get(96)));
                                detalle.add(new Punto("10 DIRECCIÓN HIDRÁULICA", Integer.parseInt((String) array.get(22)), 0, (String) array.get(56), (String) array.get(57), (String) array.get(97)));
                                detalle.add(new Punto("11 CRISTALES / ESPEJOS", Integer.parseInt((String) array.get(23)), 0, (String) array.get(58), (String) array.get(59), (String) array.get(98), "1", "CARROCERIA"));
                                detalle.add(new Punto("12 PUERTAS / COFRE / CAJUELA / SALPICADERA", Integer.parseInt((String) array.get(24)), 0, (String) array.get(60), (String) array.get(61), (String) array.get(99)));
                                detalle.add(new Punto("13 ASIENTOS / TABLERO / CONSOLA", Integer.parseInt((String) array.get(25)), 0, (String) array.get(62), (String) array.get(63), (String) array.get(100)));
                                detalle.add(new Punto("14 PLUMAS LIMPIAPARABRISAS", Integer.parseInt((String) array.get(26)), 0, (String) array.get(64), (String) array.get(65), (String) array.get(101)));
                                detalle.add(new Punto("15 DELANTERAS (DERECHA-IZQUIERDA) / TRASERAS (DERECHA-IZQUIERDA)", Integer.parseInt((String) array.get(27)), 0, (String) array.get(66), (String) array.get(67), (String) array.get(102), "", "LLANTAS (ESTADO Y PRESION)"));
                                detalle.add(new Punto("16 REFACCIÓN", Integer.parseInt((String) array.get(28)), 0, (String) array.get(68), (String) array.get(69), (String) array.get(103)));
                                detalle.add(new Punto("17 RÓTULAS Y GUARDAPOLVOS", Integer.parseInt((String) array.get(29)), 0, (String) array.get(70), (String) array.get(71), (String) array.get(104), "1", "SUSPENSION Y DIRECCION"));
                                detalle.add(new Punto("18 AMORTIGUADORES", Integer.parseInt((String) array.get(30)), 0, (String) array.get(72), (String) array.get(73), (String) array.get(105)));
                                detalle.add(new Punto("19 CAJA DE DIRECCIÓN", Integer.parseInt((String) array.get(31)), 0, (String) array.get(74), (String) array.get(75), (String) array.get(106)));
                                detalle.add(new Punto("20 TERMINALES DE DIRECCIÓN", Integer.parseInt((String) array.get(32)), 0, (String) array.get(76), (String) array.get(77), (String) array.get(107)));
                                // Points 21 and 22, like point 1, keep only the text before the
                                // first space in their fifth value, taken from elements 108 and
                                // 109.
                                detalle.add(new Punto("21 DISCOS / BALATAS DELANTERAS", Integer.parseInt((String) array.get(33)), 0, (String) array.get(78), (String) array.get(79), ((String)array.get(108)).split(" ")[0], "1", "FRENOS"));
                                detalle.add(new Punto("22 DISCOS / BALATAS TRASERAS (INCLUYE DESMONTAR TAMBOR CUANDO APLIQUE)", Integer.parseInt((String) array.get(34)), 0, (String) array.get(80), (String) array.get(81), ((String)array.get(109)).split(" ")[0]));
                                detalle.add(new Punto("23 TUBERÍA DE ESCAPE", Integer.parseInt((String) array.get(35)), 0, (String) array.get(82), (String) array.get(83), (String) array.get(110), "1", "OTROS"));
                                detalle.add(new Punto("24 SOPORTES DE MOTOR", Integer.parseInt((String) array.get(36)), 0, (String) array.get(84), (String) array.get(85), (String) array.get(111)));
                                detalle.add(new Punto("25 CLAXON", Integer.parseInt((String) array.get(37)), 0, (String) array.get(86), (String) array.get(87), (String) array.get(112)));

                                // The extra rows read ALTA from element 153, MEDIA from 151, BAJA
                                // from 150, F. P. MANTENIMIENTO from 115, KM from 5 and F. P.
                                // REPARACION from 12.
                                detalle.add(new Punto("IMPORTANCIA ALTA", 0, 1, (String) array.get(153), "", "", "", "",1));
                                detalle.add(new Punto("IMPORTANCIA MEDIA", 0, 1, (String) array.get(151), "", "", "", "",1));
                                detalle.add(new Punto("IMPORTANCIA BAJA", 0, 1, (String) array.get(150), "", "","","",1));
                                detalle.add(new Punto("F. P. MANTENIMIENTO", 0, 1, "1", "1", (String) array.get(115),"","",2));
                                detalle.add(new Punto("KM", 0, 1, "1", (String) array.get(5), "","","",3));
                                detalle.add(new Punto("F. P. REPARACION", 0, 1, "1", "1", (String) array.get(12),"","",2));

                                opcion = 1;

                            }

                            // Runs after the loop, so an empty response still gets a new adapter,
                            // built over the blank list that getPuntos created.
                            adapter = new PuntosAdapter(detalle, Puntos25Activity.this);
                            rvPuntos.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }

                        // Also reached after a JSONException, so the dialog closes whether parsing
                        // succeeds or fails with that exception.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            // A failed load is logged and shown to the user, since the blank checklist stays.
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                hidepDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    public void onClick(View v) {
        // These are two independent checks rather than an else-if; a given view can match at most
        // one of the buttons.
        if(v.equals(btnSalir)){
            finish();
        }
        if(v.equals(btnGuardar)){
            errorJson = "";
            String contenido = getJson();
            // Sends only when getJson left the message empty. Otherwise the user sees which point
            // lacks a selection, and nothing is sent.
            if (errorJson == ""){
                update(contenido);
            } else {
                Toast.makeText(getApplicationContext(), "Error: " + errorJson, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the 123-element array built by getJson, URL-encoded, in the query string of
     * Get25PtosSeg.aspx.
     */
    public void update(String contenido) {
        // The dialog cannot be cancelled, so it stays up until one of the two listeners below
        // calls hidepDialog.
        showpDialog();

        String urlJsonArry;
        try {
            // Unlike the load request, this array is URL-encoded, because it holds quotes, commas
            // and free text from the rows.
            urlJsonArry = server+"/IpadGM/Get25PtosSeg.aspx?contenido="+URLEncoder.encode(contenido, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new RuntimeException(e);
        }
        Log.d("terminaOp",urlJsonArry);

        // Creating volley request obj
        JsonArrayRequest req = new JsonArrayRequest(urlJsonArry,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        try {
                            // A response with several elements produces one toast per element.
                            for(int i=0; i<response.length();i++) {
                                resultado = response.get(i).toString();

                                // Each element is compared exactly with the success text. Any
                                // other string, including one that differs only in case or
                                // spacing, is shown as an error.
                                if(resultado.compareTo("Procedimeinto se realizo") != 0){
                                    Toast.makeText(getApplicationContext(), "Error: " + resultado, Toast.LENGTH_LONG).show();
                                }
                                else{

                                    Toast.makeText(getApplicationContext(), "Guardado Correcto.", Toast.LENGTH_LONG).show();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                        }
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                // Shows the raw Volley message in a short toast, without the "Error: " prefix used
                // elsewhere.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        });

        // Adding request to request queue
        req.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * The isShowing check lets load and save call this in any order without showing the dialog
     * twice.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * Does nothing when the dialog is already hidden, which happens when a second listener
     * finishes after the first one has dismissed it.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
