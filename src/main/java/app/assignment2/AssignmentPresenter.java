/*
 * Stores the view and, at construction, builds the relative request path for assignment details
 * from the role and id. The role picks the teacher lookup, or the student lookup ending in /w for
 * "Incomplete" and /c for any other role.
 */
package app.assignment2;

public class AssignmentPresenter {

    public String tag = "MainPresenter";
    public int id;
    public String url;

    public AssignmentView view;

    public AssignmentPresenter(AssignmentView v, int id, String role, com.google.gson.JsonArray gson) {

        this.view = v;
        this.id = id;

            // role must be non-null, since equals is called on it. For example, id 7 with role
            // "Student" gives the student path followed by "/7/c".
            if (role.equals("Teacher")) this.url = "ExampleTeachersParentServicesbyservice/getAssignmentDetailsByTeacherdId/" + this.id;
            else if(role.equals("Incomplete")) this.url = "ExampleTeachersParentServicesbyservice/getAssignmentDetailsByStudent_Id/" + this.id + "/w";
            else this.url = "ExampleTeachersParentServicesbyservice/getAssignmentDetailsByStudent_Id/" + this.id + "/c";


    }
}
