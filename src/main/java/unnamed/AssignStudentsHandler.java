/*
 * Turns a multi-choice dialog's list of chosen names into an AssignLongRequest for the Assessment
 * held by an AssignmentDetailFragment. The kind picks the branch. Kind 1 resolves names to Student
 * entries through studentMap, and kind 0 resolves them to Detail entries through groupMap. Matches
 * are appended to a list on the fragment, and the ids of that whole list are sent with the
 * assessment's id widened to long. The request goes to remoteService.assignStudents on the
 * fragment's AssignmentViewModel when the Boolean from k.i for the activity is true. Otherwise k.e
 * is called with the no-internet string, and k.a is called in both cases.
 */
package unnamed;

import androidx.fragment.app.FragmentActivity;

import com.brasaren.language.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.school.data.Student;
import app.client.core.request.AssignLongRequest;
import app.assignment.detail.AssignmentDetailFragment;
import app.library.data.Assessment;
import app.school.data.Detail;
import app.assignment.AssignmentViewModel;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Three-argument dialog callback, where super(3) records the arity that Lambda reports for this
 * Function3.
 */
public final class AssignStudentsHandler extends kotlin.jvm.internal.Lambda implements Function3 {
    /**
     * Selects the branch in invoke. Only 0 and 1 are handled, and any other value throws
     * NullPointerException on the first call.
     */
    public final int kind;
    /**
     * The AssignmentDetailFragment whose maps, lists and fields are read and changed. It is cast
     * on every call.
     */
    public final Object target;

    public AssignStudentsHandler(int kind, Object target) {
        super(3);
        this.kind = kind;
        this.target = target;
    }

    // kind 1 assigns the chosen students, kind 0 the chosen groups
    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        if (this.kind != 0) {
            if (this.kind != 1) {
                // throw null raises NullPointerException for kinds other than 0 and 1.
                throw null;
            }
            com.afollestad.materialdialogs.MaterialDialog materialDialog = (com.afollestad.materialdialogs.MaterialDialog) obj;
            int[] selection = (int[]) obj2;
            List<String> list = (List) obj3;
            // The dialog and the selection array are only checked for null. Only the list of
            // chosen names shapes the request.
            if (materialDialog == null) {
                Intrinsics.checkNotNullParameter(null, "<anonymous parameter 0>");
                throw null;
            } else if (selection == null) {
                Intrinsics.checkNotNullParameter(null, "<anonymous parameter 1>");
                throw null;
            } else if (list != null) {
                AssignmentDetailFragment assignmentDetailFragment = (AssignmentDetailFragment) this.target;
                // Names missing from studentMap, or mapped to null, are skipped silently.
                Map<String, Student> map = assignmentDetailFragment.studentMap;
                ArrayList arrayList = new ArrayList();
                for (String str : list) {
                    if (map.containsKey(str)) {
                        Student student = (Student) map.get(str);
                        if (student != null) {
                            // students is appended to and not cleared here, so entries from
                            // earlier calls stay in it and are sent again.
                            assignmentDetailFragment.students.add(student);
                        }
                    }
                }
                // Joins every Student id in students onto mTestType with commas. For example, with
                // mTestType empty and ids "3" and "9", the result is "3,9". mTestType is not
                // reset, so a later call appends all ids again after the existing text.
                for (Student student2 : assignmentDetailFragment.students) {
                    if (assignmentDetailFragment.mTestType.length() == 0) {
                        assignmentDetailFragment.mTestType = student2.getId();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(assignmentDetailFragment.mTestType);
                        sb.append(',');
                        sb.append(student2.getId());
                        assignmentDetailFragment.mTestType = sb.toString();
                    }
                }
                for (Student student3 : assignmentDetailFragment.students) {
                    // Integer.parseInt throws NumberFormatException for an id that is not a
                    // decimal integer, before any request is built.
                    arrayList.add(Integer.valueOf(Integer.parseInt(student3.getId())));
                }
                java.util.List context = java.util.Collections.emptyList();
                Assessment assessment = assignmentDetailFragment.teacherContent;
                // teacherContent and its id must be set; if either is null the Intrinsics.throwNpe
                // failure is thrown and nothing is sent.
                if (assessment != null) {
                    Long l = Long.valueOf(assessment.id);
                    if (l != null) {
                        long longValue = l.longValue();
                        // Student ids fill the second list, the group list is empty, and the flag
                        // is "n". The kind 0 branch swaps the lists and uses "y".
                        AssignLongRequest assignLongRequest = new AssignLongRequest(context, arrayList, longValue, "n");
                        FragmentActivity activity = assignmentDetailFragment.getActivity();
                        Boolean online = null;
                        if (activity != null) {
                            online = o.a.b.b.g.k.i(activity);
                        }
                        // With no activity, online stays null and the Intrinsics.throwNpe failure is
                        // thrown rather than treating the device as offline.
                        if (online == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        // A true Boolean sends the request. A false one only calls k.e with the
                        // no-internet string.
                        if (online) {
                            // getMViewModel's result is cast to AssignmentViewModel, and its
                            // remoteService is called directly.
                            AssignmentViewModel assignmentViewModel = (AssignmentViewModel) assignmentDetailFragment.getMViewModel();
                            assignmentViewModel.remoteService.assignStudents(assignLongRequest);
                        } else {
                            o.a.b.b.g.k.e(assignmentDetailFragment, R.string.err_no_internet);
                        }
                        // Reached whether or not the request was sent, so k.a receives the chosen
                        // names either way.
                        o.a.b.b.g.k.a(assignmentDetailFragment, "Assign to " + list);
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwNpe();
                    throw null;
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
                AssignmentDetailFragment assignmentDetailFragment2 = (AssignmentDetailFragment) this.target;
                // Names missing from groupMap, or mapped to null, are skipped. Matches are
                // appended to assessments, which this method does not clear.
                Map<String, Detail> map2 = assignmentDetailFragment2.groupMap;
                for (String str2 : list2) {
                    if (map2.containsKey(str2)) {
                        Detail detail = (Detail) map2.get(str2);
                        if (detail != null) {
                            assignmentDetailFragment2.assessments.add(detail);
                        }
                    }
                }
                ArrayList arrayList2 = new ArrayList();
                arrayList2.clear();
                // Ids are boxed in the order of assessments, so entries added by earlier calls are
                // included.
                for (Detail detail2 : assignmentDetailFragment2.assessments) {
                    arrayList2.add(Integer.valueOf(detail2.getId()));
                }
                java.util.List context = java.util.Collections.emptyList();
                Assessment assessment2 = assignmentDetailFragment2.teacherContent;
                if (assessment2 != null) {
                    Long l2 = Long.valueOf(assessment2.id);
                    if (l2 != null) {
                        long longValue2 = l2.longValue();
                        // Group ids go in the first list and the student list is empty.
                        AssignLongRequest assignLongRequest2 = new AssignLongRequest(arrayList2, context, longValue2, "y");
                        FragmentActivity activity2 = assignmentDetailFragment2.getActivity();
                        Boolean online2 = null;
                        if (activity2 != null) {
                            online2 = o.a.b.b.g.k.i(activity2);
                        }
                        if (online2 == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }
                        // The group branch calls the same assignStudents method, with the request
                        // carrying group ids.
                        if (online2) {
                            ((AssignmentViewModel) assignmentDetailFragment2.getMViewModel()).remoteService.assignStudents(assignLongRequest2);
                        } else {
                            o.a.b.b.g.k.e(assignmentDetailFragment2, R.string.err_no_internet);
                        }
                        // As in the student branch, this runs after either outcome of the Boolean
                        // check.
                        o.a.b.b.g.k.a(assignmentDetailFragment2, "Assign to:" + list2);
                        return Unit.INSTANCE;
                    }
                    Intrinsics.throwNpe();
                    throw null;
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
