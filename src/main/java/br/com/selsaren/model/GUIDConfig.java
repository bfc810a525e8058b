// Device identity sent when the device registers with the server (IMEI and its hash).
package br.com.selsaren.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Has no setters: both values are fixed by whichever constructor built the object.
 */
public class GUIDConfig implements Parcelable {

    private String imei;
    private String hashId;

    /**
     * Leaves imei and hashId null.
     */
    public GUIDConfig() {
    }

    public GUIDConfig(String imei, String hashId) {
        this.imei = imei;
        this.hashId = hashId;
    }

    public String getImei() {
        return imei;
    }

    public String getHashId() {
        return hashId;
    }

    /**
     * Reads imei and then hashId, the order writeToParcel writes them. Changing one side without
     * the other swaps the values.
     */
    protected GUIDConfig(Parcel in) {
        imei = in.readString();
        hashId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imei);
        dest.writeString(hashId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets readParcelable, as in ConfiguracaoOnlineUtil.readParcel, rebuild an instance from its
     * Parcel.
     */
    public static final Creator<GUIDConfig> CREATOR = new Creator<GUIDConfig>() {
        @Override
        public GUIDConfig createFromParcel(Parcel in) {
            return new GUIDConfig(in);
        }

        @Override
        public GUIDConfig[] newArray(int size) {
            return new GUIDConfig[size];
        }
    };
}
