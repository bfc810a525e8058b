/*
 * Keeps a local table that links area codes to employee codes. atualizaTabela replaces the whole
 * table with the records from a JSON array inside a transaction. consistencia and
 * validaUsuarioArea check that one area/employee pair exists. pesquisa lists an area's employees
 * by joining with the employee table, and recuperaAreasFuncionario lists an employee's areas. All
 * of them use the connection, query helper and table name that the Tabela superclass holds.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.AreaFuncionario;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabAreaFuncionario extends Tabela {
	public static String  SCRIPT_AREA_FUNCIONARIO        = "";
	public static String  SCRIPT_AREA_FUNCIONARIO_INDEX  = "";
	
	private static String TBL_AREA_FUNCIONARIO = "AREA_FUNCIONARIO";
	private static String FLD_CODIAREA        = "CODIAREA";
	private static String FLD_CODIFUNC        = "CODIFUNC";
	
	static {
		// The index lists area before employee, which fits the pair lookup in consistencia and the
		// area filter in pesquisa.
		SCRIPT_AREA_FUNCIONARIO = "CREATE TABLE " + TBL_AREA_FUNCIONARIO + " ( " +
								  FLD_CODIAREA + " INTEGER(5), " +
								  FLD_CODIFUNC + " VARCHAR2(10))";
		SCRIPT_AREA_FUNCIONARIO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_AREA_FUNCIONARIO + " ON " + TBL_AREA_FUNCIONARIO + " (" + FLD_CODIAREA + " ASC, " + FLD_CODIFUNC + " ASC)";
	}
	
	public TabAreaFuncionario() {
		// The column order here (area, then employee) matches the value array that atualizaTabela
		// builds for each insert.
		super(new DBSqlDDL_CL(), TBL_AREA_FUNCIONARIO, new String[] {FLD_CODIAREA, FLD_CODIFUNC});
	}

	@Override
	public void atualizaTabela(Context context, String obj) throws Exception {
		try {
			conexao.startTransaction();
			// Every row is deleted before the input is parsed, so a null, empty or '#'-prefixed
			// string commits an empty table.
			sql.delete(tabela, null, null);
			
			if (obj != null && obj.length() != 0 && obj.charAt(0) != '#') {
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				List<AreaFuncionario> registros = gson.fromJson(obj, new TypeToken<ArrayList<AreaFuncionario>>() {}.getType());
				
				if (registros != null && registros.size() > 0) {			
					for (AreaFuncionario area : registros) {
						if (area != null) {
							String[] novoReg = {
								area.getCodiArea(), area.getCodiFunc()
							};
							
							// One failed insert throws, so commitTransaction is skipped for the
							// whole batch; endTransaction still runs in the finally block.
							if (sql.insert(tabela, getContent(novoReg)) == -1) throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
						}
					}
				}
				
				conexao.commitTransaction();
			} else {
				conexao.commitTransaction();
			}
		} catch (Exception e) {
			// The cause's message is appended after " - ". When there is no message,
			// "Desconhecido" is appended directly with no separator.
			throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )" + 
							   (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}
	
	public void validaUsuarioArea(Context context, String pUsuario, String pArea) throws Exception {
		// Any failure, a missing parameter included, is reported with the single user-versus-area
		// message instead of the detailed one.
		String[] parametros = { pArea, TabFuncionario.handleCodiFunc(pUsuario) };
		try {
			consistencia(context, parametros);
		} catch (Exception e) {
			throw new Exception(context.getString(R.string.ERRO_USUARIO_X_AREA));
		}
	}
	
	@Override
	public boolean consistencia(Context context, String[] parametros) throws Exception {
		// Both the area code and the employee code are required.
		if (!(parametros != null && parametros[0] != null && parametros[1] != null)) {
			throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
		}
		
		Cursor cursor = null;
		try {	
			String codigoArea = parametros[0];
			String codigoFunc = TabFuncionario.handleCodiFunc(parametros[1]);
			
			String where = FLD_CODIAREA + " = ? AND " + FLD_CODIFUNC + " = ?";	
			cursor = sql.query(tabela, null, where, parametros, null, null, null);
	
			// An empty cursor means the pair is not registered, and the error text puts "area |
			// employee" in place of @INFO@.
			if (!cursor.moveToFirst()) {
				String info = codigoArea + " | " + codigoFunc;
				throw new Exception(context.getString(R.string.ERRO_AREA_X_FUNCIONARIO).replace("@INFO@", info));
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		
		return true;
	}
	
	@Override
	public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem, ParametrosPesquisa parametros) {
		String areaCodi  = Global.getCodigoArea(parametros.get().get(R.integer.AREA));
		String tabelas = TBL_AREA_FUNCIONARIO + " A, " + TabFuncionario.TBL_FUNCIONARIO + " F";
		String[] campos = { "F." + TabFuncionario.FLD_CODIGO, "F." + TabFuncionario.FLD_DESCRICAO };
		StringBuilder where = new StringBuilder();
		
		where.append(" A." + FLD_CODIFUNC + " = F." + TabFuncionario.FLD_CODIGO);
		
		// The area code is always the first bound argument, and a second slot exists only when a
		// search value was given.
		String[] args = new String[(parametros.get().containsKey(R.integer.CAMPO)) ? 2 : 1];
		where.append(" AND A." + FLD_CODIAREA + " = ? ");
		args[0] = areaCodi;
		
		if (parametros.get().containsKey(R.integer.CAMPO)) {
			// A tipoCampo of 2 or -1 requires the employee code to match exactly. A value of 0
			// uses LIKE on the employee code, and any other value uses LIKE on the employee
			// description.
			if (tipoCampo == 2 || tipoCampo == -1) {	
				where.append(" AND A." + FLD_CODIFUNC + " = ? ");
				args[1] = parametros.get().get(R.integer.CAMPO);
			} else {
				where.append((tipoCampo == 0) ? " AND A." + FLD_CODIFUNC :" AND F." + TabFuncionario.FLD_DESCRICAO);
				where.append(" LIKE ? ");
				// With tipoBusca 0, a value of 12 becomes "12%" (prefix match); otherwise it becomes
				// "%12%" (contains).
				args[1] = (tipoBusca == 0) ? parametros.get().get(R.integer.CAMPO) + "%" : "%" + parametros.get().get(R.integer.CAMPO) + "%";
			}
		}
		
		// An ordem of 0 sorts by employee code, and any other value sorts by description.
		String orderBy = (ordem == 0) ? "A." + FLD_CODIFUNC : "F." + TabFuncionario.FLD_DESCRICAO;
		return configuraLista(sql.query(true, tabelas, campos, where.toString(), args, null, null, orderBy));
	}
	
	@Override
	public String getDescricao(ParametrosPesquisa parametros) {
		return new TabFuncionario().getDescricao(parametros);
	}
	
	public ArrayList<String> recuperaAreasFuncionario(String codigoFunc) {
		codigoFunc = TabFuncionario.handleCodiFunc(codigoFunc);
		Cursor cursor = null;
		
		try {
			String[] colunas          = new String[] { FLD_CODIAREA };
			String whereClause        = FLD_CODIFUNC + " = ? ";
			String[] whereArgs        = new String[] { codigoFunc };
			String orderBy            = FLD_CODIAREA + " ASC";
			 	
			cursor = sql.query(tabela, colunas, whereClause, whereArgs, null, null, orderBy);
			ArrayList<String> areas = new ArrayList<String>();
			 	
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Area codes come back in ascending order, as the query sorts them.
					areas.add(cursor.getString(cursor.getColumnIndex(FLD_CODIAREA)));
				} while (cursor.moveToNext());
			}
			
			return areas;
		} catch (Exception e) {
			// Any error returns null, while an employee with no areas gets an empty list, so
			// callers can tell the two cases apart.
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
	}
}
