/*
 * Shows the root-cause report of one service order, picked by the "orsePrefijo" and "orseFolio"
 * extras, by fetching titles and saved values from the server and laying them out in two
 * RecyclerViews. onCreate reads server, company and agency from the "datos" preferences and queues
 * three Volley requests at once: the titles list, the values array and a voice-of-customer check.
 * The titles and values replies meet in shared fields, and whichever lands second calls
 * ordernarItems, which fills the first list and then calls ordenarItems2 for the second list and
 * the diagnosis table before closing the progress dialog. The play button is enabled when the
 * voice-of-customer reply reports "1"; it toggles streaming of an audio file whose path the server
 * returns, and the end of playback sends action "2" back.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item;
import com.syreza.globaldmsrfid4.CausaRaiz.Item_1Seekbar;
import com.syreza.globaldmsrfid4.CausaRaiz.Item_2RadioButton;
import com.syreza.globaldmsrfid4.CausaRaiz.Item_2Seekbar;
import com.syreza.globaldmsrfid4.CausaRaizPt1;
import com.syreza.globaldmsrfid4.CausaRaizPt2;
import com.syreza.globaldmsrfid4.Models.CuasaRaiz;
import com.syreza.globaldmsrfid4.Multipuntos.Item_CasillasDiagnostico;
import com.syreza.globaldmsrfid4.Multipuntos.Item_ImageView;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CausaRaizActivity extends AppCompatActivity{
    /**
     * etDescripcion1 receives title 2 when the items are ordered; etComentarios1 receives the
     * comment at values index 1 and is made unfocusable in onCreate. Both stay hidden until the
     * values reply arrives.
     */
    private EditText etDescripcion1, etComentarios1;

    /**
     * titulos is filled in reply order and read by fixed index: 2–28 in ordernarItems, 1 and 29–48
     * in ordenarItems2, so a complete layout needs at least 49 titles. valoresItem2 holds values
     * indices 18–40 (23 ints), and valoresSeekbar holds indices 2–17 without 6 (15 ints).
     */
    ArrayList<String> titulos;
    ArrayList<CuasaRaiz> causaRaizList;
    ArrayList<Integer> valoresItem2, valoresSeekbar;

    /**
     * True while the button shows its stop icon; flipped by reproducir2CR, cleared by completo and
     * by a failed prepare.
     */
    boolean reproduciendo = false;

    private ImageView img_car, img_vista, img_tacto,
            img_oido, img_olfato, img_titulo1;
    /**
     * valorImagen is the string at values index 6, handed to the seekbar pair for title 36;
     * sistema, componente and causaRaiz are the pipe-separated strings at indices 41–43, parsed
     * into the diagnosis table.
     */
    String valorImagen, sistema, componente, causaRaiz;
    ImageButton btn_reproducir2;

    /**
     * prefijo and folio come from the launching intent and, with empresa and agencia, identify the
     * order in every request URL.
     */
    String server, agencia, empresa, usuario,
        folio, prefijo;
    /**
     * Full audio URL, set from the GetCausaRaiz reply just before reproducir2 plays it.
     */
    private String archivoSalida2 = "";

    ProgressDialog progressDialog;
    RecyclerView rv_items2;

    /**
     * Replaced on every playback; the instance created in onCreate gives reproducir2 and onDestroy
     * a player to release before any audio has played.
     */
    MediaPlayer mediaPlayer ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_causa_raiz);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        titulos = new ArrayList<>();
        causaRaizList = new ArrayList<>();
        valoresItem2 = new ArrayList<>();
        valoresSeekbar = new ArrayList<>();
        valorImagen = "";

        mediaPlayer = new MediaPlayer();

        // A missing key yields an empty string, so the request URLs would then begin with the bare
        // path.
        SharedPreferences preferences = getSharedPreferences("datos",
                Context.MODE_PRIVATE);
        server = preferences.getString("server", "");
        agencia = preferences.getString("idAgencia","");
        empresa = preferences.getString("idEmpresa","");
        usuario = preferences.getString("usuarioLogin", "");

        // recyclerView1 shows the radio-button list built by ordernarItems; setHasFixedSize tells
        // RecyclerView that adapter changes do not alter its own size.
        recyclerView1 = findViewById(R.id.rv_items);
        recyclerView1.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView1.setLayoutManager(layoutManager);

        etDescripcion1 = findViewById(R.id.etDescripcion1);
        etComentarios1 = findViewById(R.id.etComentarios1);
        etComentarios1.setFocusable(false);

        img_vista = findViewById(R.id.img_vista);
        img_tacto = findViewById(R.id.img_tacto);
        img_oido = findViewById(R.id.img_oido);
        img_olfato = findViewById(R.id.img_olfato);
        img_titulo1 = findViewById(R.id.img_titulo1);
        btn_reproducir2 = findViewById(R.id.btn_reproducir2);
        // The button starts as a gray, disabled play icon; GetVozCliente turns it black and
        // enables it when the server answers "1".
        btn_reproducir2.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        btn_reproducir2.setColorFilter(Color.argb(255,100,100,100));
        btn_reproducir2.setEnabled(false);
        img_car = findViewById(R.id.img_car);

        // The sense icons and both text fields stay hidden until the values reply fills them, so a
        // failed load leaves them off screen.
        img_vista.setVisibility(View.GONE);
        img_tacto.setVisibility(View.GONE);
        img_oido.setVisibility(View.GONE);
        img_olfato.setVisibility(View.GONE);
        etDescripcion1.setVisibility(View.GONE);
        etComentarios1.setVisibility(View.GONE);
        etComentarios1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        progressDialog = new ProgressDialog(this);
        Intent  intent  =getIntent();
        // getStringExtra returns null for a missing extra, and string concatenation then puts the
        // text "null" into each URL.
        prefijo = intent.getStringExtra("orsePrefijo");
        folio = intent.getStringExtra("orseFolio");

        //Causa
        rv_items2 = findViewById(R.id.rv_items2);
        rv_items2.setHasFixedSize(true);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        rv_items2.setLayoutManager(layoutManager2);

        // The three requests are queued without waiting on each other, so titles and values can
        // answer in either order; both callbacks check for the other's data before ordering.
        getTitulosCausaRaiz(server, empresa);
        getValoresCuasaRaiz(server, empresa,agencia, prefijo, folio);
        GetVozCliente(server, empresa, agencia, prefijo, folio, "0");


    }



    public void getTitulosCausaRaiz(String servidorWeb, String empresa) {
        // This dialog is dismissed only at the end of ordenarItems2 or by the OK button of an
        // error dialog, which a failed titles request also shows.
        progressDialog.show();
        progressDialog.setMessage("Cargando...");

        // The company id is concatenated without URL encoding.
        String URL = servidorWeb + "/IpadFor/GetTitulosCausaRaiz.aspx?idEmpresa=" + empresa;

        Log.d("Doggybebe", URL);

        // Expects a JSON array of strings; each one is appended in array order, so its array
        // position becomes the title index used later.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray arreglo) {
                        try{
                            for(int i=0; i<arreglo.length();i++) {

                                String titulo;
                                Log.d("tamanio", ""+arreglo.length());

                                titulo = arreglo.getString(i);
                                titulos.add(titulo);
                                Log.d("sss", titulo+"");
                            }
                            // If the values answered first, they wait for the titles and are
                            // ordered now.
                            if (!causaRaizList.isEmpty())
                                ordernarItems(causaRaizList, titulos, valoresItem2);

                        }catch( JSONException e ) {

                            // A malformed element only logs; titles added before it remain, and
                            // the progress dialog is not dismissed here.
                            Log.e("error:", ""+ e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("voll", ""+error.getMessage());
                        new AlertDialog.Builder(CausaRaizActivity.this)
                                .setTitle("Error")
                                .setIcon(R.drawable.alerta)
                                .setMessage("No hay datos")
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressDialog.dismiss();
                                            }
                                        })
                                .show();
                    }
                }
        );

        // A 15-second timeout with zero retries means a single attempt; the backoff multiplier has
        // no effect without retries.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    public void getValoresCuasaRaiz(String servidorWeb, String empresa, String agencia,
                                    String prefijo, String folio) {

        String URL = servidorWeb+"/IpadFor/GetValoresCausaRaiz.aspx?idEmpresa="+empresa+
                "&idAgencia="+agencia+"&prefijo="+prefijo+"&folio="+folio;

        Log.d("causaRaiz", URL);

        // Expects one flat JSON array: 0 description, 1 comment, 2–40 numbers plus the string at
        // 6, 41–43 pipe-separated diagnosis strings, 44 a slider value and 45–48 sense flags.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        try{
                            Log.d("jSize", ""+jsonArray.length());
                            // The comment and the four flags are declared outside the parsing loop
                            // so their last parsed values remain to drive the view updates below.
                            String comentario="";
                            int vista = 0, tacto = 0, oido = 0, olfato = 0;

                            // These fields are reset before parsing because ordernarItems reads
                            // them later through ordenarItems2.
                            sistema = "";
                            componente = "";
                            causaRaiz = "";

                            for(int i=0;i<jsonArray.length(); i++) {

                                Log.d("tamanio", ""+jsonArray.length());

                                String descripcion = jsonArray.getString(0);
                                comentario   = jsonArray.getString(1);
                                int tempAmbiente  = jsonArray.getInt(2);
                                int humedad = jsonArray.getInt(3);
                                int viento   = jsonArray.getInt(4);
                                int velocidadFreno   = jsonArray.getInt(5);
                                String cambioTransm  = jsonArray.getString(6);
                                int cambioTransm1   = jsonArray.getInt(7);
                                int item101   = jsonArray.getInt(9);
                                int item102  = jsonArray.getInt(10);
                                int item103  = jsonArray.getInt(11);
                                int item201   = jsonArray.getInt(12);
                                int item202  = jsonArray.getInt(13);
                                int item203  = jsonArray.getInt(14);
                                int item204  = jsonArray.getInt(15);
                                int item205   = jsonArray.getInt(16);
                                int item206  = jsonArray.getInt(17);
                                int item301  = jsonArray.getInt(18);
                                int item302   = jsonArray.getInt(19);
                                int item303  = jsonArray.getInt(20);
                                int item304  = jsonArray.getInt(21);
                                int item305  = jsonArray.getInt(22);
                                int item306 = jsonArray.getInt(23);
                                int item401 = jsonArray.getInt(24);
                                int item402 = jsonArray.getInt(25);
                                int item403 = jsonArray.getInt(26);
                                int item501 = jsonArray.getInt(27);
                                int item502 = jsonArray.getInt(28);
                                int item503 = jsonArray.getInt(29);
                                int item601 = jsonArray.getInt(30);
                                int item602 = jsonArray.getInt(31);
                                int item603 = jsonArray.getInt(32);
                                int item604  = jsonArray.getInt(33);
                                int item701  = jsonArray.getInt(34);
                                int item801  = jsonArray.getInt(35);
                                int item802  = jsonArray.getInt(36);
                                int item803  = jsonArray.getInt(37);
                                int item8041  = jsonArray.getInt(38);
                                int item8042  = jsonArray.getInt(39);
                                int item8043  = jsonArray.getInt(40);

                                sistema  = jsonArray.getString(41);
                                componente = jsonArray.getString(42);
                                causaRaiz = jsonArray.getString(43);
                                int valorSlider   = jsonArray.getInt(44);
                                vista  = jsonArray.getInt(45);
                                tacto   = jsonArray.getInt(46);
                                oido   = jsonArray.getInt(47);
                                olfato   = jsonArray.getInt(48);

                                causaRaizList.add(new CuasaRaiz( descripcion, comentario,
                                        tempAmbiente, humedad, viento, velocidadFreno, cambioTransm,
                                        cambioTransm1, item101, item102, item103, item201,
                                        item202, item203, item204, item205, item206, item301, item302,
                                        item303, item304, item305, item306, item401, item402, item403,
                                        item501, item502, item503, item601, item602, item603, item604,
                                        item701, item801, item802, item803, item8041, item8042,
                                        item8043,
                                        sistema, componente, causaRaiz, valorSlider, vista, tacto,
                                        oido, olfato));
                            }

                            // Example: json[18] becomes valoresItem2[0] and json[40] becomes
                            // valoresItem2[22]. An empty or short array makes getInt throw here,
                            // which ends in the catch below and its error dialog.
                            for(int i = 18; i<41; i++){
                                valoresItem2.add(jsonArray.getInt(i));
                                Log.d("valor", "" +jsonArray.getInt(i));
                            }

                            // Index 6 goes to valorImagen instead, which shifts the rest:
                            // valoresSeekbar[4] is json[7] and valoresSeekbar[14] is json[17].
                            for (int i=2; i<18;i++){
                                if (i!=6){
                                    valoresSeekbar.add(jsonArray.getInt(i));
                                }else{
                                    valorImagen = jsonArray.getString(i);
                                }

                            }

                            // The car photo URL is built from the order ids; Picasso loads it
                            // asynchronously and shows R.drawable.auto when the load fails.
                            String url_car = servidorWeb+"/CR/"+empresa+"/"+agencia+
                                    "/"+prefijo+"/"+folio+".jpg";
                            Log.d("url_car", url_car);
                            Picasso.get()
                                    .load(url_car)
                                    .error(R.drawable.auto)
                                    .into(img_car);

                            img_titulo1.setImageResource(R.drawable.cr_titulo1);
                            etDescripcion1.setVisibility(View.VISIBLE);
                            etComentarios1.setVisibility(View.VISIBLE);
                            etComentarios1.setText(comentario);
                            img_vista.setVisibility(View.VISIBLE);
                            img_tacto.setVisibility(View.VISIBLE);
                            img_oido.setVisibility(View.VISIBLE);
                            img_olfato.setVisibility(View.VISIBLE);

                            // A flag of exactly 1 selects the "b" drawable; any other value
                            // selects the plain one.
                            if (vista == 1)
                                img_vista.setImageResource(R.drawable.vistabx4);
                            else
                                img_vista.setImageResource(R.drawable.vistax4);

                            if (tacto == 1)
                                img_tacto.setImageResource(R.drawable.tactobx4);
                            else
                                img_tacto.setImageResource(R.drawable.tactox4);

                            if (oido == 1)
                                img_oido.setImageResource(R.drawable.oidobx4);
                            else
                                img_oido.setImageResource(R.drawable.oidox4);

                            if (olfato == 1)
                                img_olfato.setImageResource(R.drawable.olfatobx4);
                            else
                                img_olfato.setImageResource(R.drawable.olfatox4);


                            if(jsonArray.length() <0){

                                new AlertDialog.Builder(CausaRaizActivity.this)
                                        .setTitle("Error")
                                        .setIcon(R.drawable.alerta)
                                        .setMessage("No hay datos")
                                        .setPositiveButton("OK",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        progressDialog.dismiss();
                                                    }
                                                })
                                        .show();

                            }else if (!titulos.isEmpty()){
                                // The titles request runs in parallel, and ordernarItems and
                                // ordenarItems2 read titulos by index up to 48. Whichever of the
                                // two replies comes last orders the items.
                                ordernarItems(causaRaizList, titulos, valoresItem2);
                            }
                        }catch( JSONException e ) {
                            // A JSONException anywhere in the parsing shows the same error dialog
                            // as a network failure, whose OK button closes the progress dialog.
                            Log.e("error", " "+ e.getMessage());

                            new AlertDialog.Builder(CausaRaizActivity.this)
                                    .setTitle("Error")
                                    .setIcon(R.drawable.alerta)
                                    .setMessage("No hay datos")
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    progressDialog.dismiss();
                                                }
                                            })
                                    .show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure or timeout; the OK button is what closes the progress
                        // dialog on this path.
                        new AlertDialog.Builder(CausaRaizActivity.this)
                                .setTitle("Error")
                                .setIcon(R.drawable.alerta)
                                .setMessage("No hay datos")
                                .setPositiveButton("OK",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                progressDialog.dismiss();
                                            }
                                        })
                                .show();
                    }
                }
        );

        // Same single 15-second attempt as the titles request.
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(
                15000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);

    }

    /**
     * Both lists are only appended to: ordernarItems fills itemList and ordenarItems2 fills
     * itemList2 before each is handed to its adapter.
     */
    public List<Item> itemList, itemList2;

    /**
     * The lists are created in the constructor, so they exist before any callback appends to them.
     */
    public CausaRaizActivity() {
        itemList = new ArrayList<>();
        itemList2 = new ArrayList<>();
    }

    RecyclerView recyclerView1;

    /**
     * Builds the first list from titles 2–28 and the 23 values of arrayValores, then continues
     * with ordenarItems2. Each Item_2RadioButton receives a four-entry list of 0/1 values, one or
     * two titles and one or two values; single-title items pass "" and 0 for the missing second
     * pair.
     */
    public void ordernarItems(ArrayList<CuasaRaiz> arrayCausaRaiz,
                              ArrayList<String> arrayTitulos,
                              ArrayList<Integer> arrayValores)
    {
        CuasaRaiz cr;
        int ind1 = 0;

        etDescripcion1.setText(arrayTitulos.get(2));

        cr = arrayCausaRaiz.get(0);

        ArrayList<Integer> m1 = new ArrayList<>();
        m1.add(1);
        m1.add(0);
        m1.add(0);
        m1.add(0);

        // Used only for the item of title 3, which carries no values.
        ArrayList<Integer> m1d = new ArrayList<Integer>();
        m1d.add(1);
        m1d.add(0);
        m1d.add(0);
        m1d.add(0);

        itemList.add(new Item_2RadioButton( m1d,
                arrayTitulos.get(3),"",0,0));

        // Each branch advances the title index itself
        int i = 4;
        // Trace: i=4 takes titles 4–5 with values 0–1; pairs 6–7 through 12–13 take values 2–9;
        // i=13 gives title 14 value 10; i=14 adds header 15 then pairs 16–17 to 22–23 with values
        // 11–18; i=23 adds header 24 then pairs 25–26 and 27–28 with values 19–22. The loop ends
        // at i=28 with ind1=22, so each value is used once.
        while (i < 28){
            Log.d("indInitial", i+"");
            // Headers move i forward first, so they show the next title (14 gives 15, 23 gives
            // 24), and the same pass falls through to the branches below with the new i.
            if (i==14 || i==23){

                ArrayList<Integer> mM = new ArrayList<Integer>();
                mM.add(1);
                mM.add(0);
                mM.add(0);
                mM.add(0);

                i++;
                itemList.add(new Item_2RadioButton( mM, arrayTitulos.get(i),"",0,0));
            }

            // Runs only on the first pass: titles 4 and 5 take values ind1 and ind1+1, then i and
            // ind1 each move by one, so the else branch's +1 and +2 offsets continue at value 2.
            if (i==4){
                m1.clear();
                m1.add(1);
                m1.add(1);
                m1.add(1);
                m1.add(1);
                itemList.add(new Item_2RadioButton( m1, arrayTitulos.get(i),
                        arrayTitulos.get(i+1), arrayValores.get(ind1),
                        arrayValores.get(ind1+1)));
                i++;
                ind1++;
                Log.d("ind4", i+"");
            }else if (i==13){
                m1.clear();

                ArrayList<Integer> mM = new ArrayList<Integer>();
                mM.add(1);
                mM.add(1);
                mM.add(0);
                mM.add(0);

                ind1++;
                itemList.add(new Item_2RadioButton( mM, arrayTitulos.get(i+1),
                        "", arrayValores.get(ind1), 0));
                Log.d("ind14M", i+"");
                i++;
            }else{
                m1.clear();
                m1.add(1);
                m1.add(1);
                m1.add(1);
                m1.add(1);

                itemList.add(new Item_2RadioButton( m1, arrayTitulos.get(i+1), arrayTitulos.get(i+2),
                        arrayValores.get(ind1+1), arrayValores.get(ind1+2)));
                Log.d("indM", i+"");
                i=i+2;
                ind1=ind1+2;
            }
        }

        Log.d("nn", i+"");

        CausaRaizPt1 adapter = new CausaRaizPt1(itemList);
        recyclerView1.setAdapter(adapter);

        // The second list is built right after, from the seekbar values and diagnosis strings
        // stored by the values reply.
        ordenarItems2(arrayTitulos, valoresSeekbar, sistema, componente, causaRaiz);



    }

    /**
     * Builds the second list: image headers numbered 1 to 5 from titles 1, 29, 33, 43 and 48,
     * seekbar items numbered by icont for titles 30–47 except 37, 38 and 42, then the six-row
     * diagnosis table; finally it sets the adapter and closes the progress dialog.
     */
    public void ordenarItems2(ArrayList<String> arrayTitulos2,
                              ArrayList<Integer> arrayValoresSeekbar,
                              String sis, String comp, String causa){

        itemList2.add(new Item_ImageView(1, arrayTitulos2.get(1), 10));
        int iImg = 2;

        // Trace: titles 30–32 take values 0–2, 34 takes 3, 35 takes 14, the pair at 36 takes 4–5,
        // 39 takes 6, the pairs at 40 and 41 take 7–8 and 9–10, and 44–47 take 11–14, so icont
        // ends at 14.
        int i = 29;
        int icont = 1;

        int ind1 = 0;

        // A fresh mask list on each pass, shared by any items added during that pass.
        while(i<49){

            ArrayList<Integer> m1 = new ArrayList<Integer>();
            m1.add(1);
            m1.add(0);
            m1.add(0);
            m1.add(0);

            // The header uses title i and then falls through with i+1 in the same pass; at 48 this
            // makes i 49, which the exclusion below skips.
            if(i == 29 || i == 33 || i == 43 || i == 48){
                itemList2.add( new Item_ImageView(iImg, arrayTitulos2.get(i), 10));
                iImg++;
                i++;
            }

            // The pair for title 36 also gets valorImagen; i moves to 37 and ind1 to 6, and the
            // exclusion of 37 below keeps this pass from adding another item.
            if (i == 36){

                ArrayList<Integer> m2 = new ArrayList<Integer>();
                m2.add(1);
                m2.add(1);
                m2.add(1);
                m2.add(1);

                itemList2.add( new Item_2Seekbar(m2, arrayTitulos2.get(i),valorImagen,
                        arrayValoresSeekbar.get(ind1),
                        arrayValoresSeekbar.get(ind1+1), icont));
                icont++;
                i++;
                if (ind1<15)
                    ind1 += 2;
            }

            // Example: i=40 with ind1=7 uses values 7 and 8 and leaves ind1 at 9; i=41 uses 9 and
            // 10 and leaves it at 11.
            if(i == 40 || i==41){
                itemList2.add( new Item_2Seekbar(m1, arrayTitulos2.get(i),"0",
                        arrayValoresSeekbar.get(ind1),
                        arrayValoresSeekbar.get(ind1+1), icont));
                icont++;
                if (ind1<15)
                    ind1++;
                ind1++;
            }else if(!(i==37 || i==38 || i==42 || i==49)){
                // valoresSeekbar holds 15 entries, so this bound keeps ind1 within range; title 47
                // takes value 14 and leaves ind1 at 15.
                if (ind1 < 15){
                    if (i==35){
                        itemList2.add( new Item_1Seekbar(m1, arrayTitulos2.get(i),
                                arrayValoresSeekbar.get(14), icont));
                        //No incrementar indices ya que se usa el de seekbar
                    }else{
                        itemList2.add( new Item_1Seekbar(m1, arrayTitulos2.get(i),
                                arrayValoresSeekbar.get(ind1), icont));
                        ind1++;
                    }
                    icont++;
                }
            }
            i++;
        }

        // No saved diagnosis: a header row plus six empty rows keep the table the same size.
        if (sis.isEmpty()){
            itemList2.add( new Item_CasillasDiagnostico("titulo", "SISTEMA","COMPONENTE","CAUSA RAIZ"));
            itemList2.add(new Item_CasillasDiagnostico("renglon0", "","",""));
            itemList2.add(new Item_CasillasDiagnostico("renglon1", "","",""));
            itemList2.add(new Item_CasillasDiagnostico("renglon2", "","",""));
            itemList2.add(new Item_CasillasDiagnostico("renglon3", "","",""));
            itemList2.add(new Item_CasillasDiagnostico("renglon4", "","",""));
            itemList2.add(new Item_CasillasDiagnostico("renglon5", "","",""));
        }else {

            itemList2.add( new Item_CasillasDiagnostico("titulo", "SISTEMA","COMPONENTE","CAUSA RAIZ"));

            // Padding every pipe with "#" keeps empty fields from becoming empty strings, which
            // String.split drops at the end. Example: "A||B" becomes "A#|##|#B", which splits into
            // "A#", "##" and "#B".
            sis = (sis.replace("|", "#|#"));
            comp = (comp.replace("|", "#|#"));
            causa = (causa.replace("|", "#|#"));
            String[] sistema = sis.split("\\|");
            String[] componente = comp.split("\\|");
            String[] causaRaiz = causa.split("\\|");

            // Reads six fields from each string, so each needs at least five pipes; fewer pieces
            // make the array index throw ArrayIndexOutOfBoundsException.
            for(int j=0; j<6;j++){
                // A piece of "#" or "##" was an empty field; any other piece keeps its text with
                // the padding turned into spaces, so "A#" becomes "A ".
                if (sistema[j].equals("#") || sistema[j].equals("##"))
                    sistema[j]="";
                else
                    sistema[j]=sistema[j].replace("#", " ");

                if (componente[j].equals("#") || componente[j].equals("##"))
                    componente[j]="";
                else
                    componente[j]=componente[j].replace("#", " ");

                if (causaRaiz[j].equals("#") || causaRaiz[j].equals("##"))
                    causaRaiz[j]="";
                else
                    causaRaiz[j]=causaRaiz[j].replace("#", " ");

                itemList2.add( new Item_CasillasDiagnostico("renglon0", sistema[j],
                        componente[j], causaRaiz[j]));

            }

        }

        Log.d("final", icont+"");

        CausaRaizPt2 adapter2 = new CausaRaizPt2(itemList2);
        rv_items2.setAdapter(adapter2);

        // Closes the dialog opened in getTitulosCausaRaiz once both lists are on screen.
        progressDialog.dismiss();

    }


    /**
     * Calls the superclass back handling directly, which by default finishes the activity.
     */
    public void goSalir(View view){
        super.onBackPressed();
    }

    public void reproducir2CR(View view){
        // reproduciendo flips on every tap. True fetches and plays the audio; false stops the current
        // player.
        reproduciendo = !reproduciendo;

        if (reproduciendo){
            btn_reproducir2.setImageResource(R.drawable.ic_stop_circle_black_24dp);
            // The icon switches to stop at once, but playback starts only when the GetCausaRaiz
            // reply arrives.
            GetCausaRaiz(server, empresa, agencia, prefijo, folio, "1");

        }else {
            // A stopped MediaPlayer cannot start again without a new prepare, so the next play
            // goes through reproducir2, which builds a fresh player.
            stop();
            btn_reproducir2.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
    }

    /**
     * Uses the request queue's default retry policy, since none is set here.
     */
    private void GetCausaRaiz(String servidorWeb, String idEmpresa, String idAgencia,
                              String prefijo, String folio, final String mp3){

        String URL = servidorWeb+"/GeneraPDF/GetCausaRaiz.aspx?idEmpresa="+idEmpresa+
                "&idAgencia="+idAgencia+"&prefijo="+prefijo+"&folio="+folio+"&mp3="+mp3;
        Log.d("Imprimir", URL);
        StringRequest stringRequest = new StringRequest(
                URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The reply body is taken as a path and appended to servidorWeb with no
                        // separator added.
                        final String urlAudio = servidorWeb+response;
                        Log.d("respons", urlAudio);

                        // Any mp3 value other than "0", compared without case, stores the URL and
                        // plays it; with "0" the reply is ignored.
                        if(mp3.compareToIgnoreCase("0")!=0){

                            archivoSalida2 = urlAudio;
                            btn_reproducir2.setEnabled(true);
                            reproducir2();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only logs; the button keeps its stop icon until the
                        // next tap flips it back to play.
                        Log.e("error", ""+error.getMessage());
                    }
                }
        );

        AppController.getInstance().addToRequestQueue(stringRequest);

    }


    /**
     * prepare() is synchronous, so it blocks the calling thread until the stream source is ready.
     */
    public void reproducir2(){
        try {
            // Each playback gets a new player, releasing the one before it (at first the one
            // created in onCreate).
            mediaPlayer.release();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(archivoSalida2);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // When the audio ends, completo resets the button and reports the end to the server.
            mediaPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    completo();
                }
            });
        }catch (IOException e){
            // A source that cannot be opened returns the button to its play state without showing
            // the toast.
            reproduciendo = false;
            btn_reproducir2.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            return;
        }

        Toast.makeText(getApplicationContext(), "Reproduciendo audio", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only stops playback; the player is released later by reproducir2 or onDestroy.
     */
    public void stop(){
        mediaPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        // Frees the player's native resources when the activity goes away.
        mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * Called when playback completes: resets the toggle and icon, then sends action "2", whose
     * reply can recolour and enable the button again.
     */
    public void completo(){
        reproduciendo = false;
        btn_reproducir2.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        GetVozCliente(server, empresa, agencia, prefijo,
                folio, "2");
    }

    /**
     * Called with action "0" from onCreate and "2" from completo; uses the queue's default retry
     * policy.
     */
    public void GetVozCliente(String servidorWeb, String idEmpresa, String idAgencia,
                              String prefijo, String folio, String accionReg){

        String URL2 = servidorWeb+"/IpadFor/VozDeCliente.aspx?idEmpresa="+idEmpresa+
                "&idAgencia="+idAgencia+"&folio="+folio+"&prefijo="+prefijo+
                "&accion="+accionReg;

        JsonArrayRequest jsonArrayRequest2 = new JsonArrayRequest(
                URL2,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray jsonArray) {
                        String colorRep = "";
                        try{
                            // Each element is parsed again as a JSON array from its string form,
                            // and only the first entry of the last element is kept. Example:
                            // [["0"],["1"]] yields "1".
                            for(int i=0;i<jsonArray.length(); i++) {
                                colorRep = new JSONArray(jsonArray.get(i).toString()).getString(0);
                            }
                            // "1" enables the button and colours it black; any other value or an
                            // empty reply leaves it as it was.
                            if (colorRep.compareTo("1")==0){

                                btn_reproducir2.setColorFilter(Color.BLACK);
                                btn_reproducir2.setEnabled(true);
                            }

                        }catch( JSONException e ) {
                            Log.d("error", ""+e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error:", ""+error.getMessage());
                    }
                }
        );

        AppController.getInstance().addToRequestQueue(jsonArrayRequest2);
    }

}
