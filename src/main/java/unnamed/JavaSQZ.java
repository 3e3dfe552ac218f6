package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Block decoder for .pgz databases. A compressed block is raw DEFLATE data; CompressedInputStream
 * reads each block into inbuff and takes the decoded bytes from outbuff.
 */
public class JavaSQZ
{
	public byte[] inbuff = new byte[32767];		// one compressed block
	public byte[] outbuff = new byte[0x10000];	// one decoded block

	/**
	 * The blocks are handed in through inbuff, so the stream itself is not read here.
	 */
	public JavaSQZ(InputStream in)
	{
	}

	/**
	 * Decodes inbuff[0..count) into outbuff and returns the decoded length.
	 */
	public int decompress(int count)
		throws IOException
	{
		// True selects raw DEFLATE with no zlib header or checksum, matching the block format.
		Inflater inflater = new Inflater(true);
		inflater.setInput(inbuff, 0, count);
		try
		{
			// Output beyond outbuff's 65536 bytes is not returned, so a block must decode to at
			// most that.
			return inflater.inflate(outbuff);
		}
		catch (DataFormatException e)
		{
			throw new IOException("Bad compressed block: " + e.getMessage());
		}
		finally
		{
			// Frees the inflater's native memory on every path, bad blocks included.
			inflater.end();
		}
	}

	/**
	 * XORs each byte with the password's characters in turn; applying it twice restores the data.
	 */
	public void cryptbuff(byte[] buf, int off, int count, String password)
	{
		for (int i = 0; i < count; i++)
			buf[off + i] ^= (byte)password.charAt(i % password.length());
	}
}
