package br.com.selsaren.CL.inicio;

import android.content.Context;

import br.com.selsaren.CL.AmbienteTeste;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.table.TabAreaAtuacao;
import br.com.selsaren.CL.table.TabConfiguracao;
import br.com.selsaren.CL.table.TabEmpresa;
import br.com.selsaren.CL.table.TabUsuario;
import br.com.selsaren.table.TabConfigIMEI;

/** Small data loaded through the tables' own sync loaders, as the server would send it. */
final class DadosTeste {

    // SHA-256 of "1234"
    static final String SENHA_1234 = "03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4";

    /**
     * Holds only static loaders; no instances.
     */
    private DadosTeste() {
    }

    /** The CONFIGURACAO row: the keys and values of a sync answer's one object, as "k":"v" pairs. */
    static void configuracao(String pares) throws Exception {
        Context contexto = AmbienteTeste.preparaContexto();
        // The pairs are wrapped as one object in an array: "\"numero_dias\":\"30\"" becomes
        // [{"numero_dias":"30"}].
        new TabConfiguracao().atualizaTabela(contexto, "[{" + pares + "}]");
    }

    /** User 10 (code 1010) with password 1234; companies 1-2 and areas 1-2. */
    static void cadastros() throws Exception {
        Context contexto = AmbienteTeste.preparaContexto();
        // The password arrives already hashed, and the session code 1010 differs from the login
        // 10.
        new TabUsuario().atualizaTabela(contexto,
                "[{\"login\":\"10\",\"senha\":\"" + SENHA_1234 + "\",\"codi\":\"1010\",\"nome\":\"Ana\"}]");
        new TabEmpresa().atualizaTabela(contexto, "[{\"codi\":\"1\",\"desc\":\"Matriz\"},{\"codi\":\"2\",\"desc\":\"Filial\"}]");
        new TabAreaAtuacao().atualizaTabela(contexto, "[{\"codi\":\"1\",\"desc\":\"Oficina\"},{\"codi\":\"2\",\"desc\":\"Campo\"}]");
    }

    /** The device registered as collector 7 (the registration answer of service 1001). */
    static void registraAparelho() throws Exception {
        Context contexto = AmbienteTeste.preparaContexto();
        TabConfigIMEI tabConfigIMEI = new TabConfigIMEI(new DBSqlDDL_CL());
        tabConfigIMEI.setSincronismoForUpdateDBConfiguracao(true);
        // coletor goes as a number, and the GPS configuration is empty.
        tabConfigIMEI.atualizaTabela(contexto, "[{\"imei\":\"teste\",\"coletor\":7,\"filial\":\"0\",\"jsonConfigGps\":\"\"}]");
    }
}
