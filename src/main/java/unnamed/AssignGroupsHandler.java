/*
 * Turns a multi-choice dialog's list of chosen names into an assignment request for the content
 * held by an AssignmentDetailFragment2. The kind fixed at construction picks the branch. Kind 1
 * resolves names to Student entries through studentMap, and kind 0 resolves them to Detail entries
 * through groupMap. Each branch appends the matches to a list on the fragment, builds integer ids
 * from that whole list, and wraps them with teacherContent's id in an AssignIntRequest. The
 * request reaches the view model's assign only when the Boolean from k.i for the fragment's
 * activity is true. Otherwise k.e is called with the no-internet string, and k.a is called in both
 * cases.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.brasaren.language.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.school.data.Student;
import app.client.core.request.AssignIntRequest;
import app.assignment.detail.AssignmentDetailFragment2;
import app.library.data.LibraryContent;
import app.school.data.Detail;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Three-argument dialog callback, where super(3) records the arity that Lambda reports for this
 * Function3.
 */
public final class AssignGroupsHandler extends kotlin.jvm.internal.Lambda implements Function3 {
    /**
     * Selects the branch in invoke. Only 0 and 1 are handled, and any other value throws
     * NullPointerException on the first call.
     */
    public final int kind;
    /**
     * The AssignmentDetailFragment2 whose maps, lists and ids are read and changed. It is cast on
     * every call, so any other type fails with ClassCastException.
     */
    public final Object target;

    public AssignGroupsHandler(int kind, Object target) {
        super(3);
        this.kind = kind;
        this.target = target;
    }

    // kind 1 assigns the chosen students, kind 0 the chosen groups
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // num stays null when teacherContent is null, which leads to the Intrinsics.throwNpe
        // failure below for either kind.
        Integer num = null;
        if (this.kind != 0) {
            if (this.kind != 1) {
                // throw null raises NullPointerException for kinds other than 0 and 1.
                throw null;
            }
            com.afollestad.materialdialogs.MaterialDialog materialDialog = (com.afollestad.materialdialogs.MaterialDialog) obj;
            int[] selection = (int[]) obj2;
            List<String> list = (List) obj3;
            // The dialog and the selection array are only checked for null. Neither value affects
            // the request, which is built from the list of chosen names alone.
            if (materialDialog == null) {
                Intrinsics.checkNotNullParameter(null, "<anonymous parameter 0>");
                throw null;
            } else if (selection == null) {
                Intrinsics.checkNotNullParameter(null, "<anonymous parameter 1>");
                throw null;
            } else if (list != null) {
                AssignmentDetailFragment2 assignmentDetailFragment2 = (AssignmentDetailFragment2) this.target;
                // Names missing from studentMap, or mapped to null, are skipped silently.
                Map<String, Student> map = assignmentDetailFragment2.studentMap;
                ArrayList arrayList = new ArrayList();
                for (String str : list) {
                    if (map.containsKey(str)) {
                        Student student = (Student) map.get(str);
                        if (student != null) {
                            // students is appended to and not cleared here, so entries from
                            // earlier calls stay in it, and a name listed twice adds its Student
                            // twice.
                            assignmentDetailFragment2.students.add(student);
                        }
                    }
                }
                // Joins every Student id in students onto studentIds with commas. For example,
                // with studentIds empty and students holding ids "12" and "7", the result is
                // "12,7". studentIds is not reset, so a second call appends all ids again after
                // the existing text.
                for (Student student2 : assignmentDetailFragment2.students) {
                    if (assignmentDetailFragment2.studentIds.length() == 0) {
                        assignmentDetailFragment2.studentIds = student2.getId();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(assignmentDetailFragment2.studentIds);
                        sb.append(',');
                        sb.append(student2.getId());
                        assignmentDetailFragment2.studentIds = sb.toString();
                    }
                }
                for (Student student3 : assignmentDetailFragment2.students) {
                    // Integer.parseInt throws NumberFormatException for an id that is not a
                    // decimal integer, before any request is built.
                    arrayList.add(Integer.valueOf(Integer.parseInt(student3.getId())));
                }
                java.util.List context = java.util.Collections.emptyList();
                LibraryContent libraryContent = assignmentDetailFragment2.teacherContent;
                if (libraryContent != null) {
                    num = Integer.valueOf(libraryContent.getId());
                }
                if (num != null) {
                    int intValue = num.intValue();
                    // Student ids fill the second list and the first list stays empty. The kind 0
                    // branch swaps the two lists and passes "1" instead of "0".
                    AssignIntRequest assignIntRequest = new AssignIntRequest(context, arrayList, intValue, "0");
                    FragmentActivity activity = assignmentDetailFragment2.getActivity();
                    Boolean online = null;
                    if (activity != null) {
                        online = o.a.b.b.g.k.i(activity);
                    }
                    // A detached fragment has no activity, so online is null and the
                    // Intrinsics.throwNpe failure is thrown.
                    if (online == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    // A true Boolean sends the request through the view model. A false one only
                    // calls k.e with the no-internet string.
                    if (online) {
                        assignmentDetailFragment2.getMViewModel().assign(assignIntRequest);
                    } else {
                        o.a.b.b.g.k.e(assignmentDetailFragment2, R.string.err_no_internet);
                    }
                    // Reached whether or not the request was sent, so k.a receives the chosen
                    // names either way.
                    o.a.b.b.g.k.a(assignmentDetailFragment2, "Assign to " + list);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwNpe();
                throw null;
            } else {
                Intrinsics.checkNotNullParameter(null, "studentNames");
                throw null;
            }
        } else {
            com.afollestad.materialdialogs.MaterialDialog materialDialog2 = (com.afollestad.materialdialogs.MaterialDialog) obj;
            int[] selection2 = (int[]) obj2;
            List<String> list2 = (List) obj3;
            if (materialDialog2 == null) {
                Intrinsics.checkNotNullParameter(null, "<anonymous parameter 0>");
                throw null;
            } else if (selection2 == null) {
                Intrinsics.checkNotNullParameter(null, "<anonymous parameter 1>");
                throw null;
            } else if (list2 != null) {
                AssignmentDetailFragment2 assignmentDetailFragment22 = (AssignmentDetailFragment2) this.target;
                // Names missing from groupMap, or mapped to null, are skipped. Matches are
                // appended to groups, which this method does not clear.
                Map<String, Detail> map2 = assignmentDetailFragment22.groupMap;
                for (String str2 : list2) {
                    if (map2.containsKey(str2)) {
                        Detail detail = (Detail) map2.get(str2);
                        if (detail != null) {
                            assignmentDetailFragment22.groups.add(detail);
                        }
                    }
                }
                ArrayList arrayList2 = new ArrayList();
                arrayList2.clear();
                // Ids are boxed in the order of groups, so the request also carries groups added
                // by earlier calls.
                for (Detail detail2 : assignmentDetailFragment22.groups) {
                    arrayList2.add(Integer.valueOf(detail2.getId()));
                }
                java.util.List context = java.util.Collections.emptyList();
                LibraryContent libraryContent2 = assignmentDetailFragment22.teacherContent;
                if (libraryContent2 != null) {
                    num = Integer.valueOf(libraryContent2.getId());
                }
                if (num != null) {
                    int intValue2 = num.intValue();
                    // Group ids go in the first list, the student list is empty, and the flag is
                    // "1".
                    AssignIntRequest assignIntRequest2 = new AssignIntRequest(arrayList2, context, intValue2, "1");
                    FragmentActivity activity2 = assignmentDetailFragment22.getActivity();
                    Boolean online2 = null;
                    if (activity2 != null) {
                        online2 = o.a.b.b.g.k.i(activity2);
                    }
                    if (online2 == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                    if (online2) {
                        assignmentDetailFragment22.getMViewModel().assign(assignIntRequest2);
                    } else {
                        o.a.b.b.g.k.e(assignmentDetailFragment22, R.string.err_no_internet);
                    }
                    // As in the student branch, this runs after either outcome of the Boolean
                    // check.
                    o.a.b.b.g.k.a(assignmentDetailFragment22, "Assign to:" + list2);
                    return Unit.INSTANCE;
                }
                Intrinsics.throwNpe();
                throw null;
            } else {
                Intrinsics.checkNotNullParameter(null, "groupNames");
                throw null;
            }
        }
    }
}
