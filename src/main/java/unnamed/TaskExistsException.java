package unnamed;

public class TaskExistsException extends Exception {

	public TaskExistsException(String message) {
		super(message);
	}
}
