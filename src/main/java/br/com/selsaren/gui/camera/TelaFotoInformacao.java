// Shows one photo full size. Extra "FOTO" (Foto).
package br.com.selsaren.gui.camera;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import br.com.selsaren.CL.R;
import br.com.selsaren.gui.cadastro.BaseActivity;

/**
 * Shows the file of the Foto passed in "FOTO", with its name below it. A missing extra, an empty
 * slot or a missing file all show the not-found text and set no image.
 */
public class TelaFotoInformacao extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_foto_informacao);
        setActionBar(R.string.FOTO_TITULO, -1);

        // This is the same key TelaFoto.exibirFoto uses when it starts this screen.
        Foto foto = getIntent().getParcelableExtra("FOTO");
        File arquivo = foto == null ? null : foto.getFile();
        TextView info = findViewById(R.id.tela_foto_informacao_tv_info);
        if (arquivo != null && arquivo.exists()) {
            ((ImageView) findViewById(R.id.tela_foto_informacao_iv_foto))
                    .setImageBitmap(BitmapFactory.decodeFile(arquivo.getAbsolutePath()));
            info.setText(foto.getNome());
        } else {
            info.setText(R.string.FOTO_NAO_ENCONTRADA);
        }
        findViewById(R.id.tela_foto_informacao_bt_voltar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without returning any result.
                finish();
            }
        });
    }
}
