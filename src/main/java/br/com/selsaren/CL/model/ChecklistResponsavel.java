/*
 * Pairs two string codes, set either through the two-argument constructor or afterwards through
 * setters.
 */
package br.com.selsaren.CL.model;

public class ChecklistResponsavel
{
    String codiCkl;
    String codiResp;
    
    /**
     * Leaves both fields null until the setters are called.
     */
    public ChecklistResponsavel()
    {
    }
    
    public ChecklistResponsavel(String codiCkl, String codiResp)
    {
        this.codiCkl = codiCkl;
        this.codiResp = codiResp;
    }

    public String getCodiCkl()
    {
        return codiCkl;
    }

    public void setCodiCkl(String codiCkl)
    {
        this.codiCkl = codiCkl;
    }

    public String getCodiResp()
    {
        return codiResp;
    }

    public void setCodiResp(String codiResp)
    {
        this.codiResp = codiResp;
    }
    
}
