/*
 * Holds app-wide int and String constants: form field ids, species and fleet codes, SQL fragments
 * and intent extra keys. It also holds a few static helpers built on them. getTabelaConsistencia
 * and getTabelaPesquisa turn a field id into a new Tabela subclass instance, and the two maps
 * differ for some ids. The V_ fields are mutable static state shared across the app, and
 * getCodigoArea reads V_CONFIG_FICHA_CHECK, so that field must be assigned before its fallback can
 * apply. The remaining helpers wrap date comparison, placeholder filling for a label, species
 * checks and null handling.
 */
package br.com.selsaren.CL;

import android.content.Context;

import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.ConfigFichaChecklist;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabAreaFuncionario;
import br.com.selsaren.CL.table.TabChecklistResponsavel;
import br.com.selsaren.CL.table.TabChecklistTurno;
import br.com.selsaren.CL.table.TabEmpresa;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.CL.table.TabEspecie;
import br.com.selsaren.CL.table.TabEvento;
import br.com.selsaren.CL.table.TabFuncionario;
import br.com.selsaren.CL.table.TabLocalSetor;
import br.com.selsaren.CL.table.TabOS;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabResposta;
import br.com.selsaren.CL.table.TabTerceiro;
import br.com.selsaren.CL.table.TabTipoTransferencia;
import br.com.selsaren.CL.table.TabTurno;
import br.com.selsaren.CL.table.TabUsuario;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.table.Tabela;
import br.com.selsaren.util.DataHora;

/**
 * Static-only holder; its V_ fields are the only members that can change at run time, all others
 * being final constants.
 */
public class Global {
    public static final int AREA_ATUACAO = 5;
    public static final int AREA_FUNCIONARIO = 21;
    /**
     * The CD_ field ids run from 6000 to 6014, inside the 6000 to 6099 band set by
     * C_FAIXA_FIELD_CHECKLIST_DEFAULT_INIC and _FINA. Each has a CL_ twin with the same suffix in
     * 5700 to 5716, and several also have a TFI_ twin from 6000000. The two lookup methods map
     * twins to the same Tabela except for the employee ids in getTabelaPesquisa.
     */
    public static final int CD_EMPRESA = 6003;
    public static final int CD_EMPRESA_DOC = 6000;
    public static final int CD_EQUIPAMENTO = 6005;
    public static final int CD_ESPECIE = 6002;
    public static final int CD_FUNCIONARIO = 6001;
    public static final int CD_LOCAL = 6013;
    public static final int CD_MEDICAO1 = 6011;
    public static final int CD_MEDICAO2 = 6012;
    public static final int CD_NUMERO_OS = 6007;
    public static final int CD_OBS = 6009;
    public static final int CD_PLANO_CHEKCLIST = 6006;
    public static final int CD_RESPONSAVEL = 6014;
    public static final int CD_TERCEIRO = 6004;
    public static final int CD_TIPO_TRANSFERENCIA = 6010;
    public static final int CD_TURNO = 6008;
    public static final int CENTRO_CUSTO = 37;
    public static final int CHECKLIST_ANTERIOR = 36;
    public static final int CHECKLIST_CLASSE_OPERACIONAL = 29;
    public static final int CHECKLIST_RESPONSAVEL = 32;
    public static final int CHECKLIST_TURNO = 24;
    public static final int CLASSE_MECANICA = 6;
    public static final int CLIT_OBS = 3000001;
    public static final int CLIT_RESPOSTA = 3000000;
    public static final int CL_AREA_ATUACAO = 5702;
    public static final int CL_EMPRESA = 5705;
    public static final int CL_EMPRESA_DOC = 5700;
    public static final int CL_EQUIPAMENTO = 5707;
    public static final int CL_ESPECIE = 5704;
    public static final int CL_EVENTO = 5701;
    public static final int CL_FUNCIONARIO = 5703;
    public static final int CL_LOCAL = 5715;
    public static final int CL_MEDICAO1 = 5713;
    public static final int CL_MEDICAO2 = 5714;
    public static final int CL_NUMERO_OS = 5709;
    public static final int CL_OBS = 5711;
    public static final int CL_PLANO_CHEKCLIST = 5708;
    public static final int CL_RESPONSAVEL = 5716;
    public static final int CL_TERCEIRO = 5706;
    public static final int CL_TIPO_TRANSFERENCIA = 5712;
    public static final int CL_TURNO = 5710;
    public static final String COLUNA_C_CUSTO_FAKE = "COLUNA_C_CUSTO_FAKE";
    public static final int CONFIGCAMPOCHEC = 19;
    public static final int CONFIGCAMPOCLDF = 28;
    public static final int CONFIGURACAO = 1;
    public static final int CONFIGTELACHEC = 18;
    public static final int CONFIGTELACLDF = 27;
    public static final int C_DOC_DISPOSITIVO = 0;
    public static final int C_DOC_IMPORTADO = 1;
    public static final int C_ESPECIE_CUSTO = 4;
    public static final int C_ESPECIE_EQUI_PROPRIO = 1;
    public static final int C_ESPECIE_EQUI_TERCEIRO = 5;
    public static final int C_ESPECIE_IMPL_PROPRIO = 2;
    public static final int C_ESPECIE_IMPL_TERCEIRO = 6;
    public static final int C_EVENTO_ABRE_OS = 3;
    public static final int C_EVENTO_ALEATORIO = 1;
    public static final int C_EVENTO_ENCERRA_OS = 4;
    public static final int C_EVENTO_GENERICO = 0;
    public static final int C_EVENTO_PROGRAMADO = 2;
    public static final int C_EVENTO_TRANSFERENCIA = 5;
    public static final int C_FAIXA_FIELD_CHECKLIST_DEFAULT_FINA = 6099;
    public static final int C_FAIXA_FIELD_CHECKLIST_DEFAULT_INIC = 6000;
    public static final int C_FICHA_CUSTOM_1 = 1;
    public static final int C_FICHA_CUSTOM_2 = 2;
    public static final int C_FICHA_CUSTOM_3 = 3;
    public static final int C_FICHA_CUSTOM_4 = 4;
    public static final int C_FICHA_CUSTOM_5 = 5;
    public static final int C_FICHA_DEFAULT = 100;
    public static final int C_FROTA_CUSTO = 2;
    public static final int C_FROTA_PROPRIA = 0;
    public static final int C_FROTA_TERCEIRO = 1;
    public static final boolean C_INFORME_SIMPLIFICADO = false;
    /**
     * C_MIN_IDX_FICHA and C_MAX_IDX_FICHA bound the custom ids C_FICHA_CUSTOM_1 to
     * C_FICHA_CUSTOM_5. C_FICHA_DEFAULT lies outside that range at 100, and C_MAX_QTD_FICHA is one
     * more than the five custom ids.
     */
    public static final int C_MAX_IDX_FICHA = 5;
    public static final int C_MAX_QTD_FICHA = 6;
    public static final int C_MIN_IDX_FICHA = 1;
    public static final int C_RESP_SERV_NAO_INFORMADO = -500;
    public static final int C_TIPO_ITEM_INFORME_1 = 1;
    public static final int C_TIPO_ITEM_INFORME_2 = 2;
    public static final int C_TIPO_ITEM_INFORME_3 = 3;
    public static final int C_TIPO_ITEM_INFORME_DEFAULT = 0;
    /**
     * These fragments follow a column name in a WHERE clause and hard-code the C_ESPECIE values.
     * IN (1, 2) matches C_ESPECIE_EQUI_PROPRIO and C_ESPECIE_IMPL_PROPRIO, IN (5, 6) matches the
     * two TERCEIRO codes, and = 4 matches C_ESPECIE_CUSTO. Changing a species code therefore means
     * editing these strings too.
     */
    public static final String C_WHERE_FROTA_CUSTO = " = 4";
    public static final String C_WHERE_FROTA_PROPRIA = " IN (1, 2)";
    public static final String C_WHERE_FROTA_TERCEIRO = " IN (5, 6)";
    public static final int EMPRESA = 3;
    public static final int ESPECIE = 10;
    public static final int EVENTO = 4;
    public static final String EXTRA_DOCUMENTO = "DOCUMENTO";
    public static final String EXTRA_DOCUMENTO_COMPARA = "DOCUMENTO_COMPARA";
    public static final String EXTRA_GRUPO = "GRUPO";
    public static final String EXTRA_TELA_CONSULTA = "TELA_CONSULTA";
    public static final String EXTRA_TIPO_DOCUMENTO_COMPARA = "TIPO_DOCUMENTO_COMPARA";
    public static final int FICHA_CHECKLIST = 0;
    public static final int FICHA_CHECKLIST_ITEM = 1;
    public static final int FOTO_NAO_OBRIGA = 0;
    public static final int FOTO_OBRIGA = 1;
    public static final int FOTO_OBRIGA_ITEM_NAO_CONFORME = 2;
    public static final int FROTA_CL_USO_INICIAL = 38;
    public static final int FROTA_CUSTO = 14;
    public static final int FROTA_CUSTO_DESC = 17;
    public static final int FROTA_PROPRIA = 12;
    public static final int FROTA_PROPRIA_DESC = 15;
    public static final int FROTA_TERCEIRO = 13;
    public static final int FROTA_TERCEIRO_DESC = 16;
    public static final int FUNCIONARIO = 20;
    public static final int GRUPO = 25;
    public static final int GRUPO_PLANO_CHECKLIST = 26;
    public static final int ID_TELA_CHECKLIST = 99;
    public static final int ID_TELA_CHECKLIST_DEFAULT = 101;
    public static final int IMPORTA_FROTA_CHECKLIST = 3001;
    public static final int IMPORTA_OS_SISMA = 3000;
    public static final int ITEM_PLANO_CHECKLIST = 8;
    public static final int LOCAL = 31;
    public static final int LOCAL_SETOR = 35;
    public static final int PLANO_CHECKLIST = 7;
    public static final int RESPONSAVEL = 34;
    public static final int RESPONSAVEL_SETOR = 33;
    public static final int RESPOSTA = 22;
    public static final int TERCEIRO = 11;
    public static final int TFI_CHECKLIST = 6000005;
    public static final int TFI_EMPRESA = 6000002;
    public static final int TFI_EQUIPAMENTO = 6000003;
    public static final int TFI_ESPECIE = 6000000;
    public static final int TFI_OS = 6000004;
    public static final int TFI_TERCEIRO = 6000001;
    public static final int TURNO = 23;
    public static final int UNIDADE = 9;
    public static final int USUARIO = 2;
    public static final int USUARIO_SETOR = 30;
    /**
     * Null until assigned; getCodigoArea uses its area code only while it is non-null and that
     * code is positive.
     */
    public static ConfigFichaChecklist V_CONFIG_FICHA_CHECK = null;
    public static int V_GRUPO_RESPOSTA = -1;
    /**
     * Not initialized, so it starts at 0, which equals C_FROTA_PROPRIA on the separate C_FROTA_
     * scale of 0 to 2.
     */
    public static int V_TIPO_FROTA;

    /**
     * Switches on a field id and returns a new Tabela instance on every call, so callers never
     * share one. Any id without a case returns null, for example CL_OBS 5711 or the MEDICAO ids
     * 5713 and 6011. Unlike getTabelaPesquisa, it has no case for the NUMERO_OS ids or the unnamed
     * ids, and it maps the TURNO ids to TabTurno rather than TabChecklistTurno.
     */
    public static Tabela getTabelaConsistencia(int idCampo) {
        switch (idCampo) {
            case CD_EMPRESA_DOC /*6000*/:
            case CD_EMPRESA /*6003*/:
            case TFI_EMPRESA /*6000002*/:
                return new TabEmpresa();
            // The CL_ company ids get their own case group but return the same type as the CD_ and
            // TFI_ company ids above.
            case CL_EMPRESA_DOC /*5700*/:
            case CL_EMPRESA /*5705*/:
                return new TabEmpresa();
            case CL_EVENTO /*5701*/:
                return new TabEvento();
            case CL_AREA_ATUACAO /*5702*/:
                return new TabAreaAtuacao();
            // Both employee ids return TabFuncionario here, while getTabelaPesquisa sends
            // CL_FUNCIONARIO to TabAreaFuncionario instead.
            case CL_FUNCIONARIO /*5703*/:
            case CD_FUNCIONARIO /*6001*/:
                return new TabFuncionario();
            case CL_ESPECIE /*5704*/:
            case CD_ESPECIE /*6002*/:
            case TFI_ESPECIE /*6000000*/:
                return new TabEspecie();
            case CL_TERCEIRO /*5706*/:
            case CD_TERCEIRO /*6004*/:
            case TFI_TERCEIRO /*6000001*/:
                return new TabTerceiro();
            case CL_EQUIPAMENTO /*5707*/:
            case CD_EQUIPAMENTO /*6005*/:
            case TFI_EQUIPAMENTO /*6000003*/:
                return new TabEquipamento();
            case CL_PLANO_CHEKCLIST /*5708*/:
            case CD_PLANO_CHEKCLIST /*6006*/:
            case TFI_CHECKLIST /*6000005*/:
                return new TabPlanoChecklist();
            case CL_TURNO /*5710*/:
            case CD_TURNO /*6008*/:
                return new TabTurno();
            case CL_TIPO_TRANSFERENCIA /*5712*/:
            case CD_TIPO_TRANSFERENCIA /*6010*/:
                return new TabTipoTransferencia();
            case CL_LOCAL /*5715*/:
            case CD_LOCAL /*6013*/:
                return new TabLocalSetor();
            case CL_RESPONSAVEL /*5716*/:
            case CD_RESPONSAVEL /*6014*/:
                return new TabChecklistResponsavel();
            // CLIT_RESPOSTA 3000000 is the only id outside the CL_, CD_ and TFI_ families that
            // this switch accepts.
            case CLIT_RESPOSTA /*3000000*/:
                return new TabResposta();
            default:
                return null;
        }
    }

    /**
     * Uses an if chain tested top to bottom, so the first matching test decides the result, and
     * each call builds a new instance. Besides the named constants, it accepts the unnamed ids
     * 1000001, 1000004 and 1000000. Ids it does not test, such as CL_OBS or the MEDICAO ids, fall
     * through to null.
     */
    public static Tabela getTabelaPesquisa(int idCampo) {
        // The first two comparisons are the 5700 and 6000 company document codes.
        if (idCampo == CL_EMPRESA_DOC || idCampo == CD_EMPRESA_DOC || idCampo == CL_EMPRESA || idCampo == CD_EMPRESA || idCampo == TFI_EMPRESA || idCampo == 1000001) {
            return new TabEmpresa();
        }
        // The employee twins split here: CL_FUNCIONARIO 5703 gives TabAreaFuncionario, while
        // CD_FUNCIONARIO 6001 gives TabFuncionario.
        if (idCampo == CL_FUNCIONARIO) {
            return new TabAreaFuncionario();
        }
        if (idCampo == CD_FUNCIONARIO) {
            return new TabFuncionario();
        }
        if (idCampo == CL_EVENTO) {
            return new TabEvento();
        }
        if (idCampo == CL_AREA_ATUACAO || idCampo == 1000004) {
            return new TabAreaAtuacao();
        }
        if (idCampo == CL_ESPECIE || idCampo == CD_ESPECIE || idCampo == TFI_ESPECIE) {
            return new TabEspecie();
        }
        if (idCampo == CL_TERCEIRO || idCampo == CD_TERCEIRO || idCampo == TFI_TERCEIRO) {
            return new TabTerceiro();
        }
        if (idCampo == CL_EQUIPAMENTO || idCampo == CD_EQUIPAMENTO || idCampo == TFI_EQUIPAMENTO) {
            return new TabEquipamento();
        }
        if (idCampo == CL_PLANO_CHEKCLIST || idCampo == CD_PLANO_CHEKCLIST || idCampo == TFI_CHECKLIST) {
            return new TabPlanoChecklist();
        }
        // The NUMERO_OS ids resolve only in this method; getTabelaConsistencia returns null for
        // them.
        if (idCampo == CL_NUMERO_OS || idCampo == CD_NUMERO_OS) {
            return new TabOS();
        }
        // The TURNO ids give TabChecklistTurno here but TabTurno in getTabelaConsistencia.
        if (idCampo == CL_TURNO || idCampo == CD_TURNO) {
            return new TabChecklistTurno();
        }
        if (idCampo == CL_TIPO_TRANSFERENCIA || idCampo == CD_TIPO_TRANSFERENCIA) {
            return new TabTipoTransferencia();
        }
        if (idCampo == CLIT_RESPOSTA) {
            return new TabResposta();
        }
        if (idCampo == 1000000) {
            return new TabUsuario();
        }
        if (idCampo == CL_LOCAL || idCampo == CD_LOCAL) {
            return new TabLocalSetor();
        }
        if (idCampo == CL_RESPONSAVEL || idCampo == CD_RESPONSAVEL) {
            return new TabChecklistResponsavel();
        }
        return null;
    }

    /**
     * Compares the first date and time pair with the second through DataHora.comparaDataHora. It
     * returns true only when that call returns exactly 1, and any other return value gives false.
     */
    public static boolean consisteDataHoraGravacaoFicha(String data1, String hora1, String data2, String hora2) {
        return DataHora.comparaDataHora(data1, hora1, data2, hora2) == 1;
    }

    public static String getLabelColetor(Context context) {
        DBConfiguracao dBConfiguracao = new DBConfiguracao(new DBSqlDDL_CL());
        return context.getString(R.string.G_COLETOR).replace("@COLETOR@", dBConfiguracao.getNumeroColetor()).replace("@IMEI@", dBConfiguracao.getIMEI());
    }

    /**
     * Resolves an area code by fallback. A non-blank argument is returned as given, without
     * trimming. Otherwise the positive area of V_CONFIG_FICHA_CHECK is used, and failing that
     * Login.LOGIN_AREA_ATUACAO. For example, a blank argument with a config area of 12 returns
     * "12", and with no config or an area of 0 it returns the login area.
     */
    public static String getCodigoArea(String codigoArea) {
        if (codigoArea != null && codigoArea.trim().length() != 0) {
            return codigoArea;
        }
        ConfigFichaChecklist configFichaChecklist = V_CONFIG_FICHA_CHECK;
        if (configFichaChecklist != null && configFichaChecklist.getCodiArea() > 0) {
            codigoArea = String.valueOf(V_CONFIG_FICHA_CHECK.getCodiArea());
        }
        // The blank test is repeated here because codigoArea still holds the original null or
        // blank argument whenever the config was absent or its area was not positive.
        if (codigoArea == null || codigoArea.trim().length() == 0) {
            return Login.LOGIN_AREA_ATUACAO;
        }
        return codigoArea;
    }

    /**
     * Returns true only for the exact strings "6" and "5", the C_ESPECIE_IMPL_TERCEIRO and
     * C_ESPECIE_EQUI_TERCEIRO codes. Null gives false. Padded or zero-prefixed forms such as " 5"
     * or "05" also give false, since there is no trim or number parse.
     */
    public static boolean isFrotaTerceiro(String codiEspe) {
        if (codiEspe == null) {
            return false;
        }
        if (codiEspe.equalsIgnoreCase(String.valueOf(C_ESPECIE_IMPL_TERCEIRO))) {
            return true;
        }
        return codiEspe.equalsIgnoreCase(String.valueOf(C_ESPECIE_EQUI_TERCEIRO));
    }

    /**
     * Turns null into an empty string; any other value, blank ones included, is returned
     * unchanged.
     */
    public static String coalesce(String str) {
        return str != null ? str : "";
    }
}
