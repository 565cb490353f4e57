/*
 * Serves as the object the registration page's JavaScript calls. notNow, offlineStart and
 * registered each post a call to closeStartScreen onto the main layout view, and only registered
 * passes true as the second flag. doRequest posts the user name and email as a UTF-8 form to the
 * given URL. It returns the response body, or the error prefix plus the exception message if a
 * protocol or I/O error occurs. Log, logic and context come through setter injection and must be
 * set before any call.
 */
package com.obvefen.wordpower.jscript;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.Logic;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.CharArrayBuffer;

/**
 * JavaScriptInterface - implementation of JavaScript object which accessible
 * from the registration page.
 */
@Singleton
public class JavaScriptInterfaceImpl implements JavaScriptInterface {
	private ApplicationContext context;
	private Log log;
	private Logic logic;

	@Inject
	public void setLog(Log log) {
		this.log = log;
	}

	@Inject
	public void setLogic(Logic logic) {
		this.logic = logic;
	}

	@Inject
	public void setContext(ApplicationContext context) {
		this.context = context;
	}

	@Override
	public void notNow() {
		// View.post queues the Runnable on the UI thread, where closing the start screen can
		// safely touch views, whatever thread the script call arrives on.
		context.getActivity().findViewById(R.id.mainLayout).post(new Runnable() {
			@Override
			public void run() {
				logic.closeStartScreen(true, false);
			}
		});
	}

	@Override
	public void offlineStart() {
		context.getActivity().findViewById(R.id.mainLayout).post(new Runnable() {
			@Override
			public void run() {
				logic.closeStartScreen(true, false);
			}
		});
	}

	@Override
	public void registered() {
		context.getActivity().findViewById(R.id.mainLayout).post(new Runnable() {
			@Override
			public void run() {
				// The second argument true marks a completed registration; the other two callbacks
				// pass false.
				logic.closeStartScreen(true, true);
			}
		});
	}

	@Override
	public String doRequest(final String url, final String userName,
			final String eMail) {
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		postParameters.add(new BasicNameValuePair(Const.usernameFieldName, userName));
		postParameters.add(new BasicNameValuePair(Const.emailFieldName, eMail));

		try {
			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					postParameters, "UTF-8");
			httpPost.setEntity(urlEncodedFormEntity);
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			// getContentLength returns a negative value when the length is unknown, and then 4096
			// is used as the starting buffer size. The buffer grows as needed, so this only sizes
			// the first allocation.
			int contentLength = (int) entity.getContentLength();

			if (contentLength < 0) {
				contentLength = 4096;
			}

			CharArrayBuffer buffer = new CharArrayBuffer(contentLength);
			// No charset is given, so the body is decoded with the platform default charset.
			Reader reader = new InputStreamReader(entity.getContent());

			try {
				char[] temporary = new char[1024];
				int length;

				while ((length = reader.read(temporary)) != -1) {
					buffer.append(temporary, 0, length);
				}

			} finally {
				reader.close();
			}

			result = buffer.toString();

		} catch (ClientProtocolException cpe) {
			// Failure is returned as text rather than thrown, so the page receives a string it can
			// test by its prefix.
			result = Const.errorResponsePrefix+cpe.getLocalizedMessage();
			log.error(cpe.getMessage(), cpe);

		} catch (IOException ioe) {
			result = Const.errorResponsePrefix+ioe.getLocalizedMessage();
			log.error(ioe.getMessage(), ioe);
		}

		// Each call creates its own client, and this releases its connections after either success
		// or a caught error.
		httpclient.getConnectionManager().shutdown();
		return result;
	}

}
