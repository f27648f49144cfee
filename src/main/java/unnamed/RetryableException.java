package unnamed;

public class RetryableException extends Exception {

	public RetryableException(String message) {
		super(message);
	}
}
