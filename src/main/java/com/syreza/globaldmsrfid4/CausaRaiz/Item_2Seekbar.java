/*
 * Holds one list entry with a description, an image value kept as text, two int seekbar values, an
 * id and a list of int visibility values, and reports itself through the Item interface with a
 * fixed view type. Every field can be replaced through a plain setter that does no checks, so null
 * and any int are accepted.
 */
package com.syreza.globaldmsrfid4.CausaRaiz;

import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item;

import java.util.ArrayList;

public class Item_2Seekbar implements Item {

    /**
     * The list is stored by reference, so later changes the caller makes to it show through
     * getVisibilidad, and setVisibilidad swaps in a different list.
     */
    private ArrayList<Integer> visibilidad;
    private String descripcion;
    private String valorImagen;
    private int valorSeekbar;
    private int valorSeekbar1;
    private int id;

    public Item_2Seekbar(ArrayList<Integer> visibilidad, String descripcion, String valorImagen, int valorSeekbar, int valorSeekbar1, int id) {
        this.visibilidad = visibilidad;
        this.descripcion = descripcion;
        this.valorImagen = valorImagen;
        this.valorSeekbar = valorSeekbar;
        this.valorSeekbar1 = valorSeekbar1;
        this.id = id;
    }

    public ArrayList<Integer> getVisibilidad() {
        return visibilidad;
    }

    public void setVisibilidad(ArrayList<Integer> visibilidad) {
        this.visibilidad = visibilidad;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getValorImagen() {
        return valorImagen;
    }

    public void setValorImagen(String valorImagen) {
        this.valorImagen = valorImagen;
    }

    public int getValorSeekbar() {
        return valorSeekbar;
    }

    public void setValorSeekbar(int valorSeekbar) {
        this.valorSeekbar = valorSeekbar;
    }

    public int getValorSeekbar1() {
        return valorSeekbar1;
    }

    public void setValorSeekbar1(int valorSeekbar1) {
        this.valorSeekbar1 = valorSeekbar1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getViewType() {
        // The value does not depend on any field, so every instance reports 6.
        return 6;
    }
}
