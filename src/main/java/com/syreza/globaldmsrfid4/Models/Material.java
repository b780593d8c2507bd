/*
 * Holds one material entry as nine text values set by the constructor in declaration order, with a
 * getter and setter per field and no parsing or checks.
 */
package com.syreza.globaldmsrfid4.Models;

public class Material {
    String clave;
    String orseFolio;
    String dereFolio;
    String mecanicoClave;
    String fecha;
    String estatus;
    String razonSocial;
    String orsePrefijo;
    /**
     * folioCompleto is stored as given and is not built from orsePrefijo and orseFolio. Changing
     * either of those through its setter leaves folioCompleto as it was, so a caller that changes
     * one must update the other.
     */
    String folioCompleto;

    /**
     * Parameters bind by position and are all Strings, so swapped arguments compile and land in
     * the wrong fields; a null argument is kept as null.
     */
    public Material(String clave, String orseFolio, String dereFolio, String mecanicoClave, String fecha, String estatus, String razonSocial, String orsePrefijo, String folioCompleto) {
        this.clave = clave;
        this.orseFolio = orseFolio;
        this.dereFolio = dereFolio;
        this.mecanicoClave = mecanicoClave;
        this.fecha = fecha;
        this.estatus = estatus;
        this.razonSocial = razonSocial;
        this.orsePrefijo = orsePrefijo;
        this.folioCompleto = folioCompleto;

    }

    public String getClave() {
        return clave;
    }

    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getOrseFolio() {
        return orseFolio;
    }

    public void setOrseFolio(String orseFolio) {
        this.orseFolio = orseFolio;
    }

    public String getDereFolio() {
        return dereFolio;
    }

    public void setDereFolio(String dereFolio) {
        this.dereFolio = dereFolio;
    }

    public String getMecanicoClave() {
        return mecanicoClave;
    }

    public void setMecanicoClave(String mecanicoClave) {
        this.mecanicoClave = mecanicoClave;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getEstatus() {
        return estatus;
    }

    /**
     * estatus is free text, with no fixed set of values enforced here.
     */
    public void setEstatus(String estatus) {
        this.estatus = estatus;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getOrsePrefijo() {
        return orsePrefijo;
    }

    public void setOrsePrefijo(String orsePrefijo) {
        this.orsePrefijo = orsePrefijo;
    }

    public String getFolioCompleto() {
        return folioCompleto;
    }

    public void setFolioCompleto(String folioCompleto) {
        this.folioCompleto = folioCompleto;
    }
}
