package br.com.selsaren.CL.model;

// Sector of a place (sync service 35, table TBL_LOCAL_SETOR).
public class LocalSetor {

    /**
     * Integer, not int, so it is null when absent.
     */
    private Integer codiLocal;
    private String codiDiv3;

    public LocalSetor() {
    }

    public Integer getCodiLocal() {
        return codiLocal;
    }

    public String getCodiDiv3() {
        return codiDiv3;
    }
}
