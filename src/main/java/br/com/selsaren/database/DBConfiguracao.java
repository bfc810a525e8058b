// Reads and writes the device's server settings row (table CONFIGURACAO_SERVIDOR).
package br.com.selsaren.database;

import android.content.Context;

public class DBConfiguracao {

    public DBConfiguracao(DBSqlDDL dbSqlDDL) {
        // ESQUELETO
    }

    public DBConfiguracao(DBConnection conexao) {
        // ESQUELETO
    }

    public String getNumeroColetor() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public String getIMEI() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public DadosConfiguracao getConfiguracao() {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void atualizarDataHoraGravacao(Context context) {
        throw new UnsupportedOperationException("ESQUELETO");
    }

    public void atualizarDataSincronismo(Context context) {
        throw new UnsupportedOperationException("ESQUELETO");
    }
}
