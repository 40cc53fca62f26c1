/*
 * Applies a single-choice dialog pick as a filter on a TeacherAssignmentFragment. Kind 1 finds the
 * chosen name among instituteStudentList keys, stores that student's id as an int and sets filter
 * type 3. Kind 0 finds it among instituteGroupList keys, and on a match sets filter type 2 and the
 * group id. Both branches finish by calling onRefresh on the fragment.
 */
package unnamed;

import java.util.Map;

import app.school.data.Student;
import app.school.data.Detail;
import app.teacher.assignment.TeacherAssignmentFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

public final class FilterListAction extends kotlin.jvm.internal.Lambda implements Function3 {
    public final int kind;
    public final Object target;

    public FilterListAction(int kind, Object target) {
        super(3);
        this.kind = kind;
        this.target = target;
    }

    // kind 1 filters by the chosen student, kind 0 by the chosen group
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                // throw null raises NullPointerException for kinds other than 0 and 1.
                throw null;
            }
            // The index argument is unboxed but unused. A second argument that is not a Number
            // fails with ClassCastException.
            com.afollestad.materialdialogs.MaterialDialog materialDialog = (com.afollestad.materialdialogs.MaterialDialog) obj;
            ((Number) obj2).intValue();
            String str = (String) obj3;
            if (materialDialog == null) {
                Intrinsics.checkNotNullParameter(null, "<anonymous parameter 0>");
                throw null;
            } else if (str != null) {
                TeacherAssignmentFragment teacherAssignmentFragment = (TeacherAssignmentFragment) this.target;
                // The scan does not stop at a match, so the whole map is walked on every call.
                for (Map.Entry<String, Student> next : teacherAssignmentFragment.instituteStudentList.entrySet()) {
                    // Each key is compared with the chosen name; the entry whose key equals it
                    // sets the selected id.
                    if (next != null && str.equals(next.getKey())) {
                        Student student = (Student) (next != null ? next.getValue() : null);
                        // If the matched value is null, parseInt receives null and throws
                        // NumberFormatException.
                        teacherAssignmentFragment.selectedStudentId = Integer.parseInt(student != null ? student.getId() : null);
                    }
                }
                // Filter type 3 and the refresh apply even when no key matched. In that case
                // selectedStudentId keeps its earlier value.
                teacherAssignmentFragment.teacherFilterType = 3;
                teacherAssignmentFragment.onRefresh();
                return Unit.INSTANCE;
            } else {
                Intrinsics.checkNotNullParameter(null, "studentNames");
                throw null;
            }
        } else {
            com.afollestad.materialdialogs.MaterialDialog materialDialog2 = (com.afollestad.materialdialogs.MaterialDialog) obj;
            ((Number) obj2).intValue();
            String str2 = (String) obj3;
            if (materialDialog2 == null) {
                Intrinsics.checkNotNullParameter(null, "<anonymous parameter 0>");
                throw null;
            } else if (str2 != null) {
                TeacherAssignmentFragment teacherAssignmentFragment2 = (TeacherAssignmentFragment) this.target;
                for (Map.Entry<String, Detail> next2 : teacherAssignmentFragment2.instituteGroupList.entrySet()) {
                    // The group whose key equals the chosen name sets filter type 2, refreshes
                    // at once and returns.
                    if (next2 != null && str2.equals(next2.getKey())) {
                        teacherAssignmentFragment2.teacherFilterType = 2;
                        Detail detail = (Detail) (next2 != null ? next2.getValue() : null);
                        // A null Detail leaves selectedGroupId null while the filter type is still
                        // set to 2.
                        teacherAssignmentFragment2.selectedGroupId = detail != null ? Integer.valueOf(detail.getId()) : null;
                        teacherAssignmentFragment2.onRefresh();
                        return Unit.INSTANCE;
                    }
                }
                // With no match, the filter type and group id keep their earlier values and the
                // list is only refreshed.
                teacherAssignmentFragment2.onRefresh();
                return Unit.INSTANCE;
            } else {
                Intrinsics.checkNotNullParameter(null, "groupNames");
                throw null;
            }
        }
    }
}
