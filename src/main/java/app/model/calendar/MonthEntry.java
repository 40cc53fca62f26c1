/*
 * Pairs a month's numeric id with its display text, parsed by Gson from Month_Id and Month. It
 * travels between components as a Parcelable or Serializable object, with writeToParcel writing
 * monthId then month and the Parcel constructor reading them in that order.
 */
package app.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MonthEntry implements Serializable, Parcelable
{

    @SerializedName("Month_Id")
    public int monthId;
    @SerializedName("Month")
    public String month;
    public final static long serialVersionUID = 2026424651251131609L;

    public MonthEntry(Parcel in) {
        // writeValue stores monthId as a boxed Integer; the cast unboxes it on the way back.
        this.monthId = ((int) in.readValue((int.class.getClassLoader())));
        this.month = ((String) in.readValue((String.class.getClassLoader())));
    }

    public MonthEntry() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(monthId);
        dest.writeValue(month);
    }

    /**
     * Used when MonthResponse reads its entries with readList and the MonthEntry class loader.
     */
    public static final Parcelable.Creator<MonthEntry> CREATOR = new Parcelable.Creator<MonthEntry>() {


        @Override
        public MonthEntry createFromParcel(Parcel source) {
            return new MonthEntry(source);
        }

        @Override
        public MonthEntry[] newArray(int size) {
            return new MonthEntry[size];
        }

    }
            ;

}
