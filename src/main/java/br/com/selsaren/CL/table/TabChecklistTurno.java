/*
 * Mirrors a local table linking checklist codes (CODICHEC) to turno codes (CODITURN).
 * atualizaTabela replaces every row from a JSON array in one transaction, and consistencia checks
 * that one checklist/turno pair exists. pesquisa joins this table with TabTurno's table to list
 * the code and description of a checklist's turnos. getFacilitadorTurnoBaseHoraSistema loads each
 * linked turno through TabTurno and returns its code only when exactly one of them passes
 * validaHorario_Turno_X_Sistema(0,0).
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.ChecklistTurno;
import br.com.selsaren.CL.model.Turno;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabChecklistTurno extends Tabela {
    //Tabela CHECKLIST_TURNO
    private static String TBL_CHECKLIST_TURNO = "CHECKLIST_TURNO";
    private static String FLD_CODICHEC       = "CODICHEC";
    private static String FLD_CODITURN       = "CODITURN";
    
    /**
     * Neither column is a key, so repeated pairs are stored as received.
     */
    public static String SCRIPT_CHECKLIST_TURNO = "CREATE TABLE " + TBL_CHECKLIST_TURNO +" ( "
                                                + FLD_CODICHEC + " INTEGER(9), "
                                                + FLD_CODITURN + " INTEGER(5))";

    public static String SCRIPT_CHECKLIST_TURNO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_CHECKLIST_TURNO +" ON "+ TBL_CHECKLIST_TURNO + " (" 
            + FLD_CODICHEC   + " ASC, " 
            + FLD_CODITURN   + " ASC)";    
  
    public TabChecklistTurno() {
        // The column order matches the values built in atualizaTabela: checklist code first, turno
        // code second.
        super(new DBSqlDDL_CL(), TBL_CHECKLIST_TURNO, new String[]{FLD_CODICHEC,FLD_CODITURN});
    }

    //Remove do dispositivo e inclui registros recebidos
    @Override
    public void atualizaTabela(Context context, String jsonTabela) throws Exception {
        try{
            conexao.startTransaction();                 //Inicia transacao
            // Rows are deleted before the payload is checked, so the commit paths below leave an
            // empty table when the payload is null, empty or starts with '#'.
            sql.delete(tabela, null, null); //Remove registros atuais do dispositivo
            //Pula lista vazia
            if(jsonTabela != null && jsonTabela.length() != 0) {
                if(jsonTabela.charAt(0)!='#') {
                    //Converte lista JSON para objetos Java
                    Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    // Malformed JSON makes Gson throw into the catch, which skips the commit.
                    List<ChecklistTurno> tabRegistro = gson.fromJson(jsonTabela, new TypeToken<ArrayList<ChecklistTurno>>() {
                    }.getType());

                    //Insere registros recebidos na base local
                    //Percorre lista
                    if (tabRegistro != null && tabRegistro.size() > 0)
                        for( ChecklistTurno checklistTurno : tabRegistro) {
                            // Null entries are skipped, so a single null element does not stop the
                            // remaining inserts.
                            if(checklistTurno == null) continue;

                            String[] campos = {
                                    checklistTurno.getCodiCkl(),
                                    checklistTurno.getCodiTurno()
                            };

                            // An insert result of -1 throws G_E015, and the refill ends with only
                            // endTransaction in finally, without a commit.
                            if(sql.insert(tabela, this.getContent(campos)) == -1)
                                throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                        }

                    conexao.commitTransaction();
                } else
                    conexao.commitTransaction();

            } else
                conexao.commitTransaction();

        }catch (Exception e) {
            // Rewrapped as G_E027 with the table name; a cause without a message gets
            // "Desconhecido" appended with no separator.
            throw new Exception(  context.getString(R.string.G_E027)
                    + "( " + tabela + " )" 
                    + ((e.getMessage() != null) ? " - " + e.getMessage() : "Desconhecido" ) );

        }finally {
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] valores) throws Exception {
        boolean consistiu = false;

        // valores needs at least two entries, the checklist code then the turno code; null values
        // raise G_E004/G_C016.
        if (valores != null && valores[0] != null && valores[1] != null) {
            Cursor recordSet = null;
            String strWhere = null;
            
            try {
                strWhere = FLD_CODICHEC + " = ? AND " + FLD_CODITURN + " = ?";
                recordSet = sql.query(tabela, null, strWhere, valores, null, null, null);
                    
                // A found row gives true, and a missing one throws ERRO_CHECKLIST_TURNO with
                // @INFO@ such as "10 | 2", so false is never returned.
                if(recordSet.moveToFirst()){
                    consistiu = true;
                } else {
                    String info = valores[0] + " | " + valores[1];

                    throw new Exception(context.getString(R.string.ERRO_CHECKLIST_TURNO)
                            .replace("@INFO@",info)
                    );
                }              
            } finally {              
                if (recordSet!= null && !recordSet.isClosed())
                    recordSet.close();
            }
        } else {
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
        }

        return consistiu;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campoPesquisa, int formaPesquisa, int ordemResultado, ParametrosPesquisa hashParametros)  {
        //Validar parametros obrigatorios
        if(hashParametros == null || !hashParametros.get().containsKey(R.integer.PLANO_CHECKLIST))
            return null;

        // The early null return covers a missing PLANO_CHECKLIST; the join links each row to
        // TabTurno's table by turno code and selects that table's code and description.
        String tabelas = TBL_CHECKLIST_TURNO +" C, "+ TabTurno.TBL_TURNO +" T";
        String campos [] = new String[]{"T." + TabTurno.FLD_CODITURN, "T." + TabTurno.FLD_DESCRICAO};
        String ordem   = "";
        StringBuilder sCondicoes = new StringBuilder();

        //Informa condicao para recuperar turnos do checklist
        sCondicoes.append(" C.");
        sCondicoes.append(FLD_CODITURN);
        sCondicoes.append(" = T.");
        sCondicoes.append(TabTurno.FLD_CODITURN);

        //Informa parametros obrigatorios no array de SQL preparedstatment [0]
        int iParameters = 1;

        // The size of vargs must match the ? count: slot 0 always holds the plan code, and slot 1
        // holds the CAMPO text when it is present.
        if (hashParametros.get().containsKey(R.integer.CAMPO))
        iParameters++;

        String[] vargs = new String[iParameters];
        sCondicoes.append(" AND C.");
        sCondicoes.append(FLD_CODICHEC);
        sCondicoes.append(" = ? ");
        vargs[0] = hashParametros.get().get(R.integer.PLANO_CHECKLIST);

        if (hashParametros.get().containsKey(R.integer.CAMPO)) {
            // campoPesquisa 0 runs a LIKE on C.CODITURN, 2 or -1 an exact C.CODITURN match, and
            // any other value a LIKE on TabTurno's description column.
            if (campoPesquisa != 2 && campoPesquisa != -1) {
                //Campo
                if (campoPesquisa == 0) {
                    sCondicoes.append(" AND C." + FLD_CODITURN);
                } else {
                    sCondicoes.append(" AND T." + TabTurno.FLD_DESCRICAO);
                }

                // formaPesquisa 0 builds a prefix pattern and any other value a contains pattern;
                // e.g. CAMPO "3" becomes "3%" or "%3%".
                sCondicoes.append(" LIKE ? ");

                //Forma
                if (formaPesquisa == 0) {
                    vargs[1] = hashParametros.get().get(R.integer.CAMPO) + "%";
                } else {
                    vargs[1] = "%" + hashParametros.get().get(R.integer.CAMPO) + "%";
                }
            } else {
                //Pesquisa exata pelo codigo
                sCondicoes.append(" AND C.");
                sCondicoes.append(FLD_CODITURN);
                sCondicoes.append(" = ? ");
                vargs[1] = hashParametros.get().get(R.integer.CAMPO);
            }

        }
        // ordemResultado 0 orders by turno code and any other value by description.
        if(ordemResultado == 0)  {
            ordem = "C."+ FLD_CODITURN;
        } else {
            ordem = "T."+ TabTurno.FLD_DESCRICAO;
        }
        // true fills the distinct position, and configuraLista turns the cursor into the returned
        // list of maps.
        Cursor recordSet = sql.query(true, tabelas, campos, sCondicoes.toString(), vargs, null, null, ordem);

        return configuraLista(recordSet);
    }

    /**
     * Description lookup is delegated to TabTurno.
     */
    @Override
    //Pesquisa registro
    public String getDescricao(ParametrosPesquisa hashParametros) {
        return new TabTurno().getDescricao(hashParametros);
    }

    /**
     * Returns null for a null or blank code, when no linked turno passes the check, or when two or
     * more pass; only a single passing turno yields its code.
     */
    public String getFacilitadorTurnoBaseHoraSistema(String codiChec){
        String turno = null;
        Cursor cursor = null;

        if(codiChec != null && !codiChec.trim().isEmpty()){
            try{
                String where = FLD_CODICHEC + " = ?";
                String[] vargs = {
                        codiChec
                };

                // The query filters by checklist alone; each CODITURN found is resolved with
                // TabTurno.recuperaTurno, and codes that resolve to null are ignored.
                cursor = sql.query(tabela, null,  where, vargs, null, null, null);

                if(cursor != null){
                    TabTurno daoTurno = new TabTurno();

                    while (cursor.moveToNext()){
                        String codigoTurno = cursor.getString(cursor.getColumnIndex(FLD_CODITURN));
                        // Example: linked turnos 1, 2 and 3 with only 2 passing return "2"; if 1
                        // and 3 both pass, the loop returns null on reaching 3.
                        Turno t = daoTurno.recuperaTurno(codigoTurno);

                        /*
                            Verifica o turno que possui facilitador *
                         */
                        if(t != null && t.validaHorario_Turno_X_Sistema(0,0)){
                            // Verifica se existe mais de 1 turno válido.
                            // Se não puder definir o turno, deve definir manualmente
                            if(turno == null){
                                turno = t.getCodiTurn();
                            } else {
                                // This early return leaves the loop at the second passing turno,
                                // and the finally block still closes the cursor.
                                return null;
                            }
                        }
                    }
                }

            } finally {
                if(cursor != null && !cursor.isClosed()){
                    cursor.close();
                    cursor = null;
                }
            }
        }


        return turno;
    }
}
