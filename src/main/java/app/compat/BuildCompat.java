/*
 * Android release checks: a static block that, on API 30 (R) and newer, calls
 * ExtensionVersions.get for four SDK codes, and a test for Vanilla Ice Cream or a preview build of
 * it.
 */
package app.compat;

import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.Locale;

/** Android release checks. */
public abstract class BuildCompat{
// Queries the SDK extension versions once on API 30 and newer.
static{
int api=Build.VERSION.SDK_INT;
if(api>=Build.VERSION_CODES.R){
ExtensionVersions.get(Build.VERSION_CODES.R);
}
if(api>=Build.VERSION_CODES.R){
ExtensionVersions.get(Build.VERSION_CODES.S);
}
if(api>=Build.VERSION_CODES.R){
ExtensionVersions.get(Build.VERSION_CODES.TIRAMISU);
}
if(api>=Build.VERSION_CODES.R){
ExtensionVersions.get(SdkExtensions.AD_SERVICES);
}
}
public static final boolean isAtLeastVanillaIceCream(){
int api=Build.VERSION.SDK_INT;
// For example, API 34 with codename VanillaIceCream compares equal after upper-casing, so the
// check returns true.
return api>=Build.VERSION_CODES.VANILLA_ICE_CREAM||api>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE&&!"REL".equals(Build.VERSION.CODENAME)&&
Build.VERSION.CODENAME.toUpperCase(Locale.ROOT).compareTo("VanillaIceCream".toUpperCase(Locale.ROOT))>=0;
}
}
