package br.com.selsaren.CL.table;

import android.content.Context;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.HashMap;
import java.util.List;

/**
 * Classe responsável por definir a tabela TBL_LOCAL no banco de dados da
 * aplicação e implementar os métodos de pesquisas específicos da tabela.
 */
public class TabLocal extends Tabela
{
	//----------------------------------------------------------------------------------------------
	// Atributos
	//----------------------------------------------------------------------------------------------

	public static final String TBL_LOCAL = "TBL_LOCAL";
    public static final String FLD_CODIGO = "CODIGO";
    public static final String FLD_DESCRICAO = "DESCRICAO";

    public static String SCRIPT_LOCAL =
    	"CREATE TABLE "+TBL_LOCAL+" " +
    	"(    " +
    	FLD_CODIGO+" INTEGER(5), " +
    	FLD_DESCRICAO+" VARCHAR2(40)" +
    	")";
    public static String SCRIPT_LOCAL_INDEX =
    	"CREATE INDEX IF NOT EXISTS IDX_"+TBL_LOCAL+" ON "+TBL_LOCAL+" ("+
    	FLD_CODIGO+" ASC"+
    	")";

	////////////////////////////////////////////////////////////////////////////////////////////////
    //
	//                   M É T O D O S   D E   N E G Ó C I O
    //
	////////////////////////////////////////////////////////////////////////////////////////////////

	public TabLocal(){
		super(new DBSqlDDL_CL(),TBL_LOCAL,new String[]{FLD_CODIGO,FLD_DESCRICAO});
	}

	@Override
	public void atualizaTabela(Context context, String conteudoTxt) throws Exception
	{
		// Delegates to the shared code/description JSON loader, which fills CODIGO and DESCRICAO.
		atualizaTabelaCodigoDescricaoJson(context, conteudoTxt);
	}

	@Override
	public boolean consistencia(Context context, String[] condicoes) throws Exception
	{
		// Validates the code given in condicoes against CODIGO. R.string.CL_LOCAL is passed so
		// failures name this table.
		return super.consistencia(context, new String[]{FLD_CODIGO}, condicoes, R.string.CL_LOCAL);
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int campo, int tipoPesquisa, int ordem, ParametrosPesquisa condicoes) throws Exception
	{
		// Searches and orders on the CODIGO and DESCRICAO columns using the shared
		// code/description search.
		return pesquisaCodigoDescricao(FLD_CODIGO, FLD_DESCRICAO, campo, tipoPesquisa, ordem, condicoes);
	}

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
	//                            M É T O D O S   P Ú B L I C O S
    //
	////////////////////////////////////////////////////////////////////////////////////////////////
    
    public String getDescricao(String codigo)
    {
    	// Looks up DESCRICAO by CODIGO in TBL_LOCAL.
    	return super.getDescricao(TBL_LOCAL, new String[]{FLD_CODIGO}, FLD_DESCRICAO, new String[]{codigo});
    }

	@Override
	public String getDescricao(ParametrosPesquisa condicoes)
	{
		// Reads the code from the CAMPO entry. A null code yields an empty description.
		String codigo = condicoes.getInfo(R.integer.CAMPO);
		if(codigo != null)
		{
			return getDescricao(codigo);
		}
		return "";
	}
}
