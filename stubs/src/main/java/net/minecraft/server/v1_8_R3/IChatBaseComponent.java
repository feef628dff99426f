package net.minecraft.server.v1_8_R3;

import com.google.gson.JsonParser;

/** Stand-in for the server's chat text. */
public interface IChatBaseComponent {
	String getText();

	/** Stand-in for the JSON reader of chat text: takes the component's "text", through gson. */
	class ChatSerializer {
		public static IChatBaseComponent a(String json) {
			// This ignores "extra" and styling, which the server's reader keeps.
			String text = JsonParser.parseString(json).getAsJsonObject().get("text").getAsString();
			return () -> text;
		}
	}
}
