package net.minecraft.server.v1_8_R3;

/** Stand-in for the chat packet; position 2 is the action bar. Its text is the line the player is shown. */
public class PacketPlayOutChat {
	private final IChatBaseComponent text;
	private final byte position;

	public PacketPlayOutChat(IChatBaseComponent text, byte position) {
		this.text = text;
		this.position = position;
	}

	@Override
	public String toString() {
		return (position == 2 ? "actionbar: " : "") + text.getText();
	}
}
