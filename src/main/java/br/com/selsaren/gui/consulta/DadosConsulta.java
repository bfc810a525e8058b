// One row of a query (column -> value), or a query's column list (label -> column), in order.
package br.com.selsaren.gui.consulta;

import java.util.LinkedHashMap;

public class DadosConsulta {

    /**
     * Insertion order is kept, so labels and line breaks come back in the order they were put. A
     * repeated key keeps its first place and takes the last value.
     */
    private final LinkedHashMap<String, String> dados = new LinkedHashMap<String, String>();

    public DadosConsulta() {
    }

    public void put(String chave, String valor) {
        dados.put(chave, valor);
    }

    public String getDado(String chave) {
        return dados.get(chave);
    }

    /**
     * This is the live map, so changes made through it change this object.
     */
    public LinkedHashMap<String, String> getDados() {
        return dados;
    }
}
