/*
 * Supplies the checklist module's side of online sync: which data a sync downloads, which table
 * object handles each service code, which local records are sent, and how their send or validation
 * status is written back. A sync option label, picked by index from a string array, becomes an
 * ordered list of integer service codes in arrayDadosSincronizar. The other methods answer
 * per-code questions about that list: recuperaTabela, getDescricaoSincronismo,
 * recuperaIdentificadorTela and getMetodoSincronismo. The literal codes 27, 28, 36, 1000 and 1001
 * must be handled the same way in each of those switches. Outgoing data is grouped into up to four
 * transmission forms, and results come back keyed by a node code.
 */
package br.com.selsaren.CL.online;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.SismaCL;
import br.com.selsaren.CL.Versao;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabAreaFuncionario;
import br.com.selsaren.CL.table.TabBaixaChecklist;
import br.com.selsaren.CL.table.TabCentroCusto;
import br.com.selsaren.CL.table.TabChecklistCLOP;
import br.com.selsaren.CL.table.TabChecklistResponsavel;
import br.com.selsaren.CL.table.TabChecklistTurno;
import br.com.selsaren.CL.table.TabClasseMecanica;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabDescricao;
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
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabResponsavel;
import br.com.selsaren.CL.table.TabResponsavelSetor;
import br.com.selsaren.CL.table.TabResposta;
import br.com.selsaren.CL.table.TabTerceiro;
import br.com.selsaren.CL.table.TabTurno;
import br.com.selsaren.CL.table.TabUnidade;
import br.com.selsaren.CL.table.TabUsuario;
import br.com.selsaren.CL.table.TabUsuarioSetor;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.ConfiguracaoOnlineUtil;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.online.ExecutaTransmissao;
import br.com.selsaren.online.FichaTransmissao;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigIMEI;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.table.Tabela;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Suppresses warnings for the raw Parcelable.Creator used below.
 */
@SuppressWarnings("rawtypes")
public class ConfiguracaoOnlineCL extends ConfiguracaoOnlineUtil implements ConfiguracaoOnline {



    /**
     * Rebuilds instances through the private Parcel constructor, which restores state with the
     * superclass's readParcel rather than running setIDSincronismo.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ConfiguracaoOnlineCL createFromParcel(Parcel source) {
            return new ConfiguracaoOnlineCL(source);
        }

        public ConfiguracaoOnlineCL[] newArray(int size) {
            return new ConfiguracaoOnlineCL[size];
        }
    };

    /**
     * Builds the service list right away: setIDSincronismo looks up the option label at index
     * IDSincronismo, so the index must be inside R.array.id_opcoes_sincronismo or the lookup
     * throws.
     */
    public ConfiguracaoOnlineCL(Context context, long IDSincronismo) {
        setIDSincronismo(context, IDSincronismo);
    }

    public ConfiguracaoOnlineCL() {
        // Relies on SismaCL.contexto being set before this runs; index 0 selects the first sync
        // option in the array.
        this(SismaCL.contexto, 0);
    }

    @Override
    public String getVersaoModulo() {
        return Versao.getVersao();
    }

    @Override
    public String getLabelVersaoModulo(Context context) {
        return Versao.getLabelVersao(context);
    }


    @Override
    public int getQuantidadeSinc() {
        // Counts the codes queued by the last configuraArraySincronismo call, including the fixed
        // 1001 and CONFIGURACAO entries (or just 1000 for an IMEI sync).
        return arrayDadosSincronizar.size();
    }

    @Override
    public void configuraSincronismoConfiguracaoIMEI(GUIDConfig guidConfig) {
        // The GUID config is stored first and then the list is rebuilt with only the IMEI lookup.
        this.guidConfig = guidConfig;
        configuraArraySincronismo("IMEI");
    }

    @Override
    public void configuraArraySincronismo(String label) {
        //inicializa sincronismo completo
        setSincronismoCompleto(false);

        // Each call replaces the list, so codes never accumulate across calls.
        arrayDadosSincronizar = new ArrayList<>();

        // The label is compared ignoring case; an IMEI sync queues only code 1000 and returns
        // before the reflective lookup, so the flag stays false.
        if (label.equalsIgnoreCase("IMEI")) {
            arrayDadosSincronizar.add(1000); //consulta config IMEI

            return;
        }

        int tipo = -1;
        try {
            // The label is used as the field name of a string resource; getInt reads that field's
            // static int id, and the argument passed to it is ignored for a static field.
            Field field = R.string.class.getDeclaredField(label);
            tipo = field.getInt(field);
        } catch (Exception e) {
            // An unknown label leaves tipo at -1, so neither branch below matches and only 1001
            // and CONFIGURACAO are queued.
            e.printStackTrace();
        }

        // Every non-IMEI sync starts with these two codes, in this order, ahead of any branch
        // entries.
        arrayDadosSincronizar.add(1001); //sempre atualiza a tabela DBCONFIGURACAO
        arrayDadosSincronizar.add(Global.CONFIGURACAO); //configuracao

        // Example: a label naming sync_usuario yields [1001, CONFIGURACAO, USUARIO,
        // USUARIO_SETOR], and the flag stays false; sync_completo appends all the entries below,
        // in the order listed.
        if (tipo == R.string.sync_completo) {
            //seta sincronismo completo para true
            setSincronismoCompleto(true);

            arrayDadosSincronizar.add(Global.EMPRESA); //empresa
            arrayDadosSincronizar.add(Global.USUARIO); //usuario
            arrayDadosSincronizar.add(Global.USUARIO_SETOR); //usuario setor
            arrayDadosSincronizar.add(Global.EVENTO); //evento
            arrayDadosSincronizar.add(Global.AREA_ATUACAO); //area atuacao
            arrayDadosSincronizar.add(Global.CLASSE_MECANICA); //classe mecanica

            arrayDadosSincronizar.add(Global.UNIDADE); //unidade
            arrayDadosSincronizar.add(Global.ESPECIE); //especie
            arrayDadosSincronizar.add(Global.TERCEIRO); //terceiro
            arrayDadosSincronizar.add(Global.FROTA_PROPRIA); //equipamento
            arrayDadosSincronizar.add(Global.FROTA_TERCEIRO); //equipamento terceiro
            arrayDadosSincronizar.add(Global.FROTA_CUSTO); //equipamento custo
            arrayDadosSincronizar.add(Global.FROTA_PROPRIA_DESC); //descricao
            arrayDadosSincronizar.add(Global.FROTA_TERCEIRO_DESC); //descricao terceiro
            arrayDadosSincronizar.add(Global.FROTA_CUSTO_DESC); //descricao custo

            arrayDadosSincronizar.add(Global.PLANO_CHECKLIST); //plano checklist
            arrayDadosSincronizar.add(Global.ITEM_PLANO_CHECKLIST); //item plano checklist
            arrayDadosSincronizar.add(Global.CONFIGTELACHEC); //config tela checklist
            arrayDadosSincronizar.add(Global.CONFIGCAMPOCHEC); //config campo checklist
            arrayDadosSincronizar.add(Global.FUNCIONARIO); //funcionario
            arrayDadosSincronizar.add(Global.AREA_FUNCIONARIO); //area funcionario
            arrayDadosSincronizar.add(Global.RESPOSTA); //resposta
            arrayDadosSincronizar.add(Global.TURNO); //turno
            arrayDadosSincronizar.add(Global.CHECKLIST_TURNO); //checklist turno
            arrayDadosSincronizar.add(Global.GRUPO); //grupo
            // Literal codes; 27, 28 and 36 below must match the literal cases in recuperaTabela,
            // recuperaIdentificadorTela and getDescricaoSincronismo.
            arrayDadosSincronizar.add(27); //config tela micro coleta
            arrayDadosSincronizar.add(28); //config campo micro coleta
            arrayDadosSincronizar.add(Global.GRUPO_PLANO_CHECKLIST); //grupo plano checklist
            arrayDadosSincronizar.add(Global.CHECKLIST_CLASSE_OPERACIONAL); //checklist classe operacional

            arrayDadosSincronizar.add(Global.LOCAL); //local
            arrayDadosSincronizar.add(Global.CHECKLIST_RESPONSAVEL); //checklist responsavel
            arrayDadosSincronizar.add(Global.RESPONSAVEL); //responsavel
            arrayDadosSincronizar.add(Global.RESPONSAVEL_SETOR); //responsavel setor
            arrayDadosSincronizar.add(Global.LOCAL_SETOR); //local setor
            arrayDadosSincronizar.add(36); //baixa checklist
            arrayDadosSincronizar.add(Global.CENTRO_CUSTO); //centro custo

            arrayDadosSincronizar.add(Global.FROTA_CL_USO_INICIAL); //frota x checklist uso inicial
        } else if (tipo == R.string.sync_usuario) {
            arrayDadosSincronizar.add(Global.USUARIO); //usuario
            arrayDadosSincronizar.add(Global.USUARIO_SETOR); //usuario setor
        }

    }

    @Override
    public int getSincronismo(int item) {
        return super.getSincronismo(item);
    }

    @Override
    public Vector<?> configuraSincronismo(String informacaoSincronismo) {
        // Collector number and IMEI are read again from the local configuration on every call; the
        // 1 and 9 match getSistema and getModulo.
        DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_CL());

        return super.configuraSincronismo(1, 9, informacaoSincronismo, dbConfiguracao.getNumeroColetor(), dbConfiguracao.getIMEI(), Versao.getVersao());
    }

    @Override
    public Vector<?> configuraSincronismo(String informacaoSincronismo, ArrayList<String> arrayIdentificacao) {
        DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_CL());

        // Same as the single-argument form, but also passes the identification list to the
        // superclass.
        return super.configuraSincronismo(1, 9, informacaoSincronismo, dbConfiguracao.getNumeroColetor(), dbConfiguracao.getIMEI(), Versao.getVersao(), arrayIdentificacao);
    }

    @Override
    public Vector<?> configuraSincronismoIMEI(Context context) {
        DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_CL());
        DadosConfiguracao config = dbConfiguracao.getConfiguracao();
        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException is thrown.
        return super.configuraSincronismoIMEI((Activity) context, config,1, 9);
    }

    @Override
    public String recuperaIdentificadorTela(int tipo) {

        // Only the screen and field config codes have a screen id: the checklist codes map to
        // ID_TELA_CHECKLIST, 27 and 28 map to the default checklist screen, and any other code
        // yields null.
        if (tipo == Global.CONFIGTELACHEC || tipo == Global.CONFIGCAMPOCHEC) {
            return String.valueOf(Global.ID_TELA_CHECKLIST);
        } else if (tipo == 27 || tipo == 28) {
            return String.valueOf(Global.ID_TELA_CHECKLIST_DEFAULT);
        }

        return null;
    }

    @Override
    public Tabela recuperaTabela(int tipo) {
        // Creates a new table handler per call. Several codes share a class and differ only by the
        // sync type set on it. The three FROTA codes all use TabEquipamento, and the three _DESC
        // codes all use TabDescricao. Codes 27 and 28 reuse the classes for CONFIGTELACHEC and
        // CONFIGCAMPOCHEC. Any code not listed falls through to null.
        switch (tipo) {
            case Global.CONFIGURACAO:
                return new TabConfiguracao();

            case Global.USUARIO:
                return new TabUsuario();

            case Global.EMPRESA:
                return new TabEmpresa();

            case Global.EVENTO:
                return new TabEvento();

            case Global.AREA_ATUACAO:
                return new TabAreaAtuacao();

            case Global.CLASSE_MECANICA:
                return new TabClasseMecanica();

            case Global.PLANO_CHECKLIST:
                return new TabPlanoChecklist();

            case Global.ITEM_PLANO_CHECKLIST:
                return new TabItemPlanoChecklist();

            case Global.UNIDADE:
                return new TabUnidade();

            case Global.ESPECIE:
                return new TabEspecie();

            case Global.TERCEIRO:
                return new TabTerceiro();

            case Global.FROTA_PROPRIA:
                TabEquipamento tabEquipamento = new TabEquipamento();
                tabEquipamento.setTipoSincronismo(Global.C_FROTA_PROPRIA);
                return tabEquipamento;

            case Global.FROTA_TERCEIRO:
                tabEquipamento = new TabEquipamento();
                tabEquipamento.setTipoSincronismo(Global.C_FROTA_TERCEIRO);
                return tabEquipamento;

            case Global.FROTA_CUSTO:
                tabEquipamento = new TabEquipamento();
                tabEquipamento.setTipoSincronismo(Global.C_FROTA_CUSTO);
                return tabEquipamento;

            case Global.FROTA_PROPRIA_DESC:
                TabDescricao tabDescricao = new TabDescricao();
                tabDescricao.setTipoSincronismo(Global.C_FROTA_PROPRIA);
                return tabDescricao;

            case Global.FROTA_TERCEIRO_DESC:
                tabDescricao = new TabDescricao();
                tabDescricao.setTipoSincronismo(Global.C_FROTA_TERCEIRO);
                return tabDescricao;

            case Global.FROTA_CUSTO_DESC:
                tabDescricao = new TabDescricao();
                tabDescricao.setTipoSincronismo(Global.C_FROTA_CUSTO);
                return tabDescricao;

            case Global.CONFIGTELACHEC:
                return new TabConfigTela(new DBSqlDDL_CL());

            case Global.CONFIGCAMPOCHEC:
                return new TabConfigCampo(new DBSqlDDL_CL());

            case 27:
                return new TabConfigTela(new DBSqlDDL_CL());

            case 28:
                return new TabConfigCampo(new DBSqlDDL_CL());

            case Global.FUNCIONARIO:
                return new TabFuncionario();

            case Global.AREA_FUNCIONARIO:
                return new TabAreaFuncionario();

            case Global.RESPOSTA:
                return new TabResposta();

            case Global.TURNO:
                return new TabTurno();

            case Global.CHECKLIST_TURNO:
                return new TabChecklistTurno();

            case Global.GRUPO:
                return new TabGrupo();

            case Global.GRUPO_PLANO_CHECKLIST:
                return new TabGrupoPlanoChecklist();

            case Global.CHECKLIST_CLASSE_OPERACIONAL:
                return new TabChecklistCLOP();

            case Global.USUARIO_SETOR:
                return new TabUsuarioSetor();

            case Global.LOCAL:
                return new TabLocal();

            case Global.CHECKLIST_RESPONSAVEL:
                return new TabChecklistResponsavel();

            case Global.RESPONSAVEL_SETOR:
                return new TabResponsavelSetor();

            case Global.RESPONSAVEL:
                return new TabResponsavel();

            case Global.LOCAL_SETOR:
                return new TabLocalSetor();

            case 36:
                TabBaixaChecklist tabBaixaChecklist = new TabBaixaChecklist();
                // Code 36 is the only case that configures TabBaixaChecklist, here with its
                // C_TIPO_CONSULTA_ANTERIOR query type.
                tabBaixaChecklist.setTipoSincronismo(TabBaixaChecklist.C_TIPO_CONSULTA_ANTERIOR);
                return tabBaixaChecklist;

            case Global.CENTRO_CUSTO:
                return new TabCentroCusto();

            case Global.FROTA_CL_USO_INICIAL:
                return new TabFrotaCLUsoInicial();

            // 1000 and 1001 build the same IMEI table; only 1001 is flagged to also update the
            // DBCONFIGURACAO table.
            case 1000:
                return new TabConfigIMEI(new DBSqlDDL_CL());

            case 1001:
                TabConfigIMEI imei = new TabConfigIMEI(new DBSqlDDL_CL());
                imei.setSincronismoForUpdateDBConfiguracao(true);
                return imei;
        }

        return null;
    }

    @Override
    public ArrayList<FichaTransmissao> configuraFichasTransmissao(Context context, int tipo) {
        // Collects forms in a fixed order (photo, signature, checklist, checklist items) and adds
        // each only when the superclass returns one.
        ArrayList<FichaTransmissao> vfichasTransmissao = new ArrayList<>();
        FichaTransmissao fichaTransmissao;

        /**--------Ficha Foto-------**/
        ArrayList<String> listDoc = new DBChecklist().getListDocumentoEncerrado();
        DBFoto dbfoto = new DBFoto(this);
        // The fourth argument is 0 here and in the signature lookup below.
        fichaTransmissao = super.recuperaFichaTransmissaoFotoByTipoChave(tipo, dbfoto, context.getString(R.string.ENVIO_FOTO), 0, listDoc);

        if (fichaTransmissao != null)
            vfichasTransmissao.add(fichaTransmissao);
        /**---------------------------**/

        /**--------Ficha Assinatura-------**/
        DBAssinatura dbAssinatura = new DBAssinatura(this);
        fichaTransmissao = super.recuperaFichaTransmissaoAssinaturaByTipoChave(tipo, dbAssinatura, context.getString(R.string.ENVIO_ASSINATURA), 0, listDoc);

        if (fichaTransmissao != null)
            vfichasTransmissao.add(fichaTransmissao);
        /**---------------------------**/

        /**--------Ficha Checklist-------**/
        DBChecklist dbChecklist = new DBChecklist();
        fichaTransmissao = super.recuperaFichaTransmissao(tipo, dbChecklist, context.getString(R.string.ENVIO_CHECKLIST));

        if (fichaTransmissao != null)
            vfichasTransmissao.add(fichaTransmissao);
        /**---------------------------**/

        /**--------Ficha Checklist itens-------**/
        DBChecklistItem dbChecklistItem = new DBChecklistItem();
        fichaTransmissao = super.recuperaFichaTransmissao(tipo, dbChecklistItem, context.getString(R.string.ENVIO_CHECKLIST_ITEM));

        if (fichaTransmissao != null)
            vfichasTransmissao.add(fichaTransmissao);

        // An empty result is reported as null rather than as an empty list, so callers must check
        // for null.
        if (vfichasTransmissao.size() == 0)
            return null;

        return vfichasTransmissao;
    }

    @Override
    public ArrayList<FichaTransmissao> configuraEnvio(Context context) {
        return configuraFichasTransmissao(context, ExecutaTransmissao.TIPO_ENVIO);
    }

    @Override
    public ArrayList<FichaTransmissao> configuraPendenciaEnvio(Context context) {
        // Pending sends use the literal type 4 instead of a named constant; the same four forms
        // are built as for a normal send.
        return configuraFichasTransmissao(context, 4);
    }

    @Override
    public ArrayList<FichaTransmissao> configuraValidacao(Context context, int tipo) {
        // The validation type is passed straight through to configuraFichasTransmissao.
        return configuraFichasTransmissao(context, tipo);
    }

    @Override
    public void atualizaStatusEnvio(Context context, String no, String chave, int status) {
        // Send results update FLD_ENVIO with the validation flag 0.
        atualizaStatus(context, 0, no, chave, DBTab.FLD_ENVIO, status);
    }

    @Override
    public void atualizaStatusValiacao(Context context, String no, String chave, int status) {
        // Validation results update FLD_VALIDA with the validation flag 1.
        atualizaStatus(context, 1, no, chave, DBTab.FLD_VALIDA, status);
    }

    private void atualizaStatus(Context context, int validacao, String node, String chave, String fieldName, int value) {
        DBTab dbTab = null;
        ContentValues cv = null;
        String where = null;

        // The node text must parse as an integer, or parseInt throws NumberFormatException. Node 0
        // is a checklist matched by DOCUMENTO, 1 is an item matched by ID, and 500 and 502 are a
        // photo and a signature, both matched by NOME. Any other number leaves dbTab, cv and where
        // null, and those nulls are passed on unchanged.
        switch (Integer.parseInt(node)) {
            case 0: //checklist

                dbTab = new DBChecklist();
                cv = new ContentValues();
                // The content values hold one column, the requested status field, set to value.
                cv.put(fieldName, value);
                where = "DOCUMENTO = ?";

                break;

            case 1: //itens do checklist

                dbTab = new DBChecklistItem();
                cv = new ContentValues();
                cv.put(fieldName, value);
                where = "ID = ?";

                break;

            case 500: //foto

                dbTab = new DBFoto(this);
                cv = new ContentValues();
                cv.put(fieldName, value);
                where = "NOME = ?";

                break;

            case 502: //assinatura

                dbTab = new DBAssinatura(this);
                cv = new ContentValues();
                cv.put(fieldName, value);
                where = "NOME = ?";

                break;
        }

        // Each where clause has a single ? placeholder; chave is passed along with it, and the
        // status value is passed again as the last argument.
        super.atualizarStatusEnvio(context, validacao, dbTab, cv, where, chave, null, value);
    }

    @Override
    public String configuraStringEnvio(Vector<?> vdados) {
        return super.configuraStringEnvio(vdados);
    }

    public String getDescricaoSincronismo(Context context, int value) {
        // Gives the label shown for a service code. Any code not listed yields an empty string.
        // Codes 27 and 28 reuse the checklist screen and field labels, and 1000 and 1001 share the
        // IMEI label.
        StringBuilder descricao = new StringBuilder("");

        switch (value) {
            case Global.CONFIGURACAO:
                descricao.append(context.getString(R.string.CONFIGURACAO));
                break;

            case Global.USUARIO:
                descricao.append(context.getString(R.string.USUARIO));
                break;

            case Global.EVENTO:
                descricao.append(context.getString(R.string.EVENTO));
                break;

            case Global.EMPRESA:
                descricao.append(context.getString(R.string.EMPRESA));
                break;

            case Global.AREA_ATUACAO:
                descricao.append(context.getString(R.string.AREA_ATUACAO));
                break;

            case Global.CLASSE_MECANICA:
                descricao.append(context.getString(R.string.CLASSE_MECANICA));
                break;

            case Global.PLANO_CHECKLIST:
                descricao.append(context.getString(R.string.PLANO_CHECKLIST));
                break;

            case Global.ITEM_PLANO_CHECKLIST:
                descricao.append(context.getString(R.string.ITEM_PLANO_CHECKLIST));
                break;

            case Global.UNIDADE:
                descricao.append(context.getString(R.string.UNIDADE));
                break;

            case Global.ESPECIE:
                descricao.append(context.getString(R.string.ESPECIE));
                break;

            case Global.TERCEIRO:
                descricao.append(context.getString(R.string.TERCEIRO));
                break;

            case Global.FROTA_PROPRIA:
                descricao.append(context.getString(R.string.FROTA_PROPRIA));
                break;

            case Global.FROTA_TERCEIRO:
                descricao.append(context.getString(R.string.FROTA_TERCEIRO));
                break;

            case Global.FROTA_CUSTO:
                descricao.append(context.getString(R.string.FROTA_CUSTO));
                break;

            case Global.FROTA_PROPRIA_DESC:
                descricao.append(context.getString(R.string.FROTA_PROPRIA_DESC));
                break;

            case Global.FROTA_TERCEIRO_DESC:
                descricao.append(context.getString(R.string.FROTA_TERCEIRO_DESC));
                break;

            case Global.FROTA_CUSTO_DESC:
                descricao.append(context.getString(R.string.FROTA_CUSTO_DESC));
                break;

            case Global.CONFIGTELACHEC:
                descricao.append(context.getString(R.string.CONFIGTELACHEC));
                break;

            case Global.CONFIGCAMPOCHEC:
                descricao.append(context.getString(R.string.CONFIGCAMPOCHEC));
                break;

            case 27:
                descricao.append(context.getString(R.string.CONFIGTELACHEC));
                break;

            case 28:
                descricao.append(context.getString(R.string.CONFIGCAMPOCHEC));
                break;

            case Global.FUNCIONARIO:
                descricao.append(context.getString(R.string.FUNCIONARIO));
                break;

            case Global.AREA_FUNCIONARIO:
                descricao.append(context.getString(R.string.AREA_FUNCIONARIO));
                break;

            case Global.RESPOSTA:
                descricao.append(context.getString(R.string.RESPOSTA));
                break;

            case Global.TURNO:
                descricao.append(context.getString(R.string.TURNO));
                break;

            case Global.CHECKLIST_TURNO:
                descricao.append(context.getString(R.string.CHECKLIST_TURNO));
                break;

            case Global.GRUPO:
                descricao.append(context.getString(R.string.GRUPO));
                break;

            case Global.GRUPO_PLANO_CHECKLIST:
                descricao.append(context.getString(R.string.GRUPO_PLANO_CHECKLIST));
                break;

            case Global.CHECKLIST_CLASSE_OPERACIONAL:
                descricao.append(context.getString(R.string.CHECKLIST_CLASSE_OPERACIONAL));
                break;

            case Global.USUARIO_SETOR:
                descricao.append(context.getString(R.string.USUARIO_SETOR));
                break;

            case Global.LOCAL:
                descricao.append(context.getString(R.string.CL_LOCAL));
                break;

            case Global.CHECKLIST_RESPONSAVEL:
                descricao.append(context.getString(R.string.CL_CHECKLIST_RESPONSAVEL));
                break;

            case Global.RESPONSAVEL_SETOR:
                descricao.append(context.getString(R.string.CL_RESPONSAVEL_SETOR));
                break;

            case Global.RESPONSAVEL:
                descricao.append(context.getString(R.string.CL_RESPONSTAVEL));
                break;

            case Global.LOCAL_SETOR:
                descricao.append(context.getString(R.string.CL_LOCAL_SETOR));
                break;

            case Global.CENTRO_CUSTO:
                descricao.append(context.getString(R.string.CENTRO_CUSTO));
                break;

            case Global.FROTA_CL_USO_INICIAL:
                descricao.append(context.getString(R.string.FROTA_X_CL_USO_INICIAL));
                break;

            case 1000:
            case 1001:
                descricao.append(context.getString(R.string.CONF_IMEI));
                break;
        }

        return descricao.toString();
    }

    public String getDescricaoEnvio(Context context, int value) {
        StringBuilder descricao = new StringBuilder("");

        // Codes 0 and 1 match the checklist and item node codes used in atualizaStatus; any other
        // value returns an empty string.
        switch (value) {
            case 0:
                descricao.append(context.getString(R.string.FICHA_CHECKLIST));
                break;

            case 1:
                descricao.append(context.getString(R.string.ENVIO_CHECKLIST_ITEM));
                break;
        }

        return descricao.toString();
    }

    @Override
    public int getFotoResizeFactor() {
        ParametrosCL parametrosCL = ParametrosCL.getInstance();
        // Read from the ParametrosCL singleton on every call, so a configuration change takes
        // effect on the next photo.
        return parametrosCL.getIntegerConfig(TabConfiguracao.FLD_FATOR_ESCALA_FOTO);
    }

    @Override
    public int getFotoQualityFactor() {
        ParametrosCL parametrosCL = ParametrosCL.getInstance();
        return parametrosCL.getIntegerConfig(TabConfiguracao.FLD_FATOR_QUALIADE_FOTO);
    }

    @Override
    public void setIDSincronismo(Context context, long id) {
        // Stores the option labels in opcoes and casts the long id to int to index them; an id
        // outside the array throws.
        opcoes = context.getResources().getStringArray(R.array.id_opcoes_sincronismo);
        configuraArraySincronismo(opcoes[(int) id]);
    }

    @Override
    public void atualizaInfoSincronismo(Context context) {
        // Only a full sync records sync information and the sync date; partial, user-only and IMEI
        // syncs leave both unchanged.
        if (isSincronismoCompleto()) {
            atualizaInformacaoSincronismo(context);

            // A failure while saving the date is swallowed, so it cannot fail an otherwise
            // finished sync.
            try {
                DBConfiguracao dbConfiguracao = new DBConfiguracao(new DBSqlDDL_CL());
                dbConfiguracao.atualizarDataSincronismo(context);
            } catch (Exception e) {
                // nao mostra erro
            }
        }
    }

    @Override
    public Context getContexto() {
        return SismaCL.contexto;
    }

    @Override
    public DBSqlDDL getDBSqlDDL() {
        return new DBSqlDDL_CL();
    }

    @Override
    public boolean executarSincTelaProgressoAutomaticamente() {
        ParametrosCL parametrosCL = ParametrosCL.getInstance();
        return parametrosCL.getBooleanConfig("TELA_SINC_AUTOMATICA");
    }

    /**
     * metodo que retorna o nome do metodo de sincronismo a ser invocado para o servico indicado
     *
     * @param servico (indicado o servico para qual se deve retornar a string
     */
    @Override
    public String getMetodoSincronismo(int servico) {
        // Configuration and both IMEI codes always use the fixed method name; every other service
        // uses the one from the parameters.
        switch (servico) {
            case Global.CONFIGURACAO:
            case 1000:
            case 1001:
                return "sincronismo_dados";
        }

        ParametrosCL parametrosCL = ParametrosCL.getInstance();
        return parametrosCL.getMetodoSincronismo();
    }

    @Override
    public void acaoAposTransmissaoDados(int servico) {
    }

    /**
     * o metodo retorna o nome do arquivo enviado na transmissao; nenhum arquivo e enviado neste modulo
     *
     * @param servico (servico para o qual se deve retornar a string
     */
    @Override
    public String getArquivoEnvio(int servico) {
        return null;
    }

    /**
     * metodo que retorna o servico do sincronismo para enviar arquivo juto com o resultado do sincronismo
     *
     * @param servico indica o tipo do servico que deve ser retornado
     */
    @Override
    public byte getServicoSincronismo(int servico) {
        // Returns 0 for every service.
        return 0;
    }

    @Override
    public int getIDOpcoesSincronismo() {
        // This is a different array from id_opcoes_sincronismo, which setIDSincronismo indexes;
        // the two lists need to line up by position.
        return R.array.lista_opcoes_sincronismo;
    }

    @Override
    public int getModulo() {
        // Must stay equal to the 9 passed in the configuraSincronismo overloads.
        return 9;
    }

    @Override
    public int getSistema() {
        // Must stay equal to the 1 passed in the configuraSincronismo overloads.
        return 1;
    }

    //metodo utilizado para permitir ou nao a atualizacao da tabela referente ao servico chamado
    public boolean atualizaTabela(int servico) {
        // Returns true for every service, so no table update is ever blocked.
        return true;
    }

    /**
     * metodo para obter dados de validacao do sincronismo via bluetooth; nao utilizado neste modulo
     */
    public EstruturaFichaTransmissao configuraDadosValidacaoBT(EstruturaFichaTransmissao estrturaFT) {
        return null;
    }

    public boolean naoExecutarSincronismoComFichasPendentesParaEnvio() {
        // Returns false, so pending forms never block a sync from this module.
        return false;
    }

    /**
     * Used only by CREATOR; it skips setIDSincronismo, so its state comes only from what
     * readParcel restores.
     */
    private ConfiguracaoOnlineCL(Parcel in) {
        super();
        readFromParcel(in);
    }

    private void readFromParcel(Parcel in) {
        readParcel(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Writes through the superclass's writeParcel, which pairs with the readParcel call in
        // readFromParcel.
        writeParcel(dest, flags);
    }

    public int describeContents() {
        return 0;
    }
}
