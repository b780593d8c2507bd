/*
 * Shows a list of RefaOper rows in a RecyclerView and reports the tapped row to a
 * PresupuestosDetOperActivity. onBindViewHolder copies five text fields of a RefaOper into the row
 * and records that item on the holder. A tap on the row then passes that same instance to the
 * activity's selctDatos.
 */
package com.syreza.globaldmsrfid4.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Activities.PresupuestosDetOperActivity;
import com.syreza.globaldmsrfid4.R;

import java.util.ArrayList;

public class RefaOperAdapter extends RecyclerView.Adapter<RefaOperAdapter.RefaOperViewHolder> {
    ArrayList<RefaOper> datos;
    Context con;
    ArrayAdapter<String> snipperDatos;
    PresupuestosDetOperActivity padre;
    /**
     * datos is stored, not copied, so getItemCount and each bind read the caller's list as it is
     * at that moment.
     */
    public RefaOperAdapter(ArrayList<RefaOper> datos, Context con, PresupuestosDetOperActivity padre) {
        this.datos = datos;
        this.con = con;
        this.padre = padre;
    }
    @Override
    public RefaOperAdapter.RefaOperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View vista = inflater.inflate(R.layout.item_presup_oper, parent, false);
        return new RefaOperViewHolder(vista,con,padre);
    }

    @Override
    public void onBindViewHolder(RefaOperViewHolder holder, int position) {
        RefaOper dato = datos.get(position);
        // Stored on the holder so the click handler reports the item shown now; a recycled holder
        // gets the new item on each bind.
        holder.dato = dato;
        holder.dt_tipo.setText(dato.tipo);
        holder.dt_clave.setText(dato.clave);
        holder.dt_cantidad.setText(dato.cantidad);
        holder.dt_precio.setText(dato.precio);
        holder.dt_descripcion.setText(dato.descripcion);
    }

    //Aqui se saca el total de la lista
    @Override
    public int getItemCount() {
        return datos.size();
    }

    //Esta clase se encarga de ver el viscual
    public class RefaOperViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener{
        public RefaOper dato;
        Context con;
        TextView dt_tipo;
        TextView dt_clave;
        TextView dt_descripcion;
        TextView dt_cantidad;
        TextView dt_precio;
        PresupuestosDetOperActivity padre;

        public RefaOperViewHolder(View itemView, Context c, PresupuestosDetOperActivity p) {
            super(itemView);

            itemView.setOnClickListener(this);
            con = c;
            padre = p;
            dt_clave = itemView.findViewById(R.id.dt_clave);
            dt_descripcion = itemView.findViewById(R.id.dt_descripcion);
            dt_tipo = itemView.findViewById(R.id.dt_tipo);
            dt_cantidad = itemView.findViewById(R.id.dt_cantidad);
            dt_precio = itemView.findViewById(R.id.dt_precio);

        }
        @Override
        public void onClick(View view) {

            // Passes the RefaOper last bound to this holder, which is the same object held in
            // datos.
            padre.selctDatos(dato);
        }
    }
}
