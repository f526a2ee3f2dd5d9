/*
 * Posts one feedback report as a UTF-8 JSON body and reports whether the server answered with
 * Status "Success". The caller sets a FeedbackInfo first. send then reads its eight fields into a
 * JSONObject, posts it with a new HTTP client on each call, and parses the reply as JSON. A
 * missing info object, an I/O error or a parse error is logged and yields false rather than
 * throwing.
 */
package com.welvelix.common;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackSender {
	private static Logger logger = new Logger("Feedback");
	
	private FeedbackInfo feedbackInfo;

	public final void setFeedbackInfo(FeedbackInfo feedbackInfo) {
		this.feedbackInfo = feedbackInfo;
	}

	public final boolean send() {
		// Without a prior setFeedbackInfo call nothing is sent.
		if (this.feedbackInfo == null) {
			return false;
		}

		JSONObject jsonFeedback = new JSONObject();
		try {
			jsonFeedback.put("productName", this.feedbackInfo.getProductName());
			jsonFeedback.put("productVersion", this.feedbackInfo.getProductVersion());
			jsonFeedback.put("advice", this.feedbackInfo.getAdvice());
			jsonFeedback.put("userName", this.feedbackInfo.getUserName());
			jsonFeedback.put("userMail", this.feedbackInfo.getUserMail());
			jsonFeedback.put("currentLanguage", this.feedbackInfo.getCurrentLanguage());
			jsonFeedback.put("model", this.feedbackInfo.getModel());
			jsonFeedback.put("versionRelease", this.feedbackInfo.getVersionRelease());
		} catch (JSONException e) {
			logger.error(e.getMessage());
			return false;
		}

		// The system property "feedback.url" points it at another server; the maker's is the default.
		HttpPost request = new HttpPost(System.getProperty("feedback.url",
				"http://www.feedback-server.example/feedback/index.php"));
		try {
			StringEntity se = new StringEntity(jsonFeedback.toString(), "UTF-8");
			request.setEntity(se);

			HttpResponse response = new DefaultHttpClient().execute(request);
			HttpEntity httpEntity = response.getEntity();
			String result = EntityUtils.toString(httpEntity);

			JSONObject json = new JSONObject(result);
			// A reply without a "Status" key throws JSONException, which is caught below, so it
			// counts as failure.
			String status = (String) json.get("Status");
			
			if (status != null && status.equals("Success")) {
				return true;
			}
			
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
		} catch (ClientProtocolException e) {
			logger.error(e.getMessage());
		} catch (IOException e) {
			logger.error(e.getMessage());
		} catch (JSONException e) {
			logger.error(e.getMessage());
		}
		
		// Reached for any status other than "Success" and after each caught exception.
		return false;
	}


}
