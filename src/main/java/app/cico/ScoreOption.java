package app.cico;

/**
 * One ScoreOption: value is the ScoreValue, a fraction of the full score.
 */
public class ScoreOption {

	public String id;
	public String name;
	public String value;

}
