/*
 * Describes one labelled value row for PresupuestosCabAdapter, shown as text, or as a choice from
 * lista when esLista is set.
 */
package com.syreza.globaldmsrfid4.Models;

import java.util.List;

public class PresupuestoCab {
    public String titulo;
    public String dato;
    public boolean esLista=false;
    /**
     * The three-argument constructor leaves lista null, and the adapter reads lista only when
     * esLista is true.
     */
    public List<String> lista=null;
    public boolean editable;

    public PresupuestoCab(String titulo, String dato,boolean editable) {
        this.titulo = titulo;
        this.dato = dato;
        this.editable=editable;
    }

    public PresupuestoCab(String titulo, String dato, boolean esLista, List<String> lista,boolean editable) {
        this.titulo = titulo;
        this.dato = dato;
        this.esLista = esLista;
        this.lista = lista;
        this.editable=editable;
    }
}
