// Read-only view of a record's signature. Extra "DADOS_ASSINATURA_CONSULTA" (DadosAssinaturaConsulta).
package br.com.selsaren.gui.consulta;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DadosAssinatura;
import br.com.selsaren.gui.cadastro.BaseActivity;

/**
 * Looks up the record's signature through DBAssinatura and shows its image file, or leaves the
 * info text visible with a no-signature message when nothing can be shown.
 */
public class ConsultaAssinatura extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consulta_assinatura);

        DadosAssinaturaConsulta dados = getIntent().getParcelableExtra("DADOS_ASSINATURA_CONSULTA");
        setActionBar(getString(R.string.ASSINATURA_TITULO), dados.getTitulo());

        DBAssinatura dbAssinatura = new DBAssinatura(dados.getConfiguracaoOnline());
        // The int document number is turned into the string key that getAssinaturaByDoc takes; a
        // null result means there is no signature row and leads to the message branch.
        DadosAssinatura assinatura = dbAssinatura.getAssinaturaByDoc(String.valueOf(dados.getDocumento()));
        // A missing row and a file that is not on disk both reach the else branch, so the image is
        // decoded only when the file actually exists.
        File arquivo = assinatura == null ? null : dbAssinatura.getArquivo(assinatura.getNome());
        TextView info = findViewById(R.id.consulta_assinatura_tv_info);
        if (arquivo != null && arquivo.exists()) {
            ((ImageView) findViewById(R.id.consulta_assinatura_iv_assinatura))
                    .setImageBitmap(BitmapFactory.decodeFile(arquivo.getAbsolutePath()));
            // The info text is hidden only in the found case; otherwise it stays visible and
            // carries the no-signature message.
            info.setVisibility(View.GONE);
        } else {
            info.setText(R.string.ASSINATURA_SEM_ASSINATURA);
        }
        findViewById(R.id.consulta_assinatura_bt_voltar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button only closes the screen, because nothing on it can be edited.
                finish();
            }
        });
    }
}
