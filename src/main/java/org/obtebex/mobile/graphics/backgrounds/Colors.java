/*
 * Color constants packed as 0xAARRGGBB ints, each with alpha 0. Helpers pack and unpack channels
 * by shifting, scale RGB channels to darken or brighten, derive a grayscale intensity and parse
 * text color forms. Darken and brighten drop alpha through the 0x00ffffff mask.
 */
package org.obtebex.mobile.graphics.backgrounds;

import org.obtebex.mobile.util.math.MathUtils;
import org.obtebex.mobile.util.text.Text;

public class Colors {
	
	public static final int BLACK		= 	0x00000000;
	public static final int DEBUG_GREEN = 	0x008CC63E;
	public static final int DEBUG_YELLOW = 	0X00FEA40F;
	public static final int DEBUG_BLUE	=	0X0000ADEF;
	public static final int CHARCOAL 	= 	0x0036454F;
	public static final int SILK_BLACK 	= 	0x00231F20;
	public static final int DARK_GRAY	= 	0X00666666;
	public static final int GRAY      	=  	0x00BFBFBF;
	public static final int LIGHT_GRAY 	= 	0X00EDEDED;
	public static final int WHITE   	= 	0x00FFFFFF;
	public static final int RED			= 	0x00FF0000;
	public static final int GREEN		=	0x0000FF00;
	public static final int BLUE		= 	0x000000FF;
	public static final int DARK_ORANGE	=   0x00FF7F00;

	public static int opacity( int percent ) {
		// Maps a 0 to 100 percent onto a 0 to 255 alpha by scaling 255 with the quotient from
		// MathUtils.doubleDivision, cast down to int.
		return (int)(255 * MathUtils.doubleDivision( percent, 100 ));
	}
	
	public static int getColorFromRGB(int red, int green, int blue){
		// Channels are not masked, so each must be 0 to 255 or it spills into its neighbour; 24,
		// 130 and 239 give 0x1882EF.
		return (red << 16) | (green << 8) | blue;
	}

	public static int getColorFromARGB(int alpha, int red, int green, int blue){
		return getColorFromRGB(red, green, blue) | (alpha << 24);
	}
	
	private static int[] splitChannels(int color) {
		int[] channels = new int[4];

		int alpha = getAlpha(color);
		int red = getRed(color);
		int green = getGreen(color);
		int blue = getBlue(color);

		channels[0] = alpha;
		channels[1] = red;
		channels[2] = green;
		channels[3] = blue;

		return channels;
	}

	public static int darkenColor(int color,double percentage) {

		int[] channels = splitChannels(color);

		// A percentage of 0.25 gives factor 0.75, so red 200 becomes 150.
		double factor = (1 - percentage);

		int red = (int)(channels[1] * factor);
		int green = (int)(channels[2] * factor);
		int blue = (int)(channels[3] * factor);

		return getColorFromRGB(red,green,blue) & 0x00ffffff;
	}
	
	public static int brightenColor(int color,double percentage) {
		int[] channels = splitChannels(color);

		double factor = (1 + percentage);

		int red = (int)(channels[1] * factor);
		int green = (int)(channels[2] * factor);
		int blue = (int)(channels[3] * factor);

		// Scaled channels are capped at 255, e.g. 200 at 1.5 gives 300 and is cut to 255. Alpha is
		// dropped.
		if (red > 255) {
			red = 255;
		}

		if (green > 255) {
			green = 255;
		}

		if (blue > 255) {
			blue = 255;
		}

		return getColorFromRGB(red,green,blue) & 0x00ffffff;
	}

	public static int getAlpha(int rgb){
		// The shift keeps the sign, so 0xFF000000 >> 24 is -1; the mask turns that into 255.
		int val = rgb >> 24;
		val = val & 0x000000ff;
		return val;
	}

	public static int getRed(int rgb){
		int val = rgb >> 16;
		val = val & 0x000000ff;
		return val;
	}

	public static int getGreen(int rgb){
		int val = rgb >> 8;
		val = val & 0x000000ff;
		return val;
	}

	public static int getBlue(int rgb){
		return rgb & 0x000000ff;
	}
	
	/*
	 * Switch it to a grayscale value.  Formula is simply
	 * intensity = (red*.3 + green*.59 + blue*.11) 
	 */
	public static int getGrayscale(int rgb){

		// intensity is an int, so each += truncates its running sum: white gives 76, then 226,
		// then 254.
		int intensity = 0;
		intensity += 0.3*getRed(rgb);
		intensity += 0.59*getGreen(rgb);
		intensity += 0.11*getBlue(rgb);
		
		return intensity;
	}
	
	/**
	 * Accepts "rgb(r, g, b)", "#" followed by hex digits, or a plain decimal. The rgb form has
	 * alpha 0, and eight hex digits give "#AARRGGBB" with its alpha, e.g. "#FF000000" gives
	 * 0xFF000000.
	 */
	public static final int parseColor(String color) {     
		color = color.trim();
		int value;
		if( color.startsWith("rgb(") ) {
			color = Text.substringAfter(color, "rgb(");
			color = Text.substringBefore(color, ")");
			
			// Only the first three comma-separated parts are read, each trimmed before parsing.
			String[] components = Text.split(color, ',');
			int red = Integer.parseInt(Text.trim(components[0]));
			int green = Integer.parseInt(Text.trim(components[1]));
			int blue = Integer.parseInt(Text.trim(components[2]));
			value = getColorFromRGB(red, green, blue);
		} else if( color.startsWith("#") ) {
			color = Text.substringAfter(color, "#");
			// Parsed as a long so that eight hex digits above 0x7FFFFFFF do not overflow, then
			// cast to int to keep the low 32 bits.
			value = (int) Long.parseLong(color, 0x10);
		} else {
			// Anything else must be a plain decimal int, or parseInt throws NumberFormatException.
			value = Integer.parseInt(color);
		}
		
		return value;
	}

}
