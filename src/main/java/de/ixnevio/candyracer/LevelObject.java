package de.ixnevio.candyracer;

/**
 * A plain public data holder with no checks; nothing here keeps the num fields in step with the
 * array lengths.
 */
public class LevelObject{
	public int levelNum;
	
	public int texWidth;
	public int texHeight;
	
	public int numStripes;//inside the segment
	public int elementThinkness;//Vertikal inside the segment
	
	public int[] Color1;
	public int[] Color2;
	
	public int maxVel;
	public int time;
	
	public int numSegments; //:how many segments to render
	public int[] segmentY;// the absolute zero of the segment
	public int segmentWidth; //: controll the width
	public int[] segmentLength;
	public int segmentsDeko;
	
	public int[] segmentstars;//[]:number of stars
	
	public int[] loopstars;

	public int[] loopSize;

	public int[] loopSize2;//: look at the variations of the loop

	public int[] loopX;//: the position of the loop in regard to the segment
	public int numLoops;

	
	public int numHighSegments;
public int[] highSegmentX1;
public int[] highSegmentX2;
public int[] highSegmentY1;
public int[] highSegmentY2;
public int[] highSegmentStars;

public int numStars;

public int numStarLines;
public int starLineX1[];
public int starLineY1[];
public int starLineX2[];
public int starLineY2[];
public int starLineStars[];
public int starLineHX[];
public int starLineHY[];
	
	
	public int Deko;
	public int DekoTint;
	
	public String dekofilename;


	
	

	  public String levelname;
	
	
	public int megaHeight;
	public int[] Medals;

	public int superHeight;
	

	public LevelObject(){};
	
}
