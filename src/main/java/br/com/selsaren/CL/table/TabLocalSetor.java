/*
 * Keeps the table that links location codes to division codes: it creates the table, reloads it
 * from JSON, validates a location/division pair and lists the locations for an equipment's
 * division. atualizaTabela empties and refills the table in one transaction. consistencia and
 * pesquisa first call verificaRegistros; when this table has no rows they fall back to TBL_LOCAL
 * alone, so an unloaded link table does not block validation or searching. Descriptions always
 * come from TabLocal.
 */
package br.com.selsaren.CL.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.model.LocalSetor;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Classe responsável por definir a tabela TBL_LOCAL_SETOR no banco de dados da
 * aplicação e implementar os métodos de pesquisas específicos da tabela.
 */
public class TabLocalSetor extends Tabela
{
	//----------------------------------------------------------------------------------------------
	// Atributos
	//----------------------------------------------------------------------------------------------
	
	public static final String TBL_LOCAL_SETOR = "TBL_LOCAL_SETOR";
	public static final String FLD_CODILOCAL = "CODILOCAL";
	public static final String FLD_CODIDIV3 = "CODIDIV3";

	public static String SCRIPT_LOCAL_SETOR = 
		"CREATE TABLE "+TBL_LOCAL_SETOR+" (" +
		"    " +
		FLD_CODILOCAL+" NUMBER(5)," +
		FLD_CODIDIV3+" VARCHAR2(5)" +
		")";
	
	public static String SCRIPT_LOCAL_SETOR_INDEX = 
		"CREATE INDEX IF NOT EXISTS IDX_"+TBL_LOCAL_SETOR+" ON "+TBL_LOCAL_SETOR+" ("+
		FLD_CODILOCAL+" ASC,"+
		FLD_CODIDIV3+" ASC"+
		")";

    //----------------------------------------------------------------------------------------------
    // Construtores
    //----------------------------------------------------------------------------------------------

	public TabLocalSetor()
	{
		// The column order here is the order in which atualizaTabela adds each record's values:
		// location code, then division code.
		super(new DBSqlDDL_CL(),TBL_LOCAL_SETOR,new String[]{FLD_CODILOCAL,FLD_CODIDIV3});
	}
	
	//----------------------------------------------------------------------------------------------
	// Métodos
	//----------------------------------------------------------------------------------------------
	
	@Override
	public void atualizaTabela(Context context, String conteudoTxt) throws Exception
	{
		try
		{
			conexao.startTransaction();

			// The delete runs before the content is checked, so empty content or content starting
			// with '#' still commits an empty table.
			sql.delete(tabela, null, null);

			if(conteudoTxt != null && conteudoTxt.length() != 0 && conteudoTxt.charAt(0) != '#')
			{
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				java.lang.reflect.Type localType = new TypeToken<ArrayList<LocalSetor>>(){}.getType();
				List<LocalSetor> locais = gson.fromJson(conteudoTxt, localType);
				if(locais != null && locais.size() > 0)
				{
					for (LocalSetor ls : locais)
					{
						if(ls != null)
						{
							ArrayList<String> campos = new ArrayList<String>();
							// A record with a null location code makes toString throw, and the
							// catch below reports it with the G_E027 message.
							campos.add(ls.getCodiLocal().toString());
							campos.add(ls.getCodiDiv3());
							ContentValues local = getContent(campos);

							long retorno = sql.insert(tabela, local);
							if(retorno == -1)
							{
								throw new Exception(context.getString(R.string.G_E015)+" ["+tabela+"]");
							}
						}
					}
				}
				
				conexao.commitTransaction();
			}
			else
			{
				conexao.commitTransaction();
			}
		}
		catch(Exception e)
		{
			// Every failure, including a failed insert, is rethrown as one exception that names
			// the table and keeps the original message.
			throw new Exception(context.getString(R.string.G_E027)+"( "+tabela+" )"+((e.getMessage() != null)?" - "+e.getMessage():"Desconhecido"));
		}
		finally
		{
			conexao.endTransaction();
		}
		
		// This runs only after the transaction has ended without an exception.
		listaDadosTabela();
	}

	@Override
	public boolean consistencia(Context context, String[] condicoes) throws Exception
	{
		// condicoes[0] is the location code and condicoes[1] the division code, and the array is
		// passed as the bind values for the two placeholders.
		if(condicoes != null && condicoes[0] != null && condicoes[1] != null)
		{
			Cursor cursor = null;
			try
			{
				if(verificaRegistros())
				{
					cursor = sql.query(tabela, null, FLD_CODILOCAL+" = ? AND "+FLD_CODIDIV3+" = ?", condicoes, null, null, null);
				}
				else
				{
					// With an empty link table, any row in TBL_LOCAL lets the pair pass, because
					// the pair itself is not checked.
					cursor = sql.query(TabLocal.TBL_LOCAL, null, null, null, null, null, null);
				}
				
				if(!cursor.moveToFirst())
				{
					// For location 12 and division A01, @INFO@ in the message becomes "12 | A01".
					String codigo = condicoes[0]+" | "+condicoes[1];
					throw new Exception(context.getString(R.string.ERRO_LOCAL_SETOR).replace("@INFO@", codigo));
				}
			}
			finally
			{
				if(cursor != null && !cursor.isClosed()) cursor.close();
			}
		}
		else
		{
			throw new Exception(context.getString(R.string.G_E004)+", "+context.getString(R.string.G_C016));
		}
		// Only true is ever returned, because each failure throws instead.
		return true;
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int campo, int tipoPesquisa, int ordem, ParametrosPesquisa condicoes) throws Exception
	{
		List<HashMap<String, String>> retorno = null;
		// Without an EQUIPAMENTO entry, or when the fleet has no division, null is returned rather
		// than an empty list.
		if(condicoes != null && condicoes.get().containsKey(R.integer.EQUIPAMENTO))
		{
			// Seleciona a frota do equipamento
			Frota frota = (new TabEquipamento()).getFrota(condicoes.get().get(R.integer.ESPECIE), condicoes.get().get(R.integer.EMPRESA), condicoes.get().get(R.integer.TERCEIRO), condicoes.get().get(R.integer.EQUIPAMENTO));
			if(frota != null && frota.getCodidiv3() != null)
			{
				String[] columns = new String[]{"L."+TabLocal.FLD_CODIGO, "L."+TabLocal.FLD_DESCRICAO};
		    	
				StringBuilder where = new StringBuilder();
				String tabs = TabLocal.TBL_LOCAL + " L";
				boolean verificaRegistros = verificaRegistros();
				if(verificaRegistros)
				{
					where.append("S."+TabLocalSetor.FLD_CODIDIV3+" = ? ");
					tabs = TabLocal.TBL_LOCAL + " L INNER JOIN "+TBL_LOCAL_SETOR+" S ON L."+TabLocal.FLD_CODIGO +" = S."+FLD_CODILOCAL;
				}
				// The array has one slot per bound value: with link rows and a CAMPO filter it has
				// two, [0] the division and [1] the filter; with neither it has none.
				String[] values = new String[(verificaRegistros ? 1 : 0) + (condicoes.get().containsKey(R.integer.CAMPO) ? 1 : 0)];
				if(verificaRegistros)
				{
					values[0] = frota.getCodidiv3();
				}
				
				String identificadorTabela = " S.";
				String campoTabela = FLD_CODILOCAL;
				if(!verificaRegistros)
				{
					identificadorTabela = " L.";
					campoTabela = TabLocal.FLD_CODIGO;
				}
				if(condicoes.get().containsKey(R.integer.CAMPO))
				{
					// Campo 2 or -1 matches the code exactly, campo 0 uses LIKE on the code, and
					// any other value uses LIKE on the description.
					if(campo == 2 || campo == -1)
					{
						where.append(" AND "+identificadorTabela+campoTabela+" = ? ");
						values[values.length - 1] = condicoes.get().get(R.integer.CAMPO);
					}
					else
					{
						where.append((campo == 0) ? (" AND "+identificadorTabela+campoTabela) : " AND L."+TabLocal.FLD_DESCRICAO);
						where.append(" LIKE ? ");
						// A tipoPesquisa of 0 searches by prefix, so "12" becomes "12%"; any other
						// value searches for the text anywhere, as "%12%".
						values[values.length - 1] = (tipoPesquisa == 0) ? (condicoes.get().get(R.integer.CAMPO)+"%") : ("%"+condicoes.get().get(R.integer.CAMPO)+"%");
					}
				}
				
				String orderBy;
				if(ordem == 0)
				{
					orderBy = "L."+TabLocal.FLD_CODIGO;
				}
				else
				{
					orderBy = "L."+TabLocal.FLD_DESCRICAO;
				}
				// The query is distinct, so a location linked to the division more than once is
				// listed only once.
				// Without setor rows the code filter is the first condition, so its leading AND goes.
				Cursor cursor = sql.query(true, tabs, columns, where.toString().replaceFirst("^ AND ", ""), values, null, null, orderBy);
				retorno = configuraLista(cursor);
				// An empty filtered result is retried with no conditions; with link rows the join
				// stays, so it lists each location that has any division link.
				if(retorno.isEmpty())
				{
					cursor = sql.query(true, tabs, columns, null, null, null, null, orderBy);
					retorno = configuraLista(cursor);
				}
			}
		}
		return retorno;
	}
	
	public boolean verificaRegistros()
	{
		long qdteRegistros = 0;
		Cursor cursor = null;
		try
		{
			// The empty column list is enough, because only the row count is read.
			cursor = sql.query(tabela, new String[]{}, null, null, null, null, null);
			if(cursor != null)
			{
				if (cursor.getCount() > 0)
				{
					qdteRegistros = cursor.getCount();
				}
				else
				{
					qdteRegistros = 0;
				}
			}
		}
		finally
		{
			if(cursor != null) cursor.close();
		}
		return qdteRegistros > 0;
	}

	@Override
	public String getDescricao(ParametrosPesquisa pesquisa)
	{
		// TabLocal reads the code from the CAMPO entry and returns "" when that entry is missing.
		return new TabLocal().getDescricao(pesquisa);
	}
}
