/*
 * Keeps a local table of service orders: the column names, the table and three index scripts, and
 * the Tabela base set up with this table's name and columns. importarOS empties the table and
 * refills it in one transaction, building each row in getContentValues after resolving the
 * equipment through TabEquipamento.getFrota. Searches run pesquisa → pesquisaOS →
 * getCursorPesquisaOS, which also resolves the equipment and builds a parameterised WHERE;
 * configuraLista turns the cursor into a list of maps. getDadosOS reads one stored row back into a
 * DadosOS, and getOS uses it without a filter.
 */
package br.com.selsaren.CL.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.DadosOS;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabOS extends Tabela { 
	
    /**
     * Used in the DDL, in the index names and as the table passed to the base constructor.
     */
    public static String TBL_OS = "TAB_OS";  
  
	private static final String FLD_NUMERO      = "NUMEOS" ;
	private static final String FLD_CODIESPE    = "CODIESPE" ;
	private static final String FLD_CODIEMPR    = "CODIEMPR" ;
	private static final String FLD_NUMEEQUI    = "NUMEEQUI" ;
	private static final String FLD_CODIPOMA    = "CODIPOMA" ;
	private static final String FLD_DATAENTRADA = "DATAENTR";
	private static final String FLD_HORAENTRADA = "HORAENTR";
	private static final String FLD_DATASAIDA   = "DATASAIDA";
	private static final String FLD_HORASAIDA   = "HORASAIDA";
	private static final String FLD_DATAPREVISAO = "DATAPREV";
	private static final String FLD_HORAPREVISAO = "HORAPREV";
	private static final String FLD_DATAINICIO  = "DATAINIC";
	private static final String FLD_HORAINICIO  = "HORAINIC";
	private static final String FLD_CODIMOEN    = "CODIMOEN" ;
	private static final String FLD_CODIAGENTE    = "CODIAGENTE" ;
	private static final String FLD_CODISEOF    = "CODISEOF" ;
	private static final String FLD_CODIMOPR    = "CODIMOPR" ;
	private static final String FLD_MEDICAO     = "MEDICAO";
	private static final String FLD_CODILOTR    = "CODILOTR";
	private static final String FLD_CODISOLI    = "CODISOLI";
	private static final String FLD_CODIPRIOR   = "CODIPRIOR";
	private static final String FLD_PROGNOSTICO = "PROGNOSTICO";
	private static final String FLD_CODITERC    = "CODITERC";

	/**
	 * All 23 columns, in the same order as the CREATE TABLE script; passed to the base class as
	 * the table's column set.
	 */
	public final static String[] COLUNAS = {
		  FLD_NUMERO
		, FLD_CODIESPE
		, FLD_CODIEMPR
		, FLD_NUMEEQUI
		, FLD_CODIPOMA
		, FLD_DATAENTRADA
		, FLD_HORAENTRADA
		, FLD_DATASAIDA
		, FLD_HORASAIDA
		, FLD_DATAPREVISAO
		, FLD_HORAPREVISAO
		, FLD_DATAINICIO
		, FLD_HORAINICIO
		, FLD_CODIMOEN
		, FLD_CODIAGENTE
		, FLD_CODISEOF
		, FLD_CODIMOPR
		, FLD_MEDICAO 
		, FLD_CODILOTR
		, FLD_CODISOLI
		, FLD_CODIPRIOR
		, FLD_PROGNOSTICO 
		, FLD_CODITERC
	};
	
	public final static String SCRIPT_TAB_OS =
			  "CREATE TABLE " + TBL_OS + 
			  " ( "
			+ FLD_NUMERO + " INTEGER(10),  "
			+ FLD_CODIESPE + " INTEGER(1),   "
			+ FLD_CODIEMPR + " VARCHAR2(5),  "
			+ FLD_NUMEEQUI + " VARCHAR2(10), " 
			+ FLD_CODIPOMA + " INTEGER(5),   "
			+ FLD_DATAENTRADA + " VARCHAR2(10), " 
			+ FLD_HORAENTRADA + " VARCHAR2(10), " 
			+ FLD_DATASAIDA + " VARCHAR2(10), " 
			+ FLD_HORASAIDA + " VARCHAR2(10), " 
			+ FLD_DATAPREVISAO + " VARCHAR2(10), " 
			+ FLD_HORAPREVISAO + " VARCHAR2(10), " 
			+ FLD_DATAINICIO + " VARCHAR2(10), " 
			+ FLD_HORAINICIO + " VARCHAR2(10), " 
			+ FLD_CODIMOEN + " INTEGER(5),   "
			+ FLD_CODIAGENTE + " INTEGER(5),   "
			+ FLD_CODISEOF + " INTEGER(5),   "
			+ FLD_CODIMOPR + " INTEGER(5),   "
			+ FLD_MEDICAO + " VARCHAR(16),  " 
			+ FLD_CODILOTR + " INTEGER(6),   "
			+ FLD_CODISOLI + " INTEGER(10),  "
			+ FLD_CODIPRIOR + " INTEGER(5),   "
			+ FLD_PROGNOSTICO + " VARCHAR(200), " 
			+ FLD_CODITERC + " VARCHAR(10)   ); ";
			 
	/**
	 * Matches the species, company and equipment filters built in getCursorPesquisaOS; IF NOT
	 * EXISTS lets the script run again without error.
	 */
	public final static String SCRIPT_TAB_OS_INDEX_1 = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_OS + "_1 " +
			   			                 " ON " + TBL_OS +
			   			                 " (" + FLD_CODIESPE + " ASC, " + FLD_CODIEMPR + " ASC, " + FLD_NUMEEQUI + " ASC) ";

	/**
	 * Same as the first index but keyed on CODITERC in place of CODIEMPR, for searches filtered by
	 * the third-party code.
	 */
	public final static String SCRIPT_TAB_OS_INDEX_2 = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_OS + "_2 " +
	   			                 " ON " + TBL_OS +
	   			                 " (" + FLD_CODIESPE + " ASC, " + FLD_CODITERC + " ASC, " + FLD_NUMEEQUI + " ASC) ";
	
	/**
	 * Serves the NUMEOS lookup in getDadosOS and the NUMEOS ordering of searches.
	 */
	public final static String SCRIPT_TAB_OS_INDEX_3 = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_OS + "_3 " +
	   			                 " ON " + TBL_OS +
	   			                 " (" + FLD_NUMERO + " ASC) ";

public TabOS () {
		
		// The fields conexao, sql and tabela used below come from Tabela, set up by this call.
		super( new DBSqlDDL_CL(), TBL_OS, COLUNAS);
		
	}

    /* (non-Javadoc)
     * @see br.com.selsaren.table.Tabela#pesquisa(int, int, int, br.com.selsaren.table.ParametrosPesquisa)
     */
    @Override
    public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem, ParametrosPesquisa param) throws Exception {
    	
        // The column, search type and order arguments are ignored. Only the parameters decide
        // the search.
        return pesquisaOS(param);
    }

    /**
     * getCursorPesquisaOS returns null when no equipment is found, and that null goes straight to
     * configuraLista.
     */
    private List<HashMap<String, String>> pesquisaOS (ParametrosPesquisa param) {

    	return configuraLista(getCursorPesquisaOS(param));
    }
    /**
     * Builds a label only when both the equipment and the OS number (CAMPO) are given; any missing
     * input, search error or empty result gives "".
     */
    private String getDescricaoOS(ParametrosPesquisa param) {
    	
        String equipamento = param.getInfo (R.integer.EQUIPAMENTO);
        String numeroOS    = param.getInfo (R.integer.CAMPO);
        String codigo;
        
        if ((equipamento == null) || (equipamento.length() == 0) || (numeroOS == null) || (numeroOS.length() == 0)) {
            return "";
        }

        List<HashMap<String,String>> lista;
        
        // A failing search is turned into an empty description instead of an exception.
        try {
            lista = pesquisaOS(param);
        } catch (Exception x) {
            return "";
        }
        if ((lista == null) || (lista.size() == 0)) {
            return "";
        }

        // The CAMPO filter is applied in this case, so every row has the same OS number and the
        // first is enough; a value "123" gives "O.S.: 123".
        codigo = lista.get(0).get("CODIGO");
        return "O.S.: " + codigo; 
    }

	
	@Override
	public String getDescricao(ParametrosPesquisa param) {
		
		return getDescricaoOS(param);
	}
	
	/**
	 * Builds one insert row, taking the equipment keys from the Frota record that getFrota
	 * resolves, not straight from dadosOS.
	 */
	private ContentValues getContentValues(DadosOS dadosOS) {

		ContentValues content = new ContentValues();
		
		String dataPrevisao;
		String horaPrevisao;
		String dataInicio;
		String horaInicio;
		String prognostico;
		
		TabEquipamento tabEquipamento = new TabEquipamento();
		Frota frota = tabEquipamento.getFrota(dadosOS.getCodiEspe(), dadosOS.getCodiEmpr(), dadosOS.getCodiTerc(), dadosOS.getNumeEqui());
		
		// A null prognosis is stored as "", while forecast and start fall back to the entry date
		// and time: with getDataPrev() null, DATAPREV gets getDataInic().
		prognostico = ( dadosOS.getInfoProg() == null ) ? "" : dadosOS.getInfoProg();
		dataPrevisao = ( dadosOS.getDataPrev() == null ) ? dadosOS.getDataInic() : dadosOS.getDataPrev();
		horaPrevisao = ( dadosOS.getHoraPrev() == null ) ? dadosOS.getHoraInic() : dadosOS.getHoraPrev();
		dataInicio   = ( dadosOS.getDataServ() == null ) ? dadosOS.getDataInic() : dadosOS.getDataServ();
		horaInicio   = ( dadosOS.getHoraServ() == null ) ? dadosOS.getHoraInic() : dadosOS.getHoraServ();
		
		configureContentValue (content, FLD_NUMERO     , dadosOS.getNumeOS());
		// CODIEMPR is filled from the record's getCodidiv2(), not from dadosOS.getCodiEmpr().
		configureContentValue (content, FLD_CODIESPE   , frota.getCodiespe());
		configureContentValue (content, FLD_CODIEMPR   , frota.getCodidiv2() );
		configureContentValue (content, FLD_CODITERC   , frota.getCoditerc());
		configureContentValue (content, FLD_NUMEEQUI   , frota.getNumeequi());
		configureContentValue (content, FLD_CODIPOMA   , dadosOS.getCodiPoma());
		configureContentValue (content, FLD_DATAENTRADA, dadosOS.getDataInic());
		configureContentValue (content, FLD_HORAENTRADA, dadosOS.getHoraInic());
		configureContentValue (content, FLD_DATAPREVISAO, dataPrevisao);
		configureContentValue (content, FLD_HORAPREVISAO, horaPrevisao);
		configureContentValue (content, FLD_DATAINICIO  , dataInicio);
		configureContentValue (content, FLD_HORAINICIO  , horaInicio);
		configureContentValue (content, FLD_CODIMOEN   , dadosOS.getCodiMoen());
		configureContentValue (content, FLD_CODIAGENTE   , dadosOS.getCodiAgen());
		configureContentValue (content, FLD_CODISEOF   , dadosOS.getCodiSeof());
		configureContentValue (content, FLD_CODIMOPR   , dadosOS.getCodiMopr());
		configureContentValue (content, FLD_MEDICAO    , dadosOS.getInfoMedi());
		configureContentValue (content, FLD_CODILOTR   , dadosOS.getCodiLotr());
		configureContentValue (content, FLD_CODISOLI   , dadosOS.getCodiSoli());
		configureContentValue (content, FLD_CODIPRIOR  , dadosOS.getCodiPrio());
		configureContentValue (content, FLD_PROGNOSTICO, prognostico);
		
		return content;
	}

	/**
	 * Replaces the whole table: the delete and all inserts share one transaction. A null or empty
	 * list leaves the table empty and still commits.
	 */
	public void importarOS (Context context, List<DadosOS> listOS) throws Exception {
		
		try{
			conexao.startTransaction();
			
			sql.delete(tabela, null, null);

			if ((listOS != null) && (listOS.size() > 0)) {
				for (DadosOS vo : listOS) {

					ContentValues content = getContentValues(vo);
					
					// An insert result of -1 aborts the import with the resource message plus the
					// OS number, so commitTransaction below is not reached.
					if (sql.insert(tabela, content) == -1) {
						throw new Exception (context.getString(R.string.G_E017) 
								+ " - " + vo.getNumeOS()); 		
					}
				}
			}
			
			conexao.commitTransaction();
		}finally{
			// Runs on every path, also after an exception, when commit was skipped.
			conexao.endTransaction();
		}
		
	}
	
	/**
	 * Reads species, company, third party and equipment from the parameter map and resolves them
	 * to a Frota record; with no record, returns null instead of a cursor.
	 */
	private Cursor getCursorPesquisaOS(ParametrosPesquisa param) {
		
        List<String> listaCondicoes = new ArrayList<String>();
        
    	String codiespe = param.get().get(R.integer.ESPECIE);
        String codiempr = param.get().get(R.integer.EMPRESA);
        String coditerc = param.get().get(R.integer.TERCEIRO);
        String numeequi = param.get().get(R.integer.EQUIPAMENTO);
        
        Frota frota = new TabEquipamento().getFrota(codiespe, codiempr, coditerc, numeequi);
        if (frota == null)
        	return null;

        // NUMEOS is selected twice; configuraLista receives these two columns.
        String[] camposPesquisa = {FLD_NUMERO, FLD_NUMERO};
        
    	// The always-true base condition lets every optional filter below start with " AND ".
    	StringBuilder where = new StringBuilder(FLD_NUMEEQUI + " IS NOT NULL ");

        // A key is filtered only when non-null, non-blank and not "0", so "0" acts as a wildcard.
        // Example: species "2", company "0", third party "" and equipment "A1" give "NUMEEQUI IS
        // NOT NULL AND CODIESPE = ? AND NUMEEQUI = ?" with arguments {"2","A1"}.
        if ((frota.getCodiespe() != null) && (frota.getCodiespe().trim().length() > 0) && (!frota.getCodiespe().equalsIgnoreCase("0"))) {
        	where.append(" AND " + FLD_CODIESPE + " = ? ");
            listaCondicoes.add(frota.getCodiespe());
        }
        
        if ((frota.getCodidiv2() != null) && (frota.getCodidiv2().trim().length() > 0) && (!frota.getCodidiv2().equalsIgnoreCase("0"))) {
        	where.append(" AND " + FLD_CODIEMPR + " = ? ");
            listaCondicoes.add(frota.getCodidiv2());
        }
        
        if ((frota.getCoditerc() != null) && (frota.getCoditerc().trim().length() > 0) && (!frota.getCoditerc().equalsIgnoreCase("0"))) {
        	where.append(" AND " + FLD_CODITERC + " = ? ");
            listaCondicoes.add(frota.getCoditerc());
        }
        
        if ((frota.getNumeequi() != null) && (frota.getNumeequi().trim().length() > 0) && (!frota.getNumeequi().equalsIgnoreCase("0"))) {
        	where.append(" AND " + FLD_NUMEEQUI + " = ? ");
            listaCondicoes.add(frota.getNumeequi());
        }
        
        // The OS number is added whenever the key is present, without the blank and "0" checks
        // used above.
        if (param.get().containsKey(R.integer.CAMPO)) {
        	where.append(" AND " + FLD_NUMERO + " = ? ");
            listaCondicoes.add(param.get().get(R.integer.CAMPO));
        }
        
        // Arguments must stay in the order their "?" placeholders were appended.
        String[] campos = listaCondicoes.toArray(new String[listaCondicoes.size()]);
        
        return sql.query(tabela, 
        		camposPesquisa, 
        		where.toString(), 
        		campos, 
        		null, null, FLD_NUMERO);
	}
    
	/**
	 * Retorna o número da OS
	 * @return String
	 */
	public String getOS(){
		
		// With no filter the first row of the whole table is read; an empty table gives null here.
		DadosOS dados = getDadosOS(null);
		
		if (dados == null)
			return null;
		else
			return dados.getNumeOS();
	}
	
	/**
	 * Loads the row whose NUMEOS equals os, or the first row of the table when os is null; every
	 * failure gives null.
	 */
	public DadosOS getDadosOS (String os) {
		
		Cursor consulta = null;
		
		try {
			if (os != null)
				consulta = sql.query(tabela, null, FLD_NUMERO + " = ?", new String[] {os}, null, null, null);
			else
				consulta = sql.query(tabela, null, null, null, null, null, null);
				
			// The result of moveToFirst is not checked; with no row the getString calls throw and
			// the catch below returns null.
			consulta.moveToFirst();
			
			// The arguments follow the DadosOS constructor order, not the column order: CODITERC
			// comes fourth and CODISEOF before CODIMOEN, so a reorder must be done on both sides.
			return new DadosOS( consulta.getString (consulta.getColumnIndex(FLD_NUMERO))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODIESPE))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODIEMPR))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODITERC))
	                , consulta.getString (consulta.getColumnIndex(FLD_NUMEEQUI))
	                , consulta.getString (consulta.getColumnIndex(FLD_DATAENTRADA))
	                , consulta.getString (consulta.getColumnIndex(FLD_HORAENTRADA))
	                , consulta.getString (consulta.getColumnIndex(FLD_DATAPREVISAO))
	                , consulta.getString (consulta.getColumnIndex(FLD_HORAPREVISAO))
	                , consulta.getString (consulta.getColumnIndex(FLD_DATAINICIO))
	                , consulta.getString (consulta.getColumnIndex(FLD_HORAINICIO))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODIPOMA))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODISEOF))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODIMOEN))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODIAGENTE))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODISOLI))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODILOTR))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODIPRIOR))
	                , consulta.getString (consulta.getColumnIndex(FLD_CODIMOPR))
	                , consulta.getString (consulta.getColumnIndex(FLD_MEDICAO))
	                , consulta.getString (consulta.getColumnIndex(FLD_PROGNOSTICO))
	                , null);
		} catch (Exception x) {
			// Also covers a column missing from the cursor, since getColumnIndex then yields -1
			// and getString fails.
			return null;
		}finally{
			// Closes the cursor on every path, including the early return from the catch.
			if(consulta != null && !consulta.isClosed()){
				consulta.close();
			}
		}
	}
	
    /* (non-Javadoc)
     * @see br.com.selsaren.table.Tabela#atualizaTabela(android.content.Context, java.lang.String)
     */
    @Override
    public void atualizaTabela(Context context, String conteudo) throws Exception {
        
        // Nothing to do for this table; the content argument is ignored.
        return;
    }
    /**
     * Always reports false, whatever the arguments.
     */
    @Override
    public boolean consistencia(Context context, String[] args) throws Exception {
        return false;
    }
}
