/*
 * Plain holder of four public, mutable String fields with no methods or checks; each stays null
 * until set.
 */
package com.galdefen.richim.model;

public class RoomMem
{
	public String jid;
	public String nickname;
	public String email;

	public String roomid;

}
