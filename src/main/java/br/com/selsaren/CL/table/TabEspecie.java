/*
 * Stores species as code and description pairs, loads them from JSON through the shared
 * code-description loader, and searches them with a filter tied to the current fleet type in
 * Global.V_TIPO_FROTA. pesquisa builds its WHERE clause step by step: first a non-null code, then
 * the fleet-dependent code set, then an optional LIKE on code or description. getCodigo and the
 * two getDescricao overloads are single-row lookups.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

public class TabEspecie extends Tabela {
	/*
	 * SQL de manipulação da tabela ESPECIE
	 */
	private static String TBL_ESPECIE = "ESPECIE";							// Nome da tabela ESPECIE


		private static String FLD_CODIGO = "CODIESPE";
		private static String FLD_DESCRICAO = "DESCRICAO";

		public static String SCRIPT_ESPECIE = "CREATE TABLE "+TBL_ESPECIE+
											" ( "+
											FLD_CODIGO+" INTEGER(5), "+
											FLD_DESCRICAO+" VARCHAR2(40));";

		public static String SCRIPT_ESPECIE_INDEX = "CREATE INDEX IF NOT EXISTS IDX_"+TBL_ESPECIE+" ON "+TBL_ESPECIE+" ("+FLD_CODIGO+" ASC)";
	
	/**
	 * Construtor da classe TabEspecie
	 */
	public TabEspecie() {
		super(new DBSqlDDL_CL(), TBL_ESPECIE, new String[] {
				FLD_CODIGO,
				FLD_DESCRICAO});
	}

	@Override
	public void atualizaTabela(Context oContext, String strJSON) throws Exception
	{
		super.atualizaTabelaCodigoDescricaoJson(oContext, strJSON);
	}

	@Override
	public boolean consistencia(Context oContext, String[] pVetorDados) throws Exception {
		return super.consistencia(oContext, new String[] {FLD_CODIGO}, pVetorDados, R.string.ESPECIE);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int pNrCampoPesquisa, int pTipoBusca, int pTipoOrdem, ParametrosPesquisa pParametros) throws Exception {
		Cursor cPesquisa;

		String[] vetorCampos = new String[]{ FLD_CODIGO,FLD_DESCRICAO};
		// Order 0 sorts by code; any other value sorts by description.
		String campoOrdenacao = (pTipoOrdem==0?vetorCampos[0]:vetorCampos[1]);

		// define o filtro a ser utilizado conforme o tipo de frota
		StringBuilder where = new StringBuilder();
		where.append(FLD_CODIGO+" IS NOT NULL ");
		// The own fleet sees codes 1 and 2, cost sees only 4, and the third-party fleet sees 5 and
		// 6; any other fleet type gets no code restriction.
		if (Global.V_TIPO_FROTA == Global.C_FROTA_PROPRIA) {
			where.append(" AND "+FLD_CODIGO+" IN (1, 2)");
		} else if (Global.V_TIPO_FROTA == Global.C_FROTA_CUSTO) {
			where.append(" AND "+FLD_CODIGO+" = 4");
		} else if (Global.V_TIPO_FROTA == Global.C_FROTA_TERCEIRO) {
			where.append(" AND "+FLD_CODIGO+" IN (5, 6)");
		}

		String[] vetorFiltro = null;
		// Field 2 or -1 means no text filter. Field 0 matches the code and any other field matches
		// the description. Search type 0 is a prefix match and any other type is a substring
		// match, so "AB" becomes "AB%" or "%AB%".
		if (pNrCampoPesquisa != 2 && pNrCampoPesquisa != -1){
			where.append(" AND " + (pNrCampoPesquisa == 0 ? FLD_CODIGO : FLD_DESCRICAO) + " LIKE ? ");
			vetorFiltro = new String[] { (pTipoBusca == 0 ? pParametros.get().get(R.integer.CAMPO)+"%" : "%" + pParametros.get().get(R.integer.CAMPO)+"%") };
		}

		// faz a pesquisa
		cPesquisa = sql.query(tabela,vetorCampos,where.toString(),vetorFiltro,null,null,campoOrdenacao);

		// transforma o cursor em um HashMap
		return configuraLista(cPesquisa);
	}
	
	
	public Integer getCodigo() {
		Cursor cPesquisa=null;
		Integer codigo = null;
		try {
			cPesquisa = sql.query(TBL_ESPECIE,null,null,null,null,null,null);
			cPesquisa.moveToFirst();
			// A code is returned only when the table holds exactly one row; with zero or several
			// rows the result is null, and the count check keeps an empty cursor from being read.
			if (cPesquisa.getCount()==1) {
			codigo = cPesquisa.getInt(cPesquisa.getColumnIndexOrThrow(FLD_CODIGO));
			}
		} finally {
	        // The cursor is closed even when the query or the column lookup throws.
	        if (cPesquisa !=null && !cPesquisa.isClosed()) {
	        	cPesquisa.close();
	        }
		}
		return codigo;
	}



	/**
	 * getDescricao
	 * @param pCodigo código da espécie
	 * @return descrição da espécie
	 */
	public String getDescricao (String pCodigo) {
		return super.getDescricao(TBL_ESPECIE,  new String[] {FLD_CODIGO}, FLD_DESCRICAO, new String[] { pCodigo });
	}

	 @Override	
	    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
			// A missing CAMPO value gives an empty string instead of a lookup.
			String strValor = parametrosPesquisa.getInfo(R.integer.CAMPO);
			if(strValor != null){
				return getDescricao(strValor);
			}	
			return "";
	    }
	
}
