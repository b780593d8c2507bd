package com.syreza.globaldmsrfid4.Multipuntos;

import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item;

/**
 * Row model for a header image. The adapters pick the image by id; view type 1.
 */
public class Item_ImageView implements Item {

    private int id;
    private String descripcion;
    private int x;

    public Item_ImageView(int id, String descripcion, int x) {
        this.id = id;
        this.descripcion = descripcion;
        this.x = x;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
