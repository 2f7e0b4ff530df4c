/*
 * Returns the installed version of one SDK extension straight from SdkExtensions, with nothing
 * cached.
 */
package app.compat;

import android.os.ext.SdkExtensions;

/** The device's SDK extension versions; available from API 30. */
public final class ExtensionVersions{
public static int get(int extension){
return SdkExtensions.getExtensionVersion(extension);
}
}
