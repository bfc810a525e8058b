/*
 * Mirrors a two-column local table that links checklist codes (CODICHEC) to CODICLOP codes, and
 * supports a full refill, an existence check and a listing over it. atualizaTabela empties the
 * table and reloads it from a JSON array inside one transaction, so the commit happens only once
 * every insert has succeeded. Both consistencia methods end in one SQL lookup: the object overload
 * only pulls the two codes out of its arguments and passes them on. getListChecklistClasseOpera
 * reads rows back as model objects, either every row or those of one checklist.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.ChecklistClasseOpera;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.CL.model.PlanoChecklist;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabChecklistCLOP extends Tabela {
    //Tabela CHECKLIST_CLOP
    private static String TBL_CHECKLIST_CLOP = "CHECKLIST_CLOP";
    private static String FLD_CODICHEC       = "CODICHEC";
    private static String FLD_CODICLOP       = "CODICLOP";
    
    /**
     * Neither column is a primary or unique key, so the table stores duplicate pairs exactly as
     * they arrive.
     */
    public static String SCRIPT_CHECKLIST_CLOP = "CREATE TABLE " + TBL_CHECKLIST_CLOP +" ( "
                                                + FLD_CODICHEC + " INTEGER(9), "
                                                + FLD_CODICLOP + " INTEGER(6))";

    /**
     * Composite index over CODICHEC then CODICLOP, the columns that consistencia and
     * getListChecklistClasseOpera filter on.
     */
    public static String SCRIPT_CHECKLIST_CLOP_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_CHECKLIST_CLOP +" ON "+ TBL_CHECKLIST_CLOP + " (" 
            + FLD_CODICHEC   + " ASC, " 
            + FLD_CODICLOP   + " ASC)";    

    public TabChecklistCLOP() {
        // The column order here matches the order of values built in atualizaTabela: checklist
        // code first, CODICLOP code second.
        super(new DBSqlDDL_CL(), TBL_CHECKLIST_CLOP, new String[]{FLD_CODICHEC, FLD_CODICLOP});
    }

    //Remove do dispositivo e inclui registros recebidos
    @Override
    public void atualizaTabela(Context context, String jsonTabela) throws Exception {
        try {
            // The delete and the inserts share one transaction; endTransaction in finally runs on
            // every path, including when an exception skips the commit.
            conexao.startTransaction();

            //Remove registros atuais do dispositivo
            sql.delete(tabela, null, null);
            //Pula lista vazia
            if (jsonTabela == null || jsonTabela.isEmpty() || jsonTabela.charAt(0) == '#') {
                conexao.commitTransaction();
                //Converte lista JSON para objetos Java
            } else {
                // Gson turns the JSON array into ChecklistClasseOpera objects; malformed JSON
                // throws into the catch below, so nothing is committed.
                List<ChecklistClasseOpera> tabRegistro = new GsonBuilder().setPrettyPrinting().create()
                        .fromJson(jsonTabela, new TypeToken<ArrayList<ChecklistClasseOpera>>() {}.getType());

                if (tabRegistro != null && tabRegistro.size() > 0) {
                    //Insere registros recebidos na base local
                    for (ChecklistClasseOpera checklistClasseOpera : tabRegistro) {
                        // Null array entries, such as a JSON null element, are skipped instead of
                        // being inserted.
                        if (checklistClasseOpera != null) {
                            String[] campos = {
                                    checklistClasseOpera.getCodiCkl(),
                                    checklistClasseOpera.getCodiClop(),
                            };

                            // An insert result of -1 aborts the whole refill with G_E015 naming
                            // the table.
                            if(sql.insert(tabela, this.getContent(campos)) == -1)
                                throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                        }
                    }
                }

                conexao.commitTransaction();
            }
        } catch (Exception e) {
            // Every failure is rethrown as one G_E027 message with the table name; a cause without
            // a message gets "Desconhecido" appended with no separator.
            throw new Exception(  context.getString(R.string.G_E027)
                    + "( " + tabela + " )" 
                    + ((e.getMessage() != null) ? " - " + e.getMessage() : "Desconhecido" ) );

        } finally {
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] valores) throws Exception {
        boolean consistiu = false;

        // valores needs at least two entries, [0] the checklist code and [1] the CODICLOP code; a
        // null array or a null code raises the G_E004/G_C016 message instead.
        if (valores != null && valores[0] != null && valores[1] != null) {
            Cursor recordSet = null;
            String strWhere = null;
            
            try {
                strWhere = FLD_CODICHEC + " = ? AND " + FLD_CODICLOP + " = ?";
                recordSet = sql.query( tabela, null, strWhere, valores, null, null, null);                                     
                
                // false is never returned: a match gives true, and no match throws
                // ERRO_CHECKLIST_CLOP with @INFO@ replaced, e.g. "15 | 3" for codes 15 and 3.
                if (recordSet != null && recordSet.moveToFirst()) {
                    consistiu = true;
                } else {
                    String info = valores[0] + " | " + valores[1];

                    throw new Exception(context.getString(R.string.ERRO_CHECKLIST_CLOP)
                        .replace("@INFO@", info));
                }              
            } finally {              
                // The cursor is closed in finally, so it is released on the throwing path too.
                if (recordSet != null && !recordSet.isClosed()) {
                    recordSet.close();
                }
            }

        } else {
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
        }

        return consistiu;
    }

    /**
     * A null plan or fleet throws here, while a null code inside either object is rejected by the
     * array overload.
     */
    public boolean consistencia(Context context, PlanoChecklist checklist, Frota frota) throws Exception {
        if(checklist == null || frota == null) {
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
        }

        return consistencia(context,new String[]{ checklist.getCodickl(),frota.getCodiclop() });
    }

    /**
     * Returns a new list that is empty when nothing matches; a null codichec drops the filter and
     * returns every row.
     */
    public ArrayList<ChecklistClasseOpera> getListChecklistClasseOpera(String codichec){
        ArrayList<ChecklistClasseOpera> checks = new ArrayList<>();
        Cursor cursor = null;

        try{
            String where = null;
            String[] vargs = null;

            if(codichec != null){
                where = FLD_CODICHEC +
                        " = ? ";

                vargs = new String[]{
                        codichec
                };
            }

            cursor = sql.query(tabela, null, where, vargs, null, null, null);

            if(cursor != null){
                while (cursor.moveToNext()){
                    // Both columns are read as strings, although the DDL declares them as
                    // integers.
                    ChecklistClasseOpera check = new ChecklistClasseOpera(
                            cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODICHEC)),
                            cursor.getString(cursor.getColumnIndexOrThrow(FLD_CODICLOP))
                    );

                    checks.add(check);
                }
            }
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }

        return checks;
    }

    //Pesquisa registro
    @Override
    public String getDescricao(ParametrosPesquisa hashParametros) {
        //TODO não implementado
        return null;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campoPesquisa, int formaPesquisa, int ordemResultado, ParametrosPesquisa hashParametros) {
        //TODO não implementado
        return null;
    }
}
