/*
 * Saves a new checklist header and its item rows in one database transaction, and saves photos for
 * a record in a separate transaction. gravarDados builds the header from the form fields and
 * location, checks the form type, inserts the header, loads the items of the plan named by
 * CODICHEC, inserts one item row per plan item, then updates the header with the item count. The
 * inserted document number stays in numeDocu, which getLastIDRecordInserted returns, so read it
 * after gravarDados. A wait dialog stays open for the whole save.
 */
package br.com.selsaren.CL.cadastro;

import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.CL.Global;
import br.com.selsaren.CL.R;
import br.com.selsaren.CL.database.DBChecklist;
import br.com.selsaren.CL.database.DBChecklistItem;
import br.com.selsaren.CL.database.DBSqlDDL_CL;
import br.com.selsaren.CL.model.DadosChecklistItem;
import br.com.selsaren.CL.model.ItemPlanoChecklist;
import br.com.selsaren.CL.online.ConfiguracaoOnlineCL;
import br.com.selsaren.CL.table.TabItemPlanoChecklist;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.cadastro.Gravacao;
import br.com.selsaren.cadastro.GravacaoFoto;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBFoto;
import br.com.selsaren.gui.camera.Foto;
import br.com.selsaren.gui.camera.TelaFotoUtil;
import br.com.selsaren.gui.dialogs.DialogWait;

import java.util.ArrayList;
import java.util.List;

public class GravacaoAbreChecklist implements Gravacao, GravacaoFoto {

    private Context ctx;
    /**
     * Stays -1 until a header insert returns a number. It keeps that number even if a later step
     * throws, and an instance rebuilt from a Parcel also starts at -1.
     */
    private long numeDocu = -1L;

    // *****************************************************************
    // CONSTRUTOR
    // *****************************************************************

    public GravacaoAbreChecklist(Context ctx) {
        super();
        this.ctx = ctx;
    }


    /**
     * Any exception leaves this method before the commit. The dialog and the transaction are still
     * closed in finally, but the save timestamp at the end is not updated.
     */
    @Override
    public void gravarDados(FieldsFicha fieldsFicha, Location location) throws Exception {
        DBConnection con = DBConnection.getInstance(new DBSqlDDL_CL());
        // The dialog is shown before the transaction starts and dismissed in finally, so it closes
        // on both success and failure.
        DialogWait dialogWait = new DialogWait(ctx,
                R.string.CONSULTA_ONLINE,
                R.string.CONSULTA_ONLINE_CARREGANDO);

        dialogWait.show();

        DBChecklist dbChecklist = new DBChecklist(con);
        DBChecklistItem dbChecklistItem = new DBChecklistItem(con);
        DBConfiguracao dbConfiguracao = new DBConfiguracao(con);

        try {
            con.startTransaction();

            ContentValues contentValuesChecklist = dbChecklist.
                    getContentValues(ctx, fieldsFicha, location);

            // Obtém o tipo da ficha; permanece -1 se não for numérico
            int tipoFicha = -1;
            try {
                // A missing or non-numeric TIPO_FICHA makes valueOf throw, and the empty catch
                // leaves tipoFicha at -1, which then goes through the same check below.
                tipoFicha = Integer.valueOf(contentValuesChecklist.getAsString("TIPO_FICHA"));
            } catch (Exception e) { }

            // Only the default type or a value inside the inclusive range C_MIN_IDX_FICHA to
            // C_MAX_IDX_FICHA is saved. Any other value reaches the else branch and throws the
            // ERRO_TIPO_FICHA error.
            if ((tipoFicha == Global.C_FICHA_DEFAULT) ||
                (tipoFicha >= Global.C_MIN_IDX_FICHA && tipoFicha <= Global.C_MAX_IDX_FICHA)) {

                numeDocu = dbChecklist.inserir(contentValuesChecklist);
                if (numeDocu == -1L) {
                    throw new Exception(ctx.getString(R.string.G_E017) + " [" + ctx.getString(R.string.G_FICHA_CABECALHO) + "]");
                }

                // This static field is set before any items are saved, so it holds the new number
                // even when a later step throws.
                DBChecklist.documento = String.valueOf(numeDocu);

                // If CODICHEC is absent, get returns null and toString throws, which also ends the
                // save without a commit.
                String codichec = contentValuesChecklist.get("CODICHEC").toString();
                ArrayList<ItemPlanoChecklist> itensPlanoChecklist;

                try {
                    TabItemPlanoChecklist tabItemPlanoChecklist = new TabItemPlanoChecklist();
                    // Any failure while loading plan items is rethrown as G_E017 with the item
                    // label, and the original message is kept in the brackets.
                    itensPlanoChecklist = tabItemPlanoChecklist.getListItensByPlano(codichec);
                } catch (Exception e) {
                    //Levantar uma exception genérica
                    throw new Exception(ctx.getString(R.string.G_E017) + " [" + ctx.getString(R.string.G_FICHA_ITEM) + " - " + e.getMessage() + " ]");
                }

                ArrayList<DadosChecklistItem> listContentsItens = null;

                // Each plan item becomes one item row tied to numeDocu and the static
                // DBChecklist.chave, and is marked REALIZADO_NAO_INFORMADO. An empty or null plan
                // leaves the list null, so the next check throws and the checklist is never saved
                // without items.
                if (itensPlanoChecklist != null && !itensPlanoChecklist.isEmpty()) {
                    //Caso exista uma lista de itens para o Plano
                    listContentsItens = new DadosChecklistItem().getListFromItensPlano(
                            numeDocu, DBChecklist.chave, DBChecklistItem.REALIZADO_NAO_INFORMADO, itensPlanoChecklist);
                }

                //Insere itens do checklist
                if ((listContentsItens == null || listContentsItens.isEmpty()) ||
                    (!dbChecklistItem.inserirItens(listContentsItens))) {
                    throw new Exception(ctx.getString(R.string.G_E017) + " [" + ctx.getString(R.string.G_FICHA_ITEM) + "]");
                }

                // The header gets the number of item rows inserted. For example, a plan with 12
                // items is updated with 12.
                dbChecklist.atualizar(numeDocu, listContentsItens.size(), null);
            }
            else {
                throw new Exception(ctx.getString(R.string.G_E017) + " [" + ctx.getString(R.string.ERRO_TIPO_FICHA) + "]");
            }

            con.commitTransaction();
        } finally {
            // Runs whether or not commitTransaction was reached, so a thrown error ends the
            // transaction without a commit.
            con.endTransaction();

            dialogWait.dismiss();
        }

        //Sinaliza a data da gravação
        dbConfiguracao.atualizarDataHoraGravacao(ctx);
    }

    @Override
    public long getLastIDRecordInserted() {
        // Returns -1 until gravarDados has inserted a header in this instance.
        return this.numeDocu;
    }

    @Override
    public void gravarFotos(Long documento, Long chave, List<Foto> listaFotos) throws Exception {
        // Uses its own transaction, separate from the one in gravarDados, so photos are saved or
        // fail independently of the checklist.
        DBConnection con = DBConnection.getInstance(new DBSqlDDL_CL());

        DBChecklist dbChecklist = new DBChecklist(con);
        DBFoto dbFoto = new DBFoto(con, new ConfiguracaoOnlineCL());

        try {
            con.startTransaction();

            // The collector number is read through a new DBConfiguracao instead of con. A
            // non-numeric value makes Integer.valueOf throw, and the photos are not committed.
            String numeroColetor = new DBConfiguracao(new DBSqlDDL_CL()).getNumeroColetor();
            TelaFotoUtil.gravarFotos(ctx, Integer.valueOf(numeroColetor), dbChecklist, dbFoto,
                    0, documento, chave, "NUMEOS",
                    null, listaFotos);

            con.commitTransaction();
        } finally {
            con.endTransaction();
        }
    }

    // *****************************************************************
    // MÉTODOS DO PARCELABLE
    // *****************************************************************

    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                @Override
                public GravacaoAbreChecklist createFromParcel(Parcel in) {
                    return new GravacaoAbreChecklist(in);
                }

                @Override
                public GravacaoAbreChecklist[] newArray(int size) {
                    return new GravacaoAbreChecklist[size];
                }
            };

    // Construtor Parcelable
    private GravacaoAbreChecklist(Parcel in) {
        // Nothing is written or read, so an instance rebuilt here has a null ctx and numeDocu set
        // to -1.
        readFromParcel(in);
    }

    // Método Parcelable. Não utilizado.
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {}

    private void readFromParcel(Parcel in) { }
}
