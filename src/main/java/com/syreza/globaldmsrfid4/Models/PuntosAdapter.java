/*
 * Binds a list of Punto entries to RecyclerView rows and keeps each Punto in step with what the
 * user does in its row. onBindViewHolder sets the holder's current Punto, fills the texts, then
 * picks one of two layouts from soloAlgo: 0 shows the option and comment buttons, and any other
 * value hides them and shows one or two text fields. Each view holder writes taps, typed text and
 * picked dates straight into the bound Punto's public fields, so the caller's list holds the
 * edits. Because holders are recycled, every bind resets visibility, sizes, hints and icons.
 */
package com.syreza.globaldmsrfid4.Models;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.Puntos25Activity;
import com.syreza.globaldmsrfid4.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class PuntosAdapter  extends RecyclerView.Adapter<PuntosAdapter.PuntossViewHolder>{

    /**
     * The same list the caller holds; rows read from its elements and edits go into those same
     * objects.
     */
    ArrayList<Punto> datos;
    /**
     * Serves as the Context for reading display metrics here, and is handed to each holder as the
     * parent of its date picker dialog.
     */
    Puntos25Activity con;
    public PuntosAdapter(ArrayList<Punto> datos, Puntos25Activity con) {
        this.datos = datos;
        this.con = con;
    }
    @Override
    public PuntossViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View vista = inflater.inflate(R.layout.item_punto, parent, false);
        return new PuntossViewHolder(vista,con);
    }

    @Override
    public void onBindViewHolder(PuntossViewHolder holder, int position) {
       Punto p = datos.get(position);

        // Set before any setText below. setText fires the holder's TextWatchers, which write into
        // punt, so assigning it later would copy this row's text into the Punto the recycled
        // holder showed before.
        holder.punt = p;
        holder.txtTitulo.setText(p.titulo);
        holder.txtEspec.setText(p.espec);
        holder.txtOpera.setText(p.operacion);
        holder.txtCotiza.setText(p.cotisacion);
        holder.txtProgra.setText(p.fecha);
        // TYPE_NULL input and no focus block typing, so the date can only be entered through the
        // picker opened on click.
        holder.txtProgra.setInputType(InputType.TYPE_NULL);
        holder.txtProgra.setFocusable(false);
        // The enabled state first follows abilitaComentario; for soloAlgo 0 it may still be
        // switched on below if any field already has content.
        if(p.abilitaComentario == 1) {
            holder.btnB.setImageResource(R.drawable.ic_w_s);
            holder.txtCotiza.setEnabled(true);
            holder.txtOpera.setEnabled(true);
            holder.txtProgra.setEnabled(true);
        } else {
            holder.btnB.setImageResource(R.drawable.ic_w_n);
            holder.txtCotiza.setEnabled(false);
            holder.txtOpera.setEnabled(false);
            holder.txtProgra.setEnabled(false);
        }
        // 30 dp converted to pixels for the current screen density, used as the side of each
        // square button when the buttons are shown.
        int dimensionPixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, con.getResources().getDisplayMetrics());
        LinearLayout.LayoutParams paramsCom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsCom.weight = 1;
        // A 0 by 0 size collapses a view so it takes no space; INVISIBLE alone would still reserve
        // its room in the LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        // txtEspec starts collapsed on every bind and is reopened only when tieneEspec is "1", so
        // a recycled holder never keeps it open from a previous row.
        holder.txtEspec.setVisibility(View.INVISIBLE);
        holder.txtEspec.setLayoutParams(params);
        holder.txtCotiza.setLayoutParams(paramsCom);
        holder.txtProgra.setLayoutParams(paramsCom);
        if (p.soloAlgo == 0) {

                holder.txtProgra.setHint("Programacion");
                holder.txtOpera.setHint("Operacion");
                holder.txtCotiza.setHint("Cotizacion");
                // Any saved content forces the fields open and marks the Punto as enabled. A
                // cotisacion of "0" counts as empty, so operacion "", cotisacion "0" and fecha ""
                // leave abilitaComentario as it was.
                if(p.operacion.compareTo("") != 0
                        ||(p.cotisacion.compareTo("") != 0 && p.cotisacion.compareTo("0") != 0)
                        || p.fecha.compareTo("") != 0 ) {
                    p.abilitaComentario = 1;
                    holder.btnB.setImageResource(R.drawable.ic_w_s);
                    holder.txtCotiza.setEnabled(true);
                    holder.txtOpera.setEnabled(true);
                    holder.txtProgra.setEnabled(true);
                }

            holder.btnB.setVisibility(View.VISIBLE);
            // Sizes are set back to 30 dp here because the other branch sets them to 0, and a
            // recycled holder may come from that branch.
            holder.btnB.getLayoutParams().height = dimensionPixelSize;
            holder.btnB.getLayoutParams().width = dimensionPixelSize;
            holder.btnV.setVisibility(View.VISIBLE);
            holder.btnV.getLayoutParams().height = dimensionPixelSize;
            holder.btnV.getLayoutParams().width = dimensionPixelSize;
            holder.btnA.setVisibility(View.VISIBLE);
            holder.btnA.getLayoutParams().height = dimensionPixelSize;
            holder.btnA.getLayoutParams().width = dimensionPixelSize;
            holder.btnR.setVisibility(View.VISIBLE);
            holder.btnR.getLayoutParams().height = dimensionPixelSize;
            holder.btnR.getLayoutParams().width = dimensionPixelSize;

            holder.txtTitulo.setLayoutParams(paramsCom);
            holder.txtOpera.setLayoutParams(paramsCom);
            holder.btnA.setImageResource(R.drawable.ic_a_n);
            holder.btnR.setImageResource(R.drawable.ic_r_n);
            holder.btnV.setImageResource(R.drawable.ic_v_n);
            // Icons are first reset to the unselected set, then opcion picks one: 0 marks V, 1
            // marks A and 2 marks R; any other value leaves none marked.
            if(p.opcion == 0) {
                holder.btnV.setImageResource(R.drawable.ic_v_s);
            }
            if(p.opcion == 1) {
                holder.btnA.setImageResource(R.drawable.ic_a_s);
            }
            if(p.opcion == 2) {
                holder.btnR.setImageResource(R.drawable.ic_r_s);
            }

            if(p.tieneEspec.compareTo("1") == 0) {
                holder.txtEspec.setLayoutParams(paramsCom);
                holder.txtEspec.setVisibility(View.VISIBLE);
            }
            
        } else {
            // Rows with soloAlgo other than 0 hide all four buttons and collapse them to 0 by 0 so
            // they take no space.
            holder.btnB.setVisibility(View.INVISIBLE);
            holder.btnB.getLayoutParams().height = 0;
            holder.btnB.getLayoutParams().width = 0;
            holder.btnV.setVisibility(View.INVISIBLE);
            holder.btnV.getLayoutParams().height = 0;
            holder.btnV.getLayoutParams().width = 0;
            holder.btnA.setVisibility(View.INVISIBLE);
            holder.btnA.getLayoutParams().height = 0;
            holder.btnA.getLayoutParams().width = 0;
            holder.btnR.setVisibility(View.INVISIBLE);
            holder.btnR.getLayoutParams().height = 0;
            holder.btnR.getLayoutParams().width = 0;

            holder.txtProgra.setHint("");
            holder.txtOpera.setHint("");
            holder.txtCotiza.setHint("");

            holder.txtTitulo.setLayoutParams(paramsCom);
            holder.txtOpera.setLayoutParams(paramsCom);
            // By default the title and txtOpera share the width while cotiza and progra collapse.
            // soloAlgo 3 swaps txtOpera for txtCotiza and 2 swaps it for txtProgra, so 1 or any
            // other value keeps txtOpera.
            holder.txtCotiza.setLayoutParams(params);
            holder.txtProgra.setLayoutParams(params);
            if(p.soloAlgo == 3) {
                holder.txtOpera.setLayoutParams(params);
                holder.txtCotiza.setLayoutParams(paramsCom);
            }
            if(p.soloAlgo == 2) {
                holder.txtOpera.setLayoutParams(params);
                holder.txtProgra.setLayoutParams(paramsCom);
            }
        }
    }

    //Aqui se saca el total de la lista
    @Override
    public int getItemCount() {
        return datos.size();
    }

    //Esta clase se encarga de ver el viscual
    public class PuntossViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        /**
         * The Punto shown by this holder, replaced on every bind; all listeners write into
         * whatever instance it holds at that moment.
         */
        public Punto punt;
       Context con;
        TextView txtTitulo, txtCotiza, txtOpera, txtProgra, txtEspec;
        ImageButton btnA, btnR, btnV, btnB;
        public PuntossViewHolder(View itemView, Context c) {
            super(itemView);
            con = c;
            // The row itself, each button and txtProgra share the single onClick below, which
            // tells them apart by view id.
            itemView.setOnClickListener(this);
            txtTitulo = itemView.findViewById(R.id.txt_titulo);
            txtCotiza = itemView.findViewById(R.id.txt_cotiza);
            txtOpera = itemView.findViewById(R.id.txt_opera);
            txtProgra = itemView.findViewById(R.id.txt_progra);
            txtEspec = itemView.findViewById(R.id.txt_espec);
            btnA = itemView.findViewById(R.id.btn_a);
            btnR = itemView.findViewById(R.id.btn_r);
            btnV= itemView.findViewById(R.id.btn_v);
            btnB = itemView.findViewById(R.id.btn_b);
            btnA.setOnClickListener(this);
            btnR.setOnClickListener(this);
            btnV.setOnClickListener(this);
            btnB.setOnClickListener(this);
            txtProgra.setOnClickListener(this);
            configuraTxt();
        }

        private void configuraTxt() {
            // Each watcher copies the field's full text into punt after any change, including
            // changes made by setText during binding, by the date picker and by the clearing in
            // onClick, so the Punto matches what is on screen.
            txtProgra.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    punt.fecha = editable.toString();
                }
            });
            txtCotiza.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    punt.cotisacion = editable.toString();
                }
            });
            txtOpera.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    punt.operacion = editable.toString();
                }
            });
        }

        private void showDatePickerDialog () {
            // The picker opens on today's date from the default Calendar, not on the date already
            // shown in txtProgra.
            final Calendar calendar = Calendar.getInstance();
            int  year = calendar.get(Calendar.YEAR);
            int  month = calendar.get(Calendar.MONTH);
            int  day = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(con, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months count from 0, hence the +1: monthOfYear 2 with dayOfMonth
                    // 5 gives "05/03/" followed by the four-digit year. setText then triggers the
                    // watcher that stores the text in punt.fecha.
                    String selectedDate = String.format(Locale.getDefault(), "%02d/%02d/%04d", dayOfMonth, monthOfYear+1, year);
                    txtProgra.setText(selectedDate);
                }
            }, year, month, day);
            datePickerDialog.show();
        }
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.txt_progra:

                    showDatePickerDialog();
                    break;
                case R.id.btn_a:
                    // Choosing A, R or V sets opcion to 1, 2 or 0 and updates only the three
                    // icons; abilitaComentario and the text fields are left as they are.
                    punt.opcion = 1;
                    btnA.setImageResource(R.drawable.ic_a_s);
                    btnR.setImageResource(R.drawable.ic_r_n);
                    btnV.setImageResource(R.drawable.ic_v_n);
                    break;
                case R.id.btn_r:
                    punt.opcion = 2;
                    btnA.setImageResource(R.drawable.ic_a_n);
                    btnR.setImageResource(R.drawable.ic_r_s);
                    btnV.setImageResource(R.drawable.ic_v_n);
                    break;
                case R.id.btn_v:
                    punt.opcion = 0;
                    btnA.setImageResource(R.drawable.ic_a_n);
                    btnR.setImageResource(R.drawable.ic_r_n);
                    btnV.setImageResource(R.drawable.ic_v_s);
                    break;
                case R.id.btn_b:
                    // Opening needs the fields closed and an option other than V (opcion 0). In
                    // every other case the fields are closed and emptied, so pressing B with
                    // opcion 0 closes them even when they are already closed.
                    if(punt.abilitaComentario == 0 && punt.opcion != 0) {
                        punt.abilitaComentario = 1;
                        btnB.setImageResource(R.drawable.ic_w_s);
                        txtCotiza.setEnabled(true);
                        txtOpera.setEnabled(true);
                        txtProgra.setEnabled(true);
                    } else {
                        punt.abilitaComentario = 0;
                        btnB.setImageResource(R.drawable.ic_w_n);
                        txtCotiza.setEnabled(false);
                        // Clearing the text also clears cotisacion, operacion and fecha in punt
                        // through the watchers.
                        txtCotiza.setText("");
                        txtOpera.setEnabled(false);
                        txtOpera.setText("");
                        txtProgra.setEnabled(false);
                        txtProgra.setText("");
                    }
                    break;
            }
        }
    }
}
