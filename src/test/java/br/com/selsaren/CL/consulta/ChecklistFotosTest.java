/*
 * Checks the main menu's query of checklists with photos from start to end. A checklist for truck
 * 101 has one photo registered for its first item. The test opens the query from the menu dialog,
 * finds the checklist listed, opens its items and taps the first item's thumbnail. The full-size
 * screen must receive a Foto for that same file.
 */
package br.com.selsaren.CL.consulta;

import static br.com.selsaren.CL.AmbienteTeste.abre;
import static br.com.selsaren.CL.AmbienteTeste.arquivo;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.AmbienteTeste.idle;
import static br.com.selsaren.CL.AmbienteTeste.linha;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.gui.ListaItemConsultaChecklistFotos;
import br.com.selsaren.CL.gui.TelaConsultaChecklistFotos;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoInformacao;
import br.com.selsaren.util.DataHora;

/** Browsing every checklist of the device with its items' photos, from the main menu's query. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistFotosTest extends ConsultaTeste {

    @Test
    public void listaOsChecklistsEAbreAFotoDeUmItem() throws Exception {
        // Opened with today's date, so the query lists it.
        long documento = abreChecklist("101", DataHora.getDataAtual(), null);
        // The photo belongs to the first item: its name joins the document, the item id and slot
        // 1, and it is registered under the document key.
        long item = new DBChecklistItem().getItens(documento, 0).get(0).getId();
        File foto = arquivo(DBFoto.getDiretorio(AmbienteTeste.contexto()), documento + "_" + item + "_1.jpg");
        new DBFoto(new ConfiguracaoOnlineCL()).incluir(0, String.valueOf(documento), item, foto.getName());

        MenuPrincipalCL menu = abreMenu();
        clica(menu, R.id.item_consulta);
        // The option is chosen in the query dialog that the menu's button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_consulta_checklist_com_fotos).performClick();
        TelaConsultaChecklistFotos lista = abre(menu, TelaConsultaChecklistFotos.class);
        RecyclerView checklists = lista.findViewById(R.id.lista_checklist_consulta_rv_lista);
        assertEquals(1, checklists.getAdapter().getItemCount());
        // The row's option icon opens the items; idle lets the click finish.
        linha(checklists, 0).findViewById(R.id.item_consulta_checklist_com_fotos_iv_opcao).performClick();
        idle();

        ListaItemConsultaChecklistFotos itens = abre(lista, ListaItemConsultaChecklistFotos.class);
        RecyclerView linhas = itens.findViewById(R.id.lista_consulta_item_checklist_fotos_rv_lista);
        // Every item of the form is listed, 6 in all.
        assertEquals(6, linhas.getAdapter().getItemCount());
        ImageView miniatura = linha(linhas, 0).findViewById(R.id.item_consulta_checklist_com_fotos_item_iv_foto1);
        // The first slot's container is visible, and its thumbnail has an image, because the item
        // has a photo.
        assertEquals(View.VISIBLE, ((View) miniatura.getParent()).getVisibility());
        assertNotNull(miniatura.getDrawable());
        miniatura.performClick();

        TelaFotoInformacao tela = abre(itens, TelaFotoInformacao.class);
        // The screen gets the photo as a Foto under the "FOTO" extra, pointing at the same file.
        assertEquals(foto, ((Foto) tela.getIntent().getParcelableExtra("FOTO")).getFile());
    }
}
