/*
 * Mutable holder of an id, two codes and a description, all strings read and written through plain
 * accessors.
 */
package br.com.selsaren.CL.model;

public class CentroCusto {
    /**
     * Every field starts as an empty string, so a fresh instance returns "" from each getter, not
     * null, until a setter stores something else.
     */
    private String idCust       = "";
    private String codiDiv2     = "";
    private String codiCust     = "";
    private String descricao    = "";
    
    public String getIdCust() {
        return idCust;
    }
    public void setIdCust(String idCust) {
        this.idCust = idCust;
    }
    public String getCodiDiv2() {
        return codiDiv2;
    }
    public void setCodiDiv2(String codiDiv2) {
        this.codiDiv2 = codiDiv2;
    }
    public String getCodiCust() {
        return codiCust;
    }
    public void setCodiCust(String codiCust) {
        this.codiCust = codiCust;
    }
    public String getDescricao() {
        return descricao;
    }
    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }
}
