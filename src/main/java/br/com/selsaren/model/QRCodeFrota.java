// Equipment identity read from a QR code (JSON keys espe, empr, terc, equi).
package br.com.selsaren.model;

/**
 * Field names are the JSON keys of the QR code, so renaming one stops it being read. Unread keys
 * stay null.
 */
public class QRCodeFrota {

    private String espe;
    private String empr;
    private String terc;
    private String equi;

    public QRCodeFrota() {
    }

    public String getEspe() {
        return espe;
    }

    public void setEspe(String espe) {
        this.espe = espe;
    }

    public String getEmpr() {
        return empr;
    }

    public void setEmpr(String empr) {
        this.empr = empr;
    }

    public String getTerc() {
        return terc;
    }

    public void setTerc(String terc) {
        this.terc = terc;
    }

    public String getEqui() {
        return equi;
    }
}
