/*
 * Printing settings for the module. They report that no form is printable and that no printer is
 * used, and imprimir only shows a short invalid-form toast. The form type and record id are the
 * only state, and they are written to and read from a Parcel in the order int, then long.
 */
package br.com.selsaren.CL.cadastro;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.selsaren.CL.R;
import br.com.selsaren.bluetooth.printerZJ5802.PrinterActivity;
import br.com.selsaren.cadastro.Impressao;
import br.com.selsaren.util.ToastUtil;

public class ImpressaoCL implements Impressao {

	/**
	 * Tipo da ficha selecionada; -1 por padrão
     */
	private int idFicha;

    private long idRecord;

	public ImpressaoCL() {
		// Without arguments, both the form type and the record id are -1.
		this(-1, -1L);
	}

	public ImpressaoCL(int idFicha, long idRecord) {
		super();
        this.idFicha = idFicha;
        this.idRecord = idRecord;
	}

	@Override
	public boolean fichaPossuiImpressao() {
		return false;
	}

    @Override
    public boolean moduloUtilizaImpressora() {
        return false;
    }

	@Override
	public void imprimir(PrinterActivity printerActivity) {
        // Whatever the form or record, printing only shows the FICHA_INVALIDA message.
        ToastUtil.showShortInfo(printerActivity, printerActivity.getString(R.string.FICHA_INVALIDA));
	}
	
	// *****************************************************************
	// MÉTODOS DO PARCELABLE
	// *****************************************************************

	public static final Parcelable.Creator<ImpressaoCL> CREATOR = 
			new Parcelable.Creator<ImpressaoCL>() {
				@Override
				public ImpressaoCL createFromParcel(Parcel in) {
					return new ImpressaoCL(in);
				}

				@Override
				public ImpressaoCL[] newArray(int size) {
					return new ImpressaoCL[size];
				}
			};

	// Método Parcelable. Não utilizado.
	@Override
	public int describeContents() { 
		return 0;
	}
	
	// Construtor Parcelable
	public ImpressaoCL(Parcel in) {
		readFromParcel(in);
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of writes must match readFromParcel, int first and then long, or the values
		// come back misread.
		dest.writeInt(this.idFicha);

        dest.writeLong(this.idRecord);
	}
	
	private void readFromParcel(Parcel in) {
		this.idFicha = in.readInt();

        this.idRecord = in.readLong();
	}
}
