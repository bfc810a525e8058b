// Client of the company web service: runs one call in the background and hands the answer to
// a callback.
package br.com.selsaren.online;

import android.content.Context;

import java.util.Vector;

import br.com.selsaren.gui.dialogs.DialogWait;

public class WebService {

    /** What a caller supplies to one web-service call and how it takes the answer. */
    public interface CallBackWebService {

        Context getContext();

        byte getSincServico();

        Vector<?> getSincInformacao();

        String getSincMetodo();

        /** The wait dialog shown while the call runs; dismissed when it ends. */
        DialogWait onPreExecute(int serviceID);

        void showMessageOffLine();

        void onPostExecuteSuccess(int serviceID, String resposta);

        void onPostExecuteError(int serviceID, String mensagemErro);
    }

    /** One call: onPreExecute, the request in the background, then success or error. */
    public static class ExecutaMetodoWS {

        private final int serviceID;
        private final CallBackWebService callBack;
        private final String arquivo;

        public ExecutaMetodoWS(int serviceID, CallBackWebService callBack, String arquivo) {
            this.serviceID = serviceID;
            this.callBack = callBack;
            this.arquivo = arquivo;
        }

        public void execute() {
            throw new UnsupportedOperationException("ESQUELETO");
        }
    }
}
