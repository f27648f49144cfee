package unnamed;

public class FatalException extends Exception {

	public FatalException(String message) {
		super(message);
	}
}
