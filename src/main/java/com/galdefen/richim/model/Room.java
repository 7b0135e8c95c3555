package com.galdefen.richim.model;

/**
 * A group chat room, identified by its name.
 */
public class Room {
	public String name;

	public Room(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Room && name != null && name.equals(((Room) o).name);
	}

	@Override
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}
}
