/*
 * Holds a checklist row's description, value and date as plain mutable strings. Nothing here
 * checks or converts them, so each keeps whatever text the caller supplies.
 */
package com.syreza.globaldmsrfid4.Models;

/**
 * One row of the multipoint checklist: its description, its value and its date.
 */
public class Multipuntos {

    private String descripcion;
    private String valor;
    private String fecha;

    public Multipuntos(String descripcion, String valor, String fecha) {
        this.descripcion = descripcion;
        this.valor = valor;
        this.fecha = fecha;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }
}
