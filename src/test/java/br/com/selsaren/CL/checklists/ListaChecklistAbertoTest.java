/*
 * Robolectric tests that drive the list of open checklists the way a user would: each test creates
 * checklists through inherited helpers, opens the list and picks an option from a row with
 * escolhe, then checks database columns, files, dialogs and the screens that were started. The
 * tests share the database and dialog state kept by AmbienteTeste, and the fake server in
 * ambiente. Steps must keep the user's order. A pending dialog is confirmed or refused before the
 * next choice, and a started screen is taken with abre before it is driven. Its result goes back
 * to the list with devolve.
 */
package br.com.selsaren.CL.checklists;

import static br.com.selsaren.CL.AmbienteTeste.abre;
import static br.com.selsaren.CL.AmbienteTeste.arquivo;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.AmbienteTeste.devolve;
import static br.com.selsaren.CL.AmbienteTeste.linha;
import static br.com.selsaren.CL.AmbienteTeste.valor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.gui.ListaChecklistAberto;
import br.com.selsaren.CL.gui.TelaChecklistObs;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.gui.consulta.ConsultaAssinatura;
import br.com.selsaren.gui.signature.TelaValidaAssinatura;
import br.com.selsaren.online.Transmissao;

/** The main menu's list of open checklists and the options of each one. */
@RunWith(RobolectricTestRunner.class)
public class ListaChecklistAbertoTest extends ChecklistTeste {

    /**
     * Reads the value the adapter set on a row's progress bar, so a row can be checked without
     * knowing how the bar is drawn.
     */
    private static int progresso(View linha) {
        return ((ProgressBar) linha.findViewById(R.id.lista_checklist_aberto_item_pb_progress)).getProgress();
    }

    @Test
    public void listaMostraCadaChecklistAbertoComSeuProgresso() {
        // Only the second checklist is answered, so the two rows must show different progress.
        long primeiro = abreChecklist("101");
        long segundo = abreChecklist();
        respondeTodos(segundo, 1, "1");

        RecyclerView rv = abreLista().findViewById(R.id.lista_checklist_aberto_rv_lista);
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 0 holds the checklist opened later, so the later one is listed first.
        assertEquals(String.valueOf(segundo), texto(linha(rv, 0), R.id.lista_checklist_aberto_item_tv_doc));
        // The fully answered checklist reports 6, the same count as the six items the form shows
        // under "all" in the item tests; the untouched one reports 0.
        assertEquals(6, progresso(linha(rv, 0)));
        assertEquals(String.valueOf(primeiro), texto(linha(rv, 1), R.id.lista_checklist_aberto_item_tv_doc));
        assertEquals(0, progresso(linha(rv, 1)));
    }

    @Test
    public void observacaoEhEditada() {
        long documento = abreChecklist();
        ListaChecklistAberto lista = abreLista();
        // escolhe picks the option by its label on row 0, the only checklist here.
        escolhe(lista, 0, R.string.OBSERVACAO);
        TelaChecklistObs obs = abre(lista, TelaChecklistObs.class);
        ((EditText) obs.findViewById(R.id.tela_checklist_obs_et_obs)).setText("Pneu dianteiro gasto");
        // OK saves the typed text into the OBS column of the checklist row and closes the screen.
        clica(obs, R.id.tela_checklist_obs_bt_ok);

        assertTrue(obs.isFinishing());
        assertEquals("Pneu dianteiro gasto", checklist(documento, "OBS"));

        // A save that fails keeps the screen open under its error until the error is confirmed
        escolhe(lista, 0, R.string.OBSERVACAO);
        obs = abre(lista, TelaChecklistObs.class);
        // With the checklist's row gone, the save has nothing to update, which is how the failure
        // is produced; the expected text is ERRO_UPDATE_OBS formatted with "0".
        AmbienteTeste.sql().delete("DB_CHECKLIST", "DOCUMENTO = ?", new String[]{String.valueOf(documento)});
        clica(obs, R.id.tela_checklist_obs_bt_ok);
        // The screen stays open while the error dialog is up, and finishes only after it is
        // confirmed.
        assertFalse(obs.isFinishing());
        assertEquals(obs.getString(R.string.ERRO_UPDATE_OBS, "0"), AmbienteTeste.mensagemDialogo());
        AmbienteTeste.confirmaDialogo();
        assertTrue(obs.isFinishing());
    }

    @Test
    public void excluirApagaOChecklistComItensFotosEAssinatura() throws Exception {
        String doc = String.valueOf(abreChecklist());
        ConfiguracaoOnlineCL online = new ConfiguracaoOnlineCL();
        // A photo and a signature are registered under the document number as key, each with a
        // file named after the document.
        File foto = arquivo(DBFoto.getDiretorio(AmbienteTeste.contexto()), doc + "_1.jpg");
        new DBFoto(online).incluir(0, doc, 1, foto.getName());
        File assinatura = arquivo(DBAssinatura.getDiretorio(AmbienteTeste.contexto()), doc + ".png");
        new DBAssinatura(online).incluir(0, doc, assinatura.getName());

        ListaChecklistAberto lista = abreLista();
        escolhe(lista, 0, R.string.ITEM_MENU_EXCLUIR_FICHA);
        AmbienteTeste.confirmaDialogo();

        // Table names starting with DB_ are counted by DOCUMENTO and any other by CHAVE, so each
        // table is searched by its own key column.
        for (String tabela : new String[]{"DB_CHECKLIST", "DB_CHECKLIST_ITEM", DBFoto.TBL_FOTO, DBAssinatura.TBL_ASSINATURA}) {
            assertEquals(tabela, 0, AmbienteTeste.conta(tabela, tabela.startsWith("DB_") ? "DOCUMENTO = ?" : "CHAVE = ?", doc));
        }
        // The files must be deleted along with the rows.
        assertFalse(foto.exists() || assinatura.exists());
        // With its only checklist deleted, the list shows its info text.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.lista_checklist_aberto_tv_info).getVisibility());
    }

    @Test
    public void checklistComItensPendentesNaoPodeSerEncerrado() {
        configura("UTILIZA_ASSINATURA", "1");
        long documento = abreChecklist();
        respondeTodos(documento, 1, "1");
        // Item 6 is put back to -1, the REALIZADO value an untouched item has, leaving one item
        // pending.
        responde(documento, 6, -1, null);

        ListaChecklistAberto lista = abreLista();
        // While an item is pending, neither closing nor signing is offered, even with signatures
        // turned on.
        assertFalse(opcoes(lista, 0).contains(lista.getString(R.string.ITEM_MENU_ENCERRAR_FICHA)));
        assertFalse(opcoes(lista, 0).contains(lista.getString(R.string.ITEM_MENU_ASSINAR)));
    }

    @Test
    public void checklistRespondidoEhEncerradoETransmitido() {
        long documento = abreChecklist();
        respondeTodos(documento, 1, "1");
        // The server's count is taken first, so the check below measures only the one
        // transmission.
        int noServidor = ambiente.servidor.lista("checklists").size();

        ListaChecklistAberto lista = abreLista();
        escolhe(lista, 0, R.string.ITEM_MENU_ENCERRAR_FICHA);
        // Confirming the question closes the checklist: STATUS becomes "1" and transmission
        // starts.
        AmbienteTeste.confirmaDialogo();

        assertEquals("1", checklist(documento, "STATUS"));
        Transmissao transmissao = abre(lista, Transmissao.class);
        // The transmission screen is run until it finishes or shows a dialog; that dialog is
        // confirmed and the result is handed back to the list.
        AmbienteTeste.aguardaFimOuDialogo(transmissao);
        AmbienteTeste.confirmaDialogo();
        devolve(lista, transmissao);
        assertEquals(noServidor + 1, ambiente.servidor.lista("checklists").size());
        // ENVIO "1" marks the checklist as sent, and a sent checklist drops off the list.
        assertEquals("1", checklist(documento, "ENVIO"));
        assertEquals(0, ((RecyclerView) lista.findViewById(R.id.lista_checklist_aberto_rv_lista)).getAdapter().getItemCount());
    }

    @Test
    public void assinaturaEhDesenhadaGravadaEVista() {
        configura("UTILIZA_ASSINATURA", "1");
        long documento = abreChecklist();
        respondeTodos(documento, 1, "1");
        ListaChecklistAberto lista = abreLista();
        // With signatures required, an answered but unsigned checklist offers no closing option.
        assertFalse(opcoes(lista, 0).contains(lista.getString(R.string.ITEM_MENU_ENCERRAR_FICHA)));
        // Clears the dialog that is still pending before the sign option is chosen.
        AmbienteTeste.confirmaDialogo();

        escolhe(lista, 0, R.string.ITEM_MENU_ASSINAR);
        TelaValidaAssinatura tela = assina(lista);
        // The signature screen shows its text view.
        assertEquals(View.VISIBLE, tela.findViewById(R.id.tela_valida_assinatura_tv_texto).getVisibility());

        // Signed: the closing question follows; not now
        assertEquals(lista.getString(R.string.FINALIZAR_FICHA_CHECKLIST).replace("@INFO@", String.valueOf(documento)),
                AmbienteTeste.mensagemDialogo());
        // Refusing the closing question keeps the checklist open while the signature stays
        // recorded.
        recusaDialogo();
        assertEquals("1", checklist(documento, "ASSINOU"));
        // The ASSINATURA column holds the same name as the NOME column of the signature row stored
        // under the document number.
        assertEquals(valor(DBAssinatura.TBL_ASSINATURA, "NOME", "CHAVE = ?", String.valueOf(documento)), checklist(documento, "ASSINATURA"));

        escolhe(lista, 0, R.string.ASSINATURA_VISUALIZAR);
        ConsultaAssinatura consulta = abre(lista, ConsultaAssinatura.class);
        assertNotNull(((ImageView) consulta.findViewById(R.id.consulta_assinatura_iv_assinatura)).getDrawable());
        // Once signed, the closing option appears.
        assertTrue(opcoes(lista, 0).contains(lista.getString(R.string.ITEM_MENU_ENCERRAR_FICHA)));
    }

    @Test
    public void assinaturaCanceladaVoltaParaALista() {
        configura("UTILIZA_ASSINATURA", "1");
        long documento = abreChecklist();
        respondeTodos(documento, 1, "1");
        ListaChecklistAberto lista = abreLista();
        escolhe(lista, 0, R.string.ITEM_MENU_ASSINAR);
        TelaValidaAssinatura tela = abre(lista, TelaValidaAssinatura.class);
        clica(tela, R.id.tela_valida_assinatura_bt_cancelar);
        devolve(lista, tela);

        // Not signed: no closing question, the checklist stays open
        assertNull(AmbienteTeste.mensagemDialogo());
        // After a cancel, STATUS stays "0", ASSINOU keeps AGUARDANDO_ASS, and the signature table
        // stays empty.
        assertEquals("0", checklist(documento, "STATUS"));
        assertEquals(DBChecklist.AGUARDANDO_ASS, checklist(documento, "ASSINOU"));
        // A null condition counts the whole table.
        assertEquals(0, AmbienteTeste.conta(DBAssinatura.TBL_ASSINATURA, null));

        // Signed afterwards: the closing question follows and closes it
        escolhe(lista, 0, R.string.ITEM_MENU_ASSINAR);
        assina(lista);
        // The second signing brings the closing question, and confirming it sets STATUS to "1".
        AmbienteTeste.confirmaDialogo();
        assertEquals("1", checklist(documento, "STATUS"));
    }
}
