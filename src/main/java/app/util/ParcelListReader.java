/*
 * Both reads use the loader of a given class, so custom Parcelable types resolve. The list is
 * filled in place, and the value comes back untyped for the caller to cast.
 */
package app.util;

import android.os.Parcel;

import java.util.List;

/** Reads a list, then one value, in the order writeToParcel wrote them. */
public final class ParcelListReader {
    private ParcelListReader() { }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object readListThenValue(Class<?> element, Parcel in, List<Object> into, Class<?> value) {
        in.readList((List) into, element.getClassLoader());
        return in.readValue(value.getClassLoader());
    }
}
