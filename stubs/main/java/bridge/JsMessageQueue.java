// Stands in for Cordova's queue of messages for the page.
package bridge;

import java.util.LinkedList;

public final class JsMessageQueue{
public final LinkedList<String> queue=new LinkedList<>();
// All queued messages as one script, emptying the queue; null when nothing is queued.
public String popAsJavascript(){
if(queue.isEmpty()){
return null;
}
String script=String.join("\n",queue);
queue.clear();
return script;
}
}
