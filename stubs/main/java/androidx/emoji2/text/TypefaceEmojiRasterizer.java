// Stands in for AndroidX emoji2's data of one emoji; bit 4 of c means it gets no span.
package androidx.emoji2.text;

public final class TypefaceEmojiRasterizer{
public final int c;
public TypefaceEmojiRasterizer(int c){
this.c=c;
}
}
