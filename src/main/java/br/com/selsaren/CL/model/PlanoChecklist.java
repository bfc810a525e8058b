/*
 * Holds one checklist plan with every value kept as a raw string, including three on/off settings
 * for shift, CLOP and responsible person. The string getters and setters pass those values through
 * untouched. The isUtiliza methods turn each setting into a boolean.
 */
package br.com.selsaren.CL.model;

// Checklist plan (sync service 7, table PLANO_CHECKLIST); field names are the JSON keys.
public class PlanoChecklist {

    private String codickl;
    private String codievento;
    private String codiarea;
    private String codiclme;
    private String unid;
    private String periodo;
    private String codigrre;
    /**
     * Kept as text; only isUtilizaTurno interprets it.
     */
    private String utilizaTurno;
    private String utilizaCLOP;
    private String descricao;
    private String utilizaResp;

    public PlanoChecklist() {
    }

    public String getCodickl() {
        return codickl;
    }

    public void setCodickl(String codickl) {
        this.codickl = codickl;
    }

    public String getCodievento() {
        return codievento;
    }

    public void setCodievento(String codievento) {
        this.codievento = codievento;
    }

    public String getCodiarea() {
        return codiarea;
    }

    public void setCodiarea(String codiarea) {
        this.codiarea = codiarea;
    }

    public String getCodiclme() {
        return codiclme;
    }

    public void setCodiclme(String codiclme) {
        this.codiclme = codiclme;
    }

    public String getUnid() {
        return unid;
    }

    public void setUnid(String unid) {
        this.unid = unid;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public String getCodigrre() {
        return codigrre;
    }

    public void setCodigrre(String codigrre) {
        this.codigrre = codigrre;
    }

    public String getUtilizaTurno() {
        return utilizaTurno;
    }

    public void setUtilizaTurno(String utilizaTurno) {
        this.utilizaTurno = utilizaTurno;
    }

    public String getUtilizaCLOP() {
        return utilizaCLOP;
    }

    public void setUtilizaCLOP(String utilizaCLOP) {
        this.utilizaCLOP = utilizaCLOP;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getUtilizaResp() {
        return utilizaResp;
    }

    public void setUtilizaResp(String utilizaResp) {
        this.utilizaResp = utilizaResp;
    }

    public boolean isUtilizaTurno() {
        // Only the exact string "1" gives true; null, "0", "S" and " 1" with a space all give
        // false. Calling equals on the constant avoids a NullPointerException when the field is
        // null.
        return "1".equals(utilizaTurno);
    }

    public boolean isUtilizaCLOP() {
        // Same rule as isUtilizaTurno: exactly "1" means on.
        return "1".equals(utilizaCLOP);
    }

    public boolean isUtilizaResp() {
        // Same rule: exactly "1" means on, so anything else, null included, gives false.
        return "1".equals(utilizaResp);
    }
}
