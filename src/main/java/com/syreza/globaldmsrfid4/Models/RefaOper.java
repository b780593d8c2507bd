package com.syreza.globaldmsrfid4.Models;

public class RefaOper {

    public String tipo;
    public String clave;
    public String cantidad;
    public String precio;
    public String descripcion;
    public String renglon = "";
    public String status = "";
    public RefaOper(String t, String c, String ca, String p, String d) {
        tipo = t;
        clave = c;
        cantidad = ca;
        precio = p;
        descripcion = d;
    }

    public RefaOper(String t, String c, String ca, String p, String d, String r, String s) {
        tipo = t;
        clave = c;
        cantidad = ca;
        precio = p;
        descripcion = d;
        renglon = r;
        status = s;
    }

    /**
     * Builds one bracketed row of 13 single-quoted values; the typed values and the user have their
     * backslashes and single quotes escaped. rs is "1" when renglon is "0", else "3", and stb is
     * "BO" only for that exact status.
     */
    public  String toJSON(String empresa,String agencia, String diagnostico, String usuario) {
        String rs = "3";
        if(renglon.compareTo("0") == 0) {
            rs = "1";
        }
        String stb = "";
        if(status.compareTo("BO") == 0) {
            stb = "BO";
        }

        return "['"+empresa+"','"+agencia+"','"+diagnostico+"','"+renglon+"','"+esc(clave)+"','"+esc(descripcion)+"','"+esc(cantidad)+"','"+esc(precio)+"','"+esc(usuario)+"','"+rs+"','"+tipo+"','','"+stb+"']";
    }

    private static String esc(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
