package org.bukkit.craftbukkit.v1_8_R3.entity;

import java.io.PrintStream;
import java.util.Set;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

import org.bukkit.entity.Player;

/**
 * Stand-in for CraftBukkit's player. What it is sent is printed as "[NAME] TEXT", one line each;
 * operators hold every permission and other players none.
 */
public class CraftPlayer implements Player {
	private final String name;
	private final boolean playedBefore;
	private final Set<String> ops;
	private final PrintStream out;
	private final EntityPlayer handle = new EntityPlayer(new PlayerConnection(this::receive));

	public CraftPlayer(String name, boolean playedBefore, Set<String> ops, PrintStream out) {
		this.name = name;
		this.playedBefore = playedBefore;
		this.ops = ops;
		this.out = out;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isOp() {
		return ops.contains(name);
	}

	@Override
	public boolean hasPermission(String permission) {
		// Every permission follows operator status, unlike Bukkit, where permissions declared with
		// default true are held by other players too.
		return isOp();
	}

	@Override
	public boolean hasPlayedBefore() {
		return playedBefore;
	}

	@Override
	public void sendMessage(String message) {
		for (String line : message.split("\\R")) {
			receive(line);
		}
	}

	@Override
	public Spigot spigot() {
		return new Spigot() {
			@SuppressWarnings("deprecation")
			@Override
			public void sendMessage(BaseComponent component) {
				HoverEvent hover = component.getHoverEvent();
				ClickEvent click = component.getClickEvent();
				receive(component.toPlainText()
						+ (hover == null ? "" : " (hover: " + BaseComponent.toPlainText(hover.getValue()) + ")")
						+ (click == null ? "" : " (click: " + click.getValue() + ")"));
			}
		};
	}

	private void receive(String text) {
		out.println("[" + name + "] " + text);
	}
}
