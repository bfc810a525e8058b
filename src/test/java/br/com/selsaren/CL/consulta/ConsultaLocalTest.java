/*
 * Exercises the local checklist query under Robolectric. filtra goes from the main menu through
 * the query dialog to the filter screen, sets a typed period and a sending status, and presses
 * Consultar. escolhe opens a result row's context menu and picks an entry by its label. One test
 * checks that an impossible date keeps the user on the filter. The other seeds three checklists,
 * marks one as sent and registers a signature file for another, then expects only the unsent one
 * in the period and opens its details, items and signature.
 */
package br.com.selsaren.CL.consulta;

import static br.com.selsaren.CL.AmbienteTeste.abre;
import static br.com.selsaren.CL.AmbienteTeste.arquivo;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.AmbienteTeste.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.gui.consulta.ConsultaAssinatura;
import br.com.selsaren.gui.consulta.FiltroConsulta;
import br.com.selsaren.gui.consulta.ListaConsulta;

/** Query of the device's checklists from the main menu: filter, result list and its menu. */
@RunWith(RobolectricTestRunner.class)
public class ConsultaLocalTest extends ConsultaTeste {

    /**
     * configura sets UTILIZA_ASSINATURA to 1 before each test; the second test then picks the
     * signature entry from the row's menu.
     */
    @Before
    public void usaAssinatura() {
        configura("UTILIZA_ASSINATURA", "1");
    }

    /** Opens the row's menu and picks the entry with that label; the dialog it leaves, if any. */
    private static Dialog escolhe(ListaConsulta lista, int posicao, int opcao) {
        // A click on the row opens a context-menu dialog instead of a new screen.
        ListView linhas = lista.findViewById(R.id.lista_consulta_lv_lista);
        linhas.performItemClick(linhas.getAdapter().getView(posicao, null, linhas), posicao, posicao);
        idle();
        // The context menu, as the platform shows it
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (lista.getString(opcao).equals(menu.getAdapter().getItem(i).toString())) {
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
                idle();
                // Callers that expect a screen instead of a dialog ignore the value returned here.
                return ShadowDialog.getLatestDialog();
            }
        }
        // Reached when no entry carries the label; the message names the missing option.
        throw new AssertionError("sem a opção " + lista.getString(opcao));
    }

    /** Main menu, "Consulta", the checklist query: a period and a sending status, then "Consultar". */
    private static FiltroConsulta filtra(String inicio, String fim, int situacao) {
        MenuPrincipalCL menu = abreMenu();
        clica(menu, R.id.item_consulta);
        // The query item shows a dialog of query kinds, and its checklist entry is the one that
        // opens FiltroConsulta.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_consulta_checklist).performClick();
        FiltroConsulta filtro = abre(menu, FiltroConsulta.class);
        ((Spinner) filtro.findViewById(R.id.filtro_consulta_sp_data)).setSelection(2);
        ((EditText) filtro.findViewById(R.id.filtro_consulta_et_data_inicial)).setText(inicio);
        ((EditText) filtro.findViewById(R.id.filtro_consulta_et_data_final)).setText(fim);
        ((Spinner) filtro.findViewById(R.id.filtro_consulta_sp_situacao)).setSelection(situacao);
        // Consultar either starts the result list or shows a warning dialog; each caller checks
        // the outcome it expects.
        clica(filtro, R.id.filtro_consulta_bt_consultar);
        return filtro;
    }

    @Test
    public void dataInvalidaNoPeriodoAvisaEFicaNoFiltro() {
        // The end date names a day that February does not have; the warning puts the bad date in
        // place of @DATA@, and no result screen is started.
        FiltroConsulta filtro = filtra("01/03/2025", "31/02/2025", 0);
        assertEquals(filtro.getString(R.string.consulta_data_invalida).replace("@DATA@", "31/02/2025"), AmbienteTeste.mensagemDialogo());
        assertNull(shadowOf(filtro).getNextStartedActivity());
    }

    @Test
    public void consultaPorPeriodoESituacaoMostraDetalhesItensEAssinatura() throws Exception {
        // Three checklists: the one sought, inside the period; one inside the period that is
        // closed and then marked as sent; and one of truck 102 that falls after the period.
        long procurado = abreChecklist("101", "05/03/2025", null);
        long enviado = abreChecklist("102", "06/03/2025", null);
        encerra(enviado);
        abreChecklist("102", "20/03/2025", null);
        ContentValues envio = new ContentValues();
        envio.put("ENVIO", 1);
        // ENVIO is written straight to the table, so the status filter has a sent checklist to
        // leave out.
        AmbienteTeste.sql().update("DB_CHECKLIST", envio, "DOCUMENTO = ?", new String[]{String.valueOf(enviado)});
        // The signature file is named after the document and recorded in the signature table, so
        // the signature screen has an image to load.
        File assinatura = arquivo(DBAssinatura.getDiretorio(AmbienteTeste.contexto()), procurado + ".png");
        new DBAssinatura(new ConfiguracaoOnlineCL()).incluir(0, String.valueOf(procurado), assinatura.getName());

        // With the period and status index 1, the result is expected to hold only the unsent
        // checklist.
        FiltroConsulta filtro = filtra("01/03/2025", "10/03/2025", 1);

        ListaConsulta lista = abre(filtro, ListaConsulta.class);
        ListView linhas = lista.findViewById(R.id.lista_consulta_lv_lista);
        // The dialog text serves as the failure message, so a warning shown instead of results is
        // visible when this fails.
        assertEquals(AmbienteTeste.mensagemDialogo(), 1, linhas.getAdapter().getCount());
        String linha = linhas.getAdapter().getItem(0).toString();
        assertTrue(linha, linha.startsWith(lista.getString(R.string.DOC_ABREVIADO) + ": " + procurado));
        assertTrue(linha, linha.contains("05/03/2025"));

        escolhe(lista, 0, R.string.menu_detalhes);
        String detalhes = AmbienteTeste.mensagemDialogo();
        assertTrue(detalhes, detalhes.startsWith(lista.getString(R.string.DOC_) + " " + procurado));

        // Six item rows, one per plan item; the first shows as pending because this checklist was
        // never answered.
        Dialog itens = escolhe(lista, 0, R.string.menu_itens_todos);
        ListView listaItens = ((androidx.appcompat.app.AlertDialog) itens).getListView();
        assertEquals(6, listaItens.getAdapter().getCount());
        assertTrue(listaItens.getAdapter().getItem(0).toString(), listaItens.getAdapter().getItem(0).toString().contains(lista.getString(R.string.PENDENTE)));

        escolhe(lista, 0, R.string.menu_assinatura);
        ConsultaAssinatura consulta = abre(lista, ConsultaAssinatura.class);
        // A non-null drawable means the registered file was loaded into the image.
        assertNotNull(((ImageView) consulta.findViewById(R.id.consulta_assinatura_iv_assinatura)).getDrawable());
    }
}
