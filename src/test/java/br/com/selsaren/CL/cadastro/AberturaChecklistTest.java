/*
 * Tests opening checklist forms from the MenuPrincipalCL slots, using the FichaTeste helpers on a
 * freshly synced device for each test. The slot and the fleet-type choice decide the screen (101
 * or 99) and Global.V_TIPO_FROTA. Lookups fill a code and its description. Saving rejects unknown
 * codes, empty required fields and a second open checklist of the same plan and equipment. A valid
 * save writes the header and its items and offers the list of open checklists. Two buttons lead to
 * other activities, TelaFiltroImporta for importing an OS and ActBarcodeCapture for reading a QR
 * code. Their results are passed back by hand with receiveResult, because Robolectric does not run
 * started activities. Outcomes are read from the database with conta and from the dialog text with
 * mensagemDialogo.
 */
package br.com.selsaren.CL.cadastro;

import static br.com.selsaren.CL.AmbienteTeste.confirmaDialogo;
import static br.com.selsaren.CL.AmbienteTeste.conta;
import static br.com.selsaren.CL.AmbienteTeste.mensagemDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.ListaChecklistAberto;
import br.com.selsaren.CL.gui.TelaFiltroImporta;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.scanner.barcode.ActBarcodeCapture;

@RunWith(RobolectricTestRunner.class)
public class AberturaChecklistTest extends FichaTeste {

    @Test
    public void slotPadraoComVariasFrotasPerguntaEAbreTela101() {
        // The last argument, 0, picks the first entry of the fleet-type dialog. The default slot
        // then gives screen 101 with fleet type 0.
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_default, 0);

        assertEquals(101, tela.getIDFicha());
        assertEquals(0, Global.V_TIPO_FROTA);
        // The company comes from the login; own fleet hides the third party.
        assertEquals("1", campo(tela, 6003).getText().toString());
        assertFalse(visivel(tela, 6004));
        assertEquals("Checklist", tela.getSupportActionBar().getTitle());
    }

    @Test
    public void slotNumeradoComUmaFrotaAbreTela99ComAConfiguracaoDaFicha() {
        // Only the third-party type is left enabled, so no fleet dialog appears. The -1 below
        // therefore answers none, and V_TIPO_FROTA comes out as 1.
        frotas("0", "1", "0");
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, -1);

        assertEquals(99, tela.getIDFicha());
        assertEquals(1, Global.V_TIPO_FROTA);
        // With a third-party fleet, field 5705 is hidden and 5706 is shown, the reverse of the
        // own-fleet case.
        assertFalse(visivel(tela, 5705));
        assertTrue(visivel(tela, 5706));
        // Event, area and plan come from form 1 and are locked.
        assertEquals("1", campo(tela, 5701).getText().toString());
        assertEquals("2", campo(tela, 5702).getText().toString());
        assertEquals("1", campo(tela, 5708).getText().toString());
        assertFalse(campo(tela, 5708).isEnabled());
    }

    @Test
    public void pesquisaPreencheOCodigoEADescricao() {
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);

        // The lookup dialog lists three rows. Clicking position 1, the second row, should put code
        // "2" and its description into field 5705's row.
        botao(tela, 5705, R.id.cadastro_linha_bt_pesquisa).performClick();
        ListView lista = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pesquisa_lista);
        assertEquals(3, lista.getCount());
        lista.performItemClick(null, 1, 1);

        assertEquals("2", campo(tela, 5705).getText().toString());
        assertEquals("Serra Azul Agro", descricao(tela, 5705));
    }

    @Test
    public void pesquisaDoPlanoPelaFrotaListaOPlanoSemClasseOperacional() {
        MenuPrincipalCL menu = abreMenu();
        // A plan whose UTILIZA_CLOP the server left out
        ContentValues semClop = new ContentValues();
        // putNull writes SQL NULL into the column. Only plan 1 is changed, by the WHERE clause on
        // CODICHEC.
        semClop.putNull("UTILIZA_CLOP");
        // The update runs after the menu exists but before the form opens, so the form reads plan
        // 1 with the NULL column.
        AmbienteTeste.sql().update("PLANO_CHECKLIST", semClop, "CODICHEC = ?", new String[]{"1"});
        TelaCadastro tela = abreFicha(menu, R.id.item_abre_check_default, 0);
        // The plan lookup of 6006 is filtered by what 6002 and 6005 hold. With 1 and 101, exactly
        // one row, plan 1, must come back despite its NULL UTILIZA_CLOP.
        campo(tela, 6002).setText("1");
        campo(tela, 6005).setText("101");

        botao(tela, 6006, R.id.cadastro_linha_bt_pesquisa).performClick();
        ListView lista = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pesquisa_lista);
        assertEquals(1, lista.getCount());
        lista.performItemClick(null, 0, 0);
        assertEquals("1", campo(tela, 6006).getText().toString());
    }

    @Test
    public void codigoErradoERecusado() {
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);
        preencheFichaBoa(tela);
        // 9 is a code the synced data does not have. The expected message joins the EMPRESA label,
        // the code in brackets and G_C019.
        campo(tela, 5705).setText("9");

        grava(tela);

        // A refused save must leave DB_CHECKLIST empty.
        assertEquals(0, conta("DB_CHECKLIST", null));
        assertEquals(tela.getString(R.string.EMPRESA) + " [ 9 ] " + tela.getString(R.string.G_C019), mensagemDialogo());
    }

    @Test
    public void campoObrigatorioVazioERecusado() {
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);
        preencheFichaBoa(tela);
        // Blanking 5703 makes it the one missing required field. The message names it by the
        // literal label "Funcionário" followed by G_C017.
        campo(tela, 5703).setText("");

        grava(tela);

        assertEquals("Funcionário " + tela.getString(R.string.G_C017), mensagemDialogo());
        assertEquals(0, conta("DB_CHECKLIST", null));
    }

    @Test
    public void fichaBoaGravaChecklistEItensEOfereceALista() {
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);
        preencheFichaBoa(tela);

        grava(tela);

        // Exactly one header must match plan 1, equipment 101 and STATUS 0. It must come with six
        // item rows, matching plan 1's six items.
        assertEquals(1, conta("DB_CHECKLIST", "CODICHEC = ? AND NUMEEQUI = ? AND STATUS = 0", "1", "101"));
        assertEquals(6, conta("DB_CHECKLIST_ITEM", null));
        assertEquals(tela.getString(R.string.ALERTA_ABRE_TELA_LISTA_CHECKLIST), mensagemDialogo());
        // Confirming the offer starts ListaChecklistAberto and finishes the form.
        confirmaDialogo();
        assertEquals(ListaChecklistAberto.class.getName(),
                shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }

    @Test
    public void equipamentoComChecklistAbertoDoPlanoERecusado() {
        // A first checklist is saved with the same data. The second save below must then be
        // refused with ERRO_CHECK_ABERTO_PLANO_FROTA, leaving one header.
        TelaCadastro primeira = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);
        preencheFichaBoa(primeira);
        grava(primeira);

        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);
        preencheFichaBoa(tela);
        grava(tela);

        assertEquals(tela.getString(R.string.ERRO_CHECK_ABERTO_PLANO_FROTA), mensagemDialogo());
        assertEquals(1, conta("DB_CHECKLIST", null));
    }

    @Test
    public void botaoDoPlanoMostraOsDetalhes() {
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);

        // The special button on the plan row opens a dialog showing plan 1 as "code -
        // description".
        botao(tela, 5708, R.id.cadastro_linha_bt_especial).performClick();

        TextView plano = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_plano_checklist_tv_plan);
        assertEquals("1 - Checklist diário de caminhão", plano.getText().toString());
    }

    @Test
    public void osImportadaDoServidorPreencheOCampo() {
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_default, 0);
        // Fields 6002, 6003, 6005 and 6006 are filled before the import button of 6007 is clicked,
        // which asks for confirmation first.
        campo(tela, 6002).setText("1");
        campo(tela, 6003).setText("2");
        campo(tela, 6005).setText("201");
        campo(tela, 6006).setText("2");

        botao(tela, 6007, R.id.cadastro_linha_bt_especial).performClick();
        confirmaDialogo();
        Intent filtro = shadowOf(tela).getNextStartedActivity();
        assertEquals(TelaFiltroImporta.class.getName(), filtro.getComponent().getClassName());
        // TelaFiltroImporta is built from the captured intent because Robolectric only records it.
        // Its OK button runs the import, which is awaited until it ends or shows a dialog.
        TelaFiltroImporta importa = Robolectric.buildActivity(TelaFiltroImporta.class, filtro).setup().get();
        importa.findViewById(R.id.tela_filtro_importa_ok).performClick();
        AmbienteTeste.aguardaFimOuDialogo(importa);
        assertEquals(importa.getString(R.string.IMPORTA_SUCESSO), mensagemDialogo());
        confirmaDialogo();
        // Passing the original intent lets the shadow deliver onActivityResult with the request
        // code the form used. The imported OS 5002 then lands in 6007.
        shadowOf(tela).receiveResult(filtro, shadowOf(importa).getResultCode(), shadowOf(importa).getResultIntent());

        assertEquals("5002", campo(tela, 6007).getText().toString());
    }

    @Test
    public void qrCodeDaFrotaPreencheEspecieEmpresaEEquipamento() throws Exception {
        // This turns on equipment QR reading in CONFIGURACAO, which the special button of field
        // 5707 needs.
        configura("UTILIZA_QRCODE_EQUI", "1");
        TelaCadastro tela = abreFicha(abreMenu(), R.id.item_abre_check_1, 0);
        // 5705 is emptied so that the value asserted afterwards can only have come from the QR
        // code.
        campo(tela, 5705).setText("");

        botao(tela, 5707, R.id.cadastro_linha_bt_especial).performClick();
        Intent leitura = shadowOf(tela).getNextStartedActivity();
        ActBarcodeCapture leitor = Robolectric.buildActivity(ActBarcodeCapture.class, leitura).setup().get();
        // The reader asks for ACTION_IMAGE_CAPTURE. Its result carries the picture as the "data"
        // bitmap extra, which is how that action returns a thumbnail.
        Intent camera = shadowOf(leitor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(leitor).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", qrCode("{\"espe\":\"1\",\"empr\":\"1\",\"terc\":\"0\",\"equi\":\"102\"}")));
        shadowOf(tela).receiveResult(leitura, shadowOf(leitor).getResultCode(), shadowOf(leitor).getResultIntent());

        assertEquals("1", campo(tela, 5704).getText().toString());
        assertEquals("1", campo(tela, 5705).getText().toString());
        assertEquals("102", campo(tela, 5707).getText().toString());
    }

    /**
     * Renders text as a 240×240 QR image the reader can decode. It copies each module of the ZXing
     * BitMatrix into one pixel, black where the module is set and white elsewhere.
     */
    private static Bitmap qrCode(String texto) throws Exception {
        BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matriz.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
