// Stands in for Cordova's plugin manager: k posts a message to each plugin.
package org.apache.cordova;

import java.util.ArrayList;
import java.util.function.BiConsumer;

public final class PluginManager{
public final ArrayList<BiConsumer<String,Object>> plugins=new ArrayList<>();
public void k(String id,Object data){
for(BiConsumer<String,Object> plugin:plugins){
plugin.accept(id,data);
}
}
}
