// Base of the tables whose rows list image files of a record (photos, signatures): the files'
// folder, deleting rows with their files, and the rows' transmission records.
package br.com.selsaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.os.Parcel;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.online.ConfiguracaoOnline;
import br.com.selsaren.online.EstruturaFichaTransmissao;
import br.com.selsaren.online.ExecutaTransmissao;
import br.com.selsaren.util.DataHora;

public abstract class DBTabArquivo extends DBTab {

    public static final String FLD_TIPO_FICHA = "TIPO_FICHA";
    public static final String FLD_CHAVE = "CHAVE";
    public static final String FLD_NOME = "NOME";
    public static final String FLD_DATA = "DATA";
    public static final String FLD_HORA = "HORA";

    protected final ConfiguracaoOnline configuracaoOnline;
    private final String pasta;
    private final String no;

    /**
     * no must be numeric text: it is parsed with Integer.valueOf for every record sent.
     */
    protected DBTabArquivo(DBConnection conexao, ConfiguracaoOnline configuracaoOnline, String tabela, String[] colunas,
                 String pasta, String no) {
        super(conexao, tabela, colunas);
        this.configuracaoOnline = configuracaoOnline;
        this.pasta = pasta;
        this.no = no;
    }

    static File getDiretorio(Context context, String pasta) {
        File diretorio = new File(context.getFilesDir(), pasta);
        // Called on every lookup, so a deleted folder is recreated; the result of mkdirs is
        // ignored because an existing folder is fine.
        diretorio.mkdirs();
        return diretorio;
    }

    /** The image file of a row. */
    public File getArquivo(String nome) {
        return new File(getDiretorio(configuracaoOnline.getContexto(), pasta), nome);
    }

    /** A new row for a file just stored, dated now and not sent yet. */
    protected long incluir(ContentValues valores) {
        valores.put(FLD_DATA, DataHora.getDataAtual());
        valores.put(FLD_HORA, DataHora.getHoraAtual(false));
        valores.put(FLD_ENVIO, 0);
        valores.put(FLD_VALIDA, 0);
        return inserir(valores);
    }

    /** Deletes the rows and their files. */
    protected void eliminaArquivos(String where, String[] args) {
        // File names are read before the rows go, since they cannot be found afterwards; a file
        // that fails to delete is not reported.
        Cursor cursor = consultar(where, args);
        try {
            while (cursor.moveToNext()) {
                getArquivo(cursor.getString(cursor.getColumnIndexOrThrow(FLD_NOME))).delete();
            }
        } finally {
            cursor.close();
        }
        // No transaction is opened here; a caller that needs one wraps the call.
        apagaDados(where, args, false);
    }

    @Override
    public RegistroTransmissao recuperaRegistroTransmissao(int tipoTransmissao, Cursor cursor) {
        return null;
    }

    /** Every pending row of the transmission type. */
    @Override
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao) {
        return recuperaEstruturaFichaTransmissao(tipoTransmissao, null, null);
    }

    /**
     * The pending rows of the transmission type whose record (TIPO_FICHA, CHAVE) is one of chaves;
     * null when none, or when chaves is null or empty (no record is ready to send).
     */
    public EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao, int tipoFicha,
                                                                        ArrayList<String> chaves) {
        if (chaves == null || chaves.isEmpty()) {
            return null;
        }
        StringBuilder where = new StringBuilder(FLD_TIPO_FICHA + " = ? AND " + FLD_CHAVE + " IN (");
        ArrayList<String> args = new ArrayList<String>();
        args.add(String.valueOf(tipoFicha));
        // One placeholder per key; for three keys the filter is "TIPO_FICHA = ? AND CHAVE IN (?,
        // ?, ?)" with the arguments [tipoFicha, k1, k2, k3].
        for (int i = 0; i < chaves.size(); i++) {
            where.append(i == 0 ? "?" : ", ?");
            args.add(chaves.get(i));
        }
        return recuperaEstruturaFichaTransmissao(tipoTransmissao, where.append(")").toString(), args);
    }

    /**
     * One record per row, node 500 (photo) or 502 (signature), key NOME: the common prefix
     * (system, module, node, collector, IMEI, version), then for sending (0) the row's columns and
     * the image as Base64 text, for validation (1, 2) the collector, NOME and version, for the
     * pending notice (4) the collector.
     */
    private EstruturaFichaTransmissao recuperaEstruturaFichaTransmissao(int tipoTransmissao, String filtro,
                                                                         ArrayList<String> args) {
        // Any other transmission type yields no records.
        if (tipoTransmissao != 0 && tipoTransmissao != 1 && tipoTransmissao != 2 && tipoTransmissao != 4) {
            return null;
        }
        // The ENVIO placeholder comes first, so its argument is added before the filter's.
        String where = FLD_ENVIO + " = ?" + (tipoTransmissao == ExecutaTransmissao.TIPO_VALIDACAO ? " AND " + FLD_VALIDA + " = 0" : "")
                + (filtro == null ? "" : " AND " + filtro);
        ArrayList<String> argumentos = new ArrayList<String>();
        argumentos.add(getStatusTransmissao(tipoTransmissao));
        if (args != null) argumentos.addAll(args);

        EstruturaFichaTransmissao estrutura = null;
        DBConfiguracao dbConfiguracao = new DBConfiguracao(conexao);
        // Collector and IMEI are read once and shared by every record.
        String coletor = dbConfiguracao.getNumeroColetor();
        String imei = dbConfiguracao.getIMEI();
        Cursor cursor = consultar(where, argumentos.toArray(new String[0]));
        try {
            while (cursor.moveToNext()) {
                String nome = cursor.getString(cursor.getColumnIndexOrThrow(FLD_NOME));
                Vector<Object> registro = new Vector<Object>();
                registro.addElement(configuracaoOnline.getSistema());
                registro.addElement(configuracaoOnline.getModulo());
                registro.addElement(Integer.valueOf(no));
                registro.addElement(coletor);
                registro.addElement(imei);
                registro.addElement(configuracaoOnline.getVersaoModulo());
                // The collector appears twice: once in the common prefix and once as the first
                // field of the body.
                registro.addElement(coletor);
                if (tipoTransmissao == ExecutaTransmissao.TIPO_ENVIO) {
                    // Columns follow the order of COLUNAS, so the subclass's column array defines
                    // the record layout.
                    for (String coluna : colunas) {
                        if (!coluna.equals(FLD_ENVIO) && !coluna.equals(FLD_VALIDA)) {
                            registro.addElement(cursor.getString(cursor.getColumnIndexOrThrow(coluna)));
                        }
                    }
                    registro.addElement(getImagemBase64(nome));
                } else if (tipoTransmissao != 4) {
                    registro.addElement(nome);
                    registro.addElement(configuracaoOnline.getVersaoModulo());
                }
                // Any null (a NULL column, a missing collector or IMEI) is sent as "0".
                while (registro.indexOf(null) > -1) {
                    registro.setElementAt("0", registro.indexOf(null));
                }
                // Stays null when no row matches, so callers get null rather than an empty
                // structure.
                if (estrutura == null) estrutura = new EstruturaFichaTransmissao();
                estrutura.addRegistro(no, nome, registro);
            }
        } finally {
            cursor.close();
        }
        return estrutura;
    }

    // The file's bytes as Base64 text; empty when the file is gone.
    private String getImagemBase64(String nome) {
        try {
            return Base64.encodeToString(Files.readAllBytes(getArquivo(nome).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    /** Deletes the rows (and files) already sent whose date is more than qtdDias days old. */
    @Override
    public void eliminarRegistrosAntigos(int qtdDias) throws Exception {
        String hoje = DataHora.getDataAtual();
        // Names are gathered first and deleted only after the cursor is closed, so rows are not
        // removed while they are being read.
        ArrayList<String> antigos = new ArrayList<String>();
        Cursor cursor = consultar(FLD_ENVIO + " = ?", new String[]{"1"});
        try {
            while (cursor.moveToNext()) {
                // Only rows already sent (ENVIO 1) are considered; pending ones are kept whatever
                // their age.
                if (DataHora.diferencaEntreDatas(hoje, cursor.getString(cursor.getColumnIndexOrThrow(FLD_DATA))) > qtdDias) {
                    antigos.add(cursor.getString(cursor.getColumnIndexOrThrow(FLD_NOME)));
                }
            }
        } finally {
            cursor.close();
        }
        for (String nome : antigos) {
            // Deletes by NOME, so every row sharing that name goes with the file.
            eliminaArquivos(FLD_NOME + " = ?", new String[]{nome});
        }
    }

    /** Deletes every row and file. */
    @Override
    public void limparDataBase(Context context) throws Exception {
        // A null filter matches every row, so every listed file and every row is deleted.
        eliminaArquivos(null, null);
    }

    // Rows are written from the photo and signature screens, not from a form.
    @Override
    public ContentValues getContentValues(Context context, FieldsFicha fieldsFicha, Location location) throws Exception {
        return null;
    }

    @Override
    public ContentValues getContentValues(long codigo, Hashtable<String, String> fields) {
        return null;
    }

    @Override
    public int[] recuperaSequenciaCamposValidacao() {
        return null;
    }

    // The configuration travels; the CREATOR builds the table again from it.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the configuration is parcelled; each table's CREATOR rebuilds the table and its
        // connection from it.
        dest.writeParcelable(configuracaoOnline, flags);
    }
}
