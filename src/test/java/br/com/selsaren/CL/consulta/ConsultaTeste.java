package br.com.selsaren.CL.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.cadastro.GravacaoAbreChecklist;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.gui.menus.MenuPrincipalCL;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.util.DataHora;

/**
 * Set-up of the query tests: the device registered and synced with the stand-in server (form 1:
 * daily truck checklist, plan 1 with six items; the server holds an earlier checklist of truck 101),
 * checklists opened as the form saves them, and the screens reached from the main menu.
 */
final class ConsultaTeste {

    private ConsultaTeste() {
    }

    static AmbienteTeste inicia() throws Exception {
        AmbienteTeste ambiente = AmbienteTeste.inicia();
        ambiente.registraESincroniza();
        // The open list reads the form of every slot; an unused one comes as code 0
        for (int slot = 3; slot <= 5; slot++) {
            configura("JSON_CONFIG_FICHA_" + slot, "{\"codiFicha\":0}");
        }
        Login.LOGIN_USUARIO_CODI = "1";
        Login.LOGIN_EMPRESA = "1";
        Login.LOGIN_AREA_ATUACAO = "2";
        return ambiente;
    }

    /** A setting as the sync would leave it. */
    static void configura(String coluna, String valor) {
        ContentValues valores = new ContentValues();
        valores.put(coluna, valor);
        AmbienteTeste.sql().update("CONFIGURACAO", valores, null, null);
        ParametrosCL.getInstance().atualizaConfig();
    }

    /**
     * Opens a daily checklist (form 1, plan 1) of a truck, where the device was (null: no
     * position), as the form saves it, then dates it back to a day; its document.
     */
    static long abreChecklist(String frota, String data, Location local) throws Exception {
        Activity tela = Robolectric.buildActivity(Activity.class).setup().get();
        Global.V_CONFIG_FICHA_CHECK = ParametrosCL.getInstance().getConfigFicha(1);
        Global.V_TIPO_FROTA = Global.C_FROTA_PROPRIA;
        FieldsFicha campos = new FieldsFicha(tela, new DBSqlDDL_CL(), new int[]{Global.ID_TELA_CHECKLIST});
        String[][] valores = {{"5700", "1"}, {"5701", "1"}, {"5702", "2"}, {"5703", "1001"}, {"5704", "1"},
                {"5705", "1"}, {"5707", frota}, {"5708", "1"}, {"5710", "1"}, {"5713", "152000"}};
        for (String[] valor : valores) {
            campos.getField(Integer.parseInt(valor[0])).setValorCampo(valor[1]);
        }
        GravacaoAbreChecklist gravacao = new GravacaoAbreChecklist(tela);
        gravacao.gravarDados(campos, local);
        ContentValues dia = new ContentValues();
        dia.put("DATAI", data);
        AmbienteTeste.sql().update("DB_CHECKLIST", dia, "DOCUMENTO = ?", new String[]{String.valueOf(gravacao.getLastIDRecordInserted())});
        return gravacao.getLastIDRecordInserted();
    }

    static Location local(double latitude, double longitude) {
        Location local = new Location("gps");
        local.setLatitude(latitude);
        local.setLongitude(longitude);
        local.setTime(System.currentTimeMillis());
        return local;
    }

    /** Answers every item (conforming) and closes the checklist, as the open list does. */
    static void encerra(long documento) throws Exception {
        ContentValues valores = new ContentValues();
        valores.put("REALIZADO", 1);
        valores.put("CODIRESP", "1");
        AmbienteTeste.sql().update("DB_CHECKLIST_ITEM", valores, "DOCUMENTO = ?", new String[]{String.valueOf(documento)});
        DadosChecklist dados = new DBChecklist().getDadosChecklistByDoc(documento);
        dados.setDataFina(dados.getDataInic());
        dados.setHoraFina(DataHora.getHoraAtual(false));
        new DBChecklist().finalizaChecklist(AmbienteTeste.contexto(), dados);
    }

    /** A small picture stored as a file, as the photo and signature screens leave them. */
    static File arquivo(File pasta, String nome) throws Exception {
        File arquivo = new File(pasta, nome);
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        return arquivo;
    }

    static MenuPrincipalCL menu() {
        return Robolectric.buildActivity(MenuPrincipalCL.class).setup().get();
    }

    /** Runs the screen origem started last; fails unless it is a classe. */
    static <T extends Activity> T abre(Activity origem, Class<T> classe) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertNotNull("nenhuma tela aberta", intent);
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that started it. */
    static void devolve(Activity origem, Activity tela) {
        shadowOf(origem).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        idle();
    }

    /** The row of a list at a position, laid out on screen. */
    static View linha(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = lista.findViewHolderForAdapterPosition(posicao);
        assertNotNull("linha " + posicao, holder);
        return holder.itemView;
    }

    static void clica(Activity tela, int id) {
        tela.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
