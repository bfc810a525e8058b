// The filters chosen on FiltroConsulta for a query.
package br.com.selsaren.gui.consulta;

public class FiltrosSelecionados {

    public String tipoData;
    public String dataInicial;
    public String dataFinal;
    public String situacao;
    public String ordenacao;
    public String filtro1;
    public String filtro2;
}
