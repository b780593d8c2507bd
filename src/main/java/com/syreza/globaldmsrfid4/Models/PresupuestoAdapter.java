/*
 * Shows a list of Presupuesto items as item_presupuesto rows and opens PresupuestosDetalleActivity
 * for the row tapped. Each bind stores the row's item in its holder, and the holder's click
 * handler sends that item as the Parcelable extra presupuestoSave.
 */
package com.syreza.globaldmsrfid4.Models;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.PresupuestosDetalleActivity;
import com.syreza.globaldmsrfid4.R;

import java.util.ArrayList;

public class PresupuestoAdapter extends RecyclerView.Adapter<PresupuestoAdapter.PresupuestossViewHolder> {
    /**
     * The list is held by reference and its size is read on each getItemCount call; changes to it
     * appear only after the adapter is notified.
     */
    ArrayList<Presupuesto> datos;
    Context con;


    public PresupuestoAdapter(ArrayList<Presupuesto> datos, Context con) {
        this.datos = datos;
        this.con = con;
    }


    @Override
    public PresupuestossViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View vista = inflater.inflate(R.layout.item_presupuesto, viewGroup, false);
        return new PresupuestossViewHolder(vista, con);
    }

    @Override
    public void onBindViewHolder(PresupuestossViewHolder holder, int position) {
        Presupuesto pres = datos.get(position);
        // Holders are reused for other positions, so pres is reassigned on every bind, and a click
        // sends the item that was last bound.
        holder.pres=pres;
        holder.dt_torre.setText(pres.torre);
        // For example, folio A12 and continuacionFolio2 3 show as A12 : 3.
        holder.dt_folio.setText(pres.folio+" : " +pres.continuacionFolio2);
        holder.dt_sistema.setText(pres.sistema);
        holder.dt_componente.setText(pres.componente);
        holder.dt_descripcion.setText(pres.comentariosTecnico);
    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    public class PresupuestossViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Presupuesto pres;
        Context con;
        TextView dt_folio,dt_descripcion,dt_torre,dt_sistema,dt_componente;

        public PresupuestossViewHolder(View itemView,Context con) {
            super(itemView);
            this.con = con;
            itemView.setOnClickListener(this);
            dt_folio = itemView.findViewById(R.id.dt_folio);
            dt_descripcion = itemView.findViewById(R.id.dt_descripcion);

            dt_torre = itemView.findViewById(R.id.dt_torre);
            dt_sistema = itemView.findViewById(R.id.dt_sistema);
            dt_componente = itemView.findViewById(R.id.dt_componente);

        }

        @Override
        public void onClick(View v) {
            Intent i = new Intent(con,PresupuestosDetalleActivity.class);
            // Needed when con is not an Activity, because starting an activity from another
            // context without this flag fails.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The receiving screen must read this same key; the item is rebuilt there through
            // Presupuesto.CREATOR.
            i.putExtra("presupuestoSave",pres);
            con.startActivity(i);
        }
    }
}
