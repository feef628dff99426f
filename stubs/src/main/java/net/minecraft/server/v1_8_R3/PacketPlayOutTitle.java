package net.minecraft.server.v1_8_R3;

import java.util.Locale;

/** Stand-in for the title packet. Its text is the line the player is shown, with fade-in, stay and fade-out ticks. */
public class PacketPlayOutTitle {
	/** Stand-in for which line of the title the packet sets. */
	public enum EnumTitleAction {
		TITLE, SUBTITLE
	}

	private final String shown;

	public PacketPlayOutTitle(EnumTitleAction action, IChatBaseComponent text, int fadeIn, int stay, int fadeOut) {
		shown = action.name().toLowerCase(Locale.ROOT) + ": " + text.getText() + " (" + fadeIn + "/" + stay + "/" + fadeOut + ")";
	}

	@Override
	public String toString() {
		return shown;
	}
}
