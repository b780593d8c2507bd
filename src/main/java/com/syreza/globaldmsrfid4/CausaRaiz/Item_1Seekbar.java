/*
 * Holds a seekbar row's text, starting value and id, all read-only after construction, and reports
 * type 4 so an adapter picks its layout. The visibilidad list is kept as the reference passed in.
 */
package com.syreza.globaldmsrfid4.CausaRaiz;

import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item;

import java.util.ArrayList;

/**
 * Row model for a description with one seekbar value, identified by id; view type 4.
 */
public class Item_1Seekbar implements Item {

    private ArrayList<Integer> visibilidad;
    private String descripcion;
    private int valorSeekBar;
    private int id;

    public Item_1Seekbar(ArrayList<Integer> visibilidad, String descripcion, int valorSeekBar, int id) {
        this.visibilidad = visibilidad;
        this.descripcion = descripcion;
        this.valorSeekBar = valorSeekBar;
        this.id = id;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public int getValorSeekBar() {
        return valorSeekBar;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getViewType() {
        return 4;
    }
}
