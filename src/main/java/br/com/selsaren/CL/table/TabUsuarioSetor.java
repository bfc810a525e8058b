/*
 * Keeps a local copy of the USUARIO_SETOR table, which pairs user codes with sector codes.
 * atualizaTabela replaces every row from a JSON array of UsuarioSetor in one transaction.
 * consistencia succeeds only when a row holds the exact user and sector pair given.
 * consistenciaSetorEquipamento runs the same check but replaces any failure with an
 * equipment-specific message. The search and description overrides return null.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.UsuarioSetor;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabUsuarioSetor extends Tabela {

	public static String TBL_USUARIO_SETOR  = "USUARIO_SETOR";
	public static String FLD_CODIUSUA 		= "CODIUSUA";
	public static String FLD_CODISETO 		= "CODISETO";
	
	public static String SCRIPT_USUARIO_SETOR = "CREATE TABLE " + TBL_USUARIO_SETOR + "( " +
			FLD_CODIUSUA + " INTEGER(10), " +
			FLD_CODISETO + " VARCHAR2(5)" +
		");";

	/**
	 * The composite index covers the two-column equality used by consistencia.
	 */
	public static String SCRIPT_USUARIO_SETOR_INDEX =
			"CREATE INDEX IF NOT EXISTS IDX_"+TBL_USUARIO_SETOR+" ON "+TBL_USUARIO_SETOR+" ("+
				FLD_CODIUSUA +" ASC, " + FLD_CODISETO + " ASC" +
			") ";
	
	public TabUsuarioSetor () {
		super(new DBSqlDDL_CL(), TBL_USUARIO_SETOR, new String[] {FLD_CODIUSUA, FLD_CODISETO});
	}
	
	@Override
	public void atualizaTabela(Context context, String json) throws Exception {
		try {
			// Rows are deleted before the JSON is checked, so an empty or '#'-prefixed payload
			// commits an empty table.
			conexao.startTransaction();
			// Deleta todos os registros
			sql.delete(tabela, null, null);
			// Desserializa os dados
			if (json == null || json.length() == 0 || json.charAt(0) == '#') {
				// Não há dados a serem atualizados
				conexao.commitTransaction();
				return;				
			}
			List<UsuarioSetor> values = (new GsonBuilder().setPrettyPrinting().create()).fromJson(json,new TypeToken<ArrayList<UsuarioSetor>>(){}.getType());
			if (values != null && values.size() > 0) {
				// Insere os dados
				for (UsuarioSetor usuarioSetor : values) {
					if (usuarioSetor != null) {
						// Order must match the constructor's columns: CODIUSUA, then CODISETO.
						String [] field = {
							usuarioSetor.getCodiUsua(),
							usuarioSetor.getCodiSeto()};
						if (sql.insert(tabela, getContent(field)) == -1) {
							throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
						}
					}
				}
			}
			conexao.commitTransaction();
		} catch (Exception e) {
			// Rewraps every failure with the table name; the original exception is not kept as the
			// cause.
			throw new Exception(context.getString(R.string.G_E027)+"( "+tabela+" )"+(e.getMessage() != null ? " - "+e.getMessage() : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}

	@Override
	public boolean consistencia(Context context, String[] values) throws Exception {
		// values holds the user code at index 0 and the sector code at index 1, bound in that
		// order to the two placeholders.
		if (values == null) {
			throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
		}
		Cursor cursor = null;
		try {
			// A null projection selects all columns, but only the row count is used.
			cursor = sql.query(
					TBL_USUARIO_SETOR, 
					null,
					FLD_CODIUSUA + " = ?" +
					" AND " + FLD_CODISETO + " = ?", 
					values, null, null, null
			);
			if (cursor.getCount() <= 0) {
				String message = context.getString(R.string.CONSISTE_USUARIO_SETOR);
				// Example: with values {"7", "05"}, every "@SETOR" in the message becomes "05".
				message = message.replace("@SETOR", values[1]);
				throw new Exception(message);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return true;
	}	

	public boolean consistenciaSetorEquipamento(Context context, String[] values) throws Exception {
		try {
			return consistencia(context, values);
		} catch (Exception e) {
			throw new Exception(context.getString(R.string.CONSISTE_USUARIO_SETOR_EQUI).replace("@SETOR", values[1]));
		}
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem, ParametrosPesquisa params) {
		// Callers get null here, not an empty list.
		return null;
	}

	@Override
	public String getDescricao(ParametrosPesquisa params) {
		return null;
	}
}
