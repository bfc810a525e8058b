// Base of a module's main menu: toolbar and drawer, the grid (or list) of menu items, footer
// buttons (sync, transmission), session timeout and the reset entry. Extra
// "CONFIGURACAO_MENU_SINCRONISMO" (ConfiguracaoMenuSincronismo, from the launcher) enables settings.
package br.com.selsaren.gui.menus;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;

import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.CL.R;
import br.com.selsaren.cadastro.PersonalizacaoTelaCampos;
import br.com.selsaren.configuracao.ConfigPersonalizada;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.gui.login.LoginConfiguracao;
import br.com.selsaren.mapa.PersonalizacaoMapa;
import br.com.selsaren.online.ConfiguracaoMenuSincronismo;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.Sincronismo;
import br.com.selsaren.online.Transmissao;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.util.AppPreferences;
import br.com.selsaren.util.Global;

public abstract class MenuPrincipal extends AppCompatActivity {

    public static final String EXTRA_CONFIGURACAO_MENU_SINCRONISMO = "CONFIGURACAO_MENU_SINCRONISMO";

    /**
     * Unlike the other two codes it is protected, and onActivityResult below does nothing with it.
     */
    protected static final int C_REQUEST_TRANSMISSAO = 4;
    private static final int C_REQUEST_SINCRONISMO = 10;
    private static final int C_REQUEST_LOGIN = 11;

    /** One entry of the menu grid; its id is its position in the array given to setItensMenu. */
    public static class ItemMenu {
        private final int id;
        /**
         * Not final: replaceItemMenuLabel changes it in place, and the grid shows the new text on
         * its next refresh.
         */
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

    /**
     * Empty until setItensMenu, so earlier lookups find nothing instead of failing.
     */
    private ItemMenu[] itensMenu = new ItemMenu[0];
    // The items shown, in the order carregaListaItemMenu added them.
    private final ArrayList<ItemMenu> listaItemMenu = new ArrayList<>();
    private ConfiguracaoMenuSincronismo configuracaoMenuSincronismo;
    private GridView gridView;
    private View scrollView;
    private DrawerLayout drawerLayout;
    // When the menu was last used; the session ends after getTempoInatividade() minutes without use.
    private long ultimaAtividade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuracaoMenuSincronismo = getIntent().getParcelableExtra(EXTRA_CONFIGURACAO_MENU_SINCRONISMO);
        // dbSqlDDL must already be set by the module here. configuraInfoModulo reads the collector
        // again.
        coletor = new DBConfiguracao(dbSqlDDL).getNumeroColetor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the menu counts as use, so returning from a long child screen does not
        // end the session at once.
        ultimaAtividade = SystemClock.elapsedRealtime();
        // Rebuilt on every resume so the items follow what carregaListaItemMenu decides now.
        // Clearing first keeps addItemMenuLista from skipping items as already present.
        listaItemMenu.clear();
        carregaListaItemMenu();
        configuraListaMenu();
        // The grid exists only after setGridAndScroll.
        if (gridView != null) {
            ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
        }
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

    /**
     * The items show as tiles in the grid on a portrait screen, and as the text entries in the
     * scroll on a landscape one.
     */
    protected void setGridAndScroll(int gridId, int scrollId) {
        gridView = findViewById(gridId);
        scrollView = findViewById(scrollId);
        // Any orientation but landscape, undefined included, uses the grid.
        boolean grade = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        gridView.setVisibility(grade ? View.VISIBLE : View.GONE);
        scrollView.setVisibility(grade ? View.GONE : View.VISIBLE);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return listaItemMenu.size();
            }

            @Override
            public Object getItem(int position) {
                return listaItemMenu.get(position);
            }

            @Override
            public long getItemId(int position) {
                return listaItemMenu.get(position).getId();
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // Tags hold the layout id as an Integer. equals compares values, and a null tag
                // never matches.
                ItemMenu item = listaItemMenu.get(position);
                // Each item has its own tile layout: a recycled view is reused only for the same one.
                if (view == null || !Integer.valueOf(item.getLayout()).equals(view.getTag())) {
                    view = getLayoutInflater().inflate(item.getLayout(), parent, false);
                    view.setTag(item.getLayout());
                }
                ((ImageView) view.findViewById(R.id.adpter_gridview_icone)).setImageResource(item.getIcone());
                ((TextView) view.findViewById(R.id.adpter_gridview_label)).setText(item.getLabel());
                return view;
            }
        });
        // Every item shown must have a listener; it receives the tile's view.
        gridView.setOnItemClickListener((parent, view, position, id) ->
                listaItemMenu.get(position).getOnClickListener().onClick(view));
    }

    /** The toolbar with the drawer's toggle; the drawer lists sync, transmission, settings, reset and logout. */
    protected void setToolBar(int toolbarId, int tituloRes, int drawerLayoutId, int navViewId) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after the toolbar was set as the action bar just
        // above.
        getSupportActionBar().setTitle(tituloRes);
        drawerLayout = findViewById(drawerLayoutId);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.MENU_ABRIR, R.string.MENU_FECHAR);
        // syncState makes the toggle's icon match the drawer's current open or closed state.
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // labels and acoes stay in step, so a position runs the action added with its label.
        // Logout must stay last for the session check below.
        final ArrayList<String> labels = new ArrayList<>();
        final ArrayList<Runnable> acoes = new ArrayList<>();
        labels.add(getString(R.string.MENU_SINCRONISMO));
        acoes.add(this::abrirSincronismo);
        labels.add(getString(R.string.MENU_TRANSMISSAO));
        acoes.add(this::abrirTransmissao);
        // The settings entry exists only when the launcher passed its extra, which shifts the
        // later positions by one.
        if (configuracaoMenuSincronismo != null) {
            labels.add(getString(R.string.MENU_CONFIGURACAO));
            acoes.add(() -> configuracaoMenuSincronismo.exibeDialogConfiguracao(this));
        }
        labels.add(getString(R.string.MENU_RESET));
        acoes.add(this::acaoExclucao);
        labels.add(getString(R.string.MENU_SAIR));
        acoes.add(this::logout);
        ListView navView = findViewById(navViewId);
        navView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        navView.setOnItemClickListener((parent, view, position, id) -> {
            drawerLayout.closeDrawers();
            // Logout needs no live session.
            if (position == labels.size() - 1 || verificarSessaoAtiva()) {
                acoes.get(position).run();
            }
        });
    }

    /**
     * After a database upgrade the module's data is brought up to date with a full sync (which
     * clears the flag once it succeeded).
     */
    protected void verificaAtualizacao() {
        // Started with C_REQUEST_SINCRONISMO, so the footer info is refreshed when it returns.
        if (new AppPreferences(this).isForcarExecucaoSincronismo()) {
            startActivityForResult(new Intent(this, Sincronismo.class)
                    .putExtra(Sincronismo.EXTRA_CONFIGURACAO_ONLINE, configuraOnline)
                    .putExtra(Sincronismo.EXTRA_ID_SINCRONISMO, ActivityPrincipal.getIDSincronismoCompleto(this)),
                    C_REQUEST_SINCRONISMO);
        }
    }

    /** The device (collector and IMEI) and the module's version in the footer. */
    protected void configuraInfoModulo() {
        DBConfiguracao dbConfiguracao = new DBConfiguracao(dbSqlDDL);
        // Read again rather than reusing the value from onCreate, and kept in the field for later
        // use.
        coletor = dbConfiguracao.getNumeroColetor();
        ((TextView) findViewById(R.id.menu_principal_tv_coletor)).setText(getString(R.string.G_COLETOR)
                .replace("@COLETOR@", String.valueOf(coletor)).replace("@IMEI@", String.valueOf(dbConfiguracao.getIMEI())));
        ((TextView) findViewById(R.id.menu_principal_tv_versao)).setText(configuraOnline.getLabelVersaoModulo(this));
    }

    protected void configuraBotoesMenuFooter() {
        findViewById(R.id.menu_principal_bt_sincronismo).setOnClickListener(v -> {
            if (verificarSessaoAtiva()) abrirSincronismo();
        });
        findViewById(R.id.menu_principal_bt_transmissao).setOnClickListener(v -> {
            if (verificarSessaoAtiva()) abrirTransmissao();
        });
    }

    private void abrirSincronismo() {
        startActivityForResult(new Intent(this, Sincronismo.class)
                .putExtra(Sincronismo.EXTRA_CONFIGURACAO_ONLINE, configuraOnline), C_REQUEST_SINCRONISMO);
    }

    private void abrirTransmissao() {
        startActivityForResult(new Intent(this, Transmissao.class)
                .putExtra("CONFIGURACAO_ONLINE", configuraOnline), C_REQUEST_TRANSMISSAO);
    }

    /** Ends the session and asks for the login again; leaving the login closes the menu. */
    protected void logout() {
        // Cleared before Login starts, so nothing in between reads the old session; Login also
        // clears them.
        Login.LOGIN_USUARIO_CODI = null;
        Login.LOGIN_EMPRESA = null;
        Login.LOGIN_AREA_ATUACAO = null;
        startActivityForResult(new Intent(this, Login.class)
                .putExtra(Login.EXTRA_LOGIN_CONFIGURACAO, loginConfiguracao), C_REQUEST_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case C_REQUEST_LOGIN:
                // Leaving the login without success closes the menu, so it is never used without a
                // session.
                if (resultCode != RESULT_OK) finish();
                break;
            case C_REQUEST_SINCRONISMO:
                // A registration may have changed the collector.
                configuraInfoModulo();
                break;
        }
    }

    /**
     * The array is kept as given, not copied; getItemMenu and addItemMenuLista look up its ids.
     */
    protected void setItensMenu(ItemMenu[] itensMenu) {
        this.itensMenu = itensMenu;
    }

    protected ItemMenu getItemMenu(int id) {
        // The first item with the id wins; null when none has it.
        for (ItemMenu item : itensMenu) {
            if (item.getId() == id) return item;
        }
        return null;
    }

    protected void addItemMenuLista(int id) {
        ItemMenu item = getItemMenu(id);
        // Unknown ids are ignored. contains compares by reference, since ItemMenu does not
        // override equals, so one item is never listed twice.
        if (item != null && !listaItemMenu.contains(item)) {
            listaItemMenu.add(item);
        }
    }

    protected void replaceItemMenuLabel(int id, String label) {
        ItemMenu item = getItemMenu(id);
        // Changes the shared item, so the new label lasts across resumes until replaced again.
        if (item != null) item.setLabel(label);
    }

    protected boolean containsItemMenuLista(int id) {
        for (ItemMenu item : listaItemMenu) {
            if (item.getId() == id) return true;
        }
        return false;
    }

    /** False (and back to the login) when the session timed out; otherwise it counts as use. */
    protected boolean verificarSessaoAtiva() {
        long agora = SystemClock.elapsedRealtime();
        // elapsedRealtime keeps counting through sleep and ignores clock changes. The long
        // multiplier avoids int overflow. Example: a timeout of 5 gives 300000 ms, and any check
        // 300000 ms or more after the last use logs out.
        if (getUtilizaLogoutInatividade() && agora - ultimaAtividade >= getTempoInatividade() * 60000L) {
            logout();
            return false;
        }
        // Each passing check counts as use and restarts the timeout.
        ultimaAtividade = agora;
        return true;
    }

    /** False (with a message) when the device clock is behind the last record saved. */
    protected boolean validarControleDataHoraGravacao() {
        return Global.validaDataHoraApontamento(this, new DBConfiguracao(dbSqlDDL));
    }
}
