/*
 * Sends GET or POST requests through one shared async client and reads each text answer with one
 * shared Gson into the Type the caller passes. Each call builds its own JsonHandler, which holds
 * that type and the caller's RequestListener. A successful answer that parses goes to onSuccess. A
 * parse error and every transport or HTTP failure go to onFailure with a fixed message.
 */
package com.pelvoto.dc.utils.net;

import android.graphics.drawable.Drawable;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.lang.reflect.Type;

/**
 * HTTP requests whose JSON answer is read with Gson into the given type.
 */
public class RequestTask {
	private static final AsyncHttpClient mClient = new AsyncHttpClient();
	// Game's IconRes Drawable is no JSON: Gson cannot reflect into a Drawable (its WeakReference) on Java 17
	private static final Gson mGson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
		@Override
		public boolean shouldSkipField(FieldAttributes f) {
			// No field is skipped by name or attribute, so only the class rule below excludes
			// anything.
			return false;
		}

		@Override
		public boolean shouldSkipClass(Class<?> clazz) {
			// Fields whose type is a Drawable or a subclass of it are not read from the JSON and
			// keep their default value, usually null.
			return Drawable.class.isAssignableFrom(clazz);
		}
	}).create();

	public static void doPost(String url, Type type, RequestParams params, RequestListener listener) {
		mClient.post(url, params, new JsonHandler(type, listener));
	}

	public static void doGet(String url, Type type, RequestParams params, RequestListener listener) {
		mClient.get(url, params, new JsonHandler(type, listener));
	}

	private static class JsonHandler extends TextHttpResponseHandler {
		private Type mType;
		private RequestListener mListener;

		JsonHandler(Type type, RequestListener listener) {
			mType = type;
			mListener = listener;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String responseString) {
			Object obj;
			try {
				// Gson returns null for an empty body, so onSuccess can receive null. Any
				// JsonParseException, including a syntax error, ends in onFailure instead.
				obj = mGson.fromJson(responseString, mType);
			} catch (JsonParseException e) {
				mListener.onFailure("数据解析失败");
				return;
			}
			// Called outside the try, so an exception thrown by the listener is not reported as a
			// parse failure.
			mListener.onSuccess(obj);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// The status, body and cause are ignored, so an HTTP error status and a dropped
			// connection give the same message.
			mListener.onFailure("网络连接失败，请稍后再试");
		}
	}
}
