package com.syreza.globaldmsrfid4.Models;

/**
 * A company the user can sign in to, with its brand (for example "FORD").
 */
public class Empresa {
    String idEmpresa;
    String empresaMarca;

    public String getIdEmpresa() {
        return idEmpresa;
    }

    public String getEmpresaMarca() {
        return empresaMarca;
    }
}
