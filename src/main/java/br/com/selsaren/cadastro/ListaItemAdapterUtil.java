// Helper handed to a module's adapter for the item list of a form.
package br.com.selsaren.cadastro;

/**
 * Has no members. It is only passed along to PersonalizacaoTelaCampos.getListaItemAdapter.
 */
public class ListaItemAdapterUtil {
}
