// The fields of a form's screens (pages 1 to 5), loaded from the screen configuration.
package br.com.selsaren.cadastro;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.table.TabConfigCampo;

/**
 * The five lists are built once in the constructor; getFieldsTela hands out the live list, so a
 * caller's add or remove changes the form.
 */
public class FieldsFicha {

    public static final int QTD_PAGINAS = 5;

    // Index 0 is page 1.
    private final ArrayList<ArrayList<Field>> paginas = new ArrayList<ArrayList<Field>>();

    /**
     * A null or empty idTelas returns after the pages exist, so every getter still works on five
     * empty lists.
     */
    public FieldsFicha(Context context, DBSqlDDL dbSqlDDL, int[] idTelas) {
        for (int i = 0; i < QTD_PAGINAS; i++) {
            paginas.add(new ArrayList<Field>());
        }
        if (idTelas == null || idTelas.length == 0) {
            return;
        }
        // One placeholder per id: {3, 7} gives "FLD_IDTELA IN (?, ?)" with args {"3", "7"}, so the
        // ids are bound, not written into the SQL text.
        StringBuilder where = new StringBuilder(TabConfigCampo.FLD_IDTELA).append(" IN (");
        String[] args = new String[idTelas.length];
        for (int i = 0; i < idTelas.length; i++) {
            where.append(i == 0 ? "?" : ", ?");
            args[i] = String.valueOf(idTelas[i]);
        }
        where.append(")");
        DBSqlDML sql = new DBSqlDML(DBConnection.getInstance(dbSqlDDL));
        // Ordering by page, then ordem, fills each page list in display order, since rows are
        // appended as they arrive.
        Cursor cursor = sql.query(TabConfigCampo.TBL_CONFIGCAMPO, null, where.toString(), args, null, null,
                TabConfigCampo.FLD_PAGINA + ", " + TabConfigCampo.FLD_ORDEM);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                Field field = new Field();
                field.setIdObjeto(getInt(cursor, TabConfigCampo.FLD_IDOBJETO));
                field.setPagina(getInt(cursor, TabConfigCampo.FLD_PAGINA));
                field.setTitulo(cursor.getString(cursor.getColumnIndexOrThrow(TabConfigCampo.FLD_TITULO)));
                field.setTipoDado(getInt(cursor, TabConfigCampo.FLD_TIPODADO));
                field.setTamanho(getInt(cursor, TabConfigCampo.FLD_TAMANHO));
                field.setObriga(getInt(cursor, TabConfigCampo.FLD_OBRIGA) == 1);
                field.setConsiste(getInt(cursor, TabConfigCampo.FLD_CONSISTE) == 1);
                field.setPesquisa(getInt(cursor, TabConfigCampo.FLD_PESQUISA) == 1);
                field.setPesquisaTelaFiltro(getInt(cursor, TabConfigCampo.FLD_PESQUISA_TELA_FILTRO) == 1);
                field.setPesquisaOpcaoTodos(getInt(cursor, TabConfigCampo.FLD_PESQUISA_OPCAO_TODOS) == 1);
                // No value column is read, so every loaded field starts empty.
                field.setValorCampo("");
                // A page outside 1..5 is shown on page 1.
                int pagina = field.getPagina() >= 1 && field.getPagina() <= QTD_PAGINAS ? field.getPagina() : 1;
                paginas.get(pagina - 1).add(field);
            }
        } finally {
            // Closes the cursor even when a missing column makes getColumnIndexOrThrow throw
            // mid-loop.
            cursor.close();
        }
    }

    /**
     * A missing column throws IllegalArgumentException; SQL NULL reads as 0, so an unset flag is
     * false and an unset size 0.
     */
    private static int getInt(Cursor cursor, String coluna) {
        int indice = cursor.getColumnIndexOrThrow(coluna);
        return cursor.isNull(indice) ? 0 : cursor.getInt(indice);
    }

    /** The fields of a page in order; empty for a page without fields. */
    public ArrayList<Field> getFieldsTela(int pagina) {
        // An out-of-range page gets a new empty list, so adding to it changes nothing in the form.
        if (pagina < 1 || pagina > QTD_PAGINAS) {
            return new ArrayList<Field>();
        }
        return paginas.get(pagina - 1);
    }

    /** The field with this id, or null. */
    public Field getField(int idObjeto) {
        // Scans pages 1 to 5 in order and returns the first match, so with a duplicate id the one
        // on the lower page, or earlier in ordem, wins.
        for (ArrayList<Field> pagina : paginas) {
            for (Field field : pagina) {
                if (field.getIdObjeto() == idObjeto) {
                    return field;
                }
            }
        }
        return null;
    }

    /** The values of the fields in the order asked; a missing field keeps its slot (null). */
    public String[] recuperaValorFields(ArrayList<Integer> idsObjeto) {
        String[] valores = new String[idsObjeto.size()];
        for (int i = 0; i < valores.length; i++) {
            // A null id is not unboxed, which would throw; [10, null, 99] with only 10 loaded
            // gives [value of 10, null, null].
            Field field = idsObjeto.get(i) == null ? null : getField(idsObjeto.get(i));
            valores[i] = field == null ? null : field.getValorCampo();
        }
        return valores;
    }

    /** Takes the changed configuration of these fields. */
    public void atualizaFieldsFicha(ArrayList<Field> fields) {
        if (fields == null) {
            return;
        }
        for (Field alterado : fields) {
            for (ArrayList<Field> pagina : paginas) {
                // indexOf uses Field.equals, so the changed field replaces the loaded one with the
                // same id on whichever page holds it, and ids not loaded are ignored; the passed
                // object itself takes the slot, so later changes to it show in the form.
                int indice = pagina.indexOf(alterado);
                if (indice >= 0) {
                    pagina.set(indice, alterado);
                }
            }
        }
    }
}
