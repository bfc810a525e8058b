// Confirms and clears the device's records: the transaction tables with their dependants, the
// tables without, and the version marks named.
package br.com.selsaren.gui.dialogs;

import android.app.Activity;

import java.util.ArrayList;

import br.com.selsaren.database.DBTab;
import br.com.selsaren.table.Tabela;

public class DialogReset {

    public DialogReset(Activity activity, ArrayList<DBTab> tabelasComDependencias,
                       ArrayList<Tabela> tabelasSemDependencias, String[] versoesModulo) {
        // ESQUELETO
    }
}
