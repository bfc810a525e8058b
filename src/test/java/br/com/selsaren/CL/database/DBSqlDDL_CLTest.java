/*
 * Checks the module's schema against fixed sets of tables and indexes in three situations: a new
 * default database, a new database when the crypto setting reads true, and a database built by the
 * default schema, cut back to version 38's shape and opened again. Each case goes through
 * DBConnection.getInstance with a DBSqlDDL_CL and reads sqlite_master through BancoTeste. The
 * new-database case also checks the seeded transfer types and the single server row. The upgrade
 * case checks that the added columns and tables appear while the existing rows, the collector
 * number and a forced-sync flag carry over.
 */
package br.com.selsaren.CL.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.table.TabTipoTransferencia;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The module's schema (DBSqlDDL_CL): a new database, the encrypted variant, an upgrade. */
@RunWith(RobolectricTestRunner.class)
public class DBSqlDDL_CLTest {

    /**
     * Sorted sets, so comparing them with BancoTeste.objetos ignores creation order.
     */
    private static final TreeSet<String> TABELAS = new TreeSet<String>(Arrays.asList(
            "AREA_ATUACAO", "AREA_FUNCIONARIO", "ASSINATURA", "BAIXA_CHECKLIST", "BAIXA_CHECKLIST_ITEM",
            "CENTRO_CUSTO", "CHECKLIST_CLOP", "CHECKLIST_TURNO", "CLASSE_MECANICA", "CONFIGURACAO",
            "CONFIGURACAO_IMEI", "CONFIGURACAO_SERVIDOR", "CONFIG_CAMPO", "CONFIG_TELA", "DB_CHECKLIST",
            "DB_CHECKLIST_ITEM", "EMPRESA", "EQUIPAMENTO", "ESPECIE", "EVENTO", "FOTO", "FUNCIONARIO", "GRUPO", "GRUPO_PLANO_CHECKLIST",
            "ITEM_PLANO_CHECKLIST", "PLANO_CHECKLIST", "RESPOSTA", "TAB_OS", "TBL_CL_RESPONSAVEL",
            "TBL_FROTA_CL_USO_INICIAL", "TBL_LOCAL", "TBL_LOCAL_SETOR", "TBL_RESPONSAVEL", "TBL_RESPONSAVEL_SETOR",
            "TERCEIRO", "TIPO_TRANSFERENCIA", "TURNO", "UNIDADE", "USUARIO", "USUARIO_SETOR"));

    private static final TreeSet<String> INDICES = new TreeSet<String>(Arrays.asList(
            "IDX_AREA_ATUACAO", "IDX_AREA_FUNCIONARIO", "IDX_BAIXA_CHECKLIST", "IDX_BAIXA_CHECKLIST_ITEM",
            "IDX_CENTRO_CUSTO_CODIGO", "IDX_CENTRO_CUSTO_ID", "IDX_CHECKLIST_CLOP", "IDX_CHECKLIST_TURNO",
            "IDX_CLASSE_MECANICA", "IDX_EMPRESA", "IDX_EQUIPAMENTO_1", "IDX_ESPECIE", "IDX_EVENTO", "IDX_FUNCIONARIO",
            "IDX_GRUPO", "IDX_GRUPO_PLANO_CHECKLIST", "IDX_ITEM_PLANO_CHECKLIST", "IDX_PLANO_CHECKLIST_1", "IDX_PLANO_CHECKLIST_2", "IDX_RESPOSTA",
            "IDX_TAB_OS_1", "IDX_TAB_OS_2", "IDX_TAB_OS_3", "IDX_TBL_CL_RESPONSAVEL", "IDX_TBL_FROTA_CL_USO_INICIAL",
            "IDX_TBL_LOCAL", "IDX_TBL_LOCAL_SETOR", "IDX_TBL_RESPONSAVEL", "IDX_TBL_RESPONSAVEL_SETOR",
            "IDX_TERCEIRO", "IDX_TURNO", "IDX_UNIDADE", "IDX_USUARIO", "IDX_USUARIO_SETOR"));

    @Test
    public void bancoNovoTemTodasAsTabelasEIndicesEAConfiguracaoDoServidor() {
        // Each test prepares its own context, so the database is created from scratch.
        Context contexto = AmbienteTeste.preparaContexto();
        DBSqlDDL_CL ddl = new DBSqlDDL_CL();
        // With the crypto setting off, the default variant is expected to be present.
        assertNotNull(ddl.getDBSqlDDLDefault());
        DBConnection conexao = DBConnection.getInstance(ddl);

        assertEquals(TABELAS, BancoTeste.objetos(conexao, "table"));
        assertEquals(INDICES, BancoTeste.objetos(conexao, "index"));
        assertEquals(new TreeSet<String>(Arrays.asList("1|Envio", "2|Recebimento")),
                BancoTeste.linhas(conexao, "TIPO_TRANSFERENCIA", "CODIGO", "DESCRICAO"));
        // TabTipoTransferencia reads the same seeded rows and maps code 2 to its description.
        assertEquals("Recebimento", new TabTipoTransferencia().getDescricao("2"));

        // One server row: the flavor's settings and the device id; no collector number before registration
        DadosConfiguracao configuracao = new DBConfiguracao(conexao).getConfiguracao();
        // The eight fields are joined with "|" so that one assert shows every server setting at
        // once.
        assertEquals("localhost|8095|sisma|0|localhost|8096|sisma|0", configuracao.getHost() + "|" + configuracao.getPorta()
                + "|" + configuracao.getServico() + "|" + configuracao.getUtilizaCertificado() + "|" + configuracao.getHostAux()
                + "|" + configuracao.getPortaAux() + "|" + configuracao.getServicoAux() + "|" + configuracao.getUtilizaCertificadoAux());
        assertEquals(new AppPreferences(contexto).getIdDispositivo(), configuracao.getImei());
        // The collector number stays empty until registration fills it.
        assertEquals("", new DBConfiguracao(conexao).getNumeroColetor());
        assertEquals(1, BancoTeste.linhas(conexao, "CONFIGURACAO_SERVIDOR", "IMEI").size());
        // Opening again does not add a second row
        DBConnection.getInstance(new DBSqlDDL_CL());
        assertEquals(1, BancoTeste.linhas(conexao, "CONFIGURACAO_SERVIDOR", "IMEI").size());
    }

    @Test
    public void comOAjusteDeCriptografiaOBancoNovoUsaOVarianteCrypto() {
        final Context app = AmbienteTeste.preparaContexto();
        Resources base = app.getResources();
        // Answers "true" only for the crypto setting and passes every other string to the real
        // resources.
        final Resources recursos = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.FLAVOR_CONFIG_DATABASE_CRYPTO ? "true" : super.getString(id);
            }
        };
        // Replaces the shared static context, so DBConnection reads the overridden resources;
        // isDatabaseTypeDefault then turns false.
        ActivityPrincipal.contexto = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return recursos;
            }
        };
        assertFalse(DBConnection.isDatabaseTypeDefault());

        DBSqlDDL_CL ddl = new DBSqlDDL_CL();
        // With crypto on, only the crypto variant is provided.
        assertNull(ddl.getDBSqlDDLDefault());
        assertNotNull(ddl.getDBSqlDDLCrypto());
        DBConnection conexao = DBConnection.getInstance(ddl);
        assertEquals(TABELAS, BancoTeste.objetos(conexao, "table"));
        assertEquals(INDICES, BancoTeste.objetos(conexao, "index"));
        // The crypto database is seeded with the same server settings as the default one.
        assertEquals("localhost", new DBConfiguracao(conexao).getConfiguracao().getHost());
    }

    @Test
    public void bancoDaVersao38EAtualizadoSemPerderOsRegistros() {
        Context contexto = AmbienteTeste.preparaContexto();
        // The file is made under the app's database name before the app opens it, so the app finds
        // an existing database instead of creating one.
        File arquivo = contexto.getDatabasePath("SISMA_CL");
        arquivo.getParentFile().mkdirs();
        SQLiteDatabase antigo = SQLiteDatabase.openOrCreateDatabase(arquivo, null);
        // Builds the full current schema, then removes or narrows the pieces below to get the
        // older shape.
        new DBSqlDDL_CL_Default().onCreate(antigo);
        // What v39, v42/v43 and v44 changed: CONFIGURACAO_IMEI had no JSON_CONFIG_GPS, CONFIGURACAO fewer columns,
        // there was no GRUPO_PLANO_CHECKLIST
        antigo.execSQL("DROP TABLE GRUPO_PLANO_CHECKLIST");
        antigo.execSQL("DROP TABLE CONFIGURACAO_IMEI");
        antigo.execSQL("CREATE TABLE CONFIGURACAO_IMEI ( IMEI VARCHAR2(25), COLETOR INTEGER(5), FILIAL VARCHAR2(5))");
        antigo.execSQL("DROP TABLE CONFIGURACAO");
        antigo.execSQL("CREATE TABLE CONFIGURACAO ( CONSISTE_DATA INTEGER(1), NUMERO_DIAS INTEGER(3))");
        ContentValues servidor = new ContentValues();
        servidor.put("COLETOR", 7);
        servidor.put("IMEI", "abc");
        // Collector 7 in the server row must come back as "7" from getNumeroColetor after the
        // upgrade.
        antigo.insert("CONFIGURACAO_SERVIDOR", null, servidor);
        ContentValues checklist = new ContentValues();
        // A checklist row whose key must read back unchanged after the upgrade.
        checklist.put("CHAVE", "007000000001010120240830");
        checklist.put("STATUS", 1);
        antigo.insert("DB_CHECKLIST", null, checklist);
        // Version 38 makes the app treat the file as older than its schema and run the upgrade.
        antigo.setVersion(38);
        // Closed so the app can open the file itself.
        antigo.close();

        DBConnection conexao = BancoTeste.conexao();

        assertEquals(TABELAS, BancoTeste.objetos(conexao, "table"));
        // The upgrade must add the GPS configuration column to CONFIGURACAO_IMEI.
        assertTrue(colunas(conexao, TabConfigIMEI.TBL_CONFIGURACAO_IMEI).contains(TabConfigIMEI.FLD_JSON_CONFIG_GPS));
        assertTrue(colunas(conexao, "CONFIGURACAO").contains("FATOR_QUALIADE_FOTO"));
        assertEquals("[007000000001010120240830]", BancoTeste.linhas(conexao, "DB_CHECKLIST", "CHAVE").toString());
        assertEquals("7", new DBConfiguracao(conexao).getNumeroColetor());
        // After the upgrade, the preferences ask for a synchronisation to be forced.
        assertTrue(new AppPreferences(contexto).isForcarExecucaoSincronismo());
    }

    private static TreeSet<String> colunas(DBConnection conexao, String tabela) {
        TreeSet<String> colunas = new TreeSet<String>();
        // The condition 0 = 1 matches no row, yet the cursor still carries every column name
        // because the projection is null.
        Cursor cursor = new DBSqlDML(conexao).query(tabela, null, "0 = 1", null, null, null, null);
        colunas.addAll(Arrays.asList(cursor.getColumnNames()));
        cursor.close();
        return colunas;
    }
}
