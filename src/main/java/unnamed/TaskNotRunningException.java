package unnamed;

public class TaskNotRunningException extends Exception {

	public TaskNotRunningException(String message) {
		super(message);
	}
}
