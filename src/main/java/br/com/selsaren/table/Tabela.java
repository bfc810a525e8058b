// Base of a master table filled by sync: JSON load, validation, search lists and descriptions.
package br.com.selsaren.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.model.TabelaCodiDesc;

public abstract class Tabela {

    // Keys of a lookup list's rows
    public static final String CODIGO = "CODIGO";
    public static final String DESCRICAO = "DESCRICAO";

    protected DBConnection conexao;
    protected DBSqlDML sql;
    protected String tabela;
    protected String[] colunas;
    // Screen the sync answer belongs to (screen tables only); null for the others.
    protected String identificador;

    /**
     * Leaves conexao, sql, tabela and colunas null. A subclass using it must set them before
     * calling any method below.
     */
    protected Tabela() {
    }

    public Tabela(DBSqlDDL dbSqlDDL, String tabela, String[] colunas) {
        this.conexao = DBConnection.getInstance(dbSqlDDL);
        this.sql = new DBSqlDML(conexao);
        this.tabela = tabela;
        this.colunas = colunas;
    }

    public abstract void atualizaTabela(Context context, String conteudo) throws Exception;

    public abstract boolean consistencia(Context context, String[] valores) throws Exception;

    public abstract List<HashMap<String, String>> pesquisa(int tipoCampo, int tipoBusca, int ordem,
                                                           ParametrosPesquisa parametros) throws Exception;

    public abstract String getDescricao(ParametrosPesquisa parametros);

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    /** Deletes every row (the app's reset). */
    public void limpaTabela(Context context) throws Exception {
        try {
            conexao.startTransaction();
            sql.delete(tabela, null, null);
            conexao.commitTransaction();
        } finally {
            conexao.endTransaction();
        }
    }

    /** Each row as CODIGO (column 0) and DESCRICAO (column 1); closes the cursor; null for no cursor. */
    protected List<HashMap<String, String>> configuraLista(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        List<HashMap<String, String>> lista = new ArrayList<HashMap<String, String>>();
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put(CODIGO, cursor.getString(0));
                // A query with a single column gives a null DESCRICAO instead of failing on column
                // 1.
                item.put(DESCRICAO, cursor.getColumnCount() > 1 ? cursor.getString(1) : null);
                lista.add(item);
            }
        } finally {
            // Closed even when reading a row throws.
            cursor.close();
        }
        return lista;
    }

    /** Pairs the values with the table's columns by position. */
    protected ContentValues getContent(String[] valores) {
        ContentValues content = new ContentValues();
        // Pairs up to the shorter of the two arrays. Extra values are dropped, and columns without
        // a value are left out of the ContentValues.
        for (int i = 0; i < colunas.length && i < valores.length; i++) {
            content.put(colunas[i], valores[i]);
        }
        return content;
    }

    protected ContentValues getContent(ArrayList<String> valores) {
        return getContent(valores.toArray(new String[0]));
    }

    /** Puts the value unless it is null or blank. */
    protected void configureContentValue(ContentValues valores, String coluna, String valor) {
        // The trim is only for the test: "  x " is stored with its spaces, while "   " is not
        // stored at all.
        if (valor != null && !valor.trim().isEmpty()) {
            valores.put(coluna, valor);
        }
    }

    /** Reads a sync answer into the table's rows, inside the load's transaction. */
    protected interface CargaJson {
        void carrega(String conteudo) throws Exception;
    }

    /**
     * One sync load in one transaction: deletes the table's rows (with fldIdentificador and an
     * identificador, only that screen's ones), then hands the answer to carga unless it is empty or
     * starts with '#' (no data). Any failure undoes the load and comes out as G_E027 with the table.
     */
    protected void substituiDados(Context context, String conteudo, String fldIdentificador, CargaJson carga) throws Exception {
        try {
            conexao.startTransaction();
            // Without both a field and an identificador, the whole table is cleared, not just one
            // screen's rows.
            if (fldIdentificador == null || identificador == null) {
                sql.delete(tabela, null, null);
            } else {
                sql.delete(tabela, fldIdentificador + " = ?", new String[]{identificador});
            }
            // The delete is committed even when the answer is empty or starts with '#'. Such an
            // answer leaves the table, or that screen's rows, empty.
            if (conteudo != null && !conteudo.isEmpty() && conteudo.charAt(0) != '#') {
                carga.carrega(conteudo);
            }
            conexao.commitTransaction();
        } catch (Exception e) {
            // Only the text survives. The cause and its stack trace are not attached to the new
            // exception.
            throw new Exception(context.getString(R.string.G_E027) + "( " + tabela + " )"
                    + (e.getMessage() != null ? " - " + e.getMessage() : context.getString(R.string.G_ERRO_DESCONHECIDO)));
        } finally {
            conexao.endTransaction();
        }
    }

    /** Inserts one row, its values in the table's column order. */
    protected void insere(Context context, String[] valores) throws Exception {
        // A -1 from insert is taken as the row not being written.
        if (sql.insert(tabela, getContent(valores)) == -1) {
            throw new Exception(context.getString(R.string.G_E015) + " [" + tabela + "]");
        }
    }

    /** Replaces the table with a [{"codi":..,"desc":..}] list (first column, DESCRICAO). */
    protected void atualizaTabelaCodigoDescricaoJson(final Context context, String conteudo) throws Exception {
        substituiDados(context, conteudo, null, json -> {
            // A JSON "null" gives a null list and null entries are skipped, so both load nothing
            // and still commit the delete.
            List<TabelaCodiDesc> lista = new Gson().fromJson(json, new TypeToken<ArrayList<TabelaCodiDesc>>() {}.getType());
            if (lista != null) {
                for (TabelaCodiDesc item : lista) {
                    if (item == null) continue;
                    // codi goes to the first column and desc to the second, in the order
                    // getContent pairs them with colunas.
                    insere(context, new String[]{item.getCodi(), item.getDesc()});
                }
            }
        });
    }

    /**
     * The values exist in the table (campos[i] = valores[i]); otherwise refuses them with the
     * entity's name: "Evento [ 7 ] não cadastrado(a)".
     */
    protected boolean consistencia(Context context, String[] campos, String[] valores, int resNomeEntidade) throws Exception {
        // Refused before any query when there are fewer values than fields. campos must have at
        // least one field, since campos[0] is selected below.
        if (valores == null || valores.length < campos.length) {
            throw new Exception(context.getString(R.string.G_E004) + ", " + context.getString(R.string.G_C016));
        }
        String[] args = new String[campos.length];
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < campos.length; i++) {
            where.append(i == 0 ? "" : " AND ").append(campos[i]).append(" = ?");
            // A null value is searched as "", so it matches only an empty column, and it shows as
            // empty in the message.
            args[i] = valores[i] == null ? "" : valores[i];
        }
        // Only existence matters, so one column is enough.
        Cursor cursor = sql.query(tabela, new String[]{campos[0]}, where.toString(), args, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                // Several values are joined with " | ": fields {"A","B"} with values {"7","X"}
                // give "[ 7 | X ]".
                throw new Exception(context.getString(resNomeEntidade) + " [ " + TextUtils.join(" | ", args) + " ] "
                        + context.getString(R.string.G_C019));
            }
        } finally {
            cursor.close();
        }
        // Never false: a missing row throws instead.
        return true;
    }

    /**
     * The lookup list (CODIGO, DESCRICAO) of a code/description table. With a typed value
     * (R.integer.CAMPO), tipoCampo 2 or -1 matches the code exactly, 0 the code's start or any
     * part of it, any other the description's; tipoBusca 0 matches the start, any other any part.
     * ordem 0 sorts by code, any other by description.
     */
    protected List<HashMap<String, String>> pesquisaCodigoDescricao(String fldCodigo, String fldDescricao, int tipoCampo,
                                                                    int tipoBusca, int ordem, ParametrosPesquisa parametros) throws Exception {
        String where = null;
        String[] args = null;
        // With no parameters or no CAMPO value there is no filter and the whole table is listed.
        String valor = parametros == null ? null : parametros.getInfo(R.integer.CAMPO);
        if (valor != null) {
            if (tipoCampo == 2 || tipoCampo == -1) {
                where = fldCodigo + " = ?";
                args = new String[]{valor};
            } else {
                where = (tipoCampo == 0 ? fldCodigo : fldDescricao) + " LIKE ?";
                // LIKE patterns: "12" gives "12%" with tipoBusca 0 and "%12%" otherwise. A typed %
                // or _ still acts as a wildcard.
                args = new String[]{tipoBusca == 0 ? valor + "%" : "%" + valor + "%"};
            }
        }
        // distinct query, so a repeated code and description pair is listed once.
        return configuraLista(sql.query(true, tabela, new String[]{fldCodigo, fldDescricao}, where, args, null, null,
                ordem == 0 ? fldCodigo : fldDescricao));
    }

    /** The description of the first row where campos[i] = valores[i]; "" when there is none. */
    protected String getDescricao(String tabela, String[] campos, String fldDescricao, String[] valores) {
        StringBuilder where = new StringBuilder();
        String[] args = new String[campos.length];
        for (int i = 0; i < campos.length; i++) {
            // A missing or null value returns "" without querying.
            if (valores == null || i >= valores.length || valores[i] == null) {
                return "";
            }
            where.append(i == 0 ? "" : " AND ").append(campos[i]).append(" = ?");
            args[i] = valores[i];
        }
        Cursor cursor = sql.query(tabela, new String[]{fldDescricao}, where.toString(), args, null, null, null);
        try {
            String descricao = cursor.moveToFirst() ? cursor.getString(0) : null;
            // A row with a null description also gives "".
            return descricao == null ? "" : descricao;
        } finally {
            cursor.close();
        }
    }

    /** Logs the table's row count after a load. */
    protected void listaDadosTabela() {
        // Used for the debug log only; the count does not change the load.
        Cursor cursor = sql.query(tabela, new String[]{"COUNT(*)"}, null, null, null, null, null);
        try {
            Log.d(tabela, "registros: " + (cursor.moveToFirst() ? cursor.getInt(0) : 0));
        } finally {
            cursor.close();
        }
    }
}
