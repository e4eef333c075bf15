// Stand-in for the player SDK's options (a renderer, not served): the stand-in player decodes nothing, so the options change nothing.
package com.pili.pldroid.player;

public class AVOptions {

	public void setInteger(String name, int value) {
	}
}
