/*
 * Tests the record tables against the connection that BancoTeste provides, with the context from
 * AmbienteTeste. They check that table loads join a transaction opened on that connection, that
 * the checklist query filters by period and situation, and how DBFoto builds, acknowledges and
 * deletes its transmission records together with the image files. The last test reads the
 * transmission record of a closed checklist by field position, so a change to the field order of
 * DBChecklist's record shows up there.
 */
package br.com.selsaren.CL.database;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Vector;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.CL.table.TabEvento;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.online.EstruturaFichaTransmissao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules of the record tables: the shared transaction, the query filters, the photo rows. */
@RunWith(RobolectricTestRunner.class)
public class DBTabTest {

    private Context contexto;
    private DBConnection conexao;

    /**
     * Runs before each test, so every test gets the context and connection anew rather than
     * sharing them with an earlier test.
     */
    @Before
    public void prepara() {
        contexto = AmbienteTeste.preparaContexto();
        conexao = BancoTeste.conexao();
    }

    /**
     * TabEvento writes inside a transaction opened on conexao and does not commit it itself, so
     * only the caller's commitTransaction keeps the rows.
     */
    @Test
    public void aTransacaoAbertaCobreAsGravacoesDasOutrasTabelas() throws Exception {
        String eventos = "[{\"codi\":\"1\",\"desc\":\"Preventiva\"}]";
        conexao.startTransaction();
        try {
            new TabEvento().atualizaTabela(contexto, eventos);
        } finally {
            // Ending the transaction without commitTransaction discards the load, so a code that
            // is not in the table gives the empty description checked next.
            conexao.endTransaction();
        }
        assertEquals("", new TabEvento().getDescricao("1"));

        conexao.startTransaction();
        try {
            new TabEvento().atualizaTabela(contexto, eventos);
            conexao.commitTransaction();
        } finally {
            conexao.endTransaction();
        }
        assertEquals("Preventiva", new TabEvento().getDescricao("1"));
    }

    @Test
    public void aConsultaDeChecklistsFiltraPeriodoESituacao() throws Exception {
        // Four rows around February 2024: only 15/02 is both inside the period and pending,
        // because 16/02 has envio 1 and the other two fall outside the period.
        insereChecklist("31/01/2024", 0);
        long fevereiroPendente = insereChecklist("15/02/2024", 0);
        insereChecklist("16/02/2024", 1);
        insereChecklist("01/03/2024", 0);

        // The period runs from 01/02 to 29/02, and SITUACAO_PENDENTE drops the row with envio 1,
        // which leaves exactly the 15/02 row.
        ArrayList<DadosConsulta> lista = new DBChecklist().getConsulta(contexto, FiltrosSelecionados.DATA_PERIODO,
                "01/02/2024", "29/02/2024", FiltrosSelecionados.SITUACAO_PENDENTE, "DOCUMENTO", "", "");
        assertEquals(1, lista.size());
        assertEquals(String.valueOf(fevereiroPendente), lista.get(0).getDado(DBChecklist.FLD_DOCUMENTO));
        // DATA_INICIAL joins the date and the hour as "dd/MM/yyyy - HH:mm", giving "15/02/2024 -
        // 08:30" for the row inserted at 08:30.
        assertEquals("15/02/2024 - 08:30", lista.get(0).getDado("DATA_INICIAL"));

        // An empty end date leaves the period open after 01/02, so 15/02, 16/02 and 01/03 all
        // count, giving 3.
        assertEquals(3, new DBChecklist().getConsulta(contexto, FiltrosSelecionados.DATA_PERIODO,
                "01/02/2024", "", FiltrosSelecionados.SITUACAO_TODAS, "DOCUMENTO", "", "").size());
        assertEquals(4, new DBChecklist().getConsulta(contexto, FiltrosSelecionados.DATA_TODAS,
                null, null, null, "DOCUMENTO", "", "").size());
    }

    @Test
    public void fotosDeChecklistsEncerradosSaoEnviadasEEliminadasComOsArquivos() throws Exception {
        ConfiguracaoOnlineCL configuracaoOnline = new ConfiguracaoOnlineCL();
        DBFoto dbFoto = new DBFoto(configuracaoOnline);
        // The image file has to exist in DBFoto's own directory, so that eliminarRegistro can be
        // shown to delete it and so that its bytes end up in the record.
        File arquivo = new File(DBFoto.getDiretorio(contexto), "F1.jpg");
        Files.write(arquivo.toPath(), "imagem".getBytes(StandardCharsets.UTF_8));
        dbFoto.incluir(0, "5", 3, "F1.jpg");
        dbFoto.incluir(0, "6", 0, "F2.jpg");

        // A null list of closed checklists yields no structure at all, not an empty one.
        assertNull(dbFoto.recuperaEstruturaFichaTransmissao(0, 0, null));
        ArrayList<String> encerrados = new ArrayList<String>(Collections.singletonList("5"));
        // Only photos whose key is in the closed list are sent: F2.jpg belongs to key "6", so one
        // record remains.
        EstruturaFichaTransmissao estrutura = dbFoto.recuperaEstruturaFichaTransmissao(0, 0, encerrados);
        assertEquals(1, estrutura.getRegistros().size());
        EstruturaFichaTransmissao.Registro registro = estrutura.getRegistros().get(0);
        // A photo record uses node 500 and takes the file name as its key.
        assertEquals("500|F1.jpg", registro.getNo() + "|" + registro.getChave());
        Vector<Object> valores = registro.getValores();
        assertEquals(Arrays.asList(1, 9, 500), valores.subList(0, 3));
        assertEquals(Arrays.asList("0", "5", "3", "F1.jpg"), valores.subList(7, 11));
        // The last value is the file's contents in Base64, here the bytes of "imagem".
        assertEquals(Base64.getEncoder().encodeToString("imagem".getBytes(StandardCharsets.UTF_8)), valores.lastElement());

        // Acknowledged: no longer pending, but now up for validation
        ContentValues enviado = new ContentValues();
        enviado.put(DBFoto.FLD_ENVIO, 1);
        // atualizar returns the number of rows changed, which is 1 for the single row named
        // F1.jpg.
        assertEquals(1, dbFoto.atualizar(enviado, "NOME = ?", new String[]{"F1.jpg"}));
        assertNull(dbFoto.recuperaEstruturaFichaTransmissao(0, 0, encerrados));
        // The first argument selects the stage: with 0 the sent photo is no longer listed, with 2
        // it is listed again.
        assertEquals(1, dbFoto.recuperaEstruturaFichaTransmissao(2, 0, encerrados).getRegistros().size());

        // Deleting key 5 removes both the row and its file, while the row of key "6" stays, so one
        // row is left in the table.
        dbFoto.eliminarRegistro(0, 5, 0);
        assertFalse(arquivo.exists());
        assertEquals(0, dbFoto.getQtdReg("CHAVE = ?", new String[]{"5"}));
        assertEquals(1, dbFoto.getQtdReg(null, null));
        // A where clause naming a column that does not exist makes atualizar return -1 and not
        // throw.
        assertTrue(dbFoto.atualizar(enviado, "NADA = 1", null) == -1);
    }

    @Test
    public void registroDeTransmissaoDeUmChecklistEncerrado() {
        ContentValues valores = new ContentValues();
        valores.put(DBChecklist.FLD_DATAI, "15/02/2024");
        valores.put(DBChecklist.FLD_HORAI, "08:30");
        valores.put(DBChecklist.FLD_STATUS, 1);
        valores.put(DBChecklist.FLD_ENVIO, 0);
        valores.put(DBChecklist.FLD_FOTO_2, "F2.jpg");
        valores.put(DBChecklist.FLD_GPS_LATITUDE, "-23.5");
        valores.put(DBChecklist.FLD_GPS_LONGITUDE, "-46.6");
        valores.put(DBChecklist.FLD_GPS_PROVEDOR, "gps");
        valores.put(DBChecklist.FLD_GPS_PRECISAO, "5.0");
        // Collector 7 is stored in the configuration before the record is built.
        DadosConfiguracao registrado = new DadosConfiguracao();
        registrado.setColetor("7");
        new DBConfiguracao(conexao).atualizarConfiguracao(registrado);
        // The insert returns the new row's id, which the record then uses as its key under node 0.
        long documento = new DBSqlDML(conexao).insert(DBChecklist.DB_CHECKLIST, valores);
        new DBAssinatura(new ConfiguracaoOnlineCL()).incluir(0, String.valueOf(documento), "A1.png");

        EstruturaFichaTransmissao.Registro registro = new DBChecklist().recuperaEstruturaFichaTransmissao(0).getRegistros().get(0);
        assertEquals("0|" + documento, registro.getNo() + "|" + registro.getChave());
        Vector<Object> campos = registro.getValores();
        // Position 17 holds the start date and the hour joined with seconds added: "15/02/2024
        // 08:30:00".
        assertEquals("15/02/2024 08:30:00", campos.get(17));
        assertEquals(Arrays.asList("0", "F2.jpg", "0", "0"), campos.subList(24, 28));
        // Positions 35 and 36 hold 1 and the name of the signature included for this document.
        assertEquals(Arrays.asList(1, "A1.png"), campos.subList(35, 37));
        // The record ends with the four GPS fields in the order latitude, longitude, provider,
        // precision.
        assertEquals(Arrays.asList("-23.5", "-46.6", "gps", "5.0"), campos.subList(campos.size() - 4, campos.size()));
    }

    /**
     * Inserts a row with status 1 at 08:30 and returns the insert's id, which the query test
     * compares with the DOCUMENTO column of the result.
     */
    private long insereChecklist(String data, int envio) {
        ContentValues valores = new ContentValues();
        valores.put(DBChecklist.FLD_DATAI, data);
        valores.put(DBChecklist.FLD_HORAI, "08:30");
        valores.put(DBChecklist.FLD_STATUS, 1);
        valores.put(DBChecklist.FLD_ENVIO, envio);
        return new DBSqlDML(conexao).insert(DBChecklist.DB_CHECKLIST, valores);
    }
}
