// Stands in for AndroidX emoji2's span over one emoji.
package androidx.emoji2.text;

/**
 * Unlike emoji2's span, this class extends no ReplacementSpan, so it draws nothing.
 */
public final class TypefaceEmojiSpan{
public final TypefaceEmojiRasterizer emoji;
public TypefaceEmojiSpan(TypefaceEmojiRasterizer emoji){
this.emoji=emoji;
}
}
