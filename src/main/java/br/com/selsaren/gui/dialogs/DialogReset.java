// Confirms and clears the device's records: the transaction tables with their dependants (photos and
// signatures with their files), the tables without, and the module's preference files named.
package br.com.selsaren.gui.dialogs;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.table.Tabela;

/**
 * Asks for confirmation through DialogAlerta and runs limpar only when the user accepts. limpar
 * clears in a fixed order: DBTab tables with their dependants first, then the plain Tabela tables,
 * then the named preference files. The constructor itself shows the dialog, so creating the object
 * is the whole call.
 */
public class DialogReset {

    public DialogReset(final Activity activity, final ArrayList<DBTab> tabelasComDependencias,
                       final ArrayList<Tabela> tabelasSemDependencias, final String[] arquivosPreferencias) {
        new DialogAlerta(activity, activity.getString(R.string.MENU_RESET), activity.getString(R.string.RESET_CONFIRMA),
                v -> limpar(activity, tabelasComDependencias, tabelasSemDependencias, arquivosPreferencias), null);
    }

    private static void limpar(Activity activity, ArrayList<DBTab> tabelasComDependencias,
                               ArrayList<Tabela> tabelasSemDependencias, String[] arquivosPreferencias) {
        // The first exception stops the remaining steps, and whatever was cleared before it stays
        // cleared. Its message is shown instead of the success notice.
        try {
            for (DBTab tabela : tabelasComDependencias) {
                tabela.limparDataBase(activity);
            }
            for (Tabela tabela : tabelasSemDependencias) {
                tabela.limpaTabela(activity);
            }
            for (String arquivo : arquivosPreferencias) {
                // apply() writes the emptied preferences asynchronously, so the success dialog can
                // appear before they reach storage.
                activity.getSharedPreferences(arquivo, Context.MODE_PRIVATE).edit().clear().apply();
            }
            new DialogAlerta(activity, activity.getString(R.string.G_INFO), activity.getString(R.string.RESET_SUCESSO), true);
        } catch (Exception e) {
            new DialogAlerta(activity, activity.getString(R.string.G_E000), e.getMessage(), true);
        }
    }
}
