/*
 * Pairs two string codes given to its only constructor and changeable through setters; the fields
 * are package-private, so classes in the same package can also read or write them directly.
 */
package br.com.selsaren.CL.model;

public class ChecklistLocal
{
    String codiCkl;
    String codiLocal;
    
    public ChecklistLocal(String codiCkl, String codiLocal)
    {
        this.codiCkl = codiCkl;
        this.codiLocal = codiLocal;
    }

    public String getCodiCkl()
    {
        return codiCkl;
    }

    public void setCodiCkl(String codiCkl)
    {
        this.codiCkl = codiCkl;
    }

    public String getCodiLocal()
    {
        return codiLocal;
    }

    public void setCodiLocal(String codiLocal)
    {
        this.codiLocal = codiLocal;
    }
}
