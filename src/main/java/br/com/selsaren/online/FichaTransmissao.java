// One batch to send: its label on the transmission screen and its records.
package br.com.selsaren.online;

/**
 * Holds the label passed to Progresso and the records sent together in one request.
 */
public class FichaTransmissao {

    private final String descricao;
    private final EstruturaFichaTransmissao estrutura;

    public FichaTransmissao(String descricao, EstruturaFichaTransmissao estrutura) {
        this.descricao = descricao;
        this.estrutura = estrutura;
    }

    public String getDescricao() {
        return descricao;
    }

    public EstruturaFichaTransmissao getEstrutura() {
        return estrutura;
    }
}
