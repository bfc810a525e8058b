/*
 * Value object pairing two string codes, with equality and hashing based on both fields so
 * instances can serve as set elements or map keys.
 */
package br.com.selsaren.CL.model;

public class ChecklistClasseOpera
{
    private String codiCkl;
    private String codiClop;

    public ChecklistClasseOpera(String codiCkl, String codiClop)
    {
        this.codiCkl = codiCkl;
        this.codiClop = codiClop;
    }

    /**
     * Delegates with two empty strings, so a fresh instance has non-null fields.
     */
    public ChecklistClasseOpera()
    {
        this("", "");
    }

    public String getCodiCkl()
    {
        return codiCkl;
    }

    public void setCodiCkl(String codiCkl)
    {
        this.codiCkl = codiCkl;
    }

    public String getCodiClop()
    {
        return codiClop;
    }

    public void setCodiClop(String codiClop)
    {
        this.codiClop = codiClop;
    }

    /**
     * Both fields of this instance must be non-null: a null codiCkl or codiClop here throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ChecklistClasseOpera that = (ChecklistClasseOpera) o;

        if (!codiCkl.equals(that.codiCkl)) return false;
        return codiClop.equals(that.codiClop);

    }

    /**
     * Computes 31 * hash(codiCkl) + hash(codiClop); for "1" and "2" that is 31 * 49 + 50 = 1569.
     */
    @Override
    public int hashCode() {
        int result = codiCkl.hashCode();
        result = 31 * result + codiClop.hashCode();
        return result;
    }
}
