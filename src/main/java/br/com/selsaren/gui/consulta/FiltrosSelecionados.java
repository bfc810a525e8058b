// The filters chosen on FiltroConsulta for a query; they travel to ListaConsulta in its Intent.
package br.com.selsaren.gui.consulta;

import java.io.Serializable;

/**
 * Serializable so it can go in an Intent extra. All codes are Strings and are compared as text
 * ("2", not 2). FiltroConsulta.consulta() fills the public fields.
 */
public class FiltrosSelecionados implements Serializable {

    // tipoData: every date, today, or the period dataInicial..dataFinal (dd/MM/yyyy, either may be blank)
    public static final String DATA_TODAS = "0";
    public static final String DATA_HOJE = "1";
    public static final String DATA_PERIODO = "2";

    // situacao: every record, the ones not sent yet, the ones sent
    public static final String SITUACAO_TODAS = "0";
    public static final String SITUACAO_PENDENTE = "1";
    public static final String SITUACAO_ENVIADA = "2";

    public String tipoData;
    public String dataInicial;
    public String dataFinal;
    public String situacao;
    public String ordenacao;
    public String filtro1;
    public String filtro2;
}
