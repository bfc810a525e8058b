package br.com.selsaren.CL.model;

// Sector a user belongs to (sync service 30, table USUARIO_SETOR).
public class UsuarioSetor {

    /**
     * Only getters. The pair is read as received.
     */
    private String codiUsua;
    private String codiSeto;

    public UsuarioSetor() {
    }

    public String getCodiUsua() {
        return codiUsua;
    }

    public String getCodiSeto() {
        return codiSeto;
    }
}
