/*
 * Carries four string identifiers between Android components as a Parcelable; an instance can only
 * be built from a Parcel, either directly or through CREATOR.
 */
package com.syreza.globaldmsrfid4.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class Puntos25 implements Parcelable {

    public String idEmpresa = "";
    public String idAgencia = "";
    public String prefijo = "";
    public String orseFolio = "";

    public Puntos25(Parcel in) {
        idEmpresa = in.readString();
        idAgencia = in.readString();
        prefijo = in.readString();
        orseFolio = in.readString();
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Written in the same order the Parcel constructor reads them back; reordering either side
        // would swap values between fields.
        dest.writeString(idEmpresa);
        dest.writeString(idAgencia);
        dest.writeString(prefijo);
        dest.writeString(orseFolio);
    }

    public final static Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Puntos25 createFromParcel(Parcel in) {
            return new Puntos25(in);
        }

        public Puntos25[] newArray(int size) {
            return new Puntos25[size];
        }
    };
}
