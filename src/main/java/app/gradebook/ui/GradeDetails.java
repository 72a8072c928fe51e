/*
 * Holds one grade entry's name, description, weight, score and category as plain strings through
 * getters and setters, with no validation or conversion.
 */
package app.gradebook.ui;

public class GradeDetails {
	private String name;
	private String description;
	/**
	 * Weight and score stay strings, so any numeric parsing is left to whoever reads them.
	 */
	private String weight;
	private String score;
	private String category;

	public String getWeight() {
		return weight;
	}

	public String getScore() {
		return score;
	}

	public String getDescription() {
		return description;
	}

	public String getName() {
		return name;
	}

	public String getCategory() {
		return category;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
