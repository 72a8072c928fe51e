package app.schedule;

/**
 * Two values of one element. For a CICOExpectation: Id and Name.
 */
public class PairRecord {

	public String first;
	public String second;

}
