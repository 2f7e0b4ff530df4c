// Stands in for AndroidX emoji2's processing callback: handleEmoji is called per emoji found,
// getResult gives the result.
package androidx.emoji2.text;

public interface EmojiProcessCallback{
boolean handleEmoji(CharSequence sequence,int start,int end,TypefaceEmojiRasterizer emoji);
Object getResult();
}
