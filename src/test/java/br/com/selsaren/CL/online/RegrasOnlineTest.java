/*
 * Checks the transmission rules of ConfiguracaoOnlineCL and its neighbours. It covers the sync
 * queue in each mode and across a Parcel, ImportaOS's message for an empty answer from
 * AmbienteTeste's server, a sent checklist that the server does not hold going back to pending,
 * and the mapping from a confirmation's node number to the table and key column it marks.
 */
package br.com.selsaren.CL.online;

import static br.com.selsaren.CL.AmbienteTeste.conta;
import static br.com.selsaren.CL.AmbienteTeste.contexto;
import static br.com.selsaren.CL.AmbienteTeste.mensagemDialogo;
import static br.com.selsaren.CL.AmbienteTeste.preparaContexto;
import static br.com.selsaren.CL.AmbienteTeste.sql;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.os.Parcel;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.online.ExecutaTransmissao;

@RunWith(RobolectricTestRunner.class)
public class RegrasOnlineTest {

    /**
     * Reads the queue in order through getQuantidadeSinc and getSincronismo, the only view of it
     * the assertions need.
     */
    private static List<Integer> fila(ConfiguracaoOnlineCL configuracao) {
        ArrayList<Integer> fila = new ArrayList<>();
        for (int i = 0; i < configuracao.getQuantidadeSinc(); i++) {
            fila.add(configuracao.getSincronismo(i));
        }
        return fila;
    }

    /**
     * Mode 0 gives the full queue starting 1001, 1, 3, 2, 30; mode 1 has the same start without 3.
     * The Parcel copy must keep the full queue in the same order.
     */
    @Test
    public void filaDeSincronismoChegaNaOrdemAoOutroLadoDoIntent() {
        preparaContexto();
        ConfiguracaoOnlineCL completo = new ConfiguracaoOnlineCL(contexto(), 0);
        ConfiguracaoOnlineCL usuarios = new ConfiguracaoOnlineCL(contexto(), 1);

        Parcel parcel = Parcel.obtain();
        completo.writeToParcel(parcel, 0);
        // The Parcel has to be rewound after writing; otherwise CREATOR would read from the end of
        // the data.
        parcel.setDataPosition(0);
        ConfiguracaoOnlineCL recebido = (ConfiguracaoOnlineCL) ConfiguracaoOnlineCL.CREATOR.createFromParcel(parcel);

        assertEquals(Arrays.asList(1001, 1, 3, 2, 30), fila(recebido).subList(0, 5));
        assertEquals(fila(completo), fila(recebido));
        assertEquals(Arrays.asList(1001, 1, 2, 30), fila(usuarios));
    }

    @Test
    public void respostaVaziaDoServidorDizQueNaoHaRegistros() throws Exception {
        AmbienteTeste ambiente = AmbienteTeste.inicia();
        try {
            // The device is set up through AmbienteTeste.sincroniza against the running server
            // before any import.
            AmbienteTeste.sincroniza(1, true);
            AppCompatActivity tela = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            HashMap<Integer, String> filtros = new HashMap<>();
            filtros.put(ImportaOS.C_FILTRO_NUMEOS, "999999");

            // Building ImportaOS starts the import for OS 999999, and the test waits until it
            // finishes or shows a dialog.
            new ImportaOS(tela, filtros);
            AmbienteTeste.aguardaFimOuDialogo(tela);

            // An answer with no records is reported with IMPORTA_ERRO_SEM_REGISTRO.
            assertEquals(tela.getString(R.string.IMPORTA_ERRO_SEM_REGISTRO), mensagemDialogo());
        } finally {
            ambiente.para();
        }
    }

    @Test
    public void registroQueOServidorNaoTemVoltaParaOEnvio() throws Exception {
        AmbienteTeste ambiente = AmbienteTeste.inicia();
        try {
            AmbienteTeste.sincroniza(1, true);
            // Closed and marked sent, but the server never stored it.
            ContentValues valores = new ContentValues();
            valores.put("DOCUMENTO", 9);
            valores.put("COLETOR", "2");
            valores.put("CHAVE", "002000000009010120250800");
            valores.put("STATUS", 1);
            valores.put("ENVIO", 1);
            valores.put("VALIDA", 0);
            sql().insert("DB_CHECKLIST", valores);

            // A transmission run checks sent rows with the server, and document 9 comes back with
            // ENVIO 0 and VALIDA still 0, so it is sent again.
            new ExecutaTransmissao(contexto(), new ConfiguracaoOnlineCL()).executa(null);

            assertEquals(1, conta("DB_CHECKLIST", "DOCUMENTO = ? AND ENVIO = ? AND VALIDA = ?", "9", "0", "0"));
        } finally {
            ambiente.para();
        }
    }

    /**
     * Inserts one row per key with ENVIO and VALIDA at 0, storing every key as its toString text.
     */
    private static void insere(String tabela, String campoChave, Object... chaves) {
        for (Object chave : chaves) {
            ContentValues valores = new ContentValues();
            valores.put(campoChave, chave.toString());
            valores.put("ENVIO", 0);
            valores.put("VALIDA", 0);
            sql().insert(tabela, valores);
        }
    }

    /**
     * The node picks the table and key column: 0 is DB_CHECKLIST by DOCUMENTO, 1 is
     * DB_CHECKLIST_ITEM by ID, 500 is FOTO by NOME and 502 is ASSINATURA by NOME, and each call
     * marks only the row with that key.
     */
    @Test
    public void confirmacaoDoServidorMarcaSoORegistroDoSeuNo() {
        preparaContexto();
        insere("DB_CHECKLIST", "DOCUMENTO", 5, 6);
        insere("DB_CHECKLIST_ITEM", "ID", 7, 8);
        insere("FOTO", "NOME", "f1.jpg", "f2.jpg");
        insere("ASSINATURA", "NOME", "a1.png", "a2.png");
        ConfiguracaoOnlineCL configuracao = new ConfiguracaoOnlineCL();

        configuracao.atualizaStatusEnvio(contexto(), "0", "5", 1);
        configuracao.atualizaStatusEnvio(contexto(), "1", "7", 1);
        configuracao.atualizaStatusEnvio(contexto(), "500", "f1.jpg", 1);
        configuracao.atualizaStatusEnvio(contexto(), "502", "a1.png", 1);
        // Node 7 with key 5 leaves checklist 5 with ENVIO 1 and VALIDA 0, just as node 0 set it.
        configuracao.atualizaStatusEnvio(contexto(), "7", "5", 1);
        // Validation sets VALIDA only, so checklist 6 keeps ENVIO 0.
        configuracao.atualizaStatusValiacao(contexto(), "0", "6", 1);

        assertEquals(1, conta("DB_CHECKLIST", "DOCUMENTO = ? AND ENVIO = ? AND VALIDA = ?", "5", "1", "0"));
        assertEquals(1, conta("DB_CHECKLIST", "DOCUMENTO = ? AND ENVIO = ? AND VALIDA = ?", "6", "0", "1"));
        // Exactly one item row is sent, and it is the one with ID 7; the same pair of counts
        // checks photos and signatures.
        assertEquals(1, conta("DB_CHECKLIST_ITEM", "ENVIO = ?", "1"));
        assertEquals(1, conta("DB_CHECKLIST_ITEM", "ID = ? AND ENVIO = ?", "7", "1"));
        assertEquals(1, conta("FOTO", "ENVIO = ?", "1"));
        assertEquals(1, conta("FOTO", "NOME = ? AND ENVIO = ?", "f1.jpg", "1"));
        assertEquals(1, conta("ASSINATURA", "ENVIO = ?", "1"));
        assertEquals(1, conta("ASSINATURA", "NOME = ? AND ENVIO = ?", "a1.png", "1"));
    }
}
