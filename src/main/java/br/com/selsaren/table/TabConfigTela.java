// Screens of the configurable forms (table CONFIG_TELA), loaded by sync per screen id.
package br.com.selsaren.table;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.database.DBSqlDDL;

public class TabConfigTela extends TabelaSemPesquisa {

    public static final String TBL_CONFIGTELA = "CONFIG_TELA";
    public static final String FLD_IDTELA = "IDTELA";
    public static final String FLD_TITULO = "TITULO";
    private static final String[] COLUNAS = {FLD_IDTELA, FLD_TITULO};

    public static final String SCRIPT_CONFIGTELA = " CREATE TABLE IF NOT EXISTS " + TBL_CONFIGTELA + " ( "
            + FLD_IDTELA + " INTEGER(10), "
            + FLD_TITULO + " VARCHAR2(60));";

    public TabConfigTela(DBSqlDDL dbSqlDDL) {
        super(dbSqlDDL, TBL_CONFIGTELA, COLUNAS);
    }

    /** The screen exists and has at least one field. */
    public boolean validaConfiguracaoFicha(int idTela) {
        String[] args = {String.valueOf(idTela)};
        // The fields are counted only when the screen row exists. A screen without fields is not
        // valid.
        return conta(TBL_CONFIGTELA, args) > 0 && conta(TabConfigCampo.TBL_CONFIGCAMPO, args) > 0;
    }

    private int conta(String tabela, String[] args) {
        // IDTELA has INTEGER affinity, so the text argument "99" is compared as the number 99.
        Cursor cursor = sql.query(tabela, new String[]{"COUNT(*)"}, FLD_IDTELA + " = ?", args, null, null, null);
        try {
            // COUNT(*) always returns one row; the 0 only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** The screen's title; "" when the screen is not configured. */
    public String getTitulo(int idTela) {
        return getDescricao(tabela, new String[]{FLD_IDTELA}, FLD_TITULO, new String[]{String.valueOf(idTela)});
    }

    /**
     * Replaces the screens of the answer ([{"idTela":99,"titulo":"..."}]); with an identificador
     * (the screen of the sync service) only that screen's rows. '#' (no data) leaves none.
     */
    @Override
    public void atualizaTabela(final Context context, String conteudo) throws Exception {
        substituiDados(context, conteudo, FLD_IDTELA, json -> {
            List<Tela> telas = new Gson().fromJson(json, new TypeToken<ArrayList<Tela>>() {}.getType());
            for (Tela tela : telas) {
                // Null elements of the JSON array are skipped.
                if (tela == null) continue;
                insere(context, new String[]{tela.idTela, tela.titulo});
            }
        });
    }

    // A screen as sync sends it
    private static class Tela {
        String idTela;
        String titulo;
    }
}
