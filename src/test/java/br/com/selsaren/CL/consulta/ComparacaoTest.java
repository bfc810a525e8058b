/*
 * Drives the comparison flow through the screens under Robolectric: abreComparacao walks from the
 * main menu to the comparison list, escolhe picks a row after checking its status label, and
 * anteriores reads the earlier answer and observation on each item row. The first test closes a
 * checklist on the device, then opens a second one for the same truck, so the closed one is
 * offered for comparison. The second test first imports the server's checklist through the filter
 * screen. Both tests check the extras the item list receives: the current document, the document
 * compared with, and that document's kind.
 */
package br.com.selsaren.CL.consulta;

import static br.com.selsaren.CL.AmbienteTeste.abre;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.AmbienteTeste.devolve;
import static br.com.selsaren.CL.AmbienteTeste.idle;
import static br.com.selsaren.CL.AmbienteTeste.linha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.ListaChecklistAberto;
import br.com.selsaren.CL.gui.ListaChecklistComparacao;
import br.com.selsaren.CL.gui.ListaItemChecklist;
import br.com.selsaren.CL.gui.TelaFiltroImporta;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.util.DataHora;

/** Comparing an open checklist with an earlier one, from the device or imported from the server. */
@RunWith(RobolectricTestRunner.class)
public class ComparacaoTest extends ConsultaTeste {

    /** Main menu, "Apontar checklist", the open checklist's option "compare". */
    private static ListaChecklistComparacao abreComparacao() {
        // abreMenu comes from the inherited set-up; row 0 is read below, so at least one open
        // checklist must exist before this runs.
        MenuPrincipalCL menu = abreMenu();
        clica(menu, R.id.item_aponta_checklist);
        ListaChecklistAberto lista = abre(menu, ListaChecklistAberto.class);
        // The option icon of row 0 opens a dialog of actions instead of the checklist itself.
        linha(lista.findViewById(R.id.lista_checklist_aberto_rv_lista), 0)
                .findViewById(R.id.lista_checklist_aberto_item_iv_opcao).performClick();
        // Lets the click's work run before the latest dialog is read; otherwise getLatestDialog
        // could return an older dialog.
        idle();
        ListView opcoes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String comparar = lista.getString(R.string.ITEM_MENU_COMPARAR_REALIZAR_APONTAMENTO);
        // The entry is matched by its label from the app's own string resource, not by its
        // position, so a reordered menu still finds it.
        for (int i = 0; i < opcoes.getAdapter().getCount(); i++) {
            if (comparar.equals(opcoes.getAdapter().getItem(i).toString())) {
                opcoes.performItemClick(opcoes.getAdapter().getView(i, null, opcoes), i, i);
                idle();
                // The option is expected to start the comparison screen from the open list.
                return abre(lista, ListaChecklistComparacao.class);
            }
        }
        // Reached only when no entry carries the comparison label, so the test fails with that
        // message.
        throw new AssertionError("sem a opção comparar");
    }

    /** Picks a checklist to compare with; the item list that opens. */
    private static ListaItemChecklist escolhe(ListaChecklistComparacao comparacao, int posicao, String situacao) {
        // posicao indexes the comparison list's rows; situacao is the status text expected on that
        // row, such as the device or imported label.
        View linha = linha(comparacao.findViewById(R.id.lista_checklist_consulta_rv_lista), posicao);
        // Checked before the click, so a wrong row fails here instead of opening the wrong
        // comparison.
        assertEquals(situacao, ((TextView) linha.findViewById(R.id.item_consulta_checklist_com_fotos_tv_status)).getText().toString());
        linha.performClick();
        return abre(comparacao, ListaItemChecklist.class);
    }

    /** The earlier answers (answer, observation) shown beside the items. */
    private static ArrayList<String> anteriores(ListaItemChecklist itens) {
        RecyclerView lista = itens.findViewById(R.id.lista_item_checklist_rv_lista);
        ArrayList<String> anteriores = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            // A RecyclerView binds only the rows near the visible area, so it scrolls to row i
            // before linha reads it.
            lista.scrollToPosition(i);
            View linha = linha(lista, i);
            // Fails on the first item row whose comparison block is not visible.
            assertEquals(View.VISIBLE, linha.findViewById(R.id.lista_item_checklist_item_layout_comparacao).getVisibility());
            // Each entry reads "answer / observation", for example "2 - Não conforme / Completar
            // óleo" in the import test.
            anteriores.add(((TextView) linha.findViewById(R.id.lista_item_checklist_item_tv_comp_resp)).getText() + " / "
                    + ((TextView) linha.findViewById(R.id.lista_item_checklist_item_tv_comp_obs)).getText());
        }
        return anteriores;
    }

    @Test
    public void comparaComChecklistEncerradoNoAparelho() throws Exception {
        // The earlier checklist is dated back to a past day and then closed, while the current one
        // keeps today's date.
        long anterior = abreChecklist("101", "02/06/2025", null);
        encerra(anterior);
        long atual = abreChecklist("101", DataHora.getDataAtual(), null);

        ListaChecklistComparacao comparacao = abreComparacao();
        // Row 0 is expected to be the closed checklist, labelled as coming from the device.
        ListaItemChecklist itens = escolhe(comparacao, 0, comparacao.getString(R.string.comparacao_dispositivo));
        assertEquals(atual, itens.getIntent().getLongExtra(Global.EXTRA_DOCUMENTO, 0));
        assertEquals(anterior, itens.getIntent().getLongExtra(Global.EXTRA_DOCUMENTO_COMPARA, 0));
        // The default of -1 makes a missing extra fail instead of matching a real kind.
        assertEquals(Global.C_DOC_DISPOSITIVO, itens.getIntent().getIntExtra(Global.EXTRA_TIPO_DOCUMENTO_COMPARA, -1));
        ArrayList<String> anteriores = anteriores(itens);
        // Six rows match plan 1's six items; the first earlier answer starts with "1 - " because
        // encerra writes response code 1 into every item.
        assertEquals(6, anteriores.size());
        assertTrue(anteriores.toString(), anteriores.get(0).startsWith("1 - "));
    }

    @Test
    public void importaDoServidorEComparaComOImportado() throws Exception {
        // Only the current checklist exists on the device, so the comparison list has nothing
        // local to offer and is expected to show its info text.
        abreChecklist("101", DataHora.getDataAtual(), null);
        ListaChecklistComparacao comparacao = abreComparacao();
        assertEquals(View.VISIBLE, comparacao.findViewById(R.id.lista_checklist_consulta_tv_info).getVisibility());

        clica(comparacao, R.id.lista_checklist_comparacao_bt_importar);
        TelaFiltroImporta filtro = abre(comparacao, TelaFiltroImporta.class);
        // The equipment field is filled from the open checklist's truck and cannot be edited.
        TextView equipamento = filtro.findViewById(R.id.tela_filtro_importa_row_equi).findViewById(R.id.cadastro_linha_valor);
        assertEquals("101", equipamento.getText().toString());
        assertFalse(equipamento.isEnabled());
        clica(filtro, R.id.tela_filtro_importa_ok);
        // Waits until the import ends or a dialog appears; the dialog is expected to report
        // success.
        AmbienteTeste.aguardaFimOuDialogo(filtro);
        assertEquals(filtro.getString(R.string.IMPORTA_SUCESSO), AmbienteTeste.mensagemDialogo());
        AmbienteTeste.confirmaDialogo();
        assertEquals(Activity.RESULT_OK, shadowOf(filtro).getResultCode());
        // After devolve, row 0 of the comparison list is expected to be the imported checklist.
        devolve(comparacao, filtro);

        ListaItemChecklist itens = escolhe(comparacao, 0, comparacao.getString(R.string.comparacao_importado));
        assertEquals(1, itens.getIntent().getLongExtra(Global.EXTRA_DOCUMENTO_COMPARA, 0));
        assertEquals(Global.C_DOC_IMPORTADO, itens.getIntent().getIntExtra(Global.EXTRA_TIPO_DOCUMENTO_COMPARA, -1));
        // contains finds the entry wherever it sits, so item order does not matter; anteriores
        // runs a second time only to build the failure message.
        assertTrue(anteriores(itens).toString(), anteriores(itens).contains("2 - " + "Não conforme / Completar óleo"));
    }
}
