/*
 * Holds one line of material detail as 21 Strings, each stored, read and replaced without
 * conversion or checks. The trailing numbers on the field declarations, 0 to 20, give each field's
 * position, and the constructor takes its parameters in that same order. cantidad, precio, costo,
 * precioLista, importe and existencia are Strings too, so nothing here parses or computes with
 * them.
 */
package com.syreza.globaldmsrfid4.Models;

/**
 * The fields are package-private, so classes in this package can use them without the getters;
 * equals and toString are inherited unchanged from Object.
 */
public class DetalleMaterial {
    String empID; //0
    String orseFolio; //1
    String renglon; //2
    String dereFolio; //3
    String tiorClave; //4
    String mecanicoClave; //5
    String emreClave; //6
    String almacenClave; //7
    String fecha; //8
    String productoClave; //9
    /**
     * cantidad through importe are text: "2" or "150.00" is kept exactly as passed, and a
     * non-numeric string is accepted too, so any arithmetic on them has to parse these values
     * first.
     */
    String cantidad; //10
    String precio; //11
    String costo; //12
    String precioLista; //13
    String importe; //14
    String descripcion; //15
    String tipoRefaccion; //16
    String ubicacion; //17
    /**
     * existencia is also held as text, with the same lack of parsing as the amounts above.
     */
    String existencia; // 18
    String orsePrefijo; //19
    String cita; //20

    /**
     * All 21 parameters are Strings, so any two swapped arguments still compile and each value
     * lands in the other's field. The argument at position n, counting from 0, goes to the field
     * marked n.
     */
    public DetalleMaterial(String empID, String orseFolio, String renglon, String dereFolio, String tiorClave, String mecanicoClave, String emreClave, String almacenClave, String fecha, String productoClave, String cantidad, String precio, String costo, String precioLista, String importe, String descripcion, String tipoRefaccion, String ubicacion, String existencia, String orsePrefijo, String cita) {
        this.empID = empID;
        this.orseFolio = orseFolio;
        this.renglon = renglon;
        this.dereFolio = dereFolio;
        this.tiorClave = tiorClave;
        this.mecanicoClave = mecanicoClave;
        this.emreClave = emreClave;
        this.almacenClave = almacenClave;
        this.fecha = fecha;
        this.productoClave = productoClave;
        this.cantidad = cantidad;
        this.precio = precio;
        this.costo = costo;
        this.precioLista = precioLista;
        this.importe = importe;
        this.descripcion = descripcion;
        this.tipoRefaccion = tipoRefaccion;
        this.ubicacion = ubicacion;
        this.existencia = existencia;
        this.orsePrefijo = orsePrefijo;
        this.cita = cita;
    }

    /**
     * Each getter returns the stored String as is, null included.
     */
    public String getEmpID() {
        return empID;
    }

    public void setEmpID(String empID) {
        this.empID = empID;
    }

    public String getOrseFolio() {
        return orseFolio;
    }

    public void setOrseFolio(String orseFolio) {
        this.orseFolio = orseFolio;
    }

    public String getRenglon() {
        return renglon;
    }

    public void setRenglon(String renglon) {
        this.renglon = renglon;
    }

    public String getDereFolio() {
        return dereFolio;
    }

    public void setDereFolio(String dereFolio) {
        this.dereFolio = dereFolio;
    }

    public String getTiorClave() {
        return tiorClave;
    }

    public void setTiorClave(String tiorClave) {
        this.tiorClave = tiorClave;
    }

    public String getMecanicoClave() {
        return mecanicoClave;
    }

    public void setMecanicoClave(String mecanicoClave) {
        this.mecanicoClave = mecanicoClave;
    }

    public String getEmreClave() {
        return emreClave;
    }

    public void setEmreClave(String emreClave) {
        this.emreClave = emreClave;
    }

    public String getAlmacenClave() {
        return almacenClave;
    }

    public void setAlmacenClave(String almacenClave) {
        this.almacenClave = almacenClave;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getProductoClave() {
        return productoClave;
    }

    public void setProductoClave(String productoClave) {
        this.productoClave = productoClave;
    }

    /**
     * cantidad comes back as its original text, so "3" is returned as "3", not as a number.
     */
    public String getCantidad() {
        return cantidad;
    }

    public void setCantidad(String cantidad) {
        this.cantidad = cantidad;
    }

    public String getPrecio() {
        return precio;
    }

    public void setPrecio(String precio) {
        this.precio = precio;
    }

    public String getCosto() {
        return costo;
    }

    public void setCosto(String costo) {
        this.costo = costo;
    }

    public String getPrecioLista() {
        return precioLista;
    }

    public void setPrecioLista(String precioLista) {
        this.precioLista = precioLista;
    }

    public String getImporte() {
        return importe;
    }

    public void setImporte(String importe) {
        this.importe = importe;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getTipoRefaccion() {
        return tipoRefaccion;
    }

    public void setTipoRefaccion(String tipoRefaccion) {
        this.tipoRefaccion = tipoRefaccion;
    }

    public String getUbicacion() {
        return ubicacion;
    }

    public void setUbicacion(String ubicacion) {
        this.ubicacion = ubicacion;
    }

    public String getExistencia() {
        return existencia;
    }

    public void setExistencia(String existencia) {
        this.existencia = existencia;
    }

    public String getOrsePrefijo() {
        return orsePrefijo;
    }

    public void setOrsePrefijo(String orsePrefijo) {
        this.orsePrefijo = orsePrefijo;
    }

    /**
     * cita, position 20, is the last field and the last constructor argument.
     */
    public String getCita() {
        return cita;
    }

    public void setCita(String cita) {
        this.cita = cita;
    }
}
