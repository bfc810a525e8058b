// A stored signature record of a document (table ASSINATURA).
package br.com.selsaren.database;

/**
 * Plain holder: nome stays null and assinado false until set.
 */
public class DadosAssinatura {

    private String nome;
    private boolean assinado;

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public boolean isAssinado() {
        return assinado;
    }

    public void setAssinado(boolean assinado) {
        this.assinado = assinado;
    }
}
