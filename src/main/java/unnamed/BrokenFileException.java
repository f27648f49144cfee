package unnamed;

public class BrokenFileException extends Exception {

	public BrokenFileException(String message) {
		super(message);
	}
}
