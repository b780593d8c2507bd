/*
 * Holds one header record of twenty-six text values. They are supplied all at once through the
 * constructor in declaration order, then read or replaced one at a time through a getter and
 * setter per field. Nothing is parsed, checked or derived: dates, mileage, model year and postal
 * code stay as the text they were given, and a null stays null. The fields have package access, so
 * classes in the same package can also read and write them directly without the accessors.
 */
package com.syreza.globaldmsrfid4.Models;

/**
 * Has no equals or hashCode, so two headers holding the same values are still different objects in
 * comparisons and hashed collections.
 */
public class EncabezadoMateriales {

    /**
     * Every field is a String that starts as whatever the constructor received; only the setters
     * or direct writes from the same package change it afterwards.
     */
    String clave;
    String empresaID;
    String agenciaID;
    String orseFolio;
    String orsePrefijo;
    String dereFolio;
    String mecanicoClave;
    String emreClave;
    /**
     * fecha and fechaEntrada are plain text, so comparing them compares characters, not dates:
     * "9/1" compares greater than "10/1" because '9' comes after '1'.
     */
    String fecha;
    String almacenDescripcion;
    String almacenClave;
    String clienteRS;
    String email;
    String rfc;
    String valeref;
    String fechaEntrada;
    String domicilioCliente;
    String coloniaCliente;
    String cpCliente;
    String numeroSerie;
    String placas;
    String color;
    /**
     * kilometraje and anioModelo are text too; using them as numbers needs a parse, and parsing an
     * empty or non-numeric value throws NumberFormatException.
     */
    String kilometraje;
    String anioModelo;
    String descripcionModelo;
    String estatusOrden;

    /**
     * Arguments bind by position and are all Strings, so swapping two of them still compiles:
     * passing orsePrefijo before orseFolio stores each in the other's field. Adding a field means
     * keeping this parameter order in step with each caller.
     */
    public EncabezadoMateriales(String clave, String empresaID, String agenciaID, String orseFolio, String orsePrefijo, String dereFolio, String mecanicoClave, String emreClave, String fecha, String almacenDescripcion, String almacenClave, String clienteRS, String email, String rfc, String valeref, String fechaEntrada, String domicilioCliente, String coloniaCliente, String cpCliente, String numeroSerie, String placas, String color, String kilometraje, String anioModelo, String descripcionModelo, String estatusOrden) {
        this.clave = clave;
        this.empresaID = empresaID;
        this.agenciaID = agenciaID;
        this.orseFolio = orseFolio;
        this.orsePrefijo = orsePrefijo;
        this.dereFolio = dereFolio;
        this.mecanicoClave = mecanicoClave;
        this.emreClave = emreClave;
        this.fecha = fecha;
        this.almacenDescripcion = almacenDescripcion;
        this.almacenClave = almacenClave;
        this.clienteRS = clienteRS;
        this.email = email;
        this.rfc = rfc;
        this.valeref = valeref;
        this.fechaEntrada = fechaEntrada;
        this.domicilioCliente = domicilioCliente;
        this.coloniaCliente = coloniaCliente;
        this.cpCliente = cpCliente;
        this.numeroSerie = numeroSerie;
        this.placas = placas;
        this.color = color;
        this.kilometraje = kilometraje;
        this.anioModelo = anioModelo;
        this.descripcionModelo = descripcionModelo;
        this.estatusOrden = estatusOrden;
    }

    /**
     * Each getter returns the stored reference as is, with no default in place of null.
     */
    public String getClave() {
        return clave;
    }

    /**
     * Setters assign without checks, so an empty or null value replaces the old one.
     */
    public void setClave(String clave) {
        this.clave = clave;
    }

    public String getEmpresaID() {
        return empresaID;
    }

    public void setEmpresaID(String empresaID) {
        this.empresaID = empresaID;
    }

    public String getAgenciaID() {
        return agenciaID;
    }

    public void setAgenciaID(String agenciaID) {
        this.agenciaID = agenciaID;
    }

    public String getOrseFolio() {
        return orseFolio;
    }

    public void setOrseFolio(String orseFolio) {
        this.orseFolio = orseFolio;
    }

    public String getOrsePrefijo() {
        return orsePrefijo;
    }

    public void setOrsePrefijo(String orsePrefijo) {
        this.orsePrefijo = orsePrefijo;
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
    /**
     * emreClave is stored apart from mecanicoClave, and neither is derived from the other.
     */
    public String getEmreClave() {
        return emreClave;
    }

    public void setEmreClave(String emreClave) {
        this.emreClave = emreClave;
    }

    public String getFecha() {
        return fecha;
    }

    public void setFecha(String fecha) {
        this.fecha = fecha;
    }

    public String getAlmacenDescripcion() {
        return almacenDescripcion;
    }

    public void setAlmacenDescripcion(String almacenDescripcion) {
        this.almacenDescripcion = almacenDescripcion;
    }

    public String getAlmacenClave() {
        return almacenClave;
    }

    public void setAlmacenClave(String almacenClave) {
        this.almacenClave = almacenClave;
    }

    /**
     * clienteRS, email and rfc are not validated, and an empty string and null stay distinct
     * values here.
     */
    public String getClienteRS() {
        return clienteRS;
    }

    public void setClienteRS(String clienteRS) {
        this.clienteRS = clienteRS;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getValeref() {
        return valeref;
    }

    public void setValeref(String valeref) {
        this.valeref = valeref;
    }

    public String getFechaEntrada() {
        return fechaEntrada;
    }

    public void setFechaEntrada(String fechaEntrada) {
        this.fechaEntrada = fechaEntrada;
    }

    public String getDomicilioCliente() {
        return domicilioCliente;
    }

    public void setDomicilioCliente(String domicilioCliente) {
        this.domicilioCliente = domicilioCliente;
    }

    public String getColoniaCliente() {
        return coloniaCliente;
    }

    public void setColoniaCliente(String coloniaCliente) {
        this.coloniaCliente = coloniaCliente;
    }

    public String getCpCliente() {
        return cpCliente;
    }

    public void setCpCliente(String cpCliente) {
        this.cpCliente = cpCliente;
    }

    public String getNumeroSerie() {
        return numeroSerie;
    }

    public void setNumeroSerie(String numeroSerie) {
        this.numeroSerie = numeroSerie;
    }

    public String getPlacas() {
        return placas;
    }

    public void setPlacas(String placas) {
        this.placas = placas;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getKilometraje() {
        return kilometraje;
    }

    public void setKilometraje(String kilometraje) {
        this.kilometraje = kilometraje;
    }

    public String getAnioModelo() {
        return anioModelo;
    }

    public void setAnioModelo(String anioModelo) {
        this.anioModelo = anioModelo;
    }

    public String getDescripcionModelo() {
        return descripcionModelo;
    }

    public void setDescripcionModelo(String descripcionModelo) {
        this.descripcionModelo = descripcionModelo;
    }

    public String getEstatusOrden() {
        return estatusOrden;
    }

    /**
     * Only estatusOrden changes; no other field is updated along with it.
     */
    public void setEstatusOrden(String estatusOrden) {
        this.estatusOrden = estatusOrden;
    }
}
