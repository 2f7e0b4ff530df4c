// Stands in for AndroidX emoji2's data of one emoji; bit 4 of c means it gets no span.
package androidx.emoji2.text;

public final class x_2{
public final int c;
public x_2(int c){
this.c=c;
}
}
