/*
 * Builds the start page as a WebView filled with HTML produced by an XML transform. If the host of
 * a configured remote URL resolves, prepare fetches the page from there; otherwise it copies a
 * bundled asset into the app data directory and reads that. It transforms the XML with the
 * matching asset stylesheet, keeps only entries whose type attribute equals the app's language
 * name, and post-processes placeholders, embedded images and escapes in the transformed buffer.
 * createView loads that buffer only when a language entry was found, so prepare has to run before
 * the view is first created. Failures are logged, not thrown.
 */
package com.obvefen.wordpower.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norvazo.utils.Configuration;
import com.norvazo.utils.FSUtils;
import com.norvazo.utils.ViewUtils;
import com.norvazo.utils.text.Replacer;
import com.norvazo.utils.transform.SimpleInMemoryTransformer;
import com.norvazo.utils.transform.XmlFilter;
import com.norvazo.view.ProxyView;
import com.google.inject.Inject;
import com.obvefen.wordpower.Const;
import com.obvefen.wordpower.R;
import com.obvefen.wordpower.context.ApplicationContext;
import com.obvefen.wordpower.jscript.JavaScriptInterface;
import com.obvefen.wordpower.utils.EmbeddedImages;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.MessageFormat;

import org.apache.commons.logging.Log;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartPageViewImpl extends ProxyView implements StartPageView {

	private Configuration configuration;
	private Log log;
	private JavaScriptInterface javaScriptInterface;
	private FSUtils fsUtils;
	private ViewUtils viewUtils;
	private ApplicationContext context;
	private WebView webView;
	/**
	 * Set by the transform filter when a language entry matches; it stays false if prepare has not
	 * run or matched nothing, and then createView loads no page.
	 */
	private boolean isLanguageFound = false;
	/**
	 * HTML result of the last prepare; createView reads it only when isLanguageFound is true.
	 */
	private StringBuilder transformed;

	@Override
	public boolean isLanguageFound() {
		return isLanguageFound;
	}

	@Inject
	public void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	@Inject
	public void setLog(Log log) {
		this.log = log;
	}

	@Inject
	public void setJavaScriptInterface(JavaScriptInterface javaScriptInterface) {
		this.javaScriptInterface = javaScriptInterface;
	}

	@Inject
	public void setFsUtils(FSUtils fsUtils) {
		this.fsUtils = fsUtils;
	}

	@Inject
	public void setViewUtils(ViewUtils viewUtils) {
		this.viewUtils = viewUtils;
	}

	@Inject
	public void setApplicationContext(ApplicationContext context) {
		this.context = context;
	}

	// View components initialization methods

	@Override
	protected View createView() {
		LayoutInflater inflater = (LayoutInflater) context.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout root = (LinearLayout) inflater.inflate(
				R.layout.start_page, null);

		View webViewPlaceHolder = root.findViewById(R.id.webViewPlaceHolder);
		// The WebView is built in code, configured, and then swapped in for the layout
		// placeholder.
		webView = new WebView(context.getActivity());
		webView.getSettings().setJavaScriptEnabled(true);
		// Exposes javaScriptInterface to page scripts under Const.jsObjectName; scripts can call
		// it because JavaScript was enabled on the line above.
		webView.addJavascriptInterface(javaScriptInterface, Const.jsObjectName);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only the error code is logged before default handling continues.
				log.trace(errorCode);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Focus is requested again once loading completes, in addition to the request made
				// right after loading starts.
				view.requestFocus();
				super.onPageFinished(view, url);
			}

		});
		viewUtils.replacePlaceHolderView(webViewPlaceHolder, webView);

		// The page is loaded only here, so content prepared after the view exists is not shown by
		// this method.
		if (isLanguageFound) {
			// The app name string serves as the base URL and an empty history URL is passed; the
			// content type and encoding come from Const.
			webView.loadDataWithBaseURL(context.getString(R.string.appName),
					transformed.toString(), Const.htmlContentType, Const.utf8Encoding, "");
			webView.requestFocus();
		}

		return root;
	}

	// Other methods

	@Override
	public void focus() {
		initialize();
		webView.requestFocus();
	}

	@Override
	public void prepare() {
		// Get remote html
		String remoteStartPageContent = null;
		// A DNS lookup of the host is the only reachability test; if it fails, the remote fetch is
		// skipped entirely.
		if (isQuickReachable(configuration.getValue(Const.remoteStartPageUrlKey))) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(configuration
					.getValue(Const.remoteStartPageUrlKey));
			// Create a response handler
			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			try {
				// BasicResponseHandler returns the body as a string and throws
				// HttpResponseException, a ClientProtocolException, for status 300 or above. Any
				// failure leaves remoteStartPageContent null, which selects the local fallback
				// below.
				remoteStartPageContent = httpclient
						.execute(httpGet, responseHandler);
			} catch (ClientProtocolException exception) {
				log.error(exception.getMessage(), exception);
			} catch (IOException exception) {
				log.error(exception.getMessage(), exception);
			}
			// When HttpClient instance is no longer needed,
			// shut down the connection manager to ensure
			// immediate deallocation of all system resources
			httpclient.getConnectionManager().shutdown();
		}

		// Process content
		try {
			Reader logicInputReader;
			// A null remote body means the fetch was skipped or failed, so the bundled page is
			// copied from assets over the data-directory file and read from there.
			if (remoteStartPageContent != null)
				logicInputReader = new StringReader(remoteStartPageContent);
			else {
				fsUtils.forceCopyFromAsset(context.getApplicationDataPath()
						+ Const.localStartPageFilename, Const.localStartPageFilename);
				logicInputReader = new FileReader(
						context.getApplicationDataPath() + Const.localStartPageFilename);
			}
			try {
				// Prepare view contents and HTML transform reader
				InputStream transformationInputStream;
				// The transform asset is chosen by the same null test, pairing each source with
				// its own stylesheet.
				if (remoteStartPageContent == null)
					transformationInputStream = context.getActivity()
							.getAssets().open(Const.localStartPageTransformFilename);
				else
					transformationInputStream = context.getActivity()
							.getAssets().open(Const.remoteStartPageTransformFilename);
				try {
					Reader htmlTransformReader = new InputStreamReader(
							transformationInputStream);
					// Reset before transforming so a match from an earlier prepare does not
					// survive a run that finds none.
					isLanguageFound = false;
					try {
						transformed = SimpleInMemoryTransformer.transform(
								htmlTransformReader,
								logicInputReader, new XmlFilter() {
									@Override
									public boolean filter(String currentXmlPath,
											XmlPullParser xmlPullParser) {
										boolean doExtract = false;
										// Only elements at Const.languagePathInXml are candidates,
										// and their type attribute is compared with the
										// languageName resource case-insensitively, so English and
										// english match.
										if (Const.languagePathInXml
												.equals(currentXmlPath)) {
											String language = context
													.getResources().getString(
															R.string.languageName);
											if (language
													.toLowerCase()
													.equals(xmlPullParser
															.getAttributeValue("",
																	"type")
															.toLowerCase())) {
												doExtract = true;
												isLanguageFound = true;
											}
										}
										return doExtract;
									}
								}, new String[] { Const.escapedEscapeCharacter,
										Const.escapedEndImageMarker, Const.escapedStartImageMarker },
								Const.xmlElementPlaceHolderPrefix,
								Const.xmlElementPlaceHolderPostfix);
						// Replaces the script placeholder with an asset URL built from
						// Const.androidAssetTemplate and the script filename, passing the same
						// escaped sequences as the transform call.
						Replacer
								.replace(
										transformed,
										Const.prototypeJsPlaceholder,
										MessageFormat.format(
												Const.androidAssetTemplate,
												Const.prototypeJsFilename),
										new String[] { Const.escapedEscapeCharacter,
												Const.escapedEndImageMarker, Const.escapedStartImageMarker });
						// Image markers are expanded before any unescaping, so sequences restored
						// to literal markers afterwards are not processed as images.
						EmbeddedImages.processEmbeddedImages(
										transformed,
										Const.escapeCharacter,
										Const.escapedEscapeCharacter,
										Const.startImageMarker,
										Const.escapedStartImageMarker,
										Const.endImageMarker,
										Const.escapedEndImageMarker);
						// Unescaping runs last, turning each escaped sequence back into its plain
						// character or marker.
						Replacer.replaceAll(transformed,
								Const.escapedEscapeCharacter,
								Const.escapeCharacter);
						Replacer.replaceAll(transformed,
								Const.escapedEndImageMarker,
								Const.endImageMarker);
						Replacer.replaceAll(transformed,
								Const.escapedStartImageMarker,
								Const.startImageMarker);
					} finally {
						// The nested finally blocks close the transform reader, its stream and the
						// source reader in reverse order of opening, even when the transform
						// throws.
						htmlTransformReader.close();
					}
				} finally {
					transformationInputStream.close();
				}
			} finally {
				logicInputReader.close();
			}
		} catch (IOException exception) {
			// IO and XML parse errors are logged and swallowed, so prepare never passes them to
			// its caller.
			log.error(exception.getMessage(), exception);
		} catch (XmlPullParserException exception) {
			log.error(exception.getMessage(), exception);
		}
	}

	/**
	 * Resolves only the host name without opening a connection. A malformed URL raises
	 * MalformedURLException, an IOException, and like an unknown host it yields false with a
	 * warning.
	 */
	private boolean isQuickReachable(String remoteStartPageUrl) {
		boolean result = false;
		try {
			String hostname;
			hostname = new URL(remoteStartPageUrl).getHost();
			// The resolved address is discarded; success of the lookup alone marks the host
			// reachable.
			InetAddress.getByName(hostname);
			result = true;
		} catch (UnknownHostException exception) {
			log.warn(exception.getMessage(), exception);
		} catch (IOException exception) {
			log.warn(exception.getMessage(), exception);
		}
		return result;
	}

}
