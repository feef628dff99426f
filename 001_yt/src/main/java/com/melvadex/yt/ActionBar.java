/*
 * Escapes backslashes and quotes in a message, wraps it as a JSON text component and builds one
 * chat packet with position byte 2, the action bar slot; sendBar sends that same packet to any
 * player.
 */
package com.melvadex.yt;

import net.minecraft.server.v1_8_R3.IChatBaseComponent;
import net.minecraft.server.v1_8_R3.PacketPlayOutChat;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class ActionBar {
	public static ActionBar instanceBar;

	private PacketPlayOutChat packet;

	public ActionBar(String message) {
		this.packet = new PacketPlayOutChat(
				IChatBaseComponent.ChatSerializer.a("{\"text\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}"), (byte) 2);
	}

	public void sendBar(Player player) {
		((CraftPlayer) player).getHandle().playerConnection.sendPacket(packet);

	}

}
