/*
 * Lists mechanic names in a dialog's RecyclerView, one card per name. Tapping a name writes it
 * into the text field passed in, stores it in AudCalidadActivity's static nombreMeca and dismisses
 * the dialog, so the caller must supply the dialog and field that this list serves.
 */
package com.syreza.globaldmsrfid4.Activities.AudCalidad;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.List;

public class AdapterMecanico extends RecyclerView.Adapter<AdapterMecanico.AdapterViewHolder> {
    Context context;
    TextInputEditText etMecanico;
    /**
     * Both lists are kept as given; only the names are read when binding rows.
     */
    List<String> nombreMecanico, idMecanico;
    Dialog dialog;

    public AdapterMecanico(List<String> nombreMecanico, List<String> idMecanico, Context context, Dialog dialog, TextInputEditText etMecanico){
        this.nombreMecanico = nombreMecanico;
        this.idMecanico = idMecanico;
        this.context = context;
        this.dialog = dialog;
        this.etMecanico = etMecanico;
    }

    @Override
    public AdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_general, parent, false);
        return new AdapterMecanico.AdapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder holder, int position) {
        // The name is captured per row so the click below writes exactly the text the row shows.
        final String nombre = nombreMecanico.get(position);

        holder.campo.setText(nombre);
        
        holder.campo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the context is AudCalidadActivity; with any other context a tap
                // neither fills the field nor closes the dialog.
                if (context instanceof AudCalidadActivity) {
                    etMecanico.setText(nombre);
                    AudCalidadActivity.nombreMeca = nombre;
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null name list gives an empty list instead of failing.
        return nombreMecanico == null ? 0 : nombreMecanico.size();
    }

    public class AdapterViewHolder extends RecyclerView.ViewHolder{
        CardView cardView;
        TextView campo;
        public AdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            cardView =  itemView.findViewById(R.id.cardviewGeneral);
            campo = itemView.findViewById(R.id.etGeneral);
        }
    }
}
