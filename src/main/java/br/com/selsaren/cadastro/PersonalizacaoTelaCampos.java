// A module's customisation of the form engine (TelaCadastro): defaults, field rules, search
// tables, hooks around validation and saving, and special buttons.
package br.com.selsaren.cadastro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Hashtable;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.gui.CustomRadioGroup;
import br.com.selsaren.gui.CustomSpinner;
import br.com.selsaren.gui.cadastro.BaseTelaCadastro;
import br.com.selsaren.gui.cadastro.TelaCadastroFragmentLista;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.table.Parametros;
import br.com.selsaren.table.ParametrosPesquisa;
import br.com.selsaren.table.Tabela;

/**
 * Extends Parcelable so an implementation can travel in an Intent or Bundle; each implementation
 * needs a CREATOR and must read its Parcel in the order it writes it, as Field does.
 */
public interface PersonalizacaoTelaCampos extends Parcelable {

    /**
     * DBConnection.getInstance shares one connection per schema name, so whatever uses the schema
     * returned here writes through that connection and joins any transaction open on it.
     */
    DBSqlDDL getDBSqlDDL();

    Parametros getParametros();

    /**
     * DBAssinatura's one-argument constructor reaches its database through
     * ConfiguracaoOnline.getDBSqlDDL(), so a signature helper built from this object shares that
     * schema's connection.
     */
    ConfiguracaoOnline getConfiguraOnline();

    Class<?> getClassMenuPrincipal();

    String getTituloActionBar(BaseTelaCadastro tela, int idFicha);

    // Field configuration and values
    void alteraConfiguracaoFieldsFicha(BaseTelaCadastro tela);

    void alteraConfiguracaoFieldsFichaItem(BaseTelaCadastro tela);

    void configurarValorPadraoFields(BaseTelaCadastro tela);

    /**
     * Gets a single Field; since Field equality is by idObjeto alone, a field matched here by
     * equals may be a different object, with other settings, from the one the screen shows.
     */
    void configurarValorPadraoField(Field field);

    void configurarValorPadraoFieldsItem(BaseTelaCadastro tela);

    void configurarValorObjetosTelaItem(BaseTelaCadastro tela);

    void customizacaoFieldsFicha(BaseTelaCadastro tela);

    void atualizaValorField(BaseTelaCadastro tela, int idCampo);

    void atualizaValorFields(BaseTelaCadastro tela, int idCampo, String valor);

    boolean executaAlteracaoStatusLinhaTabela(BaseTelaCadastro tela, Field field);

    boolean executaSetVisibilidadeLinhasTabelaByTela(BaseTelaCadastro tela);

    boolean executaSetVisibilidadeLinhasTabelaByField(BaseTelaCadastro tela, Field field);

    boolean isEditavel(Field field);

    boolean isFocusable(BaseTelaCadastro tela, Field field);

    boolean utilizaTextChangedListener(Field field);

    boolean isSetOnTouchListenerForDateTime();

    EditText tratamentoEspecialFieldEditText(BaseTelaCadastro tela, EditText editText, Field field);

    // Search and descriptions
    Tabela getTabelaPesquisa(int idCampo);

    Tabela getTabelaProviderPesquisa(Context context, int idCampo);

    int getIDArrayFormaPesquisaCustom(Field field);

    int getOrdenacaoPadraoPesquisa();

    int getExibicaoPadraoPesquisa();

    int fieldPossuiDescricaoComplementar(Field field);

    /**
     * textViewsAdicionais is an array of extra labels beside textView; parametrosPesquisa is the
     * same type that Consistencia.recuperaParametroPesquisa returns.
     */
    void setDescricaoCustomizada(Field field, Tabela tabela, TextView textView, TextView[] textViewsAdicionais,
                                 ParametrosPesquisa parametrosPesquisa);

    String getFieldDescricaoAuxiliar(BaseTelaCadastro tela, Field field, String valor);

    CustomRadioGroup getChoiceGroup(BaseTelaCadastro tela, int idCampo);

    CustomSpinner getSpinnerGroup(BaseTelaCadastro tela, int idCampo, TextView textViewDescricao);

    // Special button of a field (-1000 image = the default one)
    boolean fieldPossuiBotaoEspecial(Field field);

    int getIdImageForBotaoEspecial(Field field);

    /**
     * Receives a plain Activity rather than a BaseTelaCadastro, unlike most hooks here, so
     * form-specific methods need a cast.
     */
    void eventoBotaoEspecial(Activity tela, View view, Field field);

    boolean onActivityResultForBarCodeCustomizado(Activity tela, Field field, String codigo);

    boolean onActivityResultForNFCCustomizado(Activity tela, Field field, String dados);

    void onActivityResultForTelaCustomizada(BaseTelaCadastro tela, int requestCode, int resultCode, Intent data);

    // Validation and saving
    void acaoAntesExecutarConsistencia(BaseTelaCadastro tela);

    boolean acaoAntesGravarRegistro(BaseTelaCadastro tela);

    void acaoAposGravarRegistro(BaseTelaCadastro tela);

    void acaoTransmitirDados(BaseTelaCadastro tela);

    boolean fecharTelaCadastroAposEnvioDados(BaseTelaCadastro tela);

    boolean acaoAoSairDaFicha(BaseTelaCadastro tela);

    boolean utilizaCamera(BaseTelaCadastro tela);

    // Item list of a form
    boolean acaoAntesGravarItem(BaseTelaCadastro tela, int idFicha);

    void acaoAposGravarItem(BaseTelaCadastro tela);

    boolean permiteGravarFichaSemItem(BaseTelaCadastro tela);

    boolean consitirFieldsTelaAuxiliarNoBotaoItem(BaseTelaCadastro tela);

    /**
     * Declares the checked Exception, so any caller must catch it or pass it on; the two button
     * hooks here are the only methods of this interface that may throw.
     */
    void tratamentoEspecialBotaoItem(BaseTelaCadastro tela) throws Exception;

    void tratamentoEspecialBotaoAuxiliar(BaseTelaCadastro tela, int idTelaAuxiliar) throws Exception;

    int configuratTipoTelaCadastroListaItem(BaseTelaCadastro tela);

    boolean habilitarTelaCadastroListaItem(BaseTelaCadastro tela, TelaCadastroFragmentLista telaListaFragment);

    int executaGravacaoRetornoTelaListaItens();

    /**
     * listaItem holds one Hashtable per item; Hashtable rejects null keys and values, so an empty
     * entry must be stored as an empty string.
     */
    BaseAdapter getListaItemAdapter(Context context, ListaItemAdapterUtil listaItemAdapterUtil, int id,
                                    ArrayList<Hashtable<String, String>> listaItem);

    /**
     * Gets the item's Hashtable before and after configuration and returns a Hashtable; the same
     * no-null rule of Hashtable applies to anything put into the result.
     */
    Hashtable<String, String> acaoAposConfigurarRegistroItem(BaseTelaCadastro tela, Hashtable<String, String> registro,
                                                             Hashtable<String, String> registroAposConfigurado);
}
