/*
 * Stores completed checklist headers in a local SQLite table and splits them into slices by the
 * TIPO column: 0 for consulted rows, 1 for imported rows and 2 for rows from an earlier
 * consultation. Each header is linked to its item rows in TabBaixaChecklistItem through TIPO and
 * NUMEDOCU. Data comes in as a JSON array parsed by Gson in atualizaTabela, or as a ready list in
 * importarListaDadosChecklist. Both paths first clear the matching slice, then insert one header
 * per record and pass its items to the item table, all inside one transaction on the shared
 * connection. Reads rebuild DadosChecklist objects from cursors, and atualizaTabela writes the
 * TIPO last given to setTipoSincronismo.
 */
package br.com.selsaren.CL.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.DadosChecklist;
import br.com.selsaren.CL.model.DadosChecklistItem;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabBaixaChecklist extends Tabela{

    /**
     * Table name; it is reused in the DDL, in the index name and in the join built by
     * recuperaListDadosChecklistForChecklistAnterior.
     */
    private static String TBL_BAIXA_CHECKLIST = "BAIXA_CHECKLIST";

    /**
     * Column names are shared by the DDL, the constructor's column list, the insert values and
     * every cursor lookup, so a rename here changes all of them together.
     */
    private static String FLD_TIPO          = "TIPO";
    private static String FLD_DOCUDIV2      = "DOCUDIV2";
    private static String FLD_NUMEDOCU      = "NUMEDOCU";
    private static String FLD_DATAINIC      = "DATAINIC";
    private static String FLD_HORAINIC      = "HORAINIC";
    private static String FLD_DATAFINA      = "DATAFINA";
    private static String FLD_HORAFINA      = "HORAFINA";
    private static String FLD_CODIFUNC      = "CODIFUNC";
    private static String FLD_IDEQUI        = "IDEQUI";
    private static String FLD_CODIESPE      = "CODIESPE";
    private static String FLD_CODIEMPR      = "CODIEMPR";
    private static String FLD_CODITERC      = "CODITERC";
    private static String FLD_NUMEEQUI      = "NUMEEQUI";
    private static String FLD_CODICHEC      = "CODICHEC";
    private static String FLD_CLCODIEVEN    = "CLCODIEVEN";
    private static String FLD_CLCODIAREA    = "CLCODIAREA";
    private static String FLD_CLCODICLME    = "CLCODICLME";
    private static String FLD_CLCODIGRRE    = "CLCODIGRRE";
    private static String FLD_CLCODIUNID    = "CLCODIUNID";
    private static String FLD_CLPERIODO     = "CLPERIODO";
    private static String FLD_OBS           = "OBS";

    /**
     * SQLite accepts these Oracle-style types with lengths through type affinity but does not
     * enforce the lengths, so an OBS longer than 250 characters is still stored.
     */
    public static String SCRIPT_BAIXA_CHECKLIST = "CREATE TABLE " +  TBL_BAIXA_CHECKLIST + " (    " +
            FLD_TIPO          + " INTEGER(1),   " +
            FLD_DOCUDIV2      + " VARCHAR2(5),  " +
            FLD_NUMEDOCU      + " INTEGER(9),   " +
            FLD_DATAINIC      + " VARCHAR2(10), " +
            FLD_HORAINIC      + " VARCHAR2(10), " +
            FLD_DATAFINA      + " VARCHAR2(10), " +
            FLD_HORAFINA      + " VARCHAR2(10), " +
            FLD_CODIFUNC      + " VARCHAR2(10), " +
            FLD_IDEQUI        + " INTEGER(5),   " +
            FLD_CODIESPE      + " INTEGER(5),   " +
            FLD_CODIEMPR      + " VARCHAR2(5),  " +
            FLD_CODITERC      + " VARCHAR2(10), " +
            FLD_NUMEEQUI      + " VARCHAR2(10), " +
            FLD_CODICHEC      + " INTEGER(9),   " +
            FLD_CLCODIEVEN    + " INTEGER(5),   " +
            FLD_CLCODIAREA    + " INTEGER(5),   " +
            FLD_CLCODICLME    + " INTEGER(5),   " +
            FLD_CLCODIGRRE    + " INTEGER(5),   " +
            FLD_CLCODIUNID    + " INTEGER(5),   " +
            FLD_CLPERIODO     + " INTEGER(9),   " +
            FLD_OBS           + " VARCHAR2(250) )";

    /**
     * Indexes the TIPO and NUMEDOCU pair used by the per-document lookup and by the TIPO-filtered
     * deletes and queries.
     */
    public static String SCRIPT_BAIXA_CHECKLIST_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_BAIXA_CHECKLIST +
            " ON " + TBL_BAIXA_CHECKLIST +
            " ("+FLD_TIPO+" ASC,"+FLD_NUMEDOCU+" ASC)";

    /**
     * Values written to the TIPO column; each value marks one independent slice of the same table.
     */
    public static final int C_TIPO_CONSULTA          = 0;
    public static final int C_TIPO_IMPORTACAO        = 1;
    public static final int C_TIPO_CONSULTA_ANTERIOR = 2;

    /**
     * TIPO used by atualizaTabela; it stays 0 (C_TIPO_CONSULTA) unless setTipoSincronismo is
     * called first.
     */
    private int tipoSincronismo = 0;

    public void setTipoSincronismo(int tipoSincronismo) {
        this.tipoSincronismo = tipoSincronismo;
    }

    /**
     * The column list given to the base class follows the same order as the CREATE TABLE script.
     */
    public TabBaixaChecklist(){
        super(new DBSqlDDL_CL(),TBL_BAIXA_CHECKLIST,new String[]{FLD_TIPO, FLD_DOCUDIV2, FLD_NUMEDOCU, FLD_DATAINIC, FLD_HORAINIC, FLD_DATAFINA, FLD_HORAFINA, FLD_CODIFUNC, FLD_IDEQUI, FLD_CODIESPE, FLD_CODIEMPR, FLD_CODITERC, FLD_NUMEEQUI, FLD_CODICHEC, FLD_CLCODIEVEN, FLD_CLCODIAREA, FLD_CLCODICLME, FLD_CLCODIGRRE, FLD_CLCODIUNID, FLD_CLPERIODO, FLD_OBS});
    }

    /**
     * Replaces the synced data with a JSON array of DadosChecklist, writing every header and its
     * items under tipoSincronismo in one transaction, and wraps any failure in a message that
     * names the table.
     */
    @Override
    public void atualizaTabela(Context ctx, String jsonResult) throws Exception {
        try {
            conexao.startTransaction();
            //limpa baixas anteriores
            if (tipoSincronismo == TabBaixaChecklist.C_TIPO_CONSULTA_ANTERIOR){
                // Only TIPO 2 is cleared here, together with its items; for TIPO 0 and 1 this
                // method only appends rows.
                limpaTabelaForConsultaAnterior();
            }
            // A null or empty response, or one starting with '#', counts as having no data; it
            // still commits, so the clearing above for TIPO 2 is kept.
            if (jsonResult == null || jsonResult.length() == 0 || jsonResult.charAt(0) == '#') {
                conexao.commitTransaction();
                return;
            }
            // Pretty printing affects only Gson output and has no effect on the parsing done here.
            Gson json = new GsonBuilder().setPrettyPrinting().create();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // DadosChecklist objects and not plain maps.
            ArrayList<DadosChecklist> listTemp = json.fromJson(jsonResult, new TypeToken<ArrayList<DadosChecklist>>(){}.getType());
            TabBaixaChecklistItem itemChecklist = new TabBaixaChecklistItem();
            // A null or empty parsed list inserts nothing but still reaches the commit.
            if(listTemp != null && listTemp.size() > 0) {
                for(DadosChecklist dados : listTemp) {
                    ContentValues valores = getContentValues(tipoSincronismo, dados);
                    // A failed insert throws before commitTransaction, so no header or item from
                    // this batch is committed; the document number is added to the message.
                    if (sql.insert(tabela, valores) == -1) throw new Exception(ctx.getString(R.string.G_E017)+" - "+dados.getNumeDocu());
                    // Items are written with the same TIPO as their header so the later TIPO and
                    // NUMEDOCU joins can match them.
                    itemChecklist.atualizaTabela(ctx, tipoSincronismo, dados.getItens());
                }
            }
            conexao.commitTransaction();
        } catch (Exception e) {
            // Every failure is rethrown with the table name; when the cause has no message,
            // "Desconhecido" is appended directly with no separator.
            throw new Exception(ctx.getString(R.string.G_E027) + "( " + tabela + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));
        } finally {
            // Runs on every path, so the transaction is ended whether or not commitTransaction was
            // reached.
            conexao.endTransaction();
        }
    }

    /**
     * Deletes only header rows of TIPO 0 and 1; TIPO 2 rows stay until atualizaTabela runs with
     * tipoSincronismo set to 2.
     */
    @Override
    public void limpaTabela(Context ctx) throws Exception {
        try {
            conexao.startTransaction();
            sql.delete(tabela,FLD_TIPO + " IN (?,?) ", new String[]{String.valueOf(TabBaixaChecklist.C_TIPO_CONSULTA),String.valueOf(TabBaixaChecklist.C_TIPO_IMPORTACAO)});
            conexao.commitTransaction();
        } catch (Exception ex) {
            throw new Exception(ctx.getString(R.string.G_E016) +  "( " + tabela + " ) - " + ex.getMessage());
        } finally {
            conexao.endTransaction();
        }
    }

    /**
     * Método usado para resetar a tabela somente quando for fazer uma consulta
     */
    private void limpaTabelaForConsulta(){
        // Items are removed before headers. There is no transaction of its own here, so it depends
        // on the caller's transaction in importarListaDadosChecklist.
        TabBaixaChecklistItem item = new TabBaixaChecklistItem();
        item.limpaTabelaForConsulta();
        sql.delete(tabela, FLD_TIPO + " = ? ", new String[]{String.valueOf(TabBaixaChecklist.C_TIPO_CONSULTA)});
    }

    /**
     * Método usado para resetar a tabela somente quando for fazer uma consulta_anterior
     */
    private void limpaTabelaForConsultaAnterior(){
        // Same pattern as the consulta reset, but for TIPO 2; it is called only from inside
        // atualizaTabela's transaction.
        TabBaixaChecklistItem item = new TabBaixaChecklistItem();
        item.limpaTabelaForConsultaAnterior();
        sql.delete(tabela, FLD_TIPO + " = ? ", new String[]{String.valueOf(TabBaixaChecklist.C_TIPO_CONSULTA_ANTERIOR)});
    }

    /**
     * Método usado para resetar a tabela somente quando for fazer uma Importação
     */
    public void limpaTabelaForImportacao(DadosChecklist dadosChecklist){
        //buscar se tem baixas para este equipamento e checklist
        ArrayList<DadosChecklist> listTemp = getListDadosChecklistForComparacao(dadosChecklist);
        //se tiver ele deve apagar documento e itens
        if(listTemp != null && listTemp.size() > 0) {
            // Builds a comma-separated list of document numbers for the item delete; for documents
            // 15 and 12 it gives "15,12," before the trim below.
            StringBuilder sqlValues = new StringBuilder();
            for (DadosChecklist dados : listTemp) {
                sqlValues.append(dados.getNumeDocu());
                sqlValues.append(",");
            }
            // The list is known to be non-empty, so a trailing comma always exists and "15,12,"
            // becomes "15,12".
            sqlValues.deleteCharAt(sqlValues.lastIndexOf(","));

            //exclui itens do numDocu
            TabBaixaChecklistItem oItem = new TabBaixaChecklistItem();
            // Items are deleted by document number before their headers, while those numbers can
            // still be found.
            oItem.limpaTabelaForImportacao(sqlValues.toString());

            //exclui checklist
            String where = FLD_TIPO + " = ? AND " + FLD_IDEQUI + " = ? AND " + FLD_CODICHEC + " = ?";
            // Uses the same TIPO, IDEQUI and CODICHEC filter as
            // getListDadosChecklistForComparacao, so the headers removed are exactly those whose
            // items were just deleted.
            String[] values = new String[]{String.valueOf(TabBaixaChecklist.C_TIPO_IMPORTACAO), dadosChecklist.getIdEqui(), dadosChecklist.getCodiChec()};
            sql.delete(tabela, where, values);
        }
    }

    /**
     * Always reports false and performs no checks on the values.
     */
    @Override
    public boolean consistencia(Context ctx, String[] values) throws Exception {
        return false;
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametrosPesquisa) {
        // No description is produced for this table; callers get an empty string.
        return "";
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem, ParametrosPesquisa parametrosPesquisa) throws Exception {
        // Searching is not provided by this table; callers receive null and not a list.
        return null;
    }

    /**
     * Writes an in-memory list of records and their items under the given TIPO in one transaction.
     * Unlike atualizaTabela, exceptions are not wrapped and reach the caller unchanged.
     */
    public void importarListaDadosChecklist(Context ctx, int tipo, List<DadosChecklist> listDados) throws Exception {
        try {
            // Clearing and inserting share this transaction, so a failed insert also leaves the
            // clearing uncommitted.
            conexao.startTransaction();

            TabBaixaChecklistItem item = new TabBaixaChecklistItem();
            // TIPO 0 wipes every consulted header and item. Any other TIPO clears only the
            // imported rows that match the first record's IDEQUI and CODICHEC, and nothing is
            // cleared when the list is empty.
            if(tipo == TabBaixaChecklist.C_TIPO_CONSULTA){
                //excluindo baixas de consulta
                limpaTabelaForConsulta();
            } else if(listDados != null && listDados.size() > 0){
                //excluindo baixas para importação
                limpaTabelaForImportacao(listDados.get(0));
            }

            // Each header is inserted before its items are handed to the item table; an insert
            // result of -1 stops the whole import.
            if(listDados != null && listDados.size() > 0) {
                for(DadosChecklist dados : listDados) {
                    ContentValues valores = getContentValues(tipo, dados);
                    if (sql.insert(tabela, valores) == -1) throw new Exception(ctx.getString(R.string.G_E017)+" - "+dados.getNumeDocu());
                    item.importarListaDadosChecklistItem(ctx, tipo, dados.getItens());
                }
            }
            conexao.commitTransaction();
        } finally {
            conexao.endTransaction();
        }
    }

    /**
     * Método usado para criar a lista de contents values para a tabela do aplicativo
     */
    private ContentValues getContentValues(int tipo, DadosChecklist dados){
        // Maps one record to insert values; every value goes through configureContentValue as a
        // String, and SQLite affinity decides how it is stored.
        ContentValues valores = new ContentValues();
        // TIPO comes from the parameter and not from the record, so the same data can be stored in
        // any slice.
        configureContentValue(valores, FLD_TIPO, String.valueOf(tipo));
        configureContentValue(valores, FLD_DOCUDIV2, dados.getDocuDiv2());
        // The document number is converted to text here; the INTEGER affinity of the column stores
        // it back as a number.
        configureContentValue(valores, FLD_NUMEDOCU, String.valueOf(dados.getNumeDocu()));
        configureContentValue(valores, FLD_DATAINIC, dados.getDataInic());
        configureContentValue(valores, FLD_HORAINIC, dados.getHoraInic());
        configureContentValue(valores, FLD_DATAFINA, dados.getDataFina());
        configureContentValue(valores, FLD_HORAFINA, dados.getHoraFina());
        configureContentValue(valores, FLD_CODIFUNC, dados.getCodiFunc());
        configureContentValue(valores, FLD_IDEQUI, dados.getIdEqui());
        configureContentValue(valores, FLD_CODIESPE, dados.getCodiEspe());
        configureContentValue(valores, FLD_CODIEMPR, dados.getCodiEmpr());
        configureContentValue(valores, FLD_CODITERC, dados.getCodiTerc());
        configureContentValue(valores, FLD_NUMEEQUI, dados.getNumeEqui());
        configureContentValue(valores, FLD_CODICHEC, dados.getCodiChec());
        configureContentValue(valores, FLD_CLCODIEVEN, dados.getClCodiEven());
        configureContentValue(valores, FLD_CLCODIAREA, dados.getClCodiArea());
        configureContentValue(valores, FLD_CLCODICLME, dados.getClCodiClme());
        configureContentValue(valores, FLD_CLCODIGRRE, dados.getClCodiGrre());
        configureContentValue(valores, FLD_CLCODIUNID, dados.getClCodiUnid());
        configureContentValue(valores, FLD_CLPERIODO, dados.getClPeriodo());
        configureContentValue(valores, FLD_OBS, dados.getObs());
        return valores;
    }

    /**
     * Returns the newest match, because the query orders by NUMEDOCU descending. It returns null
     * both when nothing matches and when the query fails.
     */
    public DadosChecklist getDadosChecklistByTipoAndDoc(int tipo, long id){
        ArrayList<DadosChecklist> listTemp = recuperaListDadosChecklist(tipo, FLD_TIPO + " = ? AND " + FLD_NUMEDOCU + " = ?", new String[]{String.valueOf(tipo), String.valueOf(id)});
        if(listTemp == null || listTemp.isEmpty()){
            return null;
        } else {
            return listTemp.get(0);
        }
    }

    /**
     * Returns the first row of a DISTINCT join that has no ORDER BY, so when several documents
     * match, SQLite decides which one comes first.
     */
    public DadosChecklist getDadosChecklistForChecklistAnterior(String idEqui, String codiChec){
        ArrayList<DadosChecklist> listTemp = recuperaListDadosChecklistForChecklistAnterior(idEqui, codiChec);
        if(listTemp == null || listTemp.isEmpty()){
            return null;
        } else {
            return listTemp.get(0);
        }
    }

    /**
     * Lists all consulted headers, newest document first; the result is null, not empty, when
     * there are none.
     */
    public ArrayList<DadosChecklist> getListDadosChecklistConsulta(){
        return recuperaListDadosChecklist(TabBaixaChecklist.C_TIPO_CONSULTA, FLD_TIPO + " = ?", new String[]{String.valueOf(TabBaixaChecklist.C_TIPO_CONSULTA)});
    }

    /**
     * Finds the imported headers for the record's equipment and checklist;
     * limpaTabelaForImportacao uses it to decide what to delete.
     */
    public ArrayList<DadosChecklist> getListDadosChecklistForComparacao(DadosChecklist dados){
        return recuperaListDadosChecklist(TabBaixaChecklist.C_TIPO_IMPORTACAO, FLD_TIPO + " = ? AND " + FLD_IDEQUI + " = ? AND " + FLD_CODICHEC + " = ? ", new String[]{String.valueOf(TabBaixaChecklist.C_TIPO_IMPORTACAO), dados.getIdEqui(), dados.getCodiChec()});
    }

    /**
     * Reads the headers that match the selection, newest first, and fills in each one's item
     * count. It returns null when there are no rows or when any exception occurs, and never
     * returns an empty list.
     */
    private ArrayList<DadosChecklist> recuperaListDadosChecklist(int tipo,String selection, String[] values){
        ArrayList<DadosChecklist> listTemp = new ArrayList<DadosChecklist>();
        Cursor cursor = null;
        try {
            // A null column list selects every column; the getColumnIndex calls below need the
            // names to be present in the result.
            cursor = sql.query(tabela, null, selection, values, null, null, FLD_NUMEDOCU + " DESC");
            if(cursor == null || !cursor.moveToFirst()) return null;
            TabBaixaChecklistItem itemChecklist = new TabBaixaChecklistItem();
            do {
                long id = cursor.getLong(cursor.getColumnIndex(FLD_NUMEDOCU));
                // The tipo argument is used only for this item count, so it should match the TIPO
                // in the selection for the count to fit the header.
                int qtd = itemChecklist.getQtdItemByTipoAndDoc(tipo, id);
                // The arguments are positional and must follow the DadosChecklist constructor
                // order, which places CLCODIGRRE after CLPERIODO, unlike the column order. Fields
                // not stored in this table get null or -1, and every row is marked
                // CHECKLIST_ENCERRADO.
                DadosChecklist dados = new DadosChecklist(
                        id,
                        null,
                        null,
                        cursor.getString(cursor.getColumnIndex(FLD_DATAINIC)),
                        cursor.getString(cursor.getColumnIndex(FLD_HORAINIC)),
                        cursor.getString(cursor.getColumnIndex(FLD_DATAFINA)),
                        cursor.getString(cursor.getColumnIndex(FLD_HORAFINA)),
                        -1,
                        cursor.getString(cursor.getColumnIndex(FLD_CODIFUNC)),
                        cursor.getString(cursor.getColumnIndex(FLD_DOCUDIV2)),
                        cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODIESPE)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODITERC)),
                        cursor.getString(cursor.getColumnIndex(FLD_NUMEEQUI)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODICHEC)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODIEVEN)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODIAREA)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODICLME)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODIUNID)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLPERIODO)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODIGRRE)),
                        null,
                        null,
                        null,
                        cursor.getString(cursor.getColumnIndex(FLD_OBS)),
                        null,
                        qtd,
                        DBChecklist.CHECKLIST_ENCERRADO
                );
                listTemp.add(dados);
            } while (cursor.moveToNext());
        } catch (Exception ex) {
            return null;
        } finally {
            // The cursor is closed on every exit, including the early return of null and the
            // exception path.
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return listTemp;
    }

    /**
     * Loads TIPO 2 headers for one equipment whose items include the given checklist code, and
     * attaches each header's full item list.
     */
    private ArrayList<DadosChecklist> recuperaListDadosChecklistForChecklistAnterior(String idEqui, String codiChec){
        ArrayList<DadosChecklist> listTemp = new ArrayList<DadosChecklist>();

        // Only header columns are selected, so the cursor lookups below by header field name
        // resolve without clashing with item columns.
        String[] columns = new String[]{"bc.*"};
        // The comma between the two tables forms an inner join, and the selection supplies its
        // conditions.
        String table = TBL_BAIXA_CHECKLIST + " bc, "+ TabBaixaChecklistItem.TBL_BAIXA_CHECKLIST_ITEM+" bci ";

        // The join matches on TIPO and NUMEDOCU. Equipment is filtered on the header, while the
        // checklist code is filtered on the items.
        String selection = " bc." + FLD_TIPO + " = bci." + TabBaixaChecklistItem.FLD_TIPO + " AND bc." + FLD_NUMEDOCU + " = bci." + TabBaixaChecklistItem.FLD_NUMEDOCU +
                " AND bc." + FLD_TIPO + " = ? " +
                " AND bc." + FLD_IDEQUI + " = ? " +
                " AND bci." + TabBaixaChecklistItem.FLD_CODICHEC + " = ? ";
        // String.valueOf on a null String gives the text "null", so a null idEqui or codiChec
        // matches no row and does not bind a SQL NULL.
        String[] selectionArgs = new String[]{String.valueOf(TabBaixaChecklist.C_TIPO_CONSULTA_ANTERIOR), String.valueOf(idEqui), String.valueOf(codiChec)};

        Cursor cursor = null;
        try {
            // DISTINCT is needed because each header joins to many items; a document with three
            // matching items would otherwise appear three times.
            cursor = sql.query(true, table, columns, selection, selectionArgs, null, null, null);
            if(cursor == null || !cursor.moveToFirst()) return null;
            TabBaixaChecklistItem itemChecklist = new TabBaixaChecklistItem();
            do {
                long id = cursor.getLong(cursor.getColumnIndex(FLD_NUMEDOCU));
                // The whole item list is loaded; its size becomes the item count, so the count and
                // the attached items always agree.
                ArrayList<DadosChecklistItem> listItens = itemChecklist.recuperaListDadosChecklistItemByTipoAndDoc(TabBaixaChecklist.C_TIPO_CONSULTA_ANTERIOR, id);
                int qtd = listItens.size();
                DadosChecklist dados = new DadosChecklist(
                        id,
                        null,
                        null,
                        cursor.getString(cursor.getColumnIndex(FLD_DATAINIC)),
                        cursor.getString(cursor.getColumnIndex(FLD_HORAINIC)),
                        cursor.getString(cursor.getColumnIndex(FLD_DATAFINA)),
                        cursor.getString(cursor.getColumnIndex(FLD_HORAFINA)),
                        -1,
                        cursor.getString(cursor.getColumnIndex(FLD_CODIFUNC)),
                        cursor.getString(cursor.getColumnIndex(FLD_DOCUDIV2)),
                        cursor.getString(cursor.getColumnIndex(FLD_IDEQUI)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODIESPE)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODIEMPR)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODITERC)),
                        cursor.getString(cursor.getColumnIndex(FLD_NUMEEQUI)),
                        cursor.getString(cursor.getColumnIndex(FLD_CODICHEC)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODIEVEN)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODIAREA)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODICLME)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODIUNID)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLPERIODO)),
                        cursor.getString(cursor.getColumnIndex(FLD_CLCODIGRRE)),
                        null,
                        null,
                        null,
                        cursor.getString(cursor.getColumnIndex(FLD_OBS)),
                        null,
                        qtd,
                        DBChecklist.CHECKLIST_ENCERRADO
                );
                // Attaches the loaded items, so callers get each header with all of its TIPO 2
                // items and not only the count.
                dados.setItens(listItens);
                listTemp.add(dados);
            } while (cursor.moveToNext());
        } catch (Exception ex) {
            // Any failure while reading gives null, the same result as finding no rows.
            return null;
        } finally {
            if(cursor != null && !cursor.isClosed()) cursor.close();
        }
        return listTemp;
    }

}
