// Signature capture screen: the signature is drawn with the finger and stored as an image in the
// signatures folder; returns RESULT_OK with EXTRA_DOCUMENTO when it was taken, nothing when
// cancelled. gravarAssinatura then records it against the document.
package br.com.selsaren.gui.signature;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import br.com.selsaren.CL.R;
import br.com.selsaren.database.DBAssinatura;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.cadastro.BaseActivity;
import br.com.selsaren.gui.dialogs.DialogAlerta;

/**
 * Two steps share the static assinaturasPendentes map. confirmar writes the drawn bitmap as a PNG
 * under the name the caller passed in EXTRA_NOME_FILE and records that name against the document
 * number. gravarAssinatura later looks up the name, inserts the signature row, writes the name
 * into the record's header and removes the entry. gravarAssinatura therefore needs an earlier
 * confirmation for the same document in the same process. AreaAssinatura keeps all strokes in one
 * path, and they become a bitmap only on confirmation.
 */
public class TelaValidaAssinatura extends BaseActivity {

    public static final String EXTRA_NOME_FILE = "NOME_FILE";
    public static final String EXTRA_DOCUMENTO = "DOCUMENTO";

    // File of each document signed on this screen and not recorded yet
    private static final HashMap<Long, String> assinaturasPendentes = new HashMap<Long, String>();

    private AreaAssinatura areaAssinatura;

    /** Stores the signature file of a document and marks the record signed; the caller owns the transaction. */
    public static void gravarAssinatura(Context context, int coletor, DBTab dbTab, DBAssinatura dbAssinatura,
                                        int tipoFicha, long documento, String campoChave) throws Exception {
        // Throws the not-found message both when no confirmation was recorded for this document
        // and when its file is no longer there.
        String nome = assinaturasPendentes.get(documento);
        if (nome == null || !dbAssinatura.getArquivo(nome).exists()) {
            throw new Exception(context.getString(R.string.ASSINATURA_NAO_ENCONTRADA));
        }
        // A return of -1 counts as a failed insert, and the header update below is then not
        // attempted.
        if (dbAssinatura.incluir(tipoFicha, String.valueOf(documento), nome) == -1) {
            throw new Exception(context.getString(R.string.G_E017));
        }
        ContentValues valores = new ContentValues();
        valores.put("ASSINATURA", nome);
        dbTab.atualizaAssinaturaCabecalho(context, documento, valores);
        // The entry is removed only after both writes, so a failure before this point leaves it in
        // place for another try.
        assinaturasPendentes.remove(documento);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_valida_assinatura);
        setActionBar(R.string.ASSINATURA_TITULO, -1);

        TextView texto = findViewById(R.id.tela_valida_assinatura_tv_texto);
        // TEXTO_ASSINATURA and UTILIZA_TEXTO_ASSINATURA are optional extras; without the flag the
        // text stays hidden.
        texto.setText(getIntent().getStringExtra("TEXTO_ASSINATURA"));
        texto.setVisibility(getIntent().getBooleanExtra("UTILIZA_TEXTO_ASSINATURA", false) ? View.VISIBLE : View.GONE);

        areaAssinatura = new AreaAssinatura(this);
        ((ViewGroup) findViewById(R.id.tela_valida_assinatura_fl_area)).addView(areaAssinatura);

        findViewById(R.id.tela_valida_assinatura_bt_limpar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaAssinatura.limpar();
            }
        });
        findViewById(R.id.tela_valida_assinatura_bt_confirmar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmar();
            }
        });
        findViewById(R.id.tela_valida_assinatura_bt_cancelar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel goes through the back handling, so no result is set and the caller gets
                // the default cancelled result.
                onBackPressed();
            }
        });
    }

    private void confirmar() {
        // An empty area is refused with a warning, and nothing is written or returned.
        if (areaAssinatura.isVazia()) {
            new DialogAlerta(this, getString(R.string.G_A000), getString(R.string.ASSINATURA_VAZIA), null);
            return;
        }
        String documento = getIntent().getStringExtra(EXTRA_DOCUMENTO);
        String nome = getIntent().getStringExtra(EXTRA_NOME_FILE);
        try {
            File arquivo = new File(DBAssinatura.getDiretorio(this), nome);
            OutputStream saida = new FileOutputStream(arquivo);
            try {
                // PNG is lossless and ignores the quality value; the finally closes the stream
                // even when compression throws.
                areaAssinatura.getImagem().compress(Bitmap.CompressFormat.PNG, 100, saida);
            } finally {
                saida.close();
            }
            // Recorded only after the file was written and closed; a document extra that is not a
            // number throws here and leads to the error dialog.
            assinaturasPendentes.put(Long.parseLong(documento), nome);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_DOCUMENTO, documento).putExtra(EXTRA_NOME_FILE, nome));
            finish();
        } catch (Exception e) {
            new DialogAlerta(this, getString(R.string.G_A000), getString(R.string.G_E017) + "\n\n" + e.getMessage(), null);
        }
    }

    /** The area the finger draws on: strokes in black over white. */
    static class AreaAssinatura extends View {

        private final Path traco = new Path();
        private final Paint tinta = new Paint(Paint.ANTI_ALIAS_FLAG);
        private boolean vazia = true;

        AreaAssinatura(Context context) {
            super(context);
            tinta.setColor(Color.BLACK);
            tinta.setStyle(Paint.Style.STROKE);
            tinta.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // getActionMasked strips the pointer index, so a second finger's down or up goes to
            // the default branch.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each new touch starts a new subpath in the same Path, so earlier strokes
                    // stay until limpar resets it.
                    traco.moveTo(event.getX(), event.getY());
                    // Returning true for the down keeps this gesture's move events coming to this
                    // view.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    traco.lineTo(event.getX(), event.getY());
                    // Only movement counts as drawing; a tap moves the pen but leaves vazia true.
                    vazia = false;
                    // invalidate schedules onDraw to repaint the whole path.
                    invalidate();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(traco, tinta);
        }

        boolean isVazia() {
            return vazia;
        }

        void limpar() {
            traco.reset();
            vazia = true;
            invalidate();
        }

        Bitmap getImagem() {
            // Math.max keeps the size at least 1 by 1, since createBitmap rejects a zero width or
            // height, as before the view is laid out.
            Bitmap imagem = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            // draw paints the white background as well as the path, so the PNG has a white ground
            // and not a transparent one.
            draw(new Canvas(imagem));
            return imagem;
        }
    }
}
