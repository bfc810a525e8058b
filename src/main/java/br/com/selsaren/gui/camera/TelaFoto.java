// Photo screen of a record's item: four slots, each taken with the system camera (scaled and
// compressed by the module's photo factors) and opened full size with a tap. Save returns
// RESULT_OK with the extras it was started with; cancel returns nothing and drops what it took.
package br.com.selsaren.gui.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import br.com.selsaren.CL.R;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;
import br.com.selsaren.online.ConfiguracaoOnline;

/**
 * Edits in place the slot list it received in EXTRA_FOTOS, indexing it from 0 to QTD_FOTOS - 1.
 * The camera writes to one fixed cache file, and onActivityResult copies it, scaled, into DBFoto's
 * directory under a new name. Any name not in originais counts as taken here, so cancelling
 * deletes it and so does retaking that slot.
 */
public class TelaFoto extends BaseActivity {

    public static final String EXTRA_DOCUMENTO = "DOCUMENTO";
    public static final String EXTRA_SEQUENCIA = "SEQUENCIA";
    public static final String EXTRA_FOTOS = "FOTOS";

    private static final int REQUEST_CAMERA = 1;
    private static final String ESTADO_SLOT = "SLOT";
    private static final String ESTADO_ORIGINAIS = "ORIGINAIS";

    private ArrayList<Foto> fotos;
    // Names the screen was opened with; any other file was taken here
    private ArrayList<String> originais;
    /**
     * Slot of the pending capture, or -1 before any. It is kept in the instance state so the
     * result still finds its slot if the activity is recreated while the camera app is in front.
     */
    private int slotCaptura = -1;
    private final ImageView[] imagens = new ImageView[TelaFotoUtil.QTD_FOTOS];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_foto);
        setActionBar(R.string.FOTO_TITULO, -1);

        // After recreation the list comes from the saved state, so photos taken before it survive.
        // A first start reads the intent extras instead.
        Bundle origem = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        fotos = origem.getParcelableArrayList(EXTRA_FOTOS);
        if (savedInstanceState != null) {
            originais = savedInstanceState.getStringArrayList(ESTADO_ORIGINAIS);
            slotCaptura = savedInstanceState.getInt(ESTADO_SLOT);
        } else {
            // Only named entries count as originals. For example, two loaded photos and two empty
            // slots give a list of two names.
            originais = new ArrayList<String>();
            for (Foto foto : fotos) {
                if (foto.getNome() != null) originais.add(foto.getNome());
            }
        }

        LinearLayout lista = findViewById(R.id.tela_foto_ll_fotos);
        for (int i = 0; i < TelaFotoUtil.QTD_FOTOS; i++) {
            View slot = getLayoutInflater().inflate(R.layout.tela_foto_slot, lista, false);
            final int indice = i;
            imagens[i] = slot.findViewById(R.id.tela_foto_slot_iv_foto);
            imagens[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exibirFoto(indice);
                }
            });
            Button tirar = slot.findViewById(R.id.tela_foto_slot_bt_tirar);
            // A sent photo (flag 1) cannot be retaken, but it can still be opened full size.
            tirar.setEnabled(fotos.get(i).getEnviado() != 1);
            tirar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tirarFoto(indice);
                }
            });
            lista.addView(slot);
            mostraFoto(i);
        }

        findViewById(R.id.tela_foto_bt_gravar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the starting intent so the result still carries EXTRA_DOCUMENTO and
                // EXTRA_SEQUENCIA, which onActivityResultTelaFoto needs to save. Only EXTRA_FOTOS
                // is replaced by the edited list.
                setResult(RESULT_OK, new Intent(getIntent()).putParcelableArrayListExtra(EXTRA_FOTOS, fotos));
                finish();
            }
        });
        findViewById(R.id.tela_foto_bt_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel and the back key share one path, so both discard this screen's captures.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_FOTOS, fotos);
        outState.putStringArrayList(ESTADO_ORIGINAIS, originais);
        outState.putInt(ESTADO_SLOT, slotCaptura);
    }

    @Override
    public void onBackPressed() {
        // Deletes every file taken on this screen, including ones that replaced an original. The
        // originals' own files are left in place.
        for (Foto foto : fotos) {
            apagaSeNova(foto);
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void tirarFoto(int slot) {
        // Set before the camera starts so the result can be matched to its slot.
        slotCaptura = slot;
        // The authority is the package name plus ".fotos". It has to match a FileProvider declared
        // with that authority that covers the cache "fotos" folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fotos", getArquivoCaptura());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            new DialogAlerta(this, getString(R.string.G_A000), getString(R.string.FOTO_SEM_CAMERA), null);
        }
    }

    // The camera writes here; the scaled copy goes to the photos folder
    private File getArquivoCaptura() {
        File pasta = new File(getCacheDir(), "fotos");
        pasta.mkdirs();
        // Every capture reuses this one file, so only one capture can be pending at a time.
        // gravaImagem deletes it once the copy is written.
        return new File(pasta, "captura.jpg");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or unmatched capture leaves the slot as it was.
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || slotCaptura < 0) {
            return;
        }
        try {
            Foto foto = fotos.get(slotCaptura);
            // The name is document_sequence_slot_time, with the slot counted from 1. For example,
            // document 12, sequence 3 and slot index 0 give "12_3_1_<millis>.jpg"; the time keeps
            // a retake from reusing the earlier name.
            String nome = String.format("%s_%s_%d_%d.jpg", getIntent().getLongExtra(EXTRA_DOCUMENTO, 0),
                    getIntent().getLongExtra(EXTRA_SEQUENCIA, 0), slotCaptura + 1, System.currentTimeMillis());
            File arquivo = gravaImagem(getArquivoCaptura(), DBFoto.getDiretorio(this), nome);
            // The slot's previous file is deleted only if it was taken here. An original keeps its
            // file until gravarFotos drops it.
            apagaSeNova(foto);
            foto.setNome(nome);
            foto.setCaminho(arquivo.getAbsolutePath());
            foto.setEnviado(0);
            mostraFoto(slotCaptura);
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_A000), getString(R.string.FOTO_ERRO_GRAVACAO) + "\n\n" + e.getMessage(), null);
        }
    }

    /** Stores the picture scaled by the resize factor (percent) and compressed with the quality factor. */
    private File gravaImagem(File captura, File pasta, String nome) throws Exception {
        Bitmap imagem = BitmapFactory.decodeFile(captura.getAbsolutePath());
        if (imagem == null) {
            throw new Exception(getString(R.string.FOTO_SEM_IMAGEM));
        }
        ConfiguracaoOnline configuracao = new ConfiguracaoOnlineCL();
        int escala = configuracao.getFotoResizeFactor();
        // Factors outside 1..99 keep the full size. For example, 50 turns 4000x3000 into
        // 2000x1500, and Math.max keeps a very small image from getting a width or height of 0.
        if (escala > 0 && escala < 100) {
            imagem = Bitmap.createScaledBitmap(imagem, Math.max(1, imagem.getWidth() * escala / 100),
                    Math.max(1, imagem.getHeight() * escala / 100), true);
        }
        int qualidade = configuracao.getFotoQualityFactor();
        File arquivo = new File(pasta, nome);
        OutputStream saida = new FileOutputStream(arquivo);
        try {
            // A quality outside 1..100 falls back to 100.
            imagem.compress(Bitmap.CompressFormat.JPEG, qualidade > 0 && qualidade <= 100 ? qualidade : 100, saida);
        } finally {
            saida.close();
        }
        // Reached only after the copy is written. If decoding or writing throws, the capture file
        // stays and the next capture overwrites it.
        captura.delete();
        return arquivo;
    }

    // A file taken on this screen and not kept
    private void apagaSeNova(Foto foto) {
        // Empty slots have no name and are skipped.
        if (foto.getNome() != null && !originais.contains(foto.getNome())) {
            foto.getFile().delete();
        }
    }

    private void mostraFoto(int slot) {
        File arquivo = fotos.get(slot).getFile();
        // An empty slot or a missing file shows the camera icon instead.
        if (arquivo != null && arquivo.exists()) {
            imagens[slot].setImageBitmap(BitmapFactory.decodeFile(arquivo.getAbsolutePath()));
        } else {
            imagens[slot].setImageResource(R.drawable.ic_camera);
        }
    }

    private void exibirFoto(int slot) {
        File arquivo = fotos.get(slot).getFile();
        // Nothing opens for an empty slot or a missing file.
        if (arquivo != null && arquivo.exists()) {
            startActivity(new Intent(this, TelaFotoInformacao.class).putExtra("FOTO", fotos.get(slot)));
        }
    }
}
