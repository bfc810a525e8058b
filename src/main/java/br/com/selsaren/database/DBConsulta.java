// A table that the query screens (FiltroConsulta, ListaConsulta, TelaMapa) can list and detail.
package br.com.selsaren.database;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.gui.consulta.DadosAssinaturaConsulta;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.DadosDetalheConsulta;
import br.com.selsaren.gui.consulta.DadosFotoConsulta;
import br.com.selsaren.gui.consulta.FiltrosSelecionados;
import br.com.selsaren.gui.consulta.ListaConsulta;
import br.com.selsaren.mapa.FichaGPS;
import br.com.selsaren.mapa.PersonalizacaoMapa;

/**
 * Extending Parcelable obliges each implementation to provide writeToParcel and describeContents
 * and, by Android convention, a static CREATOR, so that a query table can be passed between
 * screens in an Intent.
 */
public interface DBConsulta extends Parcelable {

    String getTituloConsulta(Context context);

    int getMenuConsulta();

    int getLayoutCabecalho();

    String getDescricaoFiltro1(String valor);

    String getDescricaoFiltro2(String valor);

    String getTitleFiltro1(Context context);

    String getTitleFiltro2(Context context);

    String getFieldNameFiltro1();

    String getFieldNameFiltro2();

    int getFieldIDFiltro1();

    int getFieldIDFiltro2();

    /**
     * Both checks return nothing, so a rejected filter value is reported only through the thrown
     * Exception, which the caller has to catch.
     */
    void consisteFiltro1(Context context, String valor) throws Exception;

    void consisteFiltro2(Context context, String valor) throws Exception;

    DadosFotoConsulta getDadosFotoConsulta(Context context, DadosConsulta dadosConsulta);

    DadosAssinaturaConsulta getDadosAssinaturaConsulta(Context context, DadosConsulta dadosConsulta);

    DadosConsulta getCamposExibicao(Context context);

    DadosConsulta getCamposExibicaoBT(Context context);

    DadosConsulta getCamposOrdenacao(Context context);

    HashMap<String, DadosConsulta> getCamposExibicaoItem(Context context);

    /**
     * The overload below takes the same choices as separate strings; its date and situation
     * parameters match DBTab.configuraFiltroData (selecaoData, dataIni, dataFim) and
     * DBTab.configuraFiltroStatusEnvio (situacao).
     */
    ArrayList<DadosConsulta> getConsulta(Context context, FiltrosSelecionados filtros) throws Exception;

    ArrayList<DadosConsulta> getConsulta(Context context, String selecaoData, String dataIni, String dataFim,
                                         String situacao, String ordenacao, String filtro1, String filtro2) throws Exception;

    /**
     * Here the rows come from registros, one String array per record, rather than from filter
     * values.
     */
    ArrayList<DadosConsulta> getConsultaBT(Context context, ArrayList<String[]> registros) throws Exception;

    /**
     * The items of one record, identified by documento and chave, are grouped in lists under
     * String keys.
     */
    HashMap<String, ArrayList<DadosConsulta>> getConsultaItens(Context context, String documento, String chave) throws Exception;

    ArrayList<DadosDetalheConsulta> getDetalhes(Context context, DadosConsulta dadosConsulta);

    ArrayList<DadosDetalheConsulta> getDetalhesBT(Context context, DadosConsulta dadosConsulta);

    /**
     * DBTab.configuraFichasGPS is a helper that builds such a list; it skips any row whose
     * LATITUDE or LONGITUDE is missing or not numeric.
     */
    List<FichaGPS> getConsultaGPS(Context context, PersonalizacaoMapa personalizacaoMapa) throws Exception;

    Impressao getImpressao(DadosConsulta dadosConsulta);

    String getDocumento(DadosConsulta dadosConsulta);

    String getLegenda(Context context);

    View getViewItemPersonalizada(Context context, DadosConsulta dadosConsulta);

    int getVersaoConsulta();

    boolean onContextMenuItemSelected(ListaConsulta listaConsulta, int itemId);
}
