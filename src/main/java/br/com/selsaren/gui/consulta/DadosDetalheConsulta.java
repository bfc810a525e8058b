// One label/value line of a query row's detail.
package br.com.selsaren.gui.consulta;

/**
 * Immutable label/value pair. apresentaConsultaDetalhes prints the trimmed title, a space and then
 * the value, using "-" when the value is null.
 */
public class DadosDetalheConsulta {

    private final String titulo;
    private final String valor;

    public DadosDetalheConsulta(String titulo, String valor) {
        this.titulo = titulo;
        this.valor = valor;
    }

    /**
     * Same as the constructor; each call builds a new instance.
     */
    public static DadosDetalheConsulta add(String titulo, String valor) {
        return new DadosDetalheConsulta(titulo, valor);
    }

    public String getTitulo() {
        return titulo;
    }

    public String getValor() {
        return valor;
    }
}
