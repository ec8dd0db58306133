/*
 * Sends the app's HTTP calls and reports each outcome through a one-string ResultCallback, using a
 * single lazily created NetManager instance. Most methods follow the same path: turn the input
 * into a Volley request, set the same retry policy, and hand it to MySingleton's queue. The
 * callback later gets the response text, the "Body" field of a JSON reply, or null on any error.
 * downLoadFile instead copies a URL to a local file on the calling thread. reqquestImage maps an
 * image URL to a file under the cache directory, either at once or after Universal Image Loader
 * has fetched it.
 */
package com.lab.web.common.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lab.web.MyApplication;
import com.lab.web.common.Constants;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {
	/**
	 * Set by the first Instance() call and returned by every later one.
	 */
	private static NetManager mInstance = null;
	/**
	 * Shared by reqquestImage for both the cache lookup and the disk cache it configures, so the
	 * name checked before loading matches the file the loader writes.
	 */
	private static ImageFileNameGenerator imageNameGen = new ImageFileNameGenerator();
	private NetManager() {
	};

	public static NetManager Instance() {
		if (mInstance == null) {
			mInstance = new NetManager();
		}
		return mInstance;
	}

	/**
	 * Receives one string per request: response text, an extracted body or a cache file path on
	 * success, and null on failure.
	 */
	public interface ResultCallback {
		void resultData(String json);
	}

	// 请求文件内容
	public void requestFileContent(Context context, String str, final ResultCallback resultCallback) {
		// A network error or exhausted retry does not throw; it passes null to the callback, so
		// callers must treat null as failure.
		StringUTF8Request stringRequest = new StringUTF8Request(str, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				resultCallback.resultData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				resultCallback.resultData(null);
			}
		});
		// 10000 ms first timeout, one retry, multiplier 1.0; Volley adds timeout × multiplier on
		// each retry, so the retry waits up to 20000 ms before the error listener fires.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		MySingleton.getInstance(context).addToRequestQueue(stringRequest);
	}

	// 下载字体文件
	public void downLoadFile(String downloadPath, String filePath) {
		// Declared outside the try so the finally block can still close it when the copy fails
		// partway.
		OutputStream fileOutput = null;
		try {

			URL url = new URL(downloadPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Asks the server for an unencoded body, so the bytes written are the file itself
			// rather than compressed data.
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.connect();
			// 获取文件的大小
			conn.getContentLength();
			File file = new File(filePath);
			// filePath must include a directory part; missing parent directories are created
			// first.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Any existing file at the path is replaced, not appended to.
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			fileOutput = new FileOutputStream(file);
			// 获得下载文件的流
			InputStream input = conn.getInputStream();
			int count = 0;
			byte data[] = new byte[1024];
			// 创建写入流
			while ((count = input.read(data)) != -1) {
				fileOutput.write(data, 0, count);
			}
			fileOutput.flush();
			// 关闭流
			input.close();
			fileOutput.close();
		} catch (IOException e) {
			// On any I/O failure the stored font version is reset to 1 and the partial file is
			// removed; the exception is logged, not rethrown.
			MyApplication.getInstance().getSpUtil().setFontVersion(1);
			e.printStackTrace();
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
			}
		} finally {
			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 发送JSON数据并解析BODY数据
	public void JSONRequestData(Context context, String URLMethod, Map<String, Object> params, final ResultCallback resultCallback) {
		// URLMethod is the path under the API base.
		String url = "http://frontapi.store.example/api/" + URLMethod;
		JSONObject jsonObject = null;
		Gson gson = new Gson();
		try {
			// The map goes through Gson to JSON text and back into a JSONObject for Volley. A null
			// map becomes the text "null", which JSONObject rejects, so the request body stays
			// null.
			jsonObject = new JSONObject(gson.toJson(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String result = null;
				// When the reply wraps its data in "Body", only that field is passed on as text,
				// and a nested object arrives as its JSON string. Otherwise the whole reply is
				// passed on. If getString fails, result stays null.
				if (response.has("Body")) {
					try {
						result = response.getString("Body");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result = response.toString();
				}

				resultCallback.resultData(result);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				resultCallback.resultData(null);
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);

	}
	//发送JSON数据到完整请求地址
	public void JSONRequestDataAddCode(Context context, String url, Map<String, Object> params, final ResultCallback resultCallback) {
		// Posts to a full URL given by the caller through StringRequestWithAuth, with the map
		// serialised as the body text.
		JSONObject jsonObject = null;
		Gson gson = new Gson();
		try {
			jsonObject = new JSONObject(gson.toJson(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringRequestWithAuth stringRequestWithAuth = new StringRequestWithAuth(url, jsonObject.toString(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				resultCallback.resultData(null);
			}
		});

		stringRequestWithAuth.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		MySingleton.getInstance(context).addToRequestQueue(stringRequestWithAuth);

	}
	// 发送JSON数据并解析BODY数据
	public void JSONRequestHYData(Context context, String URLMethod, Map<String, Object> params, final ResultCallback resultCallback) {
		// Same flow and Body extraction as JSONRequestData, against another base URL with no /api/
		// segment.
		String url = "http://adminapi.store.example/" + URLMethod;
		JSONObject jsonObject = null;
		Gson gson = new Gson();
		try {
			jsonObject = new JSONObject(gson.toJson(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				String result = null;
				if (response.has("Body")) {
					try {
						result = response.getString("Body");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					result = response.toString();
				}

				resultCallback.resultData(result);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				resultCallback.resultData(null);
			}
		});

		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);

	}
	
	/**
	 * Fetches a full URL as text, with the same success and null-on-error handling as
	 * requestFileContent.
	 */
	public void JSONRequestTestData(Context context,String url,final ResultCallback resultCallback){
		
		StringUTF8Request stringRequest = new StringUTF8Request(url,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				resultCallback.resultData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				resultCallback.resultData(null);
			}
		});
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		MySingleton.getInstance(context).addToRequestQueue(stringRequest);
	}
//  发送JSON数据到文件接口并解析BODY数据
	  public void ImgJSONRequestData(Context context, String URLMethod, Map<String, Object> params, final ResultCallback resultCallback) {
	        // Same flow and Body extraction as JSONRequestData, posted under the file API base.
	        String url = "http://fileapi.store.example/api/" + URLMethod;
	        JSONObject jsonObject = null;
	        Gson gson = new Gson();
	        try {
	            jsonObject = new JSONObject(gson.toJson(params));
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {

	            @Override
	            public void onResponse(JSONObject response) {
	                String result = null;
	                if (response.has("Body")) {
	                    try {
	                        result = response.getString("Body");
	                    } catch (JSONException e) {
	                        e.printStackTrace();
	                    }
	                } else {
	                    result = response.toString();
	                }

	                resultCallback.resultData(result);
	            }
	        }, new Response.ErrorListener() {

	            @Override
	            public void onErrorResponse(VolleyError error) {

	                resultCallback.resultData(null);
	            }
	        });

	        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
	        MySingleton.getInstance(context).addToRequestQueue(jsonObjectRequest);

	    }

	// 发送参数
	public void StringRequestData(Context context, String URLMethod, final Map<String, String> params, final ResultCallback resultCallback) {
		// URLMethod is appended right after the host with no separator, so it must begin with "/".
		String url = "http://m.store.example" + URLMethod;
		StringRequest postRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				resultCallback.resultData(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.resultData(null);
			}
		}) {
			// Volley form-encodes the map returned here as the POST body; a null or empty map
			// sends no body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		postRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0f));
		MySingleton.getInstance(context).addToRequestQueue(postRequest);
	}

	// 图片请求
	public void reqquestImage(Context context, String imgUrl, final ResultCallback callback) {
		// Created on demand so both the existence check and the disk cache have a directory to
		// use.
		String rootStr = Constants.baseRoot + "/cache/Image/";
		File rootFile = new File(rootStr);
		if (!rootFile.exists()){
			rootFile.mkdirs();
		}
		// The cache file name is derived from imgUrl by the shared generator.
		String filePathStr = rootStr+imageNameGen.generate(imgUrl);
		File imgFile = new File(filePathStr);
		// A cache hit reports the path synchronously, before this method returns. A miss reports
		// later, from the loader listener.
		if (imgFile.exists()) {
			callback.resultData(filePathStr);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
			// Uses the same root and name generator as the lookup above, so the path rebuilt in
			// onLoadingComplete points at the saved file.
			ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(context).diskCache(new UnlimitedDiskCache(rootFile,null,imageNameGen)).build();
			// Universal Image Loader ignores a repeat init, so the configuration from the first
			// call stays in effect for later ones.
			ImageLoader.getInstance().init(imageLoaderConfiguration);
			ImageLoader.getInstance().loadImage(imgUrl, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Rebuilt from the imageUri handed back by the loader, matching the lookup
					// path used for the same URL.
					String filePathStr = Constants.baseRoot + "/cache/Image/" + imageNameGen.generate(imageUri);
					callback.resultData(filePathStr);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// Load failures report null, the same as the network-error paths above.
					callback.resultData(null);
				}
			});
		}

	}

}
