package hk.com.teltavio.android.common.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.AssetManager;
import android.util.Log;

import hk.com.teltavio.android.common.data.IOHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * PreferenceHelper ease the operation of storing and retrieving Preference
 * Object into the SharedPreferences system.
 * 
 * Any Preference class must be derived from PreferenceBase, and annotated with
 * {@link Preference}.
 * 
 * Every preference class must have only the following data type defined :
 * <ul>
 * <li>int, Integer</li>
 * <li>long, Long</li>
 * <li>float, Float</li>
 * <li>bool, Boolean</li>
 * <li>String</li>
 * </ul>
 * 
 * 
 * Here is a simple example of using PreferenceHelper:
 * 
 * <pre>
 * &lt;code&gt;
 * {@literal @}Preference("HeatTransferPreference")
 * public class HeatTransferPreference {
 *     float height;
 *     float width;
 * }
 * 
 * &lt;/code&gt;
 * </pre>
 * 
 * <b>NOTE:</b> The preference class must not be abstract<br />
 * By default, all preference data are stored in simple XML format.(Same as
 * SharedPreferences class<br />
 * 
 * To read preference from the preference storage, simply call :
 * 
 * <pre>
 * &lt;code&gt;
 * HeatTransferPreference htPref = prefHelper.read(HeatTransferPreference.class);
 * &lt;/code&gt;
 * </pre>
 * 
 * <b>NOTE:</b> PreferenceHelper is a singleton class, so the constructor is not
 * accessible and the object must be obtained via <b>getInstance</b><br />
 * To save Preference data back to the storage, simply call :
 * 
 * <pre>
 * &lt;code&gt;
 * prefHelper.save(HeatTransferPreference.class, htPref);
 * &lt;/code&gt;
 * </pre>
 * 
 * @see Preference
 * @see PreferenceBase
 */

public class PreferenceHelper {

    private final static String TAG = PreferenceHelper.class.getSimpleName();

    private final Context context;

    private static PreferenceHelper prefHelper;

    private PreferenceHelper(final Context ctx) {
        super();
        context = ctx;
    }

    /**
     * Only the first call's context is kept; contexts passed to later calls are ignored.
     */
    public static synchronized PreferenceHelper getInstance(final Context ctx) {
        if (prefHelper == null) {
            prefHelper = new PreferenceHelper(ctx);
        }
        return prefHelper;
    }

    private SharedPreferences getSharedPreferences(final String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    private Editor getSharedPreferencesEditor(final String prefName) {
        final SharedPreferences sharedPref = getSharedPreferences(prefName);
        return sharedPref.edit();
    }

    /*
     * Create an instance of the given preference class via its public no-arg
     * constructor; returns null on failure.
     */

    private <T extends PreferenceBase> T createObject(final Class<T> prefType) {
        T pref = null;
        try {
            // Needs a public no-arg constructor. An abstract class, or a class whose
            // PreferenceBase check throws, ends up in the catches below and yields null.
            final Constructor<T> cons = prefType.getConstructor();
            pref = cons.newInstance();
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final InstantiationException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }

        return pref;
    }

    private Object getValue(final SharedPreferences settings, final String name,
            final Class<?> type) {
        Object value = null;

        // A missing key reads as 0, 0L, 0.0F, false or null, so wrapper fields also get these
        // defaults and never null. Any other field type gets null, and field.set then rejects it
        // for a primitive field.
        if (type.equals(int.class) || type.equals(Integer.class)) {
            value = settings.getInt(name, 0);
        } else if (type.equals(long.class) || type.equals(Long.class)) {
            value = settings.getLong(name, 0L);
        } else if (type.equals(float.class) || type.equals(Float.class)) {
            value = settings.getFloat(name, 0.0F);
        } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
            value = settings.getBoolean(name, false);
        } else if (type.equals(String.class)) {
            value = settings.getString(name, null);
        }

        return value;
    }

    private void setValue(final Editor editor, final String name,
            final Class<?> type, final String ovalue) {
        // Clearing the key means a later read gives 0 or false. A null String instead falls
        // through and is stored as "".
        if (ovalue == null && !type.equals(String.class)) {
            // no value to keep: reading it gives the type's default
            editor.remove(name);
            return;
        }
        // A non-numeric value throws NumberFormatException, and no catch here or in save stops it.
        // For example, "" for an int throws, while "" for a boolean stores false, as does anything
        // but "true" in any case.
        final String value = ovalue == null ? "" : ovalue;
        if (type.equals(int.class) || type.equals(Integer.class)) {
            editor.putInt(name, Integer.valueOf(value));
        } else if (type.equals(long.class) || type.equals(Long.class)) {
            editor.putLong(name, Long.valueOf(value));
        } else if (type.equals(float.class) || type.equals(Float.class)) {
            editor.putFloat(name, Float.valueOf(value));
        } else if (type.equals(boolean.class) || type.equals(Boolean.class)) {
            editor.putBoolean(name, Boolean.valueOf(value));
        } else if (type.equals(String.class)) {
            editor.putString(name, value);
        }
    }

    /**
     * This name picks the SharedPreferences file. With no annotation value it is the simple class
     * name, so renaming the class loses its stored data.
     */
    private String getPreferenceName(final Class<? extends PreferenceBase> type) {
        String prefName = type.getSimpleName();
        final Preference prefNameAnnotation = type
                .getAnnotation(Preference.class);
        if (prefNameAnnotation != null && !prefNameAnnotation.value().equals("")) {
            prefName = prefNameAnnotation.value();
        }
        return prefName;
    }

    /**
     * Read Preference object from Preference storage.
     * 
     * @param <T>
     *            The preference class, descendant of PreferenceBase.
     * @param prefType
     *            A type safe Preference object to be restored.
     * @return the restored Preference object, or null if it cannot be created
     */
    public <T extends PreferenceBase> T read(final Class<T> prefType) {
        final String prefName = getPreferenceName(prefType);
        final SharedPreferences settings = getSharedPreferences(prefName);

        final T prefObject = createObject(prefType);

        if (prefObject == null) {
            return prefObject;
        }

        // Only fields declared on prefType itself are read, not inherited ones. Each field name is
        // its key, so renaming a field loses its stored value.
        for (final Field field : prefType.getDeclaredFields()) {
            final int mod = field.getModifiers();

            if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }

            // Lets private fields be set.
            field.setAccessible(true);

            try {
                field.set(prefObject,
                        getValue(settings, field.getName(), field.getType()));
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return prefObject;
    }

    /**
     * Save Preference object into Preference storage (SharedPreferences).
     * 
     * @param prefType
     *            The preference sub-class
     * @param prefObject
     *            The Preference object
     */
    public void save(final Class<? extends PreferenceBase> prefType,
            final PreferenceBase prefObject) {
        final String prefName = getPreferenceName(prefType);

        final Editor editor = getSharedPreferencesEditor(prefName);
        // Uses the same field filter as read so that keys match on both sides.
        for (final Field field : prefType.getDeclaredFields()) {
            final int mod = field.getModifiers();

            if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
                continue;
            }

            String value = null;
            field.setAccessible(true);

            try {
                // If prefObject is not a prefType, this throws and the value stays null. Each
                // non-String key is then removed and each String key is set to "".
                final Object fieldValue = field.get(prefObject);
                value = fieldValue == null ? null : String.valueOf(fieldValue);
            } catch (final IllegalArgumentException e) {
                e.printStackTrace();
            } catch (final IllegalAccessException e) {
                e.printStackTrace();
            }

            setValue(editor, field.getName(), field.getType(), value);
        }
        // All fields are written in one synchronous commit.
        editor.commit();
    }

    /**
     * Import preferences (SharedPreferences) from a folder in assets.
     * 
     * @param folder
     */
    public void importFromAssets(final String folder) {
        Log.d(TAG, "!Import shared preferences from assets folder: " + folder);

        // If listing fails, the empty list means nothing is imported.
        String[] list = new String[] {};
        final AssetManager am = context.getAssets();
        try {
            list = am.list(folder);
        } catch (final IOException e) {
            Log.e(TAG, "!Failed to get asset file list of folder: " + folder, e);
        }

        for (final String filename : list) {
            Log.d(TAG, "!Import shared preferences: " + filename);
            // For example, "ui.xml" becomes the preferences named "ui".
            final String prefName = IOHelper.getFileNameNoExt(filename);

            // A file is only imported into empty preferences, so values already stored are never
            // overwritten.
            if (isSharedPreferencesExists(prefName)) {
                // Shared preferences already exist, do not import it
                continue;
            }

            try (final InputStream in = am.open(folder + File.separator
                    + filename)) {
                final String xml = IOHelper.inputStreamToString(in);

                importFromXml(xml, prefName);
            } catch (final Exception e) {
                Log.e(TAG, "!Failed to import preference file: " + filename, e);
            }
        }
        Log.d(TAG, "!Import shared preferences finished");
    }

    /**
     * Import preferences (SharedPreferences) from xml.
     * 
     * xml should be as follow. &lt;?xml version="1.0"\?&gt; &lt;Root&gt;
     * &lt;string name="swm.field.textsize"&gt;13&lt;/string&gt;
     * &lt;string name="swm.status.textsize"&gt;10&lt;/string&gt; &lt;/Root&gt;
     * 
     * @param xml
     * @param prefName
     */
    @SuppressLint("DefaultLocale")
    public void importFromXml(final String xml, final String prefName) {
        try {
            // The bytes use the platform default charset.
            final InputStream is = new ByteArrayInputStream(xml.getBytes());
            final Editor editor = getSharedPreferencesEditor(prefName);

            final DocumentBuilderFactory docFactory = DocumentBuilderFactory
                    .newInstance();
            final DocumentBuilder docBuilder = docFactory
                    .newDocumentBuilder();
            final Document doc = docBuilder.parse(is);
            final Element root = doc.getDocumentElement();

            // Only direct children of the root are read.
            for (Node child = root.getFirstChild(); child != null; child = child
                    .getNextSibling()) {
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    // If node is not an element, don't process it.
                    continue;
                }
                final Element element = (Element) child;
                // Element names match in any case, so <Int> is the same as <int>. Unknown names
                // are skipped.
                final String type = element.getNodeName().toLowerCase();
                // A missing name attribute gives the empty key.
                final String name = element.getAttribute("name");
                // A string takes its text content. Other types take the value attribute, e.g. <int
                // name="a" value="13"/>.
                if (type.equals("string")) {
                    setValue(editor, name, String.class,
                            element.getTextContent());
                } else if (type.equals("boolean")) {
                    setValue(editor, name, Boolean.class,
                            element.getAttribute("value"));
                } else if (type.equals("int")) {
                    setValue(editor, name, Integer.class,
                            element.getAttribute("value"));
                } else if (type.equals("float")) {
                    setValue(editor, name, Float.class,
                            element.getAttribute("value"));
                } else if (type.equals("long")) {
                    setValue(editor, name, Long.class,
                            element.getAttribute("value"));
                }
            }
            editor.commit();
        } catch (final FileNotFoundException e) {
            Log.e(TAG, "!Failed to import shared preferences from xml: "
                    + prefName, e);
        } catch (final ParserConfigurationException e) {
            Log.e(TAG, "!Failed to import shared preferences from xml: "
                    + prefName, e);
        } catch (final SAXException e) {
            Log.e(TAG, "!Failed to import shared preferences from xml: "
                    + prefName, e);
        } catch (final IOException e) {
            Log.e(TAG, "!Failed to import shared preferences from xml: "
                    + prefName, e);
        }
    }

    /**
     * Checks whether shared preferences exist, i.e. has items.
     * 
     * @param prefName
     * @return true is shared preferences exist
     */
    public boolean isSharedPreferencesExists(final String prefName) {
        // Opening the preferences does not count as existing; at least one key must be stored.
        final SharedPreferences pref = getSharedPreferences(prefName);
        final Map<String, ?> map = pref.getAll();

        if (map.size() > 0) {
            return true;
        }

        return false;
    }
}
