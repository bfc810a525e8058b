// Base of a master table filled by sync: JSON load, validation, search lists and descriptions.
package br.com.selsaren.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBSqlDML;

public abstract class Tabela {

    protected DBConnection conexao;
    protected DBSqlDML sql;
    protected String tabela;
    protected String[] colunas;
    // Screen the sync answer belongs to (screen tables only); null for the others.
    protected String identificador;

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

    public void limpaTabela(Context context) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Each row as CODIGO (column 0) and DESCRICAO (column 1); closes the cursor. */
    protected List<HashMap<String, String>> configuraLista(Cursor cursor) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Pairs the values with the table's columns by position. */
    protected ContentValues getContent(String[] valores) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected ContentValues getContent(ArrayList<String> valores) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected void configureContentValue(ContentValues valores, String coluna, String valor) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Replaces the table with a [{"codi":..,"desc":..}] list (first column, DESCRICAO). */
    protected void atualizaTabelaCodigoDescricaoJson(Context context, String conteudo) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected boolean consistencia(Context context, String[] campos, String[] valores, int resNomeEntidade) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected List<HashMap<String, String>> pesquisaCodigoDescricao(String fldCodigo, String fldDescricao, int tipoCampo,
                                                                    int tipoBusca, int ordem, ParametrosPesquisa parametros) throws Exception {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected String getDescricao(String tabela, String[] campos, String fldDescricao, String[] valores) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected void listaDadosTabela() {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
