/*
 * Holds a name, email, phone and title, each starting as an empty string.
 */
package gradebook2;

public class ScheduleDetails {

    public String name="";
    public String email="";
    public String phone="";
    public String title="";
}
