/*
 * Shows one order's inspection checklist as rows of coloured lights, radio toggles, dates and text
 * fields, then saves it to the server or opens a PDF of it. onCreate reads the server, company and
 * user from shared preferences and the order from the intent. getValoresPorOrden then loads the
 * saved values, or falls back to getValoresMultiPuntos for a blank set. Either way agregarVista
 * builds the rows and binds each control to a fixed position of the shared multipuntos list, which
 * clicks and text watchers edit in place. guardarMultipuntos checks that list with verificar, then
 * guardar sends the array toJSON builds from it. The rows are tied to positions, so the loaded
 * list must arrive in the order the rows are built.
 */
package com.syreza.globaldmsrfid4.Multipuntos;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.syreza.globaldmsrfid4.Activities.PaintFirma;
import com.syreza.globaldmsrfid4.AdapterDiagnostico;
import com.syreza.globaldmsrfid4.Models.Multipuntos;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives in instance fields shared by the network callbacks, the row listeners
 * and the save path. All of them run on the main thread, because Volley delivers its responses
 * there.
 */
public class Multipuntos2 extends AppCompatActivity  {
    /**
     * Container that agregarVista appends banners and rows to, in order. It is never cleared in
     * this code, so every call to agregarVista adds another full set of rows below the existing
     * ones.
     */
    private LinearLayout parentLinearLayout;
    Button btnguardar,btn_salir,btn_imprimirMulti;
    /**
     * Rows of the diagnosis table shown in rvDiagnostico. The first is a "titulo" header, followed
     * by rows tagged "renglon0" to "renglon5". toJSON later rejoins every row after the header
     * into three pipe-separated strings.
     */
    ArrayList<Item_CasillasDiagnostico> item_casillasDiagnosticos;
    private RecyclerView rvDiagnostico;
    /**
     * mensaje collects the lines verificar appends for missing data. It is emptied when the
     * warning dialog closes; without that, the next check would show the old lines again.
     */
    private String server,orden,agencia,asesor,empresa,usuario,folio,prefijo,mensaje;
    private ImageView imgFirma;
    public String causaRaizJ,componenteJ,sistemaJ;
    AdapterDiagnostico adapterDiagnostico;
    /**
     * The single list every row reads and edits by position. agregarVista receives it as datos, so
     * the listeners' changes are the same values that verificar and toJSON read back. It is
     * replaced by a new empty list at the start of each load.
     */
    private ArrayList<Multipuntos> multipuntos;
    /**
     * Shared by loading and saving. getValoresPorOrden and guardarMultipuntos show it, and it is
     * dismissed by the end of agregarVista, the load error paths or the save reply.
     */
    ProgressDialog progressDialog;
    /**
     * 1 once a saved inspection for this order has been read, and 0 when the blank set is in use.
     * guardarMultipuntos turns it into the opcion sent to the server: "3" for 1 and "1" for 0.
     */
    int hayOrden;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multipuntos2);

        imgFirma=findViewById(R.id.imgFirma);
        parentLinearLayout=findViewById(R.id.linearLayoutMulti);
        btnguardar=findViewById(R.id.btnguardar);
        btn_salir=findViewById(R.id.btn_salir);
        btn_imprimirMulti=findViewById(R.id.btn_imprimirMulti);
        // Exit and save stay hidden until agregarVista has filled multipuntos. This keeps a save
        // from running on an empty or partly built list, since verificar and toJSON index straight
        // into it.
        btn_salir.setVisibility(View.INVISIBLE);
        btnguardar.setVisibility(View.INVISIBLE);
        SharedPreferences preferences = getSharedPreferences("datos",Context.MODE_PRIVATE );
        server = preferences.getString("server","");
        agencia = preferences.getString("idAgencia","");
        empresa = preferences.getString("idEmpresa","");
        usuario = preferences.getString("usuarioLogin","");
        asesor = preferences.getString("asesor","");
        item_casillasDiagnosticos = new ArrayList<>();
        sistemaJ="";
        causaRaizJ="";
        componenteJ="";
                // Vertical list for the diagnosis table. It gets its adapter only at the end of
                // agregarVista, once item_casillasDiagnosticos is filled.
                rvDiagnostico = findViewById(R.id.rvDiagnostico);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDiagnostico.setHasFixedSize(true);
        rvDiagnostico.setLayoutManager(linearLayoutManager);

        Intent intent = getIntent();
        orden = intent.getStringExtra("orden");
        prefijo = intent.getStringExtra("prefijo");
        folio = intent.getStringExtra("folio");
        progressDialog = new ProgressDialog(this);
        // The title joins the prefix and folio with no separator, so prefijo "A" and folio "12"
        // give "Orden: A12".
        Multipuntos2.this.setTitle("Orden: "+prefijo+folio);
        hayOrden=0;
        mensaje="";

        // Signature image path built from company, agency, prefix and folio. The same URL is
        // rebuilt in agregarVista and onResume, so all three places must change together.
        String url=server+"/IMG/FIRMA/"+empresa+"/"+agencia+"/"+prefijo+"/"+folio+"_4.jpg";
        Log.d("firma",url);
        // Both Picasso caches are skipped, so the image is downloaded again every time. If the
        // load fails, the firmatecnico_2 drawable is shown instead.
        Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.HIGH).error(R.drawable.firmatecnico_2).into(imgFirma);

        // Print button. It asks the server for a PDF of the order as it was last saved; edits not
        // yet saved on this screen are not sent.
        btn_imprimirMulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The buttons stay unclickable until the reply comes, or the request fails.
                bloquearBotones();
                GetMultipuntos( server,  empresa,  agencia,  prefijo,  folio);

            }
        });

        // Tapping the signature opens PaintFirma with origin 1 and the order's prefix and folio.
        // When this activity comes back to the front, onResume reloads the image.
        imgFirma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Multipuntos2.this, PaintFirma.class);
                intent.putExtra("origin",1);
                intent.putExtra("prefijo",prefijo);
                intent.putExtra("folio",folio);
                startActivity(intent);

            }
        });

        // Starts the load chain. The progress dialog shown inside stays up until agregarVista
        // finishes or an error path in getValoresMultiPuntos dismisses it.
        getValoresPorOrden(server,empresa,agencia,prefijo,folio);



    }






    /**
     * Asks the server for the order's PDF and opens it. The reply body is taken as a path and
     * appended to server, so a reply R opens server + R. On failure the buttons are unblocked and
     * only a log line is written; no dialog is shown.
     */
    private void GetMultipuntos(String server, final String empresa, final String agencia, final String prefijo, final String folio) {
        // The query values are appended as they are, without URL encoding.
        String url =  server+"/GeneraPDF/GetMultipuntos.aspx"+"?idEmpresa="+empresa+"&idAgencia="+agencia+"&prefijo=" + prefijo + "&folio=" + folio ;
        Log.d("Imprimir",url);
        StringRequest  request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String respuesta) {
                String urlPdf =server+ respuesta;
                Log.d("respons",urlPdf);
                mostrarPDF(urlPdf);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // getMessage can return null; appending "" makes a null message log as the text
                // "null".
                Log.e("error", error.getMessage() + "");
                desbloquearBotones();
            }
        });


        AppController.getInstance().addToRequestQueue(request);

    }

    //METODO PARA MOSTRAR PDF
    public void mostrarPDF(String url) {
        // Takes the URL built by GetMultipuntos. The buttons are unblocked before the viewer
        // starts, so they work again when the user comes back. The intent goes to whichever
        // installed app handles a browsable ACTION_VIEW link; startActivity throws
        // ActivityNotFoundException if no app does.
        desbloquearBotones();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Blocks repeat taps while the PDF request is pending. desbloquearBotones, called from
     * mostrarPDF or on a failed request, undoes it.
     */
    private void bloquearBotones() {
        btnguardar.setClickable(false);
        btn_imprimirMulti.setClickable(false);
        btn_salir.setClickable(false);
    }

    /**
     * Only called after a print request ends, either in mostrarPDF or from the request's error
     * listener.
     */
    private void desbloquearBotones() {
        btnguardar.setClickable(true);
        btn_imprimirMulti.setClickable(true);
        btn_salir.setClickable(true);
    }

    /**
     * Loads the values saved for this order. Each element of the reply is itself a JSON array read
     * as [description, value, date]. A reply with exactly one element, a parse error or a failed
     * request all fall back to the blank set from getValoresMultiPuntos.
     */
    public void getValoresPorOrden( final String server, final String empresaID, final String agenciaId, final String prefijo, final String folio) {
         // A new list is made before the request, so a reload never mixes with the previous list.
         // The fallback replaces it yet again.
         multipuntos = new ArrayList<Multipuntos>();
        // The dialog stays up across the fallback request too; getValoresPorOrden itself never
        // dismisses it.
        progressDialog.show();
        progressDialog.setMessage("Cargando...");

        // Query values go in unencoded, like the other requests in this class.
        String url = server + "/GetMultiputosXOrden.aspx?idEmpresa=" + empresaID + "&idAgencia=" + agenciaId + "&prefijo=" + prefijo + "&folio=" + folio;
        Log.d("Multipuntos", url);
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {
                    String fecha="";
                    // A reply holding exactly one element is treated as "no saved inspection", not
                    // as a one-row list. Zero elements, or two or more, take the parsing path.
                    if(response.length()!=1) {
                        // Set before parsing starts. guardarMultipuntos reads it later to choose
                        // opcion "3".
                        hayOrden=1;
                        for (int i = 0; i < response.length(); i++) {

                            // Each element is turned into text and parsed again, so it must itself
                            // be a JSON array. For example, ["Aceite","10",""] gives description
                            // "Aceite", value "10" and date "".
                            JSONArray jsonArray = new JSONArray(response.get(i).toString());

                            String desc = jsonArray.getString(0);
                            String val = jsonArray.getString(1);
                            // Only rows 0 to 52 read a third element. From row 53 on, fecha is not
                            // read again and keeps the last value taken from row 52.
                            if (i < 53) {

                                fecha = jsonArray.getString(2);

                            }
                            multipuntos.add(new Multipuntos(desc, val, fecha));
                        }

                        // The rows are built only after every element has parsed. A JSONException
                        // on any row skips agregarVista, and the blank set is loaded instead.
                        agregarVista(multipuntos);

                    }else{
                        hayOrden=0;
                        getValoresMultiPuntos(server,empresaID);
                    }
                } catch (JSONException e) {

                    Log.e("error:Try: ",e.getMessage());
                    // The error is only logged. The user sees the blank form with no hint that
                    // loading the saved data failed.
                    getValoresMultiPuntos(server,empresaID);

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error: "," "+error.getMessage());
                // A network failure is handled the same way as an unparsable reply: the blank set
                // is loaded.
                getValoresMultiPuntos(server,empresaID);

            }
        });
        AppController.getInstance().addToRequestQueue(request);


    }


    /**
     * Loads the company's blank checklist. Each element is a [description, value] array, and every
     * date starts empty. hayOrden is not touched here, so it keeps whatever getValoresPorOrden
     * set. On a parse or network error the progress dialog is dismissed, the message is shown, and
     * no rows are built.
     */
    public void getValoresMultiPuntos( String server,  String empresaID) {
        String url = server+"/GetValoresMultiputos.aspx?idEmpresa="+empresaID;
        // A new list replaces any partial list left by a failed parse in getValoresPorOrden.
        multipuntos = new ArrayList<Multipuntos>();

        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {


                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONArray jsonArray=new JSONArray(response.get(i).toString());

                        String desc = jsonArray.getString(0);
                        String val = jsonArray.getString(1);

                        // Dates start empty, so verificar will ask for one on any date row that is
                        // later set to yellow or red.
                        multipuntos.add(new Multipuntos(desc,val,""));
                    }

                    // The blank set must hold at least 91 entries, because agregarVista reads
                    // positions up to 90 directly.
                    agregarVista(multipuntos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog is closed before the alert, since no rows will be built.
                    progressDialog.dismiss();
                    new AlertDialog.Builder(Multipuntos2.this).setTitle("Error").setMessage(e.getMessage() + "").setPositiveButton("OK", null).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No further fallback is tried. The screen stays without rows, and save stays
                // hidden.
                progressDialog.dismiss();
                new AlertDialog.Builder(Multipuntos2.this).setTitle("Error").setMessage(error.getMessage() + "").setPositiveButton("OK", null).show();
            }
        });
        AppController.getInstance().addToRequestQueue(request);

    }

    /**
     * Builds the whole form in a fixed order of banners and rows, binding each row to a position
     * of datos through two counters. indiceDatos gives a row's description and light state, and
     * indiceCampo gives its typed text field. Banners advance neither counter. datos must hold at
     * least 91 entries, since positions up to 90 are read directly. Each listener captures its
     * row's position in a final copy, because the counter keeps moving on.
     */
    public void agregarVista(final ArrayList<Multipuntos> datos){
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View banner;
        View view;
        // los valores de los campos de texto inician en el indice 51
        int indiceCampo=51;
        // Next position for a row with lights. After the four loops it reaches 51, the position
        // where the text values begin, while indiceCampo ends at 72.
        int indiceDatos = 0;
        //   ----------------   ITEM BANNER ---------------
        banner=inflater.inflate(R.layout.item_banner,null);
        // Banner rows only change their image; they are never bound to datos.
        ImageView bn_titulo=banner.findViewById(R.id.bn_titulo);
        bn_titulo.setImageResource(R.drawable.bn_fluidos);
        parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());


        //    ---------------------  ITEM SEMAFORO ---------------------
        for(int i = 0;i < 13;i++){

            // First group of 13 slots. i = 7 and i = 10 are banners, so 11 rows take positions 0
            // to 10. These rows show only green and red. Yellow is hidden and null is passed in
            // its place, which makes the helper methods use the two-colour codes, where 20 and 21
            // mean red.
            if(i == 0){
                view=inflater.inflate(R.layout.item_textview_semaforo,null);
                EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                // Hidden as well as passed as null. The null is what selects two-colour behaviour
                // in dibujarSemaforo, cambioVerde and cambioRojo.
                btnAmarillo.setVisibility(View.INVISIBLE);
                etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                String valor = datos.get(indiceDatos).getValor();
                // Paints the stored state onto the buttons. For example, "21" lights red and the
                // radio button.
                dibujarSemaforo(valor,btnVerde,null,btnRojo,btnRadio);

                // Copied into a final local, because the listeners run later, after indiceDatos
                // has moved on.
                final int finalIndiceDatos = indiceDatos;
                btnVerde.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioVerde(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                    }
                });

                btnRojo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioRojo(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                    }
                });

                btnRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cambioRadio(finalIndiceDatos,btnRadio,datos);
                    }
                });


            }else {
                // Banner slot. The continue skips indiceDatos++ at the end of the loop, so i = 8
                // reads position 7.
                if (i == 7) {
                    view=inflater.inflate(R.layout.item_banner,null);
                    ImageView bn_titulo1 = view.findViewById(R.id.bn_titulo);
                    bn_titulo1.setImageResource(R.drawable.bn_plumas);
                    parentLinearLayout.addView(view, parentLinearLayout.getChildCount());
                    continue;
                } else if (i == 9) {

                    // Slot i = 9 reads position 8, with the radio button visible.
                    view=inflater.inflate(R.layout.item_textview_semaforo,null);
                    EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                    ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                    ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                    ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                    ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                    btnAmarillo.setVisibility(View.INVISIBLE);
                    etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                    parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                    String valor = datos.get(indiceDatos).getValor();
                    dibujarSemaforo(valor,btnVerde,null,btnRojo,btnRadio);

                    final int finalIndiceDatos = indiceDatos;
                    btnVerde.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioVerde(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                        }
                    });

                    btnRojo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioRojo(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                        }
                    });

                    btnRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cambioRadio(finalIndiceDatos,btnRadio,datos);
                        }
                    });
                }else if (i == 10) {
                    // Second banner in this group; its continue likewise leaves the position
                    // counter unchanged.
                    view=inflater.inflate(R.layout.item_banner,null);
                    ImageView bn_titulo1 = view.findViewById(R.id.bn_titulo);
                    bn_titulo1.setImageResource(R.drawable.bn_lucesparabrisas);
                    parentLinearLayout.addView(view, parentLinearLayout.getChildCount());
                    continue;
                } else if (i == 11) {

                    // Slot i = 11 reads position 9.
                    view=inflater.inflate(R.layout.item_textview_semaforo,null);

                    EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                    ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                    ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                    ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                    ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                    btnAmarillo.setVisibility(View.INVISIBLE);
                    etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                    parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                    String valor = datos.get(indiceDatos).getValor();
                    dibujarSemaforo(valor,btnVerde,null,btnRojo,btnRadio);

                    final int finalIndiceDatos = indiceDatos;
                    btnVerde.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioVerde(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                        }
                    });

                    btnRojo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioRojo(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                        }
                    });

                    btnRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cambioRadio(finalIndiceDatos,btnRadio,datos);
                        }
                    });
                }else if (i == 12) {

                    // Slot i = 12 reads position 10, the last position of this group.
                    view=inflater.inflate(R.layout.item_textview_semaforo,null);
                    EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                    ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                    ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                    ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                    ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                    btnAmarillo.setVisibility(View.INVISIBLE);
                    etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                    parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                    String valor = datos.get(indiceDatos).getValor();
                    dibujarSemaforo(valor,btnVerde,null,btnRojo,btnRadio);

                    final int finalIndiceDatos = indiceDatos;
                    btnVerde.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioVerde(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                        }
                    });

                    btnRojo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioRojo(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                        }
                    });

                    btnRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cambioRadio(finalIndiceDatos,btnRadio,datos);
                        }
                    });
                } else {

                    // Slots i = 1 to 6 read positions 1 to 6, and slot i = 8 reads position 7.
                    view = inflater.inflate(R.layout.item_textview_semaforo, null);
                    EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                    ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                    ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                    ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                    ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                    btnAmarillo.setVisibility(View.INVISIBLE);
                    // With the radio button hidden and no listener on it, the second digit of
                    // these values cannot be changed on this screen.
                    btnRadio.setVisibility(View.INVISIBLE);
                    etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                    parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                    String valor = datos.get(indiceDatos).getValor();
                    dibujarSemaforo(valor,btnVerde,null,btnRojo,btnRadio);

                    final int finalIndiceDatos = indiceDatos;
                    btnVerde.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioVerde(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                        }
                    });

                    btnRojo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioRojo(finalIndiceDatos,btnVerde,null,btnRojo,datos);
                        }
                    });

                }
            }
            // Reached only by row slots, because the two banner branches end in continue.
            indiceDatos++;
        }




        //    ------------------------ BATERIA ---------------------------

        banner=inflater.inflate(R.layout.item_banner,null);
        ImageView bn_titulo1=banner.findViewById(R.id.bn_titulo);
        bn_titulo1.setImageResource(R.drawable.bn_bateria);
        parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());

        // Battery group, positions 11 to 14. i = 0 and i = 1 are three-colour rows at 11 and 12. i
        // = 2 and i = 3 show only a label from 13 and 14 plus a text field whose value goes to 51
        // and 52.
        for (int i = 0; i < 4; i++) {

            // Each of the two light rows increments indiceDatos itself, inside its own branch.
            if (i < 2){

                if(i == 0){
                    // Position 11: a three-colour row with no radio button and no date.
                    view=inflater.inflate(R.layout.item_textview_semaforo,null);
                    EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                    ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                    ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                    ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                    ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                    EditText et_date = view.findViewById(R.id.et_date);
                    btnRadio.setVisibility(View.INVISIBLE);
                    etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                    parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                    String valor = datos.get(indiceDatos).getValor();
                    dibujarSemaforo(valor,btnVerde,btnAmarillo,btnRojo,btnRadio);

                    final int finalIndiceDatos = indiceDatos;
                    btnVerde.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioVerde(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnAmarillo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioAmarillo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnRojo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioRojo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });
                    indiceDatos++;

                }else {
                    // Position 12 carries a date. toJSON sends its fecha, and verificar requires
                    // one once the value contains a 2 or a 3.
                    view=inflater.inflate(R.layout.item_textview_semaforo_date,null);
                    EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                    ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                    ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                    ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                    ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                    EditText et_date = view.findViewById(R.id.et_date);
                    etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                    // The date layout is used here, and the field is made visible explicitly.
                    et_date.setText(datos.get(indiceDatos).getFecha());
                    et_date.setVisibility(View.VISIBLE);
                    parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                    String valor = datos.get(indiceDatos).getValor();
                    dibujarSemaforo(valor,btnVerde,btnAmarillo,btnRojo,btnRadio);

                    final int finalIndiceDatos = indiceDatos;
                    btnVerde.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioVerde(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnAmarillo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioAmarillo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnRojo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioRojo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cambioRadio(finalIndiceDatos,btnRadio,datos);
                        }
                    });

                    // The date field opens the picker only after yellow or red is chosen, that is,
                    // when the value contains "2" or "3" ("20", "21", "30" or "31"). For a green
                    // or unset row, a tap does nothing.
                    et_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(datos.get(finalIndiceDatos).getValor().contains("2") || datos.get(finalIndiceDatos).getValor().contains("3")) {
                                showDatePicker(finalIndiceDatos, et_date, datos);
                            }
                        }
                    });
                    indiceDatos++;
                }


            } else {
                // Text-only rows. All four buttons are hidden, so the values at positions 13 and
                // 14 are never changed here; only their descriptions are shown.
                view=inflater.inflate(R.layout.item_semaforo_edittext,null);
                final EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                EditText etCampo = view.findViewById(R.id.etCampo);
                // Typed letters are turned to upper case as they are entered.
                etCampo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                // Filled from position 51 or 52 through indiceCampo, not from indiceDatos.
                etCampo.setText(datos.get(indiceCampo).getValor());
                ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                etCampo.setHint("CCA");
                btnVerde.setVisibility(View.INVISIBLE);
                btnAmarillo.setVisibility(View.INVISIBLE);
                btnRojo.setVisibility(View.INVISIBLE);
                btnRadio.setVisibility(View.INVISIBLE);
                parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                // Attached after setText, so filling in the stored value does not pass through the
                // watcher. From then on, every edit replaces the value at that indiceCampo
                // position.
                setTextCampo(indiceCampo,etCampo,datos);

                // Both counters move on: one for the label, one for the text value.
                indiceDatos++;
                indiceCampo++;
            }
        }

        //    ------------------------ SISTEMA FRENOS ---------------------------
        for (int i = 0; i < 19; i++) {

            // Next 19 slots. Banners at i = 0, 4, 6, 9, 11 and 14 take no position, so 13 rows
            // take positions 15 to 27. The date rows with a radio button at i = 1, 2, 3, 5, 7, 8,
            // 10, 12 and 13 get 15 to 23, i = 15 and 16 get 24 and 25, and i = 17 and 18 get 26
            // and 27.
            if(i == 0){
                    banner = inflater.inflate(R.layout.item_banner, null);
                    ImageView bn_titulo2 = banner.findViewById(R.id.bn_titulo);
                    bn_titulo2.setImageResource(R.drawable.bn_bandasmangueras);
                    parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());


            }else if(i == 4){
                banner = inflater.inflate(R.layout.item_banner, null);
                ImageView bn_titulo2 = banner.findViewById(R.id.bn_titulo);
                bn_titulo2.setImageResource(R.drawable.bn_sistemafrenos);
                parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());
            }
            else if(i == 6){
                banner = inflater.inflate(R.layout.item_banner, null);
                ImageView bn_titulo2 = banner.findViewById(R.id.bn_titulo);
                bn_titulo2.setImageResource(R.drawable.bn_direccionsuspencion);
                parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());
            }
            else if(i == 9){
                banner = inflater.inflate(R.layout.item_banner, null);
                ImageView bn_titulo2 = banner.findViewById(R.id.bn_titulo);
                bn_titulo2.setImageResource(R.drawable.bn_sistemaescape);
                parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());
            }
            else if(i == 11){
                banner = inflater.inflate(R.layout.item_banner, null);
                ImageView bn_titulo2 = banner.findViewById(R.id.bn_titulo);
                bn_titulo2.setImageResource(R.drawable.bn_trenmotriz);
                parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());
            }
            else if(i == 14){
                    banner=inflater.inflate(R.layout.item_banner,null);
                    ImageView bn_titulo2=banner.findViewById(R.id.bn_titulo);
                    bn_titulo2.setImageResource(R.drawable.bn_desgasteneufrenos);
                    parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());
                } else if(i == 15 || i == 16){
                    // Positions 24 and 25: three-colour rows with a date and no radio button.
                    final int finalIndiceDatos = indiceDatos;

                    view=inflater.inflate(R.layout.item_textview_semaforo_date,null);
                    EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                    ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                    ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                    ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                    EditText et_date = view.findViewById(R.id.et_date);
                    ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                    btnRadio.setVisibility(View.INVISIBLE);
                    etDescripcion.setText(datos.get(finalIndiceDatos).getDescripcion());
                    et_date.setText(datos.get(finalIndiceDatos).getFecha());
                    parentLinearLayout.addView(view,parentLinearLayout.getChildCount());

                    String valor = datos.get(finalIndiceDatos).getValor();
                    dibujarSemaforo(valor,btnVerde,btnAmarillo,btnRojo,btnRadio);


                    btnVerde.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioVerde(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnAmarillo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioAmarillo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnRojo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioRojo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    et_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(datos.get(finalIndiceDatos).getValor().contains("2") || datos.get(finalIndiceDatos).getValor().contains("3")) {
                                showDatePicker(finalIndiceDatos, et_date, datos);
                            }
                        }
                    });

                    indiceDatos++;
                } else if(i==17 || i == 18) {
                    // Positions 26 and 27: the lights are hidden and the value is a plain "0"/"1"
                    // toggle. verificar skips these positions, and toJSON sends them without a
                    // date.
                    view=inflater.inflate(R.layout.item_textview_semaforo,null);
                    ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                    ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                    ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                    EditText et_date = view.findViewById(R.id.et_date);
                    ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                    EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                    btnVerde.setVisibility(View.INVISIBLE);
                    btnAmarillo.setVisibility(View.INVISIBLE);
                    btnRojo.setVisibility(View.INVISIBLE);
                    etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                    parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                    String valor = datos.get(indiceDatos).getValor();
                    // Drawn here rather than by dibujarSemaforo, which has no case for a bare "0"
                    // or "1". "10" and "11" also show the button as active.
                    if(valor.equals("0")){
                        btnRadio.setBackgroundResource(R.drawable.btn_radio_inactivo);

                    }else if(valor.equals("1") || valor.equals("10") || valor.equals("11")){
                        btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                    }

                    final int finalIndiceDatos = indiceDatos;
                    btnRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cambioRadio(finalIndiceDatos,btnRadio,datos);
                        }
                    });

                    indiceDatos++;
                } else {
                    // Positions 15 to 23: three-colour rows with a radio button and a date.
                    final int finalIndiceDatos = indiceDatos;

                    view=inflater.inflate(R.layout.item_textview_semaforo_date,null);
                    EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                    ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                    ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                    ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                    ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                    EditText et_date = view.findViewById(R.id.et_date);
                    etDescripcion.setText(datos.get(finalIndiceDatos).getDescripcion());
                    et_date.setText(datos.get(finalIndiceDatos).getFecha());
                    parentLinearLayout.addView(view,parentLinearLayout.getChildCount());

                    String valor = datos.get(finalIndiceDatos).getValor();
                    dibujarSemaforo(valor,btnVerde,btnAmarillo,btnRojo,btnRadio);


                    btnVerde.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioVerde(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnAmarillo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioAmarillo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnRojo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cambioRojo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                        }
                    });

                    btnRadio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cambioRadio(finalIndiceDatos,btnRadio,datos);
                        }
                    });

                    et_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(datos.get(finalIndiceDatos).getValor().contains("2") || datos.get(finalIndiceDatos).getValor().contains("3")) {
                                showDatePicker(finalIndiceDatos, et_date, datos);
                            }
                        }
                    });
                    indiceDatos++;
                }
        }


        //    ------------------------ NEUMATICOS ---------------------------

        for(int i = 0;i < 29;i++){
            // Last 29 slots. Banners sit at i = 0, 6, 13, 19 and 26, and the comment box at i =
            // 28. Date rows with no text field are at i = 2, 8, 15 and 21. Every other i is a row
            // with lights, a date and a text field. The 23 light rows take positions 28 to 50, and
            // the 19 text fields take 53 to 71.
            if(i == 0){
                banner=inflater.inflate(R.layout.item_banner,null);
                ImageView bn_titulo3=banner.findViewById(R.id.bn_titulo);
                bn_titulo3.setImageResource(R.drawable.bn_frenteizquierdo);
                parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());

            } else if(i==2){
                // Slot i = 2 reads position 29. Slot i = 1 has already used 28, along with text
                // position 53.
                view=inflater.inflate(R.layout.item_textview_semaforo_date,null);
                EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                EditText et_date = view.findViewById(R.id.et_date);
                etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                et_date.setText(datos.get(indiceDatos).getFecha());
                parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                String valor = datos.get(indiceDatos).getValor();
                dibujarSemaforo(valor,btnVerde,btnAmarillo,btnRojo,btnRadio);

                final int finalIndiceDatos = indiceDatos;
                btnVerde.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioVerde(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnAmarillo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioAmarillo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRojo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioRojo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cambioRadio(finalIndiceDatos,btnRadio,datos);
                    }
                });

                et_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(datos.get(finalIndiceDatos).getValor().contains("2") || datos.get(finalIndiceDatos).getValor().contains("3")) {
                            showDatePicker(finalIndiceDatos, et_date, datos);
                        }
                    }
                });
                indiceDatos++;

            }else if(i == 6){
                banner=inflater.inflate(R.layout.item_banner,null);
                ImageView bn_titulo3=banner.findViewById(R.id.bn_titulo);
                bn_titulo3.setImageResource(R.drawable.bn_traseroizquierdo);
                parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());

            } else if(i == 8){
                // Slot i = 8 reads position 34, after i = 3, 4, 5 and 7 have taken 30 to 33.
                view=inflater.inflate(R.layout.item_textview_semaforo_date,null);
                EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                EditText et_date = view.findViewById(R.id.et_date);
                etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                et_date.setText(datos.get(indiceDatos).getFecha());
                parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                String valor = datos.get(indiceDatos).getValor();
                dibujarSemaforo(valor,btnVerde,btnAmarillo,btnRojo,btnRadio);

                final int finalIndiceDatos = indiceDatos;
                btnVerde.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioVerde(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnAmarillo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioAmarillo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRojo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioRojo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cambioRadio(finalIndiceDatos,btnRadio,datos);
                    }
                });

                et_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(datos.get(finalIndiceDatos).getValor().contains("2") || datos.get(finalIndiceDatos).getValor().contains("3")) {
                            showDatePicker(finalIndiceDatos, et_date, datos);
                        }
                    }
                });

                indiceDatos++;

            } else if(i == 13){
                banner=inflater.inflate(R.layout.item_banner,null);
                ImageView bn_titulo4=banner.findViewById(R.id.bn_titulo);
                bn_titulo4.setImageResource(R.drawable.bn_frentederecho);
                parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());

            }
            else if(i==15){
                // Slot i = 15 reads position 40.
                view=inflater.inflate(R.layout.item_textview_semaforo_date,null);
                EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                EditText et_date = view.findViewById(R.id.et_date);
                etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                et_date.setText(datos.get(indiceDatos).getFecha());
                String valor = datos.get(indiceDatos).getValor();
                parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                dibujarSemaforo(valor,btnVerde,btnAmarillo,btnRojo,btnRadio);

                final int finalIndiceDatos = indiceDatos;
                btnVerde.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioVerde(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnAmarillo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioAmarillo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRojo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioRojo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cambioRadio(finalIndiceDatos,btnRadio,datos);
                    }
                });

                et_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(datos.get(finalIndiceDatos).getValor().contains("2") || datos.get(finalIndiceDatos).getValor().contains("3")) {
                            showDatePicker(finalIndiceDatos, et_date, datos);
                        }
                    }
                });

                indiceDatos++;

            } else if (i == 19){
                banner=inflater.inflate(R.layout.item_banner,null);
                ImageView bn_titulo4=banner.findViewById(R.id.bn_titulo);
                bn_titulo4.setImageResource(R.drawable.bn_traseroderecho);
                parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());

            }

            else if(i==21){
                // Slot i = 21 reads position 45. The remaining text rows, i = 22 to 25 and 27,
                // take 46 to 50.
                view=inflater.inflate(R.layout.item_textview_semaforo_date,null);
                EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                EditText et_date = view.findViewById(R.id.et_date);
                etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                et_date.setText(datos.get(indiceDatos).getFecha());
                parentLinearLayout.addView(view, parentLinearLayout.getChildCount());

                String valor = datos.get(indiceDatos).getValor();
                dibujarSemaforo(valor,btnVerde,btnAmarillo,btnRojo,btnRadio);

                final int finalIndiceDatos = indiceDatos;
                btnVerde.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioVerde(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnAmarillo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioAmarillo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRojo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioRojo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cambioRadio(finalIndiceDatos,btnRadio,datos);
                    }
                });
                et_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(datos.get(finalIndiceDatos).getValor().contains("2") || datos.get(finalIndiceDatos).getValor().contains("3")) {
                            showDatePicker(finalIndiceDatos, et_date, datos);
                        }
                    }
                });

                indiceDatos++;

            }else if(i==26){
                banner=inflater.inflate(R.layout.item_banner,null);
                ImageView bn_titulo4=banner.findViewById(R.id.bn_titulo);
                bn_titulo4.setImageResource(R.drawable.bn_desgasteneufrenos);
                parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());

            }else if(i==28){
                // Comment box bound directly to position 87. It ignores both counters, so its
                // position does not depend on how many rows come before it.
                view=inflater.inflate(R.layout.item_comentario,null);
                EditText etDescripcion1 = view.findViewById(R.id.etDescripcion1);
                EditText etComentarios1 = view.findViewById(R.id.etComentarios1);
                etDescripcion1.setText(R.string.comentarios);
                // The comment is not limited to upper case, unlike the text fields.
                etComentarios1.setText(datos.get(87).getValor());

                parentLinearLayout.addView(view, parentLinearLayout.getChildCount());
                // Like setTextCampo, but with the position fixed at 87. It is attached after
                // setText, so only the user's edits are written back.
                etComentarios1.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        datos.get(87).setValor(editable.toString());

                    }
                });


            }
            else{
                // Row with a light, a date and a text field. For example, i = 3 reads position 30
                // for the light and date and position 54 for the text, and gets the hint "PSI".
                view=inflater.inflate(R.layout.item_semaforo_edittext_date,null);
                EditText etDescripcion = view.findViewById(R.id.etDescripcion);
                EditText etCampo = view.findViewById(R.id.etCampo);
                ImageButton btnVerde = view.findViewById(R.id.btn_verde);
                ImageButton btnRojo = view.findViewById(R.id.btn_rojo);
                ImageButton btnAmarillo = view.findViewById(R.id.btn_amarillo);
                ImageButton btnRadio = view.findViewById(R.id.btn_cambio);
                EditText et_date = view.findViewById(R.id.et_date);
                etDescripcion.setText(datos.get(indiceDatos).getDescripcion());
                // The text comes from the indiceCampo position, while the label and date come from
                // the indiceDatos position.
                etCampo.setText(datos.get(indiceCampo).getValor());
                etCampo.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                et_date.setText(datos.get(indiceDatos).getFecha());
                // "PSI" for i = 3, 9, 16, 22 and 27, and "MM" for every other text row in this
                // group.
                if(i==3 || i==9 || i==16 || i==22 || i ==27){
                    etCampo.setHint("PSI");
                }else{
                    etCampo.setHint("MM");
                }
                parentLinearLayout.addView(view, parentLinearLayout.getChildCount());
                // After this, edits go to the indiceCampo position; the light and date still write
                // to the indiceDatos position.
                setTextCampo(indiceCampo, etCampo,datos);

                String valor = datos.get(indiceDatos).getValor();
                dibujarSemaforo(valor,btnVerde,btnAmarillo,btnRojo,btnRadio);

                final int finalIndiceDatos = indiceDatos;
                btnVerde.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioVerde(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnAmarillo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioAmarillo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRojo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cambioRojo(finalIndiceDatos,btnVerde,btnAmarillo,btnRojo,datos);
                    }
                });

                btnRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cambioRadio(finalIndiceDatos,btnRadio,datos);
                    }
                });
                et_date.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(datos.get(finalIndiceDatos).getValor().contains("2") || datos.get(finalIndiceDatos).getValor().contains("3")) {
                            showDatePicker(finalIndiceDatos, et_date, datos);
                        }
                    }
                });

                indiceDatos++;
                indiceCampo++;
            }

        }

        //    ------------------------------ DIAGNOSTICO -----------------------------------------

        banner=inflater.inflate(R.layout.item_banner,null);
        // Banner for the diagnosis table, which sits in rvDiagnostico rather than in
        // parentLinearLayout.
        ImageView bn_titulo5=banner.findViewById(R.id.bn_titulo);
        bn_titulo5.setImageResource(R.drawable.bn_diagnostico);
        parentLinearLayout.addView(banner, parentLinearLayout.getChildCount());
        // Positions 88 to 90 hold the three diagnosis columns, each as a pipe-separated string
        // with one piece per table row.
        String sistema, componente, causaRaiz;

        // Each value must be non-null, because replace is called on it right away.
        sistema=datos.get(88).getValor();
        componente=datos.get(89).getValor();
        causaRaiz=datos.get(90).getValor();


        // Each separator gets a "#" on both sides, so no piece is ever empty. For example, "A||C"
        // becomes "A#|##|#C" and splits into "A#", "##" and "#C". Without this, split would drop
        // trailing empty pieces and blank rows would be lost.
        sistema = sistema.replace("|", "#|#");
        componente = componente.replace("|", "#|#");
        causaRaiz = causaRaiz.replace("|", "#|#");

        // Header row. toJSON skips it by its "titulo" tag.
        item_casillasDiagnosticos.add(new Item_CasillasDiagnostico("titulo", "SISTEMA","COMPONENTE","CAUSA RAIZ"));




        // Only sistema is tested. When it is empty, six blank rows are added, even if the other
        // two columns hold text.
        if(sistema.isEmpty()){
            item_casillasDiagnosticos.add(new Item_CasillasDiagnostico("renglon0", "","",""));
            item_casillasDiagnosticos.add(new Item_CasillasDiagnostico("renglon1", "","",""));
            item_casillasDiagnosticos.add(new Item_CasillasDiagnostico("renglon2", "","",""));
            item_casillasDiagnosticos.add(new Item_CasillasDiagnostico("renglon3", "","",""));
            item_casillasDiagnosticos.add(new Item_CasillasDiagnostico("renglon4", "","",""));
            item_casillasDiagnosticos.add(new Item_CasillasDiagnostico("renglon5", "","",""));


        }else{

            // The pipe is escaped because split takes a regular expression.
            String[] sistemas = sistema.split("\\|");
            String[] componentes = componente.split("\\|");
            String[] causaRaices = causaRaiz.split("\\|");

            if(sistemas.length > 0 && componentes.length > 0 && causaRaices.length > 0){
                String sistemaDesc = "";
                String componenteDesc = "";
                String causaDesc = "";
                // Always six table rows. Pieces past the sixth are ignored, and missing pieces
                // become empty strings.
                for (int i = 0; i < 6; i++) {

                    if(sistemas.length > i){
                        // A piece that is just padding was an empty entry: "#" when the empty
                        // entry is at either end, "##" when it is in the middle.
                        if (sistemas[i].equals("#") || sistemas[i].equals("##")) {
                            sistemaDesc = "";
                        } else {
                            // The "#" padding left from the separator step is dropped: one before
                            // every piece but the first and one after every piece but the last, so
                            // a "#" the user typed stays.
                            sistemaDesc = sistemas[i].substring(i > 0 ? 1 : 0, sistemas[i].length() - (i < sistemas.length - 1 ? 1 : 0));
                        }
                    }
                    else{
                        sistemaDesc = "";
                    }

                    // Same trimming for the component and root-cause columns. For example, "#B#"
                    // at i = 1 of three pieces gives substring(1, 2) = "B".
                    if(componentes.length > i){
                        if (componentes[i].equals("#") || componentes[i].equals("##")) {
                            componenteDesc = "";
                        } else {
                            componenteDesc = componentes[i].substring(i > 0 ? 1 : 0, componentes[i].length() - (i < componentes.length - 1 ? 1 : 0));
                        }
                    }
                    else{
                        componenteDesc = "";
                    }

                    if(causaRaices.length > i){
                        if (causaRaices[i].equals("#") || causaRaices[i].equals("##")) {
                            causaDesc = "";
                        } else {
                            causaDesc = causaRaices[i].substring(i > 0 ? 1 : 0, causaRaices[i].length() - (i < causaRaices.length - 1 ? 1 : 0));
                        }
                    }
                    else{
                        causaDesc = "";
                    }


                    // The tag "renglon" + i lets toJSON find the last row, "renglon5", which gets
                    // no trailing separator.
                    item_casillasDiagnosticos.add(new Item_CasillasDiagnostico("renglon" + i, sistemaDesc,componenteDesc,causaDesc));

                }

            }else{
                item_casillasDiagnosticos.add(new Item_CasillasDiagnostico("renglon0", "","",""));

            }


        }

        // The adapter gets the same list object that toJSON later reads.
        adapterDiagnostico = new AdapterDiagnostico(item_casillasDiagnosticos);
        rvDiagnostico.setAdapter(adapterDiagnostico);

        // Save and exit appear only now, once multipuntos has been bound in full.
        btn_salir.setVisibility(View.VISIBLE);
        btnguardar.setVisibility(View.VISIBLE);
        imgFirma.setVisibility(View.VISIBLE);
        // The signature is loaded again from the server, with both caches skipped.
        String url=server+"/IMG/FIRMA/"+empresa+"/"+agencia+"/"+prefijo+"/"+folio+"_4.jpg";
        Log.d("firma",url);
        Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.HIGH).error(R.drawable.firmatecnico_2).into(imgFirma);

       // Closes the dialog shown by getValoresPorOrden. This is the normal end of loading.
       progressDialog.dismiss();
    }

    /**
     * Save button handler. The progress dialog is shown and made non-cancelable before the check.
     * It is closed when the warning dialog is closed or by a server reply.
     */
    public void guardarMultipuntos(View view) throws UnsupportedEncodingException {
        // The message is set before show, so the dialog opens with the save text and not the last
        // load text.
        progressDialog.setMessage("Guardando...");
        progressDialog.show();
        // Cannot be cancelled, so the user cannot leave it while a save request is pending.
        progressDialog.setCancelable(false);
        // verificar returns true when data is missing, so the save runs only on false. Each call
        // appends its findings to mensaje.
        if(!verificar()) {
            // hayOrden 1 sends opcion "3", and 0 sends "1". Any other value sends nothing and
            // leaves the progress dialog showing.
            if(hayOrden==1){
                guardar(server, empresa, agencia, prefijo, folio, usuario, "3");
            }else if(hayOrden == 0){
                guardar(server, empresa, agencia, prefijo, folio, usuario, "1");
            }

        } else{
            new AlertDialog.Builder(this)
                    .setTitle("Faltan Datos")
                    .setMessage(mensaje)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Emptied here; otherwise the next check would append to the old text
                            // and repeat it.
                            mensaje = "";
                            progressDialog.dismiss();

                        }
                    })
                    // Closing the warning with the back key does the same as its OK.
                    .setOnCancelListener(dialog -> {
                        mensaje = "";
                        progressDialog.dismiss();
                    })
                    .show();

        }

    }

    /**
     * Sends the whole form in one GET request. toJSON's array is URL-encoded into the content
     * parameter; the other values go in as they are. A reply containing "correcto" counts as
     * saved, and any other reply text is shown to the user as it is.
     */
    private void guardar(String server, String empresa, String agencia, String prefijo, String folio, String usuario,String opcion) throws UnsupportedEncodingException {
        // toJSON runs here, when the request is built, so it reads the values from the moment save
        // was tapped.
        String url = server + "/InsertaActualizaMultipuntos.aspx?idEmpresa="+empresa+"&idAgencia="+agencia+"&prefijo="+prefijo+"&folio="+folio+"&usuario="+usuario+"&opcion="+opcion+"&content="+ URLEncoder.encode(toJSON(),"UTF-8") ;
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("ress", response.toString());
                progressDialog.dismiss();
                // A substring test: any reply containing "correcto" anywhere is treated as
                // success.
                if (response.contains("correcto")) {
                    new AlertDialog.Builder(Multipuntos2.this)
                            .setTitle("Éxito")
                            .setMessage("Se han guardado los datos con éxito")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();

                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(Multipuntos2.this)
                            .setTitle("Aviso")
                            .setMessage(" " + response)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .show();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error, the progress dialog stays up until OK is tapped on
                // this alert.
                new AlertDialog.Builder(Multipuntos2.this)
                        .setTitle("Error")
                        .setMessage(error.getMessage()+ "")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                progressDialog.dismiss();
                            }
                        })
                        .show();
                Log.d("errorVoll", error.getMessage() + "");
            }
        });

        // 60-second timeout with zero retries and no backoff, so Volley sends the save once and
        // never sends it again when the server is slow to answer.
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                0,
                0.0F));

        AppController.getInstance().addToRequestQueue(request);


    }

    /**
     * Builds the save data as a JSON array of small arrays, each starting with an empty string.
     * Positions 0 to 50 come first as values, with a date for 12, 15 to 25 and 28 to 50. Then come
     * text values 51 to 71, four empty pairs, the comment (87), the three diagnosis columns,
     * position 91, today's date, asesor and today's date again: 84 entries in all.
     */
    private String toJSON() {
        // Built by string concatenation, not with JSONArray, so each piece adds its own brackets
        // and comma.
        String json="[";
        // Each string is quoted, with its typed text escaped, when its row is written below.
        String sistemas="", componentes="", causaRaices="";
        // Covers every light, radio and date position; the text values follow in the next loop.
        for(int i = 0;i< 51;i++){

            // Same date set as verificar: 12, 15 to 25 and 28 to 50. Every other position below
            // 51, including the radio-only 26 and 27, is written as a two-element array.
            if(i!=12 && (i<15 || i>25) && i <28) {
                json += "[\"\",\"" + multipuntos.get(i).getValor() + "\"],";
            }else{
                json += "[\"\",\"" + multipuntos.get(i).getValor() + "\", \""+multipuntos.get(i).getFecha()+"\"],";
            }
        }

        // Text values 51 to 71. JSONObject.quote adds the surrounding quotes and escapes quotes,
        // backslashes and control characters.
        for(int i = 51;i< 72;i++){
            json+="[\"\","+JSONObject.quote(multipuntos.get(i).getValor())+"],";
        }

        // Four fixed empty pairs fill output slots 72 to 75. The list's positions 72 to 86 are not
        // read here.
        for(int i = 0;i <4;i++){
            json+="[\"\",\"\"],";
        }


        // Skips the header row and joins the six table rows of each column with "|". renglon0 to
        // renglon4 add a trailing separator and renglon5 does not, so six rows give five
        // separators. For example, rows "A", "B" and four blanks give "A|B||||".
        for(int i = 0;i < item_casillasDiagnosticos.size();i++){
            Item_CasillasDiagnostico item_casillasDiagnostico = item_casillasDiagnosticos.get(i);
            if(!item_casillasDiagnostico.getDescripcion().equals("titulo")) {
                // A table with fewer than six rows, as in the single-row case, ends with a
                // trailing "|" because no row is tagged "renglon5".
                if (!item_casillasDiagnostico.getDescripcion().equals("renglon5")) {

                    Log.d("item_casilla", item_casillasDiagnostico.getSistemaDesc() + "|" + item_casillasDiagnostico.getComponenteDesc() + "|" + item_casillasDiagnostico.getCausaRaiz());
                    sistemas = sistemas + item_casillasDiagnostico.getSistemaDesc() + "|";
                    Log.d("sistema", sistemas);
                    componentes = componentes + item_casillasDiagnostico.getComponenteDesc() + "|";
                    Log.d("componente", componentes);
                    causaRaices = causaRaices + item_casillasDiagnostico.getCausaRaiz() + "|";
                    Log.d("causaRaiz", causaRaices);
                }
                else {
                    sistemas = sistemas + item_casillasDiagnostico.getSistemaDesc();
                    componentes = componentes + item_casillasDiagnostico.getComponenteDesc();
                    causaRaices = causaRaices + item_casillasDiagnostico.getCausaRaiz();
                }
            }

        }
        // The comment from position 87 is escaped like the other free text.
        json += "[\"\"," + JSONObject.quote(multipuntos.get(87).getValor()) + "],";
        json += "[\"\","+JSONObject.quote(sistemas)+"],";
        json += "[\"\","+JSONObject.quote(componentes)+"],";
        json += "[\"\","+JSONObject.quote(causaRaices)+"],";
        // Position 91 is sent as "0" when it is empty.
        json += "[\"\",\"" + (multipuntos.get(91).getValor().equals("") ? "0" : multipuntos.get(91).getValor()) + "\"],";
        // The current date fills two slots, with asesor from preferences between them.
        json += "[\"\",\"" + getDate() + "\"],";
        json += "[\"\",\"" + asesor + "\"],";
        json += "[\"\",\"" + getDate() + "\"]]";
        Log.d("judasito",json);

        return json;
    }

    /**
     * Today's date as dd/MM/yyyy in the device's default time zone, the same form that
     * showDatePicker writes.
     */
    public String getDate() {
        Date date = new Date();
        SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
        String dateObj = curFormater.format(date);
        Log.d("fecha",dateObj);
        return dateObj;
    }

    /**
     * Exit button handler. It behaves as if the back key had been pressed, so it leaves without
     * saving.
     */
    public void back(View view) {
        onBackPressed();

    }

    /**
     * Returns true when something is missing, and appends one line per problem to mensaje.
     * Positions 26 and 27 are skipped. Date positions fail when the value contains a 2 or a 3 and
     * the date is empty. Any other position fails when its value is exactly "00" or "01". For
     * example, position 30 holding "21" with no date adds "Agregue fecha a " plus its description.
     */
    public boolean verificar(){
        boolean faltanDatos = false;
        for(int i = 0; i< multipuntos.size();i++){

            // The radio-only rows at 26 and 27 have no colour and no date to check.
            if(i==26 || i == 27){

            }
            // estos indices requieren fecha cuando el valor es amarillo o rojo
            else if(i==12 || (i>=15 && i<=25) || (i>=28 && i<=50)){
                // "2" or "3" anywhere in the value means yellow or red, with the radio button
                // either on or off.
                if(multipuntos.get(i).getValor().contains("2") || multipuntos.get(i).getValor().contains("3")){
                    if(multipuntos.get(i).getFecha().equals("")){
                        mensaje = mensaje+"Agregue fecha a "+multipuntos.get(i).getDescripcion()+"\n";
                        faltanDatos = true;
                    }
                }
            }
            else if(multipuntos.get(i).getValor().equals("01") || multipuntos.get(i).getValor().equals("00")){
                mensaje = mensaje+multipuntos.get(i).getDescripcion()+"\n";
                Log.d("mimimi",""+mensaje);
                faltanDatos =  true;
            }
        }

        return faltanDatos;
    }

    /**
     * Runs right after onCreate and again on every return to this screen, for example from
     * PaintFirma. Both caches are skipped, so a signature image that has changed on the server is
     * fetched again.
     */
    @Override
    public void onResume() {
        super.onResume();
        String url=server+"/IMG/FIRMA/"+empresa+"/"+agencia+"/"+prefijo+"/"+folio+"_4.jpg";
        Log.d("firma",url);
        Picasso.get().load(url).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).priority(Picasso.Priority.HIGH).error(R.drawable.firmatecnico_2).into(imgFirma);

    }

    /**
     * Opens a date picker set to today. On confirm it writes the chosen date as dd/MM/yyyy to both
     * the field and datos at position indice, the fecha that toJSON sends and verificar checks.
     */
    public void showDatePicker(final int indice, final EditText et_date, final ArrayList<Multipuntos> datos){

        // Get Current Date
        Calendar c = Calendar.getInstance();
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        int mYear = c.get(Calendar.YEAR);



        // The picker starts on the current date, not on the date already stored for the row.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0. Picking day 5 with monthOfYear 2 gives
                        // "05/03/" followed by the year.
                        monthOfYear++;

                        String day = "", month = "";
                        if (dayOfMonth < 10) {
                            day = "0" + dayOfMonth;
                        } else {
                            day = String.valueOf(dayOfMonth);
                        }

                        if (monthOfYear < 10) {
                            month = "0" + monthOfYear;
                        } else {
                            month = String.valueOf(monthOfYear);
                        }

                        // Day and month are zero-padded to two digits, matching getDate's format.
                        et_date.setText(day + "/" + month + "/" + year);
                        datos.get(indice).setFecha(day + "/" + month + "/" + year);

                    }
                }, mYear, mMonth, mDay);

        datePickerDialog.show();

    }

    /**
     * Paints a stored value onto a row's buttons. Values are two digits. The first is the colour:
     * 1 for green; 2 for red in a two-colour row or yellow in a three-colour one; 3 for red. The
     * second tells whether the radio button is on. Only the active image is set, so any value not
     * listed leaves the buttons as they were inflated.
     */
    private void dibujarSemaforo(String valor,ImageButton btnVerde, ImageButton btnAmarillo, ImageButton btnRojo,ImageButton btnRadio){
        // A null yellow button selects the two-colour codes. In that mode "30" and "31" light
        // nothing.
        if(btnAmarillo == null){

            switch (valor){

                case "10":
                    btnVerde.setBackgroundResource(R.drawable.btn_verde_activo);
                    break;
                case "11":
                    btnVerde.setBackgroundResource(R.drawable.btn_verde_activo);
                    btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                    break;
                case "20":
                    btnRojo.setBackgroundResource(R.drawable.btn_rojo_activo);
                    break;

                case "21":
                    btnRojo.setBackgroundResource(R.drawable.btn_rojo_activo);
                    btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                    break;
            }


        }else {
            switch (valor) {

                case "10":
                    btnVerde.setBackgroundResource(R.drawable.btn_verde_activo);
                    break;
                case "11":
                    btnVerde.setBackgroundResource(R.drawable.btn_verde_activo);
                    btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                    break;

                case "20":
                    btnAmarillo.setBackgroundResource(R.drawable.btn_amarillo_activo);
                    break;

                case "21":
                    btnAmarillo.setBackgroundResource(R.drawable.btn_amarillo_activo);
                    btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                    break;

                case "30":
                    btnRojo.setBackgroundResource(R.drawable.btn_rojo_activo);
                    break;

                case "31":
                    btnRojo.setBackgroundResource(R.drawable.btn_rojo_activo);
                    btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                    break;
            }
        }

    }

    /**
     * Lights green, dims the other colours, then sets the first digit of the value to 1 and keeps
     * the second. For example, "21" becomes "11" and "30" becomes "10". A value that matches none
     * of the listed codes is not rewritten, though the images still change.
     */
    private void cambioVerde(int indice, ImageButton btnVerde, ImageButton btnAmarillo, ImageButton btnRojo,ArrayList<Multipuntos> datos){
        // Two-colour row: only 10/20 and 11/21 are matched.
        if(btnAmarillo == null){
            btnVerde.setBackgroundResource(R.drawable.btn_verde_activo);
            btnRojo.setBackgroundResource(R.drawable.btn_rojo_inactivo);
            if(datos.get(indice).getValor().equals("10") || datos.get(indice).getValor().equals("20")){
                datos.get(indice).setValor("10");
            }
            else if(datos.get(indice).getValor().equals("11") || datos.get(indice).getValor().equals("21")){
                datos.get(indice).setValor("11");
            }
        }else{
            btnVerde.setBackgroundResource(R.drawable.btn_verde_activo);
            btnAmarillo.setBackgroundResource(R.drawable.btn_amarillo_inactivo);
            btnRojo.setBackgroundResource(R.drawable.btn_rojo_inactivo);
            if(datos.get(indice).getValor().equals("10") || datos.get(indice).getValor().equals("20") || datos.get(indice).getValor().equals("30")){
                datos.get(indice).setValor("10");
            }
            else if(datos.get(indice).getValor().equals("11") || datos.get(indice).getValor().equals("21") || datos.get(indice).getValor().equals("31")){
                datos.get(indice).setValor("11");
            }
        }
    }

    /**
     * Used only by three-colour rows, since it needs btnAmarillo. It sets the first digit to 2, so
     * "10" becomes "20" and "31" becomes "21".
     */
    private void cambioAmarillo(int indice, ImageButton btnVerde, ImageButton btnAmarillo, ImageButton btnRojo,ArrayList<Multipuntos> datos){
        btnVerde.setBackgroundResource(R.drawable.btn_verde_inactivo);
        btnAmarillo.setBackgroundResource(R.drawable.btn_amarillo_activo);
        btnRojo.setBackgroundResource(R.drawable.btn_rojo_inactivo);

        if(datos.get(indice).getValor().equals("10") || datos.get(indice).getValor().equals("20") || datos.get(indice).getValor().equals("30")){
            datos.get(indice).setValor("20");

        }
        else if(datos.get(indice).getValor().equals("11") || datos.get(indice).getValor().equals("21") || datos.get(indice).getValor().equals("31")){
            datos.get(indice).setValor("21");

        }

    }

    /**
     * Sets the first digit to 2 in a two-colour row and to 3 in a three-colour one, matching
     * dibujarSemaforo. For example, "11" becomes "21" or "31".
     */
    private void cambioRojo(int indice, ImageButton btnVerde,ImageButton btnAmarillo,ImageButton btnRojo,ArrayList<Multipuntos> datos) {


        if (btnAmarillo == null) {
            btnVerde.setBackgroundResource(R.drawable.btn_verde_inactivo);
            btnRojo.setBackgroundResource(R.drawable.btn_rojo_activo);
            if (datos.get(indice).getValor().equals("10") || datos.get(indice).getValor().equals("20")) {
                datos.get(indice).setValor("20");
            } else if (datos.get(indice).getValor().equals("11") || datos.get(indice).getValor().equals("21")) {
                datos.get(indice).setValor("21");
            }
        } else {
            btnVerde.setBackgroundResource(R.drawable.btn_verde_inactivo);
            btnAmarillo.setBackgroundResource(R.drawable.btn_amarillo_inactivo);
            btnRojo.setBackgroundResource(R.drawable.btn_rojo_activo);
            if (datos.get(indice).getValor().equals("10") || datos.get(indice).getValor().equals("20") || datos.get(indice).getValor().equals("30")) {
                datos.get(indice).setValor("30");

            } else if (datos.get(indice).getValor().equals("11") || datos.get(indice).getValor().equals("21") || datos.get(indice).getValor().equals("31")) {
                datos.get(indice).setValor("31");

            }
        }
    }

    /**
     * Flips the radio digit and its image. Radio-only rows toggle between "0" and "1", and light
     * rows flip their second digit, so "20" becomes "21" and back. A value not in the switch, such
     * as "00", leaves both the value and the image unchanged.
     */
    private void cambioRadio(int indiceDatos,ImageButton btnRadio,ArrayList<Multipuntos> datos){
        String valor = datos.get(indiceDatos).getValor();
        switch(valor){

            case "0":
                btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                datos.get(indiceDatos).setValor("1");
                break;
            case "1":
                btnRadio.setBackgroundResource(R.drawable.btn_radio_inactivo);
                datos.get(indiceDatos).setValor("0");
                break;
            case "10":
                btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                datos.get(indiceDatos).setValor("11");
                break;
            case "11":
                btnRadio.setBackgroundResource(R.drawable.btn_radio_inactivo);
                datos.get(indiceDatos).setValor("10");
                break;
            case "20":
                btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                datos.get(indiceDatos).setValor("21");
                break;
            case "21":
                btnRadio.setBackgroundResource(R.drawable.btn_radio_inactivo);
                datos.get(indiceDatos).setValor("20");


                break;
            case "30":
                btnRadio.setBackgroundResource(R.drawable.btn_radio_activo);
                datos.get(indiceDatos).setValor("31");

                break;
            case "31":
                btnRadio.setBackgroundResource(R.drawable.btn_radio_inactivo);
                datos.get(indiceDatos).setValor("30");
                break;
        }
    }
    /**
     * Keeps the value at position indice equal to the field's text after every edit. The position
     * is fixed when the watcher is attached, and the watcher writes to the same datos list that
     * toJSON and verificar read.
     */
    private void setTextCampo(int indice, EditText editText, ArrayList<Multipuntos> datos){
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

            @Override
            public void afterTextChanged(Editable editable) {
                datos.get(indice).setValor(editable.toString());

            }
        });
    }

}
