/*
 * Sends HTTP requests through Apache HttpClient and turns the replies into JSONObjects, runs a
 * timed download-then-upload speed test, pings a host, and reads API status fields into success
 * flags while showing error dialogs. Each request method builds a new DefaultHttpClient, swaps in
 * the TLS client from sslClient where it applies, keeps the request in a static field and reads
 * the reply with convertInputStreamToString. The public API wrappers parse that reply, or return a
 * {"error": msg} object when the request or parsing fails. getAndTimeDataDownload must run before
 * postAndTimeUpload, because the upload sends and then deletes the file the download wrote.
 * shutdDownCM aborts whichever requests were last stored in the static fields.
 */
package com.cyvoria.idawirelesssg.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import com.cyvoria.idawirelesssg.R;
import com.cyvoria.idawirelesssg.constants.OperatorConstants;
import com.cyvoria.idawirelesssg.constants.OperatorDetails;
import com.cyvoria.idawirelesssg.constants.ServiceConstants;
import com.cyvoria.idawirelesssg.interfaces.PDialogInterface;
import com.cyvoria.idawirelesssg.utils.DialogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceUtils {

	/**
	 * Every request method except getAndTimeDataDownload replaces this with a fresh client, so
	 * concurrent calls overwrite one another's reference.
	 */
	private static HttpClient httpclient = null;

	/**
	 * These hold the most recently built requests so that shutdDownCM can abort them from
	 * elsewhere.
	 */
	static HttpGet httpGet;
	static HttpPost httpPost;

	/**
	 * Uses the standard https port 443 for the registered scheme.
	 */
	private static HttpClient sslClient(HttpClient client) {
		return sslClient(client, 443);
	}

	/**
	 * Registers an https scheme on the given client's connection manager and returns a new
	 * DefaultHttpClient built on that same manager and the same params, so the scheme applies to
	 * its requests. Any exception returns null. In the get and post helpers the following execute
	 * then throws, and their catch leaves the default result in place.
	 */
	@SuppressLint("TrulyRandom") 
	private static HttpClient sslClient(HttpClient client, int port) {
		HttpClient ret = null;
		try {

			// Registers an https scheme that uses the platform's default certificate validation.
			SSLContext ctx;

			ctx = SSLContext.getInstance ("TLS");

			// Null key and trust managers make the JSSE context use the platform defaults.
			// SecureRandom seeds the session keys.
			ctx.init (null, null, new SecureRandom ());

			SSLSocketFactory ssf = new CustomSSLSocketFactory(ctx);
			ssf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

			ClientConnectionManager ccm = client.getConnectionManager ();
			SchemeRegistry sr = ccm.getSchemeRegistry ();
			sr.register (new Scheme ("https", ssf, port));
			ret = new DefaultHttpClient (ccm, client.getParams ());
		} catch (Exception e1) {

		}
		return ret;
	}

	/**
	 * Returns the whole body as one string. It returns "" if anything throws and null if the
	 * entity gives no stream, and JSONObject then rejects both, so the API wrappers fall back to
	 * serviceError.
	 */
	private static String get(String url) {
		String result = "";
		try {
			httpclient = new DefaultHttpClient();

			// Only https URLs get the TLS client. Plain http goes through the default client's
			// schemes.
			if (url.startsWith("https://")) {
				httpclient = sslClient(httpclient);
			}

			httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpclient.execute(httpGet);

			InputStream inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private static String get(String url, List<NameValuePair> nameValuePairs) {

		String result = "";

		try {
			httpclient = new DefaultHttpClient();

			if (url.startsWith("https://")) {
				httpclient = sslClient(httpclient);
			}

			// The pairs are URL-encoded and appended after "?". For example, pairs a=1 and b=2
			// give url?a=1&b=2, and an empty list leaves the URL ending in "?".
			httpGet = new HttpGet(url + "?"
					+ URLEncodedUtils.format(nameValuePairs, "UTF-8"));
			HttpResponse httpResponse = httpclient.execute(httpGet);

			InputStream inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	/**
	 * Sends a POST with no body. Its failure results match those of get.
	 */
	private static String post(String url) {
		String result = "";
		try {
			httpclient = new DefaultHttpClient();

			if (url.startsWith("https://")) {
				httpclient = sslClient(httpclient);
			}

			httpPost = new HttpPost(url);

			HttpResponse httpResponse = httpclient.execute(httpPost);

			InputStream inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
	

	/**
	 * Unlike the other helpers, this always wraps the client with sslClient, whatever the URL
	 * scheme.
	 */
	private static String post(String url, JSONObject json) {
		String result = "";
		try {
			httpclient = new DefaultHttpClient();
			httpclient = sslClient(httpclient);
			httpPost = new HttpPost(url);
			// The JSON is sent as raw UTF-8 bytes, and this code sets no content type. A null json
			// sends an empty POST.
			if(json != null)
				httpPost.setEntity(new ByteArrayEntity(json.toString().getBytes("UTF-8")));
			
			HttpResponse httpResponse = httpclient.execute(httpPost);

			InputStream inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	private static String post(String url, List<NameValuePair> nameValuePairs) {
		String result = "";
		try {
			httpclient = new DefaultHttpClient();

			if (url.startsWith("https://")) {
				httpclient = sslClient(httpclient);
			}

			httpPost = new HttpPost(url);
			// The pairs go out as a form-encoded body. A null list sends no body.
			if (nameValuePairs != null)
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF8"));

			HttpResponse httpResponse = httpclient.execute(httpPost);

			InputStream inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null)
				result = convertInputStreamToString(inputStream);
			else
				result = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}


	/**
	 * readLine drops the line terminators, so a multi-line body such as "{", "\"a\":1", "}" comes
	 * back as {"a":1}. Bytes are decoded with the platform default charset.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String line = "";
		String result = "";
		while ((line = bufferedReader.readLine()) != null)
			result += line;

		inputStream.close();
		return result;

	}

	/**
	 * These are the indexes into the long[3] that both timing methods return. START_TIME and
	 * END_TIME hold milliseconds, and FILE_SIZE holds bytes.
	 */
	public static final int START_TIME = 0;
	public static final int END_TIME = 1;
	public static final int FILE_SIZE = 2;

	/**
	 * Any exception leaves the remaining slots at 0. A failure after the start time is recorded
	 * shows as END_TIME 0 and FILE_SIZE 0. The timed span includes client creation and connection
	 * setup.
	 */
	public static long[] getAndTimeDataDownload(String url,	final PDialogInterface dialogInterface) {
		long[] timingData = new long[3];

		try {
			timingData[START_TIME] = System.currentTimeMillis();

			// This local client shadows the static field, but httpGet is still stored statically,
			// so shutdDownCM can abort the download.
			HttpClient httpclient = new DefaultHttpClient();
			// Redirects are turned off, so a redirect reply's own body is what gets saved and
			// timed.
			HttpClientParams.setRedirecting(httpclient.getParams(), false);

			httpclient = sslClient(httpclient);

			httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpclient.execute(httpGet);

			InputStream inputStream = httpResponse.getEntity().getContent();

			if (inputStream != null) {

				// Create a temporary file in the external storage.
				// It is reused and deleted by the upload test.

				File tempFile = new File(Environment.getExternalStorageDirectory(), "/.tempSpeedTest");
				OutputStream output = new FileOutputStream(tempFile);

				long totalRead = 0;
				long lenghtOfFile = httpResponse.getEntity().getContentLength();

				byte[] buffer = new byte[1024];

				int len = 0;

				try {
					while ((len = inputStream.read(buffer)) != -1) {
						totalRead += len;

						output.write(buffer, 0, len);
						// Download progress covers 0–50 and upload covers 50–100. For a 2048-byte
						// file, reading 1024 bytes reports 25. Without a length (-1 or 0) no
						// progress is reported.
						if (lenghtOfFile > 0)
							dialogInterface.updateProgress((int) ((totalRead * 50) / lenghtOfFile));
					}

					output.flush();
				} finally {
					output.close();

					inputStream.close();
				}

				// The size is measured from the written file rather than from the reported content
				// length, so it is correct even when the length is unknown.
				timingData[FILE_SIZE] = tempFile.length();

				timingData[END_TIME] = System.currentTimeMillis();
			}

		} catch (Exception e) {
		}

		return timingData;
	}

	/**
	 * The start time is taken just before execute, which calls writeTo. The span therefore covers
	 * streaming the body and waiting for the response, whose body is never read. FILE_SIZE is set
	 * inside writeTo, so it is final once execute returns.
	 */
	public static long[] postAndTimeUpload(Context context, String url, final PDialogInterface dialogInterface) {
		final long[] timingData = new long[3];

		AbstractHttpEntity entity = new AbstractHttpEntity() {

			@Override
			public boolean isRepeatable() {
				// Because the entity is not repeatable, the client cannot resend the body on a
				// retry. The file is also deleted after the first send.
				return false;
			}

			@Override
			public long getContentLength() {
				// A length of -1 leaves the length unknown, so HttpClient sends the body without a
				// Content-Length, normally chunked.
				return -1;
			}

			@Override
			public InputStream getContent() throws IOException {
				// The body can only be produced through writeTo.
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean isStreaming() {
				return false;
			}

			@Override
			public void writeTo(OutputStream outputStream) throws IOException {
				try {
					// Use the same temporary file created for download.
					File file = new File(Environment.getExternalStorageDirectory(), "/.tempSpeedTest");
					// If the download never wrote the file, this throws FileNotFoundException,
					// which the catch below turns into FILE_SIZE 0.
					FileInputStream fis = new FileInputStream(file);

					// The file's bytes are sent as read, so the body is FILE_SIZE bytes long.
					long lenghtOfFile = file.length();

					int readInt;
					byte[] buffer = new byte[1024];
					long totalRead = 0;
					try {
						while ((readInt = fis.read(buffer)) != -1) {
							totalRead += readInt;

							outputStream.write(buffer, 0, readInt);
							// Progress is offset by 50 after the download half. For a 2048-byte
							// file, 1024 bytes sent reports 75. An empty file never enters the
							// loop, so the division is never reached with a zero length.
							dialogInterface.updateProgress(50 + (int) ((totalRead * 50) / lenghtOfFile));
						}
					} finally {
						fis.close();
					}
					// This is recorded only after the whole file has been copied to the request
					// stream.
					timingData[FILE_SIZE] = lenghtOfFile;
					
					// Delete temporary file.
					if (file.exists()) file.delete();
					// The file is deleted before the flush, so another upload needs a fresh
					// download first.
					outputStream.flush();

				} catch (IOException e) {
					e.printStackTrace();
					// A body cut short is no result: 0 bytes make the speed 0, a failed test.
					timingData[FILE_SIZE] = 0;
				}
			}
		};

		httpPost = new HttpPost(url);
		httpPost.setEntity(entity);

		httpclient = new DefaultHttpClient();
		httpclient = sslClient(httpclient);

		timingData[START_TIME] = System.currentTimeMillis();
		try {
			httpclient.execute(httpPost);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		timingData[END_TIME] = System.currentTimeMillis();

		return timingData;
	}

	// POST request without parameters
	public static JSONObject postAPI(Context context, String url) {

		// Null or non-JSON replies end up as {"error": "A server error has occured."}.
		JSONObject jsonObj = null;
		String sRet = post(url);

		try {
			jsonObj = new JSONObject(sRet);

		} catch (Exception e) {
			e.printStackTrace();
			jsonObj = serviceError("A server error has occured.");

		}

		return jsonObj;
	}

	// POST request with a JSON body
	public static JSONObject postAPI(Context context, String url, JSONObject json) {

		JSONObject jsonObj = null;
		// This goes through the helper that always uses the TLS client.
		String sRet = post(url, json);

		try {
			jsonObj = new JSONObject(sRet);

		} catch (Exception e) {
			e.printStackTrace();
			jsonObj = serviceError("A server error has occured.");

		}

		return jsonObj;
	}

	// POST request with (key,value) form parameters
	public static JSONObject postAPI(Context context, String url,
			List<NameValuePair> nameValuePairs) {

		String sRet = post(url, nameValuePairs);
		
		Log.w("url", url);
		Log.w("post API", sRet);
		
		JSONObject jsonObj = null;
		// Only the parameter names are logged, not their values.
		for(NameValuePair nvp : nameValuePairs){
			String name = nvp.getName();
			Log.w("name", name);
			Log.w("1", "---");
		}
		try {
			jsonObj = new JSONObject(sRet);

		} catch (Exception e) {
			e.printStackTrace();
			jsonObj = serviceError("A server error has occured.");

		}

		return jsonObj;
	}
	

	// M1 API request with (key,value); the XML response code is returned under "error"
	public static JSONObject postM1ApiXML(Context context, String url,
			List<NameValuePair> nameValuePairs) {

		JSONObject jsonObj = null;
		String sRet = post(url, nameValuePairs);

		try {
			
			// Takes the four characters after the first `">`. For example, if `">` sits at index
			// 20, substring(22, 26) is returned. Without a match, index is -1 and characters 1 to
			// 4 are taken. A reply too short for the range throws, which falls back to the generic
			// message.
			int index=sRet.indexOf("\">");
			sRet=sRet.substring(index+2,index+6);
			// The code is stored as a string under "error". parseApiStatus later reads it with
			// optInt, so "1000" becomes 1000, while the generic message reads as 0 and reaches the
			// catch-all dialog.
			jsonObj = serviceError(sRet);

		} catch (Exception e) {
			e.printStackTrace();
			jsonObj = serviceError("A server error has occured.");

		}

		return jsonObj;
	}
	

	// GET request with query parameters
	public static JSONObject getAPI(Context context, String url,List<NameValuePair> nameValuePairs) {

		JSONObject jsonObj = null;
		// Query parameters are appended as described in get.
		String sRet = get(url,nameValuePairs);

		try {
			jsonObj = new JSONObject(sRet);

		} catch (Exception e) {
			e.printStackTrace();
			jsonObj = serviceError("A server error has occured.");
		}
		return jsonObj;
	}

	// GET request without parameters
	public static JSONObject getAPI(Context context, String url) {

		JSONObject jsonObj = null;
		String sRet = get(url);

		try {
			jsonObj = new JSONObject(sRet);

		} catch (Exception e) {
			e.printStackTrace();
			jsonObj = serviceError("A server error has occured.");
		}

		return jsonObj;
	}

	/**
	 * Builds {"error": msg} with no "status" key, so the three-argument parseApiStatus reads its
	 * status as 0.
	 */
	private static JSONObject serviceError(String msg) {

		JSONObject jso = new JSONObject();

		try {
			jso.put("error", msg);

		} catch (JSONException e) {
			e.printStackTrace();

		}

		return jso;
	}
	
	/**
	 * Returns true on success. A missing "status" reads as 0 and counts as a failure.
	 */
	public static boolean parseApiStatus( Context context, JSONObject jso, boolean shutdown) {
		
		// optString returns "" for a missing key, never null, so err is always non-null. Any
		// failure without a description shows the network-lost dialog unless shutdown is set.
		boolean success = true;
		
		if (jso != null) {

			if (jso.optInt("status") != ServiceConstants.SUCCESS) {

				String desc = jso.optString("error_description");
				String err = jso.optString("error");

				Log.d("JSON response", jso.toString());

				if (desc != null && desc.length() > 0) {
					DialogUtils.getErrorDialog(context, desc, context.getString(R.string.service_error)).show();
				} else if (err != null && !shutdown) {
					DialogUtils.getErrorDialog(context, context.getString(R.string.network_lost), context.getString(R.string.service_error)).show();
				}

				success = false;
			}
		} else {
			// A null object means no reply was parsed at all, so this dialog appears even during
			// shutdown.
			DialogUtils.getErrorDialog(context, "A server error has occured", context.getString(R.string.service_error)).show();
			success = false;
		}
		
		return success;
	}
	
	/**
	 * Returns false when there is no active network or it is not connected. The dialog is
	 * suppressed while shutting down.
	 */
	public static boolean checkConnection(Context context, boolean shutdown) {

		boolean bConnected = true;

		// Check for an active network connection
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isConnected()) {
			if (!shutdown) {
				DialogUtils.getErrorDialog(context, context.getString(R.string.network_lost), context.getString(R.string.service_error)).show();
			}

			bConnected = false;
		}

		return bConnected;
	}

	/**
	 * Each call overwrites the same hidden file with data, using the default charset. IOExceptions
	 * are swallowed.
	 */
	public static void writeToFile(Context context,String data) {
		try {
			File tfile = new File(Environment.getExternalStorageDirectory()+"/.tempwrite");
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(tfile));
			outputStreamWriter.write(data);
			outputStreamWriter.close();
		}
		catch (IOException e) {
		}
	}
	
	/**
	 * Sends four echo requests and returns the average round-trip time as text. For a last line
	 * "rtt min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms", splitting on "=" and then "/" yields "3.4". It
	 * returns null on IOException and "-1" when the last line cannot be split that way.
	 */
	public static String pingUrl(String url) {
		Process ping = null;
		try {
			ping = Runtime.getRuntime().exec(new String[] {"/system/bin/ping", "-c", "4", url});
			// inputstream reader for the inputstream of the Process
			// object you've just created
			InputStreamReader streamReader = new InputStreamReader(
					ping.getInputStream());

			// reader to read the stream line-per-line
			BufferedReader reader = new BufferedReader(streamReader);

			String lastline = "";
			String currentline;
			// The reader is drained to the end so that only the summary line remains in lastline.
			while ((currentline = reader.readLine()) != null) {
				lastline = currentline;
			}
			// The last line holds "min/avg/max/mdev = a/b/c/d ms"; return the average
			String s = lastline.split("=")[1];
			return s.split("/")[1];
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		catch (RuntimeException ee) {			
		}
		return "-1";
	}
	
	/**
	 * Returns false only when "error-code" is present and the service is not API_AUTH_USER.
	 * Reset-password and send-SMS map codes 0 to 3 to messages, and other codes return false with
	 * no dialog. The registration services show the failure text formatted with the operator's
	 * contact entry.
	 */
	public static boolean parseStarHubStatus( Context context, int service, JSONObject jso){

		boolean success=true;
		if(jso.has("error-code")) {
			int error_code = jso.optInt("error-code");
			if (service != OperatorConstants.API_AUTH_USER) {
				if (service != OperatorConstants.API_REGISTER_FOREIGN && service != OperatorConstants.API_REGISTER_LOCAL) {
					if (service == OperatorConstants.API_RESET_PASS) {
						if(error_code==0) {
							DialogUtils.getErrorDialog(context, "Expired session key", context.getString(R.string.service_error)).show();
						} else if(error_code==1) {
							DialogUtils.getErrorDialog(context, "No Account found", context.getString(R.string.service_error)).show();
						} else if(error_code==2) {
							DialogUtils.getErrorDialog(context, "Multiple Account found", context.getString(R.string.service_error)).show();
						} else if(error_code==3) {
							DialogUtils.getErrorDialog(context, "Internal error while fetching the account", context.getString(R.string.service_error)).show();
						}
					} else if (service == OperatorConstants.API_SEND_SMS) {
						if(error_code==0) {
							DialogUtils.getErrorDialog(context, "Expired session key", context.getString(R.string.service_error)).show();
						} else if(error_code==1) {
							DialogUtils.getErrorDialog(context, "Invalid MSISDN", context.getString(R.string.service_error)).show();
						} else if(error_code==2) {
							DialogUtils.getErrorDialog(context, "Internal SMS delivery error", context.getString(R.string.service_error)).show();
						} else if(error_code==3) {
							DialogUtils.getErrorDialog(context, "External SMS delivery error", context.getString(R.string.service_error)).show();
						}
					}
				} else if (service == OperatorConstants.API_REGISTER_FOREIGN) {
					DialogUtils.getErrorDialog(context, String.format( context.getString(R.string.fail_registeration_foreign),
							OperatorDetails.OPERATOR[OperatorDetails.STARHUB][OperatorDetails.OPERATOR_CONTACT]),context.getString(R.string.service_error)).show();
				} else if (service == OperatorConstants.API_REGISTER_LOCAL) {
					DialogUtils.getErrorDialog(context, String.format( context.getString(R.string.fail_registeration),
							OperatorDetails.OPERATOR[OperatorDetails.STARHUB][OperatorDetails.OPERATOR_CONTACT]),context.getString(R.string.service_error)).show();
				}
				success=false;
			}
		}
		return success;
	
	}

	/**
	 * Only apitype 8 is checked, where "status_code" must be 1. A missing code reads as 0, which
	 * shows a dialog with the "msg" text. A null object returns false without a dialog, and every
	 * other apitype succeeds.
	 */
	public static boolean parseApiAuth(Context context, int apitype, JSONObject jsonObj) {
		boolean success = false;
		
		if (apitype == 8) {
			
			if (jsonObj != null) {
		
					if (jsonObj.optInt("status_code") != 1) {
						DialogUtils.getErrorDialog(context, 
								jsonObj.optString("msg"), 
								context.getString(R.string.service_error)).show();
					}
					else{
						success = true;
					}
				
			}
			else {
				success = false;
			}
			
		}else {
			success =true;
		}
		
		
		return success;
		
	}
	
	

	/**
	 * A null object, or an apitype outside the three branches, returns false without a dialog.
	 */
	public static boolean parseApiStatus(Context context,	int apitype, int service, JSONObject jsonObj) {
		boolean success = false;
		if (jsonObj != null) {

			if (apitype == OperatorConstants.M1) {
				
				int err_code = jsonObj.optInt("error");
				Log.w("res", err_code+ " - ");
				// Registration services check this first, so a foreign registration that fails
				// with 1004 shows the registration message rather than the duplicate-record one.
				// With 1000 or 2000 they fall through to the success cases.
				if(service == OperatorConstants.API_REGISTER_FOREIGN && err_code!=1000 && err_code!=2000 )
				{
					DialogUtils.getErrorDialog(context, String.format( context.getString(R.string.fail_registeration_foreign),
							OperatorDetails.OPERATOR[OperatorDetails.M1][OperatorDetails.OPERATOR_CONTACT]),context.getString(R.string.service_error)).show();
				}
				else if(service == OperatorConstants.API_REGISTER_LOCAL && err_code!=1000 && err_code!=2000 )
				{
					DialogUtils.getErrorDialog(context, String.format( context.getString(R.string.fail_registeration),
							OperatorDetails.OPERATOR[OperatorDetails.M1][OperatorDetails.OPERATOR_CONTACT]),context.getString(R.string.service_error)).show();
				}
				else if (err_code == 1002) {
					DialogUtils.getErrorDialog(context,	"No available authentication ticket",context.getString(R.string.service_error)).show();
					
				} else if (err_code == 1001) {
					DialogUtils.getErrorDialog(context,	"Missing required parameter",context.getString(R.string.service_error)).show();

				} else if (err_code == 1003) {
					DialogUtils.getErrorDialog(context,	"Missing required field(s)",context.getString(R.string.service_error)).show();

				} else if (err_code == 1004) {
					DialogUtils.getErrorDialog(context,	"Duplicate record or invalid input",context.getString(R.string.service_error)).show();

				} else if (err_code == 1000) {
					// The codes 1000 and 2000 are the only ones this branch treats as success.
					success = true;
				} else if (err_code == 2000) {
					success = true;
				} else if (err_code == 2001) {
					DialogUtils.getErrorDialog(context,	"Username or NRIC does not match with our record",context.getString(R.string.service_error)).show();

				} else {
					DialogUtils.getErrorDialog(context,	"Please check your input and try again",context.getString(R.string.service_error)).show();
				}

			} else if (apitype == OperatorConstants.SINGTEL) {

				// This operator's replies are accepted without inspection.
				success = true;
				
			} else if (apitype == OperatorConstants.STARHUB) {
				
				// The result comes from parseStarHubStatus, which succeeds unless an "error-code"
				// key is present.
				success=parseStarHubStatus(context, service, jsonObj);
			
			}
		}

		return success;
	}
	
	/**
	 * Aborts the last stored GET and POST, which may already have finished. Any exception from
	 * abort is ignored.
	 */
	public static void shutdDownCM() {
		try {
			if (httpGet != null)
				httpGet.abort();
			if (httpPost != null)
				httpPost.abort();
		} catch (Exception ignore) {
			ignore.getMessage();
		}
	}
}
