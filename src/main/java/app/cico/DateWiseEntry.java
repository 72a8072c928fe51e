/*
 * Holds one day's date string and that day's score records.
 */
package app.cico;

import java.util.List;

public class DateWiseEntry {

	public String date;

	public List<EntryRecord> records;

}
