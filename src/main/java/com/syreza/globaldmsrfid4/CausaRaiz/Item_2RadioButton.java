package com.syreza.globaldmsrfid4.CausaRaiz;

import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item;

import java.util.ArrayList;

/**
 * Row model for two descriptions, each with a radio value. lista says which of the four views
 * are shown (0 hides one); view type 2.
 */
public class Item_2RadioButton implements Item {

    private ArrayList<Integer> lista;
    private String descripcion1;
    private String descripcion2;
    private int valor1;
    private int valor2;

    public Item_2RadioButton(ArrayList<Integer> lista, String descripcion1, String descripcion2, int valor1, int valor2) {
        // The list reference is stored as passed, so later changes made by the caller through that
        // list show up here too.
        this.lista = lista;
        this.descripcion1 = descripcion1;
        this.descripcion2 = descripcion2;
        this.valor1 = valor1;
        this.valor2 = valor2;
    }

    public ArrayList<Integer> getLista() {
        return lista;
    }

    public String getDescripcion1() {
        return descripcion1;
    }

    public String getDescripcion2() {
        return descripcion2;
    }

    public int getValor1() {
        return valor1;
    }

    public int getValor2() {
        return valor2;
    }

    @Override
    public int getViewType() {
        return 2;
    }
}
