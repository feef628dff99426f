package net.minecraft.server.v1_8_R3;

import java.util.function.Consumer;

/** Stand-in for the server's connection to one player: each packet sent is shown as a line of that player's. */
public class PlayerConnection {
	private final Consumer<String> shown;

	public PlayerConnection(Consumer<String> shown) {
		this.shown = shown;
	}

	public void sendPacket(Object packet) {
		shown.accept(packet.toString());
	}
}
