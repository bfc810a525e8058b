/*
 * Keeps a local copy of the USUARIO table and checks logins against it. atualizaTabela replaces
 * every row with those read from a JSON array of Usuario inside one transaction. The
 * three-argument consistencia checks a login and password against those rows. When that check
 * succeeds, it stores the matched user's code and description in instance fields, so
 * getUsuarioCodigo and getUsuarioDescricao return empty strings until a check has succeeded on
 * this same instance. The other lookups query by login or user code through the inherited Tabela
 * helpers and its sql and conexao objects.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.Usuario;
import br.com.selsaren.login.SHA256;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabUsuario extends Tabela {

	public static String TBL_USUARIO  	= "USUARIO";
	public static String FLD_LOGIN 		= "LOGIN";
	public static String FLD_SENHA 		= "SENHA";
	public static String FLD_CODIUSUA 	= "CODIUSUA";
	public static String FLD_DESCRICAO 	= "DESCRICAO";
	
	public static String SCRIPT_USUARIO = "CREATE TABLE " + TBL_USUARIO +
		" ( " + 
			FLD_LOGIN + " INTEGER(10),  " + 
			FLD_SENHA + " VARCHAR2(256), " +
			FLD_CODIUSUA + " INTEGER(10),  " +
			FLD_DESCRICAO + " VARCHAR2(40)" +
		");";
	
	/**
	 * Indexing LOGIN supports the equality lookups by login in consistencia, getCodigoUsuario and
	 * getDescricaoLogin.
	 */
	public static String SCRIPT_USUARIO_INDEX =
			"CREATE INDEX IF NOT EXISTS IDX_"+TBL_USUARIO+" ON "+TBL_USUARIO+" ("+
				FLD_LOGIN +" ASC" +
			") ";
	
	/**
	 * These stay empty until the login check succeeds, are overwritten by each later success, and
	 * are not cleared when a check fails.
	 */
	private String usuaCodi = "";
	private String usuaDesc = "";
	
	public TabUsuario() {
		super(new DBSqlDDL_CL(), TBL_USUARIO, new String[] {
			FLD_LOGIN,
			FLD_SENHA,
			FLD_CODIUSUA,
			FLD_DESCRICAO
		});
	}

	@Override
	public void atualizaTabela(Context context, String json) throws Exception {
		try {
			// The delete runs before the JSON is examined, so a null, empty or '#'-prefixed
			// payload still commits and leaves the table empty.
			conexao.startTransaction();
			// Deleta todos os registros
			sql.delete(TBL_USUARIO, null, null);
			// Desserializa os dados
			if (json == null || json.isEmpty() || json.charAt(0) == '#') {
				// Não há dados a serem atualizados
				conexao.commitTransaction();
				return;
			}
			// Gson maps the JSON array onto ArrayList<Usuario>; pretty printing only affects
			// serialization, so it has no effect on this read.
			List<Usuario> values = (new GsonBuilder().setPrettyPrinting().create()).fromJson(json, new TypeToken<ArrayList<Usuario>>(){}.getType());
			if (values != null && values.size() > 0) {
				// Insere os dados
				for (Usuario usuario : values) {
					if (usuario != null) {
						// Values must follow the column order given to the Tabela constructor
						// (LOGIN, SENHA, CODIUSUA, DESCRICAO), so getNome is what fills DESCRICAO.
						String [] field = {
							usuario.getLogin(),
							usuario.getSenha(),
							usuario.getCodi(),
							usuario.getNome()
						};
						// One failed insert aborts the whole load before commitTransaction is
						// reached; the catch below rewraps the error.
						if (sql.insert(TBL_USUARIO, getContent(field)) == -1) {
							throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_USUARIO + "]");
						}
					}
				}
			}
			conexao.commitTransaction();
		} catch (Exception e) {
			// Each failure becomes a new Exception naming the table, and only its message is kept;
			// a null message appends "Desconhecido" with no separator.
			throw new Exception(context.getString(R.string.G_E027)+"( "+TBL_USUARIO+" )"+(e.getMessage() != null ? " - "+e.getMessage() : "Desconhecido"));
		} finally {
			// Runs on every path, including the early return for an empty payload.
			conexao.endTransaction();
		}
	}

	@Override
	public boolean consistencia(Context context, String[] field) throws Exception {
		// Only a null array is rejected; its contents are not checked.
		if (field == null) {
			throw new Exception(context.getString(R.string.G_E004)+", "+context.getString(R.string.G_C016));
		}
		return true;
	}	
	
	// (TABELA DE PARAMETROS) Usuario ------------------------------------------------------
	public boolean consistencia(Context context, String login, String senha) throws Exception {
		Cursor cursor = null;
		// An empty login is rejected before any query; a null login throws NullPointerException
		// here.
		if (login.length() == 0) {
			throw new Exception(context.getString(R.string.USUARIO)+" "+context.getString(R.string.G_C019));
		}
		try {
			// Column 0 is SENHA in this projection; if several rows share a login, only the first
			// is used.
			cursor = sql.query(TBL_USUARIO, new String[] { FLD_SENHA, FLD_CODIUSUA, FLD_DESCRICAO }, FLD_LOGIN + " = ?", new String[] {login}, null, null, null);
			if (cursor.getCount() == 0) {
				throw new Exception(context.getString(R.string.CONSISTE_USUARIO));
			}
			cursor.moveToFirst();
			// A stored SHA-256 hash is matched only by the hash of the typed password
			boolean valido = !cursor.getString(0).matches("[0-9a-fA-F]{64}") && cursor.getString(0).equalsIgnoreCase(senha);
			// Example: stored "abc1" and typed "ABC1" pass the first test, because the plain
			// comparison ignores case; a stored value of 64 hex digits skips that test and reaches
			// the hash comparison.
			if (!valido) {
				// Tenta comparar a sha256 da senha
				if (!cursor.getString(0).equalsIgnoreCase(SHA256.Encrypt(senha))) {
					throw new Exception(context.getString(R.string.CONSISTE_SENHA));
				}
			}
			// Salva o usuario logado
			usuaCodi = cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIUSUA));
			usuaDesc = cursor.getString(cursor.getColumnIndexOrThrow(FLD_DESCRICAO));
			return true;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	@Override
	public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem, ParametrosPesquisa params) throws Exception {
		// Passes LOGIN and DESCRICAO as the two columns to the inherited pesquisaCodigoDescricao.
		return pesquisaCodigoDescricao(FLD_LOGIN, FLD_DESCRICAO, tipoCampo, tipoBusca, ordem, params);
	}		
	
	public String getUsuarioCodigo() {
		return usuaCodi;
	}

	public String getUsuarioDescricao() {
		return usuaDesc;
	}

	@Override
	public String getDescricao(ParametrosPesquisa params) {
		// A LOGIN key selects lookup by login; otherwise the CAMPO value is treated as a user
		// code. A LOGIN key holding null returns "" without falling back to CAMPO.
		if (params.get().containsKey(R.integer.LOGIN)) {
			String login = params.getInfo(R.integer.LOGIN);
			if (login != null) {
				return getDescricaoLogin(login);
			}
			return "";
		} else {
			String login = params.getInfo(R.integer.CAMPO); 
			if (login != null) {
				return getDescricao(login);
			}
			return "";
		}
	}
	
	public String getDescricao(String codigo) {
		// Looks up the description by CODIUSUA; getDescricaoLogin differs only in keying on LOGIN.
		return super.getDescricao(TBL_USUARIO, new String[] {FLD_CODIUSUA}, FLD_DESCRICAO, new String[] {codigo});
	}		
	
	public String getDescricaoLogin(String login) {
		return super.getDescricao(TBL_USUARIO, new String[] {FLD_LOGIN}, FLD_DESCRICAO, new String[] {login});
	}		

	public String getCodigoUsuario(String login) throws Exception {
		// Unlike consistencia, an empty or unknown login yields null here instead of an exception.
		if (login.length() == 0) {
			return null;
		}
		Cursor cursor = null;
		try {
			cursor = sql.query(TBL_USUARIO, new String[] { FLD_CODIUSUA }, FLD_LOGIN + " = ?", new String[] {login}, null, null, null);
			if (cursor.getCount() == 0) {
				return null;
			}
			cursor.moveToFirst();
			return cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODIUSUA));
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}
}
