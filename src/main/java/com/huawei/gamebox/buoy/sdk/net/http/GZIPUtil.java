/*
 * Static helpers that gzip a byte array and gunzip either a byte array or a stream. Read and write
 * failures are logged rather than thrown, and whatever bytes were produced so far are returned, so
 * a caller can get an empty or partial array instead of an exception. The byte-array gunzip wraps
 * its input in a stream and delegates to the stream version.
 */
package com.huawei.gamebox.buoy.sdk.net.http;

import com.huawei.gamebox.buoy.sdk.core.common.ByteArrayBuffer;
import com.huawei.gamebox.buoy.sdk.util.DebugConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIPUtil
{
	/**
	 * 对传入的数据压缩后再返回
	 * 
	 * @param rawData
	 *            输入的原始字节数组
	 * @return 返回已压缩的字节数组
	 */
	public static byte[] gzipData(final byte[] rawData)
	{
		ByteArrayOutputStream bytesStream = null;
		DataOutputStream outStream = null;
		GZIPOutputStream gzip = null;
		try
		{
			bytesStream = new ByteArrayOutputStream();
			// The gzip buffer size equals the input length, so an empty input is rejected here;
			// the catch logs it and an empty array is returned.
			gzip = new GZIPOutputStream(bytesStream, rawData.length);
			outStream = new DataOutputStream(gzip);

			outStream.write(rawData, 0, rawData.length);
			outStream.flush();
		}
		catch (Exception e)
		{
			DebugConfig.e(GZIPUtil.class.getSimpleName(), "gzip error!");
		}
		finally
		{
			if (null != outStream)
			{
				try
				{
					outStream.close();
				}
				catch (IOException ex)
				{
				}
			}
		}
		// By this point the finally has closed the chain, which writes the gzip trailer; reading
		// the bytes before that close would give an incomplete gzip stream.
		return bytesStream == null ? null : bytesStream.toByteArray();
	}

	/**
	 * 对传入的数据解压缩后再返回
	 * 
	 * @param srcData
	 *            输入的原始字节数组
	 * @return 返回已解压的字节数组
	 */
	public static byte[] gunzipData(final byte[] srcData)
	{
		ByteArrayInputStream bais = null;

		try
		{
			bais = new ByteArrayInputStream(srcData);
			return gunzipData(bais);
		}
		finally
		{
			if (null != bais)
			{
				try
				{
					bais.close();
				}
				catch (Exception ex)
				{
				}
			}
		}
	}

	public static byte[] gunzipData(final InputStream inputStream)
	{
		BufferedInputStream inputStreamReader = null;
		ByteArrayBuffer buffer = new ByteArrayBuffer();

		try
		{
			// If the input has no valid gzip header the constructor throws before
			// inputStreamReader is set, so the caller's stream is left open; otherwise the close
			// in finally also closes it.
			inputStreamReader = new BufferedInputStream(new GZIPInputStream(inputStream));
			byte[] readData = new byte[1024];
			int n = 0;
			while ((n = inputStreamReader.read(readData)) != -1)
			{
				buffer.append(readData, n);
			}
		}
		catch (Exception e)
		{
			DebugConfig.e(GZIPUtil.class.getSimpleName(),"gunzip error!");
		}
		finally
		{
			try
			{
				if (null != inputStreamReader)
				{
					inputStreamReader.close();
				}
			}
			catch (IOException e)
			{
			}
		}

		// After an error partway through, this returns the bytes decoded up to that point; it
		// never returns null.
		return buffer.toByteArray();
	}
}
