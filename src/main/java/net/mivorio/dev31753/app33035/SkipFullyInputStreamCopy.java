package net.mivorio.dev31753.app33035;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipFullyInputStreamCopy extends FilterInputStream
{
	public SkipFullyInputStreamCopy(InputStream in) {
		super(in);
	}

	@Override
	public long skip(long n) throws IOException
	{
		long skipped = 0;
		while(skipped < n) 
		{
			long skipFromThisRead = in.skip(n - skipped);
			// A zero skip triggers a one-byte read; end of stream ends the loop early.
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
