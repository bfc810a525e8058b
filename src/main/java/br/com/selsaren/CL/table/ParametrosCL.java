/*
 * Application-specific parameter access layered on the shared Parametros base. It fixes the
 * checklist photo options, wires the context and database connection, and reads configuration
 * values. Each checklist form pattern maps to a configuration key whose JSON is parsed into
 * ConfigFichaChecklist.
 */
package br.com.selsaren.CL.table;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.SismaCL;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.ConfigFichaChecklist;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.table.Parametros;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class ParametrosCL extends Parametros{

	/**
	 * Created eagerly when the class loads, so the constructor captures whatever SismaCL.contexto
	 * holds at that moment.
	 */
	private static ParametrosCL instance = new ParametrosCL();
	
	@Override
	public boolean utilizaFotoChecklistCabecalho() {
		return false;
	}
	
	@Override
	public boolean utilizaFotoChecklistItem() {
		return true;
	}

	public ParametrosCL(){
		super();
		this.contexto = SismaCL.contexto;
		this.conexao = DBConnection.getInstance(new DBSqlDDL_CL());
		this.sql = new DBSqlDML(this.conexao);
	}
	
	public static ParametrosCL getInstance(){
		return instance;
	}
	
	/**
	 * Loads the configuration table on demand when it is empty. It returns null for an unknown
	 * pattern, a lookup exception or blank JSON.
	 */
	public ConfigFichaChecklist getConfigFicha(int padrao){
		// Se a configuração estiver nula ou vazia carrega as configuração
		if (tabelaConfig == null || tabelaConfig.size() == 0) super.atualizaConfig();
		
		String json = null;
		try {
			switch (padrao) {
				case Global.C_FICHA_CUSTOM_1:
					json = getConfig(TabConfiguracao.FLD_JSON_CONFIG_FICHA_1);
					break;
				case Global.C_FICHA_CUSTOM_2:
					json = getConfig(TabConfiguracao.FLD_JSON_CONFIG_FICHA_2);
					break;
				case Global.C_FICHA_CUSTOM_3:
					json = getConfig(TabConfiguracao.FLD_JSON_CONFIG_FICHA_3);
					break;
				case Global.C_FICHA_CUSTOM_4:
					json = getConfig(TabConfiguracao.FLD_JSON_CONFIG_FICHA_4);
					break;
				case Global.C_FICHA_CUSTOM_5:
					json = getConfig(TabConfiguracao.FLD_JSON_CONFIG_FICHA_5);
					break;
				case Global.C_FICHA_DEFAULT:
					json = getConfig(TabConfiguracao.FLD_JSON_CONFIG_FICHA_DEFAULT);
					break;
				default:
					json = null;
					break;
			}
		} catch (Exception e) {
			json = null;
		}
		
		if (json == null || json.trim().length() == 0)
			return null;
		else {
			// Every ';' becomes ',' before parsing, including inside string values, e.g.
			// {"a":1;"b":2} is read as {"a":1,"b":2}.
			json = json.replaceAll("\\;", "\\,");
			Gson gson = new GsonBuilder().create();
			return gson.fromJson(json, ConfigFichaChecklist.class);
		}
	}
	
	public boolean getUtilizaLogoutInatividade() {
		// Only the value 1 enables inactivity logout; any other value disables it.
		return getIntegerConfig("UTILIZA_LOGOUT_INATIVIDADE") == 1;
	}
	
	public int getTempoInatividade() {
		return getIntegerConfig("PAD_TEMPO_LOGOUT_INATIVIDADE");
	}
	
}
