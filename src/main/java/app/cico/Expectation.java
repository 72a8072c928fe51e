package app.cico;

import java.util.List;

/**
 * One CICOExpectation and the score options a user may pick for it.
 */
public class Expectation {

	public String id;
	public String name;
	public List<ScoreOption> scoreOptions;

}
