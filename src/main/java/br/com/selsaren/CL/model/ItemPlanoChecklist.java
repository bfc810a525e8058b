/*
 * Holds one checklist plan item as strings, identified by plan code, group code, group sequence,
 * item code and item sequence. Equality and hash use only those five keys and leave out descricao
 * and fotoObriga. Items can therefore be looked up or deduplicated by key in hash-based
 * collections.
 */
package br.com.selsaren.CL.model;

import java.util.Objects;

// Item of a checklist plan (sync service 8, table ITEM_PLANO_CHECKLIST); field names are the JSON keys.
// Equal when plan, group, group sequence, item and item sequence are.
public class ItemPlanoChecklist {

    private String codickl;
    private String codiGrupo;
    private String seqGrupo;
    private String itemckl;
    private String sequencia;
    private String descricao;
    private String fotoObriga;

    public ItemPlanoChecklist() {
    }

    public String getCodickl() {
        return codickl;
    }

    public void setCodickl(String codickl) {
        this.codickl = codickl;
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

    public String getItemckl() {
        return itemckl;
    }

    public void setItemckl(String itemckl) {
        this.itemckl = itemckl;
    }

    public String getSequencia() {
        return sequencia;
    }

    public void setSequencia(String sequencia) {
        this.sequencia = sequencia;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getFotoObriga() {
        return fotoObriga;
    }

    public void setFotoObriga(String fotoObriga) {
        this.fotoObriga = fotoObriga;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // With instanceof, a subclass instance compares equal to a base instance that has the same
        // keys.
        if (!(o instanceof ItemPlanoChecklist)) return false;
        ItemPlanoChecklist outro = (ItemPlanoChecklist) o;
        // Objects.equals treats two nulls as equal, so items with the same missing keys match. Two
        // items that differ only in descricao are equal, and a HashSet keeps just the first.
        return Objects.equals(codickl, outro.codickl)
                && Objects.equals(codiGrupo, outro.codiGrupo)
                && Objects.equals(seqGrupo, outro.seqGrupo)
                && Objects.equals(itemckl, outro.itemckl)
                && Objects.equals(sequencia, outro.sequencia);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal items hash alike; change both together.
        return Objects.hash(codickl, codiGrupo, seqGrupo, itemckl, sequencia);
    }
}
