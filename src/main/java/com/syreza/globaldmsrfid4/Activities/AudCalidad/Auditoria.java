/*
 * Holds a title and a string value as a plain mutable pair; each field has a getter and a setter,
 * with no checks.
 */
package com.syreza.globaldmsrfid4.Activities.AudCalidad;

public class Auditoria {
    String title, valor;

    public Auditoria(String title, String valor){
        this.title = title;
        this.valor = valor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }
}
