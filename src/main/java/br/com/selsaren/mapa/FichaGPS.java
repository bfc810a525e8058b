// A record's position on the map: where it is and the lines of its label.
package br.com.selsaren.mapa;

import java.util.ArrayList;

/**
 * Carries no map logic of its own: it is a plain holder whose values are read as they were last
 * set.
 */
public class FichaGPS {

    public static final int C_MARKER_RED = 0;

    /**
     * Stays null until setTitulo is called.
     */
    private String titulo;
    /**
     * The latitude and longitude are primitives, so a record whose position was never set reads as
     * 0.0, 0.0 rather than as missing.
     */
    private double latitude;
    private double longitude;
    /**
     * Final, with no setter: callers add label lines by changing the list that getInformacoes
     * returns, which is this same list.
     */
    private final ArrayList<String> informacoes = new ArrayList<String>();

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public ArrayList<String> getInformacoes() {
        return informacoes;
    }
}
