/*
 * Carries one budget line as nineteen public text fields. It is passed between screens as a
 * Parcelable and turned into a single-quoted array text by toJSON. The parcel constructor and
 * writeToParcel must walk the fields in the same order, since a Parcel stores values by position
 * only. The no-argument constructor fills every field with an empty string, so toJSON does not
 * meet a null when it calls methods on presupuesto and on the escaped fields.
 */
package com.syreza.globaldmsrfid4.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Presupuesto implements Parcelable {
    /**
     * Fields are public and are read and written directly, for example by PresupuestoAdapter, with
     * no accessors in between.
     */
    public String idEmpresa;
    public String idAgencia;
    public String prefijo;
    public String orseFolio;
    public String presupuesto;
    public String folio;
    public String torre;
    public String continuacionFolio;
    public String continuacionFolio2;
    public String datoSinEtiqueta;
    public String tipoQueja;
    public String descripcionQuejaCliente;
    public String sintoma;
    public String sistema;
    public String componente;
    public String parteCausante;
    public String equipoDiagnostico;
    public String comentariosTecnico;
    public String status;

    /**
     * Empty strings rather than null matter here: toJSON calls compareTo on presupuesto and
     * replace on nine other fields, and each of those calls throws NullPointerException on null.
     */
    public Presupuesto() {
        this.idEmpresa = "";
        this.idAgencia = "";
        this.prefijo = "";
        this.orseFolio = "";
        this.presupuesto = "";
        this.folio = "";
        this.torre = "";
        this.continuacionFolio = "";
        this.continuacionFolio2 = "";
        this.datoSinEtiqueta = "";
        this.tipoQueja = "";
        this.descripcionQuejaCliente = "";
        this.sintoma = "";
        this.sistema = "";
        this.componente = "";
        this.parteCausante = "";
        this.equipoDiagnostico = "";
        this.comentariosTecnico = "";
        this.status = "";
    }

    /**
     * All nineteen arguments bind by position and are stored as given, so a null passed for
     * presupuesto or for an escaped field makes a later toJSON call throw.
     */
    public Presupuesto(String idEmpresa, String idAgencia, String prefijo, String orseFolio, String presupuesto, String folio, String torre, String continuacionFolio, String continuacionFolio2, String datoSinEtiqueta, String tipoQueja, String descripcionQuejaCliente, String sintoma, String sistema, String componente, String parteCausante, String equipoDiagnostico, String comentariosTecnico, String status) {
        this.idEmpresa = idEmpresa;
        this.idAgencia = idAgencia;
        this.prefijo = prefijo;
        this.orseFolio = orseFolio;
        this.presupuesto = presupuesto;
        this.folio = folio;
        this.torre = torre;
        this.continuacionFolio = continuacionFolio;
        this.continuacionFolio2 = continuacionFolio2;
        this.datoSinEtiqueta = datoSinEtiqueta;
        this.tipoQueja = tipoQueja;
        this.descripcionQuejaCliente = descripcionQuejaCliente;
        this.sintoma = sintoma;
        this.sistema = sistema;
        this.componente = componente;
        this.parteCausante = parteCausante;
        this.equipoDiagnostico = equipoDiagnostico;
        this.comentariosTecnico = comentariosTecnico;
        this.status = status;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later value into the wrong field. A field that was null when written
     * comes back null.
     */
    public Presupuesto(Parcel in) {
        this.idEmpresa = in.readString();
        this.idAgencia = in.readString();
        this.prefijo = in.readString();
        this.orseFolio = in.readString();
        this.presupuesto = in.readString();
        this.folio = in.readString();
        this.torre = in.readString();
        this.continuacionFolio = in.readString();
        this.continuacionFolio2 = in.readString();
        this.datoSinEtiqueta = in.readString();
        this.tipoQueja = in.readString();
        this.descripcionQuejaCliente = in.readString();
        this.sintoma = in.readString();
        this.sistema = in.readString();
        this.componente = in.readString();
        this.parteCausante = in.readString();
        this.equipoDiagnostico = in.readString();
        this.comentariosTecnico = in.readString();
        this.status = in.readString();
    }
    /**
     * Lets the platform rebuild an instance when one travels as an Intent extra, as
     * PresupuestoAdapter sends it.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Presupuesto createFromParcel(Parcel in) {
            return new Presupuesto(in);
        }

        @Override
        public Presupuesto[] newArray(int size) {
            return new Presupuesto[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    // Writes the nineteen fields in declaration order, the same order the Parcel constructor reads
    // them.
    parcel.writeString(idEmpresa);
    parcel.writeString(idAgencia);
    parcel.writeString(prefijo);
    parcel.writeString(orseFolio);
    parcel.writeString(presupuesto);
    parcel.writeString(folio);
    parcel.writeString(torre);
    parcel.writeString(continuacionFolio);
    parcel.writeString(continuacionFolio2);
    parcel.writeString(datoSinEtiqueta);
    parcel.writeString(tipoQueja);
    parcel.writeString(descripcionQuejaCliente);
    parcel.writeString(sintoma);
    parcel.writeString(sistema);
    parcel.writeString(componente);
    parcel.writeString(parteCausante);
    parcel.writeString(equipoDiagnostico);
    parcel.writeString(comentariosTecnico);
    parcel.writeString(status);
    }

    @Override
    public String toString() {
        // Lists all nineteen fields by name; the values are inserted unescaped.
        return "Presupuesto{" +
                "idEmpresa='" + idEmpresa + '\'' +
                ", idAgencia='" + idAgencia + '\'' +
                ", prefijo='" + prefijo + '\'' +
                ", orseFolio='" + orseFolio + '\'' +
                ", presupuesto='" + presupuesto + '\'' +
                ", folio='" + folio + '\'' +
                ", torre='" + torre + '\'' +
                ", continuacionFolio='" + continuacionFolio + '\'' +
                ", continuacionFolio2='" + continuacionFolio2 + '\'' +
                ", datoSinEtiqueta='" + datoSinEtiqueta + '\'' +
                ", tipoQueja='" + tipoQueja + '\'' +
                ", descripcionQuejaCliente='" + descripcionQuejaCliente + '\'' +
                ", sintoma='" + sintoma + '\'' +
                ", sistema='" + sistema + '\'' +
                ", componente='" + componente + '\'' +
                ", parteCausante='" + parteCausante + '\'' +
                ", equipoDiagnostico='" + equipoDiagnostico + '\'' +
                ", comentariosTecnico='" + comentariosTecnico + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    // Single-quoted array of values; an empty presupuesto is sent as "0"
    public String toJSON(String mecCve,String usuario,String estatus){
        // Only the exact empty string is replaced: "" gives '0' in the output, "150" stays '150',
        // and a blank " " is sent as is.
        String pres = (presupuesto.compareTo("") != 0) ? presupuesto : "0";

        // Eighteen values in this fixed order: the fifteen fields listed, then mecCve, usuario and
        // estatus. folio, torre, continuacionFolio2 and status are not sent. The typed texts have
        // their backslashes and single quotes escaped; the other values are inserted as is, so a
        // null argument appears as the text null between the quotes.
        return "['"+idEmpresa+"','" +
                idAgencia+"','" +
                prefijo+"','" +
                orseFolio+"','" +
                pres+"','" +
                continuacionFolio+"','" +
                esc(datoSinEtiqueta)+"','" +
                esc(tipoQueja)+"','" +
                esc(descripcionQuejaCliente)+"','" +
                esc(sintoma)+"','" +
                esc(sistema)+"','" +
                esc(componente)+"','" +
                esc(parteCausante)+"','" +
                esc(equipoDiagnostico)+"','" +
                esc(comentariosTecnico)+"','"+
                mecCve+"','"+
                usuario+"','"+
                estatus+"']" ;
    }

    /**
     * Escapes backslashes before single quotes, so the backslash added in front of a quote is not
     * doubled afterwards: it's becomes it\'s, and a\b becomes a\\b. Doing the steps the other way
     * round would turn it's into it\\'s. A null value throws NullPointerException.
     */
    private static String esc(String value) {
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }


}
