/*
 * Mutable pair of string codes with plain accessors; both start as empty strings, so the getters
 * return "" rather than null until set.
 */
package br.com.selsaren.CL.model;

public class AreaFuncionario {
    private String codiArea         = "";
    private String codiFunc         = "";
    
    public String getCodiArea() {
        return codiArea;
    }
    public void setCodiArea(String codiArea) {
        this.codiArea = codiArea;
    }
    public String getCodiFunc() {
        return codiFunc;
    }
    public void setCodiFunc(String codiFunc) {
        this.codiFunc = codiFunc;
    }
}
