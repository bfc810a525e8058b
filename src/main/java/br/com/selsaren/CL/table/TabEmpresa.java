package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

/**
 * Tabela EMPRESA:
 * Tabela que armazenara as descricoes das empresas
 *
 */
public class TabEmpresa extends Tabela {

	private static String TBL_EMPRESA = "EMPRESA";								// Nome da tabela EMPRESA
	private static String FLD_CODIGO = "CODIEMPR";								// Nome do campo codigo
	private static String FLD_DESCRICAO = "DESCRICAO";							// Nome do campo descricao

	// Instruções SQL de manipulação da tabela EMPRESA
	public static String SCRIPT_EMPRESA = "CREATE TABLE "+TBL_EMPRESA+
										" (    "+FLD_CODIGO+" VARCHAR2(5), "+
										FLD_DESCRICAO+" VARCHAR2(40))";

	public static String SCRIPT_EMPRESA_INDEX = "CREATE INDEX IF NOT EXISTS IDX_"+TBL_EMPRESA+" ON "+TBL_EMPRESA+" ("+FLD_CODIGO+" ASC)";

	
	
	/**
	 * Construtor da classe TabEmpresa
	 */
	public TabEmpresa() {
		super(new DBSqlDDL_CL(), TBL_EMPRESA, new String[] {
				FLD_CODIGO,
				FLD_DESCRICAO });
	}

	@Override
	public void atualizaTabela(Context oContext, String strJSON) throws Exception {		
		// Código e descrição
		super.atualizaTabelaCodigoDescricaoJson(oContext, strJSON);
	}	
	
	@Override
	public boolean consistencia(Context oContext, String[] pVetorDados) throws Exception {
		// Validation is done on the code column alone, with the EMPRESA string used in the
		// messages.
		return super.consistencia(oContext, new String[] {FLD_CODIGO}, pVetorDados, R.string.EMPRESA);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int pCampo, int tipoPesquisa, int pOrdem, ParametrosPesquisa pParametros) throws Exception {
		return pesquisaCodigoDescricao(FLD_CODIGO,FLD_DESCRICAO,pCampo,tipoPesquisa,pOrdem, pParametros);
	}
	
	/**
	 * getDescricao
	 * @param codigo código da empresa
	 * @return descrição da empresa
	 */
	public String getDescricao(String codigo) {
		// Looks up by the code column only; the result is returned as the base class gives it.
		return super.getDescricao(TBL_EMPRESA, new String[] {FLD_CODIGO}, FLD_DESCRICAO, new String[] { codigo });
	}

	@Override
	public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
		// A missing search value yields an empty description instead of a lookup.
		String strValor = parametrosPesquisa.getInfo(R.integer.CAMPO);
		if(strValor != null){
			return getDescricao(strValor);
		}
		return "";
	}

}
