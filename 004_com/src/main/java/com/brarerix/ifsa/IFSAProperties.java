/*
 * Looks up strings in the com.brarerix.ifsa.ifsajms resource bundle, loaded once at class
 * initialisation; a missing key comes back wrapped, e.g. key "abc" yields "!abc!".
 */
package com.brarerix.ifsa;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class IFSAProperties
{
    private static final String BUNDLE_NAME = "com.brarerix.ifsa.ifsajms";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
            .getBundle(BUNDLE_NAME);

    /**
     * Private so the class is only used through its static method.
     */
    private IFSAProperties()
    {
    }

    /***********************************************************************
     * Get the string for the key, or !key! if it is missing
     **********************************************************************/
    public static String getString(String key)
    {
        try {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
