package unnamed;

public class SdCardReadOnlyException extends Exception {

	public SdCardReadOnlyException(String message) {
		super(message);
	}
}
