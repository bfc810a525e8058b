/*
 * Keeps a local SQL table of fleet equipment in step with JSON lists and looks up equipment for
 * validation, search lists and on-screen descriptions. Sync first calls setTipoSincronismo, then
 * atualizaTabela clears that fleet type's species rows and reinserts the received list, and the
 * updateDescricao variants later overwrite DESCRICAO by IDDESC. Lookups share one rule: the global
 * fleet type Global.V_TIPO_FROTA, or else the species passed in, picks a species range and decides
 * whether the company column or the third-party column identifies the owner. Cost-center fleets
 * get their texts through TabCentroCusto.
 */
package br.com.selsaren.CL.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.SismaCL;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.model.TabelaCodiDesc;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabEquipamento extends Tabela {
	
	/**
	 * Table name, reused as the alias target E in pesquisa and in the index name built by
	 * SCRIPT_EQUIPAMENTO_INDEX.
	 */
	public static String TBL_EQUIPAMENTO = "EQUIPAMENTO";
	
	public static String FLD_IDEQUI      = "IDEQUI";
	public static String FLD_CODIESPE    = "CODIESPE";
	public static String FLD_CODIEMPR    = "CODIEMPR";
	public static String FLD_CODITERC    = "CODITERC";
	public static String FLD_NUMEEQUI    = "NUMEEQUI";
	public static String FLD_CODICLME    = "CODICLME";
	public static String FLD_CODICLOP    = "CODICLOP";
	public static String FLD_CODISETO    = "CODISETO";
	public static String FLD_IDDESC      = "IDDESC";
	public static String FLD_PLACA       = "PLACA";
	public static String FLD_DESCRICAO   = "DESCRICAO";
	public static String FLD_CODIMEDI1   = "CODIMEDI1";
	public static String FLD_CODIMEDI2   = "CODIMEDI2";
	public static String FLD_NUMEEQUI_EXT= "NUMEEQUI_EXT";

	/**
	 * Cost-center columns; DIV2CUST and CODICUST are the pair passed to
	 * TabCentroCusto.getDescricao to build the "C.Custo" text.
	 */
	public static String FLD_IDCUST      = "IDCUST";
	public static String FLD_DIV2CUST    = "DIV2CUST";
	public static String FLD_CODICUST    = "CODICUST";
	
	/**
	 * Plain CREATE TABLE with no IF NOT EXISTS, so it fails if the table already exists. SQLite
	 * accepts VARCHAR2 and sized INTEGER as type names but does not enforce the lengths.
	 */
	public static String SCRIPT_EQUIPAMENTO = 
			"CREATE TABLE " + TBL_EQUIPAMENTO + " ( " +
			     FLD_IDEQUI            + " INTEGER(10),  "  +
			     FLD_CODIESPE          + " INTEGER(5),   "  +
			     FLD_CODIEMPR          + " VARCHAR2(5),  "  +
			     FLD_CODITERC          + " VARCHAR2(10), "  +
			     FLD_NUMEEQUI          + " VARCHAR2(10), "  +
			     FLD_CODICLME          + " INTEGER(5),   "  +
			     FLD_CODICLOP          + " INTEGER(6),   "  +
			     FLD_CODISETO          + " VARCHAR2(5),  "  +
			     FLD_IDDESC            + " VARCHAR2(10), " +
			     FLD_PLACA             + " VARCHAR2(10), " +
			     FLD_DESCRICAO         + " VARCHAR2(40), "  +
			     FLD_CODIMEDI1         + " INTEGER(5),   "  +
			     FLD_CODIMEDI2         + " INTEGER(5),   "  +
			     FLD_NUMEEQUI_EXT      + " VARCHAR2(10), " +
			     FLD_IDCUST            + " VARCHAR2(20), " +
			     FLD_DIV2CUST          + " VARCHAR2(10), " +
			     FLD_CODICUST          + " VARCHAR2(10) " +
		   " ) ";
	
	/**
	 * The index leads with CODIESPE, CODITERC, CODIEMPR and NUMEEQUI, the columns that getFrota
	 * and pesquisa filter on.
	 */
	public static String SCRIPT_EQUIPAMENTO_INDEX = 
			"CREATE INDEX IF NOT EXISTS IDX_" + TBL_EQUIPAMENTO + "_1" +
			" ON " + TBL_EQUIPAMENTO + " ( " +
			                                  FLD_CODIESPE    + " ASC, " +
			                                  FLD_CODITERC    + " ASC, " +
			                                  FLD_CODIEMPR    + " ASC, " +
			                                  FLD_NUMEEQUI    + " ASC)";
	
	
	public TabEquipamento() {
		// The column order given here is the order atualizaTabela uses when it builds each row's
		// value array.
		super(new DBSqlDDL_CL(), TBL_EQUIPAMENTO, 
				new String[] {FLD_IDEQUI       ,
						      FLD_CODIESPE     ,
						      FLD_CODIEMPR     ,
						      FLD_CODITERC     ,
						      FLD_NUMEEQUI     ,
						      FLD_CODICLME     ,
						      FLD_CODICLOP     , 
						      FLD_CODISETO     ,
						      FLD_IDDESC       ,
						      FLD_PLACA        ,
						      FLD_DESCRICAO    , 
						      FLD_CODIMEDI1    ,
						      FLD_CODIMEDI2    ,
						      FLD_NUMEEQUI_EXT ,
						      FLD_IDCUST       ,
						      FLD_DIV2CUST     ,
						      FLD_CODICUST});
	}
	
	/**
	 * Chooses which species range atualizaTabela deletes before inserting. It must be set before
	 * each sync; a value matching none of the three fleet constants deletes nothing, so the new
	 * rows are added to the old ones.
	 */
	private int tipoSincronismo;
	public  void setTipoSincronismo(int tipoSincronismo) {
		this.tipoSincronismo = tipoSincronismo;
	}

	/***
	 * Atualiza tabela 
	 * Retorno TABELA = lista de equipamento por empresa/terceiro
	 * 
	 * Equipamento Formato JSON 
	 * [
	 *	 {
	 *		"idequi": "186103",
	 *		"codiespe": "1",
	 *		"codidiv2": "09",
	 *		"coditerc": "0",
	 *		"numeequi": "0198",
	 *		"codiclme": "0",
	 *		"codiclop": "0",
	 *		"codidiv3": "",
	 *		"iddesc": "1",
	 *		"placa": "",
	 *		"descricao": "CARRETA BAU",
	 *		"med1": "0",
	 *		"med2": "0",
	 *		"numeequiExt": "0198",
	 *		"idcust": "",
	 *		"div2cust": "0",
	 *		"codicust": "0"
     *  },
     * ]
	 * 
	 */
	@Override
	public void atualizaTabela(Context contexto, String listaFrota) throws Exception {
		// The delete and the inserts share one transaction, so a failed insert leaves the previous
		// rows in place instead of a half-cleared table.
		try {
			conexao.startTransaction();
			
			if (this.tipoSincronismo == Global.C_FROTA_PROPRIA) {
				sql.delete(tabela, FLD_CODIESPE + " IN (1, 2)", null); // Frota Propria
			} else if (this.tipoSincronismo == Global.C_FROTA_TERCEIRO) {
				sql.delete(tabela, FLD_CODIESPE + " IN (5, 6)", null); // Frota Terceiro
			} else if (this.tipoSincronismo == Global.C_FROTA_CUSTO) {
				sql.delete(tabela, FLD_CODIESPE + " = 4", null);       // Frota Centro de Custo
			}
			
			// This runs after the delete, so a null, empty or '#'-prefixed payload still commits
			// an emptied range for the sync type.
			if (listaFrota == null || listaFrota.isEmpty() || listaFrota.charAt(0) == '#') {
				conexao.commitTransaction();
				return;
			}

			List<Frota> listaEquipamento = new GsonBuilder()
					.setPrettyPrinting()
					.create()
					.fromJson(listaFrota, new TypeToken<ArrayList<Frota>>(){}.getType());

			// Gson yields null for a JSON null literal, and null array elements are skipped below,
			// so both just insert nothing.
			if (listaEquipamento != null && !listaEquipamento.isEmpty()) {
				for (Frota equipamento : listaEquipamento) {
					if (equipamento == null) continue;
													
					// Listed in the constructor's column order. Note the JSON names differ from
					// the columns: codidiv2 lands in CODIEMPR, codidiv3 in CODISETO and med1/med2
					// in CODIMEDI1/2, the same pairing getFrota reads back.
					String[] valores = {equipamento.getIdequi(), equipamento.getCodiespe(), 
					                    equipamento.getCodidiv2(), equipamento.getCoditerc(), 
					                    equipamento.getNumeequi(), equipamento.getCodiclme(), 
					                    equipamento.getCodiclop(), equipamento.getCodidiv3(), 
					                    equipamento.getIddesc(), equipamento.getPlaca(), 
					                    equipamento.getDescricao(), equipamento.getMed1(), 
					                    equipamento.getMed2(), equipamento.getNumeequiExt(), 
					                    equipamento.getIdcust(), equipamento.getDiv2cust(), 
					                    equipamento.getCodicust()};				
					// A -1 result is treated as a failed insert and aborts the loop; the outer
					// catch wraps it again, so the caller sees the G_E027 text followed by the
					// G_E015 text.
					if (sql.insert(tabela, getContent(valores)) == -1L) {
					    throw new Exception(contexto.getString(R.string.G_E015) + " [" + tabela + "]");
					}
				}
			}
			
			conexao.commitTransaction();
		} catch (Exception erro) {
			// Every failure, including the one thrown above, is rewrapped with the table name. A
			// null inner message appends "Desconhecido" with no " - " separator.
			throw new Exception(contexto.getString(R.string.G_E027) + "( " + tabela + " )" + 
		                            (erro.getMessage() != null ? " - " + erro.getMessage() : "Desconhecido"));
		} finally {
			// Always runs, so a transaction is ended whether the method committed, returned early
			// or threw.
			conexao.endTransaction();
		}
	}
	
	/**
	 * These three wrappers differ only in the species filter, which uses the same literal ranges
	 * as the deletes in atualizaTabela.
	 */
	public void updateDescricaoFrotaPropria(Context contexto, String listaConfigSistema) throws Exception { 
		this.updateDescricao(contexto, FLD_CODIESPE + " IN (1, 2)", listaConfigSistema); 
	}

	public void updateDescricaoFrotaTerceiro(Context contexto, String listaConfigSistema) throws Exception { 
		this.updateDescricao(contexto, FLD_CODIESPE + " IN (5, 6)", listaConfigSistema); 
	}

	public void updateDescricaoFrotaCusto(Context contexto, String listaConfigSistema) throws Exception { 
		this.updateDescricao(contexto, FLD_CODIESPE + " = 4", listaConfigSistema); 
	}

	/**
	 * Walks a JSON list of code/description pairs and sets DESCRICAO on every row in the given
	 * species range whose IDDESC equals the code. For example, {"codi":"1","desc":"CARRETA"} with
	 * the third-party filter updates all species 5 and 6 rows that have IDDESC 1.
	 */
	private void updateDescricao(Context contexto, String filtroPropriaOuTerceiro, String listaCodiDesc) 
	        throws Exception {
		try {
			conexao.startTransaction();
			// Unlike atualizaTabela, nothing has been changed yet, so an empty or '#' payload
			// commits an empty transaction.
			if (listaCodiDesc == null || listaCodiDesc.isEmpty() ||  listaCodiDesc.charAt(0) == '#') {
				conexao.commitTransaction();
				return;
			}

			List<TabelaCodiDesc> lista = new GsonBuilder()
					.setPrettyPrinting()
					.create()
					.fromJson(listaCodiDesc, new TypeToken<ArrayList<TabelaCodiDesc>>(){}.getType());

			if (lista != null && !lista.isEmpty()) {
				for (TabelaCodiDesc tabelaCodiDesc : lista) {
					if (tabelaCodiDesc == null) continue;
														
					String key  = tabelaCodiDesc.getCodi();
					String desc = tabelaCodiDesc.getDesc();
					// Entries with a null code or a blank description are skipped, so a sync never
					// blanks an existing description.
					if(key != null && desc != null && !desc.trim().isEmpty()) {						
						ContentValues values = new ContentValues();
						values.put(FLD_DESCRICAO, desc);					
						// The filter text is concatenated but the code is bound as a parameter. A
						// code that matches no row is not treated as an error.
						sql.update(tabela, values, filtroPropriaOuTerceiro + " AND " + FLD_IDDESC + " = ? ", new String[] {key});							
					}
				}
			}

			conexao.commitTransaction();
		} catch (Exception erro) {
			throw new Exception(contexto.getString(R.string.G_E027) + "( " + tabela + " )" + 
						                (erro.getMessage() != null ? " - " + erro.getMessage() : "Desconhecido"));
		} finally {
			conexao.endTransaction();
		}
	}
	
	/** 
	 * O numero do equipamento é obrigatório - C016
	 * 
	 */	
	@Override
	public boolean consistencia(Context contexto, String[] arrayPK) throws Exception {
		// arrayPK is read positionally as species, company, third party and equipment number, so
		// it needs at least four elements; a missing number throws the mandatory-field message.
		if (arrayPK == null || arrayPK[3] == null) {
			throw new Exception(contexto.getString(R.string.G_E004) + ", " + 
					            contexto.getString(R.string.G_C016));
		}

		String codiespe = arrayPK[0];
		String codiempr = arrayPK[1];
		String coditerc = arrayPK[2];		
		String numeequi = arrayPK[3];
		// A blank equipment number is not an error here: it returns false without touching the
		// table.
		if (numeequi.trim().isEmpty()) return false;
				
		// getFrota applies the fleet-type and owner filters, so a record held under another
		// species range counts as not found and raises the G_C019 message; blank key parts show as
		// "-".
		Frota frota = getFrota(codiespe, codiempr, coditerc, numeequi);			
		if (frota == null || frota.getNumeequi().trim().isEmpty()) {
			throw new Exception(contexto.getString(R.string.FROTA) + " [ " + 
		                        (codiespe == null || codiespe.trim().isEmpty() ? "-" : codiespe) + " | " +
		                        (codiempr == null || codiempr.trim().isEmpty() ? "-" : codiempr) + " | " +
		                        (coditerc == null || coditerc.trim().isEmpty() ? "-" : coditerc) + " | " +
		                        (numeequi.trim().isEmpty() ? "-" : numeequi) + " ] " + 
					            contexto.getString(R.string.G_C019));			
		}
			
		// Verifica o tipo de frota no sistema. Se não for um tipo específico
		// (própria, terceiro ou custo) então não consiste a espécie.
		boolean tipoFrotaOK = false;
		String tipo = "";
		// The species check depends only on the global fleet type; with any other setting every
		// found record passes.
		if (Global.V_TIPO_FROTA == Global.C_FROTA_PROPRIA) {
			tipo = contexto.getString(R.string.CHECK_FOR_FROTA_PROPRIA);
			tipoFrotaOK = frota.getCodiespe().equalsIgnoreCase(String.valueOf(Global.C_ESPECIE_EQUI_PROPRIO)) || 
					      frota.getCodiespe().equalsIgnoreCase(String.valueOf(Global.C_ESPECIE_IMPL_PROPRIO));
		} else if (Global.V_TIPO_FROTA == Global.C_FROTA_CUSTO) {
			tipo = contexto.getString(R.string.CHECK_FOR_FROTA_CUSTO);
			tipoFrotaOK = frota.getCodiespe().equalsIgnoreCase(String.valueOf(Global.C_ESPECIE_CUSTO));
		} else if (Global.V_TIPO_FROTA == Global.C_FROTA_TERCEIRO) {
			tipo = contexto.getString(R.string.CHECK_FOR_FROTA_TERCEIRO);
			tipoFrotaOK = frota.getCodiespe().equalsIgnoreCase(String.valueOf(Global.C_ESPECIE_EQUI_TERCEIRO)) || 
					      frota.getCodiespe().equalsIgnoreCase(String.valueOf(Global.C_ESPECIE_IMPL_TERCEIRO));
		} else {
			tipoFrotaOK = true;
		}
		
		// @TIPO@ and @ESPE@ in the ERRO_FROTA_X_ESPECIE text are replaced with the fleet-type
		// label and the record's species.
		if (!tipoFrotaOK) {
			String mensagem = contexto.getString(R.string.ERRO_FROTA_X_ESPECIE);
				   mensagem = mensagem.replace("@TIPO@", tipo);
				   mensagem = mensagem.replace("@ESPE@", frota.getCodiespe());
			throw new Exception(mensagem);
		}
		
		return true;
	}
	
	/**
	 * Builds a filtered, ordered query for the search list. Placeholders are added to the WHERE
	 * text and to the selection array in the same order, and the optional sector user is put in
	 * front at the end, because its placeholder is appended to the filter first.
	 */
	@Override
	public List<HashMap<String, String>> pesquisa(int localBusca, int modoBusca, int alfabetica, 
			                                      ParametrosPesquisa parametrosPesquisa) {

		String pesquisaAlfabetica = FLD_NUMEEQUI;
		String[] columns = new String[] {"E." + FLD_NUMEEQUI, "E." + FLD_DESCRICAO, "E." + FLD_PLACA,
				                         "E." + FLD_DIV2CUST, "E." + FLD_CODICUST};
		
		// 0 sorts by equipment number; any other value sorts by description.
		if (alfabetica == 0) {
			pesquisaAlfabetica = "E." + FLD_NUMEEQUI;
		} else {
			pesquisaAlfabetica = "E." + FLD_DESCRICAO;
		}
		
		String   orderBy   = pesquisaAlfabetica;
		String[] selection = null;		
		String   where     = null;
		String   usuarioSetor = null;
		
		StringBuilder tabelas = new StringBuilder();
		              tabelas.append(TBL_EQUIPAMENTO)
		                     .append(" E ");

		StringBuilder filtro = new StringBuilder();
		              filtro.append(" E.")
		                    .append(FLD_NUMEEQUI)
		                    .append(" IS NOT NULL ");

		// Filtro por setor. Funcionalidade disponível somente se estiver habilitado no sistema.
		Boolean filtraSetorFrota = ParametrosCL
				.getInstance()
				.getBooleanConfig(TabConfiguracao.FLD_FILTRA_SETOR_FROTA);
		
		
		// Se o usuário logado for o usuário interno do sistema então não deve considerar o "filtro por setor".
		if ((filtraSetorFrota != null && filtraSetorFrota) &&  
		    	  (Login.LOGIN_USUARIO_CODI != null && 
		    	  !Login.LOGIN_USUARIO_CODI.trim().isEmpty() &&
		    	  !Login.LOGIN_USUARIO_CODI.equalsIgnoreCase(SismaCL.contexto.getString(R.string.LOGIN_SELSAREN_USER_CODI)) // selsaren
				)) {
			
			// The sector join matches E.CODISETO to the user's sectors, so only equipment in
			// sectors linked to the logged-in user is listed. It is skipped when the user code is
			// blank or equals the LOGIN_SELSAREN_USER_CODI resource.
			tabelas.append(", ")
			       .append(TabUsuarioSetor.TBL_USUARIO_SETOR)
			       .append(" U ");
			
			filtro.append(" AND U.")
			      .append(TabUsuarioSetor.FLD_CODISETO)
			      .append(" = E.")
			      .append(FLD_CODISETO)
			      .append(" AND U.")
			      .append(TabUsuarioSetor.FLD_CODIUSUA)
			      .append(" = ?");
			usuarioSetor = Login.LOGIN_USUARIO_CODI;
		}
		
		
		// With no search parameters, only the NOT NULL filter and the optional sector filter
		// apply, leaving selection null or holding only the user code.
		if (parametrosPesquisa != null && parametrosPesquisa.size() > 0) {
			
			String codiespeIn = parametrosPesquisa.get().get(R.integer.ESPECIE);
			String codiempr   = parametrosPesquisa.get().get(R.integer.EMPRESA);
			String coditerc   = parametrosPesquisa.get().get(R.integer.TERCEIRO);
			
			// Licença  0 pode usar "Frota Propria".
    		// Licença  1 pode usar "Frota Terceiro".
    		// Licença  2 pode usar "Centro de Custo".
    		// Licença -1 ignora filtro de validação da licença.
    		int licencaFrotaPropria = validaTipoFrota(codiespeIn);
			// Each flag becomes 1 when the global fleet type is that type or validaTipoFrota maps
			// the requested species to it. When the global type is one of the three,
			// validaTipoFrota returns it unchanged, so all three flags follow that single value.
			int realizaFrotaPropria = 0;

			if (Global.V_TIPO_FROTA != Global.C_FROTA_PROPRIA &&
				                       licencaFrotaPropria == Global.C_FROTA_PROPRIA) {
				realizaFrotaPropria = 1;
			} else if (Global.V_TIPO_FROTA == Global.C_FROTA_PROPRIA) {
		    	realizaFrotaPropria = 1;
		    }
			
		    int licencaFrotaTerceiro = validaTipoFrota(codiespeIn);
		    int realizaFrotaTerceiro = 0;

		    if (Global.V_TIPO_FROTA != Global.C_FROTA_TERCEIRO && 
		    	                       licencaFrotaTerceiro == Global.C_FROTA_TERCEIRO) {
		    	realizaFrotaTerceiro = 1;
		    } else if (Global.V_TIPO_FROTA == Global.C_FROTA_TERCEIRO) {
		    	realizaFrotaTerceiro = 1;
		    }

		    int licencaFrotaCusto = validaTipoFrota(codiespeIn);
		    int realizaFrotaCusto = 0;

		    if (Global.V_TIPO_FROTA != Global.C_FROTA_CUSTO && 
		    	                       licencaFrotaCusto == Global.C_FROTA_CUSTO) {
		    	realizaFrotaCusto = 1;
		    } else if (Global.V_TIPO_FROTA == Global.C_FROTA_CUSTO) {
		    	realizaFrotaCusto = 1;
		    }
		    
		    // The first flag set wins, so only one species range is added even if several flags
		    // are 1.
		    if (realizaFrotaPropria == 1) {
				filtro.append(" AND E.").append(FLD_CODIESPE).append(" IN (1, 2)");
			}
			else if (realizaFrotaTerceiro == 1) {
				filtro.append(" AND E.").append(FLD_CODIESPE).append(" IN (5, 6)");
			}
			else if (realizaFrotaCusto == 1) {
				filtro.append(" AND E.").append(FLD_CODIESPE).append(" = 4");
			}
		    
		    // Third-party fleets filter on CODITERC with the third-party code. Own and cost fleets
		    // filter on CODIEMPR and reuse coditerc to carry the company code. With no flag set,
		    // the owner filter is dropped, which also keeps a null filtroCampoCodi out of the SQL.
		    String filtroCampoCodi = null;
		    if (realizaFrotaTerceiro == 1) {
		    	filtroCampoCodi = FLD_CODITERC;
		    } else if (realizaFrotaPropria == 1 || realizaFrotaCusto == 1) {
		    	filtroCampoCodi = FLD_CODIEMPR;
		    	coditerc = codiempr;
		    } else {
		    	coditerc = null;
		    }
			
			// Counts placeholders so selection can be sized exactly. Example: species "5", third
			// party "12" and localBusca 0 give 3 parameters.
			int parametros = 0;
			if (codiespeIn != null) {
				parametros++;
				filtro.append(" AND E.").append(FLD_CODIESPE).append(" = ? ");
			}
			
			if (coditerc != null) {
				parametros++;
				filtro.append(" AND E.").append(filtroCampoCodi).append(" = ? ");
			}

			// localBusca 2 adds no text filter; 0 searches NUMEEQUI, 3 searches PLACA and any
			// other value searches DESCRICAO.
			if (localBusca != 2) {				
				String filtroCampoPesquisa = FLD_NUMEEQUI;
				
				if (localBusca == 0) {
					filtroCampoPesquisa = FLD_NUMEEQUI;
				} else if (localBusca == 3) {
					filtroCampoPesquisa = FLD_PLACA;
				} else {
					filtroCampoPesquisa = FLD_DESCRICAO;
				}
				
				parametros++;
				
				filtro.append(" AND E.").append(filtroCampoPesquisa).append(" LIKE ?");
			}
			
			// Filled in the same order the placeholders were appended above: species, owner code,
			// then search text.
			selection = new String[parametros];
			
			int contaParametro = 0;
						
			if (codiespeIn != null) {
				selection[contaParametro] = codiespeIn;
				contaParametro++;
			}

			if (coditerc != null) {
				selection[contaParametro] = coditerc;
				contaParametro++;
			}

			// modoBusca 0 is a prefix match ("01" becomes "01%"); anything else matches anywhere
			// ("%01%").
			if (localBusca != 2) {
				String localPesquisa = "";
			
			    // Escolhe a forma de pesquisa, se é do tipo: comece com ou pesquisa em tudo.				
			    if (modoBusca == 0) {
			    	localPesquisa = parametrosPesquisa.get().get(R.integer.CAMPO) + "%";
			    } else {
				    localPesquisa = "%" + parametrosPesquisa.get().get(R.integer.CAMPO) + "%";
			    }
				
				selection[contaParametro] = localPesquisa;
				contaParametro++;
			}			
		}
		
		where = filtro.toString();

		// O código do usuário do filtro por setor é o primeiro parâmetro do filtro
		if (usuarioSetor != null) {
			// The user placeholder sits before all others in the WHERE text, so the code goes in
			// slot 0 and the rest shift right. Example: ["5","12","01%"] becomes
			// [user,"5","12","01%"].
			String[] selectionSetor = new String[selection == null ? 1 : selection.length + 1];
			selectionSetor[0] = usuarioSetor;
			if (selection != null) {
				System.arraycopy(selection, 0, selectionSetor, 1, selection.length);
			}
			selection = selectionSetor;
		}
		
		// Cost fleets use the superclass list layout; the others use the three-line text built by
		// configuraLista below.
		Cursor valorCursor = sql.query(tabelas.toString(), columns, where, selection, null, null, orderBy);
		if (Global.V_TIPO_FROTA == Global.C_FROTA_CUSTO) {
			return super.configuraLista(valorCursor);
		} else {
			return configuraLista(valorCursor);
		}
	}
	
	/**
	 * Maps a fleet request to one fleet type. A configured global type always wins; otherwise the
	 * species string decides, and null, non-numeric or unmapped species give -1, which matches no
	 * fleet constant.
	 */
	private int validaTipoFrota(String atualTipoFrota) {
		// Se parametro do sistema teve um tipo, retorna esse tipo
		if (Global.V_TIPO_FROTA == Global.C_FROTA_PROPRIA ||
			Global.V_TIPO_FROTA == Global.C_FROTA_TERCEIRO ||
			Global.V_TIPO_FROTA == Global.C_FROTA_CUSTO) {
			return Global.V_TIPO_FROTA;
		}

		// Se parametro do sistema for de todos os tipo de frota então verifica especie
		// para saber se substitui a frota do sistema por uma frota especifica.
		// ( 1, 2) = Propria; (5, 6) = Terceiro; (4) = Custo
	    if (atualTipoFrota == null) return -1;
	    // Parse failures, such as a blank or non-numeric species, are caught and reported as -1
	    // rather than thrown.
	    int especie;
	    try {
	    	especie = Integer.parseInt(atualTipoFrota);	    	
	    } catch (Exception erro) { return -1; }

	    // Compares against the Global species constants rather than the literal ranges used in the
	    // SQL filters.
	    if (especie == Global.C_ESPECIE_EQUI_PROPRIO || especie == Global.C_ESPECIE_IMPL_PROPRIO) { // Frota propria
	    	return Global.C_FROTA_PROPRIA;
	    }
	    else if (especie == Global.C_ESPECIE_EQUI_TERCEIRO || especie == Global.C_ESPECIE_IMPL_TERCEIRO) { // Frota terceiros	    	
	    	return Global.C_FROTA_TERCEIRO;
	    }
	    else if (especie == Global.C_ESPECIE_CUSTO) { // Frota Centro de Custo
	    	return Global.C_FROTA_CUSTO;
	    }

	    return -1;
	}
	
	/**
	 * Turns each row into CODIGO (the first selected column, which pesquisa puts as E.NUMEEQUI)
	 * plus a model, plate and cost-center text. It returns null for a null cursor or any read
	 * error, returns an empty list for no rows, and always closes the cursor.
	 */
	@Override
	public List<HashMap<String,String>> configuraLista(Cursor cursor) {
		List<HashMap<String, String>> lista = new ArrayList<>();
		if (cursor == null) {
			return null;
		}

	    try {	    	
	    	// One TabCentroCusto instance is reused for every row's cost-center lookup.
	    	TabCentroCusto tabCentroCusto = new TabCentroCusto();

	    	if(cursor.moveToFirst()) {
			    do {						
				    HashMap<String, String> item = new HashMap<>();
		
					// Recupera centro de custo
					String leituraDescricaoCustomizadaPrimeira = tabCentroCusto.getDescricao(
							cursor.getString(cursor.getColumnIndex(FLD_DIV2CUST)), 
							cursor.getString(cursor.getColumnIndex(FLD_CODICUST)));

					// Monta string a exibir
					String descricao = "Mod.: "   + cursor.getString(cursor.getColumnIndex(FLD_DESCRICAO)) + "\n" +
							           "Placa: "   + cursor.getString(cursor.getColumnIndex(FLD_PLACA))     + "\n" +
							           "C.Custo: " + leituraDescricaoCustomizadaPrimeira;
				    
				    // Index 0 relies on pesquisa listing E.NUMEEQUI as the first column.
				    item.put("CODIGO", cursor.getString(0));

					item.put("DESCRICAO_SPANNABLE", descricao);

				    lista.add(item);
			    } while (cursor.moveToNext());
		    }
	    } catch (Exception erro) { lista = null;
	    } finally {
			// Closing here also covers the error path, where the partial list has already been
			// discarded.
			if (!cursor.isClosed()) {
		    	cursor.close();
		    }
		}

	    return lista;
	  }
	
	/**
	 * Builds an equality filter from the key parts that are present, skipping null values and the
	 * NAO_FILTRA sentinels; NUMEEQUI is always added last. campos and argumentos stay
	 * index-aligned.
	 */
	public String getDescricao(String codiespe, String codiempr,  String coditerc, String numeequi) {			
		ArrayList<String> arrayColumn = new ArrayList<>();
		ArrayList<String> arrayValue = new ArrayList<>();
		
		if ((codiespe != null) && (!codiespe.equalsIgnoreCase(C_NAO_FILTRA_ESPECIE))){
			arrayColumn.add(FLD_CODIESPE);
			arrayValue.add(codiespe);
		}
		
		if ((codiempr != null) && (!codiempr.equalsIgnoreCase(C_NAO_FILTRA_EMPRESA))){
			arrayColumn.add(FLD_CODIEMPR);
			arrayValue.add(codiempr);
		}
		
		if ((coditerc != null) && (!coditerc.equalsIgnoreCase(C_NAO_FILTRA_TERCEIRO))){
			arrayColumn.add(FLD_CODITERC);
			arrayValue.add(coditerc);
		}
				
		// The equipment number is added even when null, so callers are expected to pass one.
		arrayColumn.add(FLD_NUMEEQUI);
		arrayValue .add(numeequi);
		
		String[] campos       = arrayColumn.toArray(new String[arrayColumn.size()]);
		String[] argumentos   = arrayValue.toArray(new String[arrayValue.size()]);		
		String   campoPrincipal; // campo que aparece na tela principal
		
		// The configuration picks which field the superclass returns, model or plate; the
		// cost-fleet check after it overrides that choice.
		if (ParametrosCL.getInstance().getIntegerConfig(TabConfiguracao.FLD_TIPO_DESC_FROTA) == TabConfiguracao.C_DESC_EQUI_MODELO) {
			campoPrincipal = FLD_DESCRICAO;
		} else {
			campoPrincipal = FLD_PLACA;
		}
		 
		// Cost-center equipment always shows DESCRICAO, whatever the configured display field is.
		if (Global.V_TIPO_FROTA == Global.C_FROTA_CUSTO) {
			campoPrincipal = FLD_DESCRICAO;
		}		
		
		return super.getDescricao(TBL_EQUIPAMENTO, campos, campoPrincipal, argumentos);
	}

	/**
	 * Returns "" when no equipment number is given. A missing or blank company or third party
	 * becomes its sentinel, so that filter is dropped. A missing species key also becomes its
	 * sentinel, but a present key is passed as is, including null.
	 */
	@Override
	public String getDescricao(ParametrosPesquisa parametros) {
		String numeequi = parametros.getInfo(R.integer.CAMPO);
		if (numeequi == null || numeequi.isEmpty()) return "";
				
		return getDescricao(parametros.get().containsKey(R.integer.ESPECIE) ? 
				            parametros.get().get(R.integer.ESPECIE) : C_NAO_FILTRA_ESPECIE , 
				            parametros.get().containsKey(R.integer.EMPRESA) && 
				            parametros.get().get(R.integer.EMPRESA) != null && 
				            !parametros.get().get(R.integer.EMPRESA).trim().isEmpty() ?  
				            parametros.get().get(R.integer.EMPRESA) : C_NAO_FILTRA_EMPRESA, 
				            parametros.get().containsKey(R.integer.TERCEIRO) && 
				            parametros.get().get(R.integer.TERCEIRO) != null && 
				            !parametros.get().get(R.integer.TERCEIRO).trim().isEmpty() ?  
				            parametros.get().get(R.integer.TERCEIRO) : C_NAO_FILTRA_TERCEIRO,
				            numeequi);
	}
	
	/**
	 * Finds species, company and third party from the equipment number alone. Returns null when
	 * the number matches no row or more than one, since the same number can exist under several
	 * owners or species.
	 */
	public Frota getEspeEmprTerc(String numeequi) {
		StringBuilder filtro    = new StringBuilder();
		ArrayList<String> arrayArgs = new ArrayList<>();
		
		filtro.append(FLD_NUMEEQUI)
		      .append(" IS NOT NULL ")
		      .append(" AND ").append(FLD_NUMEEQUI).append(" = ? ");
		arrayArgs.add(numeequi);
		
		Cursor cursor = null;
		Frota  frota  = null;
		try {
			String[] args = arrayArgs.toArray(new String[arrayArgs.size()]);
			cursor = sql.query(TBL_EQUIPAMENTO, null, filtro.toString(), args, null, null, null);
			if (cursor != null && cursor.moveToNext()) {
				// Only an unambiguous single match is accepted; CODIEMPR is stored in codidiv2, as
				// elsewhere in this class.
				if (cursor.getCount() == 1) {
					frota = new Frota();
					frota.setCodiespe(cursor.getString(cursor.getColumnIndex(FLD_CODIESPE)));
					frota.setCodidiv2(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)));
					frota.setCoditerc(cursor.getString(cursor.getColumnIndex(FLD_CODITERC)));
					frota.setNumeequi(cursor.getString(cursor.getColumnIndex(FLD_NUMEEQUI)));
				}				        
			}
		} finally    { if (cursor != null && !cursor.isClosed()) { cursor.close(); } }
		return frota;
	}
	
	/**
	 * Sentinels meaning "do not filter on this column". They are compared ignoring case, so a real
	 * code spelled the same way would also drop its filter.
	 */
	private final String C_NAO_FILTRA_ESPECIE  = "NAO_FILTRA_ESPECIE";
	private final String C_NAO_FILTRA_EMPRESA  = "NAO_FILTRA_EMPRESA";
	private final String C_NAO_FILTRA_TERCEIRO = "NAO_FILTRA_TERCEIRO";

	/**
	 * Returns the first row matching the equipment number within the species range picked from the
	 * global fleet type or the species argument. Blank species, company or third-party arguments
	 * add no filter, and only the owner column that fits the fleet type is used.
	 */
	public Frota getFrota(String codiespe, String codiempr, String coditerc, String numeequi) {		
		StringBuilder filtro    = new StringBuilder();
		ArrayList<String> arrayArgs = new ArrayList<>();

	    filtro.append(FLD_NUMEEQUI)
	          .append(" IS NOT NULL ");

	    // (1, 2) = Propria; (5, 6) = Terceiro; (4) = Custo
		int licencaFrotaPropria = validaTipoFrota(codiespe);
	    // Several flags can be true at once here. For example, a global own-fleet type with
	    // species "5" still sets the own-fleet flag, and the if-else chain below then uses only
	    // the first true flag.
	    boolean realizaFrotaPropria = Global.V_TIPO_FROTA == Global.C_FROTA_PROPRIA  || 
	    		                      licencaFrotaPropria == Global.C_FROTA_PROPRIA;
		
	    int licencaFrotaTerceiro = validaTipoFrota(codiespe);
	    boolean realizaFrotaTerceiro = Global.V_TIPO_FROTA == Global.C_FROTA_TERCEIRO || 
	    		                       licencaFrotaTerceiro == Global.C_FROTA_TERCEIRO;
		
	    int licencaFrotaCusto = validaTipoFrota(codiespe);
	    boolean realizaFrotaCusto = Global.V_TIPO_FROTA == Global.C_FROTA_CUSTO || 
	    		                    licencaFrotaCusto == Global.C_FROTA_CUSTO;
	    
	    // When a literal range and "CODIESPE = ?" both apply, a species outside that range finds
	    // nothing, which is how consistencia rejects mismatched records.
	    if (realizaFrotaPropria) {
			filtro.append(" AND ").append(FLD_CODIESPE).append(" IN (1, 2)");
		}
		else if (realizaFrotaTerceiro) {
			filtro.append(" AND ").append(FLD_CODIESPE).append(" IN (5, 6)");
		}
		else if (realizaFrotaCusto) {
			filtro.append(" AND ").append(FLD_CODIESPE).append(" = 4");
		}
	    
	    // Blank species strings add no species equality filter.
	    if (codiespe != null && !codiespe.trim().isEmpty()) { 				
			filtro.append(" AND ").append(FLD_CODIESPE).append(" = ? ");
			arrayArgs.add(codiespe);										
	    }

	    // For third-party fleets only CODITERC is checked and the company argument is ignored; own
	    // and cost fleets check CODIEMPR instead.
	    if (realizaFrotaTerceiro) {
	    	if (coditerc != null && !coditerc.trim().isEmpty()) { 				
				filtro.append(" AND ").append(FLD_CODITERC).append(" = ? ");
				arrayArgs.add(coditerc);										
		    }
		} else if (realizaFrotaPropria || realizaFrotaCusto) {
			if (codiempr != null && !codiempr.trim().isEmpty()) { 				
				filtro.append(" AND ").append(FLD_CODIEMPR).append(" = ? ");
				arrayArgs.add(codiempr);										
		    }
	    }
		// The equipment number is always the last placeholder, matching its place in arrayArgs.
		filtro.append(" AND ").append(FLD_NUMEEQUI).append(" = ? ");
		arrayArgs.add(numeequi);

	    Cursor cursor = null;
	    Frota  frota  = null;
	    try {
	    	String[] args = arrayArgs.toArray(new String[arrayArgs.size()]);
	    	cursor = sql.query(TBL_EQUIPAMENTO, null, filtro.toString(), args, null, null, null);
	        // Only the first row is read, so duplicates beyond it are ignored. Every column is
	        // copied, with the CODIEMPR and CODISETO values going into codidiv2 and codidiv3.
	        if (cursor != null && cursor.moveToNext()) {
		        frota = new Frota();
		        frota.setIdequi(cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)));
		        frota.setCodiespe(cursor.getString(cursor.getColumnIndex(FLD_CODIESPE)));
		        frota.setCodidiv2(cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)));
		        frota.setCoditerc(cursor.getString(cursor.getColumnIndex(FLD_CODITERC)));
		        frota.setNumeequi(cursor.getString(cursor.getColumnIndex(FLD_NUMEEQUI)));
		        frota.setCodiclme(cursor.getString(cursor.getColumnIndex(FLD_CODICLME)));
		        frota.setCodiclop(cursor.getString(cursor.getColumnIndex(FLD_CODICLOP)));
		        frota.setCodidiv3(cursor.getString(cursor.getColumnIndex(FLD_CODISETO)));
				frota.setPlaca(cursor.getString(cursor.getColumnIndex(FLD_PLACA)));
		        frota.setDescricao(cursor.getString(cursor.getColumnIndex(FLD_DESCRICAO)));
		        frota.setMed1(cursor.getString(cursor.getColumnIndex(FLD_CODIMEDI1)));
		        frota.setMed2(cursor.getString(cursor.getColumnIndex(FLD_CODIMEDI2)));
		        frota.setNumeequiExt(cursor.getString(cursor.getColumnIndex(FLD_NUMEEQUI_EXT)));	        
		        frota.setIdcust(cursor.getString(cursor.getColumnIndex(FLD_IDCUST)));
		        frota.setDiv2cust(cursor.getString(cursor.getColumnIndex(FLD_DIV2CUST)));
		        frota.setCodicust(cursor.getString(cursor.getColumnIndex(FLD_CODICUST)));		        
	        }	      
      } finally { if (cursor != null && !cursor.isClosed()) { cursor.close(); } }
	  return frota;
	}
	
	/**
	 * Returns three display lines for the equipment named in the parameters. It gives null when no
	 * number is given, and an array of three nulls when getFrota finds no match.
	 */
	public String[] getDescricaoCustomizada(ParametrosPesquisa parametros) {
		String[] arrayString = new String[3];

		String numeequi = parametros.getInfo(R.integer.CAMPO);
		// Unlike getDescricao(ParametrosPesquisa), blank company or third-party values pass
		// through as they are; getFrota then treats them as no filter.
		if (numeequi == null || numeequi.isEmpty()) return null;
		
		String codiespe = parametros.get().containsKey(R.integer.ESPECIE) ? 
	            parametros.get().get(R.integer.ESPECIE) : null; 
		String codiempr = parametros.get().containsKey(R.integer.EMPRESA) ? 
							parametros.get().get(R.integer.EMPRESA) : null; 
		String coditerc = parametros.get().containsKey(R.integer.TERCEIRO) ? 
							parametros.get().get(R.integer.TERCEIRO) : null; 
		      
		// Missing keys arrive as null, which getFrota treats the same as blank.
		Frota frota = getFrota(codiespe, codiempr, coditerc, numeequi);
		if (frota != null) {
			String div2cust = frota.getDiv2cust();
			String codicust = frota.getCodicust();
			String leituraDescricaoCustomizadaPrimeira = new TabCentroCusto().getDescricao(div2cust, codicust); 
			// Cost-center equipment shows only the cost-center description, with "-" in the two
			// other lines; other species show model, plate and cost center.
			if (frota.getCodiespe().equalsIgnoreCase(String.valueOf(Global.C_ESPECIE_CUSTO))) {
				arrayString[0] = leituraDescricaoCustomizadaPrimeira;
				arrayString[1] = "-";
				arrayString[2] = "-";
			} else {
				arrayString[0] = "Modelo: " + frota.getDescricao();
				arrayString[1] = "Placa: " + frota.getPlaca();
				arrayString[2] = "C.Custo: " + leituraDescricaoCustomizadaPrimeira;
			}
		}
		return arrayString;		
	}
	
}
