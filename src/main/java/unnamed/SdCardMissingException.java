package unnamed;

public class SdCardMissingException extends Exception {

	public SdCardMissingException(String message) {
		super(message);
	}
}
