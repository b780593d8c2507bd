/*
 * Shows a list of Item_CasillasDiagnostico rows as three EditText cells for system, component and
 * root cause, and writes what the user types back into the same item objects. Whoever passed the
 * list in can therefore read the edits from it. onCreateViewHolder inflates
 * item_casillasdiagnostico, and the holder keeps the three cells, their original backgrounds and
 * the last watchers attached. onBindViewHolder styles a row whose description is "titulo" as a
 * read-only header and any other row as editable upper-case input. For ordinary rows it runs the
 * watcher cycle in order: detach, load text, reattach.
 */
package com.syreza.globaldmsrfid4;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Multipuntos.Item_CasillasDiagnostico;

import java.util.ArrayList;

public class AdapterDiagnostico extends RecyclerView.Adapter<AdapterDiagnostico.DiagnosticoViewHolder> {
    /**
     * The adapter stores this list itself, not a copy, so edits land in the caller's elements and
     * getItemCount follows its size. It must not be null.
     */
    ArrayList<Item_CasillasDiagnostico> itemCasillaDiagnostico;

    public AdapterDiagnostico(ArrayList<Item_CasillasDiagnostico> itemCasillaDiagnostico) {
        this.itemCasillaDiagnostico = itemCasillaDiagnostico;
    }

    @Override
    public DiagnosticoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_casillasdiagnostico,parent,false) ;
        return new DiagnosticoViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(final DiagnosticoViewHolder diagnosticoViewHolder, int position) {

        // The item is read again on every bind; the holder caches only views, backgrounds and
        // watchers, never row data.
        final  Item_CasillasDiagnostico diagnostico=itemCasillaDiagnostico.get(position);
        // A recycled holder still has the watchers of its last bind; they are removed before any
        // setText, so loading a row writes nothing back and every cell keeps a single watcher.
        diagnosticoViewHolder.etSistema.removeTextChangedListener(diagnosticoViewHolder.watcherSistema);
        diagnosticoViewHolder.etComponente.removeTextChangedListener(diagnosticoViewHolder.watcherComponente);
        diagnosticoViewHolder.etCausaRaiz.removeTextChangedListener(diagnosticoViewHolder.watcherCausaRaiz);
       // getDescripcion() must not be null, since equals is called on it. A header gets TYPE_NULL
       // input, so no keyboard opens, and no watchers are reattached, so its cells never write
       // back.
       if (diagnostico.getDescripcion().equals("titulo"))
        {
            diagnosticoViewHolder.etSistema.setBackgroundResource(R.drawable.edittext_selector);
            diagnosticoViewHolder.etComponente.setBackgroundResource(R.drawable.edittext_selector);
            diagnosticoViewHolder.etCausaRaiz.setBackgroundResource(R.drawable.edittext_selector);

            diagnosticoViewHolder.etSistema.setTextColor(Color.WHITE);
            diagnosticoViewHolder.etComponente.setTextColor(Color.WHITE);
            diagnosticoViewHolder.etCausaRaiz.setTextColor(Color.WHITE);

            diagnosticoViewHolder.etSistema.setInputType(InputType.TYPE_NULL);
            diagnosticoViewHolder.etComponente.setInputType(InputType.TYPE_NULL);
            diagnosticoViewHolder.etCausaRaiz.setInputType(InputType.TYPE_NULL);

            diagnosticoViewHolder.etSistema.setText(diagnostico.getSistemaDesc());
            diagnosticoViewHolder.etComponente.setText(diagnostico.getComponenteDesc());
            diagnosticoViewHolder.etCausaRaiz.setText(diagnostico.getCausaRaiz());

        }

       else
           {

               // A holder that last showed the header gets back the layout's look and text input.
               diagnosticoViewHolder.etSistema.setBackground(diagnosticoViewHolder.fondoSistema);
               diagnosticoViewHolder.etComponente.setBackground(diagnosticoViewHolder.fondoComponente);
               diagnosticoViewHolder.etCausaRaiz.setBackground(diagnosticoViewHolder.fondoCausaRaiz);
               diagnosticoViewHolder.etSistema.setTextColor(Color.BLACK);
               diagnosticoViewHolder.etComponente.setTextColor(Color.BLACK);
               diagnosticoViewHolder.etCausaRaiz.setTextColor(Color.BLACK);
               // TYPE_CLASS_TEXT re-enables typing for a holder that was set to TYPE_NULL while it
               // showed the header.
               diagnosticoViewHolder.etSistema.setInputType(InputType.TYPE_CLASS_TEXT);
               diagnosticoViewHolder.etComponente.setInputType(InputType.TYPE_CLASS_TEXT);
               diagnosticoViewHolder.etCausaRaiz.setInputType(InputType.TYPE_CLASS_TEXT);

               diagnosticoViewHolder.etSistema.setText(diagnostico.getSistemaDesc());
               diagnosticoViewHolder.etComponente.setText(diagnostico.getComponenteDesc());
               diagnosticoViewHolder.etCausaRaiz.setText(diagnostico.getCausaRaiz());
               // AllCaps upper-cases letters as they are typed, before they reach the Editable, so
               // the watchers below store upper-case text. One array is shared by the three cells.
               InputFilter []soloMayusculas = new InputFilter[] {new InputFilter.AllCaps()};
               diagnosticoViewHolder.etSistema.setFilters(soloMayusculas);
               diagnosticoViewHolder.etComponente.setFilters(soloMayusculas);
               diagnosticoViewHolder.etCausaRaiz.setFilters(soloMayusculas);
               // Assigning the new watcher to the holder field inside the call keeps the reference
               // that the next bind of this holder uses to detach it. Each bind of an ordinary row
               // creates three new watchers.
               diagnosticoViewHolder.etSistema.addTextChangedListener(diagnosticoViewHolder.watcherSistema = new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                   }

                   @Override
                   public void onTextChanged(CharSequence s, int start, int before, int count) {

                   }

                   @Override
                   public void afterTextChanged(Editable s) {

                       // The position is looked up when the text changes, not taken from the
                       // bind's position argument, so the edit goes to the item this holder shows
                       // at that moment.
                       int posicion = diagnosticoViewHolder.getAdapterPosition();
                       // s.toString() takes a String snapshot of the Editable, which keeps
                       // changing as the user types, and replaces the item's system description
                       // with it.
                       itemCasillaDiagnostico.get(posicion).setSistemaDesc(s.toString());


                   }
               });
               diagnosticoViewHolder.etComponente.addTextChangedListener(diagnosticoViewHolder.watcherComponente = new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                   }

                   @Override
                   public void onTextChanged(CharSequence s, int start, int before, int count) {

                   }

                   @Override
                   public void afterTextChanged(Editable s) {

                       int posicion = diagnosticoViewHolder.getAdapterPosition();
                       // Same write-back as the system cell, into the component description.
                       itemCasillaDiagnostico.get(posicion).setComponenteDesc(s.toString());


                   }
               });
               diagnosticoViewHolder.etCausaRaiz.addTextChangedListener(diagnosticoViewHolder.watcherCausaRaiz = new TextWatcher() {
                   @Override
                   public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                   }

                   @Override
                   public void onTextChanged(CharSequence s, int start, int before, int count) {

                   }

                   @Override
                   public void afterTextChanged(Editable s) {

                       int posicion = diagnosticoViewHolder.getAdapterPosition();
                       // Same write-back as the system cell, into the root cause field.
                       itemCasillaDiagnostico.get(posicion).setCausaRaiz(s.toString());


                   }
               });

           }



    }

    @Override
    public int getItemCount() {

        // One row per list element, header rows included.
        return itemCasillaDiagnostico.size();
    }



    public class DiagnosticoViewHolder extends  RecyclerView.ViewHolder {


        public EditText etSistema, etComponente, etCausaRaiz;
        /**
         * Null until an ordinary row is first bound to this holder. After that they keep the last
         * watchers created, which the next bind detaches.
         */
        TextWatcher watcherSistema, watcherComponente, watcherCausaRaiz;
        // The layout's own backgrounds, put back when a header holder is bound to an ordinary row.
        final Drawable fondoSistema, fondoComponente, fondoCausaRaiz;

        public DiagnosticoViewHolder(View itemView) {

            super(itemView);
            etSistema=itemView.findViewById(R.id.etSistema);
            etComponente=itemView.findViewById(R.id.etComponente);
            etCausaRaiz=itemView.findViewById(R.id.etCausaRaiz);
            // Read right after inflation, before any bind replaces them, so they are the drawables
            // defined in the layout.
            fondoSistema=etSistema.getBackground();
            fondoComponente=etComponente.getBackground();
            fondoCausaRaiz=etCausaRaiz.getBackground();

        }
    }
}
