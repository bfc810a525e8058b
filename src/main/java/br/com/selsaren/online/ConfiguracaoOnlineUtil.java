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

public abstract class ConfiguracaoOnlineUtil {

    // Service codes to sync, in order.
    protected ArrayList<Integer> arrayDadosSincronizar = new ArrayList<Integer>();
    protected GUIDConfig guidConfig;
    // Labels of the sync options (R.array.id_opcoes_sincronismo).
    protected String[] opcoes;
    private boolean sincronismoCompleto;

    protected ConfiguracaoOnlineUtil() {
    }

    public boolean isSincronismoCompleto() {
        return sincronismoCompleto;
    }

    public void setSincronismoCompleto(boolean sincronismoCompleto) {
        this.sincronismoCompleto = sincronismoCompleto;
    }

    public int getSincronismo(int item) {
        return arrayDadosSincronizar.get(item);
    }

    /** Parameters of one sync request, in order. */
    public Vector<Object> configuraSincronismo(int sistema, int modulo, String servico, String coletor,
                                               String imei, String versao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public Vector<Object> configuraSincronismo(int sistema, int modulo, String servico, String coletor,
                                               String imei, String versao, ArrayList<String> identificacao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Parameters of the device registration request (service 1000). */
    public Vector<Object> configuraSincronismoIMEI(Activity activity, DadosConfiguracao configuracao, int sistema, int modulo) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** The table's pending records of a transmission type, or null when there are none. */
    public FichaTransmissao recuperaFichaTransmissao(int tipo, DBTab dbTab, String descricao) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public FichaTransmissao recuperaFichaTransmissaoFotoByTipoChave(int tipo, DBFoto dbFoto, String descricao,
                                                                    int tipoFicha, ArrayList<String> chaves) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public FichaTransmissao recuperaFichaTransmissaoAssinaturaByTipoChave(int tipo, DBAssinatura dbAssinatura, String descricao,
                                                                          int tipoFicha, ArrayList<String> chaves) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** Stores an acknowledgement: validacao 0 = ENVIO, 1 = VALIDA; dbTab is null for an unknown node. */
    public void atualizarStatusEnvio(Context context, int validacao, DBTab dbTab, ContentValues valores, String where,
                                     String chave, String[] argumentos, int status) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    /** One record as sent on the wire. */
    public String configuraStringEnvio(Vector<?> dados) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void atualizaInformacaoSincronismo(Context context) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    protected void readParcel(Parcel in) {
        arrayDadosSincronizar = new ArrayList<Integer>();
        int qtd = in.readInt();
        for (int i = 0; i < qtd; i++) {
            arrayDadosSincronizar.add(in.readInt());
        }
        sincronismoCompleto = in.readInt() == 1;
        guidConfig = in.readParcelable(GUIDConfig.class.getClassLoader());
        opcoes = in.createStringArray();
    }

    protected void writeParcel(Parcel dest, int flags) {
        dest.writeInt(arrayDadosSincronizar.size());
        for (Integer servico : arrayDadosSincronizar) {
            dest.writeInt(servico);
        }
        dest.writeInt(sincronismoCompleto ? 1 : 0);
        dest.writeParcelable(guidConfig, flags);
        dest.writeStringArray(opcoes);
    }
}
