/*
 * Checks that a closed checklist reaches the test server and is marked as sent, and that a second
 * transmission sends nothing. checklistEncerrado saves and closes a checklist through the same
 * classes the form uses, transmite runs the Transmissao screen until its dialog, and
 * itensNoServidor and chave match the server's items to the local checklist's key. The device must
 * be registered and synced first, so the test calls registraESincroniza before building anything.
 */
package br.com.selsaren.CL.online;

import static br.com.selsaren.CL.AmbienteTeste.aguardaFimOuDialogo;
import static br.com.selsaren.CL.AmbienteTeste.confirmaDialogo;
import static br.com.selsaren.CL.AmbienteTeste.conta;
import static br.com.selsaren.CL.AmbienteTeste.mensagemDialogo;
import static br.com.selsaren.CL.AmbienteTeste.sql;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.cadastro.GravacaoAbreChecklist;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.util.DataHora;

@RunWith(RobolectricTestRunner.class)
public class TransmissaoTest {

    /** Opens a daily checklist of truck 101 (plan 1, six items) as the form saves it, and closes it. */
    private static DadosChecklist checklistEncerrado(Activity tela) throws Exception {
        // The save code reads these globals: the form settings of ficha 1, fleet type 0 and logged
        // user 1.
        Global.V_CONFIG_FICHA_CHECK = ParametrosCL.getInstance().getConfigFicha(1);
        Global.V_TIPO_FROTA = 0;
        Login.LOGIN_USUARIO_CODI = "1";
        FieldsFicha campos = new FieldsFicha(tela, new DBSqlDDL_CL(), new int[]{99});
        // Each pair is a field id and the value set on it, as a user would fill it in.
        String[][] valores = {{"5700", "1"}, {"5701", "1"}, {"5702", "2"}, {"5703", "1001"}, {"5704", "1"},
                {"5705", "1"}, {"5707", "101"}, {"5708", "1"}, {"5710", "1"}, {"5713", "152000"}};
        for (String[] valor : valores) {
            campos.getField(Integer.parseInt(valor[0])).setValorCampo(valor[1]);
        }
        GravacaoAbreChecklist gravacao = new GravacaoAbreChecklist(tela);
        gravacao.gravarDados(campos, null);

        DBChecklist dbChecklist = new DBChecklist();
        // Reads the saved checklist back by the id the save returned, giving a DadosChecklist that
        // finalizaChecklist can close.
        DadosChecklist checklist = dbChecklist.getDadosChecklistByDoc(gravacao.getLastIDRecordInserted());
        checklist.setDataFina(DataHora.getDataAtual());
        checklist.setHoraFina(DataHora.getHoraAtual(false));
        dbChecklist.finalizaChecklist(tela, checklist);
        // Reads it again so the caller gets the row as it stands after closing, not the object
        // passed in.
        return dbChecklist.getDadosChecklistByDoc(checklist.getNumeDocu());
    }

    private static String transmite() {
        Intent intent = new Intent(AmbienteTeste.contexto(), Transmissao.class)
                .putExtra("CONFIGURACAO_ONLINE", new ConfiguracaoOnlineCL());
        // setup() runs the activity's create, start and resume, which starts the transmission;
        // aguardaFimOuDialogo then waits for it to end or show a dialog.
        Transmissao tela = Robolectric.buildActivity(Transmissao.class, intent).setup().get();
        aguardaFimOuDialogo(tela);
        // The message is read before confirming, since confirming dismisses the dialog.
        String mensagem = mensagemDialogo();
        confirmaDialogo();
        // Both a real send and an empty one must end with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        return mensagem;
    }

    private static int itensNoServidor(AmbienteTeste ambiente, String chave) {
        int itens = 0;
        for (JsonElement item : ambiente.servidor.lista("checklistItens")) {
            // Counts only items whose chave equals the given key, so items of other checklists on
            // the server are left out.
            if (item.getAsJsonObject().get("chave").getAsString().equals(chave)) {
                itens++;
            }
        }
        return itens;
    }

    private static String chave(String documento) {
        Cursor cursor = sql().query("DB_CHECKLIST", new String[]{"CHAVE"}, "DOCUMENTO = ?", new String[]{documento}, null, null, null);
        // The finally closes the cursor even if the read throws.
        try {
            cursor.moveToFirst();
            return cursor.getString(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void checklistEncerradoEhTransmitidoEMarcadoESegundaTransmissaoNaoEnviaNada() throws Exception {
        AmbienteTeste ambiente = AmbienteTeste.inicia();
        try {
            ambiente.registraESincroniza();
            Activity tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            DadosChecklist checklist = checklistEncerrado(tela);
            String documento = String.valueOf(checklist.getNumeDocu());
            // Taken before sending, so the checks below do not depend on how many checklists the
            // server started with.
            int checklistsNoServidor = ambiente.servidor.lista("checklists").size();

            // @QTD@ becomes 7: one checklist plus its six items, the count the dialog reports for
            // this send.
            assertEquals(tela.getString(R.string.ONLINE_TRANSMISSAO_CONCLUIDA).replace("@QTD@", "7"), transmite());
            // Sending marks the checklist ENVIO = 1 and keeps it VALIDA = 1, and all six items get
            // ENVIO = 1 as well.
            assertEquals(1, conta("DB_CHECKLIST", "DOCUMENTO = ? AND ENVIO = ? AND VALIDA = ?", documento, "1", "1"));
            assertEquals(6, conta("DB_CHECKLIST_ITEM", "DOCUMENTO = ? AND ENVIO = ?", documento, "1"));
            assertEquals(checklistsNoServidor + 1, ambiente.servidor.lista("checklists").size());
            assertEquals(6, itensNoServidor(ambiente, chave(documento)));

            // With everything marked sent, the second run reports no pending data and the server
            // list does not grow.
            assertEquals(tela.getString(R.string.ONLINE_TRANSMISSAO_SEM_PENDENCIAS), transmite());
            assertEquals(checklistsNoServidor + 1, ambiente.servidor.lista("checklists").size());
        } finally {
            // Runs even when an assertion fails, so a failed test still stops the server.
            ambiente.para();
        }
    }
}
