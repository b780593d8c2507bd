package com.syreza.globaldmsrfid4.Activities.AudCalidad;

/**
 * Row model for a question answered with the bien, mal and revisado buttons. valor holds the
 * packed answer and valor2 a text value; view type 2.
 */
public class Item_3RadioButton implements Item {

    private String descripcion;
    private int valor;
    private String valor2;

    public Item_3RadioButton(String descripcion, int valor) {
        this.descripcion = descripcion;
        this.valor = valor;
        this.valor2 = "";
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getValor() {
        return valor;
    }

    public void setValor(int valor) {
        this.valor = valor;
    }

    public String getValor2() {
        return valor2;
    }

    public void setValor2(String valor2) {
        this.valor2 = valor2;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
