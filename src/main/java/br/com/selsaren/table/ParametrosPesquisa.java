// Search and description parameters of a lookup, keyed by R.integer ids (CAMPO, ESPECIE, ...).
package br.com.selsaren.table;

import java.util.HashMap;

public class ParametrosPesquisa {

    private final HashMap<Integer, String> parametros = new HashMap<Integer, String>();

    public ParametrosPesquisa() {
    }

    /** Pairs keys and values by position. */
    public ParametrosPesquisa(Integer[] chaves, String[] valores) {
        // A valores array shorter than chaves throws ArrayIndexOutOfBoundsException; extra values
        // are ignored.
        for (int i = 0; i < chaves.length; i++) {
            parametros.put(chaves[i], valores[i]);
        }
    }

    /**
     * This returns the live map, so changes made through it change this object.
     */
    public HashMap<Integer, String> get() {
        return parametros;
    }

    /**
     * Gives null both for a missing key and for a key stored with null.
     */
    public String getInfo(int chave) {
        return parametros.get(chave);
    }

    /** Counts every key, null values included. */
    public int size() {
        return parametros.size();
    }

    public void addParametro(int chave, String valor) {
        parametros.put(chave, valor);
    }

    /**
     * Behaves exactly like addParametro: the value is put whether the key exists or not.
     */
    public void replaceParametro(int chave, String valor) {
        parametros.put(chave, valor);
    }
}
