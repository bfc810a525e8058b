/*
 * Holds one group of a checklist plan, keyed by plan code, group code and group sequence, with two
 * counts, qtdItem and qtdItemRealizado. It is a plain mutable holder: setters store values as
 * given, and nothing here keeps qtdItemRealizado within 0..qtdItem.
 */
package br.com.selsaren.CL.model;

// Group of a checklist plan with its item counts (sync service 26; also built from a checklist's items).
public class GrupoPlanoChecklist {

    private String codiCkl;
    private String codiGrupo;
    private String seqGrupo;
    /**
     * Both counts are 0 until set, so a group filled without them reads as having no items.
     */
    private int qtdItem;
    private int qtdItemRealizado;

    public GrupoPlanoChecklist() {
    }

    public String getCodiCkl() {
        return codiCkl;
    }

    public void setCodiCkl(String codiCkl) {
        this.codiCkl = codiCkl;
    }

    public String getCodiGrupo() {
        return codiGrupo;
    }

    public void setCodiGrupo(String codiGrupo) {
        this.codiGrupo = codiGrupo;
    }

    public String getSeqGrupo() {
        return seqGrupo;
    }

    public void setSeqGrupo(String seqGrupo) {
        this.seqGrupo = seqGrupo;
    }

    public int getQtdItem() {
        return qtdItem;
    }

    public void setQtdItem(int qtdItem) {
        this.qtdItem = qtdItem;
    }

    public int getQtdItemRealizado() {
        return qtdItemRealizado;
    }

    public void setQtdItemRealizado(int qtdItemRealizado) {
        this.qtdItemRealizado = qtdItemRealizado;
    }
}
