package unnamed;

import java.util.Map;

import app.client.core.data.model.Student;
import app.school.data.Detail;
import app.teacher.assignment.TeacherAssignmentFragment;
import t.p_2;
import t.w.b.d_2;
import t.w.c.j_2;

/**
 * Single-choice dialog callback that sets a filter on the fragment and refreshes it; the index
 * argument is unboxed but not used.
 */
public final class FilterListAction extends t.w.c.k implements d_2 {
    public final int kind;
    public final Object target;

    public FilterListAction(int kind, Object target) {
        super(3);
        this.kind = kind;
        this.target = target;
    }

    // kind 1 filters by the chosen student, kind 0 by the chosen group
    @Override
    public final Object a(Object obj, Object obj2, Object obj3) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                throw null;
            }
            d.c.a.a materialDialog = (d.c.a.a) obj;
            ((Number) obj2).intValue();
            String str = (String) obj3;
            if (materialDialog == null) {
                j_2.a("<anonymous parameter 0>");
                throw null;
            } else if (str != null) {
                TeacherAssignmentFragment teacherAssignmentFragment = (TeacherAssignmentFragment) this.target;
                for (Map.Entry<String, Student> next : teacherAssignmentFragment.instituteStudentList.entrySet()) {
                    // t.c0.g.a is called on each key and the chosen name; every matching entry
                    // overwrites the selected id, so the last match wins.
                    if (t.c0.g.a(next != null ? (CharSequence) next.getKey() : null, (CharSequence) str, false, 2)) {
                        Student student = (Student) (next != null ? next.getValue() : null);
                        // A matching entry with a null student passes null to parseInt, which
                        // throws NumberFormatException.
                        teacherAssignmentFragment.selectedStudentId = Integer.parseInt(student != null ? student.id : null);
                    }
                }
                // Filter type 3 and a refresh are applied even when no key matched, leaving the
                // old selectedStudentId in use.
                teacherAssignmentFragment.teacherFilterType = 3;
                teacherAssignmentFragment.onRefresh();
                return p_2.a;
            } else {
                j_2.a("studentNames");
                throw null;
            }
        } else {
            d.c.a.a materialDialog2 = (d.c.a.a) obj;
            ((Number) obj2).intValue();
            String str2 = (String) obj3;
            if (materialDialog2 == null) {
                j_2.a("<anonymous parameter 0>");
                throw null;
            } else if (str2 != null) {
                TeacherAssignmentFragment teacherAssignmentFragment2 = (TeacherAssignmentFragment) this.target;
                for (Map.Entry<String, Detail> next2 : teacherAssignmentFragment2.instituteGroupList.entrySet()) {
                    // Each matching group sets filter type 2 and refreshes at once, so n matches
                    // give n + 1 refreshes.
                    if (t.c0.g.a(next2 != null ? (CharSequence) next2.getKey() : null, (CharSequence) str2, false, 2)) {
                        teacherAssignmentFragment2.teacherFilterType = 2;
                        Detail detail = (Detail) (next2 != null ? next2.getValue() : null);
                        teacherAssignmentFragment2.selectedGroupId = detail != null ? Integer.valueOf(detail.id) : null;
                        teacherAssignmentFragment2.onRefresh();
                    }
                }
                // This refresh runs even with no match, and then the filter type and selected
                // group stay as they were.
                teacherAssignmentFragment2.onRefresh();
                return p_2.a;
            } else {
                j_2.a("groupNames");
                throw null;
            }
        }
    }
}
