/*
 * Persists the items of a checklist document in an SQLite table, one row per item with an
 * autoincrement ID and a DOCUMENTO link to its checklist. Items are inserted in bulk from
 * DadosChecklistItem objects. They are read back into DadosChecklistItem objects carrying a group
 * header flag and a photo map, and their answers are updated in one transaction. Counting helpers
 * summarise items by REALIZADO status, per group or in total. For sending, item rows of the
 * documents from getListDadosChecklistEncerrado are turned into EstruturaFichaTransmissao records,
 * filtered by the ENVIO and VALIDA columns from DBTab, while most DBConsulta overrides return
 * null, zero or false.
 */
package br.com.selsaren.CL.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseIntArray;
import android.view.View;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.Versao;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.DadosChecklistItem;
import br.com.selsaren.CL.model.GrupoPlanoChecklist;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.online.EstruturaFichaTransmissao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Responsavel por manipular banco de dados referente a Items de Checklist
 *
 */
public class DBChecklistItem extends DBTab implements DBConsulta {

	/**
	 * Table name used by the CREATE and ALTER scripts and handed to DBTab by the public
	 * constructors.
	 */
	public static final String DB_CHECKLIST_ITEM = "DB_CHECKLIST_ITEM";

	public static final String FLD_ID = "ID";//id nice
	public static final String FLD_DOCUMENTO = "DOCUMENTO";//id pai checklist
	public static final String FLD_CHAVE = "CHAVE";//pa_proced
	public static final String FLD_COLETOR = "COLETOR";//coletor
	public static final String FLD_CODICHEC = "CODICHEC";//codiChec
	public static final String FLD_CL_GRUPO = "CL_GRUPO";//grupo
	public static final String FLD_CL_GRUPO_SEQ = "CL_GRUPO_SEQ";//sequencial de exibicao - grupo
	public static final String FLD_CL_ITEM = "CL_ITEM";//item
	public static final String FLD_CL_ITEM_SEQ = "CL_ITEM_SEQ";//sequencial de exibicao - item
	public static final String FLD_CL_ITEM_DESC = "CL_ITEM_DESC";//descricao do item
	/**
	 * REALIZADO holds one of the REALIZADO_* values; -1 means not answered yet and is what the
	 * pending queries match.
	 */
	public static final String FLD_REALIZADO = "REALIZADO";//realizado ou nao
	public static final String FLD_CODIRESP = "CODIRESP";//codigo de resposta
	public static final String FLD_OBS = "OBS";//observacao
	/**
	 * FOTO_1 to FOTO_4 hold photo names; null or blank means no photo, and the read path counts
	 * only non-blank names.
	 */
	public static final String FLD_FOTO_1 = "FOTO_1";
	public static final String FLD_FOTO_2 = "FOTO_2";
	public static final String FLD_FOTO_3 = "FOTO_3";
	public static final String FLD_FOTO_4 = "FOTO_4";
	public static final String FLD_TIPO_APONTAMENTO = "TIPO_APONTAMENTO";//tipo de apontamento
	public static final String FLD_STATUS_APONTAMENTO = "STATUS_APONTAMENTO";//Se o item acompanha apontamento ou nao.

	public static final String AVALIACAO_NENHUM = "0";
	public static final String AVALIACAO_AGENDA = "1";
	public static final String AVALIACAO_PREOS = "2";
	public static final String AVALIACAO_IGNORADO = "7";

	public static final int TIPO_APONTAMENTO_NORMAL = 0;
	public static final int TIPO_APONTAMENTO_CLANTERIOR = 1;

	/**
	 * Column list the default constructors hand to DBTab; it ends with the ENVIO and VALIDA
	 * columns that every insert sets to 1 and the transmission query filters on.
	 */
	public static final String[] COLUNAS = {FLD_ID,
											FLD_DOCUMENTO,
											FLD_CHAVE,
											FLD_COLETOR,
											FLD_CODICHEC,
											FLD_CL_GRUPO,
											FLD_CL_GRUPO_SEQ,
											FLD_CL_ITEM,
											FLD_CL_ITEM_SEQ,
											FLD_CL_ITEM_DESC,
											FLD_REALIZADO,
											FLD_CODIRESP,
											FLD_OBS,
											FLD_FOTO_1,
											FLD_FOTO_2,
											FLD_FOTO_3,
											FLD_FOTO_4,
											FLD_TIPO_APONTAMENTO,
											FLD_STATUS_APONTAMENTO,
											DBTab.FLD_ENVIO,
											DBTab.FLD_VALIDA};

	/**
	 * ID is AUTOINCREMENT, so inserts leave it out and SQLite assigns it; the trailing DBTab
	 * definition appends the ENVIO and VALIDA columns.
	 */
	public static final String SCRIPT_DB_CHECKLIST_ITEM = "CREATE TABLE " + DB_CHECKLIST_ITEM + " ("
			+ FLD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "+ FLD_DOCUMENTO + " INTEGER, "
			+ FLD_CHAVE + " VARCHAR2(25), "
			+ FLD_COLETOR + " INTEGER(5), "
			+ FLD_CODICHEC + " INTEGER(9), "
			+ FLD_CL_GRUPO + " INTEGER(5), "
			+ FLD_CL_GRUPO_SEQ + " INTEGER(5), "
			+ FLD_CL_ITEM + " INTEGER(5), "
			+ FLD_CL_ITEM_SEQ + " INTEGER(5), "
			+ FLD_CL_ITEM_DESC + " VARCHAR2(500), "
			+ FLD_REALIZADO + " INTEGER(1), "
			+ FLD_CODIRESP + " INTEGER(5), "
			+ FLD_OBS + " VARCHAR2(600), "
			+ FLD_FOTO_1 + " VARCHAR2(50), "
			+ FLD_FOTO_2 + " VARCHAR2(50), "
			+ FLD_FOTO_3 + " VARCHAR2(50), "
			+ FLD_FOTO_4 + " VARCHAR2(50), "
			+ FLD_TIPO_APONTAMENTO + " INTEGER(1), "
			+ FLD_STATUS_APONTAMENTO + " INTEGER(1), "
			+ DBTab.DEFINICAO_COLUNAS_ENVIO + ");";

	/**
	 * Each ALTER script adds one column the CREATE script already defines, so it only applies to a
	 * table created without that column; on a table that has it, SQLite reports a duplicate
	 * column.
	 */
	public static final String SCRIPT_DB_CHECKLIST_ITEM_ADD_COLUMN_FLD_FOTO_1 =
		"ALTER TABLE " + DB_CHECKLIST_ITEM + " ADD " + FLD_FOTO_1 + " VARCHAR2(50)";
	public static final String SCRIPT_DB_CHECKLIST_ITEM_ADD_COLUMN_FLD_FOTO_2 =
			"ALTER TABLE " + DB_CHECKLIST_ITEM + " ADD " + FLD_FOTO_2 + " VARCHAR2(50)";
	public static final String SCRIPT_DB_CHECKLIST_ITEM_ADD_COLUMN_FLD_FOTO_3 =
			"ALTER TABLE " + DB_CHECKLIST_ITEM + " ADD " + FLD_FOTO_3 + " VARCHAR2(50)";
	public static final String SCRIPT_DB_CHECKLIST_ITEM_ADD_COLUMN_FLD_FOTO_4 =
			"ALTER TABLE " + DB_CHECKLIST_ITEM + " ADD " + FLD_FOTO_4 + " VARCHAR2(50)";
	public static final String SCRIPT_DB_CHECKLIST_ITEM_ADD_COLUMN_FLD_TIPO_APONTAMENTO =
			"ALTER TABLE " + DB_CHECKLIST_ITEM + " ADD " + FLD_TIPO_APONTAMENTO + " INTEGER(1)";
	public static final String SCRIPT_DB_CHECKLIST_ITEM_ADD_COLUMN_FLD_STATUS_APONTAMENTO =
			"ALTER TABLE " + DB_CHECKLIST_ITEM + " ADD " + FLD_STATUS_APONTAMENTO + " INTEGER(1)";

	public static final int APONTAMENTO_NAO_INFORMADO = -1;
	/**
	 * Values stored in REALIZADO: 1 yes, 0 no, 2 not applicable, -1 not answered yet.
	 */
	public static final int REALIZADO_SIM = 1;
	public static final int REALIZADO_NAO = 0;
	public static final int REALIZADO_NAO_APLICAVEL = 2;
	public static final int REALIZADO_NAO_INFORMADO = -1;
	/**
	 * REALIZADO_APONTADOS and REALIZADO_TODOS are never stored: 999 is a filter marker that
	 * getItens turns into REALIZADO >= 0, and 100 is the key for the total count in
	 * getInfoQtdItens.
	 */
	public static final int REALIZADO_APONTADOS = 999;
	public static final int REALIZADO_TODOS = 100;

	/**
	 * Parcelable factory; createFromParcel goes through the private Parcel constructor, which
	 * leaves the whole restore to DBTab.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DBChecklistItem createFromParcel(Parcel in) {
			return new DBChecklistItem(in);
		}

		public DBChecklistItem[] newArray(int size) {
			return new DBChecklistItem[size];
		}
	};

	/**
	 * Construtor protected da classe
	 * @param conn
	 * @param tabela
	 * @param coluna
	 */
	protected DBChecklistItem(DBConnection conn, String tabela, String[] coluna) {
		super(conn, tabela, coluna);
	}

	public DBChecklistItem(DBConnection conn, String[] coluna) {
		// Binds the given column list to this class's table name.
		this(conn, DB_CHECKLIST_ITEM, coluna);
	}

	public DBChecklistItem(DBConnection conn) {
		this(conn, COLUNAS);
	}

	/**
	 * Gets the shared connection from DBConnection.getInstance with the checklist DDL.
	 */
	public DBChecklistItem() {
		this(DBConnection.getInstance(new DBSqlDDL_CL()));
	}

	/**
	 * Same connection as the no-argument form; the marcador byte is ignored.
	 */
	public DBChecklistItem(byte marcador) {
		this(DBConnection.getInstance(new DBSqlDDL_CL()));
	}

	@Override
	public DBTab.RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao, Cursor c) {
		// Returns null for every transmission type and cursor.
		return null;
	}

	/**
	 * Builds the row for a new item. A fresh DBConfiguracao is created on each call to read the
	 * collector number. ENVIO and VALIDA start at 1 and all four photo columns are written as
	 * null, so a newly inserted item never carries photos.
	 */
	private ContentValues getContentValues(DadosChecklistItem itens) {
		ContentValues cv = new ContentValues();
		DBConfiguracao config = new DBConfiguracao(new DBSqlDDL_CL());

		cv.put(FLD_COLETOR, config.getNumeroColetor());
		cv.put(DBTab.FLD_ENVIO, 1);
		cv.put(DBTab.FLD_VALIDA, 1);
		cv.put(FLD_DOCUMENTO, itens.getNumeDocu());
		cv.put(FLD_CHAVE, itens.getChave());
		cv.put(FLD_CODICHEC, itens.getCodiChec());
		cv.put(FLD_CL_GRUPO, itens.getClGrupo());
		cv.put(FLD_CL_GRUPO_SEQ, itens.getClGrupoSeq());
		cv.put(FLD_CL_ITEM, itens.getClItem());
		cv.put(FLD_CL_ITEM_SEQ, itens.getClItemSeq());
		cv.put(FLD_CL_ITEM_DESC, itens.getClItemDesc());
		cv.put(FLD_REALIZADO, itens.getStatus());
		cv.put(FLD_CODIRESP, itens.getCodiResp());
		cv.put(FLD_OBS, itens.getObs());
		cv.putNull(FLD_FOTO_1);
		cv.putNull(FLD_FOTO_2);
		cv.putNull(FLD_FOTO_3);
		cv.putNull(FLD_FOTO_4);

		return cv;
	}

	/**
	 * Metodo que retorna true se tiver itens sem realizar, e false se não houver itens nessa situação
	 * @param pNumeDocu
	 * @return boolean
	 */
	public boolean existeItensPendentes(long pNumeDocu) {

		// Matches rows of the document whose REALIZADO is still -1; only the first moveToNext is
		// checked, so one such row is enough for true.
		Cursor cursor = consultar(FLD_DOCUMENTO + " = ? AND " + FLD_REALIZADO + " = ?",
								  new String[]{String.valueOf(pNumeDocu), String.valueOf(REALIZADO_NAO_INFORMADO)});

		try {
			return cursor.moveToNext();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public DadosChecklistItem getDadosChecklistItemByID(Long id) {

		// A null id returns null without querying; otherwise the first built item is returned, or
		// null when no row has that ID.
		if (id == null) {
			return null;
		}
		Cursor cursor = null;

		try {

			cursor = consultar(FLD_ID + " = ? ", new String[]{String.valueOf(id)});
			ArrayList<DadosChecklistItem> list = crateListDadosChecklistItem(cursor);

			return (list != null && !list.isEmpty()) ? list.get(0) : null;

		} finally {
			// Closes the cursor whether building the list succeeds or throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Turns every row from the cursor's current position to its end into a DadosChecklistItem.
	 * Columns are read by name, so the cursor must include every column used below, which the
	 * default COLUNAS does. The cursor is not closed here; callers close it.
	 */
	private ArrayList<DadosChecklistItem> crateListDadosChecklistItem(Cursor cursor) {
		ArrayList<DadosChecklistItem> list = new ArrayList<DadosChecklistItem>();
		DadosChecklistItem item;
		// Starts at -1 so the first row gets the group header unless its own group code is -1.
		int grupoAnterior = -1;
		while(cursor.moveToNext()){
			item = new DadosChecklistItem(cursor.getLong(cursor.getColumnIndex(FLD_ID)),
											cursor.getLong(cursor.getColumnIndex(FLD_DOCUMENTO)),
											cursor.getString(cursor.getColumnIndex(FLD_CHAVE)),
											cursor.getString(cursor.getColumnIndex(FLD_CODICHEC)),
											cursor.getString(cursor.getColumnIndex(FLD_CL_GRUPO)),
											cursor.getString(cursor.getColumnIndex(FLD_CL_GRUPO_SEQ)),
											cursor.getString(cursor.getColumnIndex(FLD_CL_ITEM)),
											cursor.getString(cursor.getColumnIndex(FLD_CL_ITEM_SEQ)),
											cursor.getString(cursor.getColumnIndex(FLD_CL_ITEM_DESC)),
											cursor.getInt(cursor.getColumnIndex(FLD_REALIZADO)),
											cursor.getString(cursor.getColumnIndex(FLD_CODIRESP)),
											cursor.getString(cursor.getColumnIndex(FLD_OBS)),
											cursor.getInt(cursor.getColumnIndex(FLD_TIPO_APONTAMENTO)),
											cursor.getInt(cursor.getColumnIndex(FLD_STATUS_APONTAMENTO))
			);
			
			// The header flag is true only when the group differs from the previous row, which
			// marks each group once only if rows are ordered by group. Example: groups 3, 3, 5
			// give true, false, true. Integer.parseInt throws NumberFormatException if CL_GRUPO is
			// null or not numeric.
			item.setExibirGrupo(false);
			if(grupoAnterior != Integer.parseInt(cursor.getString(cursor.getColumnIndex(FLD_CL_GRUPO)))){
				grupoAnterior = Integer.parseInt(cursor.getString(cursor.getColumnIndex(FLD_CL_GRUPO)));
				item.setExibirGrupo(true);
			}
	
			// Each of the four photo columns gets a map entry: its name when non-blank, null
			// otherwise, and qtdFoto counts the non-blank ones. Example: FOTO_1 'a.jpg', FOTO_2 '
			// ' and the rest null give qtdFoto 1 and a map with four keys, only FOTO_1 non-null.
			String nomeFoto = null;
			String fld = null;
			int qtdFoto = 0;
			HashMap<String, String> hashMapNomeFoto = new HashMap<String, String>();
	
			fld = FLD_FOTO_1;
			nomeFoto = cursor.getString(cursor.getColumnIndex(fld));
			if (nomeFoto != null && !nomeFoto.trim().isEmpty()) {
				qtdFoto++;
				hashMapNomeFoto.put(fld, nomeFoto);
			} else {
				hashMapNomeFoto.put(fld, null);
			}
	
			fld = FLD_FOTO_2;
			nomeFoto = cursor.getString(cursor.getColumnIndex(fld));
			if (nomeFoto != null && !nomeFoto.trim().isEmpty()) {
				qtdFoto++;
				hashMapNomeFoto.put(fld, nomeFoto);
			} else {
				hashMapNomeFoto.put(fld, null);
			}
	
			fld = FLD_FOTO_3;
			nomeFoto = cursor.getString(cursor.getColumnIndex(fld));
			if (nomeFoto != null && !nomeFoto.trim().isEmpty()) {
				qtdFoto++;
				hashMapNomeFoto.put(fld, nomeFoto);
			} else {
				hashMapNomeFoto.put(fld, null);
			}
	
			fld = FLD_FOTO_4;
			nomeFoto = cursor.getString(cursor.getColumnIndex(fld));
			if (nomeFoto != null && !nomeFoto.trim().isEmpty()) {
				qtdFoto++;
				hashMapNomeFoto.put(fld, nomeFoto);
			} else {
				hashMapNomeFoto.put(fld, null);
			}
	
			// The map always holds all four FOTO keys, which atualizarListaItens writes back as
			// column names.
			item.setQtdFoto(qtdFoto);
			item.setHashMapNomeFoto(hashMapNomeFoto);
			
			list.add(item);
		}
		return list;
	}

	/**
	 * A null status list means no REALIZADO filter; clGrupo 0 or below selects every group of the
	 * document.
	 */
	public ArrayList<DadosChecklistItem> getItens(long numeDocu, int clGrupo){
		return getItens(numeDocu, clGrupo, null);
	}

	/**
	 * Answered items: the marker 999 makes getItens match REALIZADO >= 0, covering yes, no and not
	 * applicable.
	 */
	public ArrayList<DadosChecklistItem> getItensApontados(long numeDocu, int clGrupo) {
		return getItens(numeDocu, clGrupo, new String[]{String.valueOf(REALIZADO_APONTADOS)});
	}

	/**
	 * This and the three wrappers below each pass a single REALIZADO value, which getItens binds
	 * as the argument of its IN clause.
	 */
	public ArrayList<DadosChecklistItem> getItensPendentes(long numeDocu, int clGrupo) {
		return getItens(numeDocu, clGrupo, new String[]{String.valueOf(REALIZADO_NAO_INFORMADO)});
	}

	public ArrayList<DadosChecklistItem> getItensVerificados_S(long numeDocu, int clGrupo) {
		return getItens(numeDocu, clGrupo, new String[]{String.valueOf(REALIZADO_SIM)});
	}

	public ArrayList<DadosChecklistItem> getItensVerificados_N(long numeDocu, int clGrupo) {
		return getItens(numeDocu, clGrupo, new String[]{String.valueOf(REALIZADO_NAO)});
	}

	public ArrayList<DadosChecklistItem> getItensVerificados_NA(long numeDocu, int clGrupo) {
		return getItens(numeDocu, clGrupo, new String[]{String.valueOf(REALIZADO_NAO_APLICAVEL)});
	}

	/**
	 * Counts the document's items by status from one unfiltered read, all groups when clGrupo is 0
	 * or below. The result is keyed by the REALIZADO constants, with the total under
	 * REALIZADO_TODOS. Example: statuses 1, -1, 2 give total 3, pending 1, yes 1, no 0, not
	 * applicable 1.
	 */
	public SparseIntArray getInfoQtdItens(long numeDocu, int clGrupo){

		int totalItens = 0;
		int pendentes = 0;
		int verificados_S = 0;
		int verificados_N = 0;
		int verificados_NA = 0;

		ArrayList<DadosChecklistItem> itens = getItens(numeDocu, clGrupo, null);
		for (DadosChecklistItem item : itens) {
			totalItens++;
			// A status outside the four cases counts only in the total.
			switch (item.getStatus()) {
				case DBChecklistItem.REALIZADO_SIM:
					verificados_S++;
					break;
				case DBChecklistItem.REALIZADO_NAO:
					verificados_N++;
					break;
				case DBChecklistItem.REALIZADO_NAO_APLICAVEL:
					verificados_NA++;
					break;
				case DBChecklistItem.REALIZADO_NAO_INFORMADO:
					pendentes++;
					break;
			}
		}

		SparseIntArray qtdItens = new SparseIntArray();
		qtdItens.put(DBChecklistItem.REALIZADO_TODOS, totalItens);
		qtdItens.put(DBChecklistItem.REALIZADO_NAO_INFORMADO, pendentes);
		qtdItens.put(DBChecklistItem.REALIZADO_SIM, verificados_S);
		qtdItens.put(DBChecklistItem.REALIZADO_NAO, verificados_N);
		qtdItens.put(DBChecklistItem.REALIZADO_NAO_APLICAVEL, verificados_NA);

		return qtdItens;
	}

	/**
	 * Builds the WHERE clause and its bound arguments step by step: the document always, the group
	 * only when positive, then the status filter. Rows come ordered by document, group and item
	 * sequence, which the group header logic in crateListDadosChecklistItem relies on.
	 */
	private ArrayList<DadosChecklistItem> getItens(long numeDocu, int clGrupo,
											 String[] statusApontamento) {

		Cursor cursor = null;
		try {

			StringBuilder stringBuilder = new StringBuilder();
			ArrayList<String> argumentos = new ArrayList<String>();

			stringBuilder.append(FLD_DOCUMENTO + " = ? ");
			argumentos.add(String.valueOf(numeDocu));

			if (clGrupo > 0) {
				stringBuilder.append(" AND " + FLD_CL_GRUPO + " = ? ");
				argumentos.add(String.valueOf(clGrupo));
			}

			if (statusApontamento != null && statusApontamento.length > 0) {

				// The single marker 999 becomes a literal REALIZADO >= 0 and adds no bound
				// argument.
				if (statusApontamento.length == 1
						&& statusApontamento[0].equalsIgnoreCase(String.valueOf(REALIZADO_APONTADOS))) {
					stringBuilder.append(" AND " + FLD_REALIZADO + " >= 0");

				} else {

					// Every caller in this class passes exactly one value here, which becomes the
					// argument bound to the IN clause.
					StringBuilder stringBuilderApontamento = new StringBuilder(statusApontamento[0]);
					int indice = 1;
					if (statusApontamento.length > 1) {
						while (indice < statusApontamento.length) {
							stringBuilderApontamento.append(",");
							stringBuilderApontamento.append(statusApontamento[indice]);
							indice++;
						}
					}
					stringBuilder.append(" AND " + FLD_REALIZADO + " IN ( ? )");
					argumentos.add(stringBuilderApontamento.toString());
				}
			}

			// Arguments are added in the same order as their '?' marks, so the array lines up with
			// the placeholders.
			String argumentosArray[] = new String[argumentos.size()];

			String where = stringBuilder.toString();

			String[] array = argumentos.toArray(argumentosArray);
			String orderBy = DBChecklistItem.FLD_DOCUMENTO + ", "
							+ DBChecklistItem.FLD_CL_GRUPO + ", "
							+ DBChecklistItem.FLD_CL_ITEM_SEQ;

			cursor = consultar(where, array, orderBy);

			return crateListDadosChecklistItem(cursor);

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Builds one summary per group of the document. The first query reads CL_GRUPO for the
	 * document ordered by group sequence; each group's items are then read with a second cursor,
	 * taking checklist code, group code and sequence from the first item row. A group whose item
	 * query finds no rows adds no entry.
	 */
	public List<GrupoPlanoChecklist> getListaGrupoPlanoChecklist(long numeroDocumento) {

		Cursor cursor = null;
		Cursor cursorItens = null;
		List<GrupoPlanoChecklist> listaRetorno = new ArrayList<GrupoPlanoChecklist>();

		try {

			String campos[] = {FLD_CL_GRUPO};

			cursor = consultar(true,
							   campos,
							   FLD_DOCUMENTO + " = ? ",
							   new String[]{String.valueOf(numeroDocumento)},
							   FLD_DOCUMENTO + ", " + FLD_CL_GRUPO_SEQ);

			if (cursor == null) {
				return listaRetorno;
			}

			while (cursor.moveToNext()) {

				int clIdGrupo = cursor.getInt(cursor.getColumnIndex(FLD_CL_GRUPO));

				// The previous group's cursor is closed before the variable is reused; the last
				// one is closed in finally.
				if (cursorItens != null) {
					cursorItens.close();
				}

				cursorItens =
						consultar(FLD_DOCUMENTO + " = ? AND " + FLD_CL_GRUPO + " = ? ",
								  new String[]{String.valueOf(numeroDocumento), String.valueOf(clIdGrupo)},
								  FLD_DOCUMENTO + ", " + FLD_CL_GRUPO_SEQ);

				GrupoPlanoChecklist grupoPlano = null;
				int totalItens = 0;
				int totalItensPendentes = 0;

				while (cursorItens.moveToNext()) {

					// Header fields come from the group's first item row; later rows only add to
					// the counts.
					if (grupoPlano == null) {
						grupoPlano = new GrupoPlanoChecklist();
						grupoPlano.setCodiCkl(cursorItens.getString(cursorItens.getColumnIndex(DBChecklistItem.FLD_CODICHEC)));
						grupoPlano.setCodiGrupo(cursorItens.getString(cursorItens.getColumnIndex(DBChecklistItem.FLD_CL_GRUPO)));
						grupoPlano.setSeqGrupo(cursorItens.getString(cursorItens.getColumnIndex(DBChecklistItem.FLD_CL_GRUPO_SEQ)));
						grupoPlano.setQtdItem(0);
						grupoPlano.setQtdItemRealizado(0);
					}

					totalItens++;

					if (cursorItens.getInt(cursorItens.getColumnIndex(DBChecklistItem.FLD_REALIZADO)) == DBChecklistItem.REALIZADO_NAO_INFORMADO) {
						totalItensPendentes++;
					}
				}

				if (grupoPlano != null) {
					grupoPlano.setQtdItem(totalItens);
					// Realised means total minus items still at -1, so not applicable counts as
					// done. Example: 5 items with 2 still at -1 give qtdItem 5 and
					// qtdItemRealizado 3.
					grupoPlano.setQtdItemRealizado(totalItens - totalItensPendentes);
					listaRetorno.add(grupoPlano);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (cursorItens != null) {
				cursorItens.close();
			}
		}

		return listaRetorno;
	}

	/**
	 * For each document from getListDadosChecklistEncerrado, selects its item rows by ENVIO status
	 * for the given type and appends one transmission record per row, identified by the row ID.
	 * Returns null when there are no documents or no row matches.
	 */
	@Override
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao) {

		//recupera fichas encerradas para ser possivel listar os apontamentos que estao associados
		DBChecklist dbChecklist = new DBChecklist();
		ArrayList<DadosChecklist> listDadosChecklist = dbChecklist.getListDadosChecklistEncerrado();

		if (listDadosChecklist == null || listDadosChecklist.isEmpty()) {
			return null;
		}

		EstruturaFichaTransmissao estruturaFichaTransmissao = null;
		Vector<Object> valores = null;
		Cursor cursor = null;
		String campoIdentificacao = null;
		// Value the ENVIO column is compared with for this type, as produced by DBTab.
		String status = getStatusTransmissao(tipoTransmissao);
		DBConfiguracao config = new DBConfiguracao(new DBSqlDDL_CL());

		for (DadosChecklist dados : listDadosChecklist) {

			long numeDocu = dados.getNumeDocu();

			// Types 0, 1 and 4 filter by ENVIO only; type 2 also needs VALIDA = 0. For any other
			// type the cursor is null and the method returns at the first document with what was
			// built so far, which is null.
			switch (tipoTransmissao) {
				case 0:
				case 1:
				case 4: {
					cursor = consultar(FLD_DOCUMENTO + " = ? AND " + DBTab.FLD_ENVIO + " = ?",
									   new String[]{String.valueOf(numeDocu), status});
					break;
				}
				case 2: {
					cursor = consultar(FLD_DOCUMENTO + " = ? AND "
										+ DBTab.FLD_ENVIO + " = ? AND "
										+ DBTab.FLD_VALIDA + " = ?",
									   new String[]{String.valueOf(numeDocu),
													status,
													String.valueOf(0)});
					break;
				}
				default: {
					cursor = null;
					break;
				}
			}

			if (cursor == null) {
				return estruturaFichaTransmissao;
			}

			try {

				if (cursor.moveToFirst()) {

					if (estruturaFichaTransmissao == null) {
						estruturaFichaTransmissao = new EstruturaFichaTransmissao();
					}

					do {
						campoIdentificacao = cursor.getString(cursor.getColumnIndex(FLD_ID));

						valores = new Vector<Object>();

						// The first six values are the same for every type: three fixed numbers,
						// then the collector number, IMEI and app version from the device
						// configuration.
						valores.addElement(1);
						valores.addElement(9);
						valores.addElement(1);

						valores.addElement(config.getNumeroColetor());
						valores.addElement(config.getIMEI());
						valores.addElement(Versao.getVersao());

						// The rest depends on the type: 1 and 2 add row collector, key, item and
						// version; 4 only the row collector; 0 the full answer with document,
						// checklist code, item, response, notes, photo values and version.
						switch (tipoTransmissao) {
							case 1:
							case 2: {

								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));

								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CHAVE)));

								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CL_ITEM)));

								valores.addElement(Versao.getVersao());
								break;
							}
							case 4: {
								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));
								break;
							}
							case 0: {

								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_COLETOR)));

								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CHAVE)));
								valores.addElement(numeDocu);
								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODICHEC)));
								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CL_ITEM)));
								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_CODIRESP)));
								valores.addElement(cursor.getString(cursor.getColumnIndex(FLD_OBS)));
								// TelaFotoUtil appends the photo values from the same cursor row,
								// between the notes and the version.
								TelaFotoUtil.recuperaEstruturaFichaTransmissaoFoto(valores, new ConfiguracaoOnlineCL(), cursor);

								valores.addElement(Versao.getVersao());

								break;
							}
						}

						// Each null, from any step, is replaced by the string "0", one at a time
						// until indexOf finds none left.
						int index = -1;
						while ((index = valores.indexOf(null)) > -1) {
							valores.setElementAt("0", index);
						}

						estruturaFichaTransmissao.addRegistro(
								String.valueOf(1),
								campoIdentificacao, valores);
					} while (cursor.moveToNext());
				}
			} finally {
				// Closed for each document before the next query reuses the variable.
				cursor.close();
			}
		}
		return estruturaFichaTransmissao;
	}

	@Override
	public int[] recuperaSequenciaCamposValidacao() {
		return null;
	}

	@Override
	public void consisteFiltro1(Context context, String valorFiltro1) {
	}

	@Override
	public void consisteFiltro2(Context context, String valorFiltro2) {
	}

	/**
	 * Writes the given ENVIO status into the caller's ContentValues and returns that same object.
	 */
	ContentValues configuraContentValuesStatusEnvio(ContentValues cv, String statusEnvio) {
		cv.put(FLD_ENVIO, statusEnvio);

		return cv;
	}

	/**
	 * Applies cv to every item row of the document, not to a single item.
	 */
	public void atualizar(ContentValues cv, long numeDocu){
		String where = FLD_DOCUMENTO + " = ? ";
		String[] argumentos = new String[]{String.valueOf(numeDocu)};

		super.atualizar(cv, where, argumentos);
	}

	/**
	 * Updates each item by ID inside one transaction on the shared connection. Status, response,
	 * notes and both apontamento fields are always written; photo columns only for keys present in
	 * the item's map, where a null value clears the column.
	 */
	@SuppressWarnings("ThrowFromFinallyBlock")
	public void atualizarListaItens(Context context, ArrayList<DadosChecklistItem> listaItensAtualizar) throws Exception {

		String where;
		String[] args;

		DBConnection conn = DBConnection.getInstance(new DBSqlDDL_CL());

		try {

			conn.startTransaction();

			ContentValues cv;

			// An empty list starts and commits a transaction with no changes.
			for (DadosChecklistItem dadosItem : listaItensAtualizar) {

				cv = new ContentValues();
				cv.put(FLD_REALIZADO, dadosItem.getStatus());
				cv.put(FLD_CODIRESP, dadosItem.getCodiResp());
				cv.put(FLD_OBS, dadosItem.getObs());
				cv.put(FLD_TIPO_APONTAMENTO, dadosItem.getTipoApontamento());
				cv.put(FLD_STATUS_APONTAMENTO, dadosItem.getStatusApontamento());

				HashMap<String, String> hashMapFotos = dadosItem.getHashMapNomeFoto();

				// Map keys are used directly as column names, so they must be column names such as
				// the FOTO_1 to FOTO_4 keys built by crateListDadosChecklistItem.
				if (hashMapFotos != null && !hashMapFotos.isEmpty()) {

					for (String campo : hashMapFotos.keySet()) {
						cv.put(campo, hashMapFotos.get(campo));
					}
				}

				where = FLD_ID + " = ?";
				args = new String[]{String.valueOf(dadosItem.getId())};

				// An update that matches no row, such as an unknown ID, throws with a localised
				// message; the commit is then skipped and endTransaction still runs in finally.
				if (atualizar(cv, where, args) == 0) {
					throw new Exception(context.getString(R.string.ERRO_ATUALIZAR_ITENS_CHECKLIST));
				}
			}

			conn.commitTransaction();

		} finally {
			conn.endTransaction();
		}
	}

	@Override
	public void eliminarRegistrosAntigos(int qtdDias) {
	}

	@Override
	public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {
		return null;
	}

	@Override
	public void limparDataBase(Context context) throws Exception {
		// Delegates clearing to DBTab.limparDB, passing false as its flag.
		super.limparDB(context, false);
	}

	@Override
	public DadosConsulta getCamposExibicao(Context context) {
		return null;
	}

	@Override
	public DadosConsulta getCamposExibicaoBT(Context context) {
		// Same result as getCamposExibicao, which is null.
		return getCamposExibicao(context);
	}

	@Override
	public DadosConsulta getCamposOrdenacao(Context context) {
		return null;
	}

	/**
	 * This override and those from here through getViewItemPersonalizada return null, zero or
	 * false, so callers get no listing, filter, detail, print or layout data from this table.
	 */
	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context,
			FiltrosSelecionados filtros) {
		return null;
	}

	@Override
	public ArrayList<DadosConsulta> getConsulta(Context context, String filtroPadrao1, String filtroPadrao2,
			String criterio, String campoBuscaNomeColuna, String valoresWhere, String orderBy, String origem) {
		return null;
	}
	
	@Override
	public ArrayList<DadosConsulta> getConsultaBT(Context context,
			ArrayList<String[]> filtrada) {
		return null;
	}

	@Override
	public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String pNumDoc, String pId) {
		return null;
	}
	
	@Override
	public List<FichaGPS> getConsultaGPS(Context context,
			PersonalizacaoMapa personalizacaoMapa) {
		return null;
	}

	@Override
	public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context pContext, DadosConsulta pDadosConsulta) {
		return null;
	}

	@Override
	public DadosFotoConsulta getDadosFotoConsulta(Context pContext, DadosConsulta pDadosConsulta) {
		return null;
	}

	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context,
			DadosConsulta dados) {
		// Delegates to getDetalhes, which returns null.
		return getDetalhes(context, dados);
	}
	
	@Override
	public ContentValues getContentValues(long numeDocu,
			Hashtable<String, String> hashCamposBanco) {
		return null;
	}

	@Override
	public ContentValues getContentValues(Context context,
			FieldsFicha camposEditaveis, Location location) {
		return null;
	}

	@Override
	public String getDescricaoFiltro1(String numeroOS) {
		return null;
	}

	@Override
	public String getDescricaoFiltro2(String numeroCaixa) {
		return null;
	}

	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhes(Context context,
			DadosConsulta dados) {
		return null;
	}

	@Override
	public String getDocumento(DadosConsulta dados) {
		return null;
	}

	@Override
	public int getFieldIDFiltro1() {
		return 0;
	}

	@Override
	public int getFieldIDFiltro2() {
		return 0;
	}

	@Override
	public String getFieldNameFiltro1() {
		return null;
	}

	@Override
	public String getFieldNameFiltro2() {
		return null;
	}

	@Override
	public Impressao getImpressao(DadosConsulta dados) {
		return null;
	}

	@Override
	public int getLayoutCabecalho() {
		return 0;
	}

	@Override
	public String getLegenda(Context context) {
		return null;
	}

	@Override
	public int getMenuConsulta() {
		return 0;
	}

	@Override
	public boolean onContextMenuItemSelected(ListaConsulta listaConsulta,
			int itemId) {
		return false;
	}

	@Override
	public String getTitleFiltro1(Context pContext) {
		return null;
	}

	@Override
	public String getTitleFiltro2(Context pContext) {
		return null;
	}

	@Override
	public String getTituloConsulta(Context pContext) {
		return null;
	}
	
	@Override
	public int getVersaoConsulta() {
		return 0;
	}

	@Override
	public View getViewItemPersonalizada(Context pContext,
			DadosConsulta pDadosConsulta) {
		return null;
	}

	/**
	 * Inserts the items one at a time using getContentValues(DadosChecklistItem) and returns false
	 * at the first insert that yields -1. No transaction is opened here, so rows inserted before
	 * that failure stay. An empty list returns true.
	 */
	public boolean inserirItens(ArrayList<DadosChecklistItem> listaItens) {

		long idRetorno;

		for (DadosChecklistItem itens : listaItens) {

			ContentValues cv = getContentValues(itens);

			idRetorno = inserir(cv);

			if (idRetorno == -1)
				return false;
		}
		return true;
	}

	/**
	 * Called only by CREATOR; restoring from the parcel is left entirely to DBTab.
	 */
	private DBChecklistItem(Parcel in) {
		super(in);
	}
}
