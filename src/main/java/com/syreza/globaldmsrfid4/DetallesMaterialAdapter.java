/*
 * Binds a list of DetalleMaterial to item_detalle_material rows. Each bind copies five getters
 * into the holder's TextViews and sets the typeface of all five, bold only at position 0. The list
 * is held by reference, so its owner changes it and must notify the adapter.
 */
package com.syreza.globaldmsrfid4;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syreza.globaldmsrfid4.Models.DetalleMaterial;

import java.util.ArrayList;

/**
 * Shows one material line per row: part/order number, quantity, unit price, amount and
 * description. RecepcionMaterial puts the captions in row 0, which is drawn in bold.
 */
public class DetallesMaterialAdapter extends RecyclerView.Adapter<DetallesMaterialAdapter.DetalleViewHolder> {
    /**
     * getItemCount reads this list's size on every call, so changes by the owner show after a
     * notify.
     */
    ArrayList<DetalleMaterial> detalleMaterials;

    public DetallesMaterialAdapter(ArrayList<DetalleMaterial> detalleMaterials) {
        this.detalleMaterials = detalleMaterials;
    }

    @Override
    public DetalleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is passed only
        // for layout parameters.
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detalle_material, parent, false);
        return new DetalleViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(DetalleViewHolder holder, int position) {
        DetalleMaterial detalle = detalleMaterials.get(position);
        holder.dm_productoClave.setText(detalle.getProductoClave());
        holder.dm_cantidad.setText(detalle.getCantidad());
        holder.dm_precio.setText(detalle.getPrecio());
        holder.dm_importe.setText(detalle.getImporte());
        holder.dm_descripcion.setText(detalle.getDescripcion());

        // Holders are recycled, so the style is set for every row, not only for the captions.
        int estilo = position == 0 ? Typeface.BOLD : Typeface.NORMAL;
        holder.dm_productoClave.setTypeface(null, estilo);
        holder.dm_cantidad.setTypeface(null, estilo);
        holder.dm_precio.setTypeface(null, estilo);
        holder.dm_importe.setTypeface(null, estilo);
        holder.dm_descripcion.setTypeface(null, estilo);
    }

    @Override
    public int getItemCount() {
        return detalleMaterials.size();
    }

    /**
     * The five views are looked up once per inflated row, so binding a recycled holder needs no
     * findViewById.
     */
    public class DetalleViewHolder extends RecyclerView.ViewHolder {
        TextView dm_productoClave;
        TextView dm_cantidad;
        TextView dm_precio;
        TextView dm_importe;
        TextView dm_descripcion;

        public DetalleViewHolder(View itemView) {
            super(itemView);
            dm_productoClave = itemView.findViewById(R.id.dm_productoClave);
            dm_cantidad = itemView.findViewById(R.id.dm_cantidad);
            dm_precio = itemView.findViewById(R.id.dm_precio);
            dm_importe = itemView.findViewById(R.id.dm_importe);
            dm_descripcion = itemView.findViewById(R.id.dm_descripcion);
        }
    }
}
