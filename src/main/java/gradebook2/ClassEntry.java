package gradebook2;

/**
 * A staff member of a class besides its teacher: name, e-mail and staff GU.
 */
public class ClassEntry {
	private String name = "";
	private String email = "";
	private String gu = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setGu(String gu) {
		this.gu = gu;
	}
}
