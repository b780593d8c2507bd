/*
 * Holds one entry of a list of rows: a title, a selected option, a flag that unlocks three
 * free-text fields, and the values of those fields. It travels between Android components as a
 * Parcelable. PuntosAdapter reads these public fields when it binds a row and writes back into
 * them as the user edits or taps, so the same instance is the live state of its row.
 */
package com.syreza.globaldmsrfid4.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Punto implements Parcelable {
    public String titulo = "";
    public Integer opcion = 0;
    public Integer abilitaComentario = 0;
    public String operacion = "";
    public String cotisacion = "";
    public String fecha = "";
    public String tieneEspec = "";
    public String espec = "";
    public int soloAlgo = 0;
    /**
     * Reads in exactly the order writeToParcel writes: string, int, int, string, string, string.
     * tieneEspec, espec and soloAlgo are not in the parcel, so they keep their defaults "", "" and
     * 0.
     */
    public Punto(Parcel in) {
        titulo = in.readString();
        opcion = in.readInt();
        abilitaComentario = in.readInt();
        operacion = in.readString();
        cotisacion = in.readString();
        fecha = in.readString();
    }



    public Punto(String t, Integer o, Integer ac, String op, String cot, String fe) {
        titulo = t;
        opcion = o;
        abilitaComentario = ac;
        operacion = op;
        cotisacion = cot;
        fecha = fe;
    }

    public Punto(String t, Integer o, Integer ac, String op, String cot, String fe, String te, String es) {
        titulo = t;
        opcion = o;
        abilitaComentario = ac;
        operacion = op;
        cotisacion = cot;
        fecha = fe;
        tieneEspec = te;
        espec = es;
    }
    public Punto(String t, Integer o, Integer ac, String op, String cot, String fe, String te, String es, int ss) {
        titulo = t;
        opcion = o;
        abilitaComentario = ac;
        operacion = op;
        cotisacion = cot;
        fecha = fe;
        tieneEspec = te;
        espec = es;
        soloAlgo = ss;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor field for field, or values land in the
        // wrong fields on the other side.
        dest.writeString(titulo);
        dest.writeInt(opcion);
        dest.writeInt(abilitaComentario);
        dest.writeString(operacion);
        dest.writeString(cotisacion);
        dest.writeString(fecha);
    }

    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Punto createFromParcel(Parcel in) {
            return new Punto(in);
        }

        public Punto[] newArray(int size) {
            return new Punto[size];
        }
    };
}
