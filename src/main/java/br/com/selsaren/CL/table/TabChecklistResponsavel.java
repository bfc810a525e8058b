/*
 * Mirrors a local table linking checklist codes (CODICHEC) to CODIRESP codes, refilled from JSON
 * and queried both for validation and for search lists. atualizaTabela replaces every row inside
 * one transaction, and consistencia confirms that one checklist/CODIRESP pair exists, throwing
 * when it does not. pesquisa first resolves the fleet record from the equipment parameters, then
 * joins this table with TBL_RESPONSAVEL, and also with TBL_RESPONSAVEL_SETOR when the sector
 * configuration flag is on, returning code and description rows through configuraLista.
 * getDescricao hands description lookups to TabResponsavel.
 */
package br.com.selsaren.CL.table;

import android.content.Context;
import android.database.Cursor;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.ChecklistResponsavel;
import br.com.selsaren.CL.model.Frota;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabChecklistResponsavel extends Tabela {
    public static final  String TBL_CL_RESPONSAVEL             = "TBL_CL_RESPONSAVEL";
    public static final  String FLD_CODIRESP                   = "CODIRESP";
    public static final  String FLD_CODICHEC                   = "CODICHEC";
    /**
     * No key or unique constraint, so duplicate pairs are stored exactly as received.
     */
    public static String SCRIPT_CL_RESPONSAVEL                 = "CREATE TABLE " + TBL_CL_RESPONSAVEL + " ("
                                                                    + "    " + FLD_CODICHEC        + " INTEGER(9)"
                                                                    + ", " + FLD_CODIRESP         + " VARCHAR2(10)" 
                                                                    + ")";

    public static String SCRIPT_CL_RESPONSAVEL_INDEX           = "CREATE INDEX IF NOT EXISTS IDX_" + TBL_CL_RESPONSAVEL + " ON " + TBL_CL_RESPONSAVEL + " ("  
                                                                + FLD_CODICHEC +" ASC, "
                                                                + FLD_CODIRESP  +" ASC)";
    
    public TabChecklistResponsavel() {
        // The column order matches the values built in atualizaTabela: checklist code first,
        // CODIRESP second.
        super(new DBSqlDDL_CL(), TBL_CL_RESPONSAVEL, new String[]{FLD_CODICHEC, FLD_CODIRESP});
    }

    @Override
    public void atualizaTabela(Context context, String jsonTabela) throws Exception {
        try {
            conexao.startTransaction();

            // Rows are deleted before the payload is checked, so a null, empty or '#'-prefixed
            // payload commits an empty table.
            sql.delete(tabela, null, null);

            if(jsonTabela == null || jsonTabela.isEmpty() || jsonTabela.charAt(0) == '#') {
                conexao.commitTransaction();
            } else {
                List<ChecklistResponsavel> tabRegistro = new GsonBuilder().setPrettyPrinting().create()
                        .fromJson(jsonTabela, new TypeToken<ArrayList<ChecklistResponsavel>>() {}.getType());

                // This if governs only the for loop, so the commit below runs whether or not the
                // list had entries; it is reached only when no insert failed.
                if(tabRegistro != null && !tabRegistro.isEmpty())
                    for(ChecklistResponsavel ckl: tabRegistro) {
                        if(ckl != null) {
                            ArrayList<String> campos = new ArrayList<>();
                            campos.add(ckl.getCodiCkl());
                            campos.add(ckl.getCodiResp());

                            // An insert result of -1 aborts the refill; the exception skips the
                            // commit, and endTransaction in finally runs without it.
                            if(sql.insert(tabela, this.getContent(campos)) == -1) {
                                throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
                            }
                        }
                    }
                    conexao.commitTransaction();
            }
        } catch (Exception e) {
            // All failures are rewrapped as G_E027 plus the table name; a cause without a message
            // gets "Desconhecido" appended with no separator.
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
        
        // valores must hold at least two entries, the checklist code then the CODIRESP code; null
        // values raise the G_E004/G_C016 message.
        if(valores != null && valores[0] != null && valores[1] != null) {
            Cursor cursor = null;

            try {
                cursor = sql.query(tabela, null, FLD_CODICHEC + " = ? AND " + FLD_CODIRESP + " = ?", valores, null,null,null);

                // When no row matches, ERRO_CHECKLIST_RESP is thrown with @INFO@ set to "checklist
                // | CODIRESP", so the method returns true or throws, never false.
                if(!cursor.moveToFirst()) {
                    String info = valores[0] + " | " + valores[1];

                    throw new Exception(context.getString(R.string.ERRO_CHECKLIST_RESP)
                            .replace("@INFO@",info)
                    );
                }

                consistiu = true;
            } finally {
                if (cursor!= null && !cursor.isClosed())
                    cursor.close();
            }

        } else {
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
        }

        return consistiu;
    }

    @Override
    public List<HashMap<String, String>> pesquisa(int campoPesquisa, int formaPesquisa, int ordemResultado, ParametrosPesquisa hashParametros) throws Exception  {
        //Validar parametros obrigatorios
        if (hashParametros == null || !hashParametros.get().containsKey(R.integer.PLANO_CHECKLIST) || !hashParametros.get().containsKey(R.integer.EQUIPAMENTO)) {
            // Without both a PLANO_CHECKLIST and an EQUIPAMENTO entry, the search returns null
            // rather than an empty list.
            return null;
        }

        // The fleet record comes from the ESPECIE, EMPRESA, TERCEIRO and EQUIPAMENTO entries; its
        // getCodidiv3 value is the code bound to S.CODISETO in sector mode.
        Frota frota = new TabEquipamento().getFrota(
                hashParametros.get().get(R.integer.ESPECIE),
                hashParametros.get().get(R.integer.EMPRESA),
                hashParametros.get().get(R.integer.TERCEIRO),
                hashParametros.get().get(R.integer.EQUIPAMENTO)
        );

        // A missing fleet or a null codidiv3 returns null even when the sector flag is off and the
        // value would go unused.
        if(frota == null || frota.getCodidiv3() == null)
            return null;

        String tabelas = "";
        String campos[] = new String[]{"R.CODIGO", "R.DESCRICAO"};
        String ordem = "C.CODIRESP";
        StringBuilder sCondicoes = new StringBuilder();
        String[] vargs =  null;
        int iParameters = 0;
        int index       = 1;

        // Sector mode adds the TBL_RESPONSAVEL_SETOR join and a second placeholder for S.CODISETO;
        // otherwise only the checklist code is bound.
        if(ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_CONSISTE_SETOR_RESPONSAVEL)) {
            sCondicoes.append("C.CODIRESP =  R.CODIGO AND C.CODIRESP =  S.CODIRESP AND C.CODICHEC = ?  AND S.CODISETO  = ? ");

            tabelas = TabChecklistResponsavel.TBL_CL_RESPONSAVEL + " C, " +
                      "TBL_RESPONSAVEL"                          + " R, " +
                      "TBL_RESPONSAVEL_SETOR"                    + " S ";

            iParameters = 2;
        } else {
            sCondicoes.append("C.CODIRESP =  R.CODIGO AND C.CODICHEC = ? ");

            tabelas = TabChecklistResponsavel.TBL_CL_RESPONSAVEL + " C, " +
                      "TBL_RESPONSAVEL"                          + " R ";

            iParameters = 1;
        }

        // One more slot is reserved for the CAMPO text, because the length of vargs must equal the
        // number of ? markers appended below.
        if (hashParametros.get().containsKey(R.integer.CAMPO)) {
            iParameters++;
        }

        vargs = new String[iParameters];
        vargs[0] = hashParametros.get().get(R.integer.PLANO_CHECKLIST);

        // The flag is read a second time here and has to agree with the first read, since it
        // decides whether slot 1 holds the sector code and the CAMPO text moves to slot 2.
        if(ParametrosCL.getInstance().getBooleanConfig(TabConfiguracao.FLD_CONSISTE_SETOR_RESPONSAVEL)) {
            //Adiciona elementos variaveis da pesquisa no array de SQL preparedstatment (aqui começa no 1)
            vargs[1] = frota.getCodidiv3();

            index = 2;
        }

        if (hashParametros.get().containsKey(R.integer.CAMPO)) {
            // campoPesquisa 0 runs a LIKE on C.CODIRESP, 2 or -1 compare C.CODIRESP exactly, and
            // any other value runs a LIKE on R.DESCRICAO.
            if (campoPesquisa != 2 && campoPesquisa != -1) {
                //Campo
                if (campoPesquisa == 0) {
                    sCondicoes.append(" AND C.CODIRESP");
                } else {
                    sCondicoes.append(" AND R.DESCRICAO");
                }

                // formaPesquisa 0 builds a prefix pattern and any other value a contains pattern;
                // e.g. CAMPO "AB" with sector mode on and formaPesquisa 1 gives vargs [plan,
                // sector, "%AB%"].
                sCondicoes.append(" LIKE ? ");

                //Forma
                if (formaPesquisa == 0) {
                    vargs[index] = hashParametros.get().get(R.integer.CAMPO) + "%";
                } else {
                    vargs[index] = "%" + hashParametros.get().get(R.integer.CAMPO) + "%";
                }
            } else {
                //Pesquisa exata pelo codigo
                sCondicoes.append(" AND C.CODIRESP = ? ");
                vargs[index] = hashParametros.get().get(R.integer.CAMPO);
            }
        }

        // ordemResultado 0 sorts by CODIRESP and any other value by description.
        if(ordemResultado == 0) {
            ordem = "C.CODIRESP";
        } else {
            ordem = "R.DESCRICAO";
        }

        // The leading true fills the distinct position of the query, and the selected columns are
        // R.CODIGO and R.DESCRICAO.
        Cursor recordSet = sql.query(true, tabelas, campos, sCondicoes.toString(), vargs, null, null, ordem);

        return configuraLista(recordSet);
    }

    //Pesquisa registro
    @Override
    public String getDescricao(ParametrosPesquisa hashParametros) {
        // Description lookup is delegated to TabResponsavel with the same parameters.
        return new TabResponsavel().getDescricao(hashParametros);
    }
}
