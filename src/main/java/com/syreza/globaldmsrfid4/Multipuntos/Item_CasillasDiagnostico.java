/*
 * Holds one diagnosis grid row. The tag in descripcion is fixed at construction; system, component
 * and root cause can be replaced through their setters. The row reports type 5 so an adapter gives
 * it its own layout.
 */
package com.syreza.globaldmsrfid4.Multipuntos;

import com.syreza.globaldmsrfid4.Activities.AudCalidad.Item;

/**
 * One row of the diagnosis grid: system, component and root cause. descripcion tags the row
 * ("titulo" for the header, "renglon0" to "renglon5" for the others).
 */
public class Item_CasillasDiagnostico implements Item {

    private String descripcion;
    private String sistemaDesc;
    private String componenteDesc;
    private String causaRaiz;

    public Item_CasillasDiagnostico(String descripcion, String sistemaDesc, String componenteDesc, String causaRaiz) {
        this.descripcion = descripcion;
        this.sistemaDesc = sistemaDesc;
        this.componenteDesc = componenteDesc;
        this.causaRaiz = causaRaiz;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getSistemaDesc() {
        return sistemaDesc;
    }

    public void setSistemaDesc(String sistemaDesc) {
        this.sistemaDesc = sistemaDesc;
    }

    public String getComponenteDesc() {
        return componenteDesc;
    }

    public void setComponenteDesc(String componenteDesc) {
        this.componenteDesc = componenteDesc;
    }

    public String getCausaRaiz() {
        return causaRaiz;
    }

    public void setCausaRaiz(String causaRaiz) {
        this.causaRaiz = causaRaiz;
    }

    @Override
    public int getViewType() {
        // This type differs from the types 1 to 4 of the other row models, so one adapter can mix
        // these rows with them.
        return 5;
    }
}
