/*
 * Looks up one class's strings in a ResourceBundle named by the class's full name, in the default
 * locale, loaded through that class's loader; com.x.Foo reads com/x/Foo.properties or one of its
 * locale variants.
 */
package com.bea.workshop.common.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the strings of one class from the properties file beside it, named after the class.
 */
public class ResourceLoader {

    private final ResourceBundle _bundle;

    public ResourceLoader(Class<?> owner) {
        // getBundle throws MissingResourceException when no properties file exists, so a missing
        // file fails here, while resource tolerates a missing key.
        _bundle = ResourceBundle.getBundle(owner.getName(), java.util.Locale.getDefault(), owner.getClassLoader());
    }

    /**
     * @return the string under the key, or the key itself when the file has none.
     */
    public String resource(String key) {
        try {
            return _bundle.getString(key);
        } catch (MissingResourceException mre) {
            return key;
        }
    }

    /**
     * @return the string under the key with its {0}, {1}, ... placeholders filled from args.
     */
    public String resource(String key, Object[] args) {
        // A missing key is formatted as the key itself; the text follows MessageFormat's rules, so
        // a literal single quote must be doubled.
        return MessageFormat.format(resource(key), args);
    }
}
