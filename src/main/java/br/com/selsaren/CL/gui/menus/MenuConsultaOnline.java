/*
 * Shows a dialog whose only button opens TelaFiltroImporta in checklist query mode and then closes
 * the dialog; the constructor applies the same edge-to-edge setup as the other menus and displays
 * the dialog at once.
 */
package br.com.selsaren.CL.gui.menus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.gui.TelaFiltroImporta;
import br.com.selsaren.util.EdgeToEdgeUtil;

public class MenuConsultaOnline extends Dialog {

    public MenuConsultaOnline(Activity context) {
        super(context, R.style.AppTheme_Dialog);
        EdgeToEdgeUtil.setDecorFitsSystemWindows(getWindow());
        setContentView(R.layout.dialog_menu_consulta_online);
        EdgeToEdgeUtil.applyEdgeToEdge(findViewById(R.id.root_container), findViewById(R.id.content_container));
        setCanceledOnTouchOutside(false);

        findViewById(R.id.dialog_consulta_online_osequi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, TelaFiltroImporta.class);
                // Passes the checklist query mode under IMPORTACAO_TIPO, the same extra the main
                // menu's online query sets.
                intent.putExtra("IMPORTACAO_TIPO", TelaFiltroImporta.C_CONSULTA_CHECKLIST);
                context.startActivity(intent);
                dismiss();
            }
        });


        show();
    }

}
