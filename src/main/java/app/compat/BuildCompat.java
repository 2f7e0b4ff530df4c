package app.compat;

import android.os.Build;

import java.util.Locale;

/** Android release checks. */
public abstract class BuildCompat{
// Queries the SDK extension versions once on API 30 and newer.
static{
int api=Build.VERSION.SDK_INT;
if(api>=30){
ExtensionVersions.get(30);
}
if(api>=30){
ExtensionVersions.get(31);
}
if(api>=30){
ExtensionVersions.get(33);
}
if(api>=30){
ExtensionVersions.get(1000000);
}
}
public static final boolean isAtLeastVanillaIceCream(){
int api=Build.VERSION.SDK_INT;
// True from API 35 on; on API 34 it is true only for preview builds whose codename sorts, ignoring
// case, at or after VanillaIceCream.
return api>=35||api>=34&&!"REL".equals(Build.VERSION.CODENAME)&&
Build.VERSION.CODENAME.toUpperCase(Locale.ROOT).compareTo("VanillaIceCream".toUpperCase(Locale.ROOT))>=0;
}
}
