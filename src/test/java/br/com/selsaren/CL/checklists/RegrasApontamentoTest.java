/*
 * Tests how an item is answered under each value of tipoInformeItem in form 1's settings. They
 * check which radio buttons show, and whether an answer is saved at once or first opens the answer
 * screen, TelaChecklistItemInforme. Under type 0 only yes shows and it opens the screen. Type 1
 * saves all three answers at once. Type 2 asks on yes, and type 3 asks on no. Further tests cover
 * answers inherited from the fleet's last checklist, showing an earlier answer beside the current
 * one, the photo checks made on exit, and closing a checklist on exit. The settings are written
 * before the checklist is created, and the documento field links the helpers to the assertions.
 */
package br.com.selsaren.CL.checklists;

import static br.com.selsaren.CL.AmbienteTeste.abre;
import static br.com.selsaren.CL.AmbienteTeste.clica;
import static br.com.selsaren.CL.AmbienteTeste.devolve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.ListaItemChecklist;
import br.com.selsaren.CL.gui.TelaChecklistItemInforme;
import br.com.selsaren.online.Transmissao;

/** How an answer is taken per form's informe type, and the settings that guard the item list. */
@RunWith(RobolectricTestRunner.class)
public class RegrasApontamentoTest extends ChecklistTeste {

    /**
     * Set by itens or by the test before resposta reads it.
     */
    private long documento;

    @Before
    public void semObservacaoObrigatoria() {
        // Turned off before every test, so a "no" answer is not held up by the
        // observation-required dialog.
        configura("OBRIGA_OBS_NC", "0");
    }

    /** Form 1 with this informe type (codes yes 1, no 2, N/A 3), a new checklist and its items. */
    private ListaItemChecklist itens(int tipoInformeItem) {
        // The informe type is written into form 1's settings with yes, no and N/A codes 1, 2 and
        // 3, which the expected CODIRESP values below rely on.
        configura("JSON_CONFIG_FICHA_1", "{\"codiFicha\":1;\"descFicha\":\"Diário\";\"codiEven\":1;\"codiArea\":2;\"codiChec\":1;"
                + "\"tipoInformeItem\":" + tipoInformeItem + ";\"codiRespSim\":1;\"codiRespNao\":2;\"codiRespNA\":3}");
        documento = abreChecklist();
        return itensDoDocumento(null);
    }

    // As the group list opens them (comparing with another document when given)
    private ListaItemChecklist itensDoDocumento(Long documentoCompara) {
        // The intent carries the same extras the group list sends, so the item screen opens
        // directly.
        Intent intent = new Intent(AmbienteTeste.contexto(), ListaItemChecklist.class).putExtra(Global.EXTRA_DOCUMENTO, documento);
        if (documentoCompara != null) {
            // A compared document is sent as a device document, so the item screen shows its
            // answers beside the current ones.
            intent.putExtra(Global.EXTRA_DOCUMENTO_COMPARA, documentoCompara.longValue())
                    .putExtra(Global.EXTRA_TIPO_DOCUMENTO_COMPARA, Global.C_DOC_DISPOSITIVO);
        }
        // setup runs the screen through creation, start and resume, so its rows can be read at
        // once.
        return Robolectric.buildActivity(ListaItemChecklist.class, intent).setup().get();
    }

    private String resposta(int clItem) {
        // Gives REALIZADO|CODIRESP, for example "1|1" for yes; an untouched item reads "-1|".
        return item(documento, clItem, "REALIZADO") + "|" + item(documento, clItem, "CODIRESP");
    }

    private static void semTelaAberta(ListaItemChecklist itens) {
        assertNull(shadowOf(itens).getNextStartedActivity());
    }

    @Test
    public void tipo0SoTemSimQueAbreOInforme() {
        ListaItemChecklist itens = itens(0);
        // Type 0 hides the no and N/A buttons.
        assertEquals(View.GONE, linhaItem(itens, 0).findViewById(R.id.lista_item_checklist_item_rb_nao).getVisibility());
        assertEquals(View.GONE, linhaItem(itens, 0).findViewById(R.id.lista_item_checklist_item_rb_na).getVisibility());

        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_rb_sim);
        // The code typed on the answer screen, "2", is saved with REALIZADO 1 from the yes, giving
        // "1|2".
        informa(itens, "2", "");
        assertEquals("1|2", resposta(1));
    }

    @Test
    public void tipo1RegistraSimNaoENaDireto() {
        ListaItemChecklist itens = itens(1);
        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_rb_sim);
        clica(linhaItem(itens, 1), R.id.lista_item_checklist_item_rb_nao);
        clica(linhaItem(itens, 2), R.id.lista_item_checklist_item_rb_na);

        semTelaAberta(itens);
        // REALIZADO is 1 for yes, 0 for no and 2 for N/A, each saved with that answer's code.
        assertEquals("1|1 0|2 2|3", resposta(1) + " " + resposta(2) + " " + resposta(3));
    }

    @Test
    public void tipo2SimPedeOInformeNaoENaDireto() {
        ListaItemChecklist itens = itens(2);
        clica(linhaItem(itens, 1), R.id.lista_item_checklist_item_rb_nao);
        clica(linhaItem(itens, 2), R.id.lista_item_checklist_item_rb_na);
        semTelaAberta(itens);

        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_rb_sim);
        informa(itens, "1", "");
        assertEquals("1|1 0|2 2|3", resposta(1) + " " + resposta(2) + " " + resposta(3));
    }

    @Test
    public void tipo3SimENaDiretoNaoPedeOInforme() {
        ListaItemChecklist itens = itens(3);
        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_rb_sim);
        clica(linhaItem(itens, 2), R.id.lista_item_checklist_item_rb_na);
        semTelaAberta(itens);

        clica(linhaItem(itens, 1), R.id.lista_item_checklist_item_rb_nao);
        informa(itens, "2", "Folga");
        assertEquals("1|1 0|2 2|3", resposta(1) + " " + resposta(2) + " " + resposta(3));
        assertEquals("Folga", item(documento, 2, "OBS"));
    }

    @Test
    public void informeCanceladoNaoMudaOItem() {
        ListaItemChecklist itens = itens(2);
        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_rb_sim);
        TelaChecklistItemInforme informe = abre(itens, TelaChecklistItemInforme.class);
        clica(informe, R.id.tela_checklist_item_informe_bt_cancel);
        devolve(itens, informe);

        // After a cancel the item keeps "-1|", and its radio group is unchecked again (-1).
        assertEquals("-1|", resposta(1));
        assertEquals(-1, ((RadioGroup) linhaItem(itens, 0).findViewById(R.id.lista_item_checklist_item_rg)).getCheckedRadioButtonId());
    }

    @Test
    public void herdaAsRespostasDoChecklistAnteriorDaFrota() {
        // Truck 101's last checklist (service 36) brings its defect, item 3; item 2 here is a defect without a code
        Cursor defeito = AmbienteTeste.sql().query("BAIXA_CHECKLIST_ITEM", null, "CL_ITEM = 3", null, null, null, null);
        // Item 3's inherited row is copied as item 2 with a null CODIRESP, giving a defect without
        // a code.
        defeito.moveToFirst();
        ContentValues semCodigo = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(defeito, semCodigo);
        defeito.close();
        semCodigo.put("CL_ITEM", 2);
        semCodigo.putNull("CODIRESP");
        AmbienteTeste.sql().insert("BAIXA_CHECKLIST_ITEM", semCodigo);
        // Opened for truck 101, so the inherited rows apply to it.
        documento = abreChecklist("101");
        ListaItemChecklist itens = itensDoDocumento(null);
        // The first three rows are fetched before the database is read, so the answers checked are
        // those present once the rows are shown.
        linhaItem(itens, 0);
        linhaItem(itens, 1);
        linhaItem(itens, 2);

        // Item 3 inherits "not conforming" with code 2, its observation, and TIPO_APONTAMENTO 1.
        assertEquals("0|2|Completar óleo|1", resposta(3) + "|" + item(documento, 3, "OBS") + "|" + item(documento, 3, "TIPO_APONTAMENTO"));
        // Item 2 inherits REALIZADO 0 with no code, and item 1 stays untouched.
        assertEquals("0|null", resposta(2));
        assertEquals("-1|", resposta(1));

        // Form 1 takes no typed answer: the item's informe saves the code of its status
        clica(linhaItem(itens, 1), R.id.lista_item_checklist_item_bt_info);
        TelaChecklistItemInforme informe = abre(itens, TelaChecklistItemInforme.class);
        clica(informe, R.id.tela_checklist_item_informe_bt_ok);
        devolve(itens, informe);
        // OK with nothing typed saves code 2, the no code, for the item that is not conforming.
        assertEquals("0|2", resposta(2));
    }

    @Test
    public void comparacaoMostraARespostaAnteriorAoLado() {
        long anterior = abreChecklist();
        // The earlier checklist answers item 2 as not conforming with code "2".
        responde(anterior, 2, 0, "2");
        documento = abreChecklist("101");
        // Row 1 is item 2, the one answered in the earlier checklist.
        View linha = linhaItem(itensDoDocumento(anterior), 1);

        assertEquals(View.VISIBLE, linha.findViewById(R.id.lista_item_checklist_item_layout_comparacao).getVisibility());
        assertEquals("2 - Não conforme", ((TextView) linha.findViewById(R.id.lista_item_checklist_item_tv_comp_resp)).getText().toString());
    }

    @Test
    public void saidaPedeAFotoQueARespostaExige() {
        // With the photo rule on, leaving the list checks for photos the answers require.
        configura("OBRIGA_FT_ITEM_NC", "1");
        ListaItemChecklist itens = itens(1);
        // Item 6's plan asks for a photo whatever the answer; item 1's only when not conforming
        clica(linhaItem(itens, 5), R.id.lista_item_checklist_item_rb_sim);
        // Item 6, answered yes but without a photo, blocks the exit, and the message names its
        // description.
        itens.onBackPressed();
        assertTrue(AmbienteTeste.mensagemDialogo().contains("Extintor de incêndio"));
        AmbienteTeste.confirmaDialogo();

        // Once item 6 has a photo, a "no" on item 1 becomes the one that blocks.
        comFoto(documento, 6);
        clica(linhaItem(itens, 0), R.id.lista_item_checklist_item_rb_nao);
        itens.onBackPressed();
        assertTrue(AmbienteTeste.mensagemDialogo().contains("Painel e instrumentos"));
        assertFalse(itens.isFinishing());
    }

    @Test
    public void facilitadorEncerraAssinadoAoSairComTudoRespondido() {
        // configura takes name and value pairs, here turning on both closing on exit and
        // signatures.
        configura("FACILITADOR_ENCERRA_CHECKLIST", "1", "UTILIZA_ASSINATURA", "1");
        documento = abreChecklist();
        respondeTodos(documento, 1, "1");
        comFoto(documento, 6);
        ListaItemChecklist itens = itensDoDocumento(null);

        // Leaving with everything answered and photographed asks to close; confirming leads to
        // signing.
        itens.onBackPressed();
        AmbienteTeste.confirmaDialogo();
        assina(itens);

        assertEquals("1|1", checklist(documento, "STATUS") + "|" + checklist(documento, "ASSINOU"));
        // Signing closes the checklist, and the next screen started is the transmission.
        assertEquals(Transmissao.class.getName(), shadowOf(itens).getNextStartedActivity().getComponent().getClassName());
    }
}
