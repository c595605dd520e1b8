/*
 * Carries a map from language code to text across a Parcel, so module screens can receive it in
 * their arguments. CREATOR rebuilds it through the protected Parcel constructor.
 */
package fr.zenberel.modules.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A text given in several languages, keyed by language code; passed to module screens as an
 * argument.
 */
public class LocalizedString implements Parcelable {

    public static final Creator<LocalizedString> CREATOR = new Creator<LocalizedString>() {
        @Override
        public LocalizedString createFromParcel(Parcel in) {
            return new LocalizedString(in);
        }

        @Override
        public LocalizedString[] newArray(int size) {
            return new LocalizedString[size];
        }
    };

    private final HashMap<String, String> values = new HashMap<>();

    protected LocalizedString(Parcel in) {
        // Fills the empty map from what writeToParcel wrote with writeMap, loading values with the
        // String class loader.
        in.readMap(values, String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(values);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
