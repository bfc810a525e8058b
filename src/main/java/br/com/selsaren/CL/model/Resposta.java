package br.com.selsaren.CL.model;

// Answer of a response group (sync service 22, table RESPOSTA).
public class Resposta {

    /**
     * Only getters, so these values are read, never set, through this class.
     */
    private String codiGrre;
    private String codiResp;
    private String descricao;

    public Resposta() {
    }

    public String getCodiGrre() {
        return codiGrre;
    }

    public String getCodiResp() {
        return codiResp;
    }

    public String getDescricao() {
        return descricao;
    }
}
