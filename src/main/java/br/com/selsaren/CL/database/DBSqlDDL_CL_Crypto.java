/*
 * Builds and migrates the app's SQLCipher-encrypted SQLite schema. The constructor hands the
 * database name and current version from DBSqlDDL_CL to the DBSqlDDLCrypto base class. onCreate
 * lays out a fresh schema: tables, two seeded transfer-type rows, indexes, then the local record
 * tables. onUpgrade runs version-gated blocks that add columns, reset values or drop and recreate
 * tables. Both paths share the helpers: insertTipoTransferencia seeds rows,
 * verificaColunaExistente lets column additions be skipped when the column is already there, and
 * atualizarTabConfiguracao uses an instance flag so CONFIGURACAO is rebuilt at most once per
 * instance.
 */
package br.com.selsaren.CL.database;

import android.content.ContentValues;
import android.database.Cursor;

import br.com.selsaren.CL.SismaCL;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabAreaFuncionario;
import br.com.selsaren.CL.table.TabBaixaChecklist;
import br.com.selsaren.CL.table.TabBaixaChecklistItem;
import br.com.selsaren.CL.table.TabCentroCusto;
import br.com.selsaren.CL.table.TabChecklistCLOP;
import br.com.selsaren.CL.table.TabChecklistResponsavel;
import br.com.selsaren.CL.table.TabChecklistTurno;
import br.com.selsaren.CL.table.TabClasseMecanica;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabEmpresa;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.CL.table.TabEspecie;
import br.com.selsaren.CL.table.TabEvento;
import br.com.selsaren.CL.table.TabFrotaCLUsoInicial;
import br.com.selsaren.CL.table.TabFuncionario;
import br.com.selsaren.CL.table.TabGrupo;
import br.com.selsaren.CL.table.TabGrupoPlanoChecklist;
import br.com.selsaren.CL.table.TabItemPlanoChecklist;
import br.com.selsaren.CL.table.TabLocal;
import br.com.selsaren.CL.table.TabLocalSetor;
import br.com.selsaren.CL.table.TabOS;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabResponsavel;
import br.com.selsaren.CL.table.TabResponsavelSetor;
import br.com.selsaren.CL.table.TabResposta;
import br.com.selsaren.CL.table.TabTerceiro;
import br.com.selsaren.CL.table.TabTipoTransferencia;
import br.com.selsaren.CL.table.TabTurno;
import br.com.selsaren.CL.table.TabUnidade;
import br.com.selsaren.CL.table.TabUsuario;
import br.com.selsaren.CL.table.TabUsuarioSetor;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBSqlDDLCrypto;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.AppPreferences;

import java.util.UUID;

import net.sqlcipher.database.SQLiteDatabase;

public class DBSqlDDL_CL_Crypto extends DBSqlDDLCrypto {
    /**
     * Set by atualizarTabConfiguracao after its first drop-and-recreate and never cleared. Many
     * upgrade blocks call that helper, but only the first call on this instance does any work. The
     * flag lives on the instance, so a new DBSqlDDL_CL_Crypto starts again at false.
     */
    private boolean atualizouTabelaConfiguracao = false;

    /**
     * Name and version both come from DBSqlDDL_CL, so this encrypted helper and that class agree
     * on the file and on the version number that onUpgrade compares against. The context is the
     * static SismaCL.contexto, which must already be set when this is constructed.
     */
    public DBSqlDDL_CL_Crypto(){
        super(SismaCL.contexto, DBSqlDDL_CL.getDataBaseName(), DBSqlDDL_CL.getVersaoAtual());
    }

    /**
     * Order matters only where one statement depends on another. Every CREATE TABLE runs before
     * the index scripts, because an index on a missing table fails. The transfer-type table is
     * created before its two seed rows are inserted.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(TabConfigIMEI.SCRIPT_CONFIGURACAO_IMEI);
        database.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);
        database.execSQL(TabAreaAtuacao.SCRIPT_AREA_ATUACAO);
        database.execSQL(TabAreaFuncionario.SCRIPT_AREA_FUNCIONARIO);
        database.execSQL(TabBaixaChecklist.SCRIPT_BAIXA_CHECKLIST);
        database.execSQL(TabBaixaChecklistItem.SCRIPT_BAIXA_CHECKLIST_ITEM);
        database.execSQL(TabChecklistCLOP.SCRIPT_CHECKLIST_CLOP);
        database.execSQL(TabChecklistTurno.SCRIPT_CHECKLIST_TURNO);
        database.execSQL(TabClasseMecanica.SCRIPT_CLASSE_MECANICA);
        database.execSQL(TabEmpresa.SCRIPT_EMPRESA);
        database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
        database.execSQL(TabEspecie.SCRIPT_ESPECIE);
        database.execSQL(TabEvento.SCRIPT_EVENTO);
        database.execSQL(TabFuncionario.SCRIPT_FUNCIONARIO);
        database.execSQL(TabGrupo.SCRIPT_GRUPO);
        database.execSQL(TabGrupoPlanoChecklist.SCRIPT_GRUPO_PLANO_CHECKLIST);
        database.execSQL(TabItemPlanoChecklist.SCRIPT_ITEM_PLANO_CHECKLIST);
        database.execSQL(TabOS.SCRIPT_TAB_OS);
        database.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST);
        database.execSQL(TabResposta.SCRIPT_RESPOSTA);
        database.execSQL(TabTerceiro.SCRIPT_TERCEIRO);
        database.execSQL(TabTurno.SCRIPT_TURNO);
        database.execSQL(TabUnidade.SCRIPT_UNIDADE);
        database.execSQL(TabUsuario.SCRIPT_USUARIO);
        database.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR);
        database.execSQL(TabLocal.SCRIPT_LOCAL);
        database.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL);
        database.execSQL(TabResponsavel.SCRIPT_RESPONSAVEL);
        database.execSQL(TabResponsavelSetor.SCRIPT_RESPONSAVEL_SETOR);
        database.execSQL(TabLocalSetor.SCRIPT_LOCAL_SETOR);

        database.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO);

        database.execSQL(TabFrotaCLUsoInicial.SCRIPT_FROTA_CL_USO_INICIAL);

        // The table is created first and then seeded with exactly two rows, a send code and a
        // receive code. Block oldVersion < 7 in onUpgrade repeats these same three calls, so both
        // paths end with the same seed rows.
        database.execSQL(TabTipoTransferencia.SCRIPT_TIPO_TRANSFERENCIA);
        insertTipoTransferencia(database, TabTipoTransferencia.C_TRANSF_CODI_ENVIO, TabTipoTransferencia.C_TRANSF_DESC_ENVIO);
        insertTipoTransferencia(database, TabTipoTransferencia.C_TRANSF_CODI_RECEBE, TabTipoTransferencia.C_TRANSF_DESC_RECEBE);

        database.execSQL(TabConfigTela.SCRIPT_CONFIGTELA);
        database.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);

        // All index scripts come after all table scripts. Moving an index line above its table's
        // CREATE would make execSQL throw, and this method would stop partway through.
        database.execSQL(TabAreaAtuacao.SCRIPT_AREA_ATUACAO_INDEX);
        database.execSQL(TabAreaFuncionario.SCRIPT_AREA_FUNCIONARIO_INDEX);
        database.execSQL(TabBaixaChecklist.SCRIPT_BAIXA_CHECKLIST_INDEX);
        database.execSQL(TabBaixaChecklistItem.SCRIPT_BAIXA_CHECKLIST_ITEM_INDEX);
        database.execSQL(TabChecklistCLOP.SCRIPT_CHECKLIST_CLOP_INDEX);
        database.execSQL(TabChecklistTurno.SCRIPT_CHECKLIST_TURNO_INDEX);
        database.execSQL(TabClasseMecanica.SCRIPT_CLASSE_MECANICA_INDEX);
        database.execSQL(TabEmpresa.SCRIPT_EMPRESA_INDEX);
        database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);
        database.execSQL(TabEspecie.SCRIPT_ESPECIE_INDEX);
        database.execSQL(TabEvento.SCRIPT_EVENTO_INDEX);
        database.execSQL(TabFuncionario.SCRIPT_FUNCIONARIO_INDEX);
        database.execSQL(TabGrupo.SCRIPT_GRUPO_INDEX);
        database.execSQL(TabGrupoPlanoChecklist.SCRIPT_GRUPO_PLANO_CHECKLIST_INDEX);
        database.execSQL(TabResponsavel.SCRIPT_RESPONSAVEL_INDEX);
        database.execSQL(TabResponsavelSetor.SCRIPT_RESPONSAVEL_SETOR_INDEX);
        database.execSQL(TabLocalSetor.SCRIPT_LOCAL_SETOR_INDEX);
        database.execSQL(TabItemPlanoChecklist.SCRIPT_ITEM_PLANO_CHECKLIST_INDEX);
        database.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_1);
        database.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_2);
        database.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_3);
        database.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_1);
        database.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_2);
        database.execSQL(TabResposta.SCRIPT_RESPOSTA_INDEX);
        database.execSQL(TabTerceiro.SCRIPT_TERCEIRO_INDEX);
        database.execSQL(TabUnidade.SCRIPT_UNIDADE_INDEX);
        database.execSQL(TabTurno.SCRIPT_TURNO_INDEX);
        database.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
        database.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR_INDEX);
        database.execSQL(TabLocal.SCRIPT_LOCAL_INDEX);
        database.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL_INDEX);

        database.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO_INDEX_ID);
        database.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO_INDEX_CODIGO);
        database.execSQL(TabFrotaCLUsoInicial.SCRIPT_FROTA_CL_USO_INICIAL_INDEX);

        // Unlike the other tables, this one is defined inline rather than through a Tab class
        // constant. Several of its columns are ones that later upgrade blocks add with ALTER
        // TABLE: FILIAL, HASH_ID, UTILIZA_CERTIFICADO, UTILIZA_CERTIFICADO_AUX,
        // DATA_LIMITE_UTILIZACAO and the VERSAO_* columns. A new install and an upgraded install
        // therefore end up with the same column set here.
        database.execSQL("CREATE TABLE IF NOT EXISTS CONFIGURACAO_SERVIDOR ( TIPO INTEGER(1),    IMEI VARCHAR2(25),  COLETOR INTEGER(5),    UTILIZA_CERTIFICADO INTEGER(1),    HOST VARCHAR2(40),  PORTA INTEGER(10),   SERVICO VARCHAR2(40),  ABREOS VARCHAR2(1),   OSINICIAL VARCHAR2(10),  OSFINAL VARCHAR2(10),  CODIMOPR INTEGER(5),    PROXIMAOS VARCHAR2(10),  FILIAL VARCHAR2(5),   ESTOQUE VARCHAR2(5),   DATA_CONTROLE_GRAVA VARCHAR2(10),  HORA_CONTROLE_GRAVA VARCHAR2(10),  DATA_CONTROLE_SINCRONISMO VARCHAR2(10),  UTILIZA_CERTIFICADO_AUX INTEGER(1),    UTILIZA_SERVICO_AUX INTEGER(1),    HOST_AUX VARCHAR2(40),  PORTA_AUX INTEGER(10),   SERVICO_AUX VARCHAR2(40),  UTILIZA_FICHA_APROVACAO_MN INTEGER(1),    HASH_ID VARCHAR2(10),  DATA_LIMITE_UTILIZACAO INTEGER(1),    VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3),    VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3),    VERSAO_APP_WS VARCHAR2(20)    ); ");

        // These four scripts create the tables that hold data recorded on the device: photos,
        // filled checklists, their items and signatures. They come last, after all reference
        // tables and indexes.
        database.execSQL(DBFoto.SCRIPT_DB_FOTO);
        database.execSQL(DBChecklist.SCRIPT_DB_CHECKLIST);
        database.execSQL(DBChecklistItem.SCRIPT_DB_CHECKLIST_ITEM);
        database.execSQL(DBAssinatura.SCRIPT_DB_ASSINATURA);
    }


    /**
     * Steps are cumulative: each block runs when oldVersion is below its threshold, in ascending
     * order. A device jumping from version 1 to 44 runs every block, in order.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        // Nothing runs when the versions are equal or when newVersion is lower. In that case the
        // preference flag is not set either.
        if (newVersion > oldVersion) {
            // The preference is written before any migration block, so it is recorded on every
            // real upgrade, whichever blocks then run.
            new AppPreferences(SismaCL.contexto).setForcarExecucaoSincronismo(true);

            // These ALTER TABLE statements run without a verificaColunaExistente check. If a
            // column already exists, execSQL throws and the remaining steps do not run.
            if (oldVersion < 2) {
                database.execSQL("ALTER TABLE FOTO ADD ITEM INTEGER");
                database.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD FOTO_1 VARCHAR2(50)");
                database.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD FOTO_2 VARCHAR2(50)");
                database.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD FOTO_3 VARCHAR2(50)");
                database.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD FOTO_4 VARCHAR2(50)");

                // atualiza o ITEM para 0
                ContentValues atualizaVAL = new ContentValues();
                atualizaVAL.put("ITEM", 0);
                // A null whereClause makes update apply to every row of FOTO, so existing photos
                // all get ITEM 0.
                database.update("FOTO", atualizaVAL, null,  null);

                // coloca null em todos os campos de foto
                ContentValues atualizaVALDBU= new ContentValues();
                atualizaVALDBU.putNull("FOTO_1");
                atualizaVALDBU.putNull("FOTO_2");
                atualizaVALDBU.putNull("FOTO_3");
                atualizaVALDBU.putNull("FOTO_4");
                // Again a null whereClause, so every existing checklist item starts with all four
                // photo slots empty.
                database.update("DB_CHECKLIST_ITEM", atualizaVALDBU, null, null);
            }


            // The first block to call atualizarTabConfiguracao. For oldVersion 1 or 2 this is the
            // call that rebuilds CONFIGURACAO, and every later call in the same run is skipped by
            // the flag.
            if (oldVersion < 3) {
                atualizarTabConfiguracao(database);
            }

            // Drop-and-recreate discards every row of EQUIPAMENTO and PLANO_CHECKLIST; no data is
            // copied into the new tables. The indexes are recreated right after, since dropping a
            // table also drops its indexes.
            if (oldVersion < 4) {
                database.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);

                database.execSQL("DROP TABLE IF EXISTS " + TabPlanoChecklist.TBL_PLANO_CHECKLIST);
                database.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST);
                database.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_1);
                database.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_2);

                // CHECKLIST_CLOP is created here without a preceding DROP, unlike the two tables
                // above.
                database.execSQL(TabChecklistCLOP.SCRIPT_CHECKLIST_CLOP);
                database.execSQL(TabChecklistCLOP.SCRIPT_CHECKLIST_CLOP_INDEX);
            }

            // The atualizarTabConfiguracao call here does nothing if block 3 already ran in this
            // same upgrade. EQUIPAMENTO is rebuilt again regardless, so a jump from version 3
            // rebuilds it twice.
            if (oldVersion < 5) {
                atualizarTabConfiguracao(database);

                database.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);
            }

            if (oldVersion < 6) {

                atualizaDBChecklistAssinatura(database);
            }

            // The transfer-type table is created and seeded here for databases older than 7,
            // matching what onCreate does for fresh installs.
            if (oldVersion < 7) {

                database.execSQL(TabTipoTransferencia.SCRIPT_TIPO_TRANSFERENCIA);
                insertTipoTransferencia(database, TabTipoTransferencia.C_TRANSF_CODI_ENVIO, TabTipoTransferencia.C_TRANSF_DESC_ENVIO);
                insertTipoTransferencia(database, TabTipoTransferencia.C_TRANSF_CODI_RECEBE, TabTipoTransferencia.C_TRANSF_DESC_RECEBE);

                // Without a verificaColunaExistente check, this ALTER throws if DB_CHECKLIST
                // already has TIPO_TRANSF.
                database.execSQL("ALTER TABLE DB_CHECKLIST ADD TIPO_TRANSF INTEGER(2)");

                ContentValues atualizaVALDBC= new ContentValues();
                // The value is the string "0". Under SQLite's type affinity an INTEGER column
                // stores it as the integer 0. The null whereClause applies it to all existing
                // checklists.
                atualizaVALDBC.put("TIPO_TRANSF", "0");
                database.update("DB_CHECKLIST", atualizaVALDBC, null, null);
            }

            if (oldVersion < 8) {
                atualizarTabConfiguracao(database);
            }

            // The signature reset runs again here, and USUARIO_SETOR is rebuilt empty along with
            // its index.
            if(oldVersion < 9) {
                atualizaDBChecklistAssinatura(database);

                database.execSQL("DROP TABLE IF EXISTS " + TabUsuarioSetor.TBL_USUARIO_SETOR);
                database.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR);
                database.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR_INDEX);
            }

            // From this block on, most column additions first check verificaColunaExistente. ALTER
            // TABLE ADD on a column that already exists would throw and abort the upgrade.
            if(oldVersion < 10) {

                database.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);

                if(!verificaColunaExistente(database, "DB_CHECKLIST", "MEDICAO1")) {
                    database.execSQL("ALTER TABLE DB_CHECKLIST ADD MEDICAO1 VARCHAR2(10)");
                }

                if(!verificaColunaExistente(database, "DB_CHECKLIST", "MEDICAO2")) {
                    database.execSQL("ALTER TABLE DB_CHECKLIST ADD MEDICAO2 VARCHAR2(10)");
                }

                if(!verificaColunaExistente(database, "DB_CHECKLIST", "TIPOMEDICAO1")) {
                    database.execSQL("ALTER TABLE DB_CHECKLIST ADD TIPOMEDICAO1 VARCHAR2(10)");
                }

                if(!verificaColunaExistente(database, "DB_CHECKLIST", "TIPOMEDICAO2")) {
                    database.execSQL("ALTER TABLE DB_CHECKLIST ADD TIPOMEDICAO2 VARCHAR2(10)");
                }
            }

            if(oldVersion < 11) {
                atualizarTabConfiguracao(database);
            }

            // FILIAL is added to two tables, and then every row in each is set to "0". The update
            // runs even when the column already existed, so an existing FILIAL value is
            // overwritten as well.
            if(oldVersion < 12) {
                if(!verificaColunaExistente(database, TabConfigIMEI.TBL_CONFIGURACAO_IMEI, TabConfigIMEI.FLD_FILIAL)) {
                    database.execSQL(TabConfigIMEI.SCRIPT_TAB_CONFIGURACAO_IMEI_ADD_COLUMN_FILIAL);
                }

                ContentValues atualizaVal = new ContentValues();
                atualizaVal.put(TabConfigIMEI.FLD_FILIAL, "0");
                database.update(TabConfigIMEI.TBL_CONFIGURACAO_IMEI, atualizaVal, null, null);

                if(!verificaColunaExistente(database, "CONFIGURACAO_SERVIDOR", "FILIAL")) {
                    database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD FILIAL VARCHAR2(5)");
                }

                ContentValues atualizaValServidor = new ContentValues();
                atualizaValServidor.put("FILIAL", "0");
                database.update("CONFIGURACAO_SERVIDOR", atualizaValServidor, null, null);
            }

            // The DROP statements here use literal table names, while the CREATE scripts come from
            // the Tab classes. A rename in TabLocal or TabChecklistResponsavel would not be
            // reflected in these DROP strings.
            if(oldVersion < 13) {
                database.execSQL("DROP TABLE IF EXISTS TBL_LOCAL");
                database.execSQL(TabLocal.SCRIPT_LOCAL);
                database.execSQL(TabLocal.SCRIPT_LOCAL_INDEX);

                database.execSQL("DROP TABLE IF EXISTS TBL_CL_RESPONSAVEL");
                database.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL);
                database.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL_INDEX);

                database.execSQL("DROP TABLE IF EXISTS " + TabPlanoChecklist.TBL_PLANO_CHECKLIST);
                database.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST);
                database.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_1);
                database.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_2);

                if (!verificaColunaExistente(database, "DB_CHECKLIST", "CODILOCA")) {
                    database.execSQL("ALTER TABLE DB_CHECKLIST ADD CODILOCA INTEGER(5)");
                }

                if (!verificaColunaExistente(database, "DB_CHECKLIST", "CODIFUNC_RESP")) {
                    database.execSQL("ALTER TABLE DB_CHECKLIST ADD CODIFUNC_RESP VARCHAR2(10)");
                }
            }

            // The same CL_RESPONSAVEL rebuild as block 13 runs again. A jump from version 12
            // therefore drops and recreates that table twice in one run.
            if(oldVersion < 14) {
                database.execSQL("DROP TABLE IF EXISTS TBL_CL_RESPONSAVEL");
                database.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL);
                database.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL_INDEX);

                database.execSQL("DROP TABLE IF EXISTS TBL_RESPONSAVEL");
                database.execSQL(TabResponsavel.SCRIPT_RESPONSAVEL);
                database.execSQL(TabResponsavel.SCRIPT_RESPONSAVEL_INDEX);

                database.execSQL("DROP TABLE IF EXISTS TBL_RESPONSAVEL_SETOR");
                database.execSQL(TabResponsavelSetor.SCRIPT_RESPONSAVEL_SETOR);
                database.execSQL(TabResponsavelSetor.SCRIPT_RESPONSAVEL_SETOR_INDEX);
            }

            if(oldVersion < 15) {
                atualizarTabConfiguracao(database);
            }

            // LOCAL_SETOR is rebuilt empty, with its index recreated after the CREATE.
            if(oldVersion < 16) {
                database.execSQL("DROP TABLE IF EXISTS TBL_LOCAL_SETOR");
                database.execSQL(TabLocalSetor.SCRIPT_LOCAL_SETOR);
                database.execSQL(TabLocalSetor.SCRIPT_LOCAL_SETOR_INDEX);
            }

            if(oldVersion < 17) {

                // Each upgrade run through this block draws a new random UUID, so two devices
                // upgrading from the same version get different HASH_ID values.
                int hashId = UUID.randomUUID().hashCode();

                // Negative hash codes are flipped so the stored text carries no minus sign. For
                // example, -12345 becomes 12345 and is stored as "12345". An int's absolute value
                // has at most 10 digits, which fits the VARCHAR2(10) column.
                if (hashId < 0)
                    hashId = Math.abs(hashId);

                if (!verificaColunaExistente(database, "CONFIGURACAO_SERVIDOR", "HASH_ID")) {
                    database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD HASH_ID VARCHAR2(10)");
                }

                ContentValues atualizaVal = new ContentValues();
                atualizaVal.put("HASH_ID", Integer.toString(hashId));

                // The null whereClause writes the same HASH_ID to every row of
                // CONFIGURACAO_SERVIDOR.
                database.update("CONFIGURACAO_SERVIDOR", atualizaVal, null, null);
            }

            if(oldVersion < 18) {
                atualizarTabConfiguracao(database);
            }

            // Both certificate columns are added only if missing. Then every server-configuration
            // row has them set to 0, overwriting any value already present.
            if(oldVersion < 19) {

                if (!verificaColunaExistente(database, "CONFIGURACAO_SERVIDOR", "UTILIZA_CERTIFICADO")) {
                    database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO INTEGER(1)");
                }

                if (!verificaColunaExistente(database, "CONFIGURACAO_SERVIDOR", "UTILIZA_CERTIFICADO_AUX")) {
                    database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO_AUX INTEGER(1)");
                }

                ContentValues atualizaVal = new ContentValues();
                atualizaVal.put("UTILIZA_CERTIFICADO", 0);
                atualizaVal.put("UTILIZA_CERTIFICADO_AUX", 0);
                database.update("CONFIGURACAO_SERVIDOR", atualizaVal, null, null);
            }

            // CONFIGCAMPO is rebuilt without an index script, which matches onCreate: no index is
            // created for it there either.
            if(oldVersion < 20) {
                database.execSQL("DROP TABLE IF EXISTS " + TabConfigCampo.TBL_CONFIGCAMPO);
                database.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);
            }

            if(oldVersion < 21) {
                atualizarTabConfiguracao(database);

                database.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);
            }

            if(oldVersion < 22) {
                atualizarTabConfiguracao(database);
            }

            if(oldVersion < 23) {
                atualizarTabConfiguracao(database);
            }

            // The column additions come before atualizaDBChecklistAssinatura because that method
            // writes UTILIZA_ASS, ASSINOU and ASSINATURA. The update only works once those columns
            // exist in DB_CHECKLIST.
            if(oldVersion < 24) {
                atualizarTabConfiguracao(database);

                // The signature table's script runs with no DROP before it.
                database.execSQL(DBAssinatura.SCRIPT_DB_ASSINATURA);

                if (!verificaColunaExistente(database, "DB_CHECKLIST", "UTILIZA_ASS")) {
                    database.execSQL("ALTER TABLE DB_CHECKLIST ADD UTILIZA_ASS INTEGER(1)");
                }

                if (!verificaColunaExistente(database, "DB_CHECKLIST", "ASSINOU")) {
                    database.execSQL("ALTER TABLE DB_CHECKLIST ADD ASSINOU INTEGER(1)");
                }

                if (!verificaColunaExistente(database, "DB_CHECKLIST", "ASSINATURA")) {
                    database.execSQL("ALTER TABLE DB_CHECKLIST ADD ASSINATURA VARCHAR2(50)");
                }

                atualizaDBChecklistAssinatura(database);
            }

            if(oldVersion < 25) {
                atualizarTabConfiguracao(database);
            }

            // ITEM_PLANO_CHECKLIST is rebuilt empty, with its index.
            if(oldVersion < 26) {
                database.execSQL("DROP TABLE IF EXISTS " + TabItemPlanoChecklist.TBL_ITEM_PLANO_CHECKLIST);
                database.execSQL(TabItemPlanoChecklist.SCRIPT_ITEM_PLANO_CHECKLIST);
                database.execSQL(TabItemPlanoChecklist.SCRIPT_ITEM_PLANO_CHECKLIST_INDEX);
            }

            if(oldVersion < 27) {
                atualizarTabConfiguracao(database);
            }

            if(oldVersion < 28) {

                if (!verificaColunaExistente(database, "CONFIGURACAO_SERVIDOR", "DATA_LIMITE_UTILIZACAO")) {
                    database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD DATA_LIMITE_UTILIZACAO INTEGER(1)");
                }

                if (!verificaColunaExistente(database, "CONFIGURACAO_SERVIDOR", "VERSAO_LIMITE_ACESSO_ATUAL")) {
                    database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3)");
                }

                if (!verificaColunaExistente(database, "CONFIGURACAO_SERVIDOR", "VERSAO_LIMITE_ACESSO_TOTAL")) {
                    database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3)");
                }

                if (!verificaColunaExistente(database, "CONFIGURACAO_SERVIDOR", "VERSAO_APP_WS")) {
                    database.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_APP_WS VARCHAR2(20)");
                }

                // After the four columns are ensured, every row of CONFIGURACAO_SERVIDOR gets
                // these values. VERSAO_LIMITE_ACESSO_ATUAL and _TOTAL are given as the string "0",
                // which INTEGER affinity stores as 0.
                ContentValues atualizaVal = new ContentValues();
                atualizaVal.put("DATA_LIMITE_UTILIZACAO", "");
                atualizaVal.put("VERSAO_LIMITE_ACESSO_ATUAL", "0");
                atualizaVal.put("VERSAO_LIMITE_ACESSO_TOTAL", "0");
                atualizaVal.put("VERSAO_APP_WS", "");

                database.update("CONFIGURACAO_SERVIDOR", atualizaVal, null, null);
            }

            // USUARIO is dropped and recreated, so all locally stored user rows are discarded.
            if (oldVersion < 29) {

                database.execSQL("DROP TABLE IF EXISTS " + TabUsuario.TBL_USUARIO);
                database.execSQL(TabUsuario.SCRIPT_USUARIO);
                database.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
            }

            if (oldVersion < 30) {
                database.execSQL("DROP TABLE IF EXISTS " + TabBaixaChecklistItem.TBL_BAIXA_CHECKLIST_ITEM);
                database.execSQL(TabBaixaChecklistItem.SCRIPT_BAIXA_CHECKLIST_ITEM);
                database.execSQL(TabBaixaChecklistItem.SCRIPT_BAIXA_CHECKLIST_ITEM_INDEX);

                // These two ALTERs run without an existence check, so they throw if either column
                // is already present.
                database.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD TIPO_APONTAMENTO INTEGER(1)");
                database.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD STATUS_APONTAMENTO INTEGER(1)");

                ContentValues atualizaVal = new ContentValues();
                // Every existing checklist item is marked with the normal appointment type and a
                // STATUS_APONTAMENTO of -1.
                atualizaVal.put("TIPO_APONTAMENTO", DBChecklistItem.TIPO_APONTAMENTO_NORMAL);
                atualizaVal.put("STATUS_APONTAMENTO", -1);

                database.update("DB_CHECKLIST_ITEM", atualizaVal, null, null);
            }

            if(oldVersion < 31) {
                atualizarTabConfiguracao(database);
            }

            if(oldVersion < 32) {
                atualizarTabConfiguracao(database);
            }

            // EQUIPAMENTO and OS are rebuilt empty. OS has three index scripts, and all of them
            // are rerun after the CREATE.
            if(oldVersion < 33) {

                database.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);

                database.execSQL("DROP TABLE IF EXISTS " + TabOS.TBL_OS);
                database.execSQL(TabOS.SCRIPT_TAB_OS);
                database.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_1);
                database.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_2);
                database.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_3);
            }

            if(oldVersion < 34) {
                atualizarTabConfiguracao(database);
            }

            // CENTRO_CUSTO gets two indexes, one by id and one by code, matching onCreate.
            // EQUIPAMENTO is rebuilt once more in this block.
            if(oldVersion < 35) {
                database.execSQL("DROP TABLE IF EXISTS CENTRO_CUSTO");
                database.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO);

                database.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO_INDEX_ID);
                database.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO_INDEX_CODIGO);

                database.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
                database.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);
            }

            // No block checks oldVersion < 36, so a database at version 35 or 36 enters the
            // upgrade at this block.
            if(oldVersion < 37) {
                atualizarTabConfiguracao(database);
            }

            // The FROTA_CL_USO_INICIAL table is dropped by its literal name and recreated empty
            // with its index.
            if(oldVersion < 38) {
                atualizarTabConfiguracao(database);

                database.execSQL("DROP TABLE IF EXISTS TBL_FROTA_CL_USO_INICIAL");
                database.execSQL(TabFrotaCLUsoInicial.SCRIPT_FROTA_CL_USO_INICIAL);
                database.execSQL(TabFrotaCLUsoInicial.SCRIPT_FROTA_CL_USO_INICIAL_INDEX);
            }

            // The GPS configuration column is added only when missing. Unlike the FILIAL step, no
            // value is written to existing rows afterwards.
            if (oldVersion < 39){
                if(!verificaColunaExistente(database, TabConfigIMEI.TBL_CONFIGURACAO_IMEI, TabConfigIMEI.FLD_JSON_CONFIG_GPS)){
                    database.execSQL(TabConfigIMEI.SCRIPT_TAB_CONFIGURACAO_IMEI_ADD_COLUMN_JSON_CONFIG_GPS);
                }
            }

            if (oldVersion < 40)
                executaMigracaoNomeServicoBracell(database);

            if (oldVersion < 41)
                executaMigracaoServicoSaoFrancisco(database);

            if(oldVersion < 42) {
                atualizarTabConfiguracao(database);
            }

            if(oldVersion < 43) {
                atualizarTabConfiguracao(database);
            }

            // GRUPO_PLANO_CHECKLIST is rebuilt empty with its index. This is the last block, so a
            // database already at version 44 gets nothing from onUpgrade.
            if(oldVersion < 44) {
                database.execSQL("DROP TABLE IF EXISTS GRUPO_PLANO_CHECKLIST");
                database.execSQL(TabGrupoPlanoChecklist.SCRIPT_GRUPO_PLANO_CHECKLIST);
                database.execSQL(TabGrupoPlanoChecklist.SCRIPT_GRUPO_PLANO_CHECKLIST_INDEX);
            }
        }
    }

    /**
     * Drops and recreates CONFIGURACAO, discarding its rows, but only on the first call per
     * instance. Example: upgrading from 40 to 44 runs blocks 42, 43 and 44. Block 42 rebuilds the
     * table and sets the flag, and block 43's call returns immediately.
     */
    private void atualizarTabConfiguracao(SQLiteDatabase database) {
        if(!atualizouTabelaConfiguracao) {
            database.execSQL("DROP TABLE IF EXISTS CONFIGURACAO");
            database.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);
            atualizouTabelaConfiguracao = true;
        }
    }

    public boolean verificaColunaExistente(SQLiteDatabase database, String tableName, String columnName){
        boolean bRetorno = false;
        Cursor res = database.rawQuery("PRAGMA table_info("+ tableName +")",null);
        if (res !=null) {
            while (res.moveToNext()) {
                // The loop breaks on the first match, and the cursor is still closed below because
                // close sits after the loop.
                if(res.getString(res.getColumnIndex("name")).equals(columnName)){
                    bRetorno = true;
                    break;
                }
            }
            res.close();
        }
        return bRetorno;
    }

    /**
     * Writes one row into the transfer-type table. The row id that insert returns is discarded, so
     * a failed insert passes silently here. The table must already exist, which is why both
     * callers create it first.
     */
    private void insertTipoTransferencia(SQLiteDatabase database, String Codigo, String Descricao) {
        ContentValues args = new ContentValues();
        args.put(TabTipoTransferencia.FLD_CODIGO, Codigo);
        args.put(TabTipoTransferencia.FLD_DESCRICAO, Descricao);

        database.insert(TabTipoTransferencia.TBL_TIPO_TRANSFERENCIA, null, args);
    }

    /**
     * Resets the signature state of every row in DB_CHECKLIST, because the update has no
     * whereClause. Each row gets UTILIZA_ASS 0, ASSINOU set to DBChecklist.AGUARDANDO_ASS, and
     * ASSINATURA null. Callers must make sure those three columns exist before calling it.
     */
    private void atualizaDBChecklistAssinatura(SQLiteDatabase database) {

        ContentValues atualizaVAL = new ContentValues();
        atualizaVAL.put("UTILIZA_ASS", 0);
        atualizaVAL.put("ASSINOU", DBChecklist.AGUARDANDO_ASS);
        atualizaVAL.putNull("ASSINATURA");

        database.update("DB_CHECKLIST", atualizaVAL, null, null);
    }

    private void executaMigracaoNomeServicoBracell(SQLiteDatabase database) {
    }

    private void executaMigracaoServicoSaoFrancisco(SQLiteDatabase database) {
    }

}
