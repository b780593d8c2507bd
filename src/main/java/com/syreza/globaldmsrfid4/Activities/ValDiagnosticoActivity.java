/*
 * Loads a diagnostic checklist for one order from a server, shows it as editable rows, and posts
 * the edited answers back. onCreate reads connection and user values from the "datos" preferences
 * and the order's prefijo and folio from the Intent. getQuestion then fetches the question list,
 * getAnswer lays the stored answers over those same objects, and setView builds the screen; each
 * request starts from the previous one's callback. Every row's listeners write straight into the
 * shared questions list, which validation and insertaActualizaDiagnostico later serialize through
 * getJson. Tapping the signature image opens PaintFirma, and onResume reloads that image on
 * return.
 */
package com.syreza.globaldmsrfid4.Activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syreza.globaldmsrfid4.Models.DiagValuacion;
import com.syreza.globaldmsrfid4.R;
import com.syreza.globaldmsrfid4.application.AppController;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValDiagnosticoActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = ValDiagnosticoActivity.class.getSimpleName();
    private LinearLayout ll;
    private Button btn_save, btn_exit;
    /**
     * server, idEnterprise, idAgency, idMeca and user come from the "datos" preferences, or an
     * empty string when absent. folio and prefijo come from the launching Intent. All of them are
     * spliced into request bodies and the signature URL when those are built.
     */
    private String server, idEnterprise, idAgency, idMeca, user, folio, prefijo;
    /**
     * Single list of DiagValuacion objects shared by the whole screen: row listeners, interval
     * checkboxes and the save path all hold references to these same objects, so an edit anywhere
     * is what getJson later sends.
     */
    private ArrayList<DiagValuacion> questions;
    private Dialog popError, popMessage, progressDialog;
    /**
     * Mode code passed to every entry's getJson: set to "1" once the questions load and changed to
     * "3" only when the answers request returns OK, so it stays "1" if no stored answers came
     * back.
     */
    private String opc;
    /**
     * Created in onCreate on the UI thread, so the delayed save Runnable runs on that thread and
     * can touch views and dialogs.
     */
    private Handler handler;
    /**
     * Chooses the maintenance-interval grid in setView: three checkboxes per row when true, two
     * otherwise.
     */
    private boolean isTablet;
    private ProgressBar progressDiagnostico;
    private LinearLayout ll_buttons;
    private ImageView imgFirmaVal;
    /**
     * Built once in onCreate and reused by onResume, so both loads request the same image.
     */
    private String urlFirma;

    /**
     * Preference values and Intent extras must be read before urlFirma is built and before
     * getQuestion runs, because both splice them into strings at call time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_val_diagnostico);
        setTitle(getResources().getString(R.string.titleValDiagnositco));
        isTablet = getResources().getBoolean(R.bool.isTablet);
        ll = findViewById(R.id.llValu);
        btn_save = findViewById(R.id.btn_save);
        btn_exit = findViewById(R.id.btn_exit);
        progressDiagnostico = findViewById(R.id.progressDiagnostico);
        ll_buttons = findViewById(R.id.ll_buttons);
        imgFirmaVal = findViewById(R.id.imgFirmaVal);

        // Each dialog is built once and reused. Its transparent window background leaves only the
        // inflated layout visible, and setCancelable(false) keeps back presses and outside taps
        // from closing it.
        popError = new Dialog(this);
        popError.setContentView(R.layout.pop_dialog);
        popError.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popError.setCancelable(false);

        popMessage = new Dialog(this);
        popMessage.setContentView(R.layout.pop_message);
        popMessage.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        popMessage.setCancelable(false);

        progressDialog = new Dialog(this);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.setCancelable(false);

        handler = new Handler();

        SharedPreferences sp = getSharedPreferences("datos", Context.MODE_PRIVATE);
        server = sp.getString("server", "");
        idEnterprise = sp.getString("idEmpresa", "");
        idAgency = sp.getString("idAgencia", "");
        idMeca = sp.getString("asesor", "");
        user = sp.getString("usuarioLogin", "");
        questions = new ArrayList<>();
        folio = getIntent().getStringExtra("folio");
        prefijo = getIntent().getStringExtra("prefijo");

        urlFirma = server + "/IMG/FIRMA/" + idEnterprise + "/" + idAgency + "/" + prefijo + "/" + folio + "_5.jpg";
        // Network and memory caching are both turned off, so a signature just redrawn in
        // PaintFirma is fetched fresh rather than served from a cache; if loading fails the
        // firma_cliente drawable is shown instead.
        Picasso.get()
                .load(urlFirma)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .priority(Picasso.Priority.HIGH)
                .error(R.drawable.firma_cliente)
                .into(imgFirmaVal);

        // Starts the chain getQuestion, getAnswer, setView and returns at once, because Volley
        // delivers each response later on the main thread.
        getQuestion();
        btn_save.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        imgFirmaVal.setOnClickListener(this);
    }

    /**
     * Posts ObtenerPreguntasDiagnostico with the company id as content. Each row of the "datos"
     * array is itself an array, read by position into a DiagValuacion: 0 id, 1 group, 2 subgroup,
     * 3 description, 4 observations flag, 5 estimateCond. A non-OK response shows its "error"
     * text, and a parse or network failure shows the exception message; in those cases getAnswer
     * and setView never run.
     */
    private void getQuestion() {
        String url = server + "/ProcesaMensaje.aspx";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("servicio", "Valuaciones");
            jsonBody.put("accion", "ObtenerPreguntasDiagnostico");
            // The content is a plain string shaped like a one-element array, e.g. idEnterprise "4"
            // gives "[4]", stored as a string value in the body rather than as a nested JSON
            // array.
            jsonBody.put("content", "[" + idEnterprise + "]");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String res = response.getString("response");
                            // A fresh list replaces the field before parsing, so a response that
                            // fails midway leaves only the rows read so far in questions.
                            questions = new ArrayList<>();
                            if (res.equals("OK")) {
                                JSONArray array = response.getJSONArray("datos");
                                opc = "1";
                                for (int i = 0; i < array.length(); i++) {
                                    JSONArray object = array.getJSONArray(i);
                                    DiagValuacion diag = new DiagValuacion();
                                    diag.setId(object.getString(0));
                                    diag.setGroup(object.getString(1));
                                    diag.setSubGroup(object.getString(2));
                                    diag.setDescription(object.getString(3));
                                    diag.setObservations(object.getString(4));
                                    diag.setEstimateCond(object.getString(5));
                                    questions.add(diag);
                                }
                                // Passes the same list object, so answers merged in getAnswer also
                                // land in the field.
                                getAnswer(questions);
                            } else {
                                String error = response.getString("error");
                                showMessageError(error);
                            }
                        } catch (JSONException e) {
                            showMessageError(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                showMessageError(e.getMessage());
            }
        });
        //Creamos una nueva peticion
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Posts ObtenerValoresxOrden for this order, merges the stored values into the question
     * objects, then hands the list to setView. When the response is not OK, every question is
     * reset to an empty clvValor, answer "0", an empty date and an empty comment, so setView still
     * renders a blank form.
     */
    public void getAnswer(final ArrayList<DiagValuacion> questions) {
        String url = server + "/ProcesaMensaje.aspx";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("servicio", "Valuaciones");
            jsonBody.put("accion", "ObtenerValoresxOrden");
            // Ids go in unquoted while prefijo and folio are wrapped in double quotes; e.g. ids 4
            // and 7 with prefijo A and folio 15 give [4,7,"A","15"].
            jsonBody.put("content", "[" + idEnterprise + "," + idAgency + ",\"" + prefijo + "\",\"" + folio + "\"]");//[[idEmpresa],[idTaller],[Prefijo],[folio]]
            Log.d(TAG, jsonBody.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String res = response.getString("response");
                            if (res.equals("OK")) {
                                opc = "3";
                                JSONArray array = response.getJSONArray("datos");
                                // Rows are matched by position, not by lookup. Row i is compared
                                // only with question i, and its columns 1, 2, 4 and 5 are copied
                                // only when the ids agree (column 3 is never read). A row returned
                                // in a different order is therefore ignored, and that question
                                // keeps its prior fields.
                                for (int i = 0; i < array.length(); i++) {
                                    DiagValuacion val = questions.get(i);
                                    JSONArray object = array.getJSONArray(i);
                                    if (val.getId().equals(object.getString(0))) {
                                        val.setClvValor(object.getString(1));
                                        val.setAnswer(object.getString(2));
                                        val.setDate(object.getString(4));
                                        val.setComment(object.getString(5));
                                    }
                                }
                            } else {
                                for (DiagValuacion diag : questions) {
                                    diag.setClvValor("");
                                    diag.setAnswer("0");
                                    diag.setDate("");
                                    diag.setComment("");
                                }
                            }
                            // Runs after both the OK and non-OK branches, so the form appears
                            // either way; only a JSON or network error stops it.
                            setView(questions);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showMessageError(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                showMessageError(e.getMessage());
            }
        });
        //Creamos una nueva peticion
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * One pass over the questions. Technician-section entries become rows appended to ll at once,
     * and maintenance-interval entries are collected for the checkbox grid. Any other subgroup is
     * not shown but is still serialized on save. After the grid, the progress bar is hidden and
     * the buttons and signature image are shown.
     */
    public void setView(ArrayList<DiagValuacion> questions) {
        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ArrayList<DiagValuacion> mainInterval = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {

            if (questions.get(i).getSubGroup().equals("SECCION DEL TECNICO")) {
                View item;
                //Diferentes tipos de layout's a inflar según el mensaje
                if (questions.get(i).getDescription().contains("Notas") || questions.get(i).getDescription().contains("NOTAS")) {
                    final ArrayList<DiagValuacion> componentsNotes = questions;
                    // The loop index is copied into a final local so the anonymous listener can
                    // capture it; the listener writes back into the same DiagValuacion through the
                    // aliased list.
                    final int finalIndiceNotes = i;
                    item = inflater.inflate(R.layout.item_notes, null);

                    EditText etNotes = item.findViewById(R.id.etNotes);
                    etNotes.setText(componentsNotes.get(i).getComment());

                    etNotes.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            componentsNotes.get(finalIndiceNotes).setComment(s.toString());
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    //Agregamos las vistas al layout
                    ll.addView(item, ll.getChildCount());
                } else {
                    final ArrayList<DiagValuacion> components = questions;
                    final int finalIndice = i;
                    item = inflater.inflate(R.layout.item_diagnosticoval, null);
                    final EditText description = item.findViewById(R.id.etDescriptionValu);
                    final EditText date = item.findViewById(R.id.etDate);
                    final EditText comment = item.findViewById(R.id.comments);
                    final ImageButton imGreen = item.findViewById(R.id.btn_green);
                    final ImageButton imYellow = item.findViewById(R.id.btn_yellow);
                    final ImageButton imRed = item.findViewById(R.id.btn_red);
                    description.setText(questions.get(i).getDescription());

                    String respuesta = questions.get(i).getAnswer();
                    // The comment box appears only when the observations flag is "1"; otherwise it
                    // is set to GONE, but its watcher is still attached below.
                    if (questions.get(i).getObservations().equals("1")) {
                        comment.setText(questions.get(i).getComment());
                    } else {
                        comment.setVisibility(View.GONE);
                    }

                    // Answers "1", "2" and "3" light green, yellow and red. Any other value, such
                    // as the "0" default, keeps the layout's own backgrounds. The stored date is
                    // filled in only for yellow or red.
                    if (respuesta.equals("1")) {
                        imGreen.setBackgroundResource(R.drawable.ic_green);
                        imYellow.setBackgroundResource(R.drawable.ic_gray);
                        imRed.setBackgroundResource(R.drawable.ic_gray);
                    }
                    if (respuesta.equals("2")) {
                        imGreen.setBackgroundResource(R.drawable.ic_gray);
                        imYellow.setBackgroundResource(R.drawable.c_yellow);
                        imRed.setBackgroundResource(R.drawable.ic_gray);
                        date.setText(splitDate(questions.get(i).getDate()));
                    }
                    if (respuesta.equals("3")) {
                        imGreen.setBackgroundResource(R.drawable.ic_gray);
                        imYellow.setBackgroundResource(R.drawable.ic_gray);
                        imRed.setBackgroundResource(R.drawable.ic_red);
                        date.setText(splitDate(questions.get(i).getDate()));
                    }

                    // Each button sets the answer and repaints all three, so after a tap only the
                    // chosen one shows its color; a date already stored stays on the entry when
                    // switching to green.
                    imGreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            components.get(finalIndice).setAnswer("1");
                            imGreen.setBackgroundResource(R.drawable.ic_green);
                            imYellow.setBackgroundResource(R.drawable.ic_gray);
                            imRed.setBackgroundResource(R.drawable.ic_gray);
                        }
                    });

                    imYellow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            components.get(finalIndice).setAnswer("2");
                            imGreen.setBackgroundResource(R.drawable.ic_gray);
                            imYellow.setBackgroundResource(R.drawable.c_yellow);
                            imRed.setBackgroundResource(R.drawable.ic_gray);
                        }
                    });

                    imRed.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            components.get(finalIndice).setAnswer("3");
                            imGreen.setBackgroundResource(R.drawable.ic_gray);
                            imYellow.setBackgroundResource(R.drawable.ic_gray);
                            imRed.setBackgroundResource(R.drawable.ic_red);
                        }
                    });

                    // The answer is read at tap time, so the picker opens only while the row is
                    // yellow or red and taps on a green row's date are ignored.
                    date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (components.get(finalIndice).getAnswer().equals("2") || components.get(finalIndice).getAnswer().equals("3")) {
                                showDatePicker(finalIndice, date, components);
                            }
                        }
                    });

                    comment.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            components.get(finalIndice).setComment(s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    //Agregamos las vistas al layout
                    ll.addView(item, ll.getChildCount());
                }
            }
            // This test is separate from the technician one, so an entry appears on screen only if
            // its subgroup equals one of these two names exactly.
            if (questions.get(i).getSubGroup().equals("INTERVALO DE MANTENIMIENTO")) {
                mainInterval.add(questions.get(i));
            }
        }
        // The interval title row goes after all technician rows and before the checkbox grid.
        View item = inflater.inflate(R.layout.item_title_maininterval, null);
        ll.addView(item, ll.getChildCount());
        if (isTablet) {
            setViewTablet(inflater, mainInterval);
        }else{
            setViewPhone(inflater, mainInterval);
        }
        // Reached only when both requests succeeded; an earlier failure shows an error dialog and
        // leaves the progress bar as it was.
        progressDiagnostico.setVisibility(View.GONE);
        ll_buttons.setVisibility(View.VISIBLE);
        imgFirmaVal.setVisibility(View.VISIBLE);

    }



    /**
     * Lays out the interval items two per row, with a final single-checkbox row when the count is
     * odd. Parity is read from the text of the fractional part of size / 2.0: an odd count gives
     * 0.5, whose third character is "5". With 5 items, iterator is 2: passes 0 and 1 show items
     * 0–1 and 2–3, and pass 2 shows item 4 alone. With 4 items the last pass adds nothing; with 0
     * items nothing is added.
     */
    private void setViewPhone(LayoutInflater inflater, ArrayList<DiagValuacion> mainInterval) {
        View item;
        int indice = 0;
        int iterator = mainInterval.size() / 2;
        double residuo = (mainInterval.size() / 2.0f) % 1.0f;
        String res = "";
        if (residuo > 0) {
            res = String.valueOf(residuo).substring(2, 3);
            Log.d(TAG, res);
        }
        // The loop runs iterator + 1 times; the extra last pass only places a leftover item and
        // otherwise adds nothing.
        for (int i = 0; i <= iterator; i++) {
            if (i == iterator) {
                if (res.equals("5")) {
                    item = inflater.inflate(R.layout.item_mainterval, null);
                    CheckBox comment0 = item.findViewById(R.id.checkbox_comment0);
                    CheckBox comment1 = item.findViewById(R.id.checkbox_comment1);
                    TextView tvComment0 = item.findViewById(R.id.tv_comment0);
                    TextView tvComment1 = item.findViewById(R.id.tv_comment1);
                    // INVISIBLE rather than GONE keeps the empty slot's space, so the lone
                    // checkbox lines up with the column above.
                    comment1.setVisibility(View.INVISIBLE);
                    tvComment1.setVisibility(View.INVISIBLE);
                    tvComment0.setText(mainInterval.get(indice).getDescription());
                    if (mainInterval.get(indice).getAnswer().equals("1")) {
                        comment0.setChecked(true);
                    }
                    final int finalIndice0 = indice;
                    comment0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mainInterval.get(finalIndice0).setAnswer("1");
                            } else {
                                mainInterval.get(finalIndice0).setAnswer("0");
                            }
                        }
                    });
                    ll.addView(item, ll.getChildCount());
                }
            } else {
                item = inflater.inflate(R.layout.item_mainterval, null);
                CheckBox comment0 = item.findViewById(R.id.checkbox_comment0);
                CheckBox comment1 = item.findViewById(R.id.checkbox_comment1);
                TextView tvComment0 = item.findViewById(R.id.tv_comment0);
                TextView tvComment1 = item.findViewById(R.id.tv_comment1);
                tvComment0.setText(mainInterval.get(indice).getDescription());
                tvComment1.setText(mainInterval.get(indice + 1).getDescription());
                if (mainInterval.get(indice).getAnswer().equals("1")) {
                    comment0.setChecked(true);
                }
                if (mainInterval.get(indice + 1).getAnswer().equals("1")) {
                    comment1.setChecked(true);
                }
                final int finalIndice0 = indice;
                comment0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mainInterval.get(finalIndice0).setAnswer("1");
                        } else {
                            mainInterval.get(finalIndice0).setAnswer("0");
                        }
                    }
                });
                // finalIndice1 holds the row start, so this box writes to the item at indice + 1.
                final int finalIndice1 = indice;
                comment1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mainInterval.get(finalIndice1 + 1).setAnswer("1");
                        } else {
                            mainInterval.get(finalIndice1 + 1).setAnswer("0");
                        }
                    }
                });
                // indice moves only in full rows, so it points at the leftover item when the last
                // pass runs.
                indice += 2;
                ll.addView(item, ll.getChildCount());
            }
        }
    }

    /**
     * Same scheme in rows of three: iterator is size / 3, and the leftover count is read from
     * characters 2 to 5 of the fractional part of size / 3.0f as text, "333" for one and "666" for
     * two. With 7 items, the rows hold items 0–2 and 3–5, and a last row holds item 6 alone. With
     * 8 items, the last row holds 6 and 7 with only the third box hidden. A multiple of three
     * leaves no fraction and no extra row.
     */
    private void setViewTablet(LayoutInflater inflater, ArrayList<DiagValuacion> mainInterval){
        View item;
        int indice = 0;
        int iterator = mainInterval.size()/3;
        double residuo = (mainInterval.size()/3.0f)%1.0f;
        String res = "";
        if(residuo > 0){
            res = String.valueOf(residuo).substring(2,5);
        }
        for (int i = 0; i <= iterator; i++) {
            if(i == iterator){
                if(res.equals("333")){
                    item = inflater.inflate(R.layout.item_mainterval, null);
                    CheckBox comment0 = item.findViewById(R.id.checkbox_comment0);
                    CheckBox comment1 = item.findViewById(R.id.checkbox_comment1);
                    CheckBox comment2 = item.findViewById(R.id.checkbox_comment2);
                    TextView tvComment0 = item.findViewById(R.id.tv_comment0);
                    TextView tvComment1 = item.findViewById(R.id.tv_comment1);
                    TextView tvComment2 = item.findViewById(R.id.tv_comment2);
                    // One leftover: both unused columns are hidden but keep their space, so the
                    // single box stays in the first column.
                    comment1.setVisibility(View.INVISIBLE);
                    comment2.setVisibility(View.INVISIBLE);
                    tvComment1.setVisibility(View.INVISIBLE);
                    tvComment2.setVisibility(View.INVISIBLE);
                    tvComment0.setText(mainInterval.get(indice).getDescription());
                    if (mainInterval.get(indice).getAnswer().equals("1")) {
                        comment0.setChecked(true);
                    }
                    final int finalIndice0 = indice;
                    comment0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mainInterval.get(finalIndice0).setAnswer("1");
                            } else {
                                mainInterval.get(finalIndice0).setAnswer("0");
                            }
                        }
                    });
                    ll.addView(item, ll.getChildCount());
                }else if(res.equals("666")){
                    item = inflater.inflate(R.layout.item_mainterval, null);
                    CheckBox comment0 = item.findViewById(R.id.checkbox_comment0);
                    CheckBox comment1 = item.findViewById(R.id.checkbox_comment1);
                    CheckBox comment2 = item.findViewById(R.id.checkbox_comment2);
                    TextView tvComment0 = item.findViewById(R.id.tv_comment0);
                    TextView tvComment1 = item.findViewById(R.id.tv_comment1);
                    TextView tvComment2 = item.findViewById(R.id.tv_comment2);
                    // Two leftovers: only the third column is hidden.
                    comment2.setVisibility(View.INVISIBLE);
                    tvComment2.setVisibility(View.INVISIBLE);
                    tvComment0.setText(mainInterval.get(indice).getDescription());
                    if (mainInterval.get(indice).getAnswer().equals("1")) {
                        comment0.setChecked(true);
                    }
                    tvComment1.setText(mainInterval.get(indice + 1).getDescription());
                    if (mainInterval.get(indice + 1).getAnswer().equals("1")) {
                        comment1.setChecked(true);
                    }
                    final int finalIndice0 = indice;
                    comment0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mainInterval.get(finalIndice0).setAnswer("1");
                            } else {
                                mainInterval.get(finalIndice0).setAnswer("0");
                            }
                        }
                    });
                    final int finalIndice1 = indice;
                    comment1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mainInterval.get(finalIndice1 + 1).setAnswer("1");
                            } else {
                                mainInterval.get(finalIndice1 + 1).setAnswer("0");
                            }
                        }
                    });
                    ll.addView(item, ll.getChildCount());
                }
            }else{
                item = inflater.inflate(R.layout.item_mainterval, null);
                CheckBox comment0 = item.findViewById(R.id.checkbox_comment0);
                CheckBox comment1 = item.findViewById(R.id.checkbox_comment1);
                CheckBox comment2 = item.findViewById(R.id.checkbox_comment2);
                TextView tvComment0 = item.findViewById(R.id.tv_comment0);
                TextView tvComment1 = item.findViewById(R.id.tv_comment1);
                TextView tvComment2 = item.findViewById(R.id.tv_comment2);
                tvComment0.setText(mainInterval.get(indice).getDescription());
                tvComment1.setText(mainInterval.get(indice+1).getDescription());
                tvComment2.setText(mainInterval.get(indice+2).getDescription());
                if(mainInterval.get(indice).getAnswer().equals("1")){
                    comment0.setChecked(true);
                }
                if(mainInterval.get(indice+1).getAnswer().equals("1")){
                    comment1.setChecked(true);
                }
                if(mainInterval.get(indice+2).getAnswer().equals("1")){
                    comment2.setChecked(true);
                }
                final int finalIndice0 = indice;
                comment0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            mainInterval.get(finalIndice0).setAnswer("1");
                        }else{
                            mainInterval.get(finalIndice0).setAnswer("0");
                        }
                    }
                });
                final int finalIndice1 = indice;
                comment1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            mainInterval.get(finalIndice1+1).setAnswer("1");
                        }else{
                            mainInterval.get(finalIndice1+1).setAnswer("0");
                        }
                    }
                });
                // finalIndice2 holds the row start, so this box writes to the item at indice + 2.
                final int finalIndice2 = indice;
                comment2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            mainInterval.get(finalIndice2+2).setAnswer("1");
                        }else{
                            mainInterval.get(finalIndice2+2).setAnswer("0");
                        }
                    }
                });
                // Advances by three only in full rows, so the last pass reads the leftovers
                // starting at indice.
                indice += 3;
                ll.addView(item, ll.getChildCount());
            }
        }
    }

    /**
     * Opens on today's date and, on confirm, writes the choice as dd/MM/yyyy to both the field and
     * the question at indice. The picker reports months from 0, hence the increment; month 2 and
     * day 5 become "03" and "05".
     */
    public void showDatePicker(final int indice, final EditText et, final ArrayList<DiagValuacion> questions) {
        final Calendar c = Calendar.getInstance();
        int mes = c.get(Calendar.MONTH);
        int dia = c.get(Calendar.DAY_OF_MONTH);
        int anio = c.get(Calendar.YEAR);
        DatePickerDialog recogerFecha = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int anio, int mes, int dia) {
                String mesAux, diaAux;
                mes++;
                mesAux = mes < 10 ? "0" + mes : String.valueOf(mes);
                diaAux = dia < 10 ? "0" + dia : String.valueOf(dia);
                final String date = diaAux + "/" + mesAux + "/" + anio;
                et.setText(date);
                questions.get(indice).setDate(date);
            }
        }, anio, mes, dia);
        recogerFecha.show();
    }
    //Funcion para mostrar el error
    public void showMessageError(String message) {
        TextView tv = popError.findViewById(R.id.pop_message);
        Button btn = popError.findViewById(R.id.btn_ok);
        tv.setText(message);
        popError.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popError.dismiss();
            }
        });
    }

    //Funcion para mostrar el mensaje
    public void showMessage(String title, String message) {
        TextView tv = popMessage.findViewById(R.id.pop_message);
        TextView tvTitle = popMessage.findViewById(R.id.pop_title);
        Button btn = popMessage.findViewById(R.id.btn_ok);
        tv.setText(message);
        tvTitle.setText(title);
        popMessage.show();
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popMessage.dismiss();
            }
        });
    }

    /**
     * Joins each entry's own getJson output into one JSON-array string, passing the same order
     * ids, user, idMeca and opc to every entry. The last entry is appended after the loop with no
     * trailing comma, so three entries a, b, c give "[a,b,c]". An empty list makes groups.get(0)
     * throw IndexOutOfBoundsException, so the list needs at least one entry.
     */
    private String getJson(ArrayList<DiagValuacion> groups) {
        StringBuilder json = new StringBuilder();
        json.append("[");
        int i;
        for (i = 0; i < groups.size() - 1; i++) {
            DiagValuacion diag = groups.get(i);
            json.append(diag.getJson(idEnterprise, idAgency, folio, prefijo, user, idMeca, opc));
            json.append(",");
        }
        DiagValuacion diag = groups.get(i);
        json.append(diag.getJson(idEnterprise, idAgency, folio, prefijo, user, idMeca, opc)).append("]");
        return json.toString();
    }

    /**
     * Sends every question, shown or not, under InsertaActualizaDiagnostico, with the whole array
     * text as the "content" string. The OK, non-OK and network-error paths each dismiss the
     * progress dialog opened by the save button before showing their message.
     */
    private void insertaActualizaDiagnostico() {
        String url = server + "/ProcesaMensaje.aspx";
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("servicio", "Valuaciones");
            jsonBody.put("accion", "InsertaActualizaDiagnostico");
            jsonBody.put("content", getJson(questions));
            getJson(questions);
        } catch (JSONException e) {
            e.printStackTrace();
            showMessageError(e.getMessage());
            return;
        }
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String res = response.getString("response");
                            if (res.equals("OK")) {
                                progressDialog.dismiss();
                                showMessage("Correcto", "Guardado con exito");
                            } else {
                                progressDialog.dismiss();
                                String error = response.getString("error");
                                showMessageError(error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                progressDialog.dismiss();
                showMessageError(e.getMessage());
            }
        });
        //Creamos una nueva peticion
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Runs after the save delay. It blocks the save at the first technician-section entry answered
     * yellow or red with no date, naming that entry in the error; otherwise it starts the upload.
     * i advances with the loop, so questions.get(i) is the same entry as diag.
     */
    private void validation() {
        int i = 0;
        for (DiagValuacion diag : questions) {
            if (diag.getSubGroup().equals("SECCION DEL TECNICO")) {
                if (diag.getAnswer().equals("2") || diag.getAnswer().equals("3")) {
                    if (diag.getDate().equals("")) {
                        progressDialog.dismiss();
                        showMessageError("Agrega una fecha al campo " + questions.get(i).getDescription());
                        return;
                    }
                }
            }
            i++;
        }
        insertaActualizaDiagnostico();
    }

    /**
     * Opens PaintFirma for this order with origin 2; onResume picks up the redrawn signature when
     * this screen comes back.
     */
    private void goToPaint(){
        Intent i = new Intent(this,PaintFirma.class);
        i.putExtra("origin",2);
        i.putExtra("prefijo",prefijo);
        i.putExtra("folio",folio);
        startActivity(i);
    }

    /**
     * Save shows the progress dialog and runs validation 3000 ms later through handler, so the
     * dialog stays up at least that long. A validation failure or the finished upload closes it
     * again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                progressDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        validation();
                    }
                }, 3000);
                break;
            case R.id.btn_exit:
                onBackPressed();
                break;
            case R.id.imgFirmaVal:
                goToPaint();
                break;
        }
    }

    /**
     * Returns the text before the first space, so "d/m/y h:m" gives "d/m/y". A value without a
     * space, including an empty one, yields "". The loop body runs once.
     */
    private String splitDate(String res) {
        String textoArreglado = "";
        if (res.contains(" ")) {
            String[] split = res.split(" ");
            for (int i = 0; i < 1; i++) {
                textoArreglado = split[0];
            }
        }
        return textoArreglado;
    }

    /**
     * Reloads the signature with caching off, so a signature saved in PaintFirma appears on
     * return. Because onResume also follows onCreate, the image is requested twice on first
     * launch.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Picasso.get()
                .load(urlFirma)
                .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .priority(Picasso.Priority.HIGH)
                .error(R.drawable.firma_cliente)
                .into(imgFirmaVal);
    }
}
