/*
 * Input stream wrapper whose skip keeps calling the wrapped stream's skip until n bytes are passed
 * or the stream ends, and returns the total skipped.
 */
package net.mivorio.dev31753.app33035;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipFullyInputStream extends FilterInputStream
{
	public SkipFullyInputStream(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException
	{
		long skipped = 0;
		while(skipped < n) 
		{
			long skipFromThisRead = in.skip(n - skipped);
			// When skip makes no progress, reading one byte tells the end of the stream from a
			// stall; a byte read counts as one skipped.
			if(skipFromThisRead == 0) {
				if(read() < 0) 
				{
					break;  // we reached EOF
				} 
				else
				{
					++skipFromThisRead; // we read one byte
				}
			}
			skipped += skipFromThisRead;
		}
		return skipped;
	}

}
