// Stands in for AndroidX emoji2's processing callback: a is called per emoji found, b gives the result.
package androidx.emoji2.text;

public interface o_2{
boolean a(CharSequence sequence,int start,int end,x_2 emoji);
Object b();
}
