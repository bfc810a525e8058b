// Shared part of a module's ConfiguracaoOnline: the sync queue, request payloads, the pending
// record batches to send and the writing back of their acknowledgements.
package br.com.selsaren.online;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Vector;

import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.database.DadosConfiguracao;
import br.com.selsaren.model.GUIDConfig;
import br.com.selsaren.util.AppPreferences;

/**
 * A subclass that also implements ConfiguracaoOnline becomes the shared module configuration as
 * soon as it is constructed.
 */
public abstract class ConfiguracaoOnlineUtil {

    // Service codes to sync, in order.
    protected ArrayList<Integer> arrayDadosSincronizar = new ArrayList<Integer>();
    protected GUIDConfig guidConfig;
    // Labels of the sync options (R.array.id_opcoes_sincronismo).
    protected String[] opcoes;
    private boolean sincronismoCompleto;

    // The module's configuration built last: ExecutaMetodoWS reaches the server settings through
    // its database, as its callers hand it none.
    private static ConfiguracaoOnline configuracaoModulo;

    protected ConfiguracaoOnlineUtil() {
        // Every construction overwrites the static, including instances rebuilt from a Parcel, so
        // the last one built wins.
        if (this instanceof ConfiguracaoOnline) {
            configuracaoModulo = (ConfiguracaoOnline) this;
        }
    }

    /**
     * Sincronismo falls back to this when its extra is missing. It is null if no module
     * configuration was built in this process.
     */
    static ConfiguracaoOnline getConfiguracaoModulo() {
        return configuracaoModulo;
    }

    public boolean isSincronismoCompleto() {
        return sincronismoCompleto;
    }

    public void setSincronismoCompleto(boolean sincronismoCompleto) {
        this.sincronismoCompleto = sincronismoCompleto;
    }

    public int getSincronismo(int item) {
        // Throws IndexOutOfBoundsException for an item outside 0 to size - 1.
        return arrayDadosSincronizar.get(item);
    }

    /** Parameters of one sync request, in order. */
    public Vector<Object> configuraSincronismo(int sistema, int modulo, String servico, String coletor,
                                               String imei, String versao) {
        // The order is the request layout: sistema, modulo, servico, coletor, imei, versao. The
        // Vector serializes as a JSON array, so the server reads it by position.
        Vector<Object> parametros = new Vector<Object>();
        parametros.add(sistema);
        parametros.add(modulo);
        parametros.add(servico);
        parametros.add(coletor);
        parametros.add(imei);
        parametros.add(versao);
        return parametros;
    }

    public Vector<Object> configuraSincronismo(int sistema, int modulo, String servico, String coletor,
                                               String imei, String versao, ArrayList<String> identificacao) {
        Vector<Object> parametros = configuraSincronismo(sistema, modulo, servico, coletor, imei, versao);
        // identificacao goes seventh, so the first six keep their positions.
        parametros.add(identificacao);
        return parametros;
    }

    /** Parameters of the device registration request (service 1000). */
    public Vector<Object> configuraSincronismoIMEI(Activity activity, DadosConfiguracao configuracao, int sistema, int modulo) {
        // The identity given to configuraSincronismoConfiguracaoIMEI wins over the stored one.
        String imei = guidConfig != null && guidConfig.getImei() != null ? guidConfig.getImei() : configuracao.getImei();
        // A collector not yet assigned goes as empty text rather than null.
        String coletor = configuracao.getColetor() != null ? configuracao.getColetor() : "";
        // A subclass that does not implement ConfiguracaoOnline sends an empty version.
        String versao = this instanceof ConfiguracaoOnline ? ((ConfiguracaoOnline) this).getVersaoModulo() : "";
        // ExecutaSincronismo routes only service 1000 to this builder.
        return configuraSincronismo(sistema, modulo, "1000", coletor, imei, versao);
    }

    /** The table's pending records of a transmission type, or null when there are none. */
    public FichaTransmissao recuperaFichaTransmissao(int tipo, DBTab dbTab, String descricao) {
        return criaFicha(descricao, dbTab.recuperaEstruturaFichaTransmissao(tipo));
    }

    public FichaTransmissao recuperaFichaTransmissaoFotoByTipoChave(int tipo, DBFoto dbFoto, String descricao,
                                                                    int tipoFicha, ArrayList<String> chaves) {
        return criaFicha(descricao, dbFoto.recuperaEstruturaFichaTransmissao(tipo, tipoFicha, chaves));
    }

    public FichaTransmissao recuperaFichaTransmissaoAssinaturaByTipoChave(int tipo, DBAssinatura dbAssinatura, String descricao,
                                                                          int tipoFicha, ArrayList<String> chaves) {
        return criaFicha(descricao, dbAssinatura.recuperaEstruturaFichaTransmissao(tipo, tipoFicha, chaves));
    }

    private static FichaTransmissao criaFicha(String descricao, EstruturaFichaTransmissao estrutura) {
        // An empty batch is reported as null, like a missing one, so callers skip it instead of
        // sending a request with no records.
        if (estrutura == null || estrutura.getRegistros().isEmpty()) {
            return null;
        }
        return new FichaTransmissao(descricao, estrutura);
    }

    /** Stores an acknowledgement: validacao 0 = ENVIO, 1 = VALIDA; dbTab is null for an unknown node. */
    public void atualizarStatusEnvio(Context context, int validacao, DBTab dbTab, ContentValues valores, String where,
                                     String chave, String[] argumentos, int status) {
        // Writes nothing, and raises no error, when there is no table, nothing to set or no where
        // clause.
        if (dbTab == null || valores == null || where == null) {
            return;
        }
        // Without explicit arguments the key alone fills the where clause, so the clause must then
        // take exactly one argument.
        dbTab.atualizar(valores, where, argumentos != null ? argumentos : new String[]{chave});
    }

    /** One record as sent on the wire: a JSON array (images are already Base64 text). */
    public String configuraStringEnvio(Vector<?> dados) {
        // Serializes the values as a JSON array in the Vector's order. ExecutaTransmissao parses
        // it back into a tree.
        return WebService.GSON.toJson(dados);
    }

    /** After a full sync: the forced sync (set by a database upgrade) is done. */
    public void atualizaInformacaoSincronismo(Context context) {
        new AppPreferences(context).setForcarExecucaoSincronismo(false);
    }

    /**
     * Must read exactly what writeParcel writes, in the same order: count, service codes, flag as
     * 1 or 0, guidConfig, opcoes. A subclass calls both at the same point of its own Parcel code.
     */
    protected void readParcel(Parcel in) {
        // A new list, so a reused instance keeps no services from before.
        arrayDadosSincronizar = new ArrayList<Integer>();
        int qtd = in.readInt();
        for (int i = 0; i < qtd; i++) {
            arrayDadosSincronizar.add(in.readInt());
        }
        sincronismoCompleto = in.readInt() == 1;
        // A null guidConfig round-trips as null, keeping the IMEI fallback of
        // configuraSincronismoIMEI.
        guidConfig = in.readParcelable(GUIDConfig.class.getClassLoader());
        opcoes = in.createStringArray();
    }

    protected void writeParcel(Parcel dest, int flags) {
        // The size goes first, so readParcel knows how many ints follow.
        dest.writeInt(arrayDadosSincronizar.size());
        for (Integer servico : arrayDadosSincronizar) {
            dest.writeInt(servico);
        }
        dest.writeInt(sincronismoCompleto ? 1 : 0);
        dest.writeParcelable(guidConfig, flags);
        dest.writeStringArray(opcoes);
    }
}
