package com.draveVio.VMTagAccessJob;

/**
 * Conversions of the raw values read from the station.
 */
public class Numbers {

	/**
	 * The byte read as unsigned, 0 to 255.
	 */
	public static int byteToPositiveInt(byte b)
	{
		// Masking undoes sign extension: byte -1 (0xFF) gives 255, not -1.
		return b & 0xFF;
	}
}
