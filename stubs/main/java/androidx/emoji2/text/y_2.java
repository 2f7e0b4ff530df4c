// Stands in for AndroidX emoji2's span over one emoji.
package androidx.emoji2.text;

public final class y_2{
public final x_2 emoji;
public y_2(x_2 emoji){
this.emoji=emoji;
}
}
