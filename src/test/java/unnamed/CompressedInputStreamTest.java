/*
 * Builds .pgz bytes in memory (a stored block, a raw DEFLATE block and the two zero bytes that end
 * the data, optionally XORed with a password) and reads them back through CompressedInputStream.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.util.zip.Deflater;

import org.junit.Test;

/**
 * Reading .pgz blocks: stored, compressed, password-crypted, and the end mark.
 */
public class CompressedInputStreamTest
{
	static void block(ByteArrayOutputStream out, int length, byte[] data, int count, String password)
	{
		byte[] copy = new byte[count];
		for (int i = 0; i < count; i++)
			copy[i] = (byte)(data[i] ^ (password == null ? 0 : password.charAt(i % password.length())));
		// The length goes little-endian in two bytes; a stored block's length is negated, so 13
		// bytes of text write F3 FF.
		out.write(length & 0xFF);
		out.write((length >> 8) & 0xFF);
		out.write(copy, 0, count);
	}

	static byte[] pgz(String stored, String compressed, String password) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		block(out, -stored.length(), stored.getBytes(), stored.length(), password);
		// nowrap true gives raw DEFLATE without the zlib header, which Inflater(true) in JavaSQZ
		// reads.
		Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
		deflater.setInput(compressed.getBytes());
		deflater.finish();
		// 1000 bytes hold the packed form of the short texts used here.
		byte[] packed = new byte[1000];
		int n = deflater.deflate(packed);
		block(out, n, packed, n, password);
		out.write(0);
		out.write(0);
		return out.toByteArray();
	}

	static String readAll(CompressedInputStream in) throws Exception
	{
		StringBuffer text = new StringBuffer();
		byte[] buffer = new byte[0x10000];
		try
		{
			int n;
			while ((n = in.read(buffer, 0, buffer.length)) != -1)
				text.append(new String(buffer, 0, n));
			// The end mark must end reading with EOFException; a return of -1 reaches fail.
			fail("the end mark ends the stream");
		}
		catch (EOFException e)
		{
		}
		return text.toString();
	}

	@Test
	public void storedAndCompressedBlocksUpToTheEndMark() throws Exception
	{
		String second = "1. e4 e5 2. Nf3 Nc6 3. Bb5 a6 4. Ba4 Nf6 5. O-O Be7 1-0\n";
		CompressedInputStream in = new CompressedInputStream(
			new ByteArrayInputStream(pgz("[White \"A\"]\n\n", second, null)));
		// The stored block gives the tags and the compressed block the moves, joined as one text.
		assertEquals("[White \"A\"]\n\n" + second, readAll(in));
	}

	@Test
	public void cryptedBlocksNeedThePassword() throws Exception
	{
		byte[] data = pgz("[Black \"B\"]\n", "1. d4 d5 *\n", "secret");
		assertEquals("[Black \"B\"]\n1. d4 d5 *\n",
			readAll(new CompressedInputStream(new ByteArrayInputStream(data), "secret")));
	}
}
