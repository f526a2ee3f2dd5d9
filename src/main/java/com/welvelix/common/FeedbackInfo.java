/*
 * Holds the eight text fields of one feedback report, each with a plain getter and setter and no
 * checks. FeedbackSender copies every field into a JSON object under the field's own name before
 * posting it, so a field that was never set is null when read there. A field added here reaches
 * the server only if FeedbackSender also puts it.
 */
package com.welvelix.common;

/**
 * Feedback Information
 */

public final class FeedbackInfo {
	private String productName;
	private String productVersion;
	private String userName;
	private String userMail;
	private String currentLanguage;
	private String advice;
	private String model;
	private String versionRelease;
	
	public final String getProductName() {
		return productName;
	}
	
	public final void setProductName(String productName) {
		this.productName = productName;
	}
	
	public final String getProductVersion() {
		return productVersion;
	}
	
	public final void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}
	
	public final String getAdvice() {
		return advice;
	}
	
	public final void setAdvice(String advice) {
		this.advice = advice;
	}
	
	public final String getUserName() {
		return userName;
	}
	
	public final void setUserName(String userName) {
		this.userName = userName;
	}
	
	public final String getUserMail() {
		return userMail;
	}
	
	public final void setUserMail(String userMail) {
		this.userMail = userMail;
	}
	
	public final String getCurrentLanguage() {
		return currentLanguage;
	}
	
	public final void setCurrentLanguage(String currentLanguage) {
		this.currentLanguage = currentLanguage;
	}

	public final String getModel() {
		return model;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final String getVersionRelease() {
		return versionRelease;
	}

	public final void setVersionRelease(String versionRelease) {
		this.versionRelease = versionRelease;
	}
}
