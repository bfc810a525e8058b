/*
 * Keeps the local PLANO_CHECKLIST table: it supplies the DDL for the table and its two indexes,
 * refills the table from a JSON array, and answers lookups against it. atualizaTabela deletes
 * every row and inserts the parsed plans inside one transaction. consistencia(Context,
 * PlanoChecklist) and getDescricao(PlanoChecklist) share getCursor, which matches on event, area,
 * CODICLME and checklist code. pesquisa builds a WHERE clause with placeholders plus a matching
 * argument array. configuraListaPlano then drops rows that fail the fleet's CODICLOP and
 * initial-use checks, and turns the rest into CODIGO/DESCRICAO maps.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.SismaCL;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.ChecklistClasseOpera;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.model.PlanoChecklist;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabPlanoChecklist extends Tabela {

	public static String TBL_PLANO_CHECKLIST = "PLANO_CHECKLIST";
	public static String FLD_CODICHEC = "CODICHEC";
	public static String FLD_CODIEVEN = "CODIEVEN";
	public static String FLD_CODIAREA = "CODIAREA";
	public static String FLD_CODICLME = "CODICLME";
	public static String FLD_CODIUNID = "CODIUNID";
	public static String FLD_PERIODO = "PERIODO";
	public static String FLD_CODIGRRE = "CODIGRRE";
	public static String FLD_UTILIZA_TURNO = "UTILIZA_TURNO";
	public static String FLD_UTILIZA_CLOP = "UTILIZA_CLOP";
	public static String FLD_UTILIZA_RESP = "UTILIZA_RESP";
	public static String FLD_DESCRICAO = "DESCRICAO";

	/**
	 * DESCRICAO sits between UTILIZA_CLOP and UTILIZA_RESP here. The constructor's field list and
	 * the value array in atualizaTabela use the same order.
	 */
	public static String SCRIPT_PLANO_CHECKLIST =
			"CREATE TABLE " + TBL_PLANO_CHECKLIST + " ( " +
					FLD_CODICHEC + " INTEGER(9), " +
					FLD_CODIEVEN + " INTEGER(5), " +
					FLD_CODIAREA + " INTEGER(5), " +
					FLD_CODICLME + " INTEGER(5), " +
					FLD_CODIUNID + " INTEGER(5), " +
					FLD_PERIODO + " INTEGER(9), " +
					FLD_CODIGRRE + " INTEGER(5), " +
					FLD_UTILIZA_TURNO + " INTEGER(1), " +
					FLD_UTILIZA_CLOP + " INTEGER(1), " +
					FLD_DESCRICAO + " VARCHAR2(40), " +
					FLD_UTILIZA_RESP + " INTEGER(1) " +
					");";

	public static String SCRIPT_PLANO_CHECKLIST_INDEX_1 =
			"CREATE INDEX IF NOT EXISTS IDX_" + TBL_PLANO_CHECKLIST + "_1 ON " + TBL_PLANO_CHECKLIST +
					" (" + FLD_CODICHEC + " ASC)";

	/**
	 * Leads with the event, area and CODICLME columns that getCursor and pesquisa filter on.
	 */
	public static String SCRIPT_PLANO_CHECKLIST_INDEX_2 =
			"CREATE INDEX IF NOT EXISTS IDX_" + TBL_PLANO_CHECKLIST + "_2 ON " + TBL_PLANO_CHECKLIST +
					" (" + FLD_CODIEVEN + " ASC, " + FLD_CODIAREA + " ASC, " + FLD_CODICLME + " ASC, " + FLD_CODIUNID + " ASC, " + FLD_PERIODO + " ASC)";

	public TabPlanoChecklist() {
		super(new DBSqlDDL_CL(),
			TBL_PLANO_CHECKLIST,
			new String[]{
				FLD_CODICHEC,
				FLD_CODIEVEN,
				FLD_CODIAREA,
				FLD_CODICLME,
				FLD_CODIUNID,
				FLD_PERIODO,
				FLD_CODIGRRE,
				FLD_UTILIZA_TURNO,
				FLD_UTILIZA_CLOP,
				FLD_DESCRICAO,
				FLD_UTILIZA_RESP
			}
		);
	}

	/**
	 * Every call empties the table before loading, so the JSON must carry the full set of plans.
	 * Input that is null, empty or starts with '#' still commits, which leaves the table empty.
	 * Each failure, including a failed insert, is rethrown with the G_E027 message and the table
	 * name. commitTransaction is reached only after all inserts; the finally block always ends the
	 * transaction.
	 */
	@Override
	public void atualizaTabela(Context context, String jsonObject) throws Exception {

		try {
			conexao.startTransaction();

			sql.delete(TBL_PLANO_CHECKLIST, null, null);

			if (jsonObject != null && !jsonObject.isEmpty() && jsonObject.toCharArray()[0] != '#') {
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				Type listType = new TypeToken<ArrayList<PlanoChecklist>>() {}.getType();

				List<PlanoChecklist> planoChecklist = gson.fromJson(jsonObject, listType);

				if (planoChecklist != null && !planoChecklist.isEmpty()) {
					for (PlanoChecklist planoChecklistAux : planoChecklist) {
						// Gson yields null entries for JSON null items, so these are skipped
						// rather than inserted.
						if (planoChecklistAux == null) continue;

						String [] campos = new String[]{
							planoChecklistAux.getCodickl(),
							planoChecklistAux.getCodievento(),
							planoChecklistAux.getCodiarea(),
							planoChecklistAux.getCodiclme(),
							planoChecklistAux.getUnid(),
							planoChecklistAux.getPeriodo(),
							planoChecklistAux.getCodigrre(),
							planoChecklistAux.getUtilizaTurno(),
							planoChecklistAux.getUtilizaCLOP(),
							planoChecklistAux.getDescricao(),
							planoChecklistAux.getUtilizaResp()
						};

						// An insert result of -1 is treated as failure. The G_E015 exception
						// thrown here is then wrapped again by the catch below.
						if (sql.insert(TBL_PLANO_CHECKLIST, getContent(campos)) == -1) {
							throw new Exception(context.getString(R.string.G_E015) + " [" + TBL_PLANO_CHECKLIST + "]");
						}
					}
				}

				conexao.commitTransaction();
			}
			else {
				conexao.commitTransaction();
			}
		}
		catch (Exception e) {
			// When the cause has no message, "Desconhecido" is appended directly after " )", with
			// no " - " separator.
			throw new Exception(
				context.getString(R.string.G_E027).concat("( ") + TBL_PLANO_CHECKLIST + " )" +
					(e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido")
			);
		}
		finally {
			conexao.endTransaction();
		}
	}

	public PlanoChecklist consistencia(Context contexto, PlanoChecklist info) throws Exception {
		Cursor c = null;

		try {
			c = getCursor(info);
			if (c == null || !c.moveToFirst()) {

				String codievento = info.getCodievento();
				String codiarea = info.getCodiarea();
				String codiclme = info.getCodiclme();
				String codickl = info.getCodickl();

				StringBuilder campos = new StringBuilder();
				StringBuilder valores = new StringBuilder();

				if (codievento != null && !codievento.isEmpty()) {
					campos.append(" Evento ");
					valores.append(codievento);
				}

				if (codiarea != null && !codiarea.isEmpty()) {
					if (campos.length() > 0) campos.append(" | ");
					if (valores.length() > 0) valores.append(" | ");

					campos.append(" Área");
					valores.append(codiarea);
				}

				if (codiclme != null && !codiclme.isEmpty()) {
					if (campos.length() > 0) campos.append(" | ");
					if (valores.length() > 0) valores.append(" | ");

					campos.append(" Cl. Mecânica ");
					valores.append(codiclme);
				}

				if (codickl != null && !codickl.isEmpty()) {
					if (campos.length() > 0) campos.append(" | ");
					if (valores.length() > 0) valores.append(" | ");

					campos.append(" Checklist | ");
					valores.append(codickl);
					valores.append(" | ");
				}

				throw new Exception(contexto.getString(R.string.ERRO_CHECKLIST).replace("@CAMPOS@", campos).replace("@INFO@", valores));
			}

			// Only the first matching row is used.
			return getPlanoChecklist(c);
		}
		finally {
			if (c != null && !c.isClosed()) c.close();
		}
	}

	/**
	 * Checks only that the CODICHEC code exists, using PLANO_CHECKLIST as the label in the shared
	 * check.
	 */
	@Override
	public boolean consistencia(Context context, String[] campo) throws Exception {
		return super.consistencia(context, new String[]{ FLD_CODICHEC }, campo, R.string.PLANO_CHECKLIST);
	}

	/**
	 * Returns null unless the parameters include EQUIPAMENTO. The counter i tracks how many "?"
	 * placeholders are appended, so wheres can be sized exactly; the second pass must fill it in
	 * the same order. Example: event "3", no area, employee areas [4,9], CODICLME "2", tipoCampo
	 * 1, tipoBusca 1, CAMPO "OL" give "... CODIEVEN = ? AND CODIAREA IN (4,9) AND CODICLME = ? AND
	 * DESCRICAO LIKE ?" with args ["3","2","%OL%"].
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem, ParametrosPesquisa info) {
		String[] campos = new String[]{ FLD_CODICHEC, FLD_DESCRICAO, FLD_PERIODO, FLD_CODIUNID, FLD_UTILIZA_CLOP };
		String camposOrderBy = ordem == 0 ? FLD_CODICHEC : FLD_DESCRICAO;
		StringBuilder where = new StringBuilder();

		where.append(FLD_CODICHEC);
		where.append(" IS NOT NULL ");

		String [] wheres = null;
		if (info == null || !info.get().containsKey(R.integer.EQUIPAMENTO)) return null;

		String evento = info.get().get(R.integer.EVENTO);
		String area = Global.getCodigoArea(info.get().get(R.integer.AREA));
		String frota = info.get().get(R.integer.ESPECIE);
		String empresa = info.get().get(R.integer.EMPRESA);
		String terceiro = info.get().get(R.integer.TERCEIRO);
		String equipamento = info.get().get(R.integer.EQUIPAMENTO);
		String codiFunc = TabFuncionario.handleCodiFunc(info.get().get(R.integer.FUNCIONARIO));

		TabEquipamento tabObjEquipamento = new TabEquipamento();
		Frota frotaClass = tabObjEquipamento.getFrota(frota, empresa, terceiro, equipamento);
		// With no fleet, or a blank CODICLME, the class filter is left out of the query entirely.
		String codiclme = frotaClass != null && frotaClass.getCodiclme() != null && !frotaClass.getCodiclme().trim().isEmpty() ?
							frotaClass.getCodiclme() :
							null;

		int i = 0;

		if (evento != null) {
			where.append(" AND ");
			where.append(FLD_CODIEVEN);
			where.append(" = ? ");

			i++;
		}
		if (area != null) {
			where.append(" AND ");
			where.append(FLD_CODIAREA);
			where.append(" = ? ");

			i++;
		}
		else if (codiFunc != null) {
			TabAreaFuncionario tabAreaFuncionario = new TabAreaFuncionario();
			ArrayList<String> areas = tabAreaFuncionario.recuperaAreasFuncionario(codiFunc);

			// With no areas, "-1" keeps the IN list valid SQL while restricting rows to that
			// single code.
			if (areas == null || areas.isEmpty()) {
				areas = new ArrayList<String>();
				areas.add("-1");
			}

			where.append(" AND ");
			where.append(FLD_CODIAREA);
			where.append(" IN (");
			where.append(TextUtils.join(",", areas));
			where.append(") ");
		}
		if (codiclme != null) {
			where.append(" AND ");
			where.append(FLD_CODICLME);
			where.append(" = ? ");

			i++;
		}
		// tipoCampo 2 means no text filter. 0 searches the code, anything else the description.
		if (tipoCampo != 2) {
			where.append(" AND ");
			where.append(tipoCampo == 0 ? FLD_CODICHEC : FLD_DESCRICAO);
			where.append(" LIKE ?");
			i++;
		}

		wheres = new String[i];

		// Restarts at zero so the arguments are filled in the same order the conditions were
		// appended.
		i = 0;

		if (evento != null) wheres[i++] = evento;
		if (area != null) wheres[i++] = area;
		if (codiclme != null) wheres[i++] = codiclme;
		// tipoBusca 0 is a prefix match ("AB" becomes "AB%"). Any other value is a contains match
		// ("%AB%").
		if (tipoCampo != 2) wheres[i++] = tipoBusca == 0 ? info.get().get(R.integer.CAMPO) + "%" : "%" + info.get().get(R.integer.CAMPO) + "%";

		// ordem 0 sorts by checklist code; any other value sorts by description.
		Cursor c = sql.query(tabela, campos, where.toString(), wheres, null, null, camposOrderBy);
		// The list is fetched once before the rows are filtered. configuraListaPlano then tests
		// each row with contains, which depends on ChecklistClasseOpera equality.
		List<ChecklistClasseOpera> checklistClasseOperas = new TabChecklistCLOP().getListChecklistClasseOpera(null);

		return configuraListaPlano(c, frotaClass, checklistClasseOperas);
	}

	/**
	 * Returns null when the cursor is null or reading it throws, and closes the cursor in both
	 * cases. Rows are filtered only when a fleet is known. A row marked UTILIZA_CLOP "1" needs its
	 * (checklist, fleet CODICLOP) pair in the list. When FLD_VALIDA_FROTA_CL_USO_INICIAL is on and
	 * the fleet has a non-blank IDEQUI, the row must also pass isFrotaChecklistUsoInicial.
	 */
	private List<HashMap<String, String>> configuraListaPlano(Cursor c, Frota frota, List<ChecklistClasseOpera> checklistClasseOperas) {
		List<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();

		if (c == null) return null;

		TabUnidade tabUnidade = new TabUnidade();
		TabFrotaCLUsoInicial tabFrotaCLUsoInicial = new TabFrotaCLUsoInicial();

		try {
			if (c.moveToFirst()) {
				do {
					// Se tiver frota procura a classe operacional
					if (frota != null) {
						boolean existeCLOP = true;
						boolean existeUsoInicial = true;

						String isCLOP =  c.getString(c.getColumnIndex(FLD_UTILIZA_CLOP));

						existeCLOP = "1".equalsIgnoreCase(isCLOP) ? checklistClasseOperas.contains(
											new ChecklistClasseOpera(c.getString(c.getColumnIndex(FLD_CODICHEC)), frota.getCodiclop())
										) : true;

						// O uso inicial só é verificado se o parâmetro estiver ativo e o equipamento tiver IDEQUI.
						if (ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_VALIDA_FROTA_CL_USO_INICIAL) && frota.getIdequi() != null && !frota.getIdequi().trim().isEmpty()) {
							existeUsoInicial = tabFrotaCLUsoInicial.isFrotaChecklistUsoInicial(frota.getIdequi(),
									c.getString(c.getColumnIndex(FLD_CODICHEC))
							);
						}

						if (!existeCLOP || !existeUsoInicial) {
							// In a do-while, continue jumps to the moveToNext condition, so a
							// skipped row does not end the loop.
							continue;
						}
					}

					String unidade = c.getString(c.getColumnIndex(FLD_CODIUNID));

					String periodo = c.getString(c.getColumnIndex(FLD_PERIODO));

					// Adds a second line only for a non-blank period other than "0". Example:
					// period "30" gives "\n" + PERIODO_ + " 30 " + the unit's description.
					String info = periodo != null && !periodo.trim().isEmpty() && !periodo.equalsIgnoreCase("0") ? "\n" + SismaCL.contexto.getString(R.string.PERIODO_) + " " + periodo + " " + tabUnidade.getDescricao(unidade) : "";

					HashMap<String, String> item = new HashMap<String, String>();
					// Columns 0 and 1 are CODICHEC and DESCRICAO because of the projection order
					// in pesquisa. Changing that array shifts these values.
					item.put("CODIGO", c.getString(0));
					item.put("DESCRICAO", c.getString(1) + info);

					lista.add(item);
				}
				while (c.moveToNext());
			}
		}
		catch (Exception e) {
			return null;
		}
		finally {
			if (!c.isClosed()) c.close();
		}

		return lista;
	}

	public String getDescricao(String codigo) {
		return super.getDescricao(TBL_PLANO_CHECKLIST, new String[]{ FLD_CODICHEC }, FLD_DESCRICAO, new String[]{ codigo });
	}

	/**
	 * Returns "" when getCursor finds no row; otherwise it returns the first row's description.
	 */
	public String getDescricao(PlanoChecklist info) {
		Cursor c = null;

		try {
			c = getCursor(info);

			if (c == null || !c.moveToNext()) {
				return "";
			}

			return c.getString(c.getColumnIndex(FLD_DESCRICAO));
		}
		finally {
			if (c != null && !c.isClosed()) c.close();
		}
	}

	/**
	 * Returns null for a null plan. Event and area conditions are added only when non-blank, and
	 * the area passes through Global.getCodigoArea first. CODICLME and CODICHEC conditions are
	 * always added with the plan's values.
	 */
	private Cursor getCursor(PlanoChecklist info) {
		StringBuilder local = new StringBuilder();
		List<String> args = new ArrayList<String>();

		if (info == null) return null;

		local.append(FLD_CODICHEC);
		local.append(" IS NOT NULL ");

		if (info.getCodievento() != null && !info.getCodievento().trim().isEmpty()) {
			local.append(" AND ");
			local.append(FLD_CODIEVEN);
			local.append(" = ? ");

			args.add(info.getCodievento());
		}

		String codigoArea = Global.getCodigoArea(info.getCodiarea());

		if (codigoArea != null && !codigoArea.trim().isEmpty()) {
			local.append(" AND ");
			local.append(FLD_CODIAREA);
			local.append(" = ? ");

			args.add(codigoArea);
		}

		local.append(" AND ");
		local.append(FLD_CODICLME);
		local.append(" = ?  AND ");

		args.add(info.getCodiclme());

		local.append(FLD_CODICHEC);
		local.append(" = ? ");

		args.add(info.getCodickl());

		return sql.query(tabela, null, local.toString(), args.toArray(new String[args.size()]), null, null, null);
	}

	/**
	 * Returns "" for null parameters, no equipment, a fleet without CODICLME, or no checklist code
	 * in CAMPO. Otherwise it looks up the plan through getCursor, using the fleet's CODICLME and
	 * the raw area code.
	 */
	@Override
	public String getDescricao(ParametrosPesquisa info) {
		if (info == null) return "";

		String evento = info.get().get(R.integer.EVENTO);
		String area = info.get().get(R.integer.AREA);
		String frota = info.get().get(R.integer.ESPECIE);
		String empresa = info.get().get(R.integer.EMPRESA);
		String terceiro = info.get().get(R.integer.TERCEIRO);
		String equipamento = info.get().get(R.integer.EQUIPAMENTO);
		String checklist = info.get().get(R.integer.CAMPO);

		if (equipamento == null || equipamento.isEmpty()) return "";

		TabEquipamento tabObjEquipamento = new TabEquipamento();
		Frota frotaClass = tabObjEquipamento.getFrota(frota, empresa, terceiro, equipamento);

		if (frotaClass == null || frotaClass.getCodiclme() == null || frotaClass.getCodiclme().trim().isEmpty() || checklist == null || checklist.isEmpty()) return "";

		PlanoChecklist psc = new PlanoChecklist();
		psc.setCodievento(evento);
		psc.setCodiarea(area);
		psc.setCodiclme(frotaClass.getCodiclme());
		psc.setCodickl(checklist);

		return getDescricao(psc);
	}

	/**
	 * Returns the first row with this code, or null when none exists. The break makes the loop
	 * read at most one row.
	 */
	public PlanoChecklist getPlanoChecklist(String codicheck) {
		Cursor c = null;
		PlanoChecklist info = null;
		try {
			c = sql.query(tabela, null, FLD_CODICHEC + " = ?", new String[]{ codicheck }, null, null, null);
			if (c != null) {
				while(c.moveToNext()) {
					info = getPlanoChecklist(c);
					break;
				}
			}
		}
		finally {
			if (c != null && !c.isClosed()) c.close();
		}

		return info;
	}

	/**
	 * Reads columns by name, so any cursor that includes all these columns works, whatever its
	 * column order.
	 */
	private PlanoChecklist getPlanoChecklist(Cursor c) {
		PlanoChecklist info = new PlanoChecklist();

		info.setCodickl(c.getString(c.getColumnIndex(FLD_CODICHEC)));
		info.setCodievento(c.getString(c.getColumnIndex(FLD_CODIEVEN)));
		info.setCodiarea(c.getString(c.getColumnIndex(FLD_CODIAREA)));
		info.setCodiclme(c.getString(c.getColumnIndex(FLD_CODICLME)));
		info.setUnid(c.getString(c.getColumnIndex(FLD_CODIUNID)));
		info.setPeriodo(c.getString(c.getColumnIndex(FLD_PERIODO)));
		info.setCodigrre(c.getString(c.getColumnIndex(FLD_CODIGRRE)));
		info.setUtilizaTurno(c.getString(c.getColumnIndex(FLD_UTILIZA_TURNO)));
		info.setUtilizaCLOP(c.getString(c.getColumnIndex(FLD_UTILIZA_CLOP)));
		info.setDescricao(c.getString(c.getColumnIndex(FLD_DESCRICAO)));
		info.setUtilizaResp(c.getString(c.getColumnIndex(FLD_UTILIZA_RESP)));

		return info;
	}
}
