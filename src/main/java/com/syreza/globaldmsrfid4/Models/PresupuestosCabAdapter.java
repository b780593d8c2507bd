/*
 * Renders each PresupuestoCab as a labelled row holding either a text field or a spinner. Whatever
 * the user types or picks is copied back into that item's dato, so the list passed in ends up
 * holding the edited values. Binding a row sets the shown value, which itself fires those
 * listeners.
 */
package com.syreza.globaldmsrfid4.Models;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.R;

import java.util.ArrayList;

public class PresupuestosCabAdapter extends RecyclerView.Adapter<PresupuestosCabAdapter.PresupuestosCabViewHolder> {
    ArrayList<PresupuestoCab> datos;
    Context con;
    /**
     * Replaced by a new adapter on each list-row bind; each spinner keeps the adapter it was
     * given, so this field refers only to the latest one.
     */
    ArrayAdapter<String> snipperDatos;

    public PresupuestosCabAdapter(ArrayList<PresupuestoCab> datos, Context con) {
        this.datos = datos;
        this.con = con;
    }

    @Override
    public PresupuestosCabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View vista = inflater.inflate(R.layout.item_presup_text, parent, false);
        return new PresupuestosCabViewHolder(vista, con);
    }

    @Override
    public void onBindViewHolder(PresupuestosCabViewHolder holder, int position) {
        PresupuestoCab pres = datos.get(position);
        // pres must be assigned before setText, because setText fires afterTextChanged, which
        // writes into pres. With the order swapped, the item previously bound to this holder would
        // receive this row's text. A null dato is written back as an empty string.
        holder.pres=pres;
        holder.et_dato.setText(pres.dato);
        holder.et_desc.setText(pres.titulo);
        holder.et_dato.setEnabled(pres.editable);
        if(!pres.esLista){
            // A recycled row may have had the text field hidden by a list item
            holder.et_dato.setVisibility(View.VISIBLE);
            holder.spn_Select.setVisibility(View.GONE);
        }else{
            holder.et_dato.setVisibility(View.GONE);
            holder.spn_Select.setVisibility(View.VISIBLE);
            holder.spn_Select.setEnabled(pres.editable);
            snipperDatos = new ArrayAdapter<String>(con, android.R.layout.simple_spinner_dropdown_item, pres.lista);
            holder.spn_Select.setAdapter(snipperDatos);
            if(pres.lista.size()>0){
                // Select the entry matching the current value, or the first one
                int i=0;
                int idx=0;
                for (String dato:pres.lista) {
                    // The loop does not stop at a match, so with duplicate entries the last one
                    // wins; dato must not be null, since compareTo throws on a null argument.
                    if(dato.compareTo(pres.dato)==0){
                        idx=i;
                    }
                    i++;
                }
                // A value not in the list leaves idx at 0. For lista A, B, C, dato B gives idx 1,
                // while dato Z selects A, and once the spinner reports that selection the listener
                // writes A into dato.
                holder.spn_Select.setSelection(idx);

            }
        }

    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public class PresupuestosCabViewHolder extends RecyclerView.ViewHolder {


        public PresupuestoCab pres;
        Context con;
        Spinner spn_Select;
        TextView et_desc, et_dato;




        public PresupuestosCabViewHolder(View itemView, Context con) {
            super(itemView);
            this.con = con;
            et_dato = itemView.findViewById(R.id.etDato);
            et_desc = itemView.findViewById(R.id.etDescripcion);
            spn_Select = itemView.findViewById(R.id.spn_Select);
            // Runs on every text change, including the ones setText makes during binding.
            et_dato.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    pres.dato = et_dato.getText().toString();
                }
            });
            spn_Select.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                   // Stores the text of the chosen entry, so after a selection dato equals one of
                   // the strings in lista.
                   pres.dato = spn_Select.getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }

    }

}
