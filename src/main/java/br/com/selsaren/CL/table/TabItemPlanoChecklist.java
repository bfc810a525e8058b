package br.com.selsaren.CL.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.ItemPlanoChecklist;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabItemPlanoChecklist extends Tabela {

	public static String TBL_ITEM_PLANO_CHECKLIST     = "ITEM_PLANO_CHECKLIST";

	public static String FLD_CODICHEC = "CODICHEC";
	public static String FLD_CODIGRUP = "CODIGRUP";
	public static String FLD_GRUPO_SEQ = "GRUPO_SEQ";
	public static String FLD_ITEM = "ITEM";
	public static String FLD_SEQUENCIA = "SEQUENCIA";
	public static String FLD_DESCRICAO = "DESCRICAO";
	public static String FLD_FT_OBRIGA = "FOTO_OBRIGA";

	public static String SCRIPT_ITEM_PLANO_CHECKLIST = "CREATE TABLE "+TBL_ITEM_PLANO_CHECKLIST+" ( " +
			FLD_CODICHEC+" INTEGER(9),   " +
			FLD_CODIGRUP+" INTEGER(5),   " +
			FLD_GRUPO_SEQ+" INTEGER(5),   " +
			FLD_ITEM+" INTEGER(5),   " +
			FLD_SEQUENCIA+" INTEGER(5),   " +
			FLD_DESCRICAO+" VARCHAR2(500)," +
			FLD_FT_OBRIGA+" INTEGER(1)"+
			"    );";
	public static String SCRIPT_ITEM_PLANO_CHECKLIST_INDEX = "CREATE INDEX IF NOT EXISTS IDX_"+TBL_ITEM_PLANO_CHECKLIST+" ON "+TBL_ITEM_PLANO_CHECKLIST+" ("+
			FLD_CODICHEC+" ASC, "+
			FLD_CODIGRUP+" ASC, "+
			FLD_ITEM+" ASC"+
			")";

	public TabItemPlanoChecklist() {
		super(new DBSqlDDL_CL(),TBL_ITEM_PLANO_CHECKLIST,new String[]{
				FLD_CODICHEC,
				FLD_CODIGRUP,
				FLD_GRUPO_SEQ,
				FLD_ITEM,
				FLD_SEQUENCIA,
				FLD_DESCRICAO,
				FLD_FT_OBRIGA
		});
	}

	/**
	 * Método para atualização da tabela ITEM_PLANO_CHECKLIST a partir do arquivo txt
	 * @param context - Context da aplicacao.
	 * @param conteudoTxt - Conteúdo do arquivo txt no padrão JSON.
	 * @throws Exception
	 */
	@Override
	public void atualizaTabela(Context context, String conteudoTxt) throws Exception{

		// Clears and reloads the table in one transaction. Any exception skips the commit, so the
		// table is left as it was before the call.
		try{
			conexao.startTransaction();

			// The delete runs before the content is checked. Null, empty or '#'-prefixed content
			// therefore commits an empty table.
			sql.delete(tabela, null, null);

			// Content starting with '#' is treated as carrying no data. The table is only cleared,
			// not reloaded.
			if(conteudoTxt != null && conteudoTxt.length() != 0 && conteudoTxt.charAt(0) != '#'){
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				Type itemType = new TypeToken<ArrayList<ItemPlanoChecklist>>(){}.getType();
				List<ItemPlanoChecklist> itens = gson.fromJson(conteudoTxt, itemType);
				// A JSON null or an empty array inserts nothing, but the delete is still
				// committed.
				if(itens != null && itens.size() > 0){
					for(ItemPlanoChecklist item : itens){
						if(item != null){
							// Argument order must match the column order given to the constructor,
							// because getContent maps the values by position.
							String[] args = {item.getCodickl(), item.getCodiGrupo(), item.getSeqGrupo(), item.getItemckl(), item.getSequencia(), item.getDescricao(), item.getFotoObriga()};
							ContentValues registro = getContent(args);
							long retorno = sql.insert(tabela, registro);
							// Insert returns -1 on failure. Throwing here aborts the whole reload
							// instead of keeping a partial table.
							if(retorno == -1){
								throw new Exception(context.getString(R.string.G_E015)+" ["+tabela+"]");
							}
						}
					}
				}


				conexao.commitTransaction();
			}else{
				conexao.commitTransaction();
			}
		}catch(Exception e){
			// Every failure, including the G_E015 insert error, is rewrapped with the table name.
			// "Desconhecido" is appended when the cause has no message.
			throw new Exception(context.getString(R.string.G_E027)+"( "+tabela+" )"+((e.getMessage() != null)?" - "+e.getMessage():"Desconhecido"));
		}finally{
			conexao.endTransaction();
		}

	}

	/**
	 * Método privado para retornar conjunto de registro com base nos parâmetros informados
	 * @param field - Campo a ser considerado na pesquisa.
	 * @param value - Condição para pesquisa dos registros.
	 * @return Cursor
	 */
	private Cursor getCursor(String field, String value) {
		String[] params = new String[]{value};
		// Matches rows whose field equals the single bound value. Rows where the field is NULL
		// never match.
		String clausula = field+" IS NOT NULL AND "+field+" = ? ";
		return sql.query(tabela, null, clausula, params, null, null, null);
	}

	/**
	 * Método apenas herdado da classe pai para atender ao contrato e não ser abstract
	 * @param context - Context da aplicação.
	 * @param condicoes - Parâmetro de condições definido para o método
	 * @return boolean
	 * @throws Exception
	 */
	@Override
	public boolean consistencia(Context context, String[] condicoes) throws Exception{
		return false;
	}

	/**
	 * Método apenas herdado da classe pai para atender ao contrato e não ser abstract
	 * @param condicoes - Parâmetro de condições definido para o método
	 * @return String
	 */
	@Override
	public String getDescricao(ParametrosPesquisa condicoes){
		return "";
	}

	/**
	 * Método apenas herdado da classe pai para atender ao contrato e não ser abstract
	 * @param campo - Parâmetro de condições definido para o método
	 * @param tipoPesquisa - Parâmetro de condições definido para o método
	 * @param ordem - Parâmetro de condições definido para o método
	 * @param condicoes - Parâmetro de condições definido para o método
	 * @return List
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int campo, int tipoPesquisa, int ordem, ParametrosPesquisa condicoes) throws Exception{
		return null;
	}

	/**
	 * Método para verificar se determinada foto é obrigatória ou não de acordo com os parâmetros informados.
	 * @param codChecklist - Código do checklist.
	 * @param codItem - Código do item.
	 * @return int
	 */
	public int verificaFotoObrigatoriaItem(String codChecklist, String codItem){
		Cursor cursor = null;
		try{
			// Only rows with a positive FOTO_OBRIGA are read. For example, a value of 0 or NULL
			// falls through to the default return of 0.
			String where = FLD_FT_OBRIGA+" > 0 AND "+FLD_CODICHEC+" = ? AND "+FLD_ITEM+" = ? ";
			cursor = sql.query(tabela, null, where, new String[]{codChecklist, codItem}, null, null, null);
			if(cursor != null && cursor.moveToNext()){
				return cursor.getInt(cursor.getColumnIndex(FLD_FT_OBRIGA));
			}
		}catch(Exception e){
			// Query failures are rethrown unchecked. The finally block still closes the cursor.
			throw new RuntimeException(e);
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		// Returned when no row matches or the cursor is null, meaning no photo is required.
		return Global.FOTO_NAO_OBRIGA;
	}

	/**
	 * Método para obter lista de itens do checklist de acordo com os parâmetros informados.
	 * @param codChecklist - Código do checklist.
	 * @return ArrayList<ItemPlanoChecklist>
	 */
	public ArrayList<ItemPlanoChecklist> getListItensByPlano(String codChecklist) {
		ArrayList<ItemPlanoChecklist> listItens = new ArrayList<>();
		Cursor cursor = null;
		try{
			cursor = getCursor(FLD_CODICHEC, codChecklist);
			// Every column is read as a string, so INTEGER values come back as their text form.
			while(cursor.moveToNext()){
				ItemPlanoChecklist itemPlanoChecklist = new ItemPlanoChecklist();
				itemPlanoChecklist.setCodickl(cursor.getString(cursor.getColumnIndex(FLD_CODICHEC)));
				itemPlanoChecklist.setCodiGrupo(cursor.getString(cursor.getColumnIndex(FLD_CODIGRUP)));
				itemPlanoChecklist.setSeqGrupo(cursor.getString(cursor.getColumnIndex(FLD_GRUPO_SEQ)));
				itemPlanoChecklist.setItemckl(cursor.getString(cursor.getColumnIndex(FLD_ITEM)));
				itemPlanoChecklist.setSequencia(cursor.getString(cursor.getColumnIndex(FLD_SEQUENCIA)));
				itemPlanoChecklist.setDescricao(cursor.getString(cursor.getColumnIndex(FLD_DESCRICAO)));
				itemPlanoChecklist.setFotoObriga(cursor.getString(cursor.getColumnIndex(FLD_FT_OBRIGA)));
				listItens.add(itemPlanoChecklist);
			}
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return listItens;
	}

	/**
	 * Método para verificar se determinado checklist possui ao menos um item.
	 * @param codChecklist - Código do checklist.
	 * @return boolean
	 */
	public boolean possuiItensByPlano(String codChecklist) {
		// A null code returns false without querying.
		if(codChecklist == null){
			return false;
		}
		Cursor cursor = null;
		try{
			cursor = getCursor(FLD_CODICHEC, codChecklist);
			// moveToFirst is true only if at least one row exists for the checklist.
			return cursor.moveToFirst();
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}

}
