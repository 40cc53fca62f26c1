package unnamed;

import android.widget.EditText;

import t.p_2;
import t.w.c.j_2;

/**
 * Two dialog callbacks chosen by kind; payload is the text for kind 1 and a two-argument callback
 * for kind 0.
 */
public final class TextInputLambda extends t.w.c.k implements t.w.b.b {
    public final int kind;
    public final Object target;
    public final Object payload;

    public TextInputLambda(int kind, Object target, Object payload) {
        super(1);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            d.c.a.a materialDialog = (d.c.a.a) obj;
            if (materialDialog != null) {
                // Put the cursor at the end of the given text
                ((EditText) this.target).setSelection(((CharSequence) this.payload).length());
                return p_2.a;
            }
            j_2.a("it");
            throw null;
        }
        d.c.a.a materialDialog2 = (d.c.a.a) obj;
        if (materialDialog2 != null) {
            // Pass the dialog and its input text (empty when missing) to the callback
            t.w.b.c function2 = (t.w.b.c) this.payload;
            d.c.a.a materialDialog3 = (d.c.a.a) this.target;
            Object text = o.a.b.b.g.k.b(materialDialog3).getText();
            // A missing input text becomes an empty string, so the callback always gets a non-null
            // text.
            if (text == null) {
                text = "";
            }
            function2.invoke(materialDialog3, text);
            return p_2.a;
        }
        j_2.a("it");
        throw null;
    }
}
