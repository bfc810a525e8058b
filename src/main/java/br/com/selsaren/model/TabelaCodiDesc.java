// A code/description pair as sent by sync: {"codi":"1","desc":"Texto"}.
package br.com.selsaren.model;

public class TabelaCodiDesc {

    /**
     * Both values are text, as sync sends the code quoted ("1").
     */
    private String codi;
    private String desc;

    public TabelaCodiDesc() {
    }

    public String getCodi() {
        return codi;
    }

    public String getDesc() {
        return desc;
    }
}
