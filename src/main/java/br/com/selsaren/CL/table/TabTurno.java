/*
 * Holds work shifts in the TURNO table: a code, start and end times, and a description.
 * atualizaTabela rebuilds the table in one transaction from a JSON array, and each time string
 * goes through configuraHora to an HH:MM form before insert. recuperaTurno reads one shift back
 * into a Turno. Checks, searches and description lookups reuse the inherited code/description
 * helpers with CODITURN as key.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.Turno;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;
import br.com.selsaren.util.Global;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabTurno extends Tabela{

    public static String TBL_TURNO = "TURNO";

    /**
     * Four columns, in the order the constructor lists them and atualizaTabela fills its value
     * array.
     */
    public static String FLD_CODITURN 	= "CODITURN",
            FLD_HRINICIAL = "HRINICIAL",
            FLD_HRFINAL = "HRFINAL",
            FLD_DESCRICAO = "DESCRICAO";

    public static String SCRIPT_TURNO = "CREATE TABLE " + TBL_TURNO + " ( " +
            " " + FLD_CODITURN + " INTEGER(5), " +
            "  " + FLD_HRINICIAL + " INTEGER(5), " +
            "  " + FLD_HRFINAL + " INTEGER(5), " +
            "  " + FLD_DESCRICAO + " VARCHAR2(40));";

    public static String SCRIPT_TURNO_INDEX = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_TURNO + " ON " + TBL_TURNO + " ( " + FLD_CODITURN + " ASC) ";

    public TabTurno() {
        super(new DBSqlDDL_CL(),
                TBL_TURNO,
                new String[]{ FLD_CODITURN,
                        FLD_HRINICIAL,
                        FLD_HRFINAL,
                        FLD_DESCRICAO });
    }

    @Override
    public void atualizaTabela(Context context, String dadosColetor) throws Exception {

        try {
            // Inicia uma transção...
            conexao.startTransaction();

            // ... limpa tabela para receber a nova pesquisa.
            sql.delete(tabela, null, null);

            // The delete above has already run, so a null, empty or '#'-prefixed payload commits
            // an empty table.
            if (dadosColetor != null && dadosColetor.length() != 0 && dadosColetor.charAt(0) != '#') {

                Gson gson = new GsonBuilder().setPrettyPrinting().create();

                List<Turno> listTurnos = gson.fromJson(dadosColetor, new TypeToken<ArrayList<Turno>>(){}.getType());

                // This if has no braces; its body is the whole for loop, and the commit below runs
                // whether or not the list had rows.
                if (listTurnos != null && listTurnos.size()>0)
                    for (Turno turno : listTurnos) {
                        if (turno != null) {

                            String arrayValores[] = new String[4];
                            arrayValores[0] = turno.getCodiTurn();
                            // Both times are reformatted; a null time from the JSON throws inside
                            // configuraHora, and the whole load fails through the catch.
                            arrayValores[1] = configuraHora(turno.getHoraInic());
                            arrayValores[2] = configuraHora(turno.getHoraFina());
                            arrayValores[3] = turno.getDescricao();

                            long ret = sql.insert(tabela, getContent(arrayValores));

                            // A -1 insert throws, is wrapped in G_E027 by the catch, and skips the
                            // commit.
                            if (ret == -1)
                                throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                        }
                    }

                conexao.commitTransaction();

            }
            // Comita a transação...
            else {
                conexao.commitTransaction();
            }

        } catch (Exception e) {
            throw new Exception(context.getString(R.string.G_E027)  + "( " + tabela + " )" + (e.getMessage() != null ? " - " + e.getMessage() : "Desconhecido"));

        } finally {
            // Fecha a transação.
            conexao.endTransaction();
        }
    }

    @Override
    public boolean consistencia(Context context, String[] parm) throws Exception {
        return (super.consistencia(context, new String[]{FLD_CODITURN}, parm, R.string.TURNO));
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int grupoBusca, int tipoBusca, int tipoOrdem, ParametrosPesquisa p) throws Exception {
        return pesquisaCodigoDescricao(FLD_CODITURN, FLD_DESCRICAO, grupoBusca, tipoBusca, tipoOrdem, p);
    }

    public Turno recuperaTurno(String codiTurn) {
        Turno turn = null;

        Cursor cur = null;
        try {
            // Only the first matching row is read; with no match, turn stays null and null is
            // returned.
            cur = sql.query(TBL_TURNO, null, FLD_CODITURN + " = ?", new String[]{codiTurn}, null, null, null);
            if (cur != null && cur.moveToNext()) {
                turn = new Turno();
                // Times come back as the stored formatted strings, such as "08:05", not the raw
                // JSON values.
                turn.setCodiTurn(cur.getString(cur.getColumnIndex(FLD_CODITURN)));
                turn.setHoraInic(cur.getString(cur.getColumnIndex(FLD_HRINICIAL)));
                turn.setHoraFina(cur.getString(cur.getColumnIndex(FLD_HRFINAL)));
                turn.setDescricao(cur.getString(cur.getColumnIndex(FLD_DESCRICAO)));
            }
        } finally {
            if (cur != null && !cur.isClosed()) cur.close();
        }
        return turn;
    }

    private String configuraHora(String hora){
        // Lengths 1 and 3 go through Global.formatString with "0" and 4 first. Length 2 puts a
        // zero before each digit, so "85" becomes "0805".
        if(hora.length()==1 || hora.length()==3)
            hora = Global.formatString(hora,"0", 4, 0);
        else if(hora.length()==2)
            hora="0"+hora.substring(0,1)+"0"+hora.substring(1);

        // Splits after the second character, so "1330" becomes "13:30" and "0805" becomes "08:05";
        // an empty string throws here.
        return hora.substring(0,2)+":"+hora.substring(2);
    }

    public String getDescricao(String codigo) {
        // verifica e recupera
        return super.getDescricao(TBL_TURNO, new String[]{FLD_CODITURN}, FLD_DESCRICAO, new String[]{ codigo });
    }

    @Override
    public String getDescricao(ParametrosPesquisa p) {
        // A null p throws; without a CAMPO value the result is an empty string.
        String codigo = p.getInfo(R.integer.CAMPO);

        String result = "";
        if(codigo!=null) result = getDescricao(codigo);

        return result;
    }
}
