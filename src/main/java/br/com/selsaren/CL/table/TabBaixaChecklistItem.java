/*
 * Stores checklist item rows in a local table and reads them back as DadosChecklistItem objects.
 * Each row carries a type code, a document number, a checklist, a group and an item. Rows are
 * written by the typed atualizaTabela or by importarListaDadosChecklistItem. Both mark each item
 * as done, build its values through getContentValues and insert one row per item, throwing on the
 * first failed insert. Importing also fills each item's description from the plan items of the
 * first item's checklist. The cleanup methods delete rows by type code, or for import rows by type
 * and a comma-separated list of document numbers. Reads filter by type and document, sort by
 * checklist, group and item sequence, and flag the first item of each group.
 */
package br.com.selsaren.CL.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.DadosChecklistItem;
import br.com.selsaren.CL.model.ItemPlanoChecklist;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabBaixaChecklistItem extends Tabela{
    //Tipo Informa se é o dados novos(baixa) 0 Consulta 1 Baixa ,2 Importacao da Consulta Anterior
    public static String FLD_TIPO 						    = "TIPO";
    public static String FLD_NUMEDOCU                      = "NUMEDOCU";
    public static String FLD_CODICHEC					    = "CODICHEC";
    public static String FLD_CL_GRUPO					    = "CL_GRUPO";
    public static String FLD_CL_GRUPO_SEQ					= "CL_GRUPO_SEQ";
    public static String FLD_CL_ITEM					    = "CL_ITEM";
    public static String FLD_CL_ITEM_SEQ					= "CL_ITEM_SEQ";
    public static String FLD_CL_ITEM_DESC					= "CL_ITEM_DESC";
    public static String FLD_REALIZADO						= "REALIZADO";
    public static String FLD_CODIRESP						= "CODIRESP";
    public static String FLD_OBS							= "OBS";

    // Campos dados anteriores obtidos na consulta
    public static String FLD_AVALIACAO						= "AVALIACAO";
    public static String FLD_MOTIVO_AVALIACAO 				= "MOTIVO_AVALIACAO";
    public static String FLD_CODIDIV2_OS 					= "CODIDIV2_OS";
    public static String FLD_NUMEOS 						= "NUMEOS";
    public static String FLD_ITEMOS 						= "ITEMOS";
    public static String FLD_CODIDIV2_AGEND			    = "CODIDIV2_AGEND";
    public static String FLD_NUMEOS_AGEND				    = "NUMEOS_AGEND";
    public static String FLD_ITEMAGENDA					= "ITEMAGENDA";
    //--------------------------------------------
    public static String TBL_BAIXA_CHECKLIST_ITEM		   	= "BAIXA_CHECKLIST_ITEM";
    //--------------------------------------------

    //----------------- TBL_BAIXA_CHECKLIST_ITEM Script ---------------------
    public static String SCRIPT_BAIXA_CHECKLIST_ITEM		=  "CREATE TABLE " + TBL_BAIXA_CHECKLIST_ITEM + " ( " +
                                                                    FLD_TIPO                 + " INTEGER(1),   " +
                                                                    FLD_NUMEDOCU	         + " INTEGER(9),   " +
                                                                    FLD_CODICHEC	         + " INTEGER(9),   " +
                                                                    FLD_CL_GRUPO	         + " INTEGER(5),   " +
                                                                    FLD_CL_GRUPO_SEQ         + " INTEGER(5),   " +
                                                                    FLD_CL_ITEM	             + " INTEGER(5),   " +
                                                                    FLD_CL_ITEM_SEQ          + " INTEGER(5),   " +
                                                                    FLD_CL_ITEM_DESC         + " VARCHAR2(500)," +
                                                                    FLD_REALIZADO	         + " INTEGER(1),   " +
                                                                    FLD_CODIRESP	         + " INTEGER(5),   " +
                                                                    FLD_OBS	                 + " VARCHAR2(250), " +
                                                                    FLD_AVALIACAO	         + " INTEGER(1),\t   " +
                                                                    FLD_MOTIVO_AVALIACAO	 + " VARCHAR2(500), " +
                                                                    FLD_CODIDIV2_OS		     + " VARCHAR2(5),   " +
                                                                    FLD_NUMEOS		         + " INTEGER(9),\t   " +
                                                                    FLD_ITEMOS		         + " INTEGER(4),\t   " +
                                                                    FLD_CODIDIV2_AGEND       + " VARCHAR2(5),   " +
                                                                    FLD_NUMEOS_AGEND	     + " INTEGER(9),    " +
                                                                    FLD_ITEMAGENDA	         + " INTEGER(3)     )";

    /**
     * The index starts with type and document number, which are the columns the delete methods and
     * the two public reads filter on.
     */
    public static String SCRIPT_BAIXA_CHECKLIST_ITEM_INDEX  =  "CREATE INDEX IF NOT EXISTS IDX_" + TBL_BAIXA_CHECKLIST_ITEM + " ON " + TBL_BAIXA_CHECKLIST_ITEM + " (" +
                                                                    FLD_TIPO        + " ASC," +
                                                                    FLD_NUMEDOCU    + " ASC," +
                                                                    FLD_CODICHEC    + " ASC," +
                                                                    FLD_CL_GRUPO	+ " ASC,"  +
                                                                    FLD_CL_ITEM	    + " ASC)";

    /**
     * Registers the table name and all 19 columns with the base class, in the same order as the
     * CREATE script.
     */
    public TabBaixaChecklistItem()
    {
        super(new DBSqlDDL_CL(),TBL_BAIXA_CHECKLIST_ITEM,
                new String[]{   FLD_TIPO,FLD_NUMEDOCU,
                                FLD_CODICHEC,FLD_CL_GRUPO,FLD_CL_GRUPO_SEQ,
                                FLD_CL_ITEM,FLD_CL_ITEM_SEQ,FLD_CL_ITEM_DESC,
                                FLD_REALIZADO,FLD_CODIRESP,FLD_OBS,
                                FLD_AVALIACAO,FLD_MOTIVO_AVALIACAO,
                                FLD_CODIDIV2_OS,FLD_NUMEOS,FLD_ITEMOS,
                                FLD_CODIDIV2_AGEND,FLD_NUMEOS_AGEND,FLD_ITEMAGENDA});

    }

    @Override
    public void atualizaTabela(Context context, String dados) throws Exception{
        // The string overload hands the data to the base class's generic code/description JSON
        // loader; checklist items go through the typed overload below instead.
        super.atualizaTabelaCodigoDescricaoJson(context,dados);
    }

    //-------- CHECKLIST ITEM ------------
    public void atualizaTabela(Context contexto, int tipo,List<DadosChecklistItem> dados) throws Exception
    {
        // Null or empty input leaves the table untouched.
        if(dados == null || dados.isEmpty()) {
            return;
        }

        long ok = -1;
        ContentValues valores;

        for(DadosChecklistItem item : dados) {
            // The caller's object is changed here, so the REALIZADO column always receives
            // REALIZADO_SIM, whatever status the item had.
            item.setStatus(DBChecklistItem.REALIZADO_SIM);
            valores = getContentValues(tipo,item);

            // No transaction is opened here, so rows inserted before a failed one remain unless
            // the caller wraps the call in a transaction.
            ok = sql.insert(tabela,valores);

            // Com erro na inclusão
            if (ok == -1) {

                // The message names the document and item of the row that failed, after the
                // generic insert error text.
                throw new Exception(contexto.getString(R.string.G_E017) +  " - [ " +item.getNumeDocu() + "-" + item.getClItem()+" ]");
            }
        }
    }

    @Override
    public void limpaTabela(Context contexto) throws Exception {
        try
        {
            // The delete runs inside its own transaction, and endTransaction below runs whether or
            // not the commit was reached.
            conexao.startTransaction();

            // Consulta and importação rows go in one statement; rows whose type is neither of
            // these two codes are kept.
            String[] where = { String.valueOf(TabBaixaChecklist.C_TIPO_CONSULTA),String.valueOf(TabBaixaChecklist.C_TIPO_IMPORTACAO) };

            sql.delete(tabela, FLD_TIPO + " IN (?,?) ", where);

            conexao.commitTransaction();
        }
        catch(Exception erro)
        {
            // The generic delete error and the table name come first, and the underlying error
            // message is appended after them.
            throw new Exception(contexto.getString(R.string.G_E016) + "( " + tabela + " ) - " + erro.getMessage());
        }
        finally
        {
            conexao.endTransaction();
        }
    }

    //Deleta os Registro da Tabela Referente a baixa do Tipo Consulta
    public void limpaTabelaForConsulta(){
        String[] where = { String.valueOf(TabBaixaChecklist.C_TIPO_CONSULTA) };

        // Only consulta rows are removed. Unlike limpaTabela, this opens no transaction and wraps
        // no error.
        sql.delete(tabela, FLD_TIPO + " = ? ", where);
    }

    //Deleta os Dados da Consulta Anterior que estão sendo importados
    public void limpaTabelaForConsultaAnterior(){
        // Only rows of the previous-consultation type are removed, again without a transaction of
        // its own.
        String[] where = { String.valueOf(TabBaixaChecklist.C_TIPO_CONSULTA_ANTERIOR) };

        sql.delete(tabela, FLD_TIPO + " = ? ", where);
    }

    //Deleta os Registros do Tipo Baixa dos documentos informados
    public void limpaTabelaForImportacao(String numeDocus){
        List<String> argumentos = new ArrayList<>();
        // The type code is added first so that it binds to the first placeholder of the where
        // clause built below.
        argumentos.add(String.valueOf(TabBaixaChecklist.C_TIPO_IMPORTACAO));

        StringBuilder marcadores = new StringBuilder();
        if (numeDocus != null) {
            // Each comma-separated entry is trimmed, one pair of surrounding single quotes is
            // stripped, and the result is trimmed again. For example, "'12', 34" gives the
            // arguments "12" and "34" and the markers "?,?".
            for (String doc : numeDocus.split(",")) {
                String valor = doc.trim();
                if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                    valor = valor.substring(1, valor.length() - 1).trim();
                }
                // Empty entries, such as the middle of "1,,2" or a bare "''", are skipped and get
                // no placeholder.
                if (valor.isEmpty()) {
                    continue;
                }
                if (marcadores.length() > 0) {
                    marcadores.append(",");
                }
                marcadores.append("?");
                argumentos.add(valor);
            }
        }

        // When numeDocus is null or yields no entries, the markers are empty and the clause text
        // ends in "IN ()".
        String where = FLD_TIPO + " = ? AND " + FLD_NUMEDOCU + " IN (" + marcadores + ")";

        sql.delete(tabela, where, argumentos.toArray(new String[0]));
    }

    /**
     * This table has no validation or search of its own: these three overrides return fixed
     * values, false, null and an empty string.
     */
    @Override
    public boolean consistencia(Context contexto, String[] campos) throws Exception {
        return false;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int idCampo1, int tipoBusca, int tipoOrdenacao, ParametrosPesquisa parametros) throws Exception {
        return null;
    }

    @Override
    public String getDescricao(ParametrosPesquisa parametros) {
        return "";
    }


    /**
     * Works like the typed atualizaTabela, but fills each item's description from the checklist
     * plan before inserting. It also uses no transaction of its own.
     */
    public void importarListaDadosChecklistItem(Context context,int tipo,List<DadosChecklistItem> dados) throws Exception{

        if(dados == null || dados.isEmpty()) {
            return;
        }

        ArrayList<ItemPlanoChecklist> listItemPlanoChecklist = null;
        ContentValues values;
        long ok = -1;

        for(DadosChecklistItem item : dados){
            // The plan list is loaded once, from the first item's checklist code, and reused for
            // every later item. If the lookup returns null, it is tried again on the next item.
            if(listItemPlanoChecklist == null){
                listItemPlanoChecklist = new TabItemPlanoChecklist().getListItensByPlano(item.getCodiChec());
            }

            // The description is cleared first, so an item with no match in the plan is stored
            // with an empty description rather than the caller's value.
            String descricao = "";
            item.setClItemDesc(descricao);
            if(listItemPlanoChecklist != null && !listItemPlanoChecklist.isEmpty()){
                // A probe object is built with checklist, group, group sequence, item and item
                // sequence. indexOf finds a match through ItemPlanoChecklist.equals, so which of
                // these fields count is decided by that method.
                ItemPlanoChecklist auxPlano = new ItemPlanoChecklist();
                auxPlano.setCodickl(item.getCodiChec());
                auxPlano.setCodiGrupo(item.getClGrupo());
                auxPlano.setSeqGrupo(item.getClGrupoSeq());
                auxPlano.setItemckl(item.getClItem());
                auxPlano.setSequencia(item.getClItemSeq());

                int ind = listItemPlanoChecklist.indexOf(auxPlano);

                if(ind >= 0){
                    auxPlano = listItemPlanoChecklist.get(ind);
                    descricao = auxPlano.getDescricao();
                    // A null or blank plan description is stored as an empty string.
                    if(descricao == null || descricao.trim().isEmpty()){
                        descricao = "";
                    }
                    item.setClItemDesc(descricao);
                }
            }

            item.setStatus(DBChecklistItem.REALIZADO_SIM);
            values = getContentValues(tipo,item);

            ok = sql.insert(tabela, values);

            // Com erro na inclusão
            if (ok == -1) {

                throw new Exception(context.getString(R.string.G_E017) +  " - [ " +item.getNumeDocu() + "-" + item.getClItem()+" ]");
            }
        }
    }

    /**
     * Every type gets the eleven base columns. The eight service-order and agenda columns are
     * added only for C_TIPO_CONSULTA_ANTERIOR; for other types they are left out of the insert.
     */
    private ContentValues getContentValues(int tipo,DadosChecklistItem item){
        ContentValues vlrs = new ContentValues();

        // Numeric values (type, document, status, order and agenda numbers) are passed as strings
        // through String.valueOf.
        configureContentValue(vlrs,FLD_TIPO, String.valueOf(tipo));
        configureContentValue(vlrs,FLD_NUMEDOCU,String.valueOf(item.getNumeDocu()));
        configureContentValue(vlrs,FLD_CODICHEC,item.getCodiChec());
        configureContentValue(vlrs,FLD_CL_GRUPO,item.getClGrupo());
        configureContentValue(vlrs,FLD_CL_GRUPO_SEQ,item.getClGrupoSeq());
        configureContentValue(vlrs,FLD_CL_ITEM,item.getClItem());
        configureContentValue(vlrs,FLD_CL_ITEM_SEQ,item.getClItemSeq());
        configureContentValue(vlrs,FLD_CL_ITEM_DESC,item.getClItemDesc());
        // The status written here is the REALIZADO_SIM set by both insert paths just before this
        // call.
        configureContentValue(vlrs,FLD_REALIZADO,String.valueOf(item.getStatus()));
        configureContentValue(vlrs,FLD_CODIRESP,item.getCodiResp());
        configureContentValue(vlrs,FLD_OBS,item.getObs());

        if(tipo == TabBaixaChecklist.C_TIPO_CONSULTA_ANTERIOR){
            configureContentValue(vlrs,FLD_AVALIACAO,item.getAvaliacao());
            configureContentValue(vlrs,FLD_MOTIVO_AVALIACAO,item.getMotivoAvaliacao());
            configureContentValue(vlrs,FLD_CODIDIV2_OS,item.getCodidiv2OS());
            configureContentValue(vlrs,FLD_NUMEOS,String.valueOf(item.getNumeos()));
            configureContentValue(vlrs,FLD_ITEMOS,String.valueOf(item.getItemos()));
            configureContentValue(vlrs,FLD_CODIDIV2_AGEND,item.getCodidiv2Agend());
            configureContentValue(vlrs,FLD_NUMEOS_AGEND,String.valueOf(item.getNumeosAgend()));
            configureContentValue(vlrs,FLD_ITEMAGENDA,String.valueOf(item.getItemAgenda()));
        }

        return vlrs;
    }

    public int getQtdItemByTipoAndDoc(int tipo, long numeDoc){
        // Full rows are loaded only to be counted.
        ArrayList<DadosChecklistItem> list = recuperaListDadosChecklistItem(FLD_TIPO + " = ? AND " + FLD_NUMEDOCU + " = ?", new String[]{String.valueOf(tipo),String.valueOf(numeDoc)});

        // The reader returns null both when nothing matches and when reading fails, so either case
        // counts as 0.
        if(list == null){
            return 0;
        }

        return list.size();
    }

    public ArrayList<DadosChecklistItem> recuperaListDadosChecklistItemByTipoAndDoc(int tipo, long numeDoc){
        return recuperaListDadosChecklistItem(FLD_TIPO + " = ? AND " + FLD_NUMEDOCU + " = ?", new String[]{String.valueOf(tipo),String.valueOf(numeDoc)});
    }


    /**
     * The result is null, not an empty list, when no row matches or any exception occurs, so
     * callers must check for null.
     */
    private ArrayList<DadosChecklistItem> recuperaListDadosChecklistItem(String where,String[] ids){
        ArrayList<DadosChecklistItem> listaResultados = new ArrayList<>();

        Cursor cursor = null;

        try
        {
            // Group flags below depend on this ordering: rows of one group must be adjacent for
            // only the first of them to be flagged.
            String order = FLD_CODICHEC + ", " + FLD_CL_GRUPO + ", " + FLD_CL_ITEM_SEQ;

            cursor = sql.query(tabela,null,where,ids,null,null,order);

            if(cursor == null || !cursor.moveToFirst())
            {
                return null;
            }
            int lastGrupo = -1;
            DadosChecklistItem item;

            do
            {
                // The literal arguments 0, null, 0 and -1 fill constructor slots that have no
                // column in this table.
                item = new DadosChecklistItem(0,
                                            cursor.getLong(cursor.getColumnIndex(FLD_NUMEDOCU)),
                                            null,
                                            cursor.getString(cursor.getColumnIndex(FLD_CODICHEC)),
                                            cursor.getString(cursor.getColumnIndex(FLD_CL_GRUPO)),
                                            cursor.getString(cursor.getColumnIndex(FLD_CL_GRUPO_SEQ)),
                                            cursor.getString(cursor.getColumnIndex(FLD_CL_ITEM)),
                                            cursor.getString(cursor.getColumnIndex(FLD_CL_ITEM_SEQ)),
                                            cursor.getString(cursor.getColumnIndex(FLD_CL_ITEM_DESC)),
                                            cursor.getInt(cursor.getColumnIndex(FLD_REALIZADO)),
                                            cursor.getString(cursor.getColumnIndex(FLD_CODIRESP)),
                                            cursor.getString(cursor.getColumnIndex(FLD_OBS)),
                                            0,
                                            -1,
                                            cursor.getString(cursor.getColumnIndex(FLD_AVALIACAO)),
                                            cursor.getString(cursor.getColumnIndex(FLD_MOTIVO_AVALIACAO)),
                                            cursor.getString(cursor.getColumnIndex(FLD_CODIDIV2_OS)),
                                            cursor.getLong(cursor.getColumnIndex(FLD_NUMEOS)),
                                            cursor.getLong(cursor.getColumnIndex(FLD_ITEMOS)),
                                            cursor.getString(cursor.getColumnIndex(FLD_CODIDIV2_AGEND)),
                                            cursor.getLong(cursor.getColumnIndex(FLD_NUMEOS_AGEND)),
                                            cursor.getLong(cursor.getColumnIndex(FLD_ITEMAGENDA))
                                            );

                // Trace for groups 1, 1, 2: lastGrupo starts at -1, so the flags come out true,
                // false, true. A null or non-numeric group makes parseInt throw, and the catch
                // then discards the whole read as null.
                item.setExibirGrupo(false);

                if(lastGrupo != Integer.parseInt(item.getClGrupo())){
                    lastGrupo = Integer.parseInt(item.getClGrupo());
                    item.setExibirGrupo(true);
                }

                listaResultados.add(item);

            } while (cursor.moveToNext());

        }
        catch(Exception erro)
        {
            return null;
        }
        finally
        {
            // The cursor is closed on every exit, including the early null return when there are
            // no rows.
            if (cursor != null && !cursor.isClosed())
            {
                cursor.close();
            }
        }

        return listaResultados;
    }



}
