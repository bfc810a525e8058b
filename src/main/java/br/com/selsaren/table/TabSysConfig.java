// Base of the CONFIGURACAO table: the generic setting columns shared by every module.
package br.com.selsaren.table;

import android.content.Context;

import br.com.selsaren.database.DBSqlDDL;
import br.com.selsaren.model.Configuracao;

/**
 * Keeps the CONFIGURACAO setting columns common to every module and lets each module add its own
 * after them. A subclass builds its column list with getColunas, fills a values array with
 * valuesGenerico and then writes its own values from the returned index. The order of
 * COLUNAS_GENERICAS must match the getter order in valuesGenerico, because getContent pairs
 * columns and values by position. atualizaTabelaJSON then swaps the table's rows for the single
 * new one in a transaction.
 */
public abstract class TabSysConfig extends Tabela {

    // The generic columns, in the order of the CONFIGURACAO script and of Configuracao's values
    private static final String[] COLUNAS_GENERICAS = {"CONSISTE_DATA", "NUMERO_DIAS", "TIPO_PESQUISA",
            "TIPO_ORDENACAO", "SINCRONISMO", "TRANSMITIR_DADOS", "EXIBIR_DESCRICAO", "CONFIRMAR_DATA_HORA",
            "HABILITA_LOGIN", "HABILITA_PESQUISA_LOGIN", "TIPO_TECLADO_LOGIN_SENHA", "EXIBIR_BT_CONSULTA_ONLINE",
            "EXIBIR_BT_MAPA", "CONECTAR_PLAYSERVICE_GPS", "TIPO_SINCRONISMO", "NOME_EMPRESA", "TELA_SINC_AUTOMATICA",
            "RETORNO_LISTA_ITENS_GRAVACAO", "JSON_CONFIG_GPS", "SALVAR_DADOS_LOGIN", "DIR_DOWNLOAD_APP_FROM_FILE_INI",
            "ALTURA_LINHA_LISTA_PESQ", "UTILIZA_LOGOUT_INATIVIDADE", "PAD_TEMPO_LOGOUT_INATIVIDADE"};

    public TabSysConfig(DBSqlDDL dbSqlDDL, String tabela, String[] colunas) {
        super(dbSqlDDL, tabela, colunas);
    }

    /** The generic columns followed by the module's. */
    public static String[] getColunas(String[] colunasModulo) {
        // Sized for the 24 generic columns plus the module's; with 3 module columns, 27.
        String[] colunas = new String[COLUNAS_GENERICAS.length + colunasModulo.length];
        System.arraycopy(COLUNAS_GENERICAS, 0, colunas, 0, COLUNAS_GENERICAS.length);
        // Module columns start at index 24, right after the generic ones.
        System.arraycopy(colunasModulo, 0, colunas, COLUNAS_GENERICAS.length, colunasModulo.length);
        return colunas;
    }

    /** Writes the generic values from index 0 and returns the next free index. */
    public int valuesGenerico(String[] valores, Configuracao configuracao) {
        // Same order as COLUNAS_GENERICAS; a value out of place lands in another column.
        String[] genericos = {configuracao.getConsiste_data(), configuracao.getNumero_dias(),
                configuracao.getTipo_pesquisa(), configuracao.getTipo_ordenacao(), configuracao.getSincronismo(),
                configuracao.getTransmitir_dados(), configuracao.getExibir_descricao(),
                configuracao.getConfirmar_data_hora(), configuracao.getHabilita_login(),
                configuracao.getHabilita_pesquisa_login(), configuracao.getTipo_teclado_login_senha(),
                configuracao.getExibir_bt_consulta_online(), configuracao.getExibir_bt_mapa(),
                configuracao.getConectar_playservice_gps(), configuracao.getTipo_sincronismo(),
                configuracao.getNome_empresa(), configuracao.getTela_sinc_automatica(),
                configuracao.getRetorno_lista_itens_gravacao(), configuracao.getJson_config_gps(),
                configuracao.getSalvar_dados_login(), configuracao.getDir_download_app_from_file_ini(),
                configuracao.getAltura_linha_lista_pesq(), configuracao.getUtiliza_logout_inatividade(),
                configuracao.getPad_tempo_logout_inatividade()};
        // valores needs at least 24 slots, or arraycopy throws.
        System.arraycopy(genericos, 0, valores, 0, genericos.length);
        // Returns 24, the first index for the module's values.
        return genericos.length;
    }

    /** Replaces the configuration row with the values, in getColunas order. */
    public void atualizaTabelaJSON(Context context, String[] valores) throws Exception {
        try {
            conexao.startTransaction();
            // Removing every row first leaves only the inserted row.
            sql.delete(tabela, null, null);
            // When insere throws, the commit is skipped, so the delete is not committed.
            insere(context, valores);
            conexao.commitTransaction();
        } finally {
            // Runs on success and on failure, so the transaction is always closed.
            conexao.endTransaction();
        }
    }
}
