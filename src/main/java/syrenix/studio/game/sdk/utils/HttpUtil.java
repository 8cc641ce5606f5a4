/*
 * Blocking HTTP helpers built on HttpURLConnection: a JSON POST that ignores the response, a
 * raw-body POST and a form-encoded POST that return the response text, and a multipart file
 * upload. The POST methods set 15-second connect and read timeouts. They treat any status other
 * than 200 as failure and return null. They disconnect in finally. Each call blocks until the
 * server answers or a timeout expires.
 */
package syrenix.studio.game.sdk.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpUtil {

	/**
	 * Timeout in seconds; multiplied by 1000 because both setters take milliseconds.
	 */
	private final static int TIME_OUT = 15;

	// Sends a JSON body; the response body is not read, so the result is always null.
	public static String post2(String httpUrl, String paramsString) {

		if (paramsString == null || httpUrl == null)
			return null;

		HttpURLConnection httpCon = null;

		try {
			try {
				URL url = new URL(httpUrl);
				httpCon = (HttpURLConnection) url.openConnection();

				// Content-Length is taken from the same UTF-8 byte array that is written, so the
				// header matches the body exactly.
				byte[] dataByte = paramsString.getBytes("UTF-8");

				httpCon.setDoOutput(true);
				httpCon.setDoInput(true);
				httpCon.setRequestProperty("Content-Length",
						String.valueOf(dataByte.length));
				httpCon.setRequestProperty("Content-Type",
						"application/json;charset=UTF-8");
				httpCon.setRequestMethod("POST");
				httpCon.setConnectTimeout(TIME_OUT * 1000);
				httpCon.setReadTimeout(TIME_OUT * 1000);

				// Opening the output stream connects, so every request property and the method
				// must be set before this line.
				OutputStream os = httpCon.getOutputStream();
				os.write(dataByte);
				os.flush();
				os.close();

			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				return null;
			} catch (ProtocolException ex) {
				ex.printStackTrace();
				return null;
			}

			// getResponseCode waits for the server's status. A non-200 status returns null early,
			// and a 200 also ends at the final return null.
			int responseCode = httpCon.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				System.out.println("ResponseCode is " + responseCode
						+ " and return null for response now");
				return null;
			}
		} catch (Exception e) {
			System.err.println("connect to iapppay server fail");
			e.printStackTrace();
		} finally {
			if (httpCon != null) {
				httpCon.disconnect();
			}
		}
		return null;
	}

	/**
	 * http post调用
	 * 
	 * @param httpUrl
	 *            调用地址
	 * @param paramsString
	 *            命令和参数
	 * @return http返回json内容 Response data
	 */
	public static String post(String httpUrl, String paramsString) {

		if (paramsString == null || httpUrl == null)
			return null;

		HttpURLConnection httpCon = null;

		PrintWriter writer = null;
		BufferedReader reader = null;
		StringBuffer result = new StringBuffer();
		try {
			try {
				URL url = new URL(httpUrl);
				httpCon = (HttpURLConnection) url.openConnection();
				httpCon.setDoOutput(true);
				httpCon.setDoInput(true);
				httpCon.setRequestProperty("Content-Length",
						String.valueOf(paramsString.getBytes().length));
				httpCon.setRequestMethod("POST");
				httpCon.setConnectTimeout(TIME_OUT * 1000);
				httpCon.setReadTimeout(TIME_OUT * 1000);
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				return null;
			} catch (ProtocolException ex) {
				ex.printStackTrace();
				return null;
			}

			// Opening the output stream connects the request, so the timeouts and method above
			// must already be set.
			writer = new PrintWriter(httpCon.getOutputStream());
			writer.write(paramsString);
			System.out.println("Request params : " + paramsString);
			writer.flush();

			int responseCode = httpCon.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				System.out.println("ResponseCode is " + responseCode
						+ " and return null for response now");
				return null;
			}
			// readLine strips line terminators, so lines are rejoined with "\n" and the final trim
			// drops the trailing one. For example, "a\r\nb\r\n" becomes "a\nb".
			reader = new BufferedReader(new InputStreamReader(
					httpCon.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				result.append(line).append("\n");
			}
		} catch (Exception e) {
			System.err.println("connect to iapppay server fail");
			e.printStackTrace();
			// This return still runs the finally block, which disconnects and closes the streams.
			return null;
		} finally {
			if (httpCon != null) {
				httpCon.disconnect();
			}
			try {
				if (writer != null) {
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		System.out.println("Response data : " + result.toString().trim());
		return result.toString().trim();
	}

	/**
	 * http post调用
	 * 
	 * @param httpUrl
	 *            调用地址
	 * @param parameter
	 *            命令
	 * @param cookie
	 *            cookie 参数
	 * @return http返回json内容 Response data
	 */
	public static String post(String httpUrl, Map<String, String> parameter,
			String cookie) {

		if (parameter == null || httpUrl == null)
			return null;

		// Builds "key=value" pairs joined by '&' in map iteration order. Values are URL-encoded as
		// UTF-8 and keys are not, so {a: "x y"} becomes "a=x+y".
		StringBuffer paramsString = new StringBuffer();
		for (Iterator<Map.Entry<String, String>> iterator = parameter
				.entrySet().iterator(); iterator.hasNext();) {
			if (paramsString.length() > 0) {
				paramsString.append('&');
			}
			Map.Entry<String, String> entry = iterator.next();
			String key = entry.getKey();
			String value = "";
			try {
				// A null map value makes encode throw NullPointerException out of the method,
				// because only UnsupportedEncodingException is caught here.
				value = URLEncoder.encode(entry.getValue(), "UTF-8");
			} catch (UnsupportedEncodingException e) {

			}
			paramsString.append(key).append('=').append(value);
		}

		HttpURLConnection httpCon = null;

		PrintWriter writer = null;
		BufferedReader reader = null;
		StringBuffer result = new StringBuffer();
		try {
			try {
				URL url = new URL(httpUrl);
				httpCon = (HttpURLConnection) url.openConnection();
				httpCon.setDoOutput(true);
				httpCon.setDoInput(true);
				httpCon.setRequestProperty("Content-Length",
						String.valueOf(paramsString.toString().getBytes().length));
				httpCon.setRequestMethod("POST");
				httpCon.setConnectTimeout(TIME_OUT * 1000);
				httpCon.setReadTimeout(TIME_OUT * 1000);
			} catch (MalformedURLException ex) {
				ex.printStackTrace();
				return null;
			} catch (ProtocolException ex) {
				ex.printStackTrace();
				return null;
			}
			// The cookie header has to be set before getOutputStream connects, because headers
			// cannot change after that.
			if (cookie != null && !"".equals(cookie)) {
				httpCon.setRequestProperty("Cookie", cookie);
			}

			writer = new PrintWriter(httpCon.getOutputStream());
			writer.write(paramsString.toString());
			System.out.println("Request params : " + paramsString.toString());
			writer.flush();

			int responseCode = httpCon.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				System.out.println("ResponseCode is " + responseCode
						+ " and return null for response now");
				return null;
			}
			reader = new BufferedReader(new InputStreamReader(
					httpCon.getInputStream()));
			String line = null;
			while ((line = reader.readLine()) != null) {
				result.append(line).append("\n");
			}
		} catch (Exception e) {
			System.err.println("connect to iapppay server fail");
			e.printStackTrace();
			return null;
		} finally {
			if (httpCon != null) {
				httpCon.disconnect();
			}
			try {
				if (writer != null) {
					writer.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		System.out.println("Response data : " + result.toString().trim());
		return result.toString().trim();
	}

    /**
     * Sends one multipart part named "file" whose filename is deviceId followed by the file's last
     * path segment. For example, "/sdcard/log.txt" with deviceId "abc" gives "abclog.txt". No
     * timeouts are set, nothing is returned, and exceptions are only printed.
     */
    static public void UploadFile(String urlString, String filePath, String deviceId)
    {
        Log.i("HttpUtil", "UploadFile::url=" + urlString + "/filePath=" + filePath + "/deviceId=" + deviceId);
        try
        {
            URL url = new URL(urlString);
            HttpURLConnection con=(HttpURLConnection) url.openConnection();
            /* 允许Input、Output，不使用Cache */
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);
            /* 设置传送的method=POST */
            con.setRequestMethod("POST");
            /* setRequestProperty */
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            /* 设置DataOutputStream */
            con.setRequestProperty("Content-Type","multipart/form-data;boundary=" + "******");
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            ds.writeBytes("--" + "******" + "\r\n");
            // When filePath has no '/', lastIndexOf gives -1 and substring(0) keeps the whole
            // path.
            ds.writeBytes("Content-Disposition: form-data; " + "name=\"file\";" + " filename=\"" + deviceId+filePath.substring(filePath.lastIndexOf("/")+1) + "\"" + "\r\n");
            ds.writeBytes("\r\n");
            /* 取得文件的FileInputStream */
            FileInputStream fStream = new FileInputStream(filePath);
            /* 设置每次写入2048bytes */
            int bufferSize = 2048;
            byte[] buffer = new byte[bufferSize];

            int length = -1;
            /* 从文件读取数据至缓冲区 */
            while((length = fStream.read(buffer)) != -1)
            {
                /* 将资料写入DataOutputStream中 */
                ds.write(buffer, 0, length);
            }
            fStream.close();

            ds.writeBytes("\r\n");
            // A boundary followed by "--" closes the multipart body. It must come after the CRLF
            // that ends the file content.
            ds.writeBytes("--" + "******" + "--" + "\r\n");
            ds.flush();

            // The status is only logged. Callers cannot tell whether the upload succeeded.
            int responseCode = con.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                System.out.println("ResponseCode is " + responseCode
                        + " and return null for response now");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
