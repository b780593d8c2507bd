/*
 * Holds one root-cause record as 48 values: six Strings (megaClave, defFalla, cambioTransm,
 * sistema, componente, causaRaiz) and 42 ints. The constructor copies each argument into the field
 * of the same name. Each field then has a getter and a setter that read or replace it with no
 * checks, so any int, negative ones included, and any String, null included, is accepted. The
 * fields are package-private, so code in this package can also read and write them directly,
 * bypassing the accessors.
 */
package com.syreza.globaldmsrfid4.Models;

/**
 * No equals, hashCode or toString is declared, so two records holding identical values are still
 * unequal under equals, and printing one shows only the class name and hash.
 */
public class CuasaRaiz {
    /**
     * megaClave and defFalla are the first two constructor arguments and the only Strings before
     * cambioTransm; they are stored as given.
     */
    String megaClave;
    String defFalla;
    int tempAmbiente;
    int humedad;
    int viento;
    /**
     * velocidadFreno is constructor position 6, while velocidadAcel is declared and passed much
     * later, at position 44, so the two are not adjacent.
     */
    int velocidadFreno;
    String cambioTransm;
    int cambioTransm1;
    int cambioTransm2;
    /**
     * rpmx100 is a plain int with no scaling anywhere in this class; the getter returns exactly
     * what the caller passed.
     */
    int rpmx100;
    int carga;
    int remolque;
    int pasajeros;
    /**
     * cajuelaSlider (position 14) and cajuela (position 34) are separate ints, and setting one
     * never touches the other.
     */
    int cajuelaSlider;
    int estructura;
    int camino;
    int pendiente;
    int superficie;
    /**
     * arrancaVehiculo through constantemente are ten consecutive ints; because they share a type,
     * two of them passed in swapped order still compile, and each value is stored in the other's
     * field.
     */
    int arrancaVehiculo;
    int iniciaMov;
    int disminuyeVel;
    int daVueltaIzq;
    int daVueltaDer;
    int pasaTope;
    int pasaBache;
    int cambiaVel;
    int sinMovi;
    int constantemente;
    /**
     * volante through detras are twelve more consecutive ints, constructor positions 29 to 40.
     */
    int volante;
    int asiento;
    int cristales;
    int carroceria;
    int cofre;
    int cajuela;
    int toldo;
    int debajoVehiculo;
    int dentro;
    int fuera;
    int frente;
    int detras;
    /**
     * sistema, componente and causaRaiz are the last three Strings, at constructor positions 41 to
     * 43.
     */
    String sistema;
    String componente;
    String causaRaiz;
    int velocidadAcel;
    /**
     * vista, tacto, oido and olfato are the constructor's final four ints, positions 45 to 48.
     */
    int vista;
    int tacto;
    int oido;
    int olfato;

    /**
     * The 48 parameters follow the field declaration order exactly, so a new field needs a
     * parameter at the matching position and every caller updated. With 42 ints among them, the
     * compiler cannot catch arguments shifted by one place within a run of ints.
     */
    public CuasaRaiz(String megaClave, String defFalla, int tempAmbiente, int humedad, int viento, int velocidadFreno,
                     String cambioTransm, int cambioTransm1, int cambioTransm2, int rpmx100, int carga, int remolque,
                     int pasajeros, int cajuelaSlider, int estructura, int camino, int pendiente, int superficie,
                     int arrancaVehiculo, int iniciaMov, int disminuyeVel, int daVueltaIzq, int daVueltaDer, int pasaTope,
                     int pasaBache, int cambiaVel, int sinMovi, int constantemente, int volante, int asiento, int cristales,
                     int carroceria, int cofre, int cajuela, int toldo, int debajoVehiculo, int dentro, int fuera, int frente,
                     int detras, String sistema, String componente, String causaRaiz, int velocidadAcel,
                     int vista, int tacto, int oido, int olfato) {
        this.megaClave = megaClave;
        this.defFalla = defFalla;
        this.tempAmbiente = tempAmbiente;
        this.humedad = humedad;
        this.viento = viento;
        this.velocidadFreno = velocidadFreno;
        // A String, while the two fields that follow it, cambioTransm1 and cambioTransm2, are
        // ints.
        this.cambioTransm = cambioTransm;
        this.cambioTransm1 = cambioTransm1;
        this.cambioTransm2 = cambioTransm2;
        this.rpmx100 = rpmx100;
        this.carga = carga;
        this.remolque = remolque;
        this.pasajeros = pasajeros;
        this.cajuelaSlider = cajuelaSlider;
        this.estructura = estructura;
        this.camino = camino;
        this.pendiente = pendiente;
        this.superficie = superficie;
        this.arrancaVehiculo = arrancaVehiculo;
        this.iniciaMov = iniciaMov;
        this.disminuyeVel = disminuyeVel;
        this.daVueltaIzq = daVueltaIzq;
        this.daVueltaDer = daVueltaDer;
        this.pasaTope = pasaTope;
        this.pasaBache = pasaBache;
        this.cambiaVel = cambiaVel;
        this.sinMovi = sinMovi;
        this.constantemente = constantemente;
        this.volante = volante;
        this.asiento = asiento;
        this.cristales = cristales;
        this.carroceria = carroceria;
        this.cofre = cofre;
        this.cajuela = cajuela;
        this.toldo = toldo;
        this.debajoVehiculo = debajoVehiculo;
        this.dentro = dentro;
        this.fuera = fuera;
        this.frente = frente;
        this.detras = detras;
        this.sistema = sistema;
        this.componente = componente;
        this.causaRaiz = causaRaiz;
        this.velocidadAcel = velocidadAcel;
        this.vista = vista;
        this.tacto = tacto;
        this.oido = oido;
        this.olfato = olfato;
    }

    /**
     * Getters return the stored value or reference unchanged; a String getter returns null if null
     * was passed in.
     */
    public String getMegaClave() {
        return megaClave;
    }

    /**
     * Setters overwrite the field outright, with no range check, normalisation or change
     * notification.
     */
    public void setMegaClave(String megaClave) {
        this.megaClave = megaClave;
    }

    public String getDefFalla() {
        return defFalla;
    }

    public void setDefFalla(String defFalla) {
        this.defFalla = defFalla;
    }

    public int getTempAmbiente() {
        return tempAmbiente;
    }

    public void setTempAmbiente(int tempAmbiente) {
        this.tempAmbiente = tempAmbiente;
    }

    public int getHumedad() {
        return humedad;
    }

    public void setHumedad(int humedad) {
        this.humedad = humedad;
    }

    public int getViento() {
        return viento;
    }

    public void setViento(int viento) {
        this.viento = viento;
    }

    public int getVelocidadFreno() {
        return velocidadFreno;
    }

    public void setVelocidadFreno(int velocidadFreno) {
        this.velocidadFreno = velocidadFreno;
    }

    /**
     * cambioTransm is a String set independently of the ints cambioTransm1 and cambioTransm2;
     * nothing in this class keeps the three consistent.
     */
    public String getCambioTransm() {
        return cambioTransm;
    }

    public void setCambioTransm(String cambioTransm) {
        this.cambioTransm = cambioTransm;
    }

    public int getCambioTransm1() {
        return cambioTransm1;
    }

    public void setCambioTransm1(int cambioTransm1) {
        this.cambioTransm1 = cambioTransm1;
    }

    public int getCambioTransm2() {
        return cambioTransm2;
    }

    public void setCambioTransm2(int cambioTransm2) {
        this.cambioTransm2 = cambioTransm2;
    }

    public int getRpmx100() {
        return rpmx100;
    }

    public void setRpmx100(int rpmx100) {
        this.rpmx100 = rpmx100;
    }

    public int getCarga() {
        return carga;
    }

    public void setCarga(int carga) {
        this.carga = carga;
    }

    public int getRemolque() {
        return remolque;
    }

    public void setRemolque(int remolque) {
        this.remolque = remolque;
    }

    public int getPasajeros() {
        return pasajeros;
    }

    public void setPasajeros(int pasajeros) {
        this.pasajeros = pasajeros;
    }

    /**
     * Reads cajuelaSlider, not cajuela; getCajuela reads the other field.
     */
    public int getCajuelaSlider() {
        return cajuelaSlider;
    }

    public void setCajuelaSlider(int cajuelaSlider) {
        this.cajuelaSlider = cajuelaSlider;
    }

    public int getEstructura() {
        return estructura;
    }

    public void setEstructura(int estructura) {
        this.estructura = estructura;
    }

    public int getCamino() {
        return camino;
    }

    public void setCamino(int camino) {
        this.camino = camino;
    }

    public int getPendiente() {
        return pendiente;
    }

    public void setPendiente(int pendiente) {
        this.pendiente = pendiente;
    }

    public int getSuperficie() {
        return superficie;
    }

    public void setSuperficie(int superficie) {
        this.superficie = superficie;
    }

    public int getArrancaVehiculo() {
        return arrancaVehiculo;
    }

    public void setArrancaVehiculo(int arrancaVehiculo) {
        this.arrancaVehiculo = arrancaVehiculo;
    }

    public int getIniciaMov() {
        return iniciaMov;
    }

    public void setIniciaMov(int iniciaMov) {
        this.iniciaMov = iniciaMov;
    }

    public int getDisminuyeVel() {
        return disminuyeVel;
    }

    public void setDisminuyeVel(int disminuyeVel) {
        this.disminuyeVel = disminuyeVel;
    }

    public int getDaVueltaIzq() {
        return daVueltaIzq;
    }

    public void setDaVueltaIzq(int daVueltaIzq) {
        this.daVueltaIzq = daVueltaIzq;
    }

    public int getDaVueltaDer() {
        return daVueltaDer;
    }

    public void setDaVueltaDer(int daVueltaDer) {
        this.daVueltaDer = daVueltaDer;
    }

    public int getPasaTope() {
        return pasaTope;
    }

    public void setPasaTope(int pasaTope) {
        this.pasaTope = pasaTope;
    }

    public int getPasaBache() {
        return pasaBache;
    }

    public void setPasaBache(int pasaBache) {
        this.pasaBache = pasaBache;
    }

    public int getCambiaVel() {
        return cambiaVel;
    }

    public void setCambiaVel(int cambiaVel) {
        this.cambiaVel = cambiaVel;
    }

    public int getSinMovi() {
        return sinMovi;
    }

    public void setSinMovi(int sinMovi) {
        this.sinMovi = sinMovi;
    }

    public int getConstantemente() {
        return constantemente;
    }

    public void setConstantemente(int constantemente) {
        this.constantemente = constantemente;
    }

    public int getVolante() {
        return volante;
    }

    public void setVolante(int volante) {
        this.volante = volante;
    }

    public int getAsiento() {
        return asiento;
    }

    public void setAsiento(int asiento) {
        this.asiento = asiento;
    }

    public int getCristales() {
        return cristales;
    }

    public void setCristales(int cristales) {
        this.cristales = cristales;
    }

    public int getCarroceria() {
        return carroceria;
    }

    public void setCarroceria(int carroceria) {
        this.carroceria = carroceria;
    }

    public int getCofre() {
        return cofre;
    }

    public void setCofre(int cofre) {
        this.cofre = cofre;
    }

    /**
     * Reads cajuela, constructor position 34, which is stored apart from cajuelaSlider at position
     * 14.
     */
    public int getCajuela() {
        return cajuela;
    }

    public void setCajuela(int cajuela) {
        this.cajuela = cajuela;
    }

    public int getToldo() {
        return toldo;
    }

    public void setToldo(int toldo) {
        this.toldo = toldo;
    }

    public int getDebajoVehiculo() {
        return debajoVehiculo;
    }

    public void setDebajoVehiculo(int debajoVehiculo) {
        this.debajoVehiculo = debajoVehiculo;
    }

    public int getDentro() {
        return dentro;
    }

    public void setDentro(int dentro) {
        this.dentro = dentro;
    }

    public int getFuera() {
        return fuera;
    }

    public void setFuera(int fuera) {
        this.fuera = fuera;
    }

    public int getFrente() {
        return frente;
    }

    public void setFrente(int frente) {
        this.frente = frente;
    }

    public int getDetras() {
        return detras;
    }

    public void setDetras(int detras) {
        this.detras = detras;
    }

    public String getSistema() {
        return sistema;
    }

    public void setSistema(String sistema) {
        this.sistema = sistema;
    }

    public String getComponente() {
        return componente;
    }

    public void setComponente(String componente) {
        this.componente = componente;
    }

    public String getCausaRaiz() {
        return causaRaiz;
    }

    public void setCausaRaiz(String causaRaiz) {
        this.causaRaiz = causaRaiz;
    }

    /**
     * velocidadAcel, position 44, shares no storage with velocidadFreno at position 6.
     */
    public int getVelocidadAcel() {
        return velocidadAcel;
    }

    public void setVelocidadAcel(int velocidadAcel) {
        this.velocidadAcel = velocidadAcel;
    }

    public int getVista() {
        return vista;
    }

    public void setVista(int vista) {
        this.vista = vista;
    }

    public int getTacto() {
        return tacto;
    }

    public void setTacto(int tacto) {
        this.tacto = tacto;
    }

    public int getOido() {
        return oido;
    }

    public void setOido(int oido) {
        this.oido = oido;
    }

    /**
     * olfato is the last constructor argument, position 48.
     */
    public int getOlfato() {
        return olfato;
    }

    public void setOlfato(int olfato) {
        this.olfato = olfato;
    }
}
