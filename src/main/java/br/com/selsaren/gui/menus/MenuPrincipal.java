// Base of a module's main menu: toolbar and drawer, the grid of menu items, footer buttons
// (sync, transmission), session timeout and the reset entry.
package br.com.selsaren.gui.menus;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.gui.login.LoginConfiguracao;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.table.Parametros;

public abstract class MenuPrincipal extends AppCompatActivity {

    /** One entry of the menu grid; its id is its position in the array given to setItensMenu. */
    public static class ItemMenu {
        private final int id;
        private String label;
        private final int icone;
        private final int layout;
        private final View.OnClickListener onClickListener;

        public ItemMenu(int id, String label, int icone, int layout, View.OnClickListener onClickListener) {
            this.id = id;
            this.label = label;
            this.icone = icone;
            this.layout = layout;
            this.onClickListener = onClickListener;
        }

        public int getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getIcone() {
            return icone;
        }

        public int getLayout() {
            return layout;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }
    }

    // Set by the module before super.onCreate.
    protected int sistema;
    protected int modulo;
    protected DBSqlDDL dbSqlDDL;
    protected Parametros parametros;
    protected ConfiguracaoOnline configuraOnline;
    protected PersonalizacaoTelaCampos personalizacaoTelaCampos;
    protected PersonalizacaoMapa personalizacaoMapa;
    protected ConfigPersonalizada configPersonalizada;
    protected LoginConfiguracao loginConfiguracao;
    // The device's collector number, read by the base.
    protected String coletor;

    private ItemMenu[] itensMenu = new ItemMenu[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ESQUELETO
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ESQUELETO
    }

    // Module hooks
    /** Clears the device's records (the drawer's reset entry). */
    protected abstract void acaoExclucao();

    /** Adds to the menu list the items to show. */
    protected abstract void carregaListaItemMenu();

    /** Adjusts the module's own views to the menu list. */
    protected abstract void configuraListaMenu();

    protected abstract boolean getUtilizaLogoutInatividade();

    protected abstract int getTempoInatividade();

    protected void setGridAndScroll(int gridId, int scrollId) {
        // ESQUELETO
    }

    protected void setToolBar(int toolbarId, int tituloRes, int drawerLayoutId, int navViewId) {
        // ESQUELETO
    }

    protected void verificaAtualizacao() {
        // ESQUELETO
    }

    protected void configuraInfoModulo() {
        // ESQUELETO
    }

    protected void configuraBotoesMenuFooter() {
        // ESQUELETO
    }

    protected void setItensMenu(ItemMenu[] itensMenu) {
        this.itensMenu = itensMenu;
    }

    protected ItemMenu getItemMenu(int id) {
        for (ItemMenu item : itensMenu) {
            if (item.getId() == id) return item;
        }
        return null;
    }

    protected void addItemMenuLista(int id) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected void replaceItemMenuLabel(int id, String label) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected boolean containsItemMenuLista(int id) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** False (and back to the login) when the session timed out. */
    protected boolean verificarSessaoAtiva() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** False (with a message) when the device clock is behind the last record saved. */
    protected boolean validarControleDataHoraGravacao() {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
