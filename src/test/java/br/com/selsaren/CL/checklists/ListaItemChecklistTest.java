/*
 * Tests for answering the items of an open checklist. abreGrupos and abreItens walk from the open
 * list through the group screen to the item screen, and each screen is taken with abre from the
 * screen that started it. Tests tap a row's radio buttons, fill the answer screen with informa,
 * and read the item columns through item(documento, clItem, column). They also cover the help
 * dialog that can be turned off, the filter and "mark all" menu, a read-only verification mode,
 * and photos. For photos, the camera app's result is faked by writing a JPEG where the camera
 * intent asked.
 */
package br.com.selsaren.CL.checklists;

import static br.com.selsaren.CL.AmbienteTeste.abre;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.AmbienteTeste.devolve;
import static br.com.selsaren.CL.AmbienteTeste.idle;
import static br.com.selsaren.CL.AmbienteTeste.linha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.ListaChecklistAberto;
import br.com.selsaren.CL.gui.ListaGrupoChecklist;
import br.com.selsaren.CL.gui.ListaItemChecklist;
import br.com.selsaren.CL.util.CLPreferences;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.gui.camera.TelaFoto;
import br.com.selsaren.gui.camera.TelaFotoInformacao;

/** Answering the items of an open checklist from the main menu's list. */
@RunWith(RobolectricTestRunner.class)
public class ListaItemChecklistTest extends ChecklistTeste {

    /** "Realizar apontamento": the groups of the first checklist of the list. */
    private static ListaGrupoChecklist abreGrupos(ListaChecklistAberto aberto) {
        // The option is taken from row 0, so these helpers always work on the first checklist
        // listed.
        escolhe(aberto, 0, R.string.ITEM_MENU_REALIZAR_APONTAMENTO);
        return abre(aberto, ListaGrupoChecklist.class);
    }

    /** The items of the group at posicao (-1: the button for all of them). */
    private static ListaItemChecklist abreItens(ListaGrupoChecklist grupos, int posicao) {
        // A negative position means the button that opens the items of every group; otherwise the
        // group's row is clicked.
        if (posicao < 0) {
            clica(grupos, R.id.lista_grupo_checklist_bt_todos);
        } else {
            linha((RecyclerView) grupos.findViewById(R.id.lista_grupo_checklist_rv_lista), posicao).performClick();
        }
        return abre(grupos, ListaItemChecklist.class);
    }

    @Test
    public void ajudaDoApontamentoAteSerDispensada() {
        abreChecklist();
        // The flag is forced on, so the help shows whatever earlier runs left in the preferences.
        new CLPreferences(RuntimeEnvironment.getApplication()).setShowInfoAtListaChecklistItem(true);
        ListaItemChecklist itens = abreItens(abreGrupos(abreLista()), -1);
        assertEquals(itens.getString(R.string.ITEM_INFO_APONTAMENTO), AmbienteTeste.mensagemDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button turns the help off for good: idle lets its click run, and a second
        // visit shows no dialog.
        idle();

        abreItens(abreGrupos(abreLista()), -1);
        assertNull(AmbienteTeste.mensagemDialogo());
    }

    @Test
    public void apontaPorGrupoSimENaoComRespostaEObservacao() {
        long documento = abreChecklist();
        ListaGrupoChecklist grupos = abreGrupos(abreLista());
        // The form has 4 groups, and the first holds 2 items.
        assertEquals(4, ((RecyclerView) grupos.findViewById(R.id.lista_grupo_checklist_rv_lista)).getAdapter().getItemCount());
        ListaItemChecklist itens = abreItens(grupos, 0);
        assertEquals(2, ((RecyclerView) itens.findViewById(R.id.lista_item_checklist_rv_lista)).getAdapter().getItemCount());

        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_rb_sim);
        // A "no" on the second item opens the answer screen with a notice that the observation is
        // required.
        clica(linhaItem(itens, 1), R.id.lista_item_checklist_item_rb_nao);
        // Not conforming: the observation is asked for on the answer screen
        assertEquals(itens.getString(R.string.ITEM_OBS_OBRIGATORIA), AmbienteTeste.mensagemDialogo());
        AmbienteTeste.confirmaDialogo();
        // informa supplies code "2" and the observation on the answer screen.
        informa(itens, "2", "Cinto rasgado");

        // A yes reads "1|1" and a no reads "0|2", as REALIZADO|CODIRESP.
        assertEquals("1|1", item(documento, 1, "REALIZADO") + "|" + item(documento, 1, "CODIRESP"));
        assertEquals("0|2|Cinto rasgado", item(documento, 2, "REALIZADO") + "|" + item(documento, 2, "CODIRESP")
                + "|" + item(documento, 2, "OBS"));
        // The row shows the code followed by its description.
        assertEquals("2 - Não conforme", texto(linhaItem(itens, 1), R.id.lista_item_checklist_item_tv_resp));
        // Back on the groups, the group's progress
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(grupos);
        // Resuming the group screen refreshes it; the first group's bar reports 2 for its two
        // answered items.
        View grupo = linha((RecyclerView) grupos.findViewById(R.id.lista_grupo_checklist_rv_lista), 0);
        assertEquals(2, ((ProgressBar) grupo.findViewById(R.id.lista_grupo_checklist_item_pb_progress)).getProgress());
    }

    @Test
    public void apontaTodosDeUmaVezENaoSeAplicaNumItem() {
        long documento = abreChecklist();
        ListaItemChecklist itens = abreItens(abreGrupos(abreLista()), -1);
        RecyclerView rv = itens.findViewById(R.id.lista_item_checklist_rv_lista);
        // The "all" button lists every item, 6 in all.
        assertEquals(6, rv.getAdapter().getItemCount());

        // "Mark all" answers yes to every item once confirmed; row 4 is then changed to N/A.
        escolheMenu(itens, R.id.menu_lista_item_checklist_marcar_todos);
        AmbienteTeste.confirmaDialogo();
        clica(linhaItem(itens, 4), R.id.lista_item_checklist_item_rb_na);

        for (int clItem = 1; clItem <= 6; clItem++) {
            // Row 4 is item 5, so only clItem 5 reads "2|3" (N/A) and every other item reads
            // "1|1".
            assertEquals(clItem == 5 ? "2|3" : "1|1", item(documento, clItem, "REALIZADO") + "|" + item(documento, clItem, "CODIRESP"));
        }
        // Filtered: the N/A answers only
        escolheMenu(itens, R.id.menu_lista_item_checklist_na);
        // The N/A filter leaves just the one row.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void verificarItensSoMostraAsRespostas() {
        respondeTodos(abreChecklist(), 1, "1");
        ListaChecklistAberto aberto = abreLista();
        escolhe(aberto, 0, R.string.ITEM_MENU_VERIFICAR_ITENS);
        ListaItemChecklist itens = abre(aberto, ListaItemChecklist.class);
        View linha = linhaItem(itens, 0);

        // Verification mode hides the answer controls; the info and photo buttons start no screen,
        // and "mark all" is hidden.
        assertEquals(View.GONE, linha.findViewById(R.id.lista_item_checklist_item_layout_verificacao).getVisibility());
        clica(linha, R.id.lista_item_checklist_item_bt_info);
        clica(linha, R.id.lista_item_checklist_item_bt_foto);
        assertNull(shadowOf(itens).getNextStartedActivity());
        assertFalse(menu(itens).findItem(R.id.menu_lista_item_checklist_marcar_todos).isVisible());
    }

    @Test
    public void fotoDoItemETiradaGravadaEVista() throws Exception {
        long documento = abreChecklist();
        ListaItemChecklist itens = abreItens(abreGrupos(abreLista()), 0);
        // The item is answered before its photo is taken.
        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_rb_sim);
        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_bt_foto);

        TelaFoto telaFoto = abre(itens, TelaFoto.class);
        tiraFoto(telaFoto);
        clica(telaFoto, R.id.tela_foto_bt_gravar);
        devolve(itens, telaFoto);

        // The FOTO_1 column holds the file name, and the same name appears in the photo table
        // under the document key and as a file in the photo folder.
        String nome = item(documento, 1, "FOTO_1");
        assertNotNull(nome);
        assertEquals(1, AmbienteTeste.conta(DBFoto.TBL_FOTO, "CHAVE = ? AND NOME = ?", String.valueOf(documento), nome));
        assertTrue(new File(DBFoto.getDiretorio(itens), nome).exists());
        // The count label is FOTO_QTD with QTD replaced by the number of photos.
        assertEquals(itens.getString(R.string.FOTO_QTD).replace("QTD", "1"), texto(linhaItem(itens, 0), R.id.lista_item_checklist_item_lb_qtd_foto));

        // Seen again: the photo screen shows it, a tap opens it full size
        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_bt_foto);
        telaFoto = abre(itens, TelaFoto.class);
        // Tapping the first slot opens the photo full size, and its info text is the file name.
        clica(telaFoto, R.id.tela_foto_slot_iv_foto);
        TelaFotoInformacao informacao = abre(telaFoto, TelaFotoInformacao.class);
        assertNotNull(((ImageView) informacao.findViewById(R.id.tela_foto_informacao_iv_foto)).getDrawable());
        assertEquals(nome, ((TextView) informacao.findViewById(R.id.tela_foto_informacao_tv_info)).getText().toString());
    }

    /** The first slot's button; the camera app's picture is written where the screen asked. */
    private static void tiraFoto(TelaFoto telaFoto) throws Exception {
        // The slot's button must start the camera's capture intent, which carries the output URI.
        clica(telaFoto, R.id.tela_foto_slot_bt_tirar);
        Intent camera = shadowOf(telaFoto).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The provider's path (xml/fotos_paths): the cache's fotos folder
        Uri destino = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written in the cache's fotos folder under the URI's last segment, the place
        // the screen will look for it.
        try (OutputStream saida = new FileOutputStream(new File(telaFoto.getCacheDir(), "fotos/" + destino.getLastPathSegment()))) {
            // A blank 640x480 image compressed as JPEG at quality 90 is enough for the screen to
            // load.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, saida);
        }
        // RESULT_OK with no data is what the screen gets once the camera has written to the output
        // URI; idle lets it handle the result.
        shadowOf(telaFoto).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }
}
