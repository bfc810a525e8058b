/*
 * Creates and migrates the app's local SQLite schema. onCreate builds a fresh database: it runs
 * each table script, seeds two transfer-type rows, adds the indexes, then creates the
 * server-configuration table and the local photo, checklist, checklist-item and signature tables.
 * onUpgrade brings an older database forward through numbered steps. Each `oldVersion < N` block
 * runs in ascending order, so a device at version 5 runs every block from 6 upward. The
 * atualizouTabelaConfiguracao flag is shared by all calls to atualizarTabConfiguracao, so the
 * CONFIGURACAO table is rebuilt at most once per instance. verificaColunaExistente guards ALTER
 * statements so a column that is already present is not added again.
 */
package br.com.selsaren.CL.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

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
import br.com.selsaren.database.DBSqlDDLDefault;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.AppPreferences;

import java.util.UUID;

/**
 * Supplies the onCreate and onUpgrade hooks declared by DBSqlDDLDefault, plus the helpers those
 * hooks share. Keep new schema objects in both places: in onCreate for fresh installs and in a new
 * `oldVersion < N` block for upgrades.
 */
public class DBSqlDDL_CL_Default extends DBSqlDDLDefault {

    // Variavel para controlar que a tabela de configuração tenha sido atualizada um unica vez
    private boolean atualizouTabelaConfiguracao;

    /**
     * The database name and target version both come from DBSqlDDL_CL. Raising that version is
     * what makes a new upgrade block reachable.
     */
    public DBSqlDDL_CL_Default() {

        // Passes the application context held by SismaCL, so this object can be built without a
        // caller-supplied context.
        super(SismaCL.contexto, DBSqlDDL_CL.getDataBaseName(), DBSqlDDL_CL.getVersaoAtual());

        // Starts false so the first configuration rebuild requested in this instance actually
        // runs; later requests in the same instance are skipped.
        this.atualizouTabelaConfiguracao = false;

    }

    // Executa quando cria o banco de dados
    @Override
    public void onCreate(SQLiteDatabase db) {

        // CONFIGURACAO_IMEI
        db.execSQL(TabConfigIMEI.SCRIPT_CONFIGURACAO_IMEI);
        // CONFIGURACAO
        db.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);
        // AREA_ATUACAO
        db.execSQL(TabAreaAtuacao.SCRIPT_AREA_ATUACAO);
        // AREA_FUNCIONARIO
        db.execSQL(TabAreaFuncionario.SCRIPT_AREA_FUNCIONARIO);
        // BAIXA_CHECKLIST
        db.execSQL(TabBaixaChecklist.SCRIPT_BAIXA_CHECKLIST);
        // BAIXA_CHECKLIST_ITEM
        db.execSQL(TabBaixaChecklistItem.SCRIPT_BAIXA_CHECKLIST_ITEM);
        // CHECKLIST_CLOP
        db.execSQL(TabChecklistCLOP.SCRIPT_CHECKLIST_CLOP);
        // CHECKLIST_TURNO
        db.execSQL(TabChecklistTurno.SCRIPT_CHECKLIST_TURNO);
        // CLASSE_MECANICA
        db.execSQL(TabClasseMecanica.SCRIPT_CLASSE_MECANICA);
        // EMPRESA
        db.execSQL(TabEmpresa.SCRIPT_EMPRESA);
        // EQUIPAMENTO
        db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
        // ESPECIE
        db.execSQL(TabEspecie.SCRIPT_ESPECIE);
        // EVENTO
        db.execSQL(TabEvento.SCRIPT_EVENTO);
        // FUNCIONARIO
        db.execSQL(TabFuncionario.SCRIPT_FUNCIONARIO);
        // GRUPO
        db.execSQL(TabGrupo.SCRIPT_GRUPO);
        // Creates GRUPO_PLANO_CHECKLIST. The version-44 upgrade step rebuilds it from this same
        // script, so a change here also applies to upgraded devices.
        db.execSQL(TabGrupoPlanoChecklist.SCRIPT_GRUPO_PLANO_CHECKLIST);
        // ITEM_PLANO_CHECKLIST
        db.execSQL(TabItemPlanoChecklist.SCRIPT_ITEM_PLANO_CHECKLIST);
        // TAB_OS
        db.execSQL(TabOS.SCRIPT_TAB_OS);
        // PLANO_CHECKLIST
        db.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST);
        // RESPOSTA
        db.execSQL(TabResposta.SCRIPT_RESPOSTA);
        // TERCEIRO
        db.execSQL(TabTerceiro.SCRIPT_TERCEIRO);
        // TURNO
        db.execSQL(TabTurno.SCRIPT_TURNO);
        // UNIDADE
        db.execSQL(TabUnidade.SCRIPT_UNIDADE);
        // USUARIO
        db.execSQL(TabUsuario.SCRIPT_USUARIO);
        // USUARIO_SETOR
        db.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR);
        // LOCAL
        db.execSQL(TabLocal.SCRIPT_LOCAL);
        // CHECKLIST_RESPONSAVEL
        db.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL);
        // TBL_RESPONSAVEL
        db.execSQL(TabResponsavel.SCRIPT_RESPONSAVEL);
        // TBL_RESPONSAVEL_SETOR
        db.execSQL(TabResponsavelSetor.SCRIPT_RESPONSAVEL_SETOR);
        // TBL_LOCAL_SETOR
        db.execSQL(TabLocalSetor.SCRIPT_LOCAL_SETOR);
        // TBL_CENTRO_CUSTO
        db.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO);
        // TBL_FROTA_CL_USO_INICIAL
        db.execSQL(TabFrotaCLUsoInicial.SCRIPT_FROTA_CL_USO_INICIAL);
        // TBL_TIPO_TRANSFERENCIA
        db.execSQL(TabTipoTransferencia.SCRIPT_TIPO_TRANSFERENCIA);
        // Carga inicial
        this.insertTipoTransferencia(db, TabTipoTransferencia.C_TRANSF_CODI_ENVIO, TabTipoTransferencia.C_TRANSF_DESC_ENVIO);
        // Seeds the second transfer-type row right after its table is created. The version-7
        // upgrade step repeats this same pair of inserts, so fresh and upgraded databases hold the
        // same two codes.
        this.insertTipoTransferencia(db, TabTipoTransferencia.C_TRANSF_CODI_RECEBE, TabTipoTransferencia.C_TRANSF_DESC_RECEBE);
        // BD - Config Tela
        db.execSQL(TabConfigTela.SCRIPT_CONFIGTELA);
        // BD - Config Campo
        db.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);
        // AREA_ATUACAO
        db.execSQL(TabAreaAtuacao.SCRIPT_AREA_ATUACAO_INDEX);
        // AREA_FUNCIONARIO
        db.execSQL(TabAreaFuncionario.SCRIPT_AREA_FUNCIONARIO_INDEX);
        // BAIXA_CHECKLIST
        db.execSQL(TabBaixaChecklist.SCRIPT_BAIXA_CHECKLIST_INDEX);
        // BAIXA_CHECKLIST_ITEM
        db.execSQL(TabBaixaChecklistItem.SCRIPT_BAIXA_CHECKLIST_ITEM_INDEX);
        // CHECKLIST_CLOP
        db.execSQL(TabChecklistCLOP.SCRIPT_CHECKLIST_CLOP_INDEX);
        // CHECKLIST_TURNO
        db.execSQL(TabChecklistTurno.SCRIPT_CHECKLIST_TURNO_INDEX);
        // CLASSE_MECANICA
        db.execSQL(TabClasseMecanica.SCRIPT_CLASSE_MECANICA_INDEX);
        // EMPRESA
        db.execSQL(TabEmpresa.SCRIPT_EMPRESA_INDEX);
        // EQUIPAMENTO
        db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);
        // ESPECIE
        db.execSQL(TabEspecie.SCRIPT_ESPECIE_INDEX);
        // EVENTO
        db.execSQL(TabEvento.SCRIPT_EVENTO_INDEX);
        // FUNCIONARIO
        db.execSQL(TabFuncionario.SCRIPT_FUNCIONARIO_INDEX);
        // GRUPO
        db.execSQL(TabGrupo.SCRIPT_GRUPO_INDEX);
        // The indexes are created only after every table exists. Each index script here is also
        // re-run by the upgrade step that rebuilds its table.
        db.execSQL(TabGrupoPlanoChecklist.SCRIPT_GRUPO_PLANO_CHECKLIST_INDEX);
        // TBL_RESPONSAVEL
        db.execSQL(TabResponsavel.SCRIPT_RESPONSAVEL_INDEX);
        // TBL_RESPONSAVEL_SETOR
        db.execSQL(TabResponsavelSetor.SCRIPT_RESPONSAVEL_SETOR_INDEX);
        // TBL_LOCAL_SETOR
        db.execSQL(TabLocalSetor.SCRIPT_LOCAL_SETOR_INDEX);
        // ITEM_PLANO_CHECKLIST
        db.execSQL(TabItemPlanoChecklist.SCRIPT_ITEM_PLANO_CHECKLIST_INDEX);
        // TAB_OS
        db.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_1);
        // TAB_OS has three index scripts. All three are also re-run by the version-33 step after
        // it drops and recreates the table.
        db.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_2);
        // The third TAB_OS index. Keep this list in step with the version-33 block.
        db.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_3);
        // PLANO_CHECKLIST
        db.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_1);
        // PLANO_CHECKLIST has two indexes. Both are re-created in the version-4 and version-13
        // steps.
        db.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_2);
        // RESPOSTA
        db.execSQL(TabResposta.SCRIPT_RESPOSTA_INDEX);
        // TERCEIRO
        db.execSQL(TabTerceiro.SCRIPT_TERCEIRO_INDEX);
        // UNIDADE
        db.execSQL(TabUnidade.SCRIPT_UNIDADE_INDEX);
        // TURNO
        db.execSQL(TabTurno.SCRIPT_TURNO_INDEX);
        // BD - USUARIO
        db.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
        // USUARIO_SETOR
        db.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR_INDEX);
        // LOCAL
        db.execSQL(TabLocal.SCRIPT_LOCAL_INDEX);
        // CHECKLIST_RESPONSAVEL
        db.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL_INDEX);
        // TBL_CENTRO_CUSTO
        db.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO_INDEX_ID);
        // The second cost-centre index. The ID and code indexes are both re-created by the
        // version-35 step.
        db.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO_INDEX_CODIGO);
        // TBL_FROTA_CL_USO_INICIAL
        db.execSQL(TabFrotaCLUsoInicial.SCRIPT_FROTA_CL_USO_INICIAL_INDEX);

        // CONFIGURACAO_SERVIDOR
        db.execSQL("CREATE TABLE IF NOT EXISTS CONFIGURACAO_SERVIDOR ( "
                + " TIPO INTEGER(1),    "
                + " IMEI VARCHAR2(25),  "
                + " COLETOR INTEGER(5),    "
                + " UTILIZA_CERTIFICADO INTEGER(1),    "
                + " HOST VARCHAR2(40),  "
                + " PORTA INTEGER(10),   "
                + " SERVICO VARCHAR2(40),  "
                + " ABREOS VARCHAR2(1),   "
                + " OSINICIAL VARCHAR2(10),  "
                + " OSFINAL VARCHAR2(10),  "
                + " CODIMOPR INTEGER(5),    "
                + " PROXIMAOS VARCHAR2(10),  "
                + " FILIAL VARCHAR2(5),   "
                + " ESTOQUE VARCHAR2(5),   "
                + " DATA_CONTROLE_GRAVA VARCHAR2(10),  "
                + " HORA_CONTROLE_GRAVA VARCHAR2(10),  "
                + " DATA_CONTROLE_SINCRONISMO VARCHAR2(10),  "
                + " UTILIZA_CERTIFICADO_AUX INTEGER(1),    "
                + " UTILIZA_SERVICO_AUX INTEGER(1),    "
                + " HOST_AUX VARCHAR2(40),  "
                + " PORTA_AUX INTEGER(10),   "
                + " SERVICO_AUX VARCHAR2(40),  "
                + " UTILIZA_FICHA_APROVACAO_MN INTEGER(1),    "
                + " HASH_ID VARCHAR2(10),  "
                + " DATA_LIMITE_UTILIZACAO INTEGER(1),    "
                + " VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3),    "
                + " VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3),    "
                + " VERSAO_APP_WS VARCHAR2(20)    "
                + "); "
                + "");


        // Foto
        db.execSQL(DBFoto.SCRIPT_DB_FOTO);
        // DBChecklist
        db.execSQL(DBChecklist.SCRIPT_DB_CHECKLIST);
        // DBChecklistItem
        db.execSQL(DBChecklistItem.SCRIPT_DB_CHECKLIST_ITEM);
        // Assinatura
        db.execSQL(DBAssinatura.SCRIPT_DB_ASSINATURA);

    }

    // Executa quando atualiza o banco de dados
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Equal or lower target versions return at once, so a downgrade changes no schema and does
        // not set the full-sync preference below.
        if (newVersion <= oldVersion) {
            return;
        }

        // Forca um sincronismo completo apos atualizar o banco
        new AppPreferences(SismaCL.contexto).setForcarExecucaoSincronismo(true);

        // Version 2 adds the photo-related columns and then backfills them. update with a null
        // where clause touches every row, so all existing FOTO rows get ITEM = 0.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE FOTO ADD ITEM INTEGER");
            db.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD FOTO_1 VARCHAR2(50)");
            db.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD FOTO_2 VARCHAR2(50)");
            db.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD FOTO_3 VARCHAR2(50)");
            db.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD FOTO_4 VARCHAR2(50)");

            //Atualiza 0 para item
            ContentValues contentValues = new ContentValues();
            // Sets 0 as the ITEM value for every existing photo, because the ALTER above leaves
            // the new column empty on old rows.
            contentValues.put("ITEM", 0);
            // The null where clause and null arguments make this update apply to the whole FOTO
            // table.
            db.update("FOTO", contentValues, null, null);

            //Atualiza null para FOTO_1, FOTO_2, FOTO_3, FOTO4
            ContentValues contentValuesFotos = new ContentValues();
            // Writes NULL explicitly into all four photo slots of every existing checklist item.
            contentValuesFotos.putNull("FOTO_1");
            contentValuesFotos.putNull("FOTO_2");
            contentValuesFotos.putNull("FOTO_3");
            contentValuesFotos.putNull("FOTO_4");
            // This whole-table update runs right after the four ALTERs, so every checklist item
            // row ends with the four photo columns set to NULL.
            db.update("DB_CHECKLIST_ITEM", contentValuesFotos, null, null);
        }

        // This is the first of many configuration rebuild requests. When upgrading from version 2
        // straight to the latest, steps 3, 5, 8, 11 and later all call atualizarTabConfiguracao,
        // but only this first call drops and recreates CONFIGURACAO.
        if (oldVersion < 3) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Drops EQUIPAMENTO and PLANO_CHECKLIST and recreates them from their current scripts with
        // indexes, so any rows they held are discarded.
        if (oldVersion < 4) {
            // EQUIPAMENTO
            db.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);

            // PLANO_CHECKLIST
            db.execSQL("DROP TABLE IF EXISTS " + TabPlanoChecklist.TBL_PLANO_CHECKLIST);
            db.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST);
            db.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_1);
            db.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_2);

            // CHECKLIST_CLOP
            db.execSQL(TabChecklistCLOP.SCRIPT_CHECKLIST_CLOP);
            db.execSQL(TabChecklistCLOP.SCRIPT_CHECKLIST_CLOP_INDEX);
        }

        // Version 5 asks for another configuration rebuild, which is skipped if an earlier step in
        // this upgrade already did it. It also rebuilds EQUIPAMENTO again.
        if (oldVersion < 5) {
            //BD - Config
            atualizarTabConfiguracao(db);

            // EQUIPAMENTO
            db.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);
        }

        // Resets the signature fields on every DB_CHECKLIST row through
        // atualizaDBChecklistAssinatura.
        if (oldVersion < 6) {
            //DB_CHECKLIST - Assinatura
            this.atualizaDBChecklistAssinatura(db);
        }

        // Version 7 creates the transfer-type table and seeds the same two rows as onCreate.
        if (oldVersion < 7) {
            //Tipo transferencia
            db.execSQL(TabTipoTransferencia.SCRIPT_TIPO_TRANSFERENCIA);
            this.insertTipoTransferencia(db, TabTipoTransferencia.C_TRANSF_CODI_ENVIO, TabTipoTransferencia.C_TRANSF_DESC_ENVIO);
            this.insertTipoTransferencia(db, TabTipoTransferencia.C_TRANSF_CODI_RECEBE, TabTipoTransferencia.C_TRANSF_DESC_RECEBE);

            //DB_CHECKLIST - Campos para Transf.
            db.execSQL("ALTER TABLE DB_CHECKLIST ADD TIPO_TRANSF INTEGER(2)");
            // Backfills the new TIPO_TRANSF column on every checklist row.
            ContentValues updCheck = new ContentValues();
            // The string "0" goes into an INTEGER-declared column. SQLite's integer affinity
            // stores it as the number 0.
            updCheck.put("TIPO_TRANSF", "0");
            db.update("DB_CHECKLIST", updCheck, null, null);
        }

        // Version 8 asks for a configuration rebuild, which happens only if no earlier step in
        // this upgrade did it.
        if (oldVersion < 8) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 9 resets checklist signature fields again and rebuilds USUARIO_SETOR with its
        // index, discarding its rows.
        if (oldVersion < 9) {
            //DB_CHECKLIST - Assinatura
            this.atualizaDBChecklistAssinatura(db);

            // USUARIO_SETOR
            db.execSQL("DROP TABLE IF EXISTS " + TabUsuarioSetor.TBL_USUARIO_SETOR);
            db.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR);
            db.execSQL(TabUsuarioSetor.SCRIPT_USUARIO_SETOR_INDEX);
        }

        // Version 10 rebuilds EQUIPAMENTO, then adds the four measurement columns one by one. Each
        // is added only when verificaColunaExistente reports it absent, because SQLite rejects
        // ALTER TABLE ADD for a column name that already exists.
        if (oldVersion < 10) {
            // EQUIPAMENTO
            db.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);

            //Tabela DB_CHECKLIST - Medicao 1 e Medicao 2
            if (!this.verificaColunaExistente(db, "DB_CHECKLIST", "MEDICAO1"))
                db.execSQL("ALTER TABLE DB_CHECKLIST ADD MEDICAO1 VARCHAR2(10)");
            // Same existence guard for the second measurement column.
            if (!this.verificaColunaExistente(db, "DB_CHECKLIST", "MEDICAO2"))
                db.execSQL("ALTER TABLE DB_CHECKLIST ADD MEDICAO2 VARCHAR2(10)");
            // Same guard for the first measurement-type column.
            if (!this.verificaColunaExistente(db, "DB_CHECKLIST", "TIPOMEDICAO1"))
                db.execSQL("ALTER TABLE DB_CHECKLIST ADD TIPOMEDICAO1 VARCHAR2(10)");
            // Same guard for the second measurement-type column.
            if (!this.verificaColunaExistente(db, "DB_CHECKLIST", "TIPOMEDICAO2"))
                db.execSQL("ALTER TABLE DB_CHECKLIST ADD TIPOMEDICAO2 VARCHAR2(10)");
        }

        // Version 11 asks for another configuration rebuild, subject to the once-per-instance
        // flag.
        if (oldVersion < 11) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 12 adds FILIAL to two configuration tables when it is missing.
        if (oldVersion < 12) {
            // Filial na CONFIGURACAO_IMEI
            if (!this.verificaColunaExistente(db, TabConfigIMEI.TBL_CONFIGURACAO_IMEI, TabConfigIMEI.FLD_FILIAL)) {
                // Runs the ADD COLUMN script defined by TabConfigIMEI, so the column definition
                // lives with that table's other scripts.
                db.execSQL(TabConfigIMEI.SCRIPT_TAB_CONFIGURACAO_IMEI_ADD_COLUMN_FILIAL);
            }

            //Atualiza 0 para filial
            ContentValues contentValuesImei = new ContentValues();
            contentValuesImei.put(TabConfigIMEI.FLD_FILIAL, "0");
            // This update is outside the existence check, so FILIAL becomes "0" on every IMEI row
            // even when the column was already there.
            db.update(TabConfigIMEI.TBL_CONFIGURACAO_IMEI, contentValuesImei, null, null);

            // Filial CONFIGURACAO_SERVIDOR
            if (!this.verificaColunaExistente(db, "CONFIGURACAO_SERVIDOR", "FILIAL")) {
                // Uses an inline ALTER because CONFIGURACAO_SERVIDOR is defined inline in onCreate
                // rather than in a table class.
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD FILIAL VARCHAR2(5)");
            }
            ContentValues contentValuesServidor = new ContentValues();
            contentValuesServidor.put("FILIAL", "0");
            // Like the IMEI table, every server-configuration row gets FILIAL "0", including rows
            // where the column already existed.
            db.update("CONFIGURACAO_SERVIDOR", contentValuesServidor, null, null);
        }

        // Version 13 drops and rebuilds TBL_LOCAL, TBL_CL_RESPONSAVEL and PLANO_CHECKLIST, then
        // adds the location and responsible-employee columns to DB_CHECKLIST when they are absent.
        if (oldVersion < 13) {
            //TBL_LOCAL
            db.execSQL("DROP TABLE IF EXISTS TBL_LOCAL");
            db.execSQL(TabLocal.SCRIPT_LOCAL);
            db.execSQL(TabLocal.SCRIPT_LOCAL_INDEX);

            //CHECKLIST_RESPONSAVEL
            db.execSQL("DROP TABLE IF EXISTS TBL_CL_RESPONSAVEL");
            db.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL);
            db.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL_INDEX);

            // PLANO_CHECKLIST
            db.execSQL("DROP TABLE IF EXISTS " + TabPlanoChecklist.TBL_PLANO_CHECKLIST);
            db.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST);
            db.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_1);
            db.execSQL(TabPlanoChecklist.SCRIPT_PLANO_CHECKLIST_INDEX_2);

            //DB_CHECKLIST - Campos de Local e Responsavel
            if (!this.verificaColunaExistente(db, "DB_CHECKLIST", "CODILOCA"))
                db.execSQL("ALTER TABLE DB_CHECKLIST ADD CODILOCA INTEGER(5)");
            // Same guard pattern for the responsible-employee column.
            if (!this.verificaColunaExistente(db, "DB_CHECKLIST", "CODIFUNC_RESP"))
                db.execSQL("ALTER TABLE DB_CHECKLIST ADD CODIFUNC_RESP VARCHAR2(10)");
        }

        // Version 14 rebuilds the three responsible-person tables, checklist-responsible,
        // responsible and responsible-by-sector, each with its index.
        if (oldVersion < 14) {
            //CHECKLIST_RESPONSAVEL
            db.execSQL("DROP TABLE IF EXISTS TBL_CL_RESPONSAVEL");
            db.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL);
            db.execSQL(TabChecklistResponsavel.SCRIPT_CL_RESPONSAVEL_INDEX);

            //TBL_RESPONSAVEL
            db.execSQL("DROP TABLE IF EXISTS TBL_RESPONSAVEL");
            db.execSQL(TabResponsavel.SCRIPT_RESPONSAVEL);
            db.execSQL(TabResponsavel.SCRIPT_RESPONSAVEL_INDEX);

            //TBL_RESPONSAVEL_SETOR
            db.execSQL("DROP TABLE IF EXISTS TBL_RESPONSAVEL_SETOR");
            db.execSQL(TabResponsavelSetor.SCRIPT_RESPONSAVEL_SETOR);
            db.execSQL(TabResponsavelSetor.SCRIPT_RESPONSAVEL_SETOR_INDEX);
        }

        // Version 15 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 15) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 16 drops and rebuilds TBL_LOCAL_SETOR with its index.
        if (oldVersion < 16) {
            //TBL_LOCAL_SETOR
            db.execSQL("DROP TABLE IF EXISTS TBL_LOCAL_SETOR");
            db.execSQL(TabLocalSetor.SCRIPT_LOCAL_SETOR);
            db.execSQL(TabLocalSetor.SCRIPT_LOCAL_SETOR_INDEX);
        }

        // Version 17 gives the device a numeric identifier derived from a random UUID.
        if (oldVersion < 17) {
            //Identificador unico (guid) de dados do aparelho.
            int intGuid = UUID.randomUUID().hashCode();
            // A negative hash is turned positive. For example, a hashCode of -12345 is stored as
            // "12345". An int has at most 10 digits, which fits the VARCHAR2(10) column.
            if (intGuid < 0)
                intGuid = Math.abs(intGuid);

            //Atualiza
            if (!this.verificaColunaExistente(db, "CONFIGURACAO_SERVIDOR", "HASH_ID"))
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD HASH_ID VARCHAR2(10)");

            // The same identifier is written to every row of CONFIGURACAO_SERVIDOR.
            ContentValues contentValuesGuid = new ContentValues();
            contentValuesGuid.put("HASH_ID", Integer.toString(intGuid));
            db.update("CONFIGURACAO_SERVIDOR", contentValuesGuid, null, null);
        }

        // Version 18 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 18) {
            atualizarTabConfiguracao(db);
        }

        // Version 19 adds the main and auxiliary certificate flags when they are missing.
        if (oldVersion < 19) {
            if (!this.verificaColunaExistente(db, "CONFIGURACAO_SERVIDOR", "UTILIZA_CERTIFICADO"))
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO INTEGER(1)");

            if (!this.verificaColunaExistente(db, "CONFIGURACAO_SERVIDOR", "UTILIZA_CERTIFICADO_AUX"))
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD UTILIZA_CERTIFICADO_AUX INTEGER(1)");

            // Sets both certificate flags to 0 on every row, whether or not the column was just
            // added.
            ContentValues contentValuesCertificado = new ContentValues();
            contentValuesCertificado.put("UTILIZA_CERTIFICADO", 0);
            contentValuesCertificado.put("UTILIZA_CERTIFICADO_AUX", 0);
            db.update("CONFIGURACAO_SERVIDOR", contentValuesCertificado, null, null);
        }

        // Version 20 drops and recreates the field-configuration table. It has no index script
        // here, unlike the other rebuilt tables.
        if (oldVersion < 20) {
            //TBL_CONFIGCAMPO
            db.execSQL("DROP TABLE IF EXISTS " + TabConfigCampo.TBL_CONFIGCAMPO);
            db.execSQL(TabConfigCampo.SCRIPT_CONFIGCAMPO);
        }

        // Version 21 asks for a configuration rebuild and drops and rebuilds EQUIPAMENTO again.
        if (oldVersion < 21) {
            //BD - Config
            atualizarTabConfiguracao(db);

            // EQUIPAMENTO
            db.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);
        }

        // Version 22 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 22) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 23 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 23) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 24 creates the signature table and adds the three signature columns to
        // DB_CHECKLIST when they are absent. It then resets them on every row.
        if (oldVersion < 24) {
            //BD - Config
            atualizarTabConfiguracao(db);

            //Assinatura
            db.execSQL(DBAssinatura.SCRIPT_DB_ASSINATURA);

            //DB_CHECKLIST
            if (!this.verificaColunaExistente(db, "DB_CHECKLIST", "UTILIZA_ASS"))
                db.execSQL("ALTER TABLE DB_CHECKLIST ADD UTILIZA_ASS INTEGER(1)");
            // Same existence guard for the signed-status column.
            if (!this.verificaColunaExistente(db, "DB_CHECKLIST", "ASSINOU"))
                db.execSQL("ALTER TABLE DB_CHECKLIST ADD ASSINOU INTEGER(1)");
            // Same existence guard for the signature-file column.
            if (!this.verificaColunaExistente(db, "DB_CHECKLIST", "ASSINATURA"))
                db.execSQL("ALTER TABLE DB_CHECKLIST ADD ASSINATURA VARCHAR2(50)");

            // Runs only after all three columns are guaranteed to exist, because the reset writes
            // to each of them.
            this.atualizaDBChecklistAssinatura(db);
        }

        // Version 25 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 25) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 26 drops and rebuilds ITEM_PLANO_CHECKLIST with its index.
        if (oldVersion < 26) {
            // ITEM_PLANO_CHECKLIST
            db.execSQL("DROP TABLE IF EXISTS " + TabItemPlanoChecklist.TBL_ITEM_PLANO_CHECKLIST);
            db.execSQL(TabItemPlanoChecklist.SCRIPT_ITEM_PLANO_CHECKLIST);
            // Re-creates the index that onCreate builds for this table.
            db.execSQL(TabItemPlanoChecklist.SCRIPT_ITEM_PLANO_CHECKLIST_INDEX);
        }

        // Version 27 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 27) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 28 adds the usage-limit and web-service-version columns to
        // CONFIGURACAO_SERVIDOR, each only when it is absent.
        if (oldVersion < 28) {

            // Each guard is independent, so a table that has only some of these four columns gets
            // only the missing ones.
            if (!this.verificaColunaExistente(db, "CONFIGURACAO_SERVIDOR", "DATA_LIMITE_UTILIZACAO"))
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD DATA_LIMITE_UTILIZACAO INTEGER(1)");

            // Same guard for the current access-limit version.
            if (!this.verificaColunaExistente(db, "CONFIGURACAO_SERVIDOR", "VERSAO_LIMITE_ACESSO_ATUAL"))
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_ATUAL INTEGER(3)");

            // Same guard for the total access-limit version.
            if (!this.verificaColunaExistente(db, "CONFIGURACAO_SERVIDOR", "VERSAO_LIMITE_ACESSO_TOTAL"))
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_LIMITE_ACESSO_TOTAL INTEGER(3)");

            // Same guard for the web-service app version.
            if (!this.verificaColunaExistente(db, "CONFIGURACAO_SERVIDOR", "VERSAO_APP_WS"))
                db.execSQL("ALTER TABLE CONFIGURACAO_SERVIDOR ADD VERSAO_APP_WS VARCHAR2(20)");

            // Writes starting values for the four limit fields on every row, after all the ALTERs
            // have run.
            ContentValues contentValuesLimite = new ContentValues();
            contentValuesLimite.put("DATA_LIMITE_UTILIZACAO", "");
            contentValuesLimite.put("VERSAO_LIMITE_ACESSO_ATUAL", "0");
            contentValuesLimite.put("VERSAO_LIMITE_ACESSO_TOTAL", "0");
            contentValuesLimite.put("VERSAO_APP_WS", "");
            // This update applies to the whole table and overwrites any values already stored in
            // these four columns.
            db.update("CONFIGURACAO_SERVIDOR", contentValuesLimite, null, null);
        }

        // Version 29 drops and rebuilds USUARIO with its index, discarding its rows.
        if (oldVersion < 29) {
            // Atualiza tabela USUARIO
            db.execSQL("DROP TABLE IF EXISTS " + TabUsuario.TBL_USUARIO);
            db.execSQL(TabUsuario.SCRIPT_USUARIO);
            db.execSQL(TabUsuario.SCRIPT_USUARIO_INDEX);
        }

        // Version 30 rebuilds BAIXA_CHECKLIST_ITEM and adds the two posting columns to
        // DB_CHECKLIST_ITEM.
        if (oldVersion < 30) {

            // Atualiza tabela BAIXA_CHECKLIST_ITEM
            db.execSQL("DROP TABLE IF EXISTS " + TabBaixaChecklistItem.TBL_BAIXA_CHECKLIST_ITEM);
            // Recreates the table from its current script right after the drop.
            db.execSQL(TabBaixaChecklistItem.SCRIPT_BAIXA_CHECKLIST_ITEM);
            db.execSQL(TabBaixaChecklistItem.SCRIPT_BAIXA_CHECKLIST_ITEM_INDEX);

            // Unlike later steps, these two ALTERs have no existence check.
            db.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD TIPO_APONTAMENTO INTEGER(1)");
            db.execSQL("ALTER TABLE DB_CHECKLIST_ITEM ADD STATUS_APONTAMENTO INTEGER(1)");
            // Backfills every checklist item as a normal-type posting with status -1.
            ContentValues contentValuesStatus = new ContentValues();
            // Uses the constant from DBChecklistItem, so the backfilled value matches what that
            // class compares against.
            contentValuesStatus.put("TIPO_APONTAMENTO", DBChecklistItem.TIPO_APONTAMENTO_NORMAL);
            contentValuesStatus.put("STATUS_APONTAMENTO", -1);
            db.update("DB_CHECKLIST_ITEM", contentValuesStatus, null, null);
        }

        // Version 31 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 31) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 32 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 32) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 33 drops and rebuilds EQUIPAMENTO and TAB_OS. TAB_OS gets all three of its
        // indexes back, in the same order as onCreate.
        if (oldVersion < 33) {
            // EQUIPAMENTO
            db.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);

            // TAB_OS
            db.execSQL("DROP TABLE IF EXISTS " + TabOS.TBL_OS);
            // Recreates TAB_OS immediately after the drop so the index scripts that follow have a
            // table to attach to.
            db.execSQL(TabOS.SCRIPT_TAB_OS);
            db.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_1);
            db.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_2);
            db.execSQL(TabOS.SCRIPT_TAB_OS_INDEX_3);
        }

        // Version 34 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 34) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 35 rebuilds the cost-centre table with both indexes and rebuilds EQUIPAMENTO
        // again.
        if (oldVersion < 35) {
            // CENTRO_CUSTO
            db.execSQL("DROP TABLE IF EXISTS CENTRO_CUSTO");
            // Recreates the cost-centre table from TabCentroCusto's current script.
            db.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO);
            db.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO_INDEX_ID);
            db.execSQL(TabCentroCusto.SCRIPT_CENTRO_CUSTO_INDEX_CODIGO);

            // EQUIPAMENTO
            db.execSQL("DROP TABLE IF EXISTS " + TabEquipamento.TBL_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO);
            db.execSQL(TabEquipamento.SCRIPT_EQUIPAMENTO_INDEX);
        }

        // Version 37 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 37) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 38 asks for a configuration rebuild and also drops and rebuilds
        // TBL_FROTA_CL_USO_INICIAL with its index.
        if (oldVersion < 38) {
            //BD - Config
            atualizarTabConfiguracao(db);

            //  TBL_FROTA_CL_USO_INICIAL
            db.execSQL("DROP TABLE IF EXISTS TBL_FROTA_CL_USO_INICIAL");
            db.execSQL(TabFrotaCLUsoInicial.SCRIPT_FROTA_CL_USO_INICIAL);
            db.execSQL(TabFrotaCLUsoInicial.SCRIPT_FROTA_CL_USO_INICIAL_INDEX);
        }

        // Version 39 adds the GPS configuration JSON column to the IMEI table only when it is
        // absent. No backfill update follows.
        if (oldVersion < 39) {
            if (!this.verificaColunaExistente(db, TabConfigIMEI.TBL_CONFIGURACAO_IMEI, TabConfigIMEI.FLD_JSON_CONFIG_GPS)) {
                db.execSQL(TabConfigIMEI.SCRIPT_TAB_CONFIGURACAO_IMEI_ADD_COLUMN_JSON_CONFIG_GPS);
            }
        }

        if (oldVersion < 40) {
            executaMigracaoNomeServicoBracell(db);
        }

        if (oldVersion < 41) {
            executaMigracaoServicoSaoFrancisco(db);
        }

        // Version 42 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 42) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 43 asks for a configuration rebuild, subject to the flag.
        if (oldVersion < 43) {
            //BD - Config
            atualizarTabConfiguracao(db);
        }

        // Version 44 drops and rebuilds GRUPO_PLANO_CHECKLIST with its index.
        if (oldVersion < 44) {
            // GRUPO_PLANO_CHECKLIST
            db.execSQL("DROP TABLE IF EXISTS GRUPO_PLANO_CHECKLIST");
            db.execSQL(TabGrupoPlanoChecklist.SCRIPT_GRUPO_PLANO_CHECKLIST);
            db.execSQL(TabGrupoPlanoChecklist.SCRIPT_GRUPO_PLANO_CHECKLIST_INDEX);
        }
    }

    /**
     * Drops CONFIGURACAO and recreates it from its current script, so every row it held is lost.
     * The flag makes the rebuild happen at most once per instance. An upgrade that passes ten
     * steps requesting it still rebuilds once, and that single rebuild already uses the newest
     * script.
     */
    private void atualizarTabConfiguracao(SQLiteDatabase db) {
        // Checked before dropping, so a second call in the same instance does nothing at all.
        if (!this.atualizouTabelaConfiguracao) {
            // CONFIGURACAO
            db.execSQL("DROP TABLE IF EXISTS CONFIGURACAO");
            db.execSQL(TabConfiguracao.SCRIPT_CONFIGURACAO);
            // Set only after both statements succeed. If either throws, the flag stays false and a
            // later call tries again.
            this.atualizouTabelaConfiguracao = true;
        }
    }

    public boolean verificaColunaExistente(SQLiteDatabase db, String nomeTabela, String nomeColuna) {
        Cursor cursorVerificaColuna = db.rawQuery("PRAGMA table_info(" + nomeTabela + ")", null);
        if (cursorVerificaColuna != null) {

            // Scans the columns in table order and stops at the first match.
            while (cursorVerificaColuna.moveToNext()) {
                String loopNomeColuna = cursorVerificaColuna.getString(cursorVerificaColuna.getColumnIndex("name"));
                if (loopNomeColuna.equals(nomeColuna)) {
                    // The cursor is closed before the early return, as well as after the loop, so
                    // neither path leaves it open.
                    cursorVerificaColuna.close();
                    return true;
                }
            }
            cursorVerificaColuna.close();
        }
        // Also reached when rawQuery returns null or no column matches.
        return false;
    }

    /**
     * Inserts one transfer type with the given code and description. The result of db.insert is
     * not checked. Android's insert returns -1 instead of throwing when the row is rejected, so a
     * failed seed passes silently.
     */
    private void insertTipoTransferencia(SQLiteDatabase db, String codigo, String descricao) {
        ContentValues values = new ContentValues();
        values.put(TabTipoTransferencia.FLD_CODIGO, codigo);
        values.put(TabTipoTransferencia.FLD_DESCRICAO, descricao);

        db.insert(TabTipoTransferencia.TBL_TIPO_TRANSFERENCIA, null, values);
    }

    /**
     * Resets the signature state of every DB_CHECKLIST row. UTILIZA_ASS becomes 0, ASSINOU becomes
     * DBChecklist.AGUARDANDO_ASS and ASSINATURA becomes NULL. It is called from the version 6, 9
     * and 24 steps. It writes all three columns at once, so they must all exist in the table when
     * it runs.
     */
    private void atualizaDBChecklistAssinatura(SQLiteDatabase db) {
        ContentValues contentyValues = new ContentValues();
        contentyValues.put("UTILIZA_ASS", 0);
        contentyValues.put("ASSINOU", DBChecklist.AGUARDANDO_ASS);
        contentyValues.putNull("ASSINATURA");
        db.update("DB_CHECKLIST", contentyValues, null, null);
    }

    private void executaMigracaoNomeServicoBracell(SQLiteDatabase db) {
    }

    private void executaMigracaoServicoSaoFrancisco(SQLiteDatabase db) {
    }
}
