package unnamed;

import t.p_2;
import t.w.c.j_2;

/**
 * Dialog callback over a z.a.b target; a null dialog argument fails the j_2 check instead of
 * acting.
 */
public final class DialogCancelAction extends t.w.c.k implements t.w.b.b {
    public final int kind;
    public final Object target;

    public DialogCancelAction(int kind, Object target) {
        super(1);
        this.kind = kind;
        this.target = target;
    }

    // kind 1 cancels the pending request, kind 0 lets it go on
    @Override
    public final Object invoke(Object obj) {
        // Kinds other than 0 and 1 throw; kind 1 calls cancel and kind 0 calls b on the target.
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            d.c.a.a materialDialog = (d.c.a.a) obj;
            if (materialDialog != null) {
                ((z.a.b) this.target).cancel();
                return p_2.a;
            }
            j_2.a("it");
            throw null;
        }
        d.c.a.a materialDialog2 = (d.c.a.a) obj;
        if (materialDialog2 != null) {
            ((z.a.b) this.target).b();
            return p_2.a;
        }
        j_2.a("it");
        throw null;
    }
}
