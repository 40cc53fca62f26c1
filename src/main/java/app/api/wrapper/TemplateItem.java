/*
 * Describes one template by numeric id and path, as one entry of ResponseBundle's list, and
 * parcels both values.
 */
package app.api.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TemplateItem implements Parcelable {

    /**
     * A boxed Integer, so a JSON response without an id leaves it null, and writeValue still
     * carries that null through a Parcel.
     */
    @SerializedName("id")
    public Integer id;
    @SerializedName("template_path")
    public String templatePath;

    public TemplateItem(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.templatePath = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<TemplateItem> CREATOR = new Creator<TemplateItem>() {
        @Override
        public TemplateItem createFromParcel(Parcel in) {
            return new TemplateItem(in);
        }

        @Override
        public TemplateItem[] newArray(int size) {
            return new TemplateItem[size];
        }
    };

    public TemplateItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(id);
        parcel.writeValue(templatePath);
    }
}
