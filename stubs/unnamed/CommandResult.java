/* Stand-in for the Xiaomi push SDK's command result (no registry serves the Xiaomi push SDK), under the name the app's
 * receiver imports: the outcome of a push command such as "register". The stand-in push service never makes one. */
package unnamed;

import java.util.List;

public class CommandResult {
	private final String command;
	private final long resultCode;
	private final List<String> arguments;

	public CommandResult(String command, long resultCode, List<String> arguments) {
		this.command = command;
		this.resultCode = resultCode;
		this.arguments = arguments;
	}

	public String getCommand() {
		return command;
	}

	public long getResultCode() {
		return resultCode;
	}

	public List<String> getArguments() {
		return arguments;
	}

	@Override
	public String toString() {
		return "command=" + command + ", resultCode=" + resultCode + ", arguments=" + arguments;
	}
}
