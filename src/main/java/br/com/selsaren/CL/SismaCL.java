/*
 * Android activity that plugs checklist-specific collaborators into the shared ActivityPrincipal
 * base. It also restricts the base's old-record cleanup to DBChecklist and reports any collected
 * errors as an exception.
 */
package br.com.selsaren.CL;

import android.os.Bundle;

import br.com.selsaren.ActivityPrincipal;
import br.com.selsaren.CL.cadastro.PersonalizacaoTelaCamposCL;
import br.com.selsaren.CL.configuracao.ConfPersonalizadaCL;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.login.LoginConfiguracaoCL;
import br.com.selsaren.CL.online.ConfiguracaoMenuSincronismoCL;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.CL.table.ParametrosCL;
import br.com.selsaren.database.DBTab;

public class SismaCL extends ActivityPrincipal {
    /**
     * Stores this instance in the inherited contexto field as soon as the object exists, before
     * onCreate runs.
     */
    public SismaCL() {
        contexto = this;
    }

    /**
     * Every collaborator is assigned before super.onCreate, so all of them are already in place
     * when the base class's creation logic runs.
     */
    public void onCreate(Bundle bundle) {
        this.dbSqlDDL = new DBSqlDDL_CL();
        this.configPersonalizada = new ConfPersonalizadaCL();
        this.personalizacaoTelaCampos = new PersonalizacaoTelaCamposCL();
        this.configuracaoMenuSincronismo = new ConfiguracaoMenuSincronismoCL();
        this.loginConfiguracao = new LoginConfiguracaoCL();
        this.configOnline = new ConfiguracaoOnlineCL();
        this.parametros = ParametrosCL.getInstance();
        super.onCreate(bundle);
    }

    /**
     * Passes only DBChecklist to the inherited eliminarRegistros, which returns accumulated error
     * text. Non-empty text is rethrown as one Exception, and an empty buffer means the call
     * returns normally.
     */
    public void eliminarRegistrosAntigos(int qtdDias) throws Exception {
        StringBuffer erros = eliminarRegistros(qtdDias, new DBTab[]{new DBChecklist()});
        if (erros.length() > 0) {
            throw new Exception(erros.toString());
        }
    }
}
