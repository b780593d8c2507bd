package com.syreza.globaldmsrfid4.Multipuntos;

public class MultipuntosCh {

    // Datos
    public String clave = "";
    public String valor = "";                  // semáforo: "0" verde, "1" amarillo, "2" rojo

    // Datos extra
    public String operacion = "";
    public String cotizacion = "";
    /**
     * Stored as dd/MM/yyyy. When empty, bind sets it to today for row types 1, 2 and 4.
     */
    public String fecha = "";

    public String psiAntes = "";
    public String psiDespues = "";

    public String datoExtra = "";

    // Banderas para controlar vista
    public int esTitulo = 0;      // tipo de vista del adapter (0 a 5)
}
