// The records of one batch to send, in order, each with its node, key and values.
package br.com.selsaren.online;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Keeps records in insertion order. getRegistros returns the live list, and
 * ConfiguracaoOnlineUtil.criaFicha treats an empty list as no batch at all.
 */
public class EstruturaFichaTransmissao {

    /**
     * The no and chave pair is what ExecutaTransmissao matches acknowledgements against. Valores
     * is kept as the caller's own Vector, without a copy.
     */
    public static class Registro {
        private final String no;
        private final String chave;
        private final Vector<Object> valores;

        public Registro(String no, String chave, Vector<Object> valores) {
            this.no = no;
            this.chave = chave;
            this.valores = valores;
        }

        public String getNo() {
            return no;
        }

        public String getChave() {
            return chave;
        }

        public Vector<Object> getValores() {
            return valores;
        }
    }

    private final ArrayList<Registro> registros = new ArrayList<Registro>();

    public EstruturaFichaTransmissao() {
    }

    public void addRegistro(String no, String chave, Vector<Object> valores) {
        registros.add(new Registro(no, chave, valores));
    }

    public ArrayList<Registro> getRegistros() {
        return registros;
    }
}
