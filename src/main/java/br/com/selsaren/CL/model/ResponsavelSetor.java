package br.com.selsaren.CL.model;

// Sector of a responsible person (sync service 33, table TBL_RESPONSAVEL_SETOR); codiDiv3 is the sector.
public class ResponsavelSetor {

    /**
     * No setters, so nothing in this class changes the fields once filled.
     */
    private String codiResp;
    private String codiDiv3;

    public ResponsavelSetor() {
    }

    public String getCodiResp() {
        return codiResp;
    }

    public String getCodiDiv3() {
        return codiDiv3;
    }
}
