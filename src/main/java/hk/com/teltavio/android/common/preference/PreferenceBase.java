package hk.com.teltavio.android.common.preference;

/**
 * This class must be the super class of every preference object.
 * 
 */

@Preference
public class PreferenceBase {
    public PreferenceBase() {
        if (!validate()) {
            throw new IllegalArgumentException();
        }
    }

    private boolean validate() {
        return getClass().isAnnotationPresent(Preference.class);
    }
}
