package br.com.selsaren.CL.model;

// User allowed to log in (sync service 2, table USUARIO); senha is plain or a SHA-256 hex digest.
public class Usuario {

    private String login;
    /**
     * Either form may be held. Nothing in this class marks which one.
     */
    private String senha;
    private String codi;
    private String nome;

    public Usuario() {
    }

    public String getLogin() {
        return login;
    }

    public String getSenha() {
        return senha;
    }

    public String getCodi() {
        return codi;
    }

    public String getNome() {
        return nome;
    }
}
