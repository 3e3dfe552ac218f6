/*
 * Presents a block-structured stream as a plain InputStream. Each read or skip drains an in-memory
 * buffer, and once that buffer is empty it fetches the next block from the source. The block is
 * decrypted with the password when one was given and is decompressed through JavaSQZ when needed.
 * Each new block replaces the buffer, so only the current block is held. A zero header ends the
 * stream with EOFException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class CompressedInputStream extends InputStream
{
    private JavaSQZ JS;
    protected DataInputStream dataI;
    protected ByteArrayInputStream byteI;
    protected String PassWord;
    protected boolean encrypted=false;

    public CompressedInputStream(InputStream in,String password)
    {
	super();
	encrypted = false;
	PassWord = password;
	if (password != null)
	    encrypted = true;
	dataI = new DataInputStream(in);
	byte b[] = new byte[0];
	// Starts empty so that the first read fetches a block.
	byteI = new ByteArrayInputStream(b);
	JS = new JavaSQZ(in);
    }

    public CompressedInputStream(InputStream i)
    {
	this(i,null);
    }

    public synchronized int read()
	throws IOException
    {
	if (byteI.available() == 0)
	    readCompressed();
	return byteI.read();
    }
    
    public synchronized int read(byte b[], int off, int len)
	throws IOException
    {
	if (byteI.available() == 0)
	    readCompressed();
	return byteI.read(b, off, len);
    }

    public synchronized long skip(long n)
	throws IOException
    {
	if (byteI.available() == 0)
	    readCompressed();
	return byteI.skip(n);
    }

    public synchronized int available()
	throws IOException
    {
	return byteI.available();
    }

    public boolean markSupported()
    {
	return false;
    }

    public void close()
	throws IOException
    {
	dataI.close();
    }

    /**
     * Reads the next block: a little-endian 16-bit length, negative for
     * a stored (uncompressed) block, positive for a compressed one.
     */
    private void readCompressed()
	throws IOException
    {
	short ret;
	int count;
	int lo, hi;
        lo = dataI.read();
	hi = dataI.read();
	// The two bytes are joined little-endian and cast to short, so a set top bit gives a negative
	// length; for example lo 0x10 and hi 0xFF give -240, and 240 stored bytes follow.
	ret = (short) ((hi << 8) | lo);
	if (ret == 0)
	    throw new EOFException("EOF Reached");
	else if (ret < 0)
	{
	    count = -ret;
	    byte buf[] = new byte[count];
	    dataI.readFully(buf, 0, count);
	    if (encrypted)
		JS.cryptbuff(buf, 0, count, PassWord);
	    byteI = new ByteArrayInputStream(buf);
	}
	else
	{
	    count = ret;
	    // The compressed bytes go into JavaSQZ's input buffer, and decompress returns the decoded
	    // length held in outbuff.
	    dataI.readFully(JS.inbuff, 0, count);
	    if (encrypted)
		JS.cryptbuff(JS.inbuff, 0, count, PassWord);
	    count = JS.decompress(count);
	    byteI = new ByteArrayInputStream(JS.outbuff, 0, count);
	}
    }
}
