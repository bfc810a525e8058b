/*
 * Stores and serves checklist headers in the local DB_CHECKLIST table, one row per checklist
 * document. A header is built from the form's screens by getContentValues, which resolves the
 * fleet and plan and throws when either is unknown. inserir then adds the row and writes a
 * composite CHAVE from the collector, document, date and time that getContentValues saved on the
 * same instance, so the two must be called in that order on one object. Later calls close, sign,
 * edit, purge or delete a header together with its items, photos and signatures, and turn closed
 * headers into transmission records. The DBConsulta methods feed the list, detail, item and map
 * screens, and a static item-filter mode chosen from the context menu is read when the items are
 * queried.
 */
package br.com.selsaren.CL.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.Versao;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.model.PlanoChecklist;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabCentroCusto;
import br.com.selsaren.CL.table.TabClasseMecanica;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabEmpresa;
import br.com.selsaren.CL.table.TabEquipamento;
import br.com.selsaren.CL.table.TabEvento;
import br.com.selsaren.CL.table.TabFuncionario;
import br.com.selsaren.CL.table.TabGrupo;
import br.com.selsaren.CL.table.TabLocal;
import br.com.selsaren.CL.table.TabPlanoChecklist;
import br.com.selsaren.CL.table.TabResponsavel;
import br.com.selsaren.CL.table.TabResposta;
import br.com.selsaren.CL.table.TabTerceiro;
import br.com.selsaren.CL.table.TabTipoTransferencia;
import br.com.selsaren.CL.table.TabTurno;
import br.com.selsaren.CL.table.TabUnidade;
import br.com.selsaren.CL.table.TabUsuario;
import br.com.selsaren.cadastro.Field;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBConsulta;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.gui.signature.TelaAssinaturaUtil;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.util.DataHora;
import br.com.selsaren.util.Decimal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Extends DBTab for the insert, update, delete and query helpers and the common GPS and sending
 * columns, and implements DBConsulta so the generic consultation screens can list, detail and map
 * checklist headers.
 */
public class DBChecklist extends DBTab implements DBConsulta {

	/**
	 * Table name used by the create script, by every query in this class and as the default table
	 * passed up by the two-argument constructor.
	 */
	public final static String DB_CHECKLIST = "DB_CHECKLIST";
	public static final String FLD_CODIFUNC_RESP = "CODIFUNC_RESP";
	public static final String FLD_CODIFUNC = "CODIFUNC";
	public static final String FLD_CODIEMPR_DOC = "CODIEMPR_DOC";
	public static final String FLD_CHAVE = "CHAVE";
	public static final String FLD_DATAI = "DATAI";
	public static final String FLD_HORAI = "HORAI";
	public static final String FLD_DATAF = "DATAF";
	public static final String FLD_HORAF = "HORAF";
	public static final String FLD_COLETOR = "COLETOR";
	public static final String FLD_TIPO_FICHA = "TIPO_FICHA";
	public static final String FLD_IDEQUI = "IDEQUI";
	public static final String FLD_CODIESPE = "CODIESPE";
	public static final String FLD_CODIEMPR = "CODIEMPR";
	public static final String FLD_NUMEEQUI = "NUMEEQUI";
	public static final String FLD_CODICHEC = "CODICHEC";
	public static final String FLD_CODITERC = "CODITERC";
	public static final String FLD_CL_CODIEVEN = "CL_CODIEVEN";
	public static final String FLD_CL_CODIAREA = "CL_CODIAREA";
	public static final String FLD_CL_CODICLME = "CL_CODICLME";
	public static final String FLD_CL_CODIUNID = "CL_CODIUNID";
	public static final String FLD_CL_PERIODO = "CL_PERIODO";
	public static final String FLD_CL_CODIGRRE = "CL_CODIGRRE";
	public static final String FLD_NUMEOS = "NUMEOS";
	public static final String FLD_CODITURN = "CODITURN";
	public static final String FLD_OBS = "OBS";
	public static final String FLD_TIPO_TRANSF = "TIPO_TRANSF";
	public static final String FLD_STATUS = "STATUS";
	public static final String FLD_CODIUSUA = "CODIUSUA";
	public static final String FLD_QTD_IT = "QTD_IT";
	public static final String FLD_DOCUMENTO = "DOCUMENTO";
	public static final String FLD_FOTO_1 = "FOTO_1";
	public static final String FLD_FOTO_2 = "FOTO_2";
	public static final String FLD_FOTO_3 = "FOTO_3";
	public static final String FLD_FOTO_4 = "FOTO_4";
	public static final String FLD_MEDICAO1 = "MEDICAO1";
	public static final String FLD_MEDICAO2 = "MEDICAO2";
	public static final String FLD_TIPOMEDICAO1 = "TIPOMEDICAO1";
	public static final String FLD_TIPOMEDICAO2 = "TIPOMEDICAO2";
	public static final String FLD_CODILOCA = "CODILOCA";
	public static final String FLD_ASSINATURA = "ASSINATURA";
	public static final String FLD_UTILIZA_ASS = "UTILIZA_ASS";
	public static final String FLD_ASSINOU = "ASSINOU";

	/**
	 * Allowed values for the UTILIZA_ASS column. getContentValues does not use these strings; it
	 * writes the Java boolean read from the signature setting into that column.
	 */
	public static final String NAO_UTILIZA_ASS = "0";
	public static final String UTILIZA_ASS = "1";
	public static final String UTILIZA_ASS_OPCIONAL = "2";

	/**
	 * Signature states kept in the ASSINOU column. A new header starts at AGUARDANDO_ASS when
	 * signatures are enabled and at NAO_ASSINOU otherwise, and atualizaAssinaturaCabecalho moves
	 * it to ASSINOU once a signature is stored.
	 */
	public static final String ASSINOU = "1";
	public static final String NAO_ASSINOU = "2";
	public static final String AGUARDANDO_ASS = "3";


	/**
	 * Default column list handed to DBTab by the one-argument constructor. It follows the order of
	 * SCRIPT_DB_CHECKLIST and includes the GPS, ENVIO and VALIDA columns that DBTab defines.
	 */
	private static final String[] COLUNAS = { 
		FLD_DOCUMENTO
		,FLD_COLETOR
		,FLD_CHAVE
		,FLD_DATAI
		,FLD_HORAI
		,FLD_DATAF
		,FLD_HORAF
		,FLD_TIPO_FICHA
		,FLD_CODIFUNC	
		,FLD_CODIEMPR_DOC	
		,FLD_IDEQUI
		,FLD_CODIESPE
		,FLD_CODIEMPR
		,FLD_CODITERC
		,FLD_NUMEEQUI
		,FLD_CODICHEC
		,FLD_CL_CODIEVEN
		,FLD_CL_CODIAREA
		,FLD_CL_CODICLME
		,FLD_CL_CODIUNID
		,FLD_CL_PERIODO
		,FLD_CL_CODIGRRE
		,FLD_NUMEOS
		,FLD_CODITURN
		,FLD_OBS
		,FLD_TIPO_TRANSF 
		,FLD_CODIUSUA
		,FLD_QTD_IT
		,FLD_STATUS
		,FLD_FOTO_1
		,FLD_FOTO_2
		,FLD_FOTO_3
		,FLD_FOTO_4
		,DBTab.FLD_GPS_DATA
		,DBTab.FLD_GPS_HORA
		,DBTab.FLD_GPS_PRECISAO
		,DBTab.FLD_GPS_PROVEDOR
		,DBTab.FLD_GPS_LATITUDE
		,DBTab.FLD_GPS_LONGITUDE
		,DBTab.FLD_ENVIO
		,DBTab.FLD_VALIDA
		,FLD_MEDICAO1
		,FLD_MEDICAO2
		,FLD_TIPOMEDICAO1
		,FLD_TIPOMEDICAO2
		,FLD_CODILOCA
		,FLD_CODIFUNC_RESP 
		,FLD_UTILIZA_ASS
		,FLD_ASSINOU
		,FLD_ASSINATURA
	};

	/**
	 * Table definition. DOCUMENTO is an autoincrement primary key, so the row id that
	 * super.inserir returns is also the document number used in CHAVE and in every later update
	 * and delete. The GPS and sending column definitions come from DBTab.
	 */
	public static final String SCRIPT_DB_CHECKLIST =
			" CREATE TABLE DB_CHECKLIST ( " 
					+" "+FLD_DOCUMENTO+" INTEGER PRIMARY KEY AUTOINCREMENT, "
					+" "+FLD_COLETOR+" INTEGER(5),   "
					+" "+FLD_CHAVE+" VARCHAR2(25), "
					+" "+FLD_DATAI+" VARCHAR2(10), "
					+" "+FLD_HORAI+" VARCHAR2(10), "
					+" "+FLD_DATAF+" VARCHAR2(10), "
					+" "+FLD_HORAF+" VARCHAR2(10), "
					+" "+FLD_TIPO_FICHA+" INTEGER(1),   "
					+" "+FLD_CODIFUNC+" VARCHAR2(10), "
					+" "+FLD_CODIEMPR_DOC+" VARCHAR2(5),  "
					+" "+FLD_IDEQUI+" INTEGER(5),   "
					+" "+FLD_CODIESPE+" INTEGER(5),   "
					+" "+FLD_CODIEMPR+" VARCHAR2(5),  "
					+" "+FLD_CODITERC+" VARCHAR2(10), "
					+" "+FLD_NUMEEQUI+" VARCHAR2(10), "
					+" "+FLD_CODICHEC+" INTEGER(9),   "
					+" "+FLD_CL_CODIEVEN+" INTEGER(5),   "
					+" "+FLD_CL_CODIAREA+" INTEGER(5),   "
					+" "+FLD_CL_CODICLME+" INTEGER(5),   "
					+" "+FLD_CL_CODIUNID+" INTEGER(5),   "
					+" "+FLD_CL_PERIODO+" INTEGER(9),   "
					+" "+FLD_CL_CODIGRRE+" INTEGER(5),   "
					+" "+FLD_NUMEOS+" INTEGER(10),  "
					+" "+FLD_CODITURN+" INTEGER(5),   "
					+" "+FLD_OBS+" VARCHAR2(250),"
					+" "+FLD_TIPO_TRANSF+" INTEGER(2),   "
					+" "+FLD_CODIUSUA+" INTEGER(10),  "
					+" "+FLD_QTD_IT+" INTEGER(3),   "
					+" "+FLD_STATUS+" INTEGER(1),   "

					+" "+FLD_FOTO_1+" VARCHAR2(50), "
					+" "+FLD_FOTO_2+" VARCHAR2(50), "
					+" "+FLD_FOTO_3+" VARCHAR2(50), "
					+" "+FLD_FOTO_4+" VARCHAR2(50), "
					+" "+DEFINICAO_COLUNAS_GPS +", "
					+" "+DEFINICAO_COLUNAS_ENVIO+","
					+" "+FLD_MEDICAO1+" VARCHAR2(10), "
					+" "+FLD_MEDICAO2+" VARCHAR2(10), "
					+" "+FLD_TIPOMEDICAO1+" VARCHAR2(10), "
					+" "+FLD_TIPOMEDICAO2+" VARCHAR2(10), "
					+" "+FLD_CODILOCA+" INTEGER(5),  "
					+" "+FLD_CODIFUNC_RESP+" VARCHAR2(10),"
					+" "+FLD_UTILIZA_ASS+" INTEGER(1), "
					+" "+FLD_ASSINOU+" INTEGER(1), "
					+" "+FLD_ASSINATURA+" VARCHAR2(50)"
					+" ); ";

	/**
	 * ALTER statements that each add one column that later joined the create script, so a table
	 * created from an older script can gain it. Each one matches its column's type in
	 * SCRIPT_DB_CHECKLIST.
	 */
	public static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_TIPO_TRANSF = "ALTER TABLE "+DB_CHECKLIST+" ADD "+FLD_TIPO_TRANSF+" INTEGER(2)";

	/**
	 * Same pattern for the measurement, location, responsible employee and signature columns;
	 * these use literal column names instead of the FLD_ constants.
	 */
	static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_MEDIDAO1 = "ALTER TABLE DB_CHECKLIST ADD MEDICAO1 VARCHAR2(10)"; 
	static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_MEDIDAO2 = "ALTER TABLE DB_CHECKLIST ADD MEDICAO2 VARCHAR2(10)";
	static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_TIPOMEDIDAO1 = "ALTER TABLE DB_CHECKLIST ADD TIPOMEDICAO1 VARCHAR2(10)"; 
	static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_TIPOMEDIDAO2 = "ALTER TABLE DB_CHECKLIST ADD TIPOMEDICAO2 VARCHAR2(10)";
	static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_CODILOCA = "ALTER TABLE DB_CHECKLIST ADD CODILOCA INTEGER(5)";
	static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_CODIRESP = "ALTER TABLE DB_CHECKLIST ADD CODIFUNC_RESP VARCHAR2(10)";
	static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_UTILIZA_ASS = "ALTER TABLE DB_CHECKLIST ADD UTILIZA_ASS INTEGER(1)";
	static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_ASSINOU = "ALTER TABLE DB_CHECKLIST ADD ASSINOU INTEGER(1)";
	static final String SCRIPT_DB_CHECKLIST_ADD_COLUMN_FLD_ASSINATURA = "ALTER TABLE DB_CHECKLIST ADD ASSINATURA VARCHAR2(50)";


	/**
	 * Start date and time of the last header built by getContentValues, which copies dataInicial
	 * and horaInicial into them. They start at the time the class is loaded.
	 */
	private static String data_ultima_gravacao = DataHora.getDataAtual();
	private static String hora_ultima_gravacao = DataHora.getHoraAtual(false);
	/**
	 * Key of the last inserted header. It is static, so it is shared by every instance; inserir
	 * sets it and atualizarChave writes it to the row right after the insert.
	 */
	public static String chave = null;
	public static String documento = null;

	/**
	 * Start date and time of the header being created, captured by novaFicha and copied into DATAI
	 * and HORAI.
	 */
	public static String dataInicial;
	public static String horaInicial;

	/**
	 * Parts of the composite key, saved by getContentValues and read by configuraChave during
	 * inserir. They stay null on an instance that never ran getContentValues, and configuraChave
	 * then fails on keyData.substring.
	 */
	private String keyColetor;
	private String keyData;
	private String keyHora;
	
	/**
	 * Values of the STATUS column. Open headers can still be edited; closed ones are picked up for
	 * transmission and purging.
	 */
	public static int CHECKLIST_ABERTO = 0;
	public static int CHECKLIST_ENCERRADO = 1;

	/**
	 * Lookup tables that customizaDadosConsulta and getInfoCentroCutos create on first use and
	 * then reuse for every later row on this instance, instead of building one per value.
	 */
	private TabEvento tabEvento;
	private TabCentroCusto tabCentroCusto;
	private TabEquipamento tabEquipamento;
	private TabAreaAtuacao tabAreaAtuacao ;
	private TabPlanoChecklist tabPlanoChecklist;
	private TabGrupo tabGrupo;
	private TabResposta tabResposta;

	/**
	 * Values of TIPOMEDICAO1 and TIPOMEDICAO2 copied from the fleet. getDetalhes treats 1 and 3 as
	 * hour readings and 2 and 4 as kilometre readings when it picks the measurement label.
	 */
	public static String TIPO_MEDICAO_HR = "1";
	public static String TIPO_MEDICAO_KM = "2";
	public static String TIPO_MEDICAO_OLEO_HR = "3";
	public static String TIPO_MEDICAO_OLEO_KM = "4";

	/**
	 * Captures the current date and time as the start of a new header. getContentValues calls it
	 * first, so each header built gets a fresh start time.
	 */
	public static void novaFicha(){
		dataInicial = DataHora.getDataAtual();
		horaInicial = DataHora.getHoraAtual(false);
	}
	

	/**
	 * Lets a subclass use another table name and column set while keeping this class's logic.
	 */
	protected DBChecklist(DBConnection conn, String tabela, String[] colunas) {
		super(conn, tabela, colunas);
	}

	public DBChecklist(DBConnection conn, String[] colunas) {
		this(conn,DB_CHECKLIST,colunas);
	}

	public DBChecklist(DBConnection conn) {
		this(conn,COLUNAS);
	}

	/**
	 * Uses the shared connection that DBConnection.getInstance returns for the checklist DDL.
	 */
	public DBChecklist() {
		this(DBConnection.getInstance(new DBSqlDDL_CL()));
	}

	/**
	 * Same as the default constructor, but the caller supplies the DDL used to get the connection.
	 */
	public DBChecklist( DBSqlDDL sqlDDL ) {
		this(DBConnection.getInstance(sqlDDL));
	}
	
	/**
	 * Inserts a header and then gives it its composite key. It requires getContentValues to have
	 * run on this instance, because configuraChave reads the keyColetor, keyData and keyHora that
	 * it saves. If the insert fails (doc is -1), chave is left unchanged and the update targets
	 * DOCUMENTO -1. The method returns -1 when either the insert or the key update changes no row.
	 * A header that was inserted but whose key update failed stays in the table with the empty
	 * CHAVE set by getContentValues.
	 */
	@Override
	public long inserir( ContentValues valores ) {		
		long doc = super.inserir(valores);
		if( doc != -1L ){
			DBChecklist.chave = configuraChave(doc);	
		}
		int resultado = atualizarChave(doc);
		if( resultado <= 0 ){
			doc = -1L;
		}
		
		return doc;
	}

	/**
	 * Open headers only, newest document first. Returns null, not an empty list, when there are
	 * none.
	 */
	public ArrayList<DadosChecklist> getListDadosChecklistAberto(){
		return getListDadosChecklist(FLD_STATUS+" = ? ", new String[]{String.valueOf(CHECKLIST_ABERTO)});
	}

	/**
	 * Every header in the table regardless of status, newest first, or null when the table is
	 * empty or the read fails.
	 */
	public ArrayList<DadosChecklist> getAllListDadosChecklist() {
		return recuperaListDadosChecklist(null, null);
	}
	
	/**
	 * Closed headers, newest first, or null when there are none.
	 */
	public ArrayList<DadosChecklist> getListDadosChecklistEncerrado() {
		return getListDadosChecklist(FLD_STATUS+" = ? ", new String[]{String.valueOf(CHECKLIST_ENCERRADO)});
	}

	/**
	 * Thin pass-through so that status-filtered lookups share recuperaListDadosChecklist's
	 * ordering and null-on-empty rule.
	 */
	private ArrayList<DadosChecklist> getListDadosChecklist( String selecao, String[] selecaoParam) {
		return recuperaListDadosChecklist(selecao, selecaoParam);
	}
	
	/**
	 * Document numbers of all closed headers as strings, in descending order. Returns null rather
	 * than an empty list when no closed header exists, so callers must check for null.
	 */
	public ArrayList<String> getListDocumentoEncerrado() {
		ArrayList<DadosChecklist> lista = getListDadosChecklist(FLD_STATUS+" = ? ", new String[]{String.valueOf(CHECKLIST_ENCERRADO)});
		if( lista != null && !lista.isEmpty() ){
			ArrayList<String> lstString = new ArrayList<String>();
			for (DadosChecklist dados : lista) {
				lstString.add(String.valueOf(dados.getNumeDocu()));
			}
			return lstString;
		}else{
			return null;
		}
	}

	/**
	 * Loads one header by document number and fills its item counts from
	 * DBChecklistItem.getInfoQtdItens(doc, 0). Returns null when the document does not exist.
	 */
	public DadosChecklist getDadosChecklistByDoc( long doc ){
		ArrayList<DadosChecklist> lista = 	recuperaListDadosChecklist(DBChecklist.FLD_DOCUMENTO+" = ?", new String[]{String.valueOf(doc)});
		if( lista != null && !lista.isEmpty() ){
			DadosChecklist dados  = lista.get(0);
			dados.setInfoQtdItens(new DBChecklistItem().getInfoQtdItens(dados.getNumeDocu(),0));
			return dados;
		}else{
			return null;
		}
	}
	
	/**
	 * Earlier checklists that can be compared with the current one: same equipment id and plan, a
	 * different document, and an end date set, which finalizaChecklist always writes when it
	 * closes a header. The results come newest first, so index 0 is the latest of them.
	 */
	public ArrayList<DadosChecklist> getListaDadosChecklistForComparacao(DadosChecklist atual) {
		return recuperaListDadosChecklist(
				FLD_IDEQUI+" = ? "							
				+ "AND "
				+ FLD_CODICHEC+" = ? "
				+ "AND "
				+ FLD_DOCUMENTO+" <> ? "	
				+ "AND "
				+ FLD_DATAF+" IS NOT NULL"
				,new String[]{
						atual.getIdEqui()
						, atual.getCodiChec()
						, String.valueOf(atual.getNumeDocu())
				}); 
	
	}
	
	/**
	 * Finds the open checklist for a plan and a fleet unit. A blank or "0" plan code, a null fleet
	 * or a blank or "0" equipment id returns null without querying. When several open headers
	 * match, the one with the highest document number is returned, because the list is sorted in
	 * descending order.
	 */
	public DadosChecklist locateChecklistAbertoPlanoFrota( String codiChec , Frota frota ){
		if( codiChec!= null && !codiChec.trim().isEmpty() && !codiChec.equalsIgnoreCase("0")  
				&& frota!= null && !frota.getIdequi().trim().isEmpty() && !frota.getIdequi().equalsIgnoreCase("0")  ){
			ArrayList<DadosChecklist> lista = 	getListDadosChecklist(FLD_STATUS +" = ? AND " +FLD_CODICHEC+" = ? AND IDEQUI = ?", new String[]{ String.valueOf(CHECKLIST_ABERTO),codiChec,frota.getIdequi()});
			if( lista!= null && !lista.isEmpty() ){
				return lista.get(0);
			}
		} 
		return null;
	}

	/**
	 * Shared reader behind every list lookup. It selects all columns with the given WHERE clause
	 * and arguments, ordered by DOCUMENTO descending, and maps each row to a DadosChecklist. It
	 * returns null both when nothing matches and when any exception occurs, for example a missing
	 * column that makes getColumnIndexOrThrow throw, so callers cannot tell the two apart. Integer
	 * columns that are NULL come back as 0 from getInt. The cursor is closed in the finally block
	 * on every path.
	 */
	private ArrayList<DadosChecklist> recuperaListDadosChecklist( String selecao, String[] selecaoParam) {
		ArrayList<DadosChecklist> lista = new ArrayList<DadosChecklist>();
		Cursor cursor = null;
		try {			
			cursor = sql.query(DB_CHECKLIST, null, selecao, selecaoParam, null, null, DBChecklist.FLD_DOCUMENTO +" DESC");

			if ( cursor != null && cursor.moveToFirst()) {
				do {		


					lista.add(  new DadosChecklist( 	
							cursor.getLong(cursor.getColumnIndexOrThrow(DBChecklist.FLD_DOCUMENTO))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_COLETOR))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CHAVE))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_DATAI))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_HORAI))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_DATAF))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_HORAF))
							,cursor.getInt(cursor.getColumnIndexOrThrow(DBChecklist.FLD_TIPO_FICHA))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIFUNC))	
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIEMPR_DOC))	
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_IDEQUI))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIESPE))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIEMPR))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODITERC))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_NUMEEQUI))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODICHEC))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CL_CODIEVEN))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CL_CODIAREA))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CL_CODICLME))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CL_CODIUNID))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CL_PERIODO))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CL_CODIGRRE))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_NUMEOS))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODITURN))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_TIPO_TRANSF ))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_OBS))
							,cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIUSUA))
							,cursor.getInt(cursor.getColumnIndexOrThrow(DBChecklist.FLD_QTD_IT))
							,cursor.getInt(cursor.getColumnIndexOrThrow(DBChecklist.FLD_STATUS))
							,cursor.getInt(cursor.getColumnIndexOrThrow(DBChecklist.FLD_UTILIZA_ASS))
							,cursor.getInt(cursor.getColumnIndexOrThrow(DBChecklist.FLD_ASSINOU))
							)	);

				} while ( cursor.moveToNext() );

			} else {
				// Sem registros
				lista = null;
			}

		} catch ( Exception e ) {
			// Errors are swallowed here and reported only as a null list.
			lista = null;
		} finally {
			if( cursor != null && !cursor.isClosed() ){
				cursor.close();
			}			
		}
		return lista;
	}	

	/**
	 * Builds the ContentValues for a new open header. It sets the defaults, copies the fields of
	 * form screens 1 to 5, resolves the fleet and plan, adds GPS and signature data, and saves the
	 * key parts that inserir will need. It throws with a localized message when the fleet or the
	 * plan cannot be found. It also changes the static start date and time and the key fields of
	 * this instance, so the returned values should be inserted with the same object.
	 */
	public ContentValues getContentValues( Context context, FieldsFicha fields, Location location )  throws Exception {

		novaFicha();

		ContentValues valores = new ContentValues();

		// Registra a data/hora da ultima gravacao
		data_ultima_gravacao = dataInicial;
		hora_ultima_gravacao = horaInicial;

		valores.put(FLD_COLETOR, new DBConfiguracao(new DBSqlDDL_CL()).getNumeroColetor());
		valores.put(FLD_ENVIO, 0);
		valores.put(FLD_VALIDA, 0);
		valores.put(FLD_STATUS, CHECKLIST_ABERTO);
		valores.put(FLD_DATAI, dataInicial);
		valores.put(FLD_HORAI, horaInicial);
		valores.put(FLD_CODIUSUA, Login.LOGIN_USUARIO_CODI);
		valores.put(FLD_TIPO_FICHA, Global.V_CONFIG_FICHA_CHECK.getCodiFicha());

		valores.putNull(FLD_FOTO_1);
		valores.putNull(FLD_FOTO_2);
		valores.putNull(FLD_FOTO_3);
		valores.putNull(FLD_FOTO_4);

		// Screens are read in order from 1 to 5. If two screens carry the same field id, the later
		// value replaces the earlier one, because ContentValues.put overwrites keys.
		ArrayList<Field> lstFields = fields.getFieldsTela(1);
		for (int i = 0; i < lstFields.size(); i++) {
			configuraValorAtributo(valores, lstFields.get(i));
		}		
		lstFields = fields.getFieldsTela(2);
		for (int i = 0; i < lstFields.size(); i++) {
			configuraValorAtributo(valores, lstFields.get(i));
		}

		lstFields = fields.getFieldsTela(3);
		for (int i = 0; i < lstFields.size(); i++) {
			configuraValorAtributo(valores, lstFields.get(i));
		}

		lstFields = fields.getFieldsTela(4);
		for (int i = 0; i < lstFields.size(); i++) {
			configuraValorAtributo(valores, lstFields.get(i));
		}

		lstFields = fields.getFieldsTela(5);
		for (int i = 0; i < lstFields.size(); i++) {
			configuraValorAtributo(valores, lstFields.get(i));
		}

		// Must run after the screen loops, because it reads the CODIESPE, CODIEMPR, CODITERC,
		// NUMEEQUI, CODICHEC and TIPO_FICHA values they placed, and it replaces the four fleet
		// parts with the values stored for the fleet.
		configuraValorAtributoEspecial(context,valores);

		configureGPSContentValue(valores, location);
		
		// One setting drives both signature columns: true yields UTILIZA_ASS true and ASSINOU "3"
		// (waiting); false yields UTILIZA_ASS false and ASSINOU "2".
		boolean utilizaAssinatura = ParametrosCL.getInstance().getBooleanConfig( TabConfiguracao.FLD_UTILIZA_ASSINATURA);
		valores.put(FLD_UTILIZA_ASS, utilizaAssinatura);
		valores.put(FLD_ASSINOU, utilizaAssinatura ? AGUARDANDO_ASS : NAO_ASSINOU);
		valores.putNull(FLD_ASSINATURA);

		// Saves the collector number, the start date and the start time from the built values, not
		// from the clock again, so the key matches DATAI and HORAI exactly.
		keyColetor = valores.getAsString(DBChecklist.FLD_COLETOR);
		// formato dia/mes/ano
		keyData = DataHora.formataData( valores.getAsString(DBChecklist.FLD_DATAI), "dd/MM/yyyy");
		// formato hora:minuto
		keyHora = valores.getAsString(DBChecklist.FLD_HORAI);
		
		// CHAVE starts empty, because the key needs the DOCUMENTO that exists only after the
		// insert; inserir writes the real key.
		valores.put(FLD_CHAVE, "");

		// A new header has no items counted yet; atualizar(doc, qtd_item, dataHora) stores the
		// count later.
		valores.put(FLD_QTD_IT, 0);

		return valores;

	}
	
	/**
	 * Maps one form field to its column by the field's object id. Each column accepts two ids, the
	 * CD_ and CL_ variants. Ids not listed here add nothing to the values. The employee code is
	 * first passed through TabFuncionario.handleCodiFunc, while every other field stores its
	 * screen value as entered.
	 */
	private void configuraValorAtributo(ContentValues values,
			Field field) {
		// Os campos de tela podem usar os IDs da faixa 6000-6014 ou da faixa 5700-5716
		switch (field.getIdObjeto()) {				
		case Global.CD_EMPRESA_DOC:
		case Global.CL_EMPRESA_DOC:
			configureContentValue(values, FLD_CODIEMPR_DOC , field.getValorCampo()); 
			break;			
		case Global.CD_FUNCIONARIO:
		case Global.CL_FUNCIONARIO:
			configureContentValue(values, FLD_CODIFUNC , TabFuncionario.handleCodiFunc(field.getValorCampo())); 
			break;
		case Global.CD_ESPECIE:
		case Global.CL_ESPECIE:
			configureContentValue(values, FLD_CODIESPE , field.getValorCampo()); 
			break;
		case Global.CD_EMPRESA:
		case Global.CL_EMPRESA:
			configureContentValue(values, FLD_CODIEMPR , field.getValorCampo()); 
			break;
		case Global.CD_TERCEIRO:
		case Global.CL_TERCEIRO:
			configureContentValue(values, FLD_CODITERC , field.getValorCampo()); 
			break;
		case Global.CD_EQUIPAMENTO:
		case Global.CL_EQUIPAMENTO:
			configureContentValue(values, FLD_NUMEEQUI , field.getValorCampo()); 				
			break;
		case Global.CD_PLANO_CHEKCLIST:
		case Global.CL_PLANO_CHEKCLIST:
			configureContentValue(values, FLD_CODICHEC , field.getValorCampo()); 
			break;
		case Global.CD_NUMERO_OS:
		case Global.CL_NUMERO_OS:
			configureContentValue(values, FLD_NUMEOS , field.getValorCampo()); 
			break;
		case Global.CD_TURNO:
		case Global.CL_TURNO:
			configureContentValue(values, FLD_CODITURN	, field.getValorCampo()); 
			break;
		case Global.CD_OBS:
		case Global.CL_OBS:
			configureContentValue(values, FLD_OBS , field.getValorCampo()); 
			break;
		case Global.CD_TIPO_TRANSFERENCIA:
		case Global.CL_TIPO_TRANSFERENCIA:
			configureContentValue(values, FLD_TIPO_TRANSF , field.getValorCampo()); 
			break;
		case Global.CD_MEDICAO1:
		case Global.CL_MEDICAO1:
			configureContentValue(values, FLD_MEDICAO1 , field.getValorCampo());  
			break;
		case Global.CD_MEDICAO2:
		case Global.CL_MEDICAO2:
			configureContentValue(values, FLD_MEDICAO2 , field.getValorCampo()); 
			break;
		case Global.CD_LOCAL:
		case Global.CL_LOCAL:
			configureContentValue(values, FLD_CODILOCA , field.getValorCampo());				
			break;
			
		case Global.CD_RESPONSAVEL:
		case Global.CL_RESPONSAVEL:
			configureContentValue(values, FLD_CODIFUNC_RESP , field.getValorCampo());				
			break;

		}
	}

	/**
	 * Completes the header with values the form does not give directly. It defaults the document
	 * company, picks the equipment company, replaces the four fleet parts with the fleet's own
	 * record, adds the equipment id and measurement types, copies six settings from the checklist
	 * plan, and puts default OBS, NUMEOS, CODITURN and TIPO_TRANSF values. It throws when no fleet
	 * or no plan matches.
	 */
	private void configuraValorAtributoEspecial( Context context, ContentValues fields ) throws Exception{

		// Regras para a definição da empresa documento
		if( !fields.containsKey(FLD_CODIEMPR_DOC) ){
			// The document company is filled only when no screen supplied it. It takes the
			// default-company setting, and falls back to "0" when that setting is null, blank or
			// cannot be read.
			String empresa_padrao_detalhe = "0";
			try {
				empresa_padrao_detalhe = ParametrosCL.getInstance().getConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);
				if( empresa_padrao_detalhe==null || empresa_padrao_detalhe.trim().isEmpty() ){
					empresa_padrao_detalhe = "0";
				}
			} catch (IOException e) {
				empresa_padrao_detalhe = "0";
			}			
			fields.put(FLD_CODIEMPR_DOC , empresa_padrao_detalhe);
		}

		String codiespe = fields.getAsString(FLD_CODIESPE);
		String codiempr = fields.getAsString(FLD_CODIEMPR);
		String coditerc = fields.getAsString(FLD_CODITERC);
		String numeequi = fields.getAsString(FLD_NUMEEQUI);

		// Regra para a definição da empresa do equipamento
		if( !fields.getAsString(FLD_TIPO_FICHA).equalsIgnoreCase( String.valueOf( 1 ) ) ){
			if( codiempr == null || codiempr.trim().isEmpty() || codiempr.equalsIgnoreCase("0") ){
				codiempr = null;
				// Verifica empresa padrao
				try {
					String empr = ParametrosCL.getInstance().getConfig(TabConfiguracao.FLD_EMPRESA_PADRAO);
					if( empr != null ){
						if( !empr.trim().isEmpty() && !empr.equalsIgnoreCase("0") ){
							codiempr = empr;
						}
					}else{
						codiempr = empr;
					}
				} catch (IOException e) {
				}
			}
		}

		// The fleet is looked up by species, company, third party and equipment number. For
		// example, species 3, company null, third party "12" and number "45" must match a
		// registered unit, or the header is refused with ERRO_CONFIG_FROTA.
		TabEquipamento tabEquipamento = new TabEquipamento(); 
		Frota frota = tabEquipamento.getFrota( 
				codiespe
				, codiempr
				, coditerc
				, numeequi);

		if( frota == null ){
			String mensagem = context.getString(R.string.ERRO_CONFIG_FROTA);
			throw new Exception( mensagem );	
		}
		
		fields.remove(FLD_CODIESPE);
		fields.remove(FLD_CODIEMPR);
		fields.remove(FLD_CODITERC);
		fields.remove(FLD_NUMEEQUI);
		
		// The stored fleet values replace what the user typed. The company column takes the
		// fleet's getCodidiv2 value, so the saved parts always describe one registered unit.
		fields.put(FLD_CODIESPE, frota.getCodiespe());
		fields.put(FLD_CODIEMPR, frota.getCodidiv2());
		fields.put(FLD_CODITERC, frota.getCoditerc());
		fields.put(FLD_NUMEEQUI, frota.getNumeequi());
		
		fields.put(FLD_IDEQUI, frota.getIdequi());
		
		fields.put(FLD_TIPOMEDICAO1, frota.getMed1());
		fields.put(FLD_TIPOMEDICAO2, frota.getMed2());
		
		// The plan code comes from the screens. Its event, area, mechanical class, unit, period
		// and response group are copied onto the header, so later plan changes do not alter
		// headers that already exist.
		String codichec = fields.getAsString(FLD_CODICHEC);
		//obtem a configuração do plano de checklist
		PlanoChecklist planoChecklist = new TabPlanoChecklist().getPlanoChecklist(codichec);
		if( planoChecklist == null ){
			String msg = context.getString(R.string.ERRO_CONFIG_PLANO_CHECKLIST);
			throw new Exception( msg );	
		}

		fields.put(FLD_CL_CODIEVEN, planoChecklist.getCodievento());
		fields.put(FLD_CL_CODIAREA, planoChecklist.getCodiarea());	
		fields.put(FLD_CL_CODICLME, planoChecklist.getCodiclme());	
		fields.put(FLD_CL_CODIUNID, planoChecklist.getUnid());
		fields.put(FLD_CL_PERIODO, planoChecklist.getPeriodo());
		fields.put(FLD_CL_CODIGRRE, planoChecklist.getCodigrre());
		
		// OBS gets an empty string only when it is missing or null; a blank OBS is kept as it is.
		// The three numeric columns below are also reset to "0" when they hold only spaces.
		if( !fields.containsKey(FLD_OBS) || fields.get(FLD_OBS)==null ){
			fields.remove(FLD_OBS);
			fields.put(FLD_OBS, "");
		}
		if( !fields.containsKey(FLD_NUMEOS) || fields.get(FLD_NUMEOS) == null || fields.get(FLD_NUMEOS).toString().trim().isEmpty() ){
			fields.remove(FLD_NUMEOS);
			fields.put(FLD_NUMEOS, "0");
		}
		
		if( !fields.containsKey(FLD_CODITURN) || fields.get(FLD_CODITURN) == null || fields.get(FLD_CODITURN).toString().trim().isEmpty() ){
			fields.remove(FLD_CODITURN);
			fields.put(FLD_CODITURN, "0");
		}
		
		if( !fields.containsKey(FLD_TIPO_TRANSF) || fields.get(FLD_TIPO_TRANSF) == null || fields.get(FLD_TIPO_TRANSF).toString().trim().isEmpty() ){
			fields.remove(FLD_TIPO_TRANSF);
			fields.put(FLD_TIPO_TRANSF, "0");
		}
		
	}

	/**
	 * Packs closed headers into the transmission structure for one send type. Types 0, 1 and 4
	 * select closed rows whose ENVIO equals getStatusTransmissao(tipo_envio); type 2 also requires
	 * VALIDA = 0. Any other type, or no matching row, returns null. Every record starts with the
	 * same six elements (record type 1, layout 9, cause 0, collector number, IMEI, app version),
	 * and the send type decides what follows.
	 */
	public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao( int tipo_envio ) {
		EstruturaFichaTransmissao estFicha = null;

		String envio = getStatusTransmissao(tipo_envio);
		Cursor  cursor = null;
		if( tipo_envio == 0
				|| tipo_envio == 1
				|| tipo_envio == 4 
				){
			cursor  =  consultar(
					FLD_STATUS+" = ? AND "
							+FLD_ENVIO+" = ?"
							,new String[]{
							String.valueOf(CHECKLIST_ENCERRADO)
							, envio  
					});
		}else if( tipo_envio == 2 ){
			cursor  =  consultar(
					FLD_STATUS+" = ? AND "
							+FLD_ENVIO+" = ? AND "
							+FLD_VALIDA+" = ?"
							,new String[]{
							String.valueOf(CHECKLIST_ENCERRADO)
							, envio
							, String.valueOf(0)
					});
		}
		if( cursor != null ){
			try{ 
				if ( cursor.moveToFirst() ) {	
					estFicha = new EstruturaFichaTransmissao();
					Vector<Object> vectorFicha;
					DBConfiguracao dbConfiguracao = new DBConfiguracao( new DBSqlDDL_CL() );				
					
					// One record is built per row and stored under its document number, so the
					// receiver can match it back to the local header.
					do {
						vectorFicha = new Vector<Object>();
						String documento = cursor.getString( cursor.getColumnIndexOrThrow( DBChecklist.FLD_DOCUMENTO ) );
						
						/************************************************
						 * Corpo da ficha
						 ***********************************************/	
						// Tipo do registro
						vectorFicha.addElement( 1 );
						// Versão do layout do registro 
						vectorFicha.addElement( 9 );
						// Causa do envio
						vectorFicha.addElement( 0 );
						// Codigo do coletor de dados configurado
						vectorFicha.addElement( Integer.valueOf( dbConfiguracao.getNumeroColetor() ) );
						// IMEI do coletor de dados
						vectorFicha.addElement( dbConfiguracao.getIMEI() );
						// Versão do aplicativo
						vectorFicha.addElement( Versao.getVersao() );
						
						// Type 4 sends only the collector that created the row after the common
						// prefix.
						if( tipo_envio == 4 ){
							vectorFicha.addElement( cursor.getString( cursor.getColumnIndexOrThrow( DBChecklist.FLD_COLETOR ) ) );	
						}else if( tipo_envio == 0 ){
							// Type 0 sends the full body. The order of the addElement calls is the
							// layout declared as version 9 above, so inserting, removing or moving
							// an element shifts every later position for the receiver. Photo and
							// signature data are appended by TelaFotoUtil and TelaAssinaturaUtil
							// at fixed points in that sequence.
							vectorFicha.addElement( cursor.getString( cursor.getColumnIndexOrThrow( DBChecklist.FLD_COLETOR ) ) );
							vectorFicha.addElement( cursor.getString( cursor.getColumnIndexOrThrow( DBChecklist.FLD_CHAVE ) ) );
							vectorFicha.addElement( documento );
							// Codigo do funcionario
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIFUNC)) );
							// Empresa do documento
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIEMPR_DOC )) );	
							// A constant "0" always takes this position, between the document
							// company and the fleet species.
							vectorFicha.addElement( "0" );
							
							// Codigo frota[especie]
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIESPE)) );
							// Codigo frota[empresa Divisao2]
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIEMPR)) );
							// Codigo frota[Terceiro]
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODITERC)) );
							// Codigo frota[Numero do equipamento]
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_NUMEEQUI)) );
							
							// ID do equipamento
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_IDEQUI)) );
							
							// Data/Hora[inicial]
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_DATAI))+" "+cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_HORAI))+":00");
							// Data/Hora[Final]
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_DATAF))+" "+cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_HORAF))+":00");				
							// Numero da OS
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_NUMEOS)) );
							// Identificação do turno
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODITURN)) );
							// Observação
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_OBS)) );
							// Identificação do usuário
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIUSUA)) );
							// Quantidade de itens cadastrados no checklist
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_QTD_IT)) );
							
							/** Fotos  **/
							TelaFotoUtil.recuperaEstruturaFichaTransmissaoFoto(vectorFicha, new ConfiguracaoOnlineCL(), cursor);
							
							// Tipo de Transferência (Debito/Credito)	
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_TIPO_TRANSF)) );
							//Tipo de Medicao1	
							vectorFicha.addElement(  cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_TIPOMEDICAO1)) );
							//Medicao1
							vectorFicha.addElement(  cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_MEDICAO1)) );
							//Tipo de Medicao2	
							vectorFicha.addElement(  cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_TIPOMEDICAO2)) );
							//Medicao2
							vectorFicha.addElement(  cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_MEDICAO2)) );
							//Local
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODILOCA)) );
							//Codigo do funcionario responsavel
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CODIFUNC_RESP)) );
							
							//ASSINATURA
							TelaAssinaturaUtil.recuperaEstruturaFichaTransmissaoAssinatura(vectorFicha, new ConfiguracaoOnlineCL(), cursor, documento);
							
							/************************************************
							 * Fim do Corpo da ficha
							 * *********************************************/
							
							// Versao do aplicativo
							vectorFicha.addElement( Versao.getVersao() );

							// Data do GPS
							vectorFicha.addElement( configuraStringVazia( cursor.getString(cursor.getColumnIndexOrThrow(DBTab.FLD_GPS_DATA)) ) );
							// Hora do GPS
							vectorFicha.addElement( configuraStringVazia( cursor.getString(cursor.getColumnIndexOrThrow(DBTab.FLD_GPS_HORA)) ) );
							// Latitude GPS
							vectorFicha.addElement( configuraStringVazia( cursor.getString(cursor.getColumnIndexOrThrow(DBTab.FLD_GPS_LATITUDE)) ) );
							// Longitude GPS
							vectorFicha.addElement( configuraStringVazia( cursor.getString(cursor.getColumnIndexOrThrow(DBTab.FLD_GPS_LONGITUDE)) ) );
							// Provedor GPS
							vectorFicha.addElement( configuraStringVazia( cursor.getString(cursor.getColumnIndexOrThrow(DBTab.FLD_GPS_PROVEDOR)) ) );
							// Precisão
							vectorFicha.addElement( configuraStringVazia( cursor.getString(cursor.getColumnIndexOrThrow(DBTab.FLD_GPS_PRECISAO)) ) );			
						}else if( tipo_envio == 1 || tipo_envio == 2 ){
							// Coletor
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_COLETOR)) );
							// Chave do registro
							vectorFicha.addElement( cursor.getString(cursor.getColumnIndexOrThrow(DBChecklist.FLD_CHAVE)) );
							// Versao do aplicativo
							vectorFicha.addElement( Versao.getVersao() );
						}					
						// A null column read by getString would leave a null element. Each one is
						// replaced by "0" until indexOf finds none. Text joined from nulls, such
						// as the date and time pairs, is already a string and is not changed here.
						while ( vectorFicha.indexOf( null ) > -1  ){
							vectorFicha.setElementAt("0", vectorFicha.indexOf( null ));
						}
						// Every record uses the key "0" together with the document number as its
						// id in the transmission structure.
						estFicha.addRegistro(
								String.valueOf(0),
								documento,
								vectorFicha
								);
					}while ( cursor.moveToNext() );
				} else {
					// A cursor with no rows yields null instead of an empty structure.
					estFicha = null;
				}
			} finally {
				// The cursor is closed even if building a record throws. The exception still
				// leaves the method, and no partial structure is returned.
				cursor.close();
			}
		}
		return estFicha;
	}

	/**
	 * Builds the composite key: the collector and the document formatted to 3 and 9 characters
	 * with "0", the start date with its slashes removed, and the start time with its colon
	 * removed. keyData must be in dd/MM/yyyy form and keyHora in HH:mm form, because the
	 * substrings take fixed positions; "14:30" becomes "1430". With those widths the key is 24
	 * characters, which fits CHAVE's VARCHAR2(25).
	 */
	private String configuraChave( long doc){
		return  br.com.selsaren.util.Global.formatString(keyColetor, "0", 3, 0)
		+br.com.selsaren.util.Global.formatString(String.valueOf(doc), "0", 9, 0)
		+keyData.substring(0, 2)
		+keyData.substring(3, 5)
		+keyData.substring(6)
		+keyHora.substring(0, 2)
		+keyHora.substring(3);
	}

	/**
	 * Writes the static chave into the row of the given document and returns the number of rows
	 * changed, which inserir treats as a failure when it is 0 or less.
	 */
	private int atualizarChave( long doc ){
		ContentValues valores = new ContentValues();
		valores.put(FLD_CHAVE, DBChecklist.chave);

		return atualizar(			
				valores
				, DBChecklist.FLD_DOCUMENTO+" = ? "
				, new String[]{String.valueOf(doc)});
	}

	/**
	 * Stores the signature value passed in under ASSINATURA and marks the header as signed. It
	 * throws ERRO_ATUALIZAR_DB when no row has that document number.
	 */
	public void atualizaAssinaturaCabecalho(Context context, long doc,ContentValues values) throws Exception{
		ContentValues valores = new ContentValues();
		valores.put(FLD_ASSINATURA, values.getAsString(FLD_ASSINATURA));
		valores.put(FLD_ASSINOU, ASSINOU);

		int qtd = atualizar(			
				valores
				, FLD_DOCUMENTO+" = ?"
				, new String[]{String.valueOf(doc)});
		if( qtd <= 0 ){
			String msg = context.getString(R.string.ERRO_ATUALIZAR_DB);
			throw new Exception( msg );						
		}
	}

	/**
	 * Updates the item count and, only when dataHora is given, the end date and time. A null
	 * dataHora leaves DATAF and HORAF unchanged. Returns the number of rows changed.
	 */
	public int atualizar( long doc, int qtd_item, DataHora dataHora ){
		ContentValues valores = new ContentValues();
		valores.put(DBChecklist.FLD_QTD_IT, qtd_item);

		if( dataHora != null ){
			valores.put(DBChecklist.FLD_DATAF, dataHora.data);
			valores.put(DBChecklist.FLD_HORAF, dataHora.hora);			
		}

		return atualizar(			
				valores
				,FLD_DOCUMENTO+" = ? "
				, new String[]{String.valueOf(doc)});
	}

	/**
	 * Purges closed headers that were already sent (ENVIO = 1) and whose end date is more than
	 * qtdDias old; a header exactly qtdDias old is kept, because the test is strictly greater. A
	 * header is also kept while any of its items, photos or signatures still has ENVIO = 0. Photos
	 * and signatures are matched by TIPO_FICHA 0 and a CHAVE equal to the document number. Then
	 * every qualifying document is deleted in one transaction.
	 */
	public void eliminarRegistrosAntigos( int qtdDias ) throws Exception{
		ArrayList<DadosChecklist> lista = recuperaListDadosChecklist(
				FLD_STATUS+" = ? AND "
						+FLD_ENVIO+" = ? "
						, new String[]{
						String.valueOf( CHECKLIST_ENCERRADO )
						, String.valueOf( 1 )
				});

		if( lista != null && !lista.isEmpty() ){

			DBChecklistItem dbItem = new DBChecklistItem();
			DBFoto dbFoto = new DBFoto(new ConfiguracaoOnlineCL() );
			DBAssinatura dbAssinatura = new DBAssinatura(new ConfiguracaoOnlineCL() );

			String dataAtual = DataHora.getDataAtual();
			StringBuilder strRegistros = new StringBuilder();

			for (DadosChecklist dados : lista) {
				long doc = dados.getNumeDocu();
				//verifica se a diferença desde a data final do checklist ultrapassa a permitida 
				boolean is_dias = (DataHora.diferencaEntreDatas( dataAtual, dados.getDataFina()) > qtdDias);
				if( is_dias ){
					// Verifica se todos os itens foram enviados
					int qtdRegistro = dbItem.getQtdReg(
							"DOCUMENTO = ? AND "
									+FLD_ENVIO+" = ?"
							, new String[]{
									String.valueOf( doc )
									, String.valueOf( 0 )
							});
					//Se existe algum registro pendente de envio, então não excluir o registro
					if( qtdRegistro <= 0 ){
						qtdRegistro = dbFoto.getQtdReg(
								"TIPO_FICHA = ? AND "
										+"CHAVE = ? AND "
										+FLD_ENVIO+" = ?"
								, new String[]{
										String.valueOf( 0 )
										, String.valueOf( doc )
										, String.valueOf( 0 )
								});
						
						//Se existe algum registro pendente de envio, então não excluir o registro
						if( qtdRegistro <= 0 ){//assinatura
							qtdRegistro = dbAssinatura.getQtdReg(
									"TIPO_FICHA = ? AND "
											+"CHAVE = ? AND "
											+FLD_ENVIO+" = ?"
									, new String[]{
											String.valueOf( 0 )
											, String.valueOf( doc )
											, String.valueOf( 0 )
									});
							// Document numbers collect as "12,15," and the trailing comma is
							// removed below, giving "DOCUMENTO IN (12,15)".
							if( qtdRegistro <= 0 ){
								// Identifica as ficha para apagar
								strRegistros.append( doc ).append(",");
							}
						}					
					}			
				}

			}
			// Apaga todos os registros que tendem uma diferença de tempo > {qtdDias} 
			if( strRegistros.length() != 0 ){
				strRegistros.deleteCharAt(strRegistros.length()-1);

				// Items, photos, signatures and headers are deleted in that order within one
				// transaction. commitTransaction is reached only when all of them succeed, and
				// endTransaction runs in every case.
				DBConnection dbConnection = DBConnection.getInstance(new DBSqlDDL_CL());
				try{
					//	Inicia transação da exclusão
					dbConnection.startTransaction(); 

					//1 Apaga todos os itens dos registros
					dbItem.apagaDados(
							"DOCUMENTO IN ("+ strRegistros +")"
							, null
							, false);
					//2 Apaga todas as fotos dos registros
					
					String[] documentos = strRegistros.toString().split(",");
					// Photos and signatures are removed one document at a time by number, because
					// their deleters take a single document.
					for (String numeroDocumento : documentos) {
						dbFoto.eliminarRegistro(0, Long.parseLong( numeroDocumento ), 0L);	
					}
					//2 Apaga todas as assinaturas dos registros
					documentos = strRegistros.toString().split(",");
					for (String numeroDocumento : documentos) {
						dbAssinatura.eliminarRegistro(0, Long.parseLong( numeroDocumento ));	
					}
					//3 Apaga todas as ficha
					apagaDados(
							FLD_DOCUMENTO+
							" IN ("+ strRegistros +")"
							, null
							, false);			

					dbConnection.commitTransaction();
				} finally{
					dbConnection.endTransaction();
				}
			}
		}
	}
	
	/**
	 * Deletes one checklist with everything that depends on it, in this order: signatures, photos,
	 * items, then the header, all in one transaction. The commit happens only if every step
	 * succeeds.
	 */
	public void excluirFicha(  long doc  ) throws Exception{	
		DBConnection dbConnection = DBConnection.getInstance( new DBSqlDDL_CL() );	
		try{
			dbConnection.startTransaction();
			//1 Exclui as assinaturas 
			new DBAssinatura(new ConfiguracaoOnlineCL()).eliminarRegistro(0, doc);
			//2 Exclui as fotos 
			new DBFoto(new ConfiguracaoOnlineCL()).eliminarRegistro(0, doc, 0L);
			//3 Exclui os itens
			new DBChecklistItem().apagaDados(FLD_DOCUMENTO+" = ? ", new String[]{String.valueOf(doc)},false);
			//4 Exclui o checklist
			apagaDados(FLD_DOCUMENTO+" = ? ", new String[]{String.valueOf(doc)},false);
			dbConnection.commitTransaction();
		} finally {
			dbConnection.endTransaction();
		}
	}
	
	/**
	 * Clears the item table and then this table in one transaction. The same connection is passed
	 * to DBChecklistItem so both clears run inside that transaction.
	 */
	public void limparDataBase( Context context ) throws Exception{
		DBConnection dbConnection = DBConnection.getInstance( new DBSqlDDL_CL() );	
		try{
			dbConnection.startTransaction();
			//Exclui os itens
			new DBChecklistItem(dbConnection).limparDataBase(context);
			super.limparDB(context,false);
			
			dbConnection.commitTransaction();
		} finally {
			dbConnection.endTransaction();
		}
	}
	
	/**
	 * Returns null: no validation field sequence is defined for checklist headers.
	 */
	@Override
	public int[] recuperaSequenciaCamposValidacao() {
		return null;
	}
	
	@Override
	public String getTituloConsulta(Context context) {
		// Localized title shown on the consultation screen for checklist headers.
		return context.getString(R.string.FICHA_CHECKLIST);
	}

	/**
	 * Chooses one of four context menus from two settings: whether signatures are used and whether
	 * header photos are used. The signature and photo entries handled in onContextMenuItemSelected
	 * appear only in the matching menus.
	 */
	@Override
	public int getMenuConsulta() {
		if ( ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_UTILIZA_ASSINATURA) ){
			if( ParametrosCL.getInstance().utilizaFotoChecklistCabecalho() ){
				return R.menu.menu_consulta_checklist_assinatura_foto;
			}else{
				return R.menu.menu_consulta_checklist_assinatura;
			}
		}else{
			if( ParametrosCL.getInstance().utilizaFotoChecklistCabecalho() ){
				return R.menu.menu_consulta_checklist_foto;
			}else{
				return R.menu.menu_consulta_checklist;
			}
		}
	}

	@Override
	public int getLayoutCabecalho() {
		// Returns 0: no custom header layout is used for this consultation.
		return 0;
	}

	@Override
	public String getDescricaoFiltro1(String nomeFiltro1) {
		return null;
	}

	@Override
	public String getDescricaoFiltro2(String nomeFiltro2) {
		return null;
	}

	@Override
	public String getTitleFiltro1(Context context) {
		return null;
	}

	@Override
	public String getTitleFiltro2(Context context) {
		return null;
	}

	/**
	 * Neither extra filter is defined, so the field names are null and getConsulta never adds the
	 * filtro1 or filtro2 conditions.
	 */
	@Override
	public String getFieldNameFiltro1() {
		return null;
	}

	@Override
	public String getFieldNameFiltro2() {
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

	/**
	 * Photo lookup for the selected header, using form type 0 and the document number.
	 * Integer.parseInt throws when the document text is not a number within int range.
	 */
	public DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta dadosConsulta ){
		return new DadosFotoConsulta(
				0
				, Integer.parseInt( getDocumento( dadosConsulta) )
				, context.getString(R.string.CHECKLIST_) + getDocumento( dadosConsulta)
				, new ConfiguracaoOnlineCL());
	}

	@Override
	public DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dadosConsulta ){
		// Signature lookup for the selected header, keyed the same way as the photos: type 0 and
		// the document number parsed as an int.
		return new DadosAssinaturaConsulta(
				0
				, Integer.parseInt( getDocumento( dadosConsulta) )
				, context.getString(R.string.DOC_) + " " + getDocumento( dadosConsulta)
				, new ConfiguracaoOnlineCL());
	}


	@Override
	public DadosConsulta getCamposExibicao( Context context ) {
		// Maps each display label to a column name or to an alias produced in getConsulta (status
		// text, start date and time, FROTA and COLUNA_C_CUSTO_FAKE). The QUEBRA_LINHA_n keys with
		// empty values mark where a line break goes between shown fields.
		DadosConsulta dadosConsulta = new DadosConsulta();
		dadosConsulta.put( context.getString(R.string.DOC_ABREVIADO) , DBChecklist.FLD_DOCUMENTO );

		dadosConsulta.put( context.getString(R.string.STATUS) , context.getString(R.string.INFO_STATUS) );
		dadosConsulta.put( "QUEBRA_LINHA_1" , "" );

		dadosConsulta.put( context.getString(R.string.DATA) , context.getString(R.string.ALIAS_DATA_INICIAL) );
		dadosConsulta.put( "QUEBRA_LINHA_2" , "" );

		dadosConsulta.put( context.getString(R.string.TIPO) , DBChecklist.FLD_TIPO_FICHA );
		dadosConsulta.put( "QUEBRA_LINHA_3" , "" );

		dadosConsulta.put( context.getString(R.string.EVENTO) , DBChecklist.FLD_CL_CODIEVEN);
		dadosConsulta.put( "QUEBRA_LINHA_4" , "" );

		dadosConsulta.put( context.getString(R.string.AREA) , DBChecklist.FLD_CL_CODIAREA );
		dadosConsulta.put( "QUEBRA_LINHA_5" , "" );

		dadosConsulta.put( context.getString(R.string.FROTA) , context.getString(R.string.FROTA));
		dadosConsulta.put( "QUEBRA_LINHA_6" , "" );

		dadosConsulta.put( context.getString(R.string.C_CUSTO) , "COLUNA_C_CUSTO_FAKE");
		dadosConsulta.put( "QUEBRA_LINHA_7" , "" );
		
		dadosConsulta.put( context.getString(R.string.CHECKLIST)  , FLD_CODICHEC );
	
		return dadosConsulta;
	}

	@Override
	public DadosConsulta getCamposOrdenacao(Context context) {
		// Sort choices: document number descending, or the start date-time and FROTA aliases built
		// in getConsulta.
		DadosConsulta dadosConsulta = new DadosConsulta();

		dadosConsulta.put( context.getString( R.string.DOCUMENTO   ) , DBChecklist.FLD_DOCUMENTO+" DESC" );
		dadosConsulta.put( context.getString( R.string.DTHR_INICIAL   ) , context.getString(R.string.ALIAS_DATA_INICIAL) );
		dadosConsulta.put( context.getString( R.string.FROTA  ) , context.getString(R.string.FROTA) );

		return dadosConsulta;
	}

	/**
	 * Unpacks the selected filters and passes them to the eight-argument getConsulta in its
	 * parameter order.
	 */
	public ArrayList<DadosConsulta> getConsulta( Context context, FiltrosSelecionados filtrosSelecionados ) throws Exception{
		return getConsulta(
				context
				, filtrosSelecionados.tipoData
				, filtrosSelecionados.dataInicial
				, filtrosSelecionados.dataFinal
				, filtrosSelecionados.situacao
				, filtrosSelecionados.ordenacao
				, filtrosSelecionados.filtro1
				, filtrosSelecionados.filtro2
				);
	}

	/**
	 * Lists headers for the consultation screen. Besides all table columns, it computes a
	 * localized status text, the start and end date-time text, and a FROTA label that uses the
	 * third party for species 5 and 6 and the company for the others. It also builds a bracketed
	 * cost-centre column that customizaDadosConsulta decodes later. In SQLite, joining NULL with
	 * || gives NULL, so a header with any null fleet part gets a null cost-centre value and is
	 * left unchanged by customizaDadosConsulta.
	 */
	@Override
	public ArrayList<DadosConsulta> getConsulta( 
			Context context
			, String selecaoData
			, String dataInicialStr
			, String dataFinalStr
			, String selecaoSituacao
			, String ordenacao
			, String filtro1
			, String filtro2) throws Exception {
		String[] lstColunas = new String[]{
				DBChecklist.DB_CHECKLIST+".* " 
				, "CASE WHEN STATUS = " + CHECKLIST_ABERTO + "  THEN '" + context.getString(R.string.ABERTO) + "'  ELSE '" + context.getString(R.string.ENCERRADO) 
				+ "'END AS \"" + context.getString(R.string.INFO_STATUS) + "\""

				,  DBChecklist.FLD_DATAI +" || ' - ' || "+ DBChecklist.FLD_HORAI +" AS \"" + context.getString(R.string.ALIAS_DATA_INICIAL) + "\""
				,  DBChecklist.FLD_DATAF +" || ' - ' || "+ DBChecklist.FLD_HORAF +" AS \"" + context.getString(R.string.ALIAS_DATA_FINAL) + "\""
				, " CASE WHEN (CODIESPE = 5 OR CODIESPE = 6)    THEN CODIESPE || '-' || CODITERC || '-' || NUMEEQUI   ELSE CODIESPE || '-' || CODIEMPR || '-' || NUMEEQUI END AS \"" + context.getString(R.string.FROTA) + "\""
				, "'[ESPE:'" 
						+" ||" +DBChecklist.FLD_CODIESPE
						+"||" 
						+" ']'" 
						+" ||'[EMPR:'" 
						+" ||" +DBChecklist.FLD_CODIEMPR
						+"||" 
						+" ']'" 
						+" ||'[TERC:'" 
						+" ||" +DBChecklist.FLD_CODITERC
						+"||" 
						+" ']'" 
						+" ||'[EQUI:'" 
						+" ||" +DBChecklist.FLD_NUMEEQUI
						+"||" 
						+" ']' "
						+" AS \"COLUNA_C_CUSTO_FAKE\""
				
		};

		// The inherited filter buffer and argument list are reset on every call, so conditions
		// from an earlier query do not carry over. The date and send-status filters are built
		// first, and the optional filters below append " AND col = ? " with a matching argument.
		whereFilter = new StringBuffer();
		whereValues = new ArrayList<String>();

		configuraFiltroData(context,DBChecklist.FLD_DATAI, selecaoData, dataInicialStr, dataFinalStr );
		configuraFiltroStatusEnvio( context, DBChecklist.FLD_ENVIO, selecaoSituacao );
		
		if( getFieldNameFiltro1() != null && !filtro1.isEmpty() ){
			whereFilter.append(" AND ").append(getFieldNameFiltro1()).append(" = ? ");
			whereValues.add( filtro1 );
		}		
		if( getFieldNameFiltro2() != null && !filtro2.isEmpty() ){
			whereFilter.append(" AND ").append(getFieldNameFiltro2()).append(" = ? ");
			whereValues.add( filtro2 );
		}
		
		// Copies the collected arguments into an array in the same order as their placeholders in
		// whereFilter.
		String[] whereArgs = new String[whereValues.size()];
		for (int i = 0; i < whereValues.size(); i++) {
			whereArgs[i] = whereValues.get(i);
		}
		return configuraDadosConsulta(
				context 
				, lstColunas 
				,tabela	
				, whereFilter.toString()
				, whereArgs
				, ordenacao);
	}

	/**
	 * Returns null: no BT query is defined for checklist headers.
	 */
	@Override
	public ArrayList<DadosConsulta> getConsultaBT(Context context,ArrayList<String[]> registros) throws Exception {
		return null;
	}

	/**
	 * Replaces a raw code with "code - description" for the listed keys and returns true to show
	 * the value was handled. Null or blank values, and keys not in the list, return false and are
	 * left for default handling. For example, CL_CODIEVEN "4" becomes "4 - " followed by the event
	 * description.
	 */
	@Override
	public boolean customizaDadosConsulta( 
			Context context
			, DadosConsulta dadosConsulta
			, String key
			, String value ) {
		if(	( 
				key.equalsIgnoreCase(DBChecklist.FLD_TIPO_FICHA)
				||key.equalsIgnoreCase(DBChecklist.FLD_CODICHEC)
				||key.equalsIgnoreCase(DBChecklist.FLD_CL_CODIEVEN)
				||key.equalsIgnoreCase(DBChecklist.FLD_CL_CODIAREA)
				||key.equalsIgnoreCase(DBChecklist.FLD_CL_CODIGRRE)
				||key.equalsIgnoreCase("COLUNA_C_CUSTO_FAKE")
				||key.equalsIgnoreCase("CL_GRUPO")
				||key.equalsIgnoreCase("CODIRESP")
		)
				&& value != null && !value.trim().isEmpty()
				){
			// Each key below fills info; CL_CODIGRRE alone sets it to null, so the response group
			// itself is not shown.
			String info = "";

			if( key.equalsIgnoreCase(DBChecklist.FLD_TIPO_FICHA) ){
				info = value + " - " + ParametrosCL.getInstance().getConfigFicha(Integer.parseInt( value) ).getDescFicha();									
			}else if( key.equalsIgnoreCase(DBChecklist.FLD_CODICHEC) ){
				if( tabPlanoChecklist == null ){
					tabPlanoChecklist = new TabPlanoChecklist();
				}
				info = value + " - " + tabPlanoChecklist.getDescricao( value );								
			}else if( key.equalsIgnoreCase(DBChecklist.FLD_CL_CODIEVEN) ){
				if( tabEvento == null ){
					tabEvento = new TabEvento();
				}
				info = value + " - " + tabEvento.getDescricao( value );

			}else if( key.equalsIgnoreCase(DBChecklist.FLD_CL_CODIAREA) ){
				if( tabAreaAtuacao == null ){
					tabAreaAtuacao = new TabAreaAtuacao();							
				}
				info = value + " - " + tabAreaAtuacao.getDescricao( value );

			}else if( key.equalsIgnoreCase("COLUNA_C_CUSTO_FAKE") ){
				// Decodes the cost-centre column. "[ESPE:3][EMPR:1][TERC:0][EQUI:45]" loses its
				// labels and becomes "3]1]0]45]", and split gives ["3","1","0","45"]; the trailing
				// empty piece is dropped by split. The four parts are then used to look up the
				// fleet and its cost centre.
				String colunas[] = value
						.replace("[ESPE:", "")
						.replace("[EMPR:", "")
						.replace("[TERC:", "")
						.replace("[EQUI:", "")
						.split("]");
				
				if( tabEquipamento == null ){
					tabEquipamento = new TabEquipamento();							
				}
				Frota frota = tabEquipamento.getFrota( colunas[0], colunas[1], colunas[2], colunas[3] );
				//Caso a frota não esteja configurada, então significa que é um equipamento/frota nao cadastrado
				if( frota == null ){
					info = "-";
				}else{
					if( tabCentroCusto == null ){
						tabCentroCusto = new TabCentroCusto();							
					}
					info = frota.getDiv2cust()+"-"+frota.getCodicust()+" - "+ tabCentroCusto.getDescricao(frota.getDiv2cust(), frota.getCodicust() );	
					
				}
				
			}
			else if( key.equalsIgnoreCase("CL_GRUPO") ){
				if( tabGrupo == null ){
					tabGrupo = new TabGrupo();							
				}
				info = value + " - " + tabGrupo.getDescricao(value);
			}
			else if( key.equalsIgnoreCase(DBChecklist.FLD_CL_CODIGRRE) ){
				// Guarda o grupo de resposta para a descricao das respostas seguintes
				if( value != null && !value.trim().isEmpty() ){
					Global.V_GRUPO_RESPOSTA = Integer.parseInt(value);
				}
				info = null;
			}
			else if( key.equalsIgnoreCase("CODIRESP") ){
				if( tabResposta == null ){
					tabResposta = new TabResposta();
				}
				// Uses the response group saved by the CL_CODIGRRE branch; without it, the group
				// from a previous row or consultation would be used.
				info = value + " - " + tabResposta.getDescricao(String.valueOf(Global.V_GRUPO_RESPOSTA),value);
			}

			dadosConsulta.put(key, info);
			return true;
		}
		return false;
	}

	/**
	 * Same decoding and lookup as the COLUNA_C_CUSTO_FAKE branch of customizaDadosConsulta. It
	 * returns "-" for an unregistered fleet, and otherwise the cost-centre division, code and
	 * description.
	 */
	private String getInfoCentroCutos( String valor ){
		String colunas[] = valor
				.replace("[ESPE:", "")
				.replace("[EMPR:", "")
				.replace("[TERC:", "")
				.replace("[EQUI:", "")
				.split("]");

		if( tabEquipamento == null ){
			tabEquipamento = new TabEquipamento();							
		}
		Frota frota = tabEquipamento.getFrota( colunas[0], colunas[1], colunas[2], colunas[3] );
		//Caso a frota não esteja configurada, então significa que é um equipamento/frota nao cadastrado
		if( frota == null ){
			return  "-";
		}else{
			if( tabCentroCusto == null ){
				tabCentroCusto = new TabCentroCusto();							
			}
			return   frota.getDiv2cust()+"-"+frota.getCodicust()+" - "+ tabCentroCusto.getDescricao(frota.getDiv2cust(), frota.getCodicust() );	

		}

	}

	/**
	 * Builds the label and value lines of the detail view. Optional lines are skipped when their
	 * value is null, blank or "0". The fleet line shows species-number with the third-party line
	 * when a third party is set, and species-company-number otherwise. Several descriptions are
	 * looked up with a new lookup table for each call.
	 */
	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhes( Context context, DadosConsulta dadosConsulta ) {
		ArrayList<DadosDetalheConsulta> dadosDetalheConsulta = new ArrayList<DadosDetalheConsulta>();

		//Documento
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.DOC_)
						,dadosConsulta.getDado( DBChecklist.FLD_DOCUMENTO )
						));

		//Chave
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.CHAVE_)
						,dadosConsulta.getDado( DBChecklist.FLD_CHAVE )
						));

		//Status
		if( dadosConsulta.getDado( DBChecklist.FLD_STATUS ) != null ){
			// STATUS text is parsed as an integer and compared with CHECKLIST_ABERTO; any other
			// number is shown as closed.
			String descStatus = Integer.parseInt(dadosConsulta.getDado( DBChecklist.FLD_STATUS ) ) == CHECKLIST_ABERTO ? context.getString(R.string.ABERTO):context.getString(R.string.ENCERRADO);
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.STATUS) + ": "
							, dadosConsulta.getDado( DBChecklist.FLD_STATUS ) + " - "+ descStatus
							));
		}
		//Data e hora inicial
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.DTHR_INICIAL_)
						, dadosConsulta.getDado( DBChecklist.FLD_DATAI ) + " - "
						+ dadosConsulta.getDado( DBChecklist.FLD_HORAI ) 
						));
		//Data e hora final
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.DTHR_FINAL_)
						, dadosConsulta.getDado( DBChecklist.FLD_DATAF ) + " - "
						+ dadosConsulta.getDado( DBChecklist.FLD_HORAF ) ) 
				);

		// Empresa do documento
		if( dadosConsulta.getDado(DBChecklist.FLD_CODIEMPR_DOC ) != null
				&& !dadosConsulta.getDado(DBChecklist.FLD_CODIEMPR_DOC  ).trim().isEmpty() 
				&& !dadosConsulta.getDado(DBChecklist.FLD_CODIEMPR_DOC  ).equalsIgnoreCase("0") ){
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.EMPRESA_DOC_)
							, dadosConsulta.getDado(DBChecklist.FLD_CODIEMPR_DOC  ) + " - "
							+ new TabEmpresa().getDescricao(dadosConsulta.getDado(DBChecklist.FLD_CODIEMPR_DOC  ))
							));
		}

		// Funcionario
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.FUNCIONARIO_)
						, dadosConsulta.getDado( DBChecklist.FLD_CODIFUNC ) + " - "
						+ new TabFuncionario().getDescricao( dadosConsulta.getDado( DBChecklist.FLD_CODIFUNC ))
						));

		// Terceiro
		if( dadosConsulta.getDado( DBChecklist.FLD_CODITERC ) != null 
				&& !dadosConsulta.getDado( DBChecklist.FLD_CODITERC ).trim().isEmpty()
				&& !dadosConsulta.getDado( DBChecklist.FLD_CODITERC ).equalsIgnoreCase("0") ){

			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.TERCEIRO_)
							, dadosConsulta.getDado( DBChecklist.FLD_CODITERC ) + " - "
							+ new TabTerceiro().getDescricao( dadosConsulta.getDado( DBChecklist.FLD_CODITERC ))
							));

			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.FROTA_)
							, dadosConsulta.getDado( DBChecklist.FLD_CODIESPE )
							+ "-" 
							+ dadosConsulta.getDado( DBChecklist.FLD_NUMEEQUI )
							+ " - "
							+ new TabEquipamento().getDescricao(
									dadosConsulta.getDado( DBChecklist.FLD_CODIESPE ) ,
									dadosConsulta.getDado( DBChecklist.FLD_CODIEMPR ),
									dadosConsulta.getDado( DBChecklist.FLD_CODITERC ) ,
									dadosConsulta.getDado( DBChecklist.FLD_NUMEEQUI ) )

							));			
		}else{ // Frota
			// Especie - Empr - Numero

			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.FROTA_)
							, dadosConsulta.getDado( DBChecklist.FLD_CODIESPE )
							+ "-" 
							+ dadosConsulta.getDado( DBChecklist.FLD_CODIEMPR )
							+ "-"
							+ dadosConsulta.getDado( DBChecklist.FLD_NUMEEQUI )
							+ " - "
							+ new TabEquipamento().getDescricao(
									dadosConsulta.getDado( DBChecklist.FLD_CODIESPE ) ,
									dadosConsulta.getDado( DBChecklist.FLD_CODIEMPR ),
									dadosConsulta.getDado( DBChecklist.FLD_CODITERC ) ,
									dadosConsulta.getDado( DBChecklist.FLD_NUMEEQUI ) )
							));	
		}

		//Tipo de Ficha
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.CHECKLIST)+ " - " + context.getString(R.string.TIPO_)
						, dadosConsulta.getDado( DBChecklist.FLD_TIPO_FICHA )
						));

		//Plano de checklist
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.CHECKLIST)+ " - " + context.getString(R.string.PLANO_)
						, dadosConsulta.getDado( DBChecklist.FLD_CODICHEC )
						));

		//Evento
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.CHECKLIST)+ " - " + context.getString(R.string.EVENTO_)
						, dadosConsulta.getDado( DBChecklist.FLD_CL_CODIEVEN )
						));
		//Area Atuacao
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.CHECKLIST)+ " - " + context.getString(R.string.AREA_ATUACAO_)
						, dadosConsulta.getDado( DBChecklist.FLD_CL_CODIAREA )
						));
		//Classe mecanica
		dadosDetalheConsulta.add( 
				DadosDetalheConsulta.add(
						context.getString(R.string.CHECKLIST)+ " - " + context.getString(R.string.CLASSE_MECANICA_)
						, dadosConsulta.getDado( DBChecklist.FLD_CL_CODICLME ) + " - "
						+ new TabClasseMecanica().getDescricao( dadosConsulta.getDado( DBChecklist.FLD_CL_CODICLME ))
						));

		// The period and unit lines are shown only for plans with a non-zero period, since the
		// unit has meaning only together with a period.
		if( dadosConsulta.getDado( DBChecklist.FLD_CL_PERIODO ) != null 
				&& !dadosConsulta.getDado( DBChecklist.FLD_CL_PERIODO ).trim().isEmpty()
				&& !dadosConsulta.getDado( DBChecklist.FLD_CL_PERIODO ).equalsIgnoreCase("0") ){
			
			//Periodo
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.CHECKLIST)+ " - " + context.getString(R.string.PERIODO_)
							, dadosConsulta.getDado( DBChecklist.FLD_CL_PERIODO )
							));
			//Unidade
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.CHECKLIST)+ " - " + context.getString(R.string.UNIDADE_)
							, dadosConsulta.getDado( DBChecklist.FLD_CL_CODIUNID ) + " - "
							+ new TabUnidade().getDescricao( dadosConsulta.getDado( DBChecklist.FLD_CL_CODIUNID ) )
							));
		}
		
		// Numero da OS
		if( dadosConsulta.getDado( DBChecklist.FLD_NUMEOS ) != null 
				&& !dadosConsulta.getDado( DBChecklist.FLD_NUMEOS ).trim().isEmpty()
				&& !dadosConsulta.getDado( DBChecklist.FLD_NUMEOS ).equalsIgnoreCase("0") ){
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.NUM_OS)	
							, dadosConsulta.getDado( DBChecklist.FLD_NUMEOS )
							));
		}
		// Turno
		if( dadosConsulta.getDado( DBChecklist.FLD_CODITURN  ) != null 
				&& !dadosConsulta.getDado( DBChecklist.FLD_CODITURN  ).trim().isEmpty()
				&& !dadosConsulta.getDado( DBChecklist.FLD_CODITURN ).equalsIgnoreCase("0") ){
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.TURNO)	
							, dadosConsulta.getDado( DBChecklist.FLD_CODITURN  ) + " - "+new TabTurno().getDescricao( dadosConsulta.getDado( DBChecklist.FLD_CODITURN ) )
							));
		}
		// Transferencia
		if( dadosConsulta.getDado( DBChecklist.FLD_TIPO_TRANSF  ) != null 
				&& !dadosConsulta.getDado( DBChecklist.FLD_TIPO_TRANSF  ).trim().isEmpty()
				&& !dadosConsulta.getDado( DBChecklist.FLD_TIPO_TRANSF ).equalsIgnoreCase("0") ){
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.TIPO_TRANSFERENCIA)	
							, dadosConsulta.getDado( DBChecklist.FLD_TIPO_TRANSF  ) + " - "+new TabTipoTransferencia().getDescricao( dadosConsulta.getDado( DBChecklist.FLD_TIPO_TRANSF ) )
							));
		}

		// Medicao 1
		if( !dadosConsulta.getDado( DBChecklist.FLD_MEDICAO1).isEmpty() ){
			// The label is chosen from the measurement type: "1" or "3" selects the hour label,
			// "2" or "4" the kilometre label, and anything else the plain label. The value is
			// formatted with one decimal place. This branch calls isEmpty and equals directly, so
			// it relies on getDado returning non-null text for MEDICAO1 and TIPOMEDICAO1.
			String medicao1 = ((dadosConsulta.getDado( DBChecklist.FLD_TIPOMEDICAO1).equals(TIPO_MEDICAO_HR)) || (dadosConsulta.getDado( DBChecklist.FLD_TIPOMEDICAO1).equals(TIPO_MEDICAO_OLEO_HR)))? 
					context.getString(R.string.MEDICAO_1_HR) : 
					((dadosConsulta.getDado( DBChecklist.FLD_TIPOMEDICAO1).equals(TIPO_MEDICAO_KM)) || (dadosConsulta.getDado( DBChecklist.FLD_TIPOMEDICAO1).equals(TIPO_MEDICAO_OLEO_KM)))?
							context.getString(R.string.MEDICAO_1_KM): context.getString(R.string.MEDICAO_1);
							dadosDetalheConsulta.add( 
									DadosDetalheConsulta.add(
											medicao1 + ":"	
											, Decimal.formatDouble(dadosConsulta.getDado( DBChecklist.FLD_MEDICAO1 ), 1)
											));		
		}
		//Medicao 2
		if( !dadosConsulta.getDado( DBChecklist.FLD_MEDICAO2).isEmpty() ){
			// Same rule for the second measurement, using TIPOMEDICAO2 to pick the hour, kilometre
			// or plain label.
			String medicao2 = ((dadosConsulta.getDado( DBChecklist.FLD_TIPOMEDICAO2).equals(TIPO_MEDICAO_HR)) ||(dadosConsulta.getDado( DBChecklist.FLD_TIPOMEDICAO2).equals(TIPO_MEDICAO_OLEO_HR)))? 
					context.getString(R.string.MEDICAO_2_HR) : 
					((dadosConsulta.getDado( DBChecklist.FLD_TIPOMEDICAO2).equals(TIPO_MEDICAO_KM)) ||(dadosConsulta.getDado( DBChecklist.FLD_TIPOMEDICAO2).equals(TIPO_MEDICAO_OLEO_KM)))?
							context.getString(R.string.MEDICAO_2_KM): context.getString(R.string.MEDICAO_2);
							dadosDetalheConsulta.add( 
									DadosDetalheConsulta.add(
											medicao2 + ":"		
											, Decimal.formatDouble(dadosConsulta.getDado( DBChecklist.FLD_MEDICAO2 ), 1)
											));		
		}
		// OBS
		if( dadosConsulta.getDado( DBChecklist.FLD_OBS  ) != null 
				&& !dadosConsulta.getDado( DBChecklist.FLD_OBS  ).trim().isEmpty()
				){
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.OBS)	
							, dadosConsulta.getDado( DBChecklist.FLD_OBS  )
							));
		}
		// Usuario
		if( dadosConsulta.getDado( DBChecklist.FLD_CODIUSUA ) != null 
				){
			// User, location and responsible employee lines are checked only for null; an empty or
			// "0" code is still shown with its lookup description.
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.USUARIO)+ ": "
							, dadosConsulta.getDado( DBChecklist.FLD_CODIUSUA ) 
							+ " - "
							+ new TabUsuario().getDescricao( dadosConsulta.getDado( DBChecklist.FLD_CODIUSUA ))
							));
		}
		
		// Local
		if( dadosConsulta.getDado( DBChecklist.FLD_CODILOCA ) != null ){
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.CL_LOCAL)+ ": "
							, dadosConsulta.getDado( DBChecklist.FLD_CODILOCA ) 
							+ " - "
							+ new TabLocal().getDescricao( dadosConsulta.getDado( DBChecklist.FLD_CODILOCA ))
							));
		}
		
		// Funcionario responsavel
		if( dadosConsulta.getDado( DBChecklist.FLD_CODIFUNC_RESP ) != null ){
			dadosDetalheConsulta.add( 
					DadosDetalheConsulta.add(
							context.getString(R.string.CL_RESPONSTAVEL)+ ": "
							, dadosConsulta.getDado( DBChecklist.FLD_CODIFUNC_RESP ) 
							+ " - "
							+ new TabResponsavel().getDescricao( dadosConsulta.getDado( DBChecklist.FLD_CODIFUNC_RESP ))
							));
		}
		
		
		return dadosDetalheConsulta;
	}

	@Override
	public Impressao getImpressao( DadosConsulta dadosConsulta ) {
		// Returns null: checklist headers have no print layout here.
		return null;
	}

	@Override
	public String getDocumento( DadosConsulta dadosConsulta ) {
		// The document number is the record id for this consultation, and the photo and signature
		// lookups parse it to an int.
		return dadosConsulta.getDado( DBChecklist.FLD_DOCUMENTO );
	}

	@Override
	public String getLegenda(Context context) {
		return null;
	}

	@Override
	public View getViewItemPersonalizada(Context context, DadosConsulta dadosConsulta) {
		return null;
	}

	@Override
	public RegistroTransmissao recuperaRegistroTransmissao(
			int tipoEnvio,
			Cursor cursor ) {
		// Returns null: transmission for this table goes through
		// recuperaEstruturaFichaTransmissao, not through per-row records.
		return null;
	}

	@Override
	public int getVersaoConsulta() {
		// Version number of this consultation's definition, reported as 3.
		return 3;
	}

	@Override
	public HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context) {
		// Display fields for the item list, keyed by aliases of getConsultaItens such as
		// REALIZADO. They are stored under the same APONTAR_ITENS label that getConsultaItens uses
		// for its rows, so fields and data line up.
		DadosConsulta dadosConsulta = new DadosConsulta();
		dadosConsulta.put( context.getString(R.string.ITEM) , "CL_ITEM_SEQ" );
		dadosConsulta.put( context.getString(R.string.STATUS) , "REALIZADO" );
		dadosConsulta.put( "QUEBRA_LINHA_1" , "" );
		dadosConsulta.put( context.getString(R.string.GRUPO) , "CL_GRUPO" );
		dadosConsulta.put( "QUEBRA_LINHA_2" , "" );
		dadosConsulta.put( context.getString(R.string.DESCRICAO) , "CL_ITEM_DESC" );
		dadosConsulta.put( "QUEBRA_LINHA_3" , "" );
		dadosConsulta.put( context.getString(R.string.GRUPO_RESPOSTA) , DBChecklist.FLD_CL_CODIGRRE );
		dadosConsulta.put( "QUEBRA_LINHA_4" , "" );
		dadosConsulta.put( context.getString(R.string.RESPOSTA) , "CODIRESP" );
		dadosConsulta.put( "QUEBRA_LINHA_5" , "" );
		dadosConsulta.put( context.getString(R.string.OBS) , "OBS" );
		HashMap<String, DadosConsulta> lst = new HashMap<String, DadosConsulta>();
		lst.put(context.getString(R.string.APONTAR_ITENS), dadosConsulta);
		return lst;
	}

	/**
	 *	Consulta para obter os dados relacionadas aos itens do checklist
	 */
	@Override
	public HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(
			Context context,
			String documento,
			String chave)throws Exception {
		// Joins the header and item tables on DOCUMENTO for one document and sorts the rows by
		// group and item sequence. The item filter comes from the static tipoContultaItens: all
		// items has no condition, the "pointed" mode keeps REALIZADO >= 0, and the other modes
		// keep one REALIZADO value. REALIZADO values 1, 0 and 2 are all shown as verified, and any
		// other value as pending. The item ENVIO flag is shown as yes or no.
		HashMap<String, ArrayList<DadosConsulta>> lst = new HashMap<String, ArrayList<DadosConsulta>>();
		ArrayList<DadosConsulta> dadosItens = null;
		
		String[] lstColunas = new String[]{			
				 " I.CL_GRUPO"
				," I.CL_ITEM"
				," I.CL_ITEM_SEQ"
				," I.CL_ITEM_DESC"
				," C."+DBChecklist.FLD_CL_CODIGRRE
				," I.CODIRESP"
				," I.CODIRESP"
				," I.OBS"
				," CASE"
				+"     WHEN  I.REALIZADO = 1 \t"
				+"    THEN '"+context.getString(R.string.VERIFICADO)+"'"

				+"     WHEN  I.REALIZADO = 0 \t"
				+"    THEN '"+context.getString(R.string.VERIFICADO)+"'"
				
				+"     WHEN  I.REALIZADO = 2 \t"
				+"    THEN '"+context.getString(R.string.VERIFICADO)+"'"														

				+"     ELSE '"+ context.getString(R.string.PENDENTE) +"'"
				+"  END AS \"REALIZADO\""
				
				," CASE WHEN  I."+DBChecklistItem.FLD_ENVIO+" = 1 "
				+"   THEN '"+context.getString(R.string.G_BTN_SIM)+"'"
				+"     ELSE '"+context.getString(R.string.G_BTN_NAO)+"'"
				+"  END AS \""+DBChecklistItem.FLD_ENVIO+"\""
		};

		StringBuilder strSelection = new StringBuilder();
		String[] selectionArgs = new String[]{documento};
				
		// Valor de REALIZADO usado no filtro; 999 indica todos os itens apontados
		String out_realizado = null;
		// The mode stays at its last value across calls and instances, because it is static.
		// onContextMenuItemSelected sets only the all, pointed and pending modes before the items
		// are shown.
		if( tipoContultaItens == C_CONSULTA_ITENS_APONTADOS ){
			out_realizado = String.valueOf(DBChecklistItem.REALIZADO_APONTADOS);
		}else if( tipoContultaItens == C_CONSULTA_ITENS_VERIFICADOS ){
			out_realizado = String.valueOf(DBChecklistItem.REALIZADO_SIM);
		}else if( tipoContultaItens == C_CONSULTA_ITENS_NAO_VERIFICADOS ){
			out_realizado = String.valueOf(DBChecklistItem.REALIZADO_NAO);
		}else if( tipoContultaItens == C_CONSULTA_ITENS_NAO_APLICAVEIS ){
			out_realizado = String.valueOf(DBChecklistItem.REALIZADO_NAO_APLICAVEL);
		}else if( tipoContultaItens == C_CONSULTA_ITENS_PENDENTES ){
			out_realizado = String.valueOf(DBChecklistItem.REALIZADO_NAO_INFORMADO);
		}

		strSelection.append(" C.DOCUMENTO = I.DOCUMENTO AND C.DOCUMENTO = ? ");
		if( out_realizado != null ){
			if( out_realizado.equalsIgnoreCase(String.valueOf(DBChecklistItem.REALIZADO_APONTADOS)) ){
				strSelection.append(" AND I.REALIZADO >= 0");
			}else{
				strSelection.append(" AND I.REALIZADO IN (");
				strSelection.append(out_realizado);
				strSelection.append(")");
			}
		}
		
		dadosItens = configuraDadosConsulta( 	
				context
				,lstColunas 
				, "DB_CHECKLIST C, DB_CHECKLIST_ITEM I  "   // TABELA
				, strSelection.toString()
				, selectionArgs
				, " I.CL_GRUPO, I.CL_ITEM_SEQ"
				);
		lst.put(context.getString(R.string.APONTAR_ITENS), dadosItens);
		return lst;
	}

	/**
	 * Closes a header: it sets STATUS to closed, writes the end date and time, resets ENVIO and
	 * VALIDA to 0 so it is picked up for sending, and marks all its items as not yet sent. All of
	 * this happens in one transaction on a shared connection. An update result of -1 and of 0
	 * raise different localized errors, and neither commits.
	 */
	public void finalizaChecklist( Context context, DadosChecklist dados ) throws Exception{
		DBConnection dbConnection = DBConnection.getInstance( new DBSqlDDL_CL() );
		try{
			ContentValues valores = new ContentValues();
			valores.put(FLD_ENVIO, 0);
			valores.put(FLD_VALIDA, 0);
			valores.put(FLD_STATUS, CHECKLIST_ENCERRADO);
			valores.put(FLD_DATAF, dados.getDataFina());
			valores.put(FLD_HORAF, dados.getHoraFina());

			dbConnection.startTransaction();
			DBChecklistItem dbItem = new DBChecklistItem(dbConnection);
			int qtd = atualizar(
					valores
					, FLD_DOCUMENTO+" = ?"
					, new String[]{String.valueOf(dados.getNumeDocu())});
			if( qtd == -1 ){
				throw new Exception( context.getString(R.string.ERRO_ENCERRAR_CHECKLIST) );
			}
			if( qtd == 0 ){
				throw new Exception( context.getString(R.string.ERRO_CHECKLIST_NAO_ENCERRADO) );
			}
			// Marca os itens como pendentes de envio
			dbItem.atualizar(dbItem.configuraContentValuesStatusEnvio(new ContentValues(), String.valueOf(0)), dados.getNumeDocu());
			dbConnection.commitTransaction();
		} finally {
			dbConnection.endTransaction();
		}
	}

	/**
	 * Replaces the observation of one header inside a transaction. When no row changes, the count
	 * is put into the error text and nothing is committed.
	 */
	public void atualizarObservacao( Context context, long doc, String obs ) throws Exception{
		DBConnection dbConnection = DBConnection.getInstance( new DBSqlDDL_CL() );
		try{
			dbConnection.startTransaction();
			ContentValues valores = new ContentValues();
			valores.put(FLD_OBS, obs);
			int qtd = atualizar(
					valores
					, FLD_DOCUMENTO+" = ?"
					, new String[]{String.valueOf(doc)});
			if( qtd <= 0 ){
				String msg = context.getString(R.string.ERRO_UPDATE_OBS, String.valueOf(qtd));
				throw new Exception( msg );
			}
			dbConnection.commitTransaction();
		} finally {
			dbConnection.endTransaction();
		}
	}
	
	/**
	 * Item-list filter modes read by getConsultaItens through tipoContultaItens.
	 */
	private static final int C_CONSULTA_ITENS_TODOS = 1;
	private static final int C_CONSULTA_ITENS_VERIFICADOS = 2;
	private static final int C_CONSULTA_ITENS_PENDENTES = 3;
	private static final int C_CONSULTA_ITENS_NAO_VERIFICADOS = 4;
	private static final int C_CONSULTA_ITENS_NAO_APLICAVEIS = 5;
	private static final int C_CONSULTA_ITENS_APONTADOS = 6;
	private static int tipoContultaItens = C_CONSULTA_ITENS_TODOS ;
		
	/**
	 * Handles the consultation context menu. Each item-list choice stores its filter mode before
	 * opening the list, so getConsultaItens sees the new mode. Detail, photo and signature choices
	 * only open their views. Unknown ids return false so the caller can handle them.
	 */
	public boolean onContextMenuItemSelected(ListaConsulta activity, int itemId) {
		switch (itemId) {
		case R.id.menu_consulta_checklist_detalhes:
			activity.apresentaConsultaDetalhes();
			return true;
		case R.id.menu_consulta_checklist_itens_todos: 			
			tipoContultaItens = C_CONSULTA_ITENS_TODOS;
			activity.apresentaConsultaItens();
			return true;
		case R.id.menu_consulta_checklist_itens_apontados: 			
			tipoContultaItens = C_CONSULTA_ITENS_APONTADOS;
			activity.apresentaConsultaItens();
			return true;
		case R.id.menu_consulta_checklist_itens_pendentes: 			
			tipoContultaItens = C_CONSULTA_ITENS_PENDENTES;
			activity.apresentaConsultaItens();
			return true;					
		case R.id.menu_consulta_checklist_fotos: 			
			activity.apresentaConsultaFoto();
			return true;
		case R.id.menu_consulta_checklist_assinatura:
			activity.apresentaConsultaAssinatura();
			return true;
		default:
		
		}
		return false;
	}
	
	/**
	 * No validation is done for either filter, matching the null filter fields above.
	 */
	@Override
	public void consisteFiltro1(Context activity, String valor) throws Exception{
		
	}
	
	@Override
	public void consisteFiltro2(Context activity, String valor) throws Exception{
		
	}
	
	/**
	 * Gives map markers for headers with GPS data, filtered by the date range chosen on the map.
	 * The FROTA label here uses the company when it is non-null and greater than 0 and otherwise
	 * the third party, which differs from the species-based rule in getConsulta. Markers are
	 * identified by DOCUMENTO and drawn red.
	 */
	@Override
	public List<FichaGPS> getConsultaGPS(Context context, 
			PersonalizacaoMapa personalizacaoMapa) throws Exception {
		/**
		* DADOS CONSULTA
		*/
		String[] camposDados = new String[]{
				"DOCUMENTO"
				,"DATAI"
				,"HORAI"					
				, " CASE WHEN (CODIEMPR IS NOT NULL AND CODIEMPR > 0)  "
				+ " THEN CODIESPE || '-' || CODIEMPR || '-' || NUMEEQUI "
				+ "  ELSE CODIESPE || '-' || CODITERC || '-' || NUMEEQUI"
				+ " END AS \"FROTA\""
				, FLD_GPS_LATITUDE  
				, FLD_GPS_LONGITUDE  
		};
							
		String[] cabecalho = new String[]{
				context.getString(R.string.DOC) 
				,context.getString(R.string.DATA) 
				,context.getString(R.string.FROTA) 
				,context.getString(R.string.PLANO) 
				,null
			};
		StringBuilder whereFields = new StringBuilder();
		// parametros utilizados como filtro
		List<String> lst = new ArrayList<String>();			
		// This overload writes the date condition into the local builder and list instead of the
		// inherited whereFilter, so it does not disturb a list query on the same instance.
		configuraFiltroData(
			context
			,whereFields
			,lst
			,DBChecklist.FLD_DATAI
			,personalizacaoMapa.getSelectedFiltroData()
			,personalizacaoMapa.getSelectedDataInic()
			,personalizacaoMapa.getSelectedDataFina());
			
		String data[] = new String[lst.size()];
		lst.toArray(data);
			
		
		// Column groups for the marker text: start date with time, and the fleet label.
		String[] dldata = new String[]{"DATAI","HORAI"};
		String[] dlfrota = new String[]{"FROTA"};
		
		return configuraFichasGPS(
				context.getString(R.string.FICHA_CHECKLIST)
				, camposDados  // CAMPOS 
				, tabela // TABELA
				, whereFields.toString()
				, data // whereArgs
				, DBChecklist.FLD_DOCUMENTO 
				,cabecalho
				,DBChecklist.FLD_DOCUMENTO
				,dldata
				,dlfrota
				,null
				,FichaGPS.C_MARKER_RED
		);
		
	}	
	
	/**************************************************************
	 * Area Parcelable
	 **************************************************************/
	private DBChecklist(Parcel in) {
		// Lets DBTab restore its own state from the Parcel.
		super(in);
	}
	
	/**
	 * createFromParcel reads nothing from the Parcel and returns a new object from the default
	 * constructor, so the copy always uses the checklist DDL connection.
	 */
	public static final Parcelable.Creator<?> CREATOR = new Parcelable.Creator<DBChecklist>() {
		public DBChecklist createFromParcel(Parcel in) {
			return new DBChecklist();
		}

		public DBChecklist[] newArray(int size) {
			return new DBChecklist[size];
		}
	};
	/**************************************************************
	 * Fim da area Parcelable
	 **************************************************************/


	@Override
	public DadosConsulta getCamposExibicaoBT(Context context) {
	    // The BT display fields are the same as the normal ones.
	    return getCamposExibicao(context);
	}
	
	@Override
	public ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta dadosConsulta) {
		// The BT details are the same as the normal detail lines.
		return getDetalhes(context,dadosConsulta);
	}

	@Override
	public ContentValues getContentValues(long codi, Hashtable<String, String> fields) {
		// Returns null; checklist headers are built by the three-argument getContentValues.
		return null;
	}	
}
