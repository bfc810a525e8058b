/*
 * Covers the online query. consulta opens the filter from the main menu, types the equipment,
 * presses OK and waits for the request to end or a dialog to appear. For truck 101 the server
 * answers with one checklist that opens to six items. For 102 it reports no records, the filter
 * stays open and BAIXA_CHECKLIST gets no row with TIPO 0. With no active network the menu shows a
 * warning and starts nothing.
 */
package br.com.selsaren.CL.consulta;

import static br.com.selsaren.CL.AmbienteTeste.abre;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.AmbienteTeste.linha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.ListaChecklistConsulta;
import br.com.selsaren.CL.gui.ListaItemChecklistConsulta;
import br.com.selsaren.CL.gui.TelaFiltroImporta;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;

/** Online query from the main menu: equipment filter, the server's checklists, the items of one. */
@RunWith(RobolectricTestRunner.class)
public class ConsultaOnlineTest extends ConsultaTeste {

    /** Main menu, online query, equipment typed, OK, until the server's answer is on screen. */
    private static TelaFiltroImporta consulta(MenuPrincipalCL menu, String equipamento) {
        clica(menu, R.id.item_consulta_online);
        TelaFiltroImporta filtro = abre(menu, TelaFiltroImporta.class);
        ((EditText) filtro.findViewById(R.id.tela_filtro_importa_row_equi).findViewById(R.id.cadastro_linha_valor)).setText(equipamento);
        clica(filtro, R.id.tela_filtro_importa_ok);
        // The wait returns once a dialog is up, so callers can read its message straight away.
        AmbienteTeste.aguardaFimOuDialogo(filtro);
        return filtro;
    }

    @Test
    public void consultaPorEquipamentoListaOsChecklistsDoServidorEOsItensDeUm() {
        MenuPrincipalCL menu = abreMenu();
        TelaFiltroImporta filtro = consulta(menu, "101");
        assertEquals(menu.getString(R.string.CONSULTA_ONLINE_SUCESSO), AmbienteTeste.mensagemDialogo());
        // Confirming the success dialog finishes the filter, and the result list is then opened
        // from it.
        AmbienteTeste.confirmaDialogo();
        assertTrue(filtro.isFinishing());

        ListaChecklistConsulta lista = abre(filtro, ListaChecklistConsulta.class);
        RecyclerView rv = lista.findViewById(R.id.lista_checklist_consulta_rv_lista);
        assertEquals(1, rv.getAdapter().getItemCount());
        View linha = linha(rv, 0);
        // The key shows the fleet label followed by the composite code of truck 101.
        assertEquals(lista.getString(R.string.FROTA_) + " 1-1-101",
                ((TextView) linha.findViewById(R.id.item_consulta_checklist_com_fotos_tv_key)).getText().toString());
        linha.performClick();

        ListaItemChecklistConsulta itens = abre(lista, ListaItemChecklistConsulta.class);
        // The document number shown is 1, from the server's checklist.
        assertEquals("1", ((TextView) itens.findViewById(R.id.lista_consulta_item_checklist_tv_doc)).getText().toString());
        assertEquals(6, ((RecyclerView) itens.findViewById(R.id.lista_consulta_item_checklist_rv_lista)).getAdapter().getItemCount());
    }

    @Test
    public void equipamentoSemChecklistNoServidorDizQueNaoHaRegistros() {
        MenuPrincipalCL menu = abreMenu();
        TelaFiltroImporta filtro = consulta(menu, "102");
        assertEquals(menu.getString(R.string.IMPORTA_ERRO_SEM_REGISTRO), AmbienteTeste.mensagemDialogo());
        assertFalse(filtro.isFinishing());
        // Zero rows with TIPO 0 in BAIXA_CHECKLIST shows that the empty answer stored nothing.
        assertEquals(0, AmbienteTeste.conta("BAIXA_CHECKLIST", "TIPO = 0"));
    }

    @Test
    public void semConexaoAvisaENaoAbreOFiltro() {
        ConnectivityManager conexao = (ConnectivityManager) AmbienteTeste.contexto().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the menu item is expected to warn instead of opening the
        // filter.
        shadowOf(conexao).setActiveNetworkInfo(null);
        MenuPrincipalCL menu = abreMenu();
        clica(menu, R.id.item_consulta_online);
        assertEquals(menu.getString(R.string.G_ONLINE_SEM_SINAL), AmbienteTeste.mensagemDialogo());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }
}
