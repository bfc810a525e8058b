/*
 * Local table of service-area codes and descriptions, with its creation and index scripts.
 * Loading, validation, search and description lookup are delegated to the generic code/description
 * methods of Tabela, using the code and description columns.
 */
package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabAreaAtuacao extends Tabela {
	private static String TBL_AREA_ATUACAO = "AREA_ATUACAO";
	
	// Area de Atuacao
	private static String FLD_CODIGO = "CODIAREA";
	private static String FLD_DESCRICAO ="DESCRICAO";
	
	public static String SCRIPT_AREA_ATUACAO = "CREATE TABLE " +
											TBL_AREA_ATUACAO + " ( " +
											FLD_CODIGO + " INTEGER(5), " +
											FLD_DESCRICAO + " VARCHAR2(40))";
	public static String SCRIPT_AREA_ATUACAO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_AREA_ATUACAO + " ON " + TBL_AREA_ATUACAO + " (" +
													FLD_CODIGO + " ASC)";

	public TabAreaAtuacao(){
		super(new DBSqlDDL_CL(), TBL_AREA_ATUACAO, new String[]{FLD_CODIGO, FLD_DESCRICAO});
	}
	
	public void atualizaTabela(Context ctx, String json) throws Exception{
		super.atualizaTabelaCodigoDescricaoJson(ctx, json);
	}
	
	public boolean consistencia(Context ctx, String[] stCodigo) throws Exception{
		// Validates the given code against the code column; the area string resource labels any
		// error the base class raises.
		return super.consistencia(ctx, new String[]{FLD_CODIGO}, stCodigo, R.string.AREA_ATUACAO);
	}
	
	public List<HashMap<String,String>> pesquisa(int tipoCampo, int tipoBusca, int ordem, ParametrosPesquisa param) throws Exception{
		return super.pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, tipoCampo, tipoBusca, ordem, param);
	}
	
	public String getDescricao(String stCodigo){
		return super.getDescricao(TBL_AREA_ATUACAO, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{stCodigo});
	}
	
	/**
	 * Uses the search parameter's CAMPO entry as the area code and returns "" when that entry is
	 * absent.
	 */
	public String getDescricao(ParametrosPesquisa parametro){
		String fieldPesq = parametro.getInfo(R.integer.CAMPO);
		if (fieldPesq != null)
			return getDescricao(fieldPesq);
		else
			return "";
	}
}
