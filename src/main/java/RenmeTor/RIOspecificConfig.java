package RenmeTor;

import java.nio.ByteBuffer;

/**
 * What the GSD's general area tells of the RIO itself: the number of slots, the revision and the
 * station's own (CPU-specific) user parameter bytes, which travel at the head of the parameters
 * of the configuration file. The swap flag is bit 0 of the first CPU-specific byte.
 */
public class RIOspecificConfig {

	private static final int SWAP_BIT = 0x01;

	private int nbreModule = 0;
	private String GSDversion;
	private byte[] userSpecificPara = new byte[0];
	private boolean swapPara = false;
	// next CPU-specific byte to hand out or to take back
	private int transIndex;
	private int rcvIndex;

	public void setNbreModule(int nbre)
	{
		nbreModule = nbre;
	}

	public int getNbreModule()
	{
		return nbreModule;
	}

	public void setGSDversion(String version)
	{
		GSDversion = version;
	}

	public void setnumberUSerParaByte(int nbre)
	{
		// Allocates zeroed bytes and drops any defaults set before, so call it before
		// SetUserSpecificPara.
		userSpecificPara = new byte[nbre];
	}

	/**
	 * The defaults from Ext_User_Prm_Data_Const(0), read from index 0 of the buffer.
	 */
	public void SetUserSpecificPara(ByteBuffer buf)
	{
		buf.rewind();
		// Copies no more bytes than were allocated. A shorter buffer leaves the remaining bytes as
		// they were, zero when newly allocated.
		buf.get(userSpecificPara, 0, Math.min(userSpecificPara.length, buf.remaining()));
	}

	public void startNewTransconfig()
	{
		transIndex = 0;
	}

	public void setSwapPara(boolean swap)
	{
		swapPara = swap;
	}

	public boolean getSwapPara()
	{
		return swapPara;
	}

	/**
	 * The next CPU-specific byte as 0 to 255, the swap flag written into the first one; -1 after
	 * the last.
	 */
	public int readByteUserParaConfig()
	{
		if (transIndex >= userSpecificPara.length)
			return -1;
		int val = userSpecificPara[transIndex] & 0xFF;
		if (transIndex == 0)
			val = swapPara ? (val | SWAP_BIT) : (val & ~SWAP_BIT);
		transIndex++;
		return val;
	}

	public void startNewRcvconfig()
	{
		rcvIndex = 0;
	}

	/**
	 * Takes back the CPU-specific bytes of an uploaded file in the order they were handed out;
	 * false once the last one is taken.
	 */
	public boolean writeByteUserParaConfig(byte b)
	{
		if (rcvIndex < userSpecificPara.length)
		{
			if (rcvIndex == 0)
				swapPara = (b & SWAP_BIT) != 0;
			userSpecificPara[rcvIndex++] = b;
		}
		// Also false when there are no CPU-specific bytes. Bytes beyond the last are ignored.
		return rcvIndex < userSpecificPara.length;
	}
}
