/*
 * Defines the CONFIGURACAO table, which holds the app's generic settings plus the checklist
 * module's own columns, and loads it from a JSON list. The CREATE script, the colunasModulo array
 * and the value order in atualizaTabelaJSON all list the module columns in the same sequence, so
 * adding or moving a column means changing all three together. atualizaTabela writes the rows
 * inside one transaction through the inherited TabSysConfig routines. It then asks the
 * ParametrosCL singleton to reload, so the in-memory settings follow the stored ones. No
 * validation or search is provided: consistencia accepts everything and both lookups return null.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.ConfiguracaoCL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.TabSysConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 	Tabela: CONFIGURACAO
 * Descrição: parâmetros de configuração do aplicativo,
 * incluindo os específicos do módulo de checklist
 *
 */
public class TabConfiguracao extends TabSysConfig {

	/**
	 * Tipos de descrição do equipamento
	 */
	public static final int C_DESC_EQUI_MODELO = 0;
	/**
	 * There are two equipment description codes, 0 for model and 1 for plate; nothing in this
	 * class reads them, so their meaning is fixed by whatever compares against them.
	 */
	public static final int C_DESC_EQUI_PLACA = 1;

	/**
	 * Campos da Tabela CONFIGURAÇÃO
	 */
	public static String FLD_EMPRESA_PADRAO = "EMPRESA_PADRAO",
						 FLD_INFORMA_EMPRESA = "INFORMA_EMPRESA",
						 FLD_ABRE_CHECK_FROTA_PROPRIA = "ABRE_CHECK_FROTA_PROPRIA",
						 FLD_ABRE_CHECK_FROTA_TERCEIRO = "ABRE_CHECK_FROTA_TERCEIRO",
						 FLD_ABRE_CHECK_CUSTO = "ABRE_CHECK_CUSTO",
						 FLD_INFORMA_AREA_ATUACAO = "INFORMA_AREA_ATUACAO",
						 FLD_UTILIZA_USUA_FUNC = "UTILIZA_USUA_FUNC",
						 FLD_JSON_CONFIG_FICHA_1 = "JSON_CONFIG_FICHA_1",
						 FLD_JSON_CONFIG_FICHA_2 = "JSON_CONFIG_FICHA_2",
						 FLD_JSON_CONFIG_FICHA_3 = "JSON_CONFIG_FICHA_3",
						 FLD_JSON_CONFIG_FICHA_4 = "JSON_CONFIG_FICHA_4",
						 FLD_JSON_CONFIG_FICHA_5 = "JSON_CONFIG_FICHA_5",
						 FLD_JSON_CONFIG_FICHA_DEFAULT = "JSON_CONFIG_FICHA_DEFAULT",
						 FLD_TIPO_DESC_FROTA = "TIPO_DESC_FROTA",
						 FLD_UTILIZA_NUMEEQUI_EXT = "UTILIZA_NUMEEQUI_EXT",
						 FLD_UTILIZA_QRCODE_EQUI = "UTILIZA_QRCODE_EQUI",
						 FLD_CONSISTE_SETOR_FROTA = "CONSISTE_SETOR_FROTA",
						 FLD_FILTRA_SETOR_FROTA = "FILTRA_SETOR_FROTA",
						 FLD_FATOR_ESCALA_FOTO = "FATOR_ESCALA_FOTO",
						 FLD_FATOR_QUALIADE_FOTO = "FATOR_QUALIADE_FOTO",
						 FLD_UTILIZA_ASSINATURA = "UTILIZA_ASSINATURA",
						 FLD_UTILIZA_TEXTO_ASSINATURA = "UTILIZA_TEXTO_ASSINATURA",
						 FLD_TEXTO_ASSINATURA = "TEXTO_ASSINATURA",
						 FLD_OBRIGA_OBS_NC = "OBRIGA_OBS_NC",
						 FLD_CONSISTE_SETOR_RESPONSAVEL = "CONSISTE_SETOR_RESPONSAVEL",
						 FLD_HABILITA_SELEC_TDS_ITENS = "HABILITA_SELEC_TDS_ITENS",
						 FLD_OBRIGA_FT_ITEM_NC = "OBRIGA_FT_ITEM_NC",
						 FLD_FACILITADOR_ENCERRA_CHECKLIST = "FACILITADOR_ENCERRA_CHECKLIST",
						 FLD_VALIDA_FROTA_CL_USO_INICIAL = "VALIDA_FROTA_CL_USO_INICIAL";

	/**
	 * Script de Criação da Tabela CONFIGURACAO incluindo as colunas especificas deste módulo
	 */
	public static String SCRIPT_CONFIGURACAO= "CREATE TABLE CONFIGURACAO ( CONSISTE_DATA INTEGER(1),  "+
							"NUMERO_DIAS INTEGER(3),  "+
							"TIPO_PESQUISA INTEGER(1),  "+
							"TIPO_ORDENACAO INTEGER(1),  "+
							"SINCRONISMO INTEGER(1),  "+
							"TRANSMITIR_DADOS INTEGER(1),  "+
							"EXIBIR_DESCRICAO INTEGER(1),  "+
							"CONFIRMAR_DATA_HORA INTEGER(1),  "+
							"HABILITA_LOGIN INTEGER(1),  "+
							"HABILITA_PESQUISA_LOGIN INTEGER(1),  "+
							"TIPO_TECLADO_LOGIN_SENHA INTEGER(1),  "+
							"EXIBIR_BT_CONSULTA_ONLINE INTEGER(1),  "+
							"EXIBIR_BT_MAPA INTEGER(1),  "+
							"CONECTAR_PLAYSERVICE_GPS INTEGER(1),  "+
							"TIPO_SINCRONISMO INTEGER(1),  "+
							"NOME_EMPRESA VARCHAR(50), "+
							"TELA_SINC_AUTOMATICA INTEGER(1),  "+
							"RETORNO_LISTA_ITENS_GRAVACAO INTEGER(1),  "+
							"JSON_CONFIG_GPS VARCHAR(100),"+
							"SALVAR_DADOS_LOGIN INTEGER(1),  "+
							"DIR_DOWNLOAD_APP_FROM_FILE_INI VARCHAR(100),"+
							"ALTURA_LINHA_LISTA_PESQ INTEGER(1),  "+
							"UTILIZA_LOGOUT_INATIVIDADE INTEGER(1),  "+
							"PAD_TEMPO_LOGOUT_INATIVIDADE VARCHAR(5),  "+
									// incluidos para CHECKLIST
							FLD_EMPRESA_PADRAO+" VARCHAR(5), "+
							FLD_INFORMA_EMPRESA+" INTEGER(1), "+
							FLD_ABRE_CHECK_FROTA_PROPRIA+" INTEGER(1), "+
							FLD_ABRE_CHECK_FROTA_TERCEIRO+" INTEGER(1), "+
							FLD_ABRE_CHECK_CUSTO+" INTEGER(1), "+
							FLD_INFORMA_AREA_ATUACAO+" INTEGER(1), "+
							FLD_UTILIZA_USUA_FUNC+" INTEGER(1), "+
							FLD_JSON_CONFIG_FICHA_1+" VARCHAR2(500), "+
							FLD_JSON_CONFIG_FICHA_2+" VARCHAR2(500), "+
							FLD_JSON_CONFIG_FICHA_3+" VARCHAR2(500), "+
							FLD_JSON_CONFIG_FICHA_4+" VARCHAR2(500), "+
							FLD_JSON_CONFIG_FICHA_5+" VARCHAR2(500), "+
							FLD_JSON_CONFIG_FICHA_DEFAULT+" VARCHAR2(500), "+
							FLD_TIPO_DESC_FROTA+" INTEGER(1), "+
							FLD_UTILIZA_QRCODE_EQUI+" INTEGER(1), "+
							FLD_CONSISTE_SETOR_FROTA+" INTEGER(1), "+
							FLD_FILTRA_SETOR_FROTA+" INTEGER(1), "+
							FLD_FATOR_ESCALA_FOTO+" INTEGER(1), "+
							FLD_UTILIZA_NUMEEQUI_EXT+ " INTEGER(1), "+
							FLD_UTILIZA_ASSINATURA+" INTEGER(1), "+
							FLD_UTILIZA_TEXTO_ASSINATURA+" INTEGER(1), "+
							FLD_TEXTO_ASSINATURA+" VARCHAR2(500), "+
							FLD_OBRIGA_OBS_NC+" INTEGER(1), "+
							FLD_CONSISTE_SETOR_RESPONSAVEL+" INTEGER(1), "+
							FLD_HABILITA_SELEC_TDS_ITENS+" INTEGER(1), "+
							FLD_OBRIGA_FT_ITEM_NC+" INTEGER(1), "+
							FLD_FACILITADOR_ENCERRA_CHECKLIST+ " INTEGER(1), "+
							FLD_VALIDA_FROTA_CL_USO_INICIAL+" INTEGER(1), "+
							FLD_FATOR_QUALIADE_FOTO+" INTEGER(3)  );";

	/**
	 * Array de nomes de colunas incluindo as colunas especificas deste módulo
	 */
	private static final String[] colunasModulo= {FLD_EMPRESA_PADRAO,
								 FLD_INFORMA_EMPRESA,
								 FLD_ABRE_CHECK_FROTA_PROPRIA,
								 FLD_ABRE_CHECK_FROTA_TERCEIRO,
								 FLD_ABRE_CHECK_CUSTO,
								 FLD_INFORMA_AREA_ATUACAO,
								 FLD_UTILIZA_USUA_FUNC,
								 FLD_JSON_CONFIG_FICHA_1,
								 FLD_JSON_CONFIG_FICHA_2,
								 FLD_JSON_CONFIG_FICHA_3,
								 FLD_JSON_CONFIG_FICHA_4,
								 FLD_JSON_CONFIG_FICHA_5,
								 FLD_JSON_CONFIG_FICHA_DEFAULT,
								 FLD_TIPO_DESC_FROTA,
								 FLD_UTILIZA_QRCODE_EQUI,
								 FLD_CONSISTE_SETOR_FROTA,
								 FLD_FILTRA_SETOR_FROTA,
								 FLD_FATOR_ESCALA_FOTO,
								 FLD_UTILIZA_NUMEEQUI_EXT,
								 FLD_UTILIZA_ASSINATURA,
								 FLD_UTILIZA_TEXTO_ASSINATURA,
								 FLD_TEXTO_ASSINATURA,
								 FLD_OBRIGA_OBS_NC,
								 FLD_CONSISTE_SETOR_RESPONSAVEL,
								 FLD_HABILITA_SELEC_TDS_ITENS,
								 FLD_OBRIGA_FT_ITEM_NC,
								 FLD_FACILITADOR_ENCERRA_CHECKLIST,
								 FLD_VALIDA_FROTA_CL_USO_INICIAL,
								 FLD_FATOR_QUALIADE_FOTO};


	/**
	 * Construtor da classe TabConfiguracao
	 */
	public TabConfiguracao() {
		// getColunas is evaluated before the superclass is constructed, so it must be static. It
		// receives only the module column names, in the same order the CREATE script and
		// atualizaTabelaJSON use.
		super(new DBSqlDDL_CL(), "CONFIGURACAO", getColunas(colunasModulo));
	}

	@Override
	public void atualizaTabela(Context oContext, String strJSON) throws Exception {
		// The write runs first so that the reload on the next line sees the new rows; if the write
		// throws, the reload is skipped and the in-memory settings keep their old values.
		atualizaTabelaJSON (oContext, strJSON);
		ParametrosCL.getInstance().atualizaConfig();
	}

	/**
	 * atualizaTabelaJSON
	 * Recebe dados nos formato JSON e atualiza tabela CONFIGURACAO
	 * @param oContext contexto usado nas mensagens de erro
	 * @param strJSON lista de configurações em JSON; vazia ou iniciada por '#' não altera dados
	 * @throws Exception
	 */
	public void atualizaTabelaJSON (Context oContext, String strJSON) throws Exception {
		// The transaction opens before the input is checked, so even skipped input ends with a
		// commit that changes nothing, and the finally block always closes it.
		try {
			// Inicia transação
			conexao.startTransaction();
			// Null, empty or '#'-prefixed input counts as no data: for example "#sem dados" leaves
			// the table as it was and returns normally.
			if (strJSON != null && !strJSON.isEmpty() &&  strJSON.charAt(0)!='#') {
				Gson oGson = new GsonBuilder().setPrettyPrinting().create(); 
				// A TypeToken is needed because the list's element type is erased at run time;
				// without it Gson would build generic maps instead of ConfiguracaoCL objects.
				Type typeConfiguracaoCL = new TypeToken<ArrayList<ConfiguracaoCL>>() {}.getType(); 
				List<ConfiguracaoCL> lConfiguracao = oGson.fromJson(strJSON, typeConfiguracaoCL);					

				// One buffer sized from getQtdConfig is shared by every entry and overwritten
				// position by position. That count has to cover the generic columns plus the 29
				// module values, or the writes below run past the end of the array.
				String[] valores_col = new String[new ConfiguracaoCL().getQtdConfig()];
				ConfiguracaoCL oConfiguracao;
				// Gson returns null when the whole text is the JSON literal null, and an empty
				// array yields an empty list; both cases fall through to the commit without
				// writing anything.
				if (lConfiguracao != null) {
					if (!lConfiguracao.isEmpty())  {
						for(int i=0;i< lConfiguracao.size();i++)
						{
							oConfiguracao = lConfiguracao.get(i);
							// Null elements in the JSON array are skipped rather than written as
							// empty rows.
							if (oConfiguracao != null) {
								// colunas genéricas primeiro, depois as específicas do módulo
								int valores_QtdVer = super.valuesGenerico(valores_col, oConfiguracao);
								// valuesGenerico returns the first free index after the generic
								// columns. From there the 29 getters follow exactly the order of
								// colunasModulo, so if that index is n, position n holds
								// EMPRESA_PADRAO and position n+28 holds FATOR_QUALIADE_FOTO.
								valores_col[valores_QtdVer++] =  oConfiguracao.getEmpresa_padrao();
								valores_col[valores_QtdVer++] =  oConfiguracao.getInforma_empresa();
								valores_col[valores_QtdVer++] =  oConfiguracao.getAbre_check_frota_propria();
								valores_col[valores_QtdVer++] =  oConfiguracao.getAbre_check_frota_terceiro();
								valores_col[valores_QtdVer++] =  oConfiguracao.getAbre_check_custo();
								valores_col[valores_QtdVer++] =  oConfiguracao.getInforma_area_atuacao();
								valores_col[valores_QtdVer++] =  oConfiguracao.getUtiliza_usufunc();
								valores_col[valores_QtdVer++] =  oConfiguracao.getJson_config_ficha_1();
								valores_col[valores_QtdVer++] =  oConfiguracao.getJson_config_ficha_2();
								valores_col[valores_QtdVer++] =  oConfiguracao.getJson_config_ficha_3();
								valores_col[valores_QtdVer++] =  oConfiguracao.getJson_config_ficha_4();
								valores_col[valores_QtdVer++] =  oConfiguracao.getJson_config_ficha_5();
								valores_col[valores_QtdVer++] =  oConfiguracao.getJson_config_ficha_default();
								valores_col[valores_QtdVer++] = oConfiguracao.getWs_tipo_desc_frota();
								valores_col[valores_QtdVer++] = oConfiguracao.getUtilizar_qrcode_equi();
								valores_col[valores_QtdVer++] = oConfiguracao.getConsistir_setor_frota();
								valores_col[valores_QtdVer++] = oConfiguracao.getFiltrar_setor_frota();
								valores_col[valores_QtdVer++] = oConfiguracao.getFator_escala_foto();
								valores_col[valores_QtdVer++] = oConfiguracao.getUtiliza_numeequiext_consulta();
								valores_col[valores_QtdVer++] =  oConfiguracao.getUtiliza_assinatura();
								valores_col[valores_QtdVer++] =  oConfiguracao.getUtiliza_txt_assinatura();
								valores_col[valores_QtdVer++] =  oConfiguracao.getTexto_assinatura();
								valores_col[valores_QtdVer++] =  oConfiguracao.getObriga_obs_nc();
								valores_col[valores_QtdVer++] =  oConfiguracao.getConsiste_responsavel_setor();
								valores_col[valores_QtdVer++] =  oConfiguracao.getHabilita_selec_tds_itens();
								valores_col[valores_QtdVer++] =  oConfiguracao.getObriga_ft_item_nc();
								valores_col[valores_QtdVer++] =  oConfiguracao.getFacilitador_encerra_checklist();
								valores_col[valores_QtdVer++] =  oConfiguracao.getValida_frota_x_cl_uso_inic();
								valores_col[valores_QtdVer++] =  oConfiguracao.getFator_qualidade_foto();
								// Each parsed entry is passed to the base class as one complete
								// value vector, so a list of three entries makes three calls
								// inside the same transaction.
								super.atualizaTabelaJSON(oContext, valores_col);
							}
						}

					}
				}
			}

	        // Finaliza transação com sucesso
	        conexao.commitTransaction();
		} catch (Exception e) {
			// Any failure, including a Gson parse error, is rewrapped with the localized G_E027
			// text plus the table name. A null message gives "( CONFIGURACAO )Desconhecido" with
			// no separator; otherwise the text is "( CONFIGURACAO ) - " followed by the message.
			String strErro = "( "+"CONFIGURACAO"+" )"
		    		+((e.getMessage()!=null)?" - "+e.getMessage():"Desconhecido");
			throw new Exception(oContext.getString(R.string.G_E027)+ strErro);
		} finally {
			// This runs on success and failure alike. The commit above is reached only when every
			// entry was written, so a failure partway through leaves the transaction without a
			// commit.
			conexao.endTransaction();
		}
	}

	/**
	 * No checks are made: every data vector is accepted.
	 */
	@Override
	public boolean consistencia(Context oContext, String[] pVetorDados)
			throws Exception {
		// Consistências da tabela
		//TODO implementar consistências
		return true;
	}

	/**
	 * This table offers no search; callers receive null, not an empty list.
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int pCampo, int pTipoBusca, int pOrdem, ParametrosPesquisa parametrosPesquisa) { return null;}

	/**
	 * Returns null rather than an empty string, unlike the code-description tables.
	 */
	@Override
	public String getDescricao(ParametrosPesquisa parametrosPesquisa) { return null; }

}
