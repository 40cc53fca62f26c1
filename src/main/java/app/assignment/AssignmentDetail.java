/*
 * Serializable record pairing a label with a value, count, path, type and id.
 */
package app.assignment;

import java.io.Serializable;

public class AssignmentDetail implements Serializable {

    public String label;
    public String value;
    public int count;
    public String path;
    public String type;
    public int id;

}
