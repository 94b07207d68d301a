/*
 * Plain data holder for a world's numbers, level array, names and colour values, with no
 * behaviour.
 */
package de.ixnevio.candyracer;

public class WorldObject {

	public int worldNum;
	public int dekoNum;
	public int[] worldLevels;
	public String[] worldName;
	public int[] Color;
	
}
