package net.minecraft.server.v1_8_R3;

/** Stand-in for the server's player entity: its connection. */
public class EntityPlayer {
	public final PlayerConnection playerConnection;

	public EntityPlayer(PlayerConnection playerConnection) {
		this.playerConnection = playerConnection;
	}
}
