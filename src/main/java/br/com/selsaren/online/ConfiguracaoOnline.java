// What a module tells the sync and transmission engine: its sync queue, the table of each
// service, the records to send and how their acknowledgements are stored.
package br.com.selsaren.online;

import android.content.Context;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.table.Tabela;

/**
 * Parcelable, so the Sincronismo screen can receive it as an intent extra.
 */
public interface ConfiguracaoOnline extends Parcelable {

    String getVersaoModulo();

    String getLabelVersaoModulo(Context context);

    int getModulo();

    int getSistema();

    Context getContexto();

    DBSqlDDL getDBSqlDDL();

    // Sync queue
    void setIDSincronismo(Context context, long id);

    /**
     * Gives a string-array resource id. Sincronismo lists its entries, and the tapped position is
     * the id later passed to setIDSincronismo.
     */
    int getIDOpcoesSincronismo();

    void configuraArraySincronismo(String label);

    void configuraSincronismoConfiguracaoIMEI(GUIDConfig guidConfig);

    /**
     * Bounds getSincronismo: ExecutaSincronismo asks for items 0 to count-1, each returning a
     * service code.
     */
    int getQuantidadeSinc();

    int getSincronismo(int item);

    String getDescricaoSincronismo(Context context, int servico);

    Vector<?> configuraSincronismo(String servico);

    Vector<?> configuraSincronismo(String servico, ArrayList<String> identificacao);

    /**
     * ExecutaSincronismo uses this for service 1000 instead of configuraSincronismo.
     */
    Vector<?> configuraSincronismoIMEI(Context context);

    String getMetodoSincronismo(int servico);

    byte getServicoSincronismo(int servico);

    String getArquivoEnvio(int servico);

    /**
     * When false, the server's answer for that service is discarded. When recuperaTabela returns
     * null, the answer is not stored either.
     */
    boolean atualizaTabela(int servico);

    Tabela recuperaTabela(int servico);

    String recuperaIdentificadorTela(int servico);

    void atualizaInfoSincronismo(Context context);

    boolean executarSincTelaProgressoAutomaticamente();

    /**
     * When true, ExecutaSincronismo refuses the whole queue while configuraEnvio returns non-null.
     */
    boolean naoExecutarSincronismoComFichasPendentesParaEnvio();

    // Transmission
    ArrayList<FichaTransmissao> configuraFichasTransmissao(Context context, int tipo);

    /**
     * Null means nothing is pending. ExecutaTransmissao returns -1 when both this and
     * configuraValidacao return null.
     */
    ArrayList<FichaTransmissao> configuraEnvio(Context context);

    ArrayList<FichaTransmissao> configuraPendenciaEnvio(Context context);

    ArrayList<FichaTransmissao> configuraValidacao(Context context, int tipo);

    String configuraStringEnvio(Vector<?> dados);

    String getDescricaoEnvio(Context context, int no);

    /**
     * ExecutaTransmissao counts a status of 1 as stored. During validation, a status of 0 also
     * calls this method with 0 to put the record back in the queue.
     */
    void atualizaStatusEnvio(Context context, String no, String chave, int status);

    void atualizaStatusValiacao(Context context, String no, String chave, int status);

    /**
     * Called once after all sending batches, with TIPO_ENVIO, and only when configuraEnvio
     * returned a list.
     */
    void acaoAposTransmissaoDados(int servico);

    EstruturaFichaTransmissao configuraDadosValidacaoBT(EstruturaFichaTransmissao estrutura);

    int getFotoResizeFactor();

    int getFotoQualityFactor();
}
