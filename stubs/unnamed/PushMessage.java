/* Stand-in for the Xiaomi push SDK's push message (no registry serves the Xiaomi push SDK), under the name the app's
 * receiver imports: a pushed title, description and content, as the receiver stand-in makes it from a broadcast. */
package unnamed;

public class PushMessage {
	private final String title;
	private final String description;
	private final String content;

	public PushMessage(String title, String description, String content) {
		this.title = title;
		this.description = description;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "title=" + title + ", description=" + description + ", content=" + content;
	}
}
