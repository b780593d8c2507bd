/*
 * Keeps a description that is fixed once built and a value that setValor can replace. It reports
 * type 3, the number an adapter's createViewHolder takes for this row's layout.
 */
package com.syreza.globaldmsrfid4.Activities.AudCalidad;

/**
 * Row model for a description and content field pair; view type 3.
 */
public class Item_2Edittext implements Item {

    private String descripcion;
    private String valor;

    public Item_2Edittext(String descripcion, String valor) {
        this.descripcion = descripcion;
        this.valor = valor;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    @Override
    public int getViewType() {
        return 3;
    }
}
